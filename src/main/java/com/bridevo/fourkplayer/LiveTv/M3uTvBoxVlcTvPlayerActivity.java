/*
 * Plays a live TV channel list with libVLC, next to a category list, a channel list and a short
 * EPG, and can switch the video surface to fullscreen. onCreate builds the views, picks TV or
 * phone layouts, fills the lists from AppCache and plays the first channel of the first group.
 * playChannel starts a StreamResolveTask thread. Its UI-thread part tears down any old player
 * through releasePlayer and builds a new LibVLC and MediaPlayer on the surface. Several Runnables
 * share timestamp fields with the key and selection handlers to debounce overlays and category
 * loads, and the self-rescheduling clock and EPG tasks stop once isDestroyed is set.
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;

import app.adapter.CategoryCountAdapter;
import app.adapter.CategoryCountTvAdapter;
import app.adapter.ShortEpgAdapter;
import app.adapter.ShortEpgTvAdapter;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.util.ProgressCalculator;

import app.store.FavoritesStore;
import app.store.CategoryStore;

import app.network.SearchButtonKeyListener;
import app.network.FavouriteClickListener;
import app.network.SearchButtonClickListener;

import app.adapter.ChannelListAdapter;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.model.EpgEntry;
import com.bumptech.glide.Glide;

/**
 * As an IVLCVout callback and layout listener, the activity is registered on each new player's
 * video output, which reports the decoded picture size to onNewVideoLayout.
 */
