/*
 * Runs a live TV screen that lists channel categories and channels beside a windowed IJK video
 * player, which can be switched to full screen. Category rows 0 and 1 are built from two id
 * stores, and later rows map to cached channel groups. The channels vector is the visible list
 * shared with the adapter, while allChannels keeps the unfiltered copy used by search. Playing a
 * channel starts a thread that resolves a redirect and then feeds the player on the UI thread, and
 * player callbacks schedule reloadRunnable to replay the current channel after errors, stalls or
 * completion. Overlays hide through polling runnables that compare SystemClock uptime with a
 * last-touch time, and the clock and EPG loops reschedule until destroyed is set.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import androidx.appcompat.app.AppCompatActivity;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.StalkerProtocol;

import app.adapter.CategoryCountAdapter;
import app.adapter.CategoryCountTvAdapter;
import app.adapter.ShortEpgAdapter;
import app.adapter.ShortEpgTvAdapter;

import app.util.ProgressCalculator;

import app.store.FavoritesStore;
import app.store.CategoryStore;

import app.network.FavouriteClickListener;
import app.network.SearchButtonClickListener;

import app.adapter.ChannelListAdapter;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.model.EpgEntry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;
import com.bumptech.glide.Glide;

public class M3uTvBoxIjkNormalTvPlayerActivity extends AppCompatActivity  {

    /**
     * Resized by enterFullScreen and exitFullScreen; it is made focusable only in full screen, so
     * outside it the D-pad keys go to the category and channel lists.
     */
    public IjkVideoView videoView;
    /**
     * Resized together with videoView, and set GONE once the player reports that video or audio
     * rendering has started or that buffering has ended.
     */
    public RelativeLayout videoViewLayout;
    public View channelInfoLayout;
    public TextView channelsCount;
    public TextView viewingChannelText;
    /**
     * True from enterFullScreen until exitFullScreen; it changes what a channel tap, D-pad up/down
     * and the back key do.
     */
    public boolean fullScreen;
    public Button searchButton;
    public Button favouriteButton;
    public UiModeManager uiModeManager;
    public RelativeLayout topRelativeLayout;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    public ImageView channelFullLogo;
    public TextView channelFullName;
    /**
     * Each hidden flag pairs with a touch timestamp and a polling runnable: the flag is cleared
     * when polling starts and set once the view is hidden, which ends the polling.
     */
    public boolean channelListHidden;
    public boolean playbackError;
    public ImageView epgSampleImage;
    public ImageView playingSampleImage;
    public ListView shortEpgList;
    public boolean epgHidden;
    public boolean playingSampleHidden;
    /**
     * Passed as-is to ChannelListAdapter in loadDefaultCategory, so clearing and refilling this
     * vector and then calling notifyDataSetChanged redraws the list. allChannels holds the same
     * channels and is the source that searchChannels filters from.
     */
    public Vector<Channel3> channels = new Vector<>();
    public Vector<Channel3> allChannels = new Vector<>();
    /**
     * The only handler that reloadRunnable is posted on, so handler.removeCallbacks can cancel
     * every pending reload; delays posted through new Handler() instances elsewhere are not
     * affected by it.
     */
    public Handler handler = new Handler();
    public Channel3 currentChannel;
    public ListView categoryList;
    /**
     * Replays whatever channel is current when it fires. It is posted after errors (4 s), stalls
     * (20 s) and completion (200 ms), and cancelled by playChannel and by rendering or
     * buffering-end events.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };
    /**
     * Stays -1 until a channel is played from the list. It is the position in channels that
     * full-screen up/down stepping starts from, and the row reselected when full screen is left.
     */
    public int channelIndex = -1;
    public ListView channelList;
    public ImageView channelSampleImage;
    /**
     * False until the first category selection event, so the selection fired while the list is
     * first laid out does not start a channel-list rebuild.
     */
    public boolean categoryReady;
    public ChannelListAdapter channelAdapter;
    public Channel3 selectedChannel;
    /**
     * Static, so it is created once and then shared by every instance of this screen.
     */
    public static FavoritesStore favouritesStore = null;
    /**
     * Gets a prefixed entry on every playChannel call through addToFavourites, and its ids fill
     * category row 1.
     */
    public CategoryStore favouritesList;
    public boolean showingFavourites = false;
    /**
     * lastKeyAction records which of these two values the last up/down key on the channel list
     * set, and epgHideRunnable compares against it.
     */
    public String keyUpAction = "keyUpPress";
    public String keyDownAction = "keyDownPress";
    public String lastKeyAction = "";
    public TextView channelResolution;
    public String videoResolution;
    /**
     * Set in onDestroy; the clock and EPG progress loops check it and stop rescheduling once it is
     * true.
     */
    public boolean destroyed;

    public TextView channelsCategory;
    /**
     * 1-based position of the selected channel, shown with totalChannels as "(position / total)".
     */
    public int currentChannelPosition = 0;
    public int totalChannels;

    public TextView dateTimeView;

    /**
     * Display size snapped to common values in onCreate; static, so the latest created instance
     * decides what these hold.
     */
    public static int screenWidth ;
    public static int screenHeight ;

    /**
     * A result for request code 12219 restarts playback of the current channel; other request
     * codes are only logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("IjkClassicTvPlayerAct", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        if (requestCode == 12219) {
            playChannel(currentChannel);

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a boolean resource, so its value depends on which resource qualifiers match
        // the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("IjkClassicTvPlayerAct", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density+ " "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // TV mode, as decided by HomeActivity.isTvMode from the UI mode and screen density, picks
        // the TV layout; every later isTvMode check picks the matching adapter and sizes.
        setContentView(HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)
                ? R.layout.activity_m3u_tv_box_ijk_normal_tv_player_tv
                : R.layout.activity_m3u_tv_box_ijk_normal_tv_player);

        // Both branches keep the screen on and go full screen; tablets also hide the action bar
        // and the system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            topRelativeLayout = findViewById(R.id.top_relative_layout);
            topRelativeLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
        }catch (Exception e){
            topRelativeLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d("IjkClassicTvPlayerAct", "metrics density: "+metrics.density);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        Log.d("IjkClassicTvPlayerAct","Height: " + screenHeight);
        // Heights from 1001 to 1399 snap to 1080 and heights from 651 to 799 snap to 720, e.g. a
        // reported 1200 becomes 1080, while values outside those ranges are kept. Widths from 1851
        // to 1999 snap to 1920 and 1201 to 1349 to 1280.
        if(screenHeight >1000 && screenHeight < 1400)
                screenHeight = 1080;
        else if (screenHeight >650 && screenHeight < 800){
            screenHeight = 720;
        }
        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d("IjkClassicTvPlayerAct","Width: " + screenWidth);
        if(screenWidth >1850 && screenWidth < 2000){
            screenWidth = 1920;
        }
        else if (screenWidth >1200 && screenWidth < 1350)
            screenWidth = 1280;


        // Both adapters wrap the epgPrograms vector itself, so entries added to it show up here
        // after the adapter is notified.
        shortEpgList = findViewById(R.id.short_epg);
        ArrayAdapter shortEpgListAdapter;
        if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
            shortEpgListAdapter = new ShortEpgTvAdapter(epgPrograms, this);
        } else {
            shortEpgListAdapter = new ShortEpgAdapter(epgPrograms, this);
        }

        shortEpgList.setAdapter(shortEpgListAdapter);
        // Kept out of D-pad focus so that moving between the category and channel lists does not
        // stop on the EPG rows.
        shortEpgList.setFocusable(false);


        playingSampleImage = findViewById(R.id.playing_sample_img);
        epgSampleImage = findViewById(R.id.epg_sample_img);
        try {
            searchButton = findViewById(R.id.search_button);
            favouriteButton = findViewById(R.id.favourite_button);

            searchButton.setOnClickListener(new SearchButtonClickListener(this));

            if (currentChannel != null && favouritesStore != null) {
                if (favouritesStore.getAll().contains("" + AppConfig.serverUrl + currentChannel.title)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }

            favouriteButton.setOnClickListener(new FavouriteClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView viewingProgramText = findViewById(R.id.viewing_channel_program);
        TextView viewingDescText = findViewById(R.id.viewing_channel_desc);

        viewingChannelText = findViewById(R.id.viewing_channel_text);
        channelsCount = findViewById(R.id.channels_count);

        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = findViewById(R.id.channel_full_logo);
        channelFullName = findViewById(R.id.channel_full_name);
        TextView channelFullProgram = findViewById(R.id.channel_full_program);
        channelsCategory = findViewById(R.id.channels_category);
        TextView currentProgramTime = findViewById(R.id.current_program_date_time);
        TextView channelNextFullProgram = findViewById(R.id.channel_next_full_program);
        TextView nextProgramTime = findViewById(R.id.next_program_date_time);
        // Both bars take values from 0 to 100; nextProgressBar is updated by epgProgressRunnable
        // and reset to 0 by playChannel.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        nextProgressBar = findViewById(R.id.progressBar2);
        nextProgressBar.setProgress(0);
        nextProgressBar.setMax(100);
        progressCalculator = new ProgressCalculator();

        // Seek state starts at zero with its panel hidden; forwardHideRunnable puts it back to the
        // same state.
        forwardSeekPosition = 0;
        forwardSeekOffset = 0;
        secForward = findViewById(R.id.sec_forward);

        forwardBackwardLayout = findViewById(R.id.forward_backward_layout);
        forwardBackwardLayout.setVisibility(View.GONE);

        try {
            String primaryPath = AppConfig.primaryPath;
            String secondaryPath = AppConfig.secondaryPath;
            showingFavourites = false;
            categoryReady = false;
            // Created only on the first launch, because the store is a static field that later
            // instances reuse.
            if (favouritesStore == null) {
                favouritesStore = new FavoritesStore(this);
            }
            favouritesList = new CategoryStore(this);
            // Passed "no" because channelAdapter is only created later, in loadDefaultCategory,
            // and refreshing it here would fail.
            refreshFavourites("no");

            videoView = (IjkVideoView) findViewById(R.id.video_window);
            // Not focusable while windowed, so D-pad focus stays on the lists; enterFullScreen
            // makes it focusable.
            videoView.clearFocus();
            videoView.setFocusable(false);
            // Called when a stream is ready: shows the "width x height" resolution, e.g. "1920 x
            // 1080", if the resolution view exists, and then installs the info listener that
            // drives the stall watchdog.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    try {
                        if (channelResolution != null) {
                            videoResolution = mp.getVideoWidth() + " x " + mp.getVideoHeight();
                            channelResolution.setText(videoResolution);
                        }
                        try {
                            StalkerProtocol.getResolutionLabel(mp.getVideoWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false leaves the info events to the player's own handling, and the
                    // listener only starts or cancels the reload timer.
                    mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                            switch (what) {
                                // Any of these events means data is flowing again, so the stall
                                // reload is cancelled and the overlay layout is hidden.
                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoViewLayout != null) {
                                                videoViewLayout.setVisibility(View.GONE);
                                            }
                                            handler.removeCallbacks(reloadRunnable);
                                        }
                                    });
                                    break;
                                // Starts a 20 s watchdog: if buffering has not ended by then,
                                // reloadRunnable replays the channel. A buffering-end event before
                                // that removes it.
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.postDelayed(reloadRunnable, 20000);
                                        }
                                    });
                                    break;
                            }
                            Log.d("CHANNEL", "\n\n========= onInfo what=" + what + " extra=" + extra);
                            return false;
                        }
                    });
                }
            });

            // Sets playbackError so that onCompletion does not schedule a second reload, then
            // retries the channel after 4 s. The info panel is shown for 2 s only if it was
            // hidden, and the system UI is hidden again after 3 s.
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {

                    playbackError = true;
                    handler.postDelayed(reloadRunnable, 4000);
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                channelInfoLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    Log.d("CHANNEL", "\n\n========= onError what=" + what + " extra=" + extra);
                    M3uTvBoxIjkNormalTvPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
                                }
                            }, 3000L);
                        }
                    });
                    return false;
                }
            });

            // A normal end of stream replays the channel after 200 ms; after an error the 4 s
            // reload from onError is left as the only retry.
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    Log.d("CHANNEL", "\n\n========= onCompletion " + playbackError);
                    if (!playbackError) {
                        handler.postDelayed(reloadRunnable, 200);
                    }
                }
            });

            // Tapping the video toggles between full screen and the windowed layout.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullScreen) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                }
            });

            categoryList = findViewById(R.id.cat_list);
            channelList = findViewById(R.id.chan_list);
            channelSampleImage = findViewById(R.id.sample_img);
            channelResolution = findViewById(R.id.channel_resolution);
            videoViewLayout = findViewById(R.id.video_view_rl);
            try {
                // Shows the time as hours and minutes at once; clockRunnable then updates it every
                // 20 s.
                dateTimeView = (TextView)findViewById(R.id.vod_date_time);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");   //00:00
                String formattedDate = df.format(c.getTime());
                dateTimeView.setText(formattedDate);
                new Handler().postDelayed(clockRunnable,20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
            SimpleDateFormat timeFormatter = new SimpleDateFormat(timePattern);
            // java.time ZoneId is only available from API 26, so on older devices serverZone and
            // localZone stay null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serverZone = ZoneId.of(AppConfig.timeZoneId);
                localZone = ZoneId.of(TimeZone.getDefault().getID());

                DateTimeFormatter timeFormatter2 = DateTimeFormatter.ofPattern(timePattern);
                DateTimeFormatter dateFormatter2 = DateTimeFormatter.ofPattern(datePattern);

                Log.d("IjkClassicTvPlayerAct", "onCreate: " + AppConfig.timeZoneId + " " + serverZone + " " + localZone);
            }

            // D-pad right on the category list moves focus to the first channel. Returning false
            // lets the framework go on handling the key.
            categoryList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // The search and favourite buttons are unfocusable for 500 ms, so
                                // focus lands on the channel list rather than on a button.
                                searchButton.setFocusable(false);
                                favouriteButton.setFocusable(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchButton.setFocusable(true);
                                        favouriteButton.setFocusable(true);
                                    }
                                }, 500L);
                                Log.d("IjkClassicTvPlayerAct", "onKey: calls");
                                channelList.setSelection(0);
                                channelList.requestFocus();
                                Animation slideOutleft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                                Animation outfromBotoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Left returns focus to the categories. Up and down record the direction and show the
            // EPG sample image, extending its timer if it is already visible; 0 is the value of
            // View.VISIBLE.
            channelList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                categoryList.requestFocus();
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                lastKeyAction = keyDownAction;
                                if (epgSampleImage.getVisibility() == 0) {
                                    epgTouchTime = SystemClock.uptimeMillis();
                                } else {
                                    epgHidden = false;
                                    new Handler().postDelayed(epgHideRunnable, 100L);
                                    epgTouchTime = SystemClock.uptimeMillis();
                                    epgSampleImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }  else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                lastKeyAction = keyUpAction;
                                if (epgSampleImage.getVisibility() == 0) {
                                    epgTouchTime = SystemClock.uptimeMillis();
                                } else {
                                    epgHidden = false;
                                    new Handler().postDelayed(epgHideRunnable, 100L);
                                    epgTouchTime = SystemClock.uptimeMillis();
                                    epgSampleImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Both lists start empty; loadDefaultCategory fills them from the first channel group.
            channels.clear();
            allChannels.clear();
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                categoryList.setAdapter(new CategoryCountTvAdapter(this, AppCache.getCategories()));
            } else {
                categoryList.setAdapter(new CategoryCountAdapter(this, AppCache.getCategories()));
            }

            Log.d("IjkClassicTvPlayerAct", "Fresh Load: 5");

            // Selects a category row, builds channelAdapter and plays the first channel, so it has
            // to run before anything calls channelAdapter.
            loadDefaultCategory();

            // The first EPG progress update runs after 3 s, and the runnable then reschedules
            // itself every 8 s.
            new Handler().postDelayed(epgProgressRunnable,3000L);
            // Updates the category title and, after the first event, debounces reloading the
            // channel list: every move resets channelListTouchTime, and channelListRunnable
            // rebuilds the list only once 500 ms pass without a move.
            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        Log.d("IjkClassicTvPlayerAct", "onItemSelected: catlist...");
                        TextView categname = v.findViewById(R.id.cat_name);
                        if (categname != null) {
                            if (channelsCategory != null) {
                                // Row 0 is always titled "Favourite"; other rows use the text of
                                // their cat_name view.
                                channelsCategory.setText(index == 0 ? "Favourite" : "" + categname.getText().toString());
                            }
                        }

                        // The first call only sets categoryReady, so the initial setSelection in
                        // loadDefaultCategory does not replace the default channel list.
                        if (categoryReady) {
                            selectedCategoryIndex = index;
                            if (channelSampleImage.getVisibility() == View.VISIBLE) {
                                channelListTouchTime = SystemClock.uptimeMillis();
                            } else {
                                channelListHidden = false;
                                new Handler().postDelayed(channelListRunnable, 100);
                                channelListTouchTime = SystemClock.uptimeMillis();
                                channelSampleImage.setVisibility(View.VISIBLE);
                            }
                        }
                        categoryReady = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> av) {
                }
            });

            // In full screen a tap only leaves full screen. When windowed, whether the tapped row is
            // the current channel decides whether the tap acts on the player or plays the row.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        if (fullScreen) {
                            exitFullScreen();
                        } else {
                            Channel3 ch = channels.get(index);
                            if (ch != null && currentChannel != null && ch.title.equals(currentChannel.title)) {
                                if (videoView.isPlaying()) {
                                    enterFullScreen();
                                } else {
                                    videoView.start();
                                }
                            } else {
                                Log.d("Bala", "ijkVideoView Starts ");
                                // Stores the row as channelIndex so that full-screen up/down
                                // stepping and exitFullScreen start from it.
                                channelIndex = index;
                                Channel3 channel = channels.get(index);
                                playChannel(channel);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Moving the selection only updates selectedChannel and the counter; nothing is played
            // until a click.
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        Channel3 channel = channels.get(index);
                        selectedChannel = channel;
                        try {
                            // The index is 0-based, so the third row shows as "(3 / 40)" in a
                            // 40-channel list.
                            currentChannelPosition = index + 1;

                            if (channelsCount != null) {
                                channelsCount.setText("(" + currentChannelPosition + " / " + totalChannels + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewingChannelText.setText(channel.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> av) {
                }
            });


            // Long presses on channel rows are consumed and do nothing.
            channelList.setOnItemLongClickListener(new LongClickConsumer());

            // Rebuilds the channel list at once for the clicked row, repeating what
            // channelListRunnable does after a selection settles. Clicks are ignored in full
            // screen.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        if (fullScreen) {
                            return;
                        } else {
                            selectedCategoryIndex = index;
                            channels.clear();
                            allChannels.clear();
                            // Row 0 lists channels whose favouritesStore ids start with the
                            // favourite prefix and resolve in Channel3.channelMap. Ids that do
                            // not resolve are skipped, and each listed channel adds one entry to
                            // AppCache.favouriteNames.
                            if (index == 0) {
                                AppCache.favouriteNames.clear();
                                showingFavourites = true;
                                for (String channelId : favouritesStore.getAll()) {
                                    try {
                                        if (channelId.startsWith(AppConfig.serverUrl)) {
                                            Channel3 channel = Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length()));
                                            if (channel != null) {
                                                channels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                                allChannels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                                AppCache.favouriteNames.add(channel.title);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else if (index == 1) {
                                showingFavourites = false;
                                Vector<String> favouriteIds = favouritesList.getAll();
                                // Walks the ids from last to first, so the list shows them in
                                // reverse stored order.
                                for (int i = favouriteIds.size() - 1; i >= 0; i--) {
                                    String channelId = favouriteIds.get(i);
                                    if (channelId.startsWith(AppConfig.serverUrl)) {
                                        Channel3 channel = Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length()));
                                        if (channel != null) {
                                            channels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                            allChannels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                        }
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else {
                                showingFavourites = false;
                                Log.d("IjkClassicTvPlayerAct", "run: else called...");
                                // Rows from 2 on map to AppCache.channelGroups at index minus 2,
                                // e.g. row 5 reads group 3.
                                ChannelGroup category = AppCache.channelGroups.get(index - 2);
                                channels.addAll(category.channels);
                                allChannels.addAll(category.channels);
                                channelAdapter.notifyDataSetChanged();
                            }
                            // After a rebuild the first row is selected and becomes
                            // selectedChannel; on an empty list selectedChannel keeps its old
                            // value.
                            channelList.setSelection(0);
                            try {
                                if (!channels.isEmpty()) {
                                    selectedChannel = channels.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // totalChannels follows the rebuilt list, while
                                // currentChannelPosition keeps its last value until the selection
                                // event updates it.
                                totalChannels = channels.size();

                                if (channelsCount != null) {
                                    channelsCount.setText("(" + currentChannelPosition + " / " + totalChannels + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In full screen, up and down step through channels and show the info panel. Back is consumed
     * in full screen, and otherwise finishes the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && fullScreen) {
            try {
                // Up moves to the next index while there is one. At the last index it replays the
                // current channel, e.g. with 10 channels index 9 stays at 9.
                if (channelIndex + 1 < channels.size()) {
                    channelIndex++;
                    Channel3 channel = channels.get(channelIndex);
                    playChannel(channel);
                } else {
                    playChannel(currentChannel);
                }
                // If the panel is already visible, showChannelInfo only extends its 5 s timer;
                // otherwise it is shown and infoHideRunnable starts polling every second.
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        showChannelInfo(this);
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideRunnable, 1000);
                        infoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && fullScreen) {
            try {
                // Down moves to the previous index and replays the current channel at index 0. It
                // also runs while channelIndex is still -1, in which case the current channel is
                // replayed.
                if (channelIndex - 1 >= 0) {
                    channelIndex--;
                    Channel3 channel = channels.get(channelIndex);
                    playChannel(channel);
                } else {
                    playChannel(currentChannel);
                }
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        showChannelInfo(this);
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideRunnable, 1000);
                        infoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullScreen();
                }
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the first cached channel group and starts playing its first channel; any failure, such
     * as an empty channelGroups, is caught and only printed.
     */
    public final void loadDefaultCategory() {
        try {
            channels.clear();
            allChannels.clear();
            Animation slideOutleft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
            Animation outfromBotoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            categoryList.requestFocus();
            // Row 2 is the first group row, because rows 0 and 1 are the two id-store lists, so it
            // matches channelGroups.get(0) through the index-minus-2 mapping.
            categoryList.setSelection(2);
            ChannelGroup c = AppCache.channelGroups.get(0);
            channels.addAll(c.channels);
            allChannels.addAll(c.channels);
            totalChannels = c.channels.size();

            UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
            // The adapter is handed the channels vector itself, so later clear and add calls
            // followed by notifyDataSetChanged update the list.
            channelAdapter = HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)
                    ? new ChannelListAdapter(this, R.layout.text_item_androidtv, channels)
                    : new ChannelListAdapter(this, R.layout.text_item7, channels);

            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            // Autoplay sets channelIndex to 0, so the first full-screen up press moves to the
            // second channel.
            if (c.channels != null && !c.channels.isEmpty()) {
                channelIndex = 0;
                Channel3 channel = c.channels.get(channelIndex);
                playChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts playback of a channel: resets error and reload state, resolves the stream URL on a
     * worker thread, records the channel as current and updates the overlay, the favourite label
     * and the name text. A null channel is ignored.
     */
    public final void playChannel(Channel3 channel) {
        if (channel == null) {
            return;
        }
        if(nextProgressBar!=null)
            nextProgressBar.setProgress(0);

        // Taken before any change, so it is the 1-based number of channelIndex, e.g. index 4 shows
        // "5. ".
        int chNumber = channelIndex + 1;
        playbackError = false;
        // Playback is starting fresh, so any reload queued for the previous stream is dropped and
        // playbackError is reset.
        handler.removeCallbacks(reloadRunnable);

        // StreamUrlResolver reads currentChannel; playback begins when its network call
        // returns and it posts back to the UI thread.
        currentChannel = channel;
        new Thread(new StreamUrlResolver(this)).start();

        Log.d("Bala", "ijkVideoView Actually Starts ");
        try {

            // Briefly shows the playing sample image, reusing the 500 ms idle timer of
            // playingSampleHideRunnable.
            if (playingSampleImage.getVisibility() == View.VISIBLE) {
                playingSampleTouchTime = SystemClock.uptimeMillis();
            } else {
                playingSampleHidden = false;
                new Handler().postDelayed(playingSampleHideRunnable, 100L);
                playingSampleTouchTime = SystemClock.uptimeMillis();
                playingSampleImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Records an entry in favouritesList on every play, which feeds category row 1.
            addToFavourites("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (currentChannel != null && favouritesStore != null) {
                if (favouritesStore.getAll().contains("" + AppConfig.serverUrl + currentChannel.title)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        channelFullName.setText(chNumber + ". " + channel.title);
        try {
            Glide.with(this).load(R.drawable.placefinal2).into(channelFullLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Bala", "at the end of play LiveChannels ");
    }

    public int selectedCategoryIndex;

    /**
     * Worker that resolves the stream address off the UI thread and then hands it to videoView on
     * the UI thread, replacing whatever is playing.
     */
    public final class StreamUrlResolver implements Runnable {
        public M3uTvBoxIjkNormalTvPlayerActivity activity;

        public StreamUrlResolver(M3uTvBoxIjkNormalTvPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Runs on the worker thread, because Android does not allow network calls on the main
            // thread.
            String redirectUrl = getRedirectedUrl();
            // Player calls are posted back to the UI thread, since views may only be touched
            // there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                        }
                        // The same User-Agent as the redirect probe is sent with the player
                        // request through the headers map.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", "cardimumtea");
                        videoView.setVideoURI(Uri.parse(redirectUrl), headers);
                        videoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Makes one request with automatic redirects turned off and returns the Location of a 301,
         * 302 or 303 response. Any other status or any exception returns the channel's own URL.
         */
        private String getRedirectedUrl() {
            String retval = currentChannel.url;
            try {
                URL url = new URL(retval);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestProperty("User-Agent", "cardimumtea");
                con.setInstanceFollowRedirects(false);
                con.connect();

                con.setReadTimeout(5000);
                int responseCode = con.getResponseCode();

                Log.v("IjkClassicTvPlayerAct", " - Status: " + responseCode);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        String location = con.getHeaderField("Location");
                        if (location.startsWith("/")) {
                            location = url.getProtocol() + "://" + url.getHost() + location;
                        }
                        retval = location;
                        break;
                    // A 200 keeps the channel's own URL, as does any other status.
                    case HttpURLConnection.HTTP_OK:
                        break;
                    default:
                        Log.d("IjkClassicTvPlayerAct", "- default call...");
                        break;
                }

                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retval;
        }


    }

    /**
     * Polls every 100 ms and hides the playing sample image once 500 ms have passed since
     * playingSampleTouchTime. A touch at 0 ms followed by one at 300 ms hides it at the first poll
     * after 800 ms.
     */
    public Runnable playingSampleHideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - playingSampleTouchTime > 500L) {
                    playingSampleHidden = true;
                    playingSampleImage.setVisibility(View.GONE);
                } else {
                    if (!playingSampleHidden) {
                        new Handler().postDelayed(playingSampleHideRunnable, 100L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same 500 ms idle rule as the other hide runnables, for the EPG sample image. After hiding it
     * reads the channel list's selection, in a way that depends on the last direction key.
     */
    public Runnable epgHideRunnable = new Runnable()  {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - epgTouchTime > 500L) {
                    epgHidden = true;
                    epgSampleImage.setVisibility(View.GONE);
                    try {
                        if (lastKeyAction.equals(keyDownAction)) {
                            if (channelList != null) {
                                channelList.getSelectedItemPosition();
                                if (channels == null || channels.isEmpty()) {
                                    return;
                                }
                            }
                        } else if (channelList != null) {
                            channelList.getSelectedItemPosition();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!epgHidden) {
                        new Handler().postDelayed(epgHideRunnable, 100L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public long epgTouchTime;
    public long playingSampleTouchTime;

    /**
     * Static helper that shows the info panel, or just refreshes infoTouchTime if the panel is
     * already visible, so that repeated calls never start a second polling chain.
     */
    public static void showChannelInfo(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.infoTouchTime = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.infoHideRunnable, 1000);
                activity.infoTouchTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounce end of category browsing: once 500 ms pass without a category move it rebuilds
     * channels for selectedCategoryIndex, using the same rules as the category click handler.
     */
    public Runnable channelListRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - channelListTouchTime > 500L) {
                    channelListHidden = true;
                    channelSampleImage.setVisibility(View.GONE);
                    try {
                        // In full screen the list is not rebuilt, so the channel being stepped
                        // through keeps its index.
                        if (!fullScreen) {
                            channels.clear();
                            allChannels.clear();

                            if (selectedCategoryIndex == 0) {
                                AppCache.favouriteNames.clear();
                                showingFavourites = true;
                                for (String channelId : favouritesStore.getAll()) {
                                    try {
                                        if (channelId.startsWith(AppConfig.serverUrl)) {
                                            Channel3 channel = Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length()));
                                            if (channel != null) {
                                                channels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                                allChannels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                                AppCache.favouriteNames.add(channel.title);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else if (selectedCategoryIndex == 1) {
                                showingFavourites = false;
                                Vector<String> favouriteIds = favouritesList.getAll();
                                for (int i = favouriteIds.size() - 1; i >= 0; i--) {
                                    String channelId = favouriteIds.get(i);
                                    if (channelId.startsWith(AppConfig.serverUrl)) {
                                        Channel3 channel = Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length()));
                                        if (channel != null) {
                                            channels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                            allChannels.add(Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length())));
                                        }
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else {
                                showingFavourites = false;
                                Log.d("IjkClassicTvPlayerAct", "run: else called...");
                                ChannelGroup category = AppCache.channelGroups.get(selectedCategoryIndex - 2);
                                channels.addAll(category.channels);
                                allChannels.addAll(category.channels);
                                channelAdapter.notifyDataSetChanged();
                            }
                            channelList.setSelection(0);
                            try {
                                if (!channels.isEmpty()) {
                                    selectedChannel = channels.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                totalChannels = channels.size();

                                if (channelsCount != null) {
                                    channelsCount.setText("(" + currentChannelPosition + " / " + totalChannels + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!channelListHidden) {
                    new Handler().postDelayed(channelListRunnable, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public long channelListTouchTime;
    /**
     * Refreshes the hours:minutes clock every 20 s, starting 20 s after onCreate. A failure only
     * logs and stops the loop, because the repost sits inside the try.
     */
    public Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");   //00:00
                String formattedTime = df.format(c.getTime());
                if (dateTimeView != null) {
                    dateTimeView.setText(formattedTime);
                }
                if (!destroyed) {
                    new Handler().postDelayed(clockRunnable, 20000L);
                }
            } catch (Exception e) {
                Log.d("Bala", "Exception in setTime");
            }
        }
    };

    public boolean infoHidden = false;
    /**
     * Hides the info panel after 5 s without a touch, polling once a second; showChannelInfo and
     * the full-screen key handling move infoTouchTime forward.
     */
    public Runnable infoHideRunnable = new Runnable() {
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - infoTouchTime > 5000L) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(infoHideRunnable, 1000L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public long infoTouchTime;

    /**
     * Every 8 s, while a channel is current and EPG entries exist, sets nextProgressBar from the
     * elapsed time and duration of the first entry. It reschedules itself even after an exception,
     * until destroyed.
     */
    public Runnable epgProgressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentChannel != null) {
                    if (epgPrograms != null && !epgPrograms.isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        if (epgPrograms.get(0).endTime.equalsIgnoreCase(timeFormatter.format(calendar.getTime()))) {
                            Log.d("IjkClassicTvPlayerAct", "run: update please...");

                        }
                        if (!epgPrograms.isEmpty()) {
                            // All three times are parsed with the same hours:minutes formatter, so
                            // they share one base date and can be compared as plain millisecond
                            // differences.
                            currentProgramStart = String.valueOf(epgPrograms.get(0).startTime);
                            currentTimeText = timeFormatter.format(calendar.getTime());
                            nextProgramStart = String.valueOf(epgPrograms.get(0).endTime);

                            Date date1 = timeFormatter.parse(currentProgramStart);
                            Date date2 = timeFormatter.parse(currentTimeText);
                            Date date3 = timeFormatter.parse(nextProgramStart);

                            int programProgress;

                            // Handles a start marked PM with the current time marked AM: elapsed
                            // is 24 h minus start-to-now. For example, 11:00 PM to 01:00 AM gives
                            // 22 h, so 2 h have elapsed.
                            if ((currentProgramStart.contains("PM") || currentProgramStart.contains("pm")) && (currentTimeText.contains("AM") || currentTimeText.contains("am"))) {
                                // program started before midnight and the current time is past it
                                long difference = date1.getTime() - date2.getTime();
                                int hours = (int) (difference / 3600000L);
                                int min = (int) (difference / 60000L) % 60;
                                long sec = (int) (difference / 1000L) % 60;
                                long timeDifferenceSeconds = 86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec);

                                long difference2 = date3.getTime() - date1.getTime();
                                int hours2 = (int) (difference2 / 3600000L);
                                int min2 = (int) (difference2 / 60000L) % 60;
                                long sec2 = (int) (difference2 / 1000L) % 60;
                                long durationMillis = (86400L - (TimeUnit.HOURS.toSeconds(hours2) + TimeUnit.MINUTES.toSeconds(min2) + sec2)) * 1000L;

                                programProgress = progressCalculator.calculate(timeDifferenceSeconds * 1000L, durationMillis);
                            } else {
                                // Same-day case: e.g. start 20:00, now 20:15, end 21:00 gives
                                // 900000 ms elapsed out of 3600000 ms, and progressCalculator
                                // turns that into the bar value.
                                long difference = date2.getTime() - date1.getTime();
                                int hours = (int) (difference / 3600000L);
                                int min = (int) (difference / 60000L) % 60;
                                long sec = (int) (difference / 1000L) % 60;
                                long timeDifferenceSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;

                                long difference2 = date3.getTime() - date1.getTime();
                                int hours2 = (int) (difference2 / 3600000L);
                                int min2 = (int) (difference2 / 60000L) % 60;
                                long sec2 = (int) (difference2 / 1000L) % 60;
                                long durationMillis = (TimeUnit.HOURS.toSeconds(hours2) + TimeUnit.MINUTES.toSeconds(min2) + sec2) * 1000L;
                                long elapsedMillis = timeDifferenceSeconds * 1000L;

                                // A negative duration means the end is past midnight. Duration
                                // then becomes (midnight minus start) plus (end minus 00:00):
                                // start 23:30 and end 00:30 give 30 + 30 = 60 minutes. Lenient
                                // SimpleDateFormat parses "24:00" as the next midnight.
                                if (durationMillis < 0L) {
                                    // program ends after midnight
                                    Date endOfDay = timeFormatter.parse("24:00");
                                    Date startOfDay = timeFormatter.parse("00:00");
                                    long untilMidnight = endOfDay.getTime() - date1.getTime();
                                    long wrappedDuration = date3.getTime() - startOfDay.getTime() + untilMidnight;
                                    // Once now is past midnight too, a day is added to the elapsed
                                    // time: start 23:30 and now 00:15 give 45 min.
                                    if (elapsedMillis < 0L) {
                                        elapsedMillis += 86400000L;
                                    }
                                    programProgress = progressCalculator.calculate(elapsedMillis, wrappedDuration);
                                } else {
                                    programProgress = progressCalculator.calculate(elapsedMillis, durationMillis);
                                }
                            }
                            nextProgressBar.setProgress(programProgress);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rescheduling stops once onDestroy has set destroyed.
            if (!destroyed) {
                new Handler().postDelayed(epgProgressRunnable, 8000L);
            }
        }
    };
    public TextView secForward;
    /**
     * Instance formatter built from the static timePattern, used by epgProgressRunnable to format
     * the current time and parse EPG times.
     */
    public SimpleDateFormat timeFormatter = new SimpleDateFormat(M3uTvBoxIjkNormalTvPlayerActivity.timePattern);
    public SeekBar progressBar;
    public SeekBar nextProgressBar;
    public int forwardSeekPosition;
    public int forwardSeekOffset;
    public boolean forwardBackwardHidden;
    public LinearLayout forwardBackwardLayout;
    public String currentProgramStart;
    public String currentTimeText;
    public String nextProgramStart;
    public ProgressCalculator progressCalculator;
    /**
     * Clears the seek offsets, hides the forward/backward panel and shows the channel info panel
     * in its place.
     */
    public Runnable forwardHideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() > 1000L) {
                    forwardBackwardHidden = true;
                    if (secForward != null) {
                        forwardSeekPosition = 0;
                        forwardSeekOffset = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        M3uTvBoxIjkNormalTvPlayerActivity.showChannelInfo(M3uTvBoxIjkNormalTvPlayerActivity.this);
                    }
                } else {
                    if (!forwardBackwardHidden) {
                        new Handler().postDelayed(forwardHideRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared with the short EPG adapters; epgProgressRunnable reads only its first entry as the
     * current programme.
     */
    public Vector<EpgEntry> epgPrograms = new Vector<>();
    public ZoneId serverZone;
    public ZoneId localZone;
    /**
     * Both patterns are static and hold the hours:minutes and year-month-day formats used by the
     * formatters above.
     */
    public static String timePattern = "HH:mm";
    public static String datePattern = "yyyy-MM-dd";

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    /**
     * Sets destroyed first, so the clock and EPG loops stop reposting, drops a pending reload and
     * then releases the player.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(reloadRunnable);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Comes back from a stop and replays the current channel, so playback resumes if a channel was
     * playing.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            playChannel(currentChannel);
        }
        Log.d("IjkClassicTvPlayerAct", "onRestart: called");
    }

    /**
     * Appends the prefix entry to favouritesList only if it is not already there, so repeated
     * plays never add a duplicate.
     */
    public final void addToFavourites(String s) {
        try {
            if (favouritesList != null && !favouritesList.getAll().contains("" + AppConfig.serverUrl + currentChannel.title)) {
                favouritesList.add("" + AppConfig.serverUrl + currentChannel.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stretches both the video view and the overlay layout to fill the parent with no margins, and
     * makes the video focusable. Both lists become unfocusable so the D-pad keys reach onKeyDown,
     * and the info panel is shown.
     */
    public final void enterFullScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoView.setLayoutParams(params);
        videoView.setFocusable(true);
        videoView.requestFocus();

        params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoViewLayout.setLayoutParams(params);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);
        fullScreen = true;

        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            showChannelInfo(this);
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHideRunnable, 1000);
            infoTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Shrinks the player back to its window size, reselects the playing channel and returns focus
     * to the channel list.
     */
    public final void exitFullScreen() {
        try {
            // Reselects the playing row only if channelIndex is still inside the current list,
            // e.g. after a search has shortened it.
            if (channelIndex < channels.size()) {
                channelList.setSelection(channelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams params;

        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
        // TV mode uses 515 x 290 dp and other modes 622 x 350 dp, converted with the current
        // density; at density 1.5 the TV size is 772 x 435 px.
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (515 * metrics.density);
            params.height = (int) (290 * metrics.density);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (622 * metrics.density);
            params.height = (int) (350 * metrics.density);
        }
        channelInfoLayout.setVisibility(View.GONE);
        videoView.setLayoutParams(params);
        videoView.clearFocus();
        videoView.setFocusable(false);
        // The overlay layout uses the displayMetrics captured in onCreate, so it matches the video
        // view unless the density has changed since then.
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (515 * displayMetrics.density);
            params.height = (int) (290 * displayMetrics.density);
        } else {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (622 * displayMetrics.density);
            params.height = (int) (350 * displayMetrics.density);
        }
        videoViewLayout.setLayoutParams(params);

        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        fullScreen = false;
        channelList.requestFocus();

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Rebuilds AppCache.favouriteNames with one entry per favouritesStore id that resolves to a
     * known channel. Passing "yes" also redraws channel list rows, which needs channelAdapter to
     * exist.
     */
    public final void refreshFavourites(String refresh) {
        try {
            if (favouritesStore != null) {
                AppCache.favouriteNames.clear();
                Log.d("IjkClassicTvPlayerAct", "updateFavouriteChNameList: clear...");
                for (String channelId : favouritesStore.getAll()) {
                    try {
                        if (channelId.startsWith(AppConfig.serverUrl)) {
                            Channel3 channel = Channel3.channelMap.get(channelId.substring(AppConfig.serverUrl.length()));
                            if (channel != null) {
                                AppCache.favouriteNames.add(channel.title);
                                Log.d("IjkClassicTvPlayerAct", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (refresh.equalsIgnoreCase("yes")) {
                Log.d("IjkClassicTvPlayerAct", "updateFavouriteChIdsList: called... " + AppCache.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a title-less search dialog with a transparent background; its layout depends on TV
     * mode.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(M3uTvBoxIjkNormalTvPlayerActivity.this);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }
            final EditText keyword = dialogView.findViewById(R.id.search_et);
            final Button searchButton = dialogView.findViewById(R.id.search_ok_button);
            final Button cancelButton = dialogView.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A keyword that is empty after trimming shows a toast and keeps the dialog
                    // open; otherwise the dialog is closed and the untrimmed text is searched.
                    if (keyword != null && keyword.getText().toString().trim().length() == 0) {
                        Toast.makeText(M3uTvBoxIjkNormalTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        searchChannels(keyword.getText().toString());
                    }
                }
            });
            cancelButton.setOnClickListener(new DialogDismissListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Filters the shown list from allChannels, so each search starts again from the full category
     * rather than from the previous result.
     */
    private void searchChannels(String keyword) {
        try {
            // An empty keyword returns at once and leaves the current list unchanged.
            if (keyword.length() == 0) {
                return;
            }
            channels.clear();
            for (Channel3 channel : allChannels) {

                if (channel.title.toLowerCase().contains(keyword.toLowerCase())) {
                    channels.add(channel);
                }
            }
            // Only the adapter is refreshed; totalChannels and the counter text keep the values
            // for the full category.
            channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
