package com.obbetix.millinagmay.bestringtones;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The host's part that Robolectric leaves out: it tells Robolectric's media player and metadata
 * reader the length of each tone in res/raw, read from the Ogg Vorbis file itself.
 */
public final class Host {

    public static void knowTones(Context context) throws Exception {
        for (Field field : R.raw.class.getFields()) {
            byte[] ogg;
            try (InputStream in = context.getResources().openRawResource(field.getInt(null))) {
                ogg = in.readAllBytes();
            }
            ByteBuffer buffer = ByteBuffer.wrap(ogg).order(ByteOrder.LITTLE_ENDIAN);
            String text = new String(ogg, StandardCharsets.ISO_8859_1);
            // The last page's granule position counts samples; the identification header holds the rate.
            long samples = buffer.getLong(text.lastIndexOf("OggS") + 6);
            int rate = buffer.getInt(text.indexOf("\u0001vorbis") + 12);
            int lengthMs = (int) (samples * 1000 / rate);
            DataSource source = DataSource.toDataSource(context,
                    Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + field.getName()));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengthMs));
        }
    }
}
