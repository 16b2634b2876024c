/*
 * Plays a list of bundled ringtones one at a time through a single MediaPlayer, with a favorites
 * filter, a countdown timer, a bar visualizer and banner and interstitial ads. Three click
 * listeners drive it: the tab bar swaps what songsItemList holds, the bottom controls play, step,
 * favorite or open the timer, and each list row either plays or opens a detail screen. play() and
 * stop() own the player; stop() also cancels progress polling and resets the icons, while play()
 * restarts polling and rebuilds the visualizer. selectedItemIndex always indexes songsItemList, so
 * both tab switches reset it to 0. Several actions try an interstitial first and run their work in
 * onAdClosed when one was shown, or at once when none was loaded.
 */
package com.obbetix.millinagmay.bestringtones;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chibde.visualizer.BarVisualizer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obbetix.millinagmay.bestringtones.adapter.SongsAdapter;
import com.obbetix.millinagmay.bestringtones.model.SongsItem;
import com.obbetix.millinagmay.bestringtones.permissions.DangerousPermissions;
import com.obbetix.millinagmay.bestringtones.sharedprefs.SharedPrefUtils;
import com.obbetix.millinagmay.bestringtones.utils.AppSongs;
import com.obbetix.millinagmay.bestringtones.utils.SocialUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own completion listener, so play() can register it and onCompletion can
 * advance through the list when a track ends.
 */
public class MainActivity extends InterstitialAdActivity implements MediaPlayer.OnCompletionListener {

    private ImageView ivMediaPlayPause, ivMediaBack, ivMediaForward, ivSetTimer, ivSetFav;
    private SongsAdapter songsAdapter;
    private TextView tvSongName;
    private TextView tvTimerCount;
    /**
     * The list the adapter displays and selectedItemIndex points into; it is cleared and refilled
     * in place so the adapter keeps the same list object.
     */
    List<SongsItem> songsItemList = new ArrayList<>();
    /**
     * Drives only the timer countdown, kept apart from mHandler so stopping playback does not
     * cancel the countdown.
     */
    private Handler timerCountHandler = new Handler();
    /**
     * The full ringtone list loaded once in onCreate; refreshFavorite filters from it, so
     * favorites need no reload of songs.
     */
    List<SongsItem> songsItems = new ArrayList<>();
    LinearLayout llRingtones, llFavorites, llInformations, llMoreApps;
    /**
     * Tab bar handler: switches the shown list or opens external pages.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.ll_ringtones:

                    // stop() runs while selectedItemIndex still names the old row, so
                    // updatePlayingState clears the playing mark on that row before the index
                    // resets.
                    stop();
                    selectedItemIndex = 0;
                    songsItemList.clear();
                    songsItemList.addAll(AppSongs.getRingToneList(MainActivity.this));
                    songsAdapter.notifyDataSetChanged();
                    refreshFavoriteButton();
                    break;

                case R.id.ll_favorites:
                    // showInterstitialAd returns true only when an ad was loaded and shown; then
                    // the list switch waits for onAdClosed, otherwise the same steps run right
                    // away in the block below.
                    if (!showInterstitialAd(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            stop();
                            selectedItemIndex = 0;
                            songsItemList.clear();
                            // Appends matching items in the order of the full list, so the cleared
                            // list ends up holding only favorites.
                            refreshFavorite();
                            songsAdapter.notifyDataSetChanged();
                            refreshFavoriteButton();
                        }

                    }))
                    {

                    stop();
                    selectedItemIndex = 0;
                    songsItemList.clear();
                    refreshFavorite();
                    songsAdapter.notifyDataSetChanged();
                    refreshFavoriteButton();
                    }
                    break;

                case R.id.ll_informations:
                    SocialUtils.privacyPolicy(MainActivity.this);
                    break;

                case R.id.ll_more_apps:
                    SocialUtils.moreAppsPlayStore(MainActivity.this);
                    break;
            }
        }
    };

    BarVisualizer barVisualizer;
    View.OnClickListener bottomMediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.iv_media_play_pause:
                    // Pausing is a full stop: the player is released, so the next tap starts the
                    // song again from the beginning.
                    if (mediaRTPlayer != null && mediaRTPlayer.isPlaying()) {
                        stop();
                    } else {
                        // Guards the favorites tab when no favorite exists, where get(0) would
                        // have nothing to return.
                        if (songsItemList.size() > 0) {
                            play(songsItemList.get(selectedItemIndex));
                        }
                    }
                    break;
                case R.id.iv_media_back:
                    // Back and forward only move within the list; at either end the tap does
                    // nothing and playback is left as it is.
                    if (selectedItemIndex > 0) {
                        stop();
                        --selectedItemIndex;
                        play(songsItemList.get(selectedItemIndex));
                    }
                    break;
                case R.id.iv_media_forward:
                    if (selectedItemIndex + 1 < songsItemList.size()) {
                        stop();
                        ++selectedItemIndex;
                        play(songsItemList.get(selectedItemIndex));
                    }
                    break;

                case R.id.iv_set_timer:
                    showOptionDialog();
                    break;
                case R.id.iv_set_fav:
                    // Toggling is allowed only while playing, since only then does
                    // selectedItemIndex surely name the song the user hears.
                    if (mediaRTPlayer != null && mediaRTPlayer.isPlaying()) {

                        // Favorites are kept as one string of song names, each prefixed with "*@#&"
                        String songTitle = songsItemList.get(selectedItemIndex).getName();
                        String prefFav = SharedPrefUtils.getFavorite(MainActivity.this);
                        if (isFavorite(prefFav, songTitle)) {
                            // Appending one delimiter lets the last name be matched like any
                            // other; the bracketed name is then cut to a single delimiter and the
                            // trailing one dropped. Example: "*@#&A*@#&B" removing A gives
                            // "*@#&A*@#&B*@#&", then "*@#&B*@#&", then "*@#&B".
                            String newFavPreference = (prefFav + "*@#&").replace("*@#&" + songTitle + "*@#&", "*@#&");
                            newFavPreference = newFavPreference.substring(0, newFavPreference.length() - "*@#&".length());
                            SharedPrefUtils.saveFavorite(MainActivity.this, newFavPreference);
                            refreshFavoriteButton();
                            Toast.makeText(MainActivity.this, "Removed from Favorite!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Each added name gets a leading delimiter, the layout isFavorite and
                            // the removal above depend on.
                            String newFavPreference = prefFav + "*@#&" + songTitle;
                            SharedPrefUtils.saveFavorite(MainActivity.this, newFavPreference);
                            refreshFavoriteButton();
                            Toast.makeText(MainActivity.this, "Added to Favorite!", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText("Play the Song First!")
                                .show();
                    break;
            }
        }
    };

    RecyclerView rvTunes;
    public int selectedItemIndex;
    /**
     * Row handler from the adapter: the menu icon opens the detail screen, a tap on the row
     * controls playback.
     */
    View.OnClickListener adapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The row's position in songsItemList travels in the view's tag; it is final so the ad
            // callback below can use it later.
            final int position = (int) view.getTag();

