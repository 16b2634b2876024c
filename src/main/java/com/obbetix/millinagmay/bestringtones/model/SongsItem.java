/*
 * Describes one song, built either from a name, duration and raw resource file name or from id,
 * artist, album, path and type fields. It also carries the playing flag and progress value the
 * adapter shows. Duration is a string that getDurationInSec divides by 1000, and the file name
 * locates the song among raw resources.
 */
package com.obbetix.millinagmay.bestringtones.model;

import android.content.Context;
import android.net.Uri;

import com.obbetix.millinagmay.bestringtones.utils.AppSongs;

import java.io.Serializable;

public class SongsItem implements Serializable{

    public String _ID;
    public String mSongsName;
    public String mArtistName;
    public String mAlbum, mAlbumId, mFileType;
    public String mDuration;
    public String mPath, mFileName;

    public boolean isPlayingState;
    public int progressValue;

    /**
     * This constructor stores the file name as mFileName and leaves _ID and mPath null, so getItemId
     * then throws.
     */
    public SongsItem(String songsName, String duration, String fileName) {
        mSongsName = songsName;
        mDuration = duration;
        mFileName = fileName;
    }

    public SongsItem(String ID, String songsName, String artistName,
                    String duration, String albumName,
                    String path, String albumId, String fileType) {
        _ID = ID;
        mSongsName = songsName;
        mArtistName = artistName;
        mDuration = duration;
        mPath = path;
        mAlbum = albumName;
        mAlbumId = albumId;
        mFileType = fileType;
    }

    public String getName() { return mSongsName; }

    /**
     * A null or empty duration is read as "0", so getDurationInSec gives 0 instead of failing on
     * empty text.
     */
    public String getDuration() { return mDuration != null && mDuration.length() != 0
            ? mDuration
            : "0"; }

    /**
     * Integer division truncates, so "45999" gives 45; text that is not an integer throws
     * NumberFormatException.
     */
    public int getDurationInSec() { return Integer.parseInt(getDuration()) / 1000; }

    public long getItemId() { return Long.parseLong(_ID); }

    public String getFileName() { return mFileName; }
    public String getFileNameWithExt() { return mFileName + ".ogg"; }
    public Uri getUriBy(Context context) {
        return Uri.parse("android.resource://"
                + AppSongs.getPackageName(context)
                + "/raw/"
                + getFileName());
    }
    public int getSongResID(Context context) {
        // Looks the raw resource up by file name in this app's package; getIdentifier returns 0
        // when there is none.
        return context.getResources().getIdentifier(getFileName(), "raw", context.getPackageName());
    }
}
