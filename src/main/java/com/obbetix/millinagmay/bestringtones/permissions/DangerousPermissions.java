/*
 * Checks and requests Android runtime permissions in three groups: storage read and write,
 * contacts read and write, and audio recording. Each is* method reports true on versions before
 * Marshmallow, where these permissions are granted at install, and otherwise requires every
 * permission in its group. Each request* method asks for its group with a fixed request code, so
 * the activity's onRequestPermissionsResult can tell the groups apart.
 */
package com.obbetix.millinagmay.bestringtones.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class DangerousPermissions {


    /**
     * These codes come back in onRequestPermissionsResult and must stay distinct so that each
     * result maps to exactly one group.
     */
    public final static int CALLBACK_RW_PERMISSION = 1;
    public final static int CALLBACK_WRITE_CONTACTS_PERMISSION = 2;
    public final static int CALLBACK_AUDIO_RECORD_PERMISSION = 3;

    /**  Checks whether the external storage read/write permissions are granted
     * @param context
     * @return Boolean*/

    public static boolean isRWPermissionsGranted(Context context) {
        // On API 23 and up both permissions must be granted; below it the second clause makes the
        // result true without any check.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isContactPermissionsGranted(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isAudioRecordPermissionsGranted(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.RECORD_AUDIO))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * ANDs the grant state of each permission; after the first denial, short-circuiting skips
     * further lookups, and an empty list yields true.
     */
    private static boolean checkPermissions(Context context, String... permissions) {
        boolean isPermitted = true;
        for (String permission : permissions) {
            isPermitted = isPermitted && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return isPermitted;
    }

    public static void requestRWPermission(AppCompatActivity activity) {
        // Both storage permissions are requested together, matching the pair that
        // isRWPermissionsGranted requires.
        ActivityCompat.requestPermissions(activity, new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, CALLBACK_RW_PERMISSION);
    }

    public static void requestAudioRecordPermission(AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]
                {Manifest.permission.RECORD_AUDIO}, CALLBACK_AUDIO_RECORD_PERMISSION);
    }

    public static void requestContactPermission(AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]
                {Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CONTACTS}, CALLBACK_WRITE_CONTACTS_PERMISSION);
    }
}
