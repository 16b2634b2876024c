/*
 * Drives MainActivity through Robolectric as a user would, by tapping rows and buttons. The tests
 * check playback, the bottom player, favorites, tabs, the sleep timer, outside links, permissions
 * and the visualizer. Each test starts from a fresh launch in start, after Host.knowTones has
 * given Robolectric the real length of each bundled tone. Playback therefore advances only as far
 * as idle moves the main looper's clock. The helpers scroll a row into view before reading it and
 * idle after every tap, so posted work and due timers have run before any assertion. Several tests
 * read the activity's package-visible fields, such as mediaRTPlayer and selectedItemIndex,
 * directly.
 */
package com.obbetix.millinagmay.bestringtones;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chibde.visualizer.BarVisualizer;
import com.obbetix.millinagmay.bestringtones.model.SongsItem;
import com.obbetix.millinagmay.bestringtones.sharedprefs.SharedPrefUtils;
import com.obbetix.millinagmay.bestringtones.utils.AppSongs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, so the tone lengths the list shows are already known.
        Host.knowTones(app);
        // Launched from the package's launch intent, as the launcher does, and taken through
        // create, start and resume by setup.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        // Runs whatever the launch posted to the main looper without moving the clock.
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms, running each message and timer that falls due;
     * 0 runs only what is already due.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvTunes);
    }

    /**
     * Scrolls first because the RecyclerView only holds view holders for rows in view, so
     * findViewHolderForAdapterPosition would return null for an off-screen row; the idle lets the
     * layout run.
     */
    private View row(int position, int id) {
        list().scrollToPosition(position);
        idle(0);
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        idle(0);
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's current drawable was made from, so icon states compare
     * as R.drawable ids.
     */
    private int drawable(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A null player counts as stopped, which is how the activity looks after it releases playback.
     */
    private boolean playing() {
        return activity.mediaRTPlayer != null && activity.mediaRTPlayer.isPlaying();
    }

    private void pickTimer(int index) {
        tap(R.id.iv_set_timer);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Thirteen choices, where index 0 is one minute, as the countdown test shows.
        assertEquals(13, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(index);
        idle(0);
    }

    @Test
    public void listShowsEveryTuneWithLengthInAlternatingShades() {
        // Five bundled tones in list order, whose files last two to six whole seconds, shown as
        // 0:02 to 0:06.
        assertEquals(5, list().getAdapter().getItemCount());
        String[] names = {"Calm Tone", "Classic Beep", "Bright Chime", "High Alert", "Sparkle"};
        for (int i = 0; i < names.length; i++) {
            View rowView = row(i, R.id.rl_item);
            assertEquals(names[i], text(rowView, R.id.tv_ringtone_name));
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rowView.getLayoutParams().width);
            assertEquals("0:0" + (i + 2), text(rowView, R.id.tv_ringtone_time));
            // Even rows use the white shade and odd rows the black one, so row 0 is white and row
            // 1 black.
            int shade = i % 2 == 0 ? R.color.item_alpha_white : R.color.item_alpha_black;
            assertEquals(ContextCompat.getColor(app, shade), ((ColorDrawable) rowView.getBackground()).getColor());
        }
    }

    @Test
    public void tappingRowsPlaysStopsAndSwitches() {
        tap(row(1, R.id.rl_item));
        assertTrue(playing());
        assertEquals("Classic Beep", text(activity.getWindow().getDecorView(), R.id.tv_song_name));
        assertEquals(View.VISIBLE, row(1, R.id.circularProgress).getVisibility());
        assertEquals(R.drawable.ic_pause, drawable(R.id.iv_media_play_pause));

        // A second tap on the playing row stops playback and hides that row's progress ring.
        tap(row(1, R.id.rl_item));
        assertFalse(playing());
        assertEquals(View.GONE, row(1, R.id.circularProgress).getVisibility());

        // Playing row 0 and then row 3 checks that the switch clears row 0's flag and makes 3 the
        // selected index.
        tap(row(0, R.id.rl_item));
        tap(row(3, R.id.rl_item));
        assertTrue(playing());
        assertEquals(3, activity.selectedItemIndex);
        assertFalse(activity.songsItemList.get(0).isPlayingState);
    }

    @Test
    public void bottomPlayerMovesWithoutWrappingAndFollowsPlayback() {
        tap(R.id.iv_media_play_pause);
        assertTrue(playing());
        // Back from the first tune stays at index 0, with no wrap to the last tune, and playback
        // continues.
        tap(R.id.iv_media_back);
        assertEquals(0, activity.selectedItemIndex);
        assertTrue(playing());

        // 1100 ms into the first tune, whose length is near 2000 ms: 1100 * 100 / 2000 gives 55
        // percent, on both the bottom bar and the row's item.
        idle(1100);
        assertEquals(55, activity.rtProgressBar.getProgress());
        assertEquals(55, activity.songsItemList.get(0).progressValue);

        // Five forward taps from index 0 stop at the last index, 4, with no wrap to 0.
        for (int i = 0; i < 5; i++) {
            tap(R.id.iv_media_forward);
        }
        assertEquals(4, activity.selectedItemIndex);
        assertTrue(playing());
        tap(R.id.iv_media_back);
        assertEquals(3, activity.selectedItemIndex);

        // Pausing also resets the bottom progress bar to 0.
        tap(R.id.iv_media_play_pause);
        assertFalse(playing());
        assertEquals(0, activity.rtProgressBar.getProgress());
    }

    @Test
    public void finishedTuneMovesOnAndLastOneEndsPlayback() {
        // Row 3 lasts about five seconds, so after 5500 ms it has ended and row 4 plays. Row 4
        // lasts about six seconds and, being last, ends playback: the player is released and the
        // index stays at 4.
        tap(row(3, R.id.rl_item));
        idle(5500);
        assertEquals(4, activity.selectedItemIndex);
        assertTrue(playing());
        idle(6500);
        assertNull(activity.mediaRTPlayer);
        assertEquals(4, activity.selectedItemIndex);
    }

    @Test
    public void heartTogglesThePlayingTuneOnly() {
        // A stored name that holds a listed name is another tune.
        SharedPrefUtils.saveFavorite(app, "*@#&Calm Tone 2");
        // With no tune playing, the heart opens a SweetAlertDialog and leaves the stored favorites
        // as they were.
        tap(R.id.iv_set_fav);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("*@#&Calm Tone 2", SharedPrefUtils.getFavorite(app));

        // Calm Tone is added, then Classic Beep after a forward tap, and each add appends the
        // prefix and the name to the stored string.
        tap(row(0, R.id.rl_item));
        tap(R.id.iv_set_fav);
        tap(R.id.iv_media_forward);
        tap(R.id.iv_set_fav);
        assertEquals("Added to Favorite!", ShadowToast.getTextOfLatestToast());
        assertEquals("*@#&Calm Tone 2*@#&Calm Tone*@#&Classic Beep", SharedPrefUtils.getFavorite(app));
        assertEquals(R.drawable.ic_favorite, drawable(R.id.iv_set_fav));

        // A second tap on the same tune removes only its own entry and switches the heart icon
        // back.
        tap(R.id.iv_set_fav);
        assertEquals("Removed from Favorite!", ShadowToast.getTextOfLatestToast());
        assertEquals("*@#&Calm Tone 2*@#&Calm Tone", SharedPrefUtils.getFavorite(app));
        assertEquals(R.drawable.ic_unfavorite, drawable(R.id.iv_set_fav));
        tap(R.id.iv_media_back);
        // The expected string shows that only the exact Calm Tone entry is removed.
        tap(R.id.iv_set_fav);
        assertEquals("*@#&Calm Tone 2", SharedPrefUtils.getFavorite(app));
    }

    @Test
    public void tabsSwitchBetweenFavoritesAndAllTunes() {
        // With nothing saved, the favorites tab lists no rows.
        tap(R.id.ll_favorites);
        assertEquals(0, list().getAdapter().getItemCount());

        // Stored with Sparkle first, yet the tab lists Classic Beep first, in the order of the
        // full list.
        SharedPrefUtils.saveFavorite(app, "*@#&Sparkle*@#&Classic Beep");
        tap(R.id.ll_ringtones);
        tap(row(2, R.id.rl_item));
        // Switching tabs stops playback and resets the selection to 0, and the heart then shows
        // the favorite icon.
        tap(R.id.ll_favorites);
        assertFalse(playing());
        assertEquals(0, activity.selectedItemIndex);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Classic Beep", text(row(0, R.id.rl_item), R.id.tv_ringtone_name));
        assertEquals("Sparkle", text(row(1, R.id.rl_item), R.id.tv_ringtone_name));
        assertEquals(R.drawable.ic_favorite, drawable(R.id.iv_set_fav));

        tap(R.id.ll_ringtones);
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void sleepTimerNeedsPlayback() {
        // Index 3 with nothing playing: the timer is refused with a SweetAlertDialog and the count
        // stays empty.
        pickTimer(3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_timer_count));
    }

    @Test
    public void sleepTimerCountsDownLoopsThenStopsAtTheEndOfTheTune() {
        tap(row(4, R.id.rl_item));
        // Index 0 is a one-minute timer, shown as 1:00 and counting down each second.
        pickTimer(0);
        TextView count = activity.findViewById(R.id.tv_timer_count);
        assertEquals("1:00", count.getText().toString());
        idle(1000);
        assertEquals("0:59", count.getText().toString());

        // The last tune ends while time remains, so the list starts again.
        idle(6000);
        assertTrue(playing());
        assertTrue(activity.selectedItemIndex < 4);

        // Steps 100 ms at a time, at most 600 steps or 60 s, until the count reads 0:00, so the
        // check does not depend on where the countdown stood.
        for (int i = 0; i < 600 && !count.getText().toString().equals("0:00"); i++) {
            idle(100);
        }
        assertEquals("0:00", count.getText().toString());
        // The tune that plays when the time runs out plays to its end, and none follows it.
        int lastTune = activity.selectedItemIndex;
        assertTrue(playing());
        // 6500 ms is longer than the longest tune, about six seconds, so whichever tune was
        // playing has ended by then.
        idle(6500);
        assertNull(activity.mediaRTPlayer);
        assertEquals(lastTune, activity.selectedItemIndex);

        // With playback over, picking any timer, here index 8, again gives the dialog.
        pickTimer(8);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void informationOpensPrivacyPolicy() {
        // The information row opens the privacy policy URL from resources in a viewing activity.
        tap(R.id.ll_informations);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(app.getString(R.string.privacy_policy_url)), intent.getData());
    }

    @Test
    public void moreAppsOpensStoreAppElseStoreWebPage() {
        tap(R.id.ll_more_apps);
        // Robolectric records started activities without resolving them, so the market link counts
        // as started even with no store app.
        assertEquals("market://search?q=pub:Obbetix", shadowOf(activity).getNextStartedActivity().getDataString());

        // From now on, started intents must resolve. Only the web page has a handler, so the
        // market link throws ActivityNotFoundException and the code falls back to the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Obbetix"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(R.id.ll_more_apps);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        tap(R.id.iv_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent is wrapped in a chooser and carries the app name and a store link that
        // ends in the package id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Best Ringtones: "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obbetix.millinagmay.bestringtones"));
    }

    @Test
    public void audioPermissionDialogAsksOrCloses() {
        // The launch in start already shows the audio permission dialog, since RECORD_AUDIO is not
        // granted.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // The positive button requests RECORD_AUDIO with request code 3, and results on that code
        // give a toast for both answers.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted to record audio", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to record audio", ShadowToast.getTextOfLatestToast());

        // A second launch checks the negative button, which closes the dialog without any
        // permission request.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.app.AlertDialog secondDialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(secondDialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(secondDialog.isShowing());
        assertNull(shadowOf(second).getLastRequestedPermission());

        // Once the permission is granted, a new launch shows no dialog, so the count of shown
        // dialogs stays the same.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void visualizerIsThereFromStartAndReplacedAtEachPlay() {
        // One BarVisualizer is present before anything plays, and each play swaps in a new
        // instance, keeping a single child.
        ViewGroup area = activity.findViewById(R.id.visualizerContainer);
        assertEquals(1, area.getChildCount());
        View idle = area.getChildAt(0);
        assertTrue(idle instanceof BarVisualizer);
        tap(row(0, R.id.rl_item));
        assertEquals(1, area.getChildCount());
        assertTrue(area.getChildAt(0) instanceof BarVisualizer);
        assertNotSame(idle, area.getChildAt(0));
    }

    @Test
    public void rowMenuOpensDetailScreenWithThatTune() {
        // The row's menu icon starts TuneDetailActivity with that row's SongsItem under the
        // extra_song_item key.
        tap(row(2, R.id.iv_line_menu));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuneDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bright Chime", ((SongsItem) intent.getSerializableExtra("extra_song_item")).getName());
    }

    @Test
    public void leavingTheScreenStopsPlayback() {
        tap(row(0, R.id.rl_item));
        // Pausing the activity releases the player, so mediaRTPlayer becomes null.
        controller.pause();
        assertNull(activity.mediaRTPlayer);
    }

    @Test
    public void percentageAndTimeFormatsAtTheirEdges() {
        // A zero length gives 0 with no division. 999 of 3000 truncates 33.3 to 33. 3599 s is the
        // last m:ss value and 3600 s the first h:mm:ss. 18001 s is 5 h, 0 min and 1 s.
        assertEquals(0, AppSongs.getProgressPercentage(0, 0));
        assertEquals(33, AppSongs.getProgressPercentage(999, 3000));
        assertEquals(100, AppSongs.getProgressPercentage(3000, 3000));
        assertEquals("0:00", AppSongs.makeShortTimeString(app, 0));
        assertEquals("59:59", AppSongs.makeShortTimeString(app, 3599));
        assertEquals("1:00:00", AppSongs.makeShortTimeString(app, 3600));
        assertEquals("5:00:01", AppSongs.makeShortTimeString(app, 18001));
    }
}