public class M3uTvBoxVlcTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    private static final String LOG_TAG = "M3uClassicVlcLiveTvBoxA";

    /**
     * Screen size read in onCreate and snapped to 1280/1920 by 720/1080 when close to those
     * values; enterFullscreen hands these to VLC as the window size. The fields are static, so the
     * last created instance sets them.
     */
    public static int screen_width;
    public static int screen_height;
    /**
     * Shared across instances; onCreate creates it only while it is still null, so later launches
     * reuse the first store.
     */
    public static FavoritesStore favouriteStore;

    /**
     * Default date format pattern
     **/
    public static String DATE_PATTERN;

    /**
     * Default time format pattern
     **/
    public static String TIME_PATTERN;

    /**
     * Uptime of the last Up or Down key in the channel list; EpgSampleHideTask hides
     * epg_sample_img once more than 500 ms have passed since it.
     */
    public long epg_sample_time;
    /**
     * Set once the EPG overlay has been hidden; it is reset to false each time a new polling chain
     * starts.
     */
    public boolean epg_sample_done;

    // The time zone of the 24 hour program entries from the API server
    public ZoneId timeZoneId;

    // The device default time zone
    public ZoneId mDeviceZoneId;

    /**
     * Start, current and stop times as HH:mm text, filled by EpgProgressTask from the first
     * epgList entry and the clock.
     */
    public String epg_start_text;
    public String current_time_text;
    public String epg_stop_text;
    public ImageView playing_sample_img;
    /**
     * Uptime of the last playChannel call; the "now playing" image stays up until more than 500 ms
     * have passed since it.
     */
    public long playing_sample_time;
    public boolean playing_sample_done;
    public Button search_button;
    public SeekBar progressBar;
    public Button favourite_button;
    public ListView cat_list;
    public ListView chan_list;
    public ChannelListAdapter chan_adapter;
    public TextView ijkVideoView_txt;
    public ImageView channel_full_logo;
    public TextView channel_full_name;
    public View channel_info_layout;
    public SeekBar progressBar2;
    /**
     * Turns the elapsed and total milliseconds of the current programme into the value set on
     * progressBar2.
     */
    public ProgressCalculator mProgressCalculator;
    public TextView channels_category;
    public TextView vod_date_time;
    public RelativeLayout video_view_rl;
    /**
     * True while the surface fills the screen; it changes what list clicks, D-pad keys and Back
     * do, and it blocks category loads.
     */
    public boolean is_fullscreen;
    /**
     * Channel last passed to playChannel with a non-null argument; reloads, favourite labels and
     * the ends of the fullscreen channel range fall back to it.
     */
    public Channel3 current_channel;
    /**
     * Channel under the list selection, set on selection and to the first row after a category
     * loads; the code here only writes it.
     */
    public Channel3 temp_vod;
    public RelativeLayout top_relative_layout;
    /**
     * False until the category list reports its first selection. That first event only sets the
     * flag, so it does not replace the channels loaded by loadDefaultCategory.
     */
    public boolean fresh_load;
    public TextView channels_count;
    /**
     * Size of tv_list after the last category load, shown as the denominator in channels_count.
     */
    public int channel_total;
    public TextView channel_resolution;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    public ImageView sample_img;
    public SurfaceView surfaceView;
    /**
     * Uptime of the last category selection; CategorySelectTask waits until more than 500 ms have
     * passed since it before it loads channels.
     */
    public long sample_time;
    public SurfaceHolder surfaceHolder;
    public boolean sample_done;
    /**
     * Null whenever no player exists; releasePlayer checks it first, so a second call returns at
     * once.
     */
    public LibVLC libVLC;
    /**
     * Category row to load, set by selection or click; row 0 is favourites and row 1 is the recent
     * list.
     */
    public int last_category_position;
    /**
     * Uptime when the fullscreen info panel was last shown or refreshed; InfoHideTask hides the
     * panel 5 s after it.
     */
    public long info_shown_time;
    /**
     * Pixel size given to VLC as its window; updateVideoSize sets it for the windowed box and
     * enterFullscreen sets it to the snapped screen size.
     */
    public int video_width;
    public int video_height;
    public CategoryStore categoryStore;
    /**
     * Set in onDestroy; the clock and EPG tasks check it before posting themselves again, which
     * ends their loops.
     */
    public boolean isDestroyed;
    public UiModeManager uiModeManager;
    public RelativeLayout cat_list_layout;
    public ImageView epg_sample_img;
    public ListView short_epg_list;
    public MediaPlayer mediaPlayer = null;
    /**
     * Visible picture size last reported by VLC through onNewVideoLayout.
     */
    public int visible_width;
    public int visible_height;
    /**
     * key_up and key_down are markers stored in key_pressed to record the last D-pad direction in
     * the channel list; EpgSampleHideTask compares them with equals.
     */
    public String key_up;
    public String key_down;
    public String key_pressed;
    public Runnable epgSampleHideTask;
    public Runnable playingSampleHideTask;
    /**
     * Channels shown by the channel list. chan_adapter is built over this vector, and later code
     * clears and refills it in place before calling notifyDataSetChanged.
     */
    public Vector<Channel3> tv_list;
    /**
     * Full channel set of the current category; the search dialog filters from it into tv_list, so
     * each search starts from the whole category again.
     */
    public Vector<Channel3> tv_list_backup;
    public Handler handler;
    public Runnable reloadChannelTask;
    /**
     * Index in tv_list of the playing channel, -1 before any play; fullscreen Up and Down step
     * from it, and exitFullscreen restores the list selection to it.
     */
    public int current_position;
    /**
     * True while the favourites category is loaded.
     */
    public boolean fav_clicked;
    /**
     * One-based row of the selected channel, shown as the numerator in channels_count.
     */
    public int channel_position;
    public Runnable categorySelectTask;
    public Runnable clockUpdateTask;
    public boolean info_hidden;

    /**
     * Used for full screen video text display hide.
     */
    public Runnable infoHideTask;

    /**
     * Short EPG entries shown by short_epg_list; EpgProgressTask reads only the first entry, as
     * the current programme.
     */
    public Vector<EpgEntry> epgList;
    /**
     * HH:mm formatter used to format the clock and to parse EPG start and stop times, so parsed
     * times share one date and their differences fall within a day.
     */
    public SimpleDateFormat timeFormat;
    public Runnable epgProgressTask;
    /**
     * Created once in the constructor and attached to every new MediaPlayer.
     */
    public PlayerEventListener playerEventListener;

    static {
        new LinkedList<>();
        favouriteStore = null;
        // Default patterns; TIME_PATTERN gives 24-hour text such as 21:05.
        DATE_PATTERN = "yyyy-MM-dd";
        TIME_PATTERN = "HH:mm";
    }

    /**
     * Creates each Runnable once, so the same instances can be posted again and again and removed
     * with removeCallbacks.
     */
    public M3uTvBoxVlcTvPlayerActivity() {
        new Handler();
        visible_width = 0;
        visible_height = 0;
        key_up = "keyUpPress";
        key_down = "keyDownPress";
        key_pressed = "";
        epgSampleHideTask = new EpgSampleHideTask();
        playingSampleHideTask = new SampleHideTask();
        tv_list = new Vector<>();
        tv_list_backup = new Vector<>();
        // Used by playChannel to cancel pending reloadChannelTask posts; the other tasks are
        // posted through new Handlers created on the main thread.
        handler = new Handler();
        reloadChannelTask = new ReloadChannelTask();
        current_position = -1;
        fav_clicked = false;
        channel_position = 0;
        categorySelectTask = new CategorySelectTask();
        clockUpdateTask = new ClockUpdateTask();
        info_hidden = false;
        infoHideTask = new InfoHideTask();
        epgList = new Vector<>();
        new SimpleDateFormat(TIME_PATTERN);
        timeFormat = new SimpleDateFormat(TIME_PATTERN);
        epgProgressTask = new EpgProgressTask();
        playerEventListener = new PlayerEventListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isTablet decides the window flags below, while isTvDevice separately chooses the TV or
        // phone layouts.
        this.isTablet = this.getResources().getBoolean(R.bool.isTablet);

        this.displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        Log.d("M3uClassicVlcLiveTvBoxA", "onCreate 11: " + this.isTablet + " " + this.displayMetrics.densityDpi + " " + this.displayMetrics.density + " " + this.displayMetrics.widthPixels + " " + this.displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);

        //-----------------------------------------------------------------
        if (HomeActivity.isAndroidTv(uiModeManager, this.displayMetrics.densityDpi)) {
            // Both layouts must define every id looked up below, since onCreate finds the same ids
            // in either one.
            this.setContentView(R.layout.activity_m3u_tv_box_vlc_tv_player_tv);
        } else {
            this.setContentView(R.layout.activity_m3u_tv_box_vlc_tv_player);
        }

        // Tablets also hide the action bar and the system UI; both branches keep the screen on and
        // go fullscreen.
        if (this.isTablet) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View view = this.getWindow().getDecorView();
            int uiOptions = 8;
            view.setSystemUiVisibility(uiOptions);

            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            HomeActivity.hideSystemUi(this);

        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            this.top_relative_layout = this.findViewById(R.id.top_relative_layout);
            this.top_relative_layout.setBackgroundColor(this.getColor(R.color.colorSettingBackground));
        } catch (Exception e) {
            this.top_relative_layout.setBackgroundColor(this.getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        //----------------------------------------------------------------
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("M3uClassicVlcLiveTvBoxA", "metrics density: " + metrics.density);

        //-------------------------------------------
        WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        //Find the dimensions of the screen depending upon the device.
        screen_height = windowManager.getDefaultDisplay().getHeight();
        Log.d("M3uClassicVlcLiveTvBoxA", "Height: " + screen_height);

        // Snaps near-standard heights: a reported 1008 becomes 1080 and 736 becomes 720; other
        // values stay as read.
        if (screen_height > 1000 && screen_height < 1400) {
            screen_height = 1080;
        } else if (screen_height > 650 && screen_height < 800) {
            screen_height = 720;
        }

        screen_width = windowManager.getDefaultDisplay().getWidth();
        Log.d("M3uClassicVlcLiveTvBoxA", "Width: " + screen_width);

        // Same snapping for width: 1901 becomes 1920 and 1232 becomes 1280.
        if (screen_width > 1850 && screen_width < 2000) {
            screen_width = 1920;
        } else if (screen_width > 1200 && screen_width < 1350) {
            screen_width = 1280;
        }

        // The short EPG adapter wraps epgList, and the list is not focusable, so D-pad focus stays
        // on the channel lists.
        short_epg_list = this.findViewById(R.id.short_epg);

        ArrayAdapter shortEpgAdapter;
        if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
            shortEpgAdapter = new ShortEpgTvAdapter(epgList, this);
        } else {
            shortEpgAdapter = new ShortEpgAdapter(epgList, this);
        }

        short_epg_list.setAdapter(shortEpgAdapter);
        short_epg_list.setFocusable(false);

        playing_sample_img = findViewById(R.id.playing_sample_img);
        epg_sample_img = findViewById(R.id.epg_sample_img);

        try {

            search_button = findViewById(R.id.search_button);
            favourite_button = findViewById(R.id.favourite_button);

            search_button.setOnClickListener(new SearchButtonClickListener(M3uTvBoxVlcTvPlayerActivity.this));
            search_button.setOnKeyListener(new SearchButtonKeyListener(M3uTvBoxVlcTvPlayerActivity.this));

            if (current_channel != null && favouriteStore != null) {
                Vector<String> favouriteChannels = favouriteStore.getAll();
                Objects.requireNonNull(current_channel);
                if (favouriteChannels.contains("" + AppConfig.serverUrl + current_channel.title)) {
                    favourite_button.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favourite_button.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            favourite_button.setOnClickListener(new FavouriteClickListener(M3uTvBoxVlcTvPlayerActivity.this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView ijkVideoView_channel_program = findViewById(R.id.viewing_channel_program);

        TextView ijkVideoView_channel_description = findViewById(R.id.viewing_channel_desc);
        ijkVideoView_txt = this.findViewById(R.id.viewing_channel_text);
        channels_count = this.findViewById(R.id.channels_count);
        channel_info_layout = this.findViewById(R.id.channel_info_layout);
        channel_full_logo = this.findViewById(R.id.channel_full_logo);
        channel_full_name = this.findViewById(R.id.channel_full_name);
        TextView channel_full_program = this.findViewById(R.id.channel_full_program);
        channels_category = this.findViewById(R.id.channels_category);
        TextView current_program_date_time = this.findViewById(R.id.current_program_date_time);
        TextView others_next_full_program = this.findViewById(R.id.channel_next_full_program);
        TextView next_program_date_time = this.findViewById(R.id.next_program_date_time);
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        //---------------------------------------------------
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        progressBar2.setMax(100);
        //-----------------------------------------------------------------------
        mProgressCalculator = new ProgressCalculator();
        TextView sec_forward = findViewById(R.id.sec_forward);
        //-----------------------------------------------------------------------

        LinearLayout forward_backward_layout = findViewById(R.id.forward_backward_layout);
        // The forward/backward row is hidden, and no method here shows it again.
        forward_backward_layout.setVisibility(View.GONE);

        try {
            //------------------------------------------------------------
            fav_clicked = false;
            // fresh_load starts false, so the first category selection event after setup does not
            // reload channels.
            fresh_load = false;
            // Reuses a store left from an earlier instance, since the field is static.
            if (favouriteStore == null)
                favouriteStore = new FavoritesStore(this);

            categoryStore = new CategoryStore(this);

            // Passes "no" because chan_adapter does not exist yet: loadDefaultCategory creates it
            // further down, and "yes" would call notifyDataSetChanged on it.
            updateFavouriteChNameList("no");
            //---------------------------------------------------------------------
            updateVideoSize();

            //----------------------------------------------------------------
            surfaceView = findViewById(R.id.surface);
            // The holder is only used to keep the screen on once a player attaches; onDestroy
            // drops it.
            surfaceHolder = surfaceView.getHolder();
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            // A tap on the video toggles between the windowed box and fullscreen.
            surfaceView.setOnClickListener(view -> {
                if (!is_fullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            });

            cat_list = findViewById(R.id.cat_list);
            chan_list = findViewById(R.id.chan_list);
            cat_list_layout = findViewById(R.id.cat_list_layout);
            sample_img = findViewById(R.id.sample_img);
            channel_resolution = findViewById(R.id.channel_resolution);

            video_view_rl = findViewById(R.id.video_view_rl);

            try {
                // The clock shows HH:mm at once, and ClockUpdateTask refreshes it every 20 s until
                // the activity is destroyed.
                vod_date_time = findViewById(R.id.vod_date_time);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String system_date_time = format.format(c.getTime());
                vod_date_time.setText(system_date_time);

                Handler handlerTimer = new Handler();
                handlerTimer.postDelayed(clockUpdateTask, 20 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new SimpleDateFormat(DATE_PATTERN);
            new SimpleDateFormat(TIME_PATTERN);

            // These zone APIs need API 26; on older devices timeZoneId and mDeviceZoneId stay
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                timeZoneId = ZoneId.of(AppConfig.timeZoneId);
                mDeviceZoneId = ZoneId.of(TimeZone.getDefault().getID());
                DateTimeFormatter.ofPattern(TIME_PATTERN);
                DateTimeFormatter.ofPattern(DATE_PATTERN);
                Log.d("M3uClassicVlcLiveTvBoxA", "onCreate: " + AppConfig.timeZoneId + " " + timeZoneId + " " + mDeviceZoneId);

            }

            // Left or Right in the category list hides the panel and moves focus to the first
            // channel.
            cat_list.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            // On Right, the search and favourite buttons stop taking focus for 500
                            // ms, so the focus move cannot land on them.
                            search_button.setFocusable(false);
                            favourite_button.setFocusable(false);
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    search_button.setFocusable(true);
                                    favourite_button.setFocusable(true);
                                }
                            };
                            int delay = 500; // Delay time in milliseconds
                            handler.postDelayed(runnable, delay);

                            Log.d("M3uClassicVlcLiveTvBoxA", "onKey: calls");
                            chan_list.setSelection(0);
                            chan_list.requestFocus();
                            cat_list_layout.setVisibility(View.GONE);

                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                            cat_list_layout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {

                            Log.d("M3uClassicVlcLiveTvBoxA", "onKey: calls");
                            chan_list.setSelection(0);
                            chan_list.requestFocus();
                            cat_list_layout.setVisibility(View.GONE);

                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);

                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                            cat_list_layout.startAnimation(animation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returns false, so the list's own key handling still runs after the panel
                    // work.
                    return false;
                }
            });

            // In the channel list, Left toggles the category panel while windowed, and Up or Down
            // show the EPG overlay while the selection changes.
            chan_list.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            // Fullscreen ignores Left, so the panel never opens over the video.
                            if (is_fullscreen) {
                                return false;
                            }

                            //---------------------------------------------------------------
                            if (cat_list_layout.getVisibility() == View.VISIBLE) {

                                cat_list_layout.setVisibility(View.GONE);

                                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                                cat_list_layout.startAnimation(animation);

                            } else {

                                cat_list_layout.setVisibility(View.VISIBLE);

                                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
                                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

                                cat_list_layout.startAnimation(animation);
                                cat_list.requestFocus();
                            }
                            //------------------------------------------------------------------------
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {

                        try {
                            // Remembers the direction for EpgSampleHideTask. A visible overlay
                            // only gets its timestamp refreshed; a hidden one starts a new 100 ms
                            // polling chain.
                            key_pressed = key_down;
                            if (epg_sample_img.getVisibility() == View.VISIBLE) {
                                epg_sample_time = SystemClock.uptimeMillis();
                            } else {
                                epg_sample_done = false;
                                Handler handler = new Handler();
                                handler.postDelayed(epgSampleHideTask, 100);
                                epg_sample_time = SystemClock.uptimeMillis();
                                epg_sample_img.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            key_pressed = key_up;
                            if (epg_sample_img.getVisibility() == View.VISIBLE) {
                                epg_sample_time = SystemClock.uptimeMillis();
                            } else {
                                epg_sample_done = false;
                                Handler handler = new Handler();
                                handler.postDelayed(epgSampleHideTask, 100);
                                epg_sample_time = SystemClock.uptimeMillis();
                                epg_sample_img.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            // Both lists are emptied before loadDefaultCategory refills them.
            tv_list.clear();
            tv_list_backup.clear();

            // TV devices get the TV row layout; both adapters read the category list from
            // AppCache.
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                cat_list.setAdapter(new CategoryCountTvAdapter(M3uTvBoxVlcTvPlayerActivity.this, AppCache.getCategories()));
            } else {
                cat_list.setAdapter(new CategoryCountAdapter(M3uTvBoxVlcTvPlayerActivity.this, AppCache.getCategories()));
            }

            Log.d("M3uClassicVlcLiveTvBoxA", "Fresh Load: 5");
            // Plays the first channel of channel group 0 before the user picks any category.
            loadDefaultCategory();

            // First EPG progress update after 3 s; the task then repeats every 8 s.
            new Handler().postDelayed(epgProgressTask, 3000);

            cat_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Log.d("M3uClassicVlcLiveTvBoxA", "onItemSelected: catlist...");

                        TextView cat_name_txt = (TextView) view.findViewById(R.id.cat_name);
                        if (cat_name_txt != null) {
                            if (channels_category != null) {
                                // Row 0 is always labelled Favourite; other rows take their text
                                // from their cat_name view.
                                channels_category.setText((position == 0) ? "Favourite" : "" + cat_name_txt.getText().toString());
                            }
                        }

                        // Rapid scrolling through categories is debounced. Each selection stamps
                        // sample_time, and one CategorySelectTask chain polls every 100 ms until
                        // more than 500 ms pass with no new selection. Example: selections at 0 ms
                        // and 300 ms cause one load, at the poll near 900 ms.
                        if (fresh_load) {
                            last_category_position = position;
                            if (sample_img.getVisibility() == View.VISIBLE) {
                                sample_time = SystemClock.uptimeMillis();
                            } else {
                                sample_done = false;
                                Handler handler = new Handler();
                                handler.postDelayed(categorySelectTask, 100);
                                sample_time = SystemClock.uptimeMillis();
                                sample_img.setVisibility(View.VISIBLE);
                            }
                        }
                        fresh_load = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            chan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // A click while fullscreen only leaves fullscreen; the item is not played.
                        if (is_fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        // A click on the current channel goes fullscreen if the player is
                        // playing, resumes playback otherwise, and plays the channel again once
                        // releasePlayer has dropped the player; another row is played.
                        if (tv_list.get(position) != null && current_channel != null && tv_list.get(position).title.equals(current_channel.title)) {

                            if (mediaPlayer == null) {
                                playChannel(current_channel);
                            } else if (mediaPlayer.isPlaying()) {
                                enterFullscreen();
                            } else {
                                mediaPlayer.play();
                            }
                            return;
                        }

                        Log.d("Morven", "ijkVideoView Starts ");

                        // Stores the row before playChannel, which shows current_position + 1 as
                        // the channel number.
                        current_position = position;
                        Channel3 snd = tv_list.get(position);

                        playChannel(snd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A selection only updates the counter and temp_vod; playback changes only on a click.
            chan_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Channel3 tv = tv_list.get(position);
                        temp_vod = tv;

                        // to set total channel count n position
                        try {
                            // The counter is one-based: row 0 of 12 shows "(1 / 12)".
                            channel_position = position + 1;

                            if (channels_count != null) {
                                channels_count.setText("(" + channel_position + " / " + channel_total + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Objects.requireNonNull(tv);
                        ijkVideoView_txt.setText(tv.title);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Long clicks are consumed, so they do not also trigger the click handler.
            chan_list.setOnItemLongClickListener(new ConsumeLongClickListener());

            //-----------------------------
            cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Loads the clicked category at once, without the debounce used for selection;
                    // clicks are ignored while fullscreen.
                    try {
                        if (is_fullscreen) {
                            return;
                        }
                        last_category_position = position;
                        tv_list.clear();
                        tv_list_backup.clear();

                        // Favourites are store entries that start with AppConfig.serverUrl.
                        // The rest of each entry is the key into Channel3.channelMap, and entries
                        // with no mapped channel are skipped.
                        if (position == 0) {
                            AppCache.favouriteNames.clear();
                            fav_clicked = true;

                            for (String s : favouriteStore.getAll()) {

                                try {
                                    if (s.startsWith(AppConfig.serverUrl)) {
                                        if (Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())) != null) {
                                            tv_list.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                            tv_list_backup.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));

                                            Objects.requireNonNull((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                            // One entry per resolved favourite, so
                                            // AppCache.favouriteNames.size() counts the favourites
                                            // shown.
                                            AppCache.favouriteNames.add(Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())).title);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            chan_adapter.notifyDataSetChanged();
                            chan_list.invalidate();
                        } else if (position == 1) {
                            // The recent list is read from categoryStore in the same
                            // prefix-and-key form.
                            fav_clicked = false;

                            //-------------------------------------------------------------------------------
                            Vector<String> storedChannels = categoryStore.getAll();
                            // Walks the store from its last entry to its first, so the list shows
                            // entries in reverse stored order.
                            for (int i = (storedChannels.size() - 1); i >= 0; i--) {

                                String s = storedChannels.get(i);

                                if (s.startsWith(AppConfig.serverUrl)) {
                                    if (Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())) != null) {
                                        tv_list.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                        tv_list_backup.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }
                            //------------------------------------------------------------------------------

                            chan_adapter.notifyDataSetChanged();
                            chan_list.invalidate();
                        } else {
                            fav_clicked = false;

                            Log.d("M3uClassicVlcLiveTvBoxA", "run: else called...");
                            tv_list.addAll(AppCache.channelGroups.get(position - 2).channels);
                            tv_list_backup.addAll(AppCache.channelGroups.get(position - 2).channels);
                            chan_adapter.notifyDataSetChanged();
                        }
                        // After any category load, the selection returns to the top, temp_vod
                        // becomes the first channel and the counter total is updated;
                        // channel_position keeps its last value until the next selection.
                        chan_list.setSelection(0);
                        try {
                            if (!tv_list.isEmpty()) {
                                temp_vod = tv_list.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            channel_total = tv_list.size();
                            if (channels_count != null) {
                                channels_count.setText("(" + channel_position + " / " + channel_total + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * Computes the windowed video box in pixels from fixed dp sizes: 515 by 290 dp on TV devices,
     * 622 by 350 dp elsewhere. At density 2.0 a TV gets 1030 by 580.
     */
    public final void updateVideoSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);


            uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);

            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                video_width = ((int) (515 * metrics.density));
                //  height
                video_height = ((int) (290 * metrics.density));
            } else {

                video_width = ((int) (622 * metrics.density));
                //  height
                video_height = ((int) (350 * metrics.density));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void exitFullscreen() {
        try {
            // Checks the upper bound before restoring the list selection to the playing row.
            if (current_position < tv_list.size()) {
                chan_list.setSelection(current_position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UiModeManager uiMode = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
        // Resizes the surface and its container back to the same dp box that updateVideoSize
        // computes, and hides the info panel.
        if (HomeActivity.isAndroidTv(uiMode, this.displayMetrics.densityDpi)) {

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.surfaceView.getLayoutParams();
            layoutParams.width = (int) (515 * metrics.density);
            layoutParams.height = (int) (290 * metrics.density);

            channel_info_layout.setVisibility(View.GONE);

            this.surfaceView.setLayoutParams(layoutParams);

            this.surfaceView.clearFocus();
            this.surfaceView.setFocusable(false);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) video_view_rl.getLayoutParams();

            layoutParams1.width = (int) (515 * displayMetrics.density);
            layoutParams1.height = (int) (290 * displayMetrics.density);

            video_view_rl.setLayoutParams(layoutParams1);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.surfaceView.getLayoutParams();
            layoutParams.width = (int) (622 * metrics.density);
            layoutParams.height = (int) (350 * metrics.density);

            channel_info_layout.setVisibility(View.GONE);

            this.surfaceView.setLayoutParams(layoutParams);

            this.surfaceView.clearFocus();
            this.surfaceView.setFocusable(false);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) video_view_rl.getLayoutParams();

            layoutParams1.width = (int) (622 * displayMetrics.density);
            layoutParams1.height = (int) (350 * displayMetrics.density);

            video_view_rl.setLayoutParams(layoutParams1);
        }
        // The lists take focus again, the channel list gets it, and VLC receives the windowed
        // size.
        cat_list.setFocusable(true);
        chan_list.setFocusable(true);
        is_fullscreen = false;
        chan_list.requestFocus();
        updateVideoSize();
        // mediaPlayer is null until the next StreamResolveTask has run its UI-thread part, which
        // gives the new player this size.
        if (mediaPlayer != null) {
            IVLCVout mIVLCVout = mediaPlayer.getVLCVout();
            mIVLCVout.setWindowSize(video_width, video_height);
        }
        HomeActivity.hideSystemUi(M3uTvBoxVlcTvPlayerActivity.this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("M3uClassicVlcLiveTvBoxA", "onActivityResult req=" + requestCode + ", res=" + resultCode);

        // Request code 12219 replays the current channel when that activity returns.
        if (requestCode == 12219) {
            playChannel(this.current_channel);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleContextWrapper before the activity uses it for
        // resources.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    public final void enterFullscreen() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Stretches the surface and its container to the parent and moves focus to the surface.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;

        this.surfaceView.setLayoutParams(layoutParams);

        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) video_view_rl.getLayoutParams();

        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.alignWithParent = true;
        layoutParams1.leftMargin = 0;
        layoutParams1.topMargin = 0;
        layoutParams1.rightMargin = 0;

        video_view_rl.setLayoutParams(layoutParams1);

        // The lists stop taking focus, so D-pad keys go past the surface to onKeyDown, where Up
        // and Down change the channel.
        cat_list.setFocusable(false);
        chan_list.setFocusable(false);

        is_fullscreen = true;

        //----------------------------------------------
        try {
            // VLC's window size becomes the snapped screen size, for example 1920 by 1080, not the
            // surface's measured size.
            video_width = screen_width;
            video_height = screen_height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            IVLCVout mIVLCVout = mediaPlayer.getVLCVout();
            mIVLCVout.setWindowSize(video_width, video_height);
        }
        //----------------------------------------------

        if (channel_info_layout.getVisibility() == View.VISIBLE) {
            info_shown_time = SystemClock.uptimeMillis();
        } else {
            // Shows the channel info panel and starts one InfoHideTask chain. If the panel is
            // already visible, only its timestamp is refreshed, so it stays up 5 s from the last
            // change.
            info_hidden = false;
            Handler handler = new Handler();
            handler.postDelayed(infoHideTask, 1000);
            info_shown_time = SystemClock.uptimeMillis();
            channel_info_layout.setVisibility(View.VISIBLE);
        }
        // Hides the system bars again after the layout change.
        HomeActivity.hideSystemUi(M3uTvBoxVlcTvPlayerActivity.this);
    }

    /**
     * Shows the category panel with row 2 selected and loads channel group 0 into both lists.
     */
    public final void loadDefaultCategory() {
        try {
            tv_list.clear();
            tv_list_backup.clear();
            cat_list_layout.setVisibility(View.VISIBLE);
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

            cat_list_layout.startAnimation(animation);
            cat_list.requestFocus();
            // Row 2 is the first group row, after favourites (0) and recent (1).
            cat_list.setSelection(2);
            ChannelGroup snd = AppCache.channelGroups.get(0);
            tv_list.addAll(snd.channels);
            tv_list_backup.addAll(snd.channels);
            channel_total = snd.channels.size();
            UiModeManager uiMode = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
            if (HomeActivity.isAndroidTv(uiMode, this.displayMetrics.densityDpi)) {
                // The adapter is built over tv_list with a TV or phone row layout.
                chan_adapter = new ChannelListAdapter(this, R.layout.text_item_androidtv, tv_list);
            } else {
                chan_adapter = new ChannelListAdapter(this, R.layout.text_item7, tv_list);
            }
            chan_adapter.notifyDataSetChanged();
            chan_list.setAdapter(chan_adapter);
            Vector<Channel3> channels = snd.channels;
            // A null or empty first group leaves the list empty and plays nothing.
            if (channels == null || channels.isEmpty()) {
                return;
            }
            current_position = 0;
            playChannel(snd.channels.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playChannel(Channel3 channel) {
        // A null channel is ignored.
        if (channel != null) {
            if (this.progressBar2 != null) {
                this.progressBar2.setProgress(0);
            }
            // Display number for the name label: current_position + 1, so row 4 shows "5. ".
            int channelNumber = this.current_position + 1;

            // Drops any queued reloadChannelTask, so an older reload cannot replace this channel
            // later.
            this.handler.removeCallbacks(this.reloadChannelTask);

            // The stream lookup does network I/O, which Android does not allow on the main thread;
            // the task runs it on a new thread and posts the player setup back with runOnUiThread.
            current_channel = channel;
            Thread thread = new Thread(new StreamResolveTask(M3uTvBoxVlcTvPlayerActivity.this));
            thread.start();

            Log.d("Morven", "ijkVideoView Actually Starts ");

            try {
                // Same debounce as the other overlays: rapid channel changes keep the "now
                // playing" image up, and it hides once more than 500 ms pass after the last call.
                if (playing_sample_img.getVisibility() == View.VISIBLE) {
                    this.playing_sample_time = SystemClock.uptimeMillis();
                } else {
                    this.playing_sample_done = false;
                    Handler handler = new Handler();
                    handler.postDelayed(playingSampleHideTask, 100);
                    this.playing_sample_time = SystemClock.uptimeMillis();
                    playing_sample_img.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Records the channel in the recent list.
                saveRecentChannel("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (current_channel != null && favouriteStore != null) {
                    Vector<String> favouriteChannels = favouriteStore.getAll();
                    Objects.requireNonNull(current_channel);
                    if (favouriteChannels.contains("" + AppConfig.serverUrl + current_channel.title)) {
                        favourite_button.setText(getResources().getString(R.string.remove_from_favourites));
                    } else {
                        favourite_button.setText(getResources().getString(R.string.add_to_favourite));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            channel_full_name.setText(channelNumber + ". " + channel.title);

            try {
                Glide.with(this).load(R.drawable.placefinal2).into(channel_full_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Morven", "at the end of play LiveChannels ");
        }
    }

    public final void saveRecentChannel(String msg) {
        try {
            // Adds the entry only when categoryStore does not already hold it, so repeated plays
            // add no duplicates; msg is not read.
            if (categoryStore != null && !categoryStore.getAll().contains(AppConfig.serverUrl + current_channel.title)) {
                categoryStore.add(AppConfig.serverUrl + current_channel.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final void updateFavouriteChNameList(String msg) {
        try {

            if (favouriteStore != null) {
                // Rebuilds AppCache.favouriteNames from the store, using the same prefix-and-map
                // rule as the favourites category.
                AppCache.favouriteNames.clear();

                Log.d("M3uClassicVlcLiveTvBoxA", "updateFavouriteChNameList: clear...");
                Vector<String> favouriteChannels = favouriteStore.getAll();
                for (String s : favouriteChannels) {

                    try {
                        if (s.startsWith(AppConfig.serverUrl)) {
                            if (Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())) != null) {
                                Objects.requireNonNull((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                AppCache.favouriteNames.add(Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())).title);
                                Log.d("M3uClassicVlcLiveTvBoxA", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // "yes", in any case, also redraws the channel list; callers must pass something else
            // before chan_adapter exists.
            if (msg.equalsIgnoreCase("yes")) {
                Log.d("M3uClassicVlcLiveTvBoxA", "updateFavouriteChIdsList: called... " + AppCache.favouriteNames.size());
                chan_adapter.notifyDataSetChanged();
                chan_list.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the EPG overlay once no channel key was pressed for 500 ms.
     */
    private final class EpgSampleHideTask implements Runnable {
        @Override
        public void run() {
            try {
                // Runs every 100 ms while the overlay is up and hides it once more than 500 ms
                // have passed since the last Up or Down.
                if (SystemClock.uptimeMillis() - epg_sample_time > 500L) {
                    epg_sample_done = true;
                    epg_sample_img.setVisibility(View.GONE);
                    try {
                        if (key_pressed.equals(key_down)) {
                            if (chan_list != null) {
                                chan_list.getSelectedItemPosition();
                                if (tv_list == null || tv_list.isEmpty()) {
                                    return;
                                }
                                tv_list.size();
                            }
                        } else if (chan_list != null) {
                            chan_list.getSelectedItemPosition();
                            if (tv_list == null) {
                                return;
                            }
                            tv_list.isEmpty();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!epg_sample_done) {
                    // Not yet quiet for 500 ms, so it polls again in 100 ms.
                    new Handler().postDelayed(epgSampleHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the "now playing" overlay 500 ms after the last channel change.
     */
    private final class SampleHideTask implements Runnable {
        @Override
        public void run() {
            try {
                // Same rule of 500 ms quiet with 100 ms polling, for the "now playing" image.
                if (SystemClock.uptimeMillis() - playing_sample_time > 500L) {
                    playing_sample_done = true;
                    playing_sample_img.setVisibility(View.GONE);
                } else if (!playing_sample_done) {
                    new Handler().postDelayed(playingSampleHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class ReloadChannelTask implements Runnable {
        @Override
        public void run() {
            // Replays current_channel; playChannel removes any queued copy of this task from
            // handler before each play.
            playChannel(current_channel);
        }
    }

    /**
     * Loads the channels of the selected category once the selection rested for 500 ms.
     */
    private final class CategorySelectTask implements Runnable {
        @Override
        public void run() {
            try {
                // Loads once the category selection has been quiet for more than 500 ms; otherwise
                // the task reposts itself every 100 ms.
                if (SystemClock.uptimeMillis() - sample_time > 500L) {
                    sample_done = true;
                    sample_img.setVisibility(View.GONE);
                    try {
                        // Category loads are skipped while fullscreen, so the list behind the
                        // video is not changed.
                        if (is_fullscreen) {
                            return;
                        }
                        tv_list.clear();
                        tv_list_backup.clear();

                        // Rows 0 and 1 load favourites and the recent list exactly as the category
                        // click handler does.
                        if (last_category_position == 0) {
                            AppCache.favouriteNames.clear();
                            fav_clicked = true;

                            for (String s : favouriteStore.getAll()) {
                                try {
                                    if (s.startsWith(AppConfig.serverUrl)) {
                                        if (Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())) != null) {
                                            tv_list.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                            tv_list_backup.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));

                                            Objects.requireNonNull((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                            AppCache.favouriteNames.add(Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())).title);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            chan_adapter.notifyDataSetChanged();
                            chan_list.invalidate();
                        } else if (last_category_position == 1) {
                            fav_clicked = false;

                            Vector<String> storedChannels = categoryStore.getAll();
                            // Reverse walk, as in the click handler.
                            for (int i = (storedChannels.size() - 1); i >= 0; i--) {

                                String s = storedChannels.get(i);

                                if (s.startsWith(AppConfig.serverUrl)) {
                                    if (Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())) != null) {
                                        tv_list.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                        tv_list_backup.add((Channel3) Channel3.channelMap.get(s.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }

                            chan_adapter.notifyDataSetChanged();
                            chan_list.invalidate();
                        } else {
                            fav_clicked = false;

                            Log.d("M3uClassicVlcLiveTvBoxA", "run: else called...");
                            tv_list.addAll(AppCache.channelGroups.get(last_category_position - 2).channels);
                            tv_list_backup.addAll(AppCache.channelGroups.get(last_category_position - 2).channels);
                            chan_adapter.notifyDataSetChanged();
                        }
                        // Resets the selection, temp_vod and the counter total after the load.
                        chan_list.setSelection(0);
                        try {
                            if (!tv_list.isEmpty()) {
                                temp_vod = tv_list.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            channel_total = tv_list.size();
                            if (channels_count != null) {
                                channels_count.setText("(" + channel_position + " / " + channel_total + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!sample_done) {
                    new Handler().postDelayed(categorySelectTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the HH:mm clock and reposts itself every 20 s.
     */
    private final class ClockUpdateTask implements Runnable {
        @Override
        public void run() {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String system_date_time = format.format(c.getTime());
                if (vod_date_time != null) {
                    vod_date_time.setText(system_date_time);
                }
                // Once onDestroy sets isDestroyed, the next run posts nothing and the loop ends.
                if (!isDestroyed) {
                    new Handler().postDelayed(clockUpdateTask, 20 * 1000);
                }
            } catch (Exception e) {
                Log.d("Morven", "Exception in setTime");
            }
        }
    }

    private final class InfoHideTask implements Runnable {
        @Override
        public void run() {
            try {
                // Hides the info panel 5 s after it was last shown, checking once a second;
                // info_hidden ends the chain.
                if (SystemClock.uptimeMillis() - info_shown_time > 5000L) {
                    info_hidden = true;
                    if (channel_info_layout != null) {
                        channel_info_layout.setVisibility(View.GONE);
                    }
                } else if (!info_hidden) {
                    new Handler().postDelayed(infoHideTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the progress of the current programme from the short EPG every 8 seconds.
     */
    private final class EpgProgressTask implements Runnable {
        @Override
        public void run() {
            try {
                // Needs a current channel and at least one EPG entry; the first entry is taken as
                // the programme on air.
                if (current_channel != null) {
                    Vector<EpgEntry> entries = epgList;
                    if (entries != null && !entries.isEmpty()) {
                        Calendar now = Calendar.getInstance();
                        if (epgList.get(0).endTime.equalsIgnoreCase(timeFormat.format(now.getTime()))) {
                            Log.d("M3uClassicVlcLiveTvBoxA", "run: update please...");
                        }
                        if (!epgList.isEmpty()) {
                            // Start and stop come from the entry and the current time from the
                            // clock, all as HH:mm text, which is parsed back into Dates on the
                            // same base date.
                            epg_start_text = String.valueOf(epgList.get(0).startTime);
                            current_time_text = timeFormat.format(now.getTime());
                            epg_stop_text = String.valueOf(epgList.get(0).endTime);
                            Date startDate = timeFormat.parse(epg_start_text);
                            Date currentDate = timeFormat.parse(current_time_text);
                            Date stopDate = timeFormat.parse(epg_stop_text);
                            int progress;
                            // This first branch is taken unless the start text carries PM and the
                            // current time text carries AM.
                            if (!epg_start_text.contains("PM") && !epg_start_text.contains("pm")
                                    || !current_time_text.contains("AM") && !current_time_text.contains("am")) {
                                // Elapsed time and duration are split into hours, minutes and
                                // seconds and rebuilt as whole seconds, which drops leftover
                                // milliseconds. Example: start 10:00, now 10:45, stop 11:30 gives
                                // elapsedMillis 2700000 and durationMillis 5400000.
                                long elapsed = currentDate.getTime() - startDate.getTime();
                                int elapsedHours = (int) (elapsed / 3600000L);
                                int elapsedMinutes = (int) (elapsed / 60000L) % 60;
                                long elapsedSeconds = (int) (elapsed / 1000L) % 60;
                                long elapsedTotalSeconds = TimeUnit.HOURS.toSeconds(elapsedHours) + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSeconds;
                                long duration = stopDate.getTime() - startDate.getTime();
                                int durationHours = (int) (duration / 3600000L);
                                int durationMinutes = (int) (duration / 60000L) % 60;
                                long durationSeconds = (int) (duration / 1000L) % 60;
                                long durationMillis = (TimeUnit.HOURS.toSeconds(durationHours) + TimeUnit.MINUTES.toSeconds(durationMinutes) + durationSeconds) * 1000L;
                                long elapsedMillis = elapsedTotalSeconds * 1000L;
                                // A negative duration means the stop time falls after midnight.
                                // Example: start 23:00, now 23:30, stop 01:00 gives durationMillis
                                // -79200000. The lenient formatter then parses 24:00 as the next
                                // midnight, so untilMidnight is 3600000, wrappedDuration is
                                // 7200000 and elapsedMillis is 1800000.
                                if (durationMillis < 0L) {
                                    // the programme ends after midnight
                                    Date dayEnd = timeFormat.parse("24:00");
                                    Date dayStart = timeFormat.parse("00:00");
                                    long untilMidnight = dayEnd.getTime() - startDate.getTime();
                                    long wrappedDuration = stopDate.getTime() - dayStart.getTime() + untilMidnight;
                                    // Once now is past midnight too, a day is added to the elapsed
                                    // time: start 23:30 and now 00:15 give 45 min.
                                    if (elapsedMillis < 0L) {
                                        elapsedMillis += 86400000L;
                                    }
                                    progress = mProgressCalculator.calculate(elapsedMillis, wrappedDuration);
                                } else {
                                    progress = mProgressCalculator.calculate(elapsedMillis, durationMillis);
                                }
                            } else {
                                long elapsed = startDate.getTime() - currentDate.getTime();
                                int elapsedHours = (int) (elapsed / 3600000L);
                                int elapsedMinutes = (int) (elapsed / 60000L) % 60;
                                long elapsedSeconds = (int) (elapsed / 1000L) % 60;
                                long elapsedTotalSeconds = 86400L - (TimeUnit.HOURS.toSeconds(elapsedHours) + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSeconds);
                                long duration = stopDate.getTime() - startDate.getTime();
                                int durationHours = (int) (duration / 3600000L);
                                int durationMinutes = (int) (duration / 60000L) % 60;
                                long durationSeconds = (int) (duration / 1000L) % 60;
                                long durationMillis = (86400L - (TimeUnit.HOURS.toSeconds(durationHours) + TimeUnit.MINUTES.toSeconds(durationMinutes) + durationSeconds)) * 1000L;
                                progress = mProgressCalculator.calculate(elapsedTotalSeconds * 1000L, durationMillis);
                            }
                            // progressBar2 has a maximum of 100, set in onCreate.
                            progressBar2.setProgress(progress);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The repost sits outside the try, so a parse failure skips one update without ending
            // the 8 s loop.
            if (!isDestroyed) {
                new Handler().postDelayed(epgProgressTask, 8000L);
            }
        }
    }

    /**
     * Resolves the stream address off the main thread, then on the UI thread replaces the player
     * with a new LibVLC and MediaPlayer that play that address.
     */
    public final class StreamResolveTask implements Runnable {

        public M3uTvBoxVlcTvPlayerActivity activity;

        public StreamResolveTask(M3uTvBoxVlcTvPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Keeps this starting value when opening or reading the connection throws, since the
            // catch only logs.
            String resolvedURL = current_channel.url;
            try {
                URL url = new URL(resolvedURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "cardimumtea");
                // Redirects are not followed, so a 301, 302 or 303 response arrives here and its
                // Location header becomes the address.
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                connection.setReadTimeout(5000);
                int responseCode = connection.getResponseCode();
                Log.v("M3uClassicVlcLiveTvBoxA", " - Status: " + responseCode);
                String location;
                // Only the three redirect codes take an address from the response; 200 and every
                // other code keep the channel's own URL.
                if (responseCode != 200) {
                    switch (responseCode) {
                        case 301:
                        case 302:
                        case 303:
                            location = connection.getHeaderField("Location");
                            // A host-relative Location such as /live/1 gets the request's protocol
                            // and host put in front of it.
                            if (location.startsWith("/")) {
                                location = url.getProtocol() + "://" + url.getHost() + location;
                            }
                            break;
                        default:
                            Log.d("M3uClassicVlcLiveTvBoxA", "- default call...");
                            location = resolvedURL;
                            break;
                    }
                } else {
                    location = resolvedURL;
                }
                // The connection is closed before the address is handed to the UI thread.
                connection.disconnect();
                resolvedURL = location;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String liveTvUrl = resolvedURL;
            // The player objects work with the surface, so they are built on the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveTvUrl != null) {
                        // The old LibVLC is released first, so only one player drives the surface.
                        releasePlayer();
                        ArrayList<String> options = new ArrayList<>();
                        // The options select OpenSL ES audio output, audio time-stretching,
                        // verbose logging and the android-display video output.
                        options.add("--aout=opensles");
                        options.add("--audio-time-stretch"); // time stretching
                        options.add("-vvv"); // verbosity
                        options.add("--vout=android-display");

                        // A fresh LibVLC for each play; releasePlayer frees it on the next play,
                        // on pause, on destroy or when the stream ends.
                        libVLC = new LibVLC(M3uTvBoxVlcTvPlayerActivity.this, options);
                        surfaceHolder.setKeepScreenOn(true);
                        // Both calls set the user agent that LibVLC sends, and the strings are
                        // used exactly as given.
                        libVLC.setUserAgent("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
                        libVLC.setUserAgent("X-User-Agent", "Model: MAG250; Link: Ethernet");

                        // The new player gets the shared event listener, a 16:9 aspect ratio and
                        // this activity's surface.
                        mediaPlayer = new MediaPlayer(libVLC);
                        mediaPlayer.setEventListener(playerEventListener);
                        mediaPlayer.setAspectRatio("16:9");
                        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
                        // attachViews comes last, after the view, the window size and the callback
                        // are set.
                        vlcVout.setVideoView(surfaceView);
                        vlcVout.setWindowSize(video_width, video_height);
                        vlcVout.addCallback(M3uTvBoxVlcTvPlayerActivity.this);
                        vlcVout.attachViews(M3uTvBoxVlcTvPlayerActivity.this);

                        // The player keeps its own reference to the media after setMedia, so the
                        // local one is released before play.
                        Media m = new Media(libVLC, Uri.parse(liveTvUrl));
                        mediaPlayer.setMedia(m);
                        m.release();
                        mediaPlayer.play();
                    }
                }
            });
        }
    }


    //---------------------------------

    // VLC code start
    public final void releasePlayer() {
        // Does nothing when no LibVLC exists, so onPause followed by onDestroy releases the player
        // only once.
        if (libVLC == null)
            return;
        // The order matters: stop playback, unhook the callback and views from the surface, free
        // the player, then free LibVLC, nulling both so later calls return early.
        mediaPlayer.stop();
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.removeCallback(this);
        vlcVout.detachViews();
        mediaPlayer.release();
        mediaPlayer = null;
        libVLC.release();
        libVLC = null;
    }

    @Override
    public final void onDestroy() {
        surfaceHolder = null;

        // Setting isDestroyed lets pending clock and EPG runs finish without posting again.
        this.isDestroyed = true;
        releasePlayer();
        super.onDestroy();
    }

    /**
     * VLC calls this when the decoded picture layout changes; the visible size is shown as, for
     * example, "1920 x 1080", or left blank while either side is 0.
     */
    @Override
    public final void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        try {
            if (this.channel_resolution != null) {
                visible_width = visibleWidth;
                visible_height = visibleHeight;
                Log.d(LOG_TAG, "onNewVideoLayout: " + visible_width + " " + visible_height);
                channel_resolution.setText((visible_width != 0 && visible_height != 0) ? (visible_width + " x " + visible_height) : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        // The player is torn down whenever the activity pauses; onRestart, or onActivityResult for
        // code 12219, plays the channel again.
        super.onPause();
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        playChannel(current_channel);
    }


    /**
     * The surface lifecycle callbacks need no action here.
     */
    @Override
    public final void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * Routes player events to the activity, which it holds through a WeakReference.
     */
    public final class PlayerEventListener implements MediaPlayer.EventListener {
        public WeakReference<M3uTvBoxVlcTvPlayerActivity> activityRef;

        public PlayerEventListener(M3uTvBoxVlcTvPlayerActivity liveTvVlcActivity) {
            activityRef = new WeakReference<>(liveTvVlcActivity);
        }

        @Override
        public final void onEvent(MediaPlayer.Event event) {
            M3uTvBoxVlcTvPlayerActivity tvVlcActivity = activityRef.get();

            switch (event.type) {
                // End of stream frees the player, and nothing here restarts it on its own.
                case MediaPlayer.Event.EndReached:
                    tvVlcActivity.releasePlayer();
                    break;
                case MediaPlayer.Event.Playing:
                    try {
                        // Playing shows the current video track size, for example "1280 x 720", or
                        // clears the label when there is no video track yet.
                        IMedia.VideoTrack currentVideoTrack = mediaPlayer.getCurrentVideoTrack();
                        if (currentVideoTrack != null) {
                            int videoWidth = currentVideoTrack.width;
                            int videoHeight = currentVideoTrack.height;
                            Log.d(LOG_TAG, "ssf: sdfa" + currentVideoTrack.width);
                            channel_resolution.setText(videoWidth + " x " + videoHeight);
                        } else {
                            channel_resolution.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Playback errors only show a toast; the failed player stays until the next
                // release.
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(tvVlcActivity, M3uTvBoxVlcTvPlayerActivity.this.getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    //--------------------

    public final void showSearchDialog() {
        // Opens a search dialog that filters tv_list from tv_list_backup.
        try {
            Dialog dialog = new Dialog(M3uTvBoxVlcTvPlayerActivity.this);
            // Inflate dialog's layout
            View inflatedLayout;

            // TV devices get their own dialog layout, which must use the same ids.
            if (HomeActivity.isAndroidTv(uiModeManager, this.displayMetrics.densityDpi)) {
                inflatedLayout = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                inflatedLayout = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText searchInput = inflatedLayout.findViewById(R.id.search_et);

            Button okButton = inflatedLayout.findViewById(R.id.search_ok_button);
            Button cancelButton = inflatedLayout.findViewById(R.id.search_cancel_button);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(inflatedLayout);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchInput != null && app.util.TextHelpers.isBlank(searchInput)) {
                        Toast.makeText(M3uTvBoxVlcTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes before the filtering runs.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String txt = searchInput.getText().toString();
                        try {
                            // Blank input leaves the current list untouched; otherwise tv_list is
                            // rebuilt from the whole category in tv_list_backup and the adapter is
                            // refreshed.
                            if (txt.length() != 0) {
                                tv_list.clear();
                                for (Channel3 channel : tv_list_backup) {
                                    Objects.requireNonNull(channel);
                                    if (channel.title.toLowerCase().contains(txt.toLowerCase())) {
                                        tv_list.add(channel);
                                    }
                                }
                                chan_adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Cancel only closes the dialog.
            cancelButton.setOnClickListener(new DismissDialogListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Channel3 channel;
        // In fullscreen, Up and Down step through tv_list, and Back unwinds the overlays and
        // panels before leaving.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && is_fullscreen) {
            try {
                // Up moves to the next row, and past the end it replays the current channel.
                // Example: with 5 channels and current_position 4, row 5 does not exist, so
                // current_channel plays again.
                int nextPosition = current_position + 1;
                if (nextPosition < tv_list.size()) {
                    current_position = nextPosition;
                    channel = tv_list.get(nextPosition);
                } else {
                    channel = current_channel;
                }

                playChannel(channel);

                // Each change shows the info panel, or keeps it up for another 5 s.
                if (is_fullscreen) {
                    if (channel_info_layout.getVisibility() == View.VISIBLE) {
                        info_shown_time = SystemClock.uptimeMillis();
                    } else {
                        info_hidden = false;
                        Handler handler = new Handler();
                        handler.postDelayed(infoHideTask, 1000);
                        info_shown_time = SystemClock.uptimeMillis();
                        channel_info_layout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && is_fullscreen) {
            try {
                // Down moves to the previous row; at row 0 it replays the current channel.
                int previousPosition = current_position - 1;
                if (previousPosition >= 0) {
                    current_position = previousPosition;
                    channel = tv_list.get(previousPosition);
                } else {
                    channel = current_channel;
                }

                playChannel(channel);

                if (is_fullscreen) {
                    if (channel_info_layout.getVisibility() == View.VISIBLE) {
                        info_shown_time = SystemClock.uptimeMillis();
                    } else {
                        info_hidden = false;
                        Handler handler = new Handler();
                        handler.postDelayed(infoHideTask, 1000);
                        info_shown_time = SystemClock.uptimeMillis();
                        channel_info_layout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back in fullscreen first hides a visible info panel, and only a second press leaves
            // fullscreen; the key is consumed either way.
            if (is_fullscreen) {
                if (channel_info_layout.getVisibility() == View.VISIBLE) {
                    channel_info_layout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            } else if (cat_list_layout.getVisibility() == View.VISIBLE) {

                try {

                    // Back while windowed closes an open category panel and focuses the first
                    // channel.
                    Log.d(LOG_TAG, "onKey: calls");
                    chan_list.setSelection(0);
                    chan_list.requestFocus();
                    cat_list_layout.setVisibility(View.GONE);

                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);

                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                    cat_list_layout.startAnimation(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // With nothing open, Back finishes the activity and then also reaches the default
                // handling.
                finish();
            }
        }
        // Up and Down also continue to the default handling, as do all other keys.
        return super.onKeyDown(keyCode, event);
    }
}
