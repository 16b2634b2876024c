/*
 * Robolectric tests that drive the tune detail screen through its tiles and check what each tap
 * changes: the system default ringtone, notification and alarm sounds, a contact's custom
 * ringtone, toasts, and permission or settings requests. Before each test, start() grants storage
 * and contact permissions, installs ContactsProvider under the contacts authority, and reaches the
 * detail screen the way a user would, by opening the main list and tapping a row's menu. Results
 * are judged by reading the bytes behind each stored URI and comparing them with the raw
 * tone_bright resource, so the tests do not depend on which URI the activity chooses to store.
 */
package com.obbetix.millinagmay.bestringtones;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obbetix.millinagmay.bestringtones.permissions.DangerousPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuneDetailActivityTest {

    /**
     * The host's contacts provider, which Robolectric lacks: rows of _id, display_name and
     * custom_ringtone, read by projection and updated by "_id=?".
     */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order and query returns all of them, so the order of add
         * calls fixes which contact appears at which picker index.
         */
        final List<ContentValues> rows = new ArrayList<>();

        /**
         * A new row has no custom_ringtone entry, so reading that column gives null until update
         * writes it; the tests use that null to prove a contact was left alone.
         */
        void add(String id, String name) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Contacts._ID, id);
            row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            rows.add(row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Uri, selection, args and sortOrder are ignored and every row is returned; a projected
         * column a row lacks comes out null, and projection must be non-null because its length
         * sizes each row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // This assertion fails the calling test if the activity updates contacts by any other
            // selection; only args[0] is then matched.
            assertEquals(ContactsContract.Contacts._ID + "=?", selection);
            int count = 0;
            for (ContentValues row : rows) {
                // Ids are compared as strings, so each row whose id equals args[0] takes all the
                // given values; the count is 0 when no id matches.
                if (row.getAsString(ContactsContract.Contacts._ID).equals(args[0])) {
                    row.putAll(values);
                    count++;
                }
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * All three fields are set afresh by start() before each test.
     */
    private Application app;
    private TuneDetailActivity activity;
    private ContactsProvider contacts;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.knowTones(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registering under ContactsContract.AUTHORITY routes the activity's contact queries and
        // updates through the resolver to this provider.
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

        // The screen starts from the intent that the main screen's row menu sends for "Bright Chime".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets the RecyclerView lay out and bind its rows; before that,
        // findViewHolderForAdapterPosition(2) has no holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rvTunes);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_line_menu).performClick();
        // The click's intent is only recorded, not launched, so the detail activity is built from
        // it by hand and sees the same extras the main screen sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(TuneDetailActivity.class, intent).setup().get();
    }

    /**
     * Idling after the click runs any work the click posted, so toasts, dialogs and writes are
     * done before the caller asserts.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reading through the content resolver lets a test compare what a URI holds rather than the
     * URI string itself.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Expected bytes: the raw tone_bright resource, reached by its android.resource URI.
     */
    private byte[] tune() throws Exception {
        return read(Uri.parse("android.resource://" + app.getPackageName() + "/raw/tone_bright"));
    }

    @Test
    public void tilesMakeTheTuneTheDefaultOfTheirType() throws Exception {
        assertEquals("Bright Chime", ((TextView) activity.findViewById(R.id.tv_tune_name)).getText().toString());
        assertEquals("0:04", ((TextView) activity.findViewById(R.id.tv_tune_time)).getText().toString());
        int[][] tiles = {{R.id.ll_set_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.ll_set_notification, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.ll_set_alarm, RingtoneManager.TYPE_ALARM}};
        // Each tile is tapped in turn and its type's default URI must yield the tune's bytes; the
        // toast is only checked after the loop, so only the last one, for the alarm, is asserted.
        for (int[] tile : tiles) {
            tap(tile[0]);
            assertArrayEquals(tune(), read(RingtoneManager.getActualDefaultRingtoneUri(app, tile[1])));
        }
        assertEquals("Alarm sound set to Bright Chime", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTileSetsThePickedContactsRingtoneOnly() throws Exception {
        // Rows go in as Ann then Bob, so the picker, which lists them in provider order, shows Bob
        // as item 1.
        contacts.add("7", "Ann");
        contacts.add("9", "Bob");
        tap(R.id.ll_set_contact);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bob", picker.getListView().getAdapter().getItem(1).toString());
        shadowOf(picker).clickOnItem(1);

        // Ann's row must still lack a custom ringtone, while Bob's must hold a URI whose bytes
        // equal the tune.
        assertNull(contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertArrayEquals(tune(), read(Uri.parse(contacts.rows.get(1).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE))));
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTileWithNoContactsSaysSo() {
        // No rows were added, so the provider returns an empty cursor and the screen reports that
        // instead of showing a picker.
        tap(R.id.ll_set_contact);
        assertEquals("No contacts found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAreAskedForAndChangeNothing() {
        // Only the two write permissions are denied; the read permissions granted in start() stay
        // granted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
        contacts.add("7", "Ann");
        tap(R.id.ll_set_ringtone);
        assertEquals(DangerousPermissions.CALLBACK_RW_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request was made but nothing was written, so the default ringtone is still unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // The permission callback is driven by hand with storage read granted and write denied,
        // which must yield the denial toast.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to write storage", ShadowToast.getTextOfLatestToast());

        // A fresh activity from the same intent gives the contacts tile a clean start for its own
        // permission request.
        activity = Robolectric.buildActivity(TuneDetailActivity.class, activity.getIntent()).setup().get();
        tap(R.id.ll_set_contact);
        assertEquals(DangerousPermissions.CALLBACK_WRITE_CONTACTS_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        // Both contact permissions granted gives only the confirmation toast; no tile is tapped
        // again, so Ann's row stays unchanged.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted to access contacts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSettingsRightOpensItsScreenAndChangesNothing() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app op to errored for this app's uid and package, so the
        // notification tile cannot change settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(R.id.ll_set_notification);
        // The tap must open the system screen for managing write-settings access, aimed at this
        // package by its package: URI, and leave the default notification sound unset.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }
}
