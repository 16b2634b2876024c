/*
 * Shows one bundled tune, received as a serialized SongsItem in the starting intent, and lets the
 * user make it the default ringtone, notification or alarm sound, or one contact's ringtone. Each
 * choice passes permission checks first: storage for all four, contacts as well for the contact
 * choice, and on Android M and later the write-settings right for the three defaults. saveTune
 * copies the tune's raw resource into the media store and returns the new row's URI. That URI is
 * then handed to RingtoneManager or written to the chosen contact's CUSTOM_RINGTONE column.
 * Permission answers come back through onRequestPermissionsResult and only produce a toast, so the
 * user taps the row again to carry on.
 */
package com.obbetix.millinagmay.bestringtones;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obbetix.millinagmay.bestringtones.model.ContactsItem;
import com.obbetix.millinagmay.bestringtones.model.SongsItem;
import com.obbetix.millinagmay.bestringtones.permissions.DangerousPermissions;
import com.obbetix.millinagmay.bestringtones.utils.AppSongs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tune passed as "extra_song_item" and sets it as the phone ringtone, the notification or
 * alarm sound, or one contact's ringtone.
 */
public class TuneDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent and read by every later action, including each save and
     * each toast.
     */
    private SongsItem songsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune_detail);
        // The row menu of the main list starts this screen with the tapped tune under this key,
        // and the two setText calls below read it straight away.
        songsItem = (SongsItem) getIntent().getSerializableExtra("extra_song_item");
        ((TextView) findViewById(R.id.tv_tune_name)).setText(songsItem.getName());
        ((TextView) findViewById(R.id.tv_tune_time)).setText(AppSongs.makeShortTimeString(this, songsItem.getDurationInSec()));

        // All four rows share onClick, which tells them apart by view id.
        findViewById(R.id.ll_set_ringtone).setOnClickListener(this);
        findViewById(R.id.ll_set_notification).setOnClickListener(this);
        findViewById(R.id.ll_set_alarm).setOnClickListener(this);
        findViewById(R.id.ll_set_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set_ringtone:
                setAsDefault(RingtoneManager.TYPE_RINGTONE, "Ringtone");
                break;
            case R.id.ll_set_notification:
                setAsDefault(RingtoneManager.TYPE_NOTIFICATION, "Notification sound");
                break;
            case R.id.ll_set_alarm:
                setAsDefault(RingtoneManager.TYPE_ALARM, "Alarm sound");
                break;
            case R.id.ll_set_contact:
                // Contacts are checked first, and only that permission is asked for when it is
                // missing. Storage is checked, and requested if missing, only on a later tap once
                // contacts are granted. With both missing, the picker opens on the third tap.
                if (!DangerousPermissions.isContactPermissionsGranted(this)) {
                    DangerousPermissions.requestContactPermission(this);
                } else if (isStorageGranted()) {
                    showContacts();
                }
                break;
        }
    }

    /**
     * Asks for the storage permissions when they are missing.
     */
    private boolean isStorageGranted() {
        // Returns at once while the request is still pending, so false makes the caller stop, and
        // the action is not retried when the answer arrives.
        if (DangerousPermissions.isRWPermissionsGranted(this)) {
            return true;
        }
        DangerousPermissions.requestRWPermission(this);
        return false;
    }

    /**
     * Storage is checked first, then the write-settings right, and each missing one ends the call,
     * so the user may have to tap the row again after granting each.
     */
    private void setAsDefault(int type, String typeName) {
        if (!isStorageGranted()) {
            return;
        }
        // Changing a default sound needs the right to write system settings, which the user gives
        // on the system's own screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // Opens the system settings page for this package, and nothing waits for its result,
            // so the default is set on a later tap.
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        // Each call inserts a new media store row, so setting the same tune twice adds a second
        // row.
        Uri uri = saveTune(type);
        if (uri != null) {
            // Reached only after a successful copy; when saveTune returns null the call ends with
            // no change and no toast.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            Toast.makeText(this, typeName + " set to " + songsItem.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the tune's raw resource into the media store as getFileNameWithExt(), marked with the
     * given RingtoneManager type. Null when the copy fails.
     */
    private Uri saveTune(int type) {
        ContentValues values = new ContentValues();
        // The display name carries the file extension, while TITLE holds the plain name.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, songsItem.getFileNameWithExt());
        values.put(MediaStore.MediaColumns.TITLE, songsItem.getName());
        // The MIME type is fixed to Ogg for every tune.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        // For the three known types exactly one flag is true; with TYPE_RINGTONE, for example,
        // IS_RINGTONE is true and the other two are false.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Both streams close when the block ends, even after an exception, through
        // try-with-resources.
        try (InputStream in = getResources().openRawResource(songsItem.getSongResID(this));
             OutputStream out = getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop
            // stops there. A 20000-byte file, for example, is written as 8192, 8192 and 3616
            // bytes.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showContacts() {
        // Two parallel lists filled in the same order: names feeds the picker and contactsItems is
        // indexed by the picked position, so they must stay aligned.
        final List<ContactsItem> contactsItems = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only the id and display name are fetched, sorted by display name, so the picker lists
        // contacts in that order.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection, where 0 is _ID and 1 is DISPLAY_NAME;
                // ContactsItem takes the name first and the id second.
                contactsItems.add(new ContactsItem(cursor.getString(1), cursor.getString(0)));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        // A null cursor and an empty result both end here with a toast, so the picker never opens
        // empty.
        if (contactsItems.isEmpty()) {
            Toast.makeText(this, "No contacts found!", Toast.LENGTH_SHORT).show();
            return;
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first wheel is used, and options1 indexes both lists; picking the third
                // name, for example, uses contactsItems.get(2).
                setContactRingtone(contactsItems.get(options1));
            }
        }).build();
        pvOptions.setTitleText("Contacts");
        pvOptions.setPicker(names);
        pvOptions.show();
    }

    private void setContactRingtone(ContactsItem contactsItem) {
        // The tune is saved with IS_RINGTONE set, as for the phone ringtone, but the device
        // default is left unchanged.
        Uri uri = saveTune(RingtoneManager.TYPE_RINGTONE);
        if (uri != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
            // The contact row is matched by its _ID as a selection argument, and the value stored
            // is the media store URI as a string.
            getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[]{contactsItem.mContactId});
            Toast.makeText(this, "Ringtone set for " + contactsItem.mName, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes are ignored.
        switch (requestCode) {
            case DangerousPermissions.CALLBACK_RW_PERMISSION:
                showPermissionResult(grantResults, "write storage");
                break;
            case DangerousPermissions.CALLBACK_WRITE_CONTACTS_PERMISSION:
                showPermissionResult(grantResults, "access contacts");
                break;
        }
    }

    private void showPermissionResult(int[] grantResults, String action) {
        // Starts false for an empty result and stays true only if every entry is
        // PERMISSION_GRANTED; {GRANTED, DENIED}, for example, gives "denied".
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        Toast.makeText(this, (granted ? "Permission granted to " : "Permission denied to ") + action, Toast.LENGTH_SHORT).show();
    }
}
