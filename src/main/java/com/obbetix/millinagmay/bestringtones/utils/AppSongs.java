package com.obbetix.millinagmay.bestringtones.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.obbetix.millinagmay.bestringtones.R;
import com.obbetix.millinagmay.bestringtones.model.SongsItem;
import com.obbetix.millinagmay.bestringtones.model.items;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The bundled ringtones and the time and progress formats the screens show.
 */
public class AppSongs {

    /**
     * Each bundled tune: its name string and its raw file, in list order.
     */
    private static final items[] RINGTONES = {
            new items(R.string.tone_calm, R.raw.tone_calm),
            new items(R.string.tone_classic, R.raw.tone_classic),
            new items(R.string.tone_bright, R.raw.tone_bright),
            new items(R.string.tone_high, R.raw.tone_high),
            new items(R.string.tone_sparkle, R.raw.tone_sparkle)
    };

    /**
     * One SongsItem a bundled tune, its length in milliseconds as the platform reads it from the file.
     */
    public static List<SongsItem> getRingToneList(Context context) {
        List<SongsItem> songsItems = new ArrayList<>();
        for (items item : RINGTONES) {
            SongsItem songsItem = new SongsItem(context.getString(item.getTextname()), null,
                    context.getResources().getResourceEntryName(item.getFileraw()));
            // The length is read from the same URI the player plays.
            songsItem.mDuration = getDuration(context, songsItem.getUriBy(context));
            songsItems.add(songsItem);
        }
        return songsItems;
    }

    private static String getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position as a whole percent of the length, 0 when the length is unknown.
     */
    public static int getProgressPercentage(long currentMs, long totalMs) {
        return totalMs > 0 ? (int) (currentMs * 100 / totalMs) : 0;
    }

    /**
     * Seconds as "m:ss" below an hour and as "h:mm:ss" from an hour on.
     */
    public static String makeShortTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long mins = secs % 3600 / 60;
        secs = secs % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, mins, secs)
                : String.format(Locale.US, "%d:%02d", mins, secs);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