            switch (view.getId()) {
                case R.id.iv_line_menu:
                    if (!showInterstitialAd(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            final SongsItem songsItem = songsItemList.get(position);
                            Intent intent = new Intent(MainActivity.this, TuneDetailActivity.class);
                            // The song item is passed whole as an intent extra under this key for
                            // the detail screen to read.
                            intent.putExtra("extra_song_item", songsItem);
                            startActivity(intent);
                        }

                    }))
                    {
                    final SongsItem songsItem = songsItemList.get(position);
                        Intent intent = new Intent(MainActivity.this, TuneDetailActivity.class);
                        intent.putExtra("extra_song_item", songsItem);
                        startActivity(intent);


                }

                break;

            case R.id.rl_item:

                // Tapping the playing row stops it; tapping another row while playing switches to
                // it; when nothing plays, the tapped row starts.
                if (mediaRTPlayer != null && mediaRTPlayer.isPlaying()) {
                    stop();
                    if (position != selectedItemIndex) {
                        selectedItemIndex = position;
                        play(songsItemList.get(position));
                    }
                } else {
                    stop();
                    selectedItemIndex = position;
                    play(songsItemList.get(position));
                }
                break;
        }
    }
    };

    public SeekBar rtProgressBar;
    public MediaPlayer mediaRTPlayer;
    /**
     * Set to 1 once start() succeeds and back to 0 by stop(); play's error path reads it to tell
     * whether start() was reached.
     */
    private int playingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate builds the interstitial and starts loading it, so
        // showInterstitialAd has an ad object before any tap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvSongName = findViewById(R.id.tv_song_name);
        tvTimerCount = findViewById(R.id.tv_timer_count);
        rtProgressBar = findViewById(R.id.rtProgressBar);
        getSupportActionBar().hide();

        llRingtones = findViewById(R.id.ll_ringtones);
        llFavorites = findViewById(R.id.ll_favorites);
        llInformations = findViewById(R.id.ll_informations);
        llMoreApps = findViewById(R.id.ll_more_apps);

        llRingtones.setOnClickListener(clickListener);
        llFavorites.setOnClickListener(clickListener);
        llInformations.setOnClickListener(clickListener);
        llMoreApps.setOnClickListener(clickListener);


        // songsItemList gets the same item objects as songsItems, so progress values set on one
        // are seen through the other.
        songsItems = AppSongs.getRingToneList(this);
        songsItemList.addAll(songsItems);
        rvTunes = findViewById(R.id.rvTunes);
        // setOnClickListener returns the adapter itself, which lets creation and listener wiring
        // chain in one line.
        songsAdapter = new SongsAdapter(MainActivity.this, songsItemList).setOnClickListener(adapterClickListener);
        rvTunes.setAdapter(songsAdapter);

        ivMediaPlayPause = findViewById(R.id.iv_media_play_pause);
        ivMediaBack = findViewById(R.id.iv_media_back);
        ivMediaForward = findViewById(R.id.iv_media_forward);
        ivSetTimer = findViewById(R.id.iv_set_timer);
        ivSetFav = findViewById(R.id.iv_set_fav);

        ivMediaPlayPause.setOnClickListener(bottomMediaClickListener);
        ivMediaBack.setOnClickListener(bottomMediaClickListener);
        ivMediaForward.setOnClickListener(bottomMediaClickListener);
        ivSetTimer.setOnClickListener(bottomMediaClickListener);
        ivSetFav.setOnClickListener(bottomMediaClickListener);

        findViewById(R.id.iv_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialUtils.shareApp(MainActivity.this);
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5")
                .build();
        mAdView.loadAd(adRequest);

        initVisualizer();

        // An explanation dialog comes first; the system request is made only from its positive
        // button, and its result lands in onRequestPermissionsResult.
        if (!DangerousPermissions.isAudioRecordPermissionsGranted(MainActivity.this)) {
            requestAudioRecordPermissionsDialog();
        }


    }

    private void requestAudioRecordPermissionsDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Need Audio Record Permission!");
        builder.setMessage("Audio record permission is needed to display the audio visualizer");
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("Request Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                DangerousPermissions.requestAudioRecordPermission(MainActivity.this);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initVisualizer() {
        // The area shows an idle visualizer from the start. setVisualizer replaces it at each play.
        RelativeLayout relativeLayout = findViewById(R.id.visualizerContainer);
        // An idle visualizer with no player attached, shown until the first play replaces it.
        barVisualizer = new BarVisualizer(this);
        barVisualizer.setColor(ContextCompat.getColor(this, R.color.cream_white));
        barVisualizer.setDensity(70);
        relativeLayout.addView(barVisualizer);
    }


    private void refreshFavoriteButton() {
        if (songsItemList.size() > 0) {
            String prefFav = SharedPrefUtils.getFavorite(this);
            String songTitle = songsItemList.get(selectedItemIndex).getName();
            // This uses the same whole-name test as the favorite toggle. With no items, the icon
            // falls back to unfavorite.
            ivSetFav.setImageResource(isFavorite(prefFav, songTitle) ? R.drawable.ic_favorite : R.drawable.ic_unfavorite);
        } else
            ivSetFav.setImageResource(R.drawable.ic_unfavorite);

    }

    /**
     * Any previous player is released first, and prepare() loads the source synchronously. Any
     * failure is logged, leaving the stopped UI state set by stop().
     */
    private void play(SongsItem songsItem) {


        try {
            // Releases any earlier player and resets the UI before the new source is set, so only
            // one player exists at a time.
            stop();
            Uri uri = songsItem.getUriBy(this);
            mediaRTPlayer = new MediaPlayer();
            mediaRTPlayer.setOnCompletionListener(this);
            mediaRTPlayer.setDataSource(getApplicationContext(), uri);
            // prepare() blocks until the source is ready, so start() can follow directly.
            mediaRTPlayer.prepare();
            mediaRTPlayer.start();
            playingState = 1;
            // The row's progress restarts at zero for each play, even when the same song is
            // replayed.
            songsItem.progressValue = 0;
            updatePlayingState(true);
            updateProgressBar();
            tvSongName.setText(songsItem.getName());
            // Scrolls the list so the newly selected row is on screen.
            setItemVisibility();
            refreshFavoriteButton();
            setVisualizer(mediaRTPlayer);
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed before start() is released, so stop() never runs on it.
            if (playingState == 0 && mediaRTPlayer != null) {
                mediaRTPlayer.release();
                mediaRTPlayer = null;
            }
        }

    }

    private void stop() {
        if (mediaRTPlayer != null) {
            mediaRTPlayer.stop();
            mediaRTPlayer.release();
            mediaRTPlayer = null;
        }

        playingState = 0;
        // Removing the task ends the progress polling chain; without it the old chain would keep
        // posting.
        mHandler.removeCallbacks(mUpdateTimeTask);
        rtProgressBar.setProgress(0);
        updatePlayingState(false);
    }

    private void setVisualizer(MediaPlayer mediaPlayer) {
        RelativeLayout relativeLayout = findViewById(R.id.visualizerContainer);
        // Removing the old view and releasing its effect before adding a new one keeps one
        // visualizer in the container.
        relativeLayout.removeAllViews();
        // The previous visualizer's audio effect is released before a new one takes its place.
        if (barVisualizer != null)
            barVisualizer.release();
        barVisualizer = new BarVisualizer(this);
        barVisualizer.setColor(ContextCompat.getColor(this, R.color.cream_white));
        barVisualizer.setDensity(70);
        // The bars are tied to the player's audio session only when a session id other than -1 is
        // reported.
        if (mediaPlayer.getAudioSessionId() != -1)
            barVisualizer.setPlayer(mediaPlayer.getAudioSessionId());
        relativeLayout.addView(barVisualizer);
    }

    private void updatePlayingState(boolean playingStateVal) {
        // The adapter row at selectedItemIndex is marked, so callers must set the index before
        // play() or after stop() as they do.
        songsAdapter.updatePlayingState(selectedItemIndex, playingStateVal);
        ivMediaPlayPause.setImageResource(playingStateVal ? R.drawable.ic_pause : R.drawable.ic_play);
    }


    public Handler mHandler = new Handler();

    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The first tick comes after 100 ms and the runnable reposts itself every 1000 ms;
        // removing first prevents two chains running side by side.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends on its own once playback stops or the player is gone, since no repost
            // happens then.
            if (mediaRTPlayer != null && mediaRTPlayer.isPlaying()) {
                // One percentage feeds both the bottom seek bar and the row's progress in the
                // adapter.
                int percentage = AppSongs.getProgressPercentage(mediaRTPlayer.getCurrentPosition(), mediaRTPlayer.getDuration());
                rtProgressBar.setProgress(percentage);
                songsAdapter.updateProgressVal(selectedItemIndex, percentage);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (mediaRTPlayer != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);

            // With the timer set and time left, play loops: after the last item it wraps to index
            // 0. Example: three songs, index 2, mTime 40 leads to index 0 playing. The timer never
            // cuts a song; it is checked only when one ends.
            if (isTimerSet) {
                if (mTime > 0) {
                    if (selectedItemIndex + 1 < songsItemList.size()) {
                        stop();
                        selectedItemIndex += 1;
                        play(songsItemList.get(selectedItemIndex));
                    } else {
                        stop();
                        selectedItemIndex = 0;
                        play(songsItemList.get(selectedItemIndex));
                    }

                } else {
                    // Time has run out, so the timer is cleared and play stops after the current
                    // song.
                    isTimerSet = false;
                    stop();
                }
            } else {
                // Without a timer, play steps forward and stops after the last song.
                if (selectedItemIndex + 1 < songsItemList.size()) {
                    stop();
                    selectedItemIndex += 1;
                    play(songsItemList.get(selectedItemIndex));
                } else {
                    stop();
                }
            }
        }

    }

    private void setItemVisibility() {

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvTunes.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Number of rows between the first and last visible ones; for example rows 3 to 8 give 5.
        int visibleCount = lastVisibleItem - firstVisibleItem;

        // A row below the window is scrolled to sit near the bottom: the offset is one row's
        // height times visibleCount, so 60 px rows with 5 visible give 300 px. A row above the
        // window is snapped to the top.
        if (selectedItemIndex > lastVisibleItem) {
            View view = layoutManager.getChildAt(0);
            layoutManager.scrollToPositionWithOffset(selectedItemIndex, view.getHeight() * visibleCount);
        } else if (selectedItemIndex < firstVisibleItem) {
            layoutManager.scrollToPositionWithOffset(selectedItemIndex, 0);
        }
    }


    /**
     * Seconds left on the timer, counted down by timerCountRunable and read in onCompletion.
     */
    private long mTime = 0;

    private void showOptionDialog() {

        // Both lists are rebuilt on each open; entry i of timeList shows the seconds held at i in
        // valuesList.
        fillTimeList();
        fillTimeValues();

        OptionsPickerView pvOptions = new OptionsPickerBuilder(MainActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The picked row index selects the seconds value, for example row 2 gives 300.
                mTime = valuesList.get(options1);
                 if (mediaRTPlayer != null && mediaRTPlayer.isPlaying()) {

                     if (!showInterstitialAd(new AdListener() {
                         @Override
                         public void onAdClosed() {
                             super.onAdClosed();
                             tvTimerCount.setText(AppSongs.makeShortTimeString(MainActivity.this, mTime));
                             // Removing before posting keeps one countdown chain when the timer is
                             // set again mid-count.
                             timerCountHandler.removeCallbacks(timerCountRunable);
                             timerCountHandler.postDelayed(timerCountRunable, 1000);
                             isTimerSet = true;
                         }

                     }))
                     {
                         tvTimerCount.setText(AppSongs.makeShortTimeString(MainActivity.this, mTime));
                         timerCountHandler.removeCallbacks(timerCountRunable);
                         timerCountHandler.postDelayed(timerCountRunable, 1000);
                         isTimerSet = true;
                     }

                } else
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setContentText("Play the Song First!")
                            .show();
            }
        }).build();
        pvOptions.setTitleText("Timer");
        pvOptions.setPicker(timeList);
        pvOptions.show();
    }

    Runnable timerCountRunable = new Runnable() {
        @Override
        public void run() {
            // Counts down once a second and stops reposting at zero, e.g. 60 reaches 0 after 60
            // ticks; isTimerSet stays true until the next song end sees no time left.
            mTime--;
            tvTimerCount.setText(AppSongs.makeShortTimeString(MainActivity.this, mTime));
            if (mTime > 0) {
                timerCountHandler.postDelayed(timerCountRunable, 1000);
            }
        }
    };

    /**
     * True from the moment a timer is set until onCompletion finds mTime at zero or below.
     */
    private boolean isTimerSet = false;
    List<String> timeList = new ArrayList<>();
    List<Integer> valuesList = new ArrayList<>();

    /**
     * Labels shown in the picker, in the same order as fillTimeValues.
     */
    private void fillTimeList() {
        timeList.clear();
        timeList.add("1 mins");
        timeList.add("2 mins");
        timeList.add("5 mins");
        timeList.add("10 mins");
        timeList.add("15 mins");
        timeList.add("20 mins");
        timeList.add("30 mins");
        timeList.add("45 mins");
        timeList.add("1 hours");
        timeList.add("2 hours");
        timeList.add("3 hours");
        timeList.add("4 hours");
        timeList.add("5 hours");
    }

    // Timer values in seconds, matching the entries of timeList
    private void fillTimeValues() {
        valuesList.clear();
        valuesList.add(60);
        valuesList.add(120);
        valuesList.add(300);
        valuesList.add(600);
        valuesList.add(900);
        valuesList.add(1200);
        valuesList.add(1800);
        valuesList.add(2700);
        valuesList.add(3600);
        valuesList.add(7200);
        valuesList.add(10800);
        valuesList.add(14400);
        valuesList.add(18000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and releases the visualizer's audio effect; the player itself is
        // already stopped by onPause.
        timerCountHandler.removeCallbacks(timerCountRunable);
        if (barVisualizer != null)
            barVisualizer.release();
    }

    /**
     * Whether the favorites string holds this whole name between delimiters, not just as part of
     * a longer name.
     */
    private static boolean isFavorite(String favorites, String songTitle) {
        // The appended delimiter lets the last name match. Example: with "*@#&Rain*@#&Rainbow",
        // "Rain" is found as "*@#&Rain*@#&", but "Rainbo" is not, because it is never followed by
        // a delimiter.
        return (favorites + "*@#&").contains("*@#&" + songTitle + "*@#&");
    }

    private void refreshFavorite() {
        String favString = SharedPrefUtils.getFavorite(this);
        for (int i = 0; i < songsItems.size(); i++) {
            SongsItem item = songsItems.get(i);
            // Also accepts a favorites string that equals the bare name with no delimiter at all.
            if (isFavorite(favString, item.getName()) || favString.equals(item.getName())) {
                songsItemList.add(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the player, so playback never continues in the
        // background; the timer countdown keeps running.
        stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the audio record request is handled. Other codes are ignored.
            case DangerousPermissions.CALLBACK_AUDIO_RECORD_PERMISSION:
                // The results array can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted to record audio", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied to record audio", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
