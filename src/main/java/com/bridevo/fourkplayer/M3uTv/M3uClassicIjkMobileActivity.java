/*
 * Runs a live-TV screen that lists channel categories and channels beside a small IjkVideoView
 * preview, plays the chosen channel and lets the preview grow to fullscreen. onCreate wires the
 * lists, player listeners and buttons, loads the first channel group and starts playback through
 * playChannel, which every path (list taps, next/previous buttons, D-pad keys, retries, restart)
 * funnels into. Shared state ties these together: channelsList and currentIndex drive
 * next/previous, fullscreen decides how taps and keys behave, and several self-rescheduling
 * Runnables poll timestamps to hide the info panel, sample image and controls or to refresh the
 * EPG progress bar. Error, buffering and completion callbacks post retryPlayRunnable on uiHandler,
 * and playChannel cancels any pending retry before starting a new stream.
 */
package com.bridevo.fourkplayer.M3uTv;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.util.MapUtils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import app.network.AppConfig;
import app.network.AppCache;
import app.network.LocaleContextWrapper;
import app.network.StalkerProtocol;

import app.adapter.CategoryAdapter;
import app.adapter.LogoChannelAdapter;
import app.adapter.ShortEpgMobileAdapter;

import app.util.ProgressCalculator;

import app.store.CategoryStore;
import app.store.FavoritesStore;

import app.network.DialogDismissListener;
import app.network.SearchOkListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.model.EpgEntry;

public class M3uClassicIjkMobileActivity extends Activity {
    public static List<Object> remoteApiResponseList = new LinkedList<>();
    /**
     * Both patterns are public, static and not final; they are read when the timeFormat field is
     * built and again in onCreate, so a change made before an instance is created alters how that
     * instance formats and parses EPG times.
     */
    public static String datePattern = "yyyy-MM-dd";
    public static String timePattern = "HH:mm";
    private static final String TAG = "IjkMobileTvSectionAct";

    public RelativeLayout topLayout;
    public ListView epgList;
    public ImageView nextButton;
    public ImageView prevButton;
    public LinearLayout backArrowLayout;
    public ImageView backArrowImage;
    public TextClock clockView;
    /**
     * Set only in onDestroy; updateEpgRunnable checks it before reposting itself, so this is what
     * ends the EPG refresh loop.
     */
    public boolean destroyed;
    public String startTimeText;   // start time from epgPrograms.get(0).startTime
    public String currentTimeText; // current time
    public String endTimeText;     // end time from epgPrograms.get(0).endTime
    /**
     * Built in onCreate before updateEpgRunnable first runs (its first post is three seconds
     * later), so the runnable can call it without a null check.
     */
    public ProgressCalculator progressCalculator;
    /**
     * Assigned only on API 26 and above, together with deviceZone and the two static formatters;
     * on older devices all of them stay null.
     */
    public ZoneId localZone; // Will hold the ZoneId for the configured time zone
    public ImageView sampleImage;
    /**
     * Uptime in milliseconds when the sample image was last shown; hideSampleRunnable compares
     * against it, and playChannel refreshes it on every channel change.
     */
    public long sampleImageShownAt;
    /**
     * Ends the hideSampleRunnable polling loop once the image has been hidden; playChannel clears
     * it before starting a new loop.
     */
    public boolean sampleImageHidden;

    /**
     * Moves currentIndex forward by one within channelsList and plays that entry; when
     * currentIndex is already the last index the current channel is played again instead. In
     * fullscreen it also shows the info panel with the same five-second timeout that
     * enterFullscreen uses.
     */
    public final void playNextChannel() {
        try {
            Channel3 nextChannel = currentChannel;  // Default to the current channel
            // With ten channels and currentIndex 9, 9 + 1 < 10 is false, so the index stays 9 and
            // nextChannel keeps the value of currentChannel.
            if (currentIndex + 1 < channelsList.size()) { // Check if there is a next channel
                currentIndex++;
                nextChannel = channelsList.get(currentIndex); // Get the next channel
            }
            // Called in both cases, so pressing next on the last channel restarts the current
            // stream rather than doing nothing.
            playChannel(nextChannel); // Play the next or current channel

            if (fullscreen) {
                // If the panel is already visible a hideInfoRunnable poll is already running, so
                // only the timestamp is pushed forward; otherwise a new poll is started and the
                // panel is shown.
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    lastTouchTime = SystemClock.uptimeMillis();
                } else {
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoRunnable, 1000);
                    lastTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of playNextChannel: steps currentIndex back by one when that stays at zero or above,
     * otherwise replays currentChannel, and in fullscreen shows the info panel.
     */
    public final void playPreviousChannel() {
        try {
            Channel3 prevChannel = currentChannel;  // Default to the current channel
            int prevIndex = currentIndex - 1;
            // With currentIndex 0, prevIndex is -1, so the index is kept and the current channel
            // is restarted; with currentIndex -1 before anything has played, currentChannel is
            // also used.
            if (prevIndex >= 0) { // Check if there is a previous channel
                currentIndex = prevIndex;
                prevChannel = channelsList.get(currentIndex); // Get the previous channel
            }
            playChannel(prevChannel); // Play the previous or current channel
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    lastTouchTime = SystemClock.uptimeMillis();
                } else {
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoRunnable, 1000);
                    lastTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every 100 ms after playChannel shows the sample image and hides it once 500 ms have
     * passed since sampleImageShownAt, so the image stays up at least half a second after the
     * latest channel change.
     */
    public Runnable hideSampleRunnable = new Runnable() {
        public void run() {
            try {
                long now = SystemClock.uptimeMillis();
                // Because playChannel only refreshes sampleImageShownAt when the image is already
                // visible, quick channel changes keep extending the same display instead of
                // starting extra polls.
                if (now - sampleImageShownAt > 500) {
                    sampleImageHidden = true;
                    sampleImage.setVisibility(View.GONE);
                } else {
                    // The flag stops further posts once the image is gone; any exception also ends
                    // the loop, since the repost sits inside the try block.
                    if (!sampleImageHidden) {
                        new Handler().postDelayed(hideSampleRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public IjkVideoView videoView;

    // EPG components
    public SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
    /**
     * Backs the ShortEpgMobileAdapter built in onCreate, which receives this same Vector; element
     * 0 is the programme whose start and end times drive the progress bar.
     */
    public Vector<EpgEntry> epgPrograms = new Vector<>();
    /**
     * Every eight seconds, while the activity is alive, recomputes how far the first EPG entry has
     * run and writes the result to progressBar. Times are HH:mm strings parsed on one shared epoch
     * day, so the code handles programmes that cross midnight as a separate case.
     */
    public Runnable updateEpgRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The whole calculation runs only on API 26 and above; on older devices the
                // runnable still reposts itself but never changes the bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (currentChannel != null) {
                        if (epgPrograms != null && !epgPrograms.isEmpty()) {
                            Log.d(TAG, "run: called...1");
                            Calendar calendar = Calendar.getInstance();
                            // Only logs when the current minute equals the first entry's end time;
                            // nothing is updated or removed here.
                            if (epgPrograms.get(0).endTime.equalsIgnoreCase(timeFormat.format(calendar.getTime()))) {
                                Log.d(TAG, "run: update please...");
                            }
                            if (!epgPrograms.isEmpty()) {
                                Log.d(TAG, "run: run 222...");
                                startTimeText = String.valueOf(epgPrograms.get(0).startTime);
                                currentTimeText = timeFormat.format(calendar.getTime());
                                endTimeText = String.valueOf(epgPrograms.get(0).endTime);
                                // Parsing HH:mm gives dates that differ only by time of day, so
                                // subtracting them yields plain minute differences within a day.
                                Date startDate = timeFormat.parse(startTimeText);
                                Date currentDate = timeFormat.parse(currentTimeText);
                                Date endDate = timeFormat.parse(endTimeText);
                                int progress;
                                // With the HH:mm pattern the formatted current time never contains
                                // AM or am, which makes the right side of the OR true, so this
                                // first branch is the one taken.
                                if (!startTimeText.contains("PM") && !startTimeText.contains("pm")
                                        || !currentTimeText.contains("AM") && !currentTimeText.contains("am")) {
                                    // Splitting into hours, minutes and seconds and rebuilding
                                    // gives back the difference truncated to whole seconds; e.g.
                                    // start 20:00 and now 20:30 give 1,800,000 ms, i.e. 0 h, 30
                                    // min, 0 s, so 1800 s and then elapsedMillis 1,800,000.
                                    long elapsedDiff = currentDate.getTime() - startDate.getTime();
                                    int elapsedHours = (int) (elapsedDiff / 3600000L);
                                    int elapsedMinutes = (int) (elapsedDiff / 60000L) % 60;
                                    long elapsedSecondsPart = (int) (elapsedDiff / 1000L) % 60;
                                    long elapsedSeconds = TimeUnit.HOURS.toSeconds(elapsedHours)
                                            + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSecondsPart;
                                    // Same decomposition for the programme length: start 20:00 and
                                    // end 21:00 give totalMillis 3,600,000, and getProgress
                                    // receives 1,800,000 and 3,600,000.
                                    long totalDiff = endDate.getTime() - startDate.getTime();
                                    int totalHours = (int) (totalDiff / 3600000L);
                                    int totalMinutes = (int) (totalDiff / 60000L) % 60;
                                    long totalSecondsPart = (int) (totalDiff / 1000L) % 60;
                                    long totalMillis = (TimeUnit.HOURS.toSeconds(totalHours)
                                            + TimeUnit.MINUTES.toSeconds(totalMinutes) + totalSecondsPart) * 1000L;
                                    long elapsedMillis = elapsedSeconds * 1000L;
                                    // A negative length means the end time is earlier in the day
                                    // than the start, i.e. the programme crosses midnight.
                                    if (totalMillis < 0L) {
                                        // Program runs past midnight
                                        Date dayEnd = timeFormat.parse("24:00");
                                        Date dayStart = timeFormat.parse("00:00");
                                        long untilMidnight = dayEnd.getTime() - startDate.getTime();
                                        long wrappedTotal = endDate.getTime() - dayStart.getTime() + untilMidnight;
                                        // Once now is past midnight too, a day is added to the
                                        // elapsed time: start 23:30 and now 00:15 give 45 min.
                                        if (elapsedMillis < 0L) {
                                            elapsedMillis += 86400000L;
                                        }
                                        progress = progressCalculator.calculate(elapsedMillis, wrappedTotal);
                                    } else {
                                        progress = progressCalculator.calculate(elapsedMillis, totalMillis);
                                    }
                                } else {
                                    // Counts elapsed time back from the start across midnight:
                                    // start 23:00 and now 01:00 give start minus now of 22 hours,
                                    // and 86,400 s minus 79,200 s leaves 7,200 s, two hours
                                    // elapsed.
                                    long elapsedDiff = startDate.getTime() - currentDate.getTime();
                                    int elapsedHours = (int) (elapsedDiff / 3600000L);
                                    int elapsedMinutes = (int) (elapsedDiff / 60000L) % 60;
                                    long elapsedSecondsPart = (int) (elapsedDiff / 1000L) % 60;
                                    long elapsedSeconds = 86400L - (TimeUnit.HOURS.toSeconds(elapsedHours)
                                            + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSecondsPart);
                                    long totalDiff = endDate.getTime() - startDate.getTime();
                                    int totalHours = (int) (totalDiff / 3600000L);
                                    int totalMinutes = (int) (totalDiff / 60000L) % 60;
                                    long totalSecondsPart = (int) (totalDiff / 1000L) % 60;
                                    long totalMillis = (86400L - (TimeUnit.HOURS.toSeconds(totalHours)
                                            + TimeUnit.MINUTES.toSeconds(totalMinutes) + totalSecondsPart)) * 1000L;
                                    progress = progressCalculator.calculate(elapsedSeconds * 1000L, totalMillis);
                                }
                                // The bar's maximum is set to 100 in onCreate, so getProgress is
                                // expected to return a value on that scale.
                                progressBar.setProgress(progress);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try block, so the loop keeps running after a parse or other failure and
            // only stops once destroyed is true.
            if (!destroyed) {
                new Handler().postDelayed(updateEpgRunnable, 8000);
            }
        }
    };

    public ArrayList<RelativeLayout> apps = new ArrayList<>();
    public Map<String, RelativeLayout> cache = new HashMap<>();

    /**
     * Static, so it is shared by every instance and created only by the first onCreate that finds
     * it null.
     */
    public static FavoritesStore favouritesStore;

    public ListView categoryList, channelList;

    public TextView viewingChannelText;
    public Channel3 selectedChannel; // This will hold the channel data
    public View channelInfoLayout;
    public ImageView channelLogo;
    public TextView channelNameView;

    /**
     * Static and rewritten by every onCreate; values close to common TV sizes are snapped to
     * 1080/720 and 1920/1280.
     */
    public static int screenHeight, screenWidth;

    /**
     * Set together with localZone on API 26 and above from the default TimeZone ID.
     */
    public ZoneId deviceZone; // Will hold the user's device time zone
    /**
     * Static java.time formatters built in onCreate from the same patterns as the SimpleDateFormat
     * fields.
     */
    private static DateTimeFormatter timeFormatter;
    private static DateTimeFormatter dateFormatter;

    /**
     * Unlike favouritesStore this store is recreated per instance; addToRecents writes to it and
     * the recents category reads it.
     */
    public CategoryStore recentsStore;
    public TextView resolutionView;
    /**
     * Assigned by playChannel after the stream has been started; retryPlayRunnable, onRestart and
     * the channel-click logic all read it.
     */
    public Channel3 currentChannel;

    // ---------- DATA ---------
    public Vector<Channel3> channelsList = new Vector<>();
    /**
     * The shown code always clears and fills channelsList and channelsBackup together with the
     * same entries; channelsList is what channelAdapter displays and what next/previous index
     * into.
     */
    public Vector<Channel3> channelsBackup = new Vector<>();
    public LogoChannelAdapter channelAdapter;

    /**
     * All retry posts and removals go through this one Handler, so uiHandler.removeCallbacks in
     * playChannel and in the info listener cancels every pending retryPlayRunnable, however many
     * were posted.
     */
    public Handler uiHandler = new Handler();
    /**
     * Set by the error listener and cleared by playChannel; while true, onCompletion does not
     * schedule its own retry.
     */
    public boolean playbackError;
    /**
     * Restarts whichever channel is current; posted after 20 s of buffering, 4 s after an error
     * and 200 ms after completion.
     */
    public Runnable retryPlayRunnable = new Runnable() {
        @Override
        public void run() {
            /* reload the same channel */
            playChannel(currentChannel);
        }
    };

    public String selectedChannelName = "";
    /**
     * Set by the long-click listener and cleared only by the dialog's buttons; while true, item
     * clicks are ignored, which keeps the click that may follow a long press from playing a
     * channel.
     */
    public boolean longPressing = false;

    // Index of the playing channel in channelsList
    public int currentIndex = -1;
    /**
     * Holds the last prepared stream's size as "width x height", written in onPrepared.
     */
    public String videoResolution;
    /**
     * infoHidden ends the hideInfoRunnable loop; lastTouchTime is the uptime the panel's
     * five-second timeout counts from, refreshed on every fullscreen channel change.
     */
    public boolean infoHidden = false;
    public long lastTouchTime;
    /**
     * Polls once a second and hides channelInfoLayout once more than 5000 ms have passed since
     * lastTouchTime; callers extend the timeout by moving lastTouchTime rather than starting
     * another poll.
     */
    public Runnable hideInfoRunnable = new Runnable() {
        public void run() {
            try {
                long now = SystemClock.uptimeMillis();
                if (now - lastTouchTime > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null) channelInfoLayout.setVisibility(View.GONE);
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(hideInfoRunnable, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Loaded in onCreate and shared by the three fullscreen controls, so all of them fade
     * together.
     */
    public Animation fadeOutAnim = null, fadeInAnim = null;
    /**
     * Record which special category is listed; the long-press dialog uses them to choose between
     * removing from recents, removing from favourites, or adding to favourites.
     */
    public boolean favouritesMode = false, recentsMode = false;
    /**
     * Created in onCreate; only hideControlsRunnable is posted on it, so removeCallbacks on it
     * cancels just the pending hide of the controls.
     */
    public Handler controlsHandler = null;
    /**
     * Fades out and hides the next, previous and back controls, but only while still fullscreen;
     * exitFullscreen hides them directly.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        public void run() {
            Log.d("SAM", "here");

            /* hide the fullscreen controls */
            if (fullscreen) {
                nextButton.startAnimation(fadeOutAnim);
                prevButton.startAnimation(fadeOutAnim);
                backArrowLayout.startAnimation(fadeOutAnim);
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                backArrowLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public final void attachBaseContext(Context base) {
        // The base context goes through LocaleWrapper.wrap before it is attached, so resources
        // this activity resolves come from the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
    /**
     * True between enterFullscreen and exitFullscreen; decides whether taps, list clicks, D-pad
     * and back keys act on the player or on the lists.
     */
    public boolean fullscreen;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MapUtils.log("onActivityResult req=", requestCode, ", res=", resultCode, TAG);
        // Any result returned for request code 12219 restarts the current channel, whatever the
        // result code.
        if (requestCode == 12219) {
            playChannel(currentChannel);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3u_classic_ijk_mobile);

        // Set the screen background
        try {
            topLayout = findViewById(R.id.top_relative_layout);
            // The placeholder and the solid colour set in onLoadStarted and onLoadFailed keep the
            // top layout from showing an empty background while the image loads or when it cannot
            // be loaded.
            Glide.with(this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable error) {
                            // fallback solid color
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            topLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // no-op
                        }
                    });
        } catch (Exception e) {
            // Same fallback colour when the loader itself throws before any callback runs.
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Screen flags
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Tablets also get the decor view flag and a hidden action bar; both branches keep the
            // screen on and use the fullscreen window flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        // Needed before the EPG refresh loop starts further down.
        progressCalculator = new ProgressCalculator();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: " + metrics.density);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Example: a reported height of 1200 lies between 1000 and 1400 and becomes 1080; 700
        // becomes 720; anything outside both ranges is kept as reported.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        Log.e(TAG, "Height: " + screenHeight);

        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        Log.e(TAG, "Width: " + screenWidth);

        // Example: a width of 1900 becomes 1920 and 1300 becomes 1280; other widths are kept.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        // Short EPG list
        epgList = findViewById(R.id.short_epg);
        // The adapter is given the live epgPrograms Vector rather than a copy, so whatever is in
        // that Vector is what the short EPG list shows.
        ShortEpgMobileAdapter epgAdapter = new ShortEpgMobileAdapter(
                epgPrograms,
                this
        );
        epgList.setAdapter(epgAdapter);
        sampleImage = findViewById(R.id.playing_sample_img);
        // Max 100 is the scale updateEpgRunnable's progress values are written on; playChannel
        // resets it to 0 for each new channel.
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        TextView channelprogram_button = findViewById(R.id.channel_full_program);
        TextView channelDateTime_button = findViewById(R.id.current_program_date_time);
        TextView nextPrgmButton = findViewById(R.id.channel_next_full_program);
        TextView nextPrgmTime = findViewById(R.id.next_program_date_time);
        viewingChannelText = findViewById(R.id.viewing_channel_text);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelLogo = findViewById(R.id.channel_full_logo);
        channelNameView = findViewById(R.id.channel_full_name);


        // Configured time zone and the device time zone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These formats are for displaying and parsing the time string
            SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
            // java.time is only available from API 26, hence the version guard; the configured
            // zone comes from AppConfig and the device zone from the JVM default.
            localZone = ZoneId.of(AppConfig.timeZoneId);
            // Get the user's current device time zone
            deviceZone = ZoneId.of(TimeZone.getDefault().getID());
            timeFormatter = java.time.format.DateTimeFormatter.ofPattern(timePattern);
            dateFormatter = java.time.format.DateTimeFormatter.ofPattern(datePattern);
            Log.d(TAG, "onCreate: " + AppConfig.timeZoneId + " " + localZone + " " + deviceZone);
        }

        try {
            final String primaryHost = AppConfig.primaryHost;
            final String secondaryHost = AppConfig.secondaryHost;

            this.favouritesMode = false;

            // Created only once per process because the field is static; later instances reuse the
            // same store.
            if (favouritesStore == null) {
                favouritesStore = new FavoritesStore(this);
            }

            this.recentsStore = new CategoryStore(this);

            this.videoView = (IjkVideoView) findViewById(R.id.video_window);
            // The preview starts unfocusable so D-pad focus lands on the lists; enterFullscreen
            // makes it focusable and exitFullscreen reverses that again.
            videoView.clearFocus();
            videoView.setFocusable(false);

            // On each prepare, shows the stream size in resolutionView and attaches a fresh info
            // listener to the prepared player for the buffering watchdog.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    try {
                        if (resolutionView != null) {
                            videoResolution = mediaPlayer.getVideoWidth() + " x " + mediaPlayer.getVideoHeight();
                            resolutionView.setText(videoResolution);
                        }
                        try {
                            int width = mediaPlayer.getVideoWidth();
                            String resolutionLabel = StalkerProtocol.getResolutionLabel(width);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                            switch (what) {
                                // Each buffering start posts another 20-second retry; a later
                                // buffering end or rendering start removes all of them at once, so
                                // a stream that recovers within 20 s is not restarted.
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:   // 701
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            uiHandler.postDelayed(retryPlayRunnable, 4 * 5000); // 20 sec watchdog
                                        }
                                    });
                                    break;
                                // Buffering end and the start of video or audio rendering all
                                // count as the stream being healthy again.
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:     // 702
                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            uiHandler.removeCallbacks(retryPlayRunnable);
                                        }
                                    });
                                    break;
                            }
                            MapUtils.log("\n\n========= onInfo what=", what, " extra=", extra, "CHANNEL");
                            // Returning false reports the info event as not handled here.
                            return false;
                        }
                    });
                }

            });

            // Marks the error, schedules a retry of the current channel in four seconds, and
            // flashes the info panel for two seconds if it was hidden; playChannel clears the flag
            // and the pending retry when it runs.
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    playbackError = true;
                    uiHandler.postDelayed(retryPlayRunnable, 4 * 1000); // try again after 4 s
                    // The two-second hide here is a one-off post, separate from hideInfoRunnable
                    // and its five-second timeout.
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelInfoLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    MapUtils.log("\n\n========= onError what=", what, " extra=", extra, "CHANNEL");
                    // Re-hides the system UI three seconds after an error, via
                    // HomeActivity.hideSystemUi on this activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideSystemUi(M3uClassicIjkMobileActivity.this);
                                }
                            }, 3000);

                        }
                    });

                    return false;
                }
            });


            // A normal end of stream restarts the channel after 200 ms; when playbackError is set
            // the error listener has already scheduled the retry, so none is added here.
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d("CHANNEL", "\n\n========= onCompletion " + playbackError);

                    if (!playbackError) {
                        uiHandler.postDelayed(retryPlayRunnable, 200); // slight back-off
                    }
                }
            });

            // Toggles between the preview and fullscreen layouts.
            videoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            categoryList = (ListView) this.findViewById(R.id.cat_list);  // category list view
            channelList = (ListView) this.findViewById(R.id.chan_list);  // channel list view

            resolutionView = findViewById(R.id.channel_resolution);

            // --- populate categories -----------------------------------------------
            categoryList.setAdapter(new CategoryAdapter(this, AppCache.getCategories(), 1));

            // Positions 0 and 1 of the category list are favourites and recents, so position 2 is
            // the first regular group, the one loaded just below.
            categoryList.setSelection(2);
            channelsList.clear();          // channelsList is a Vector<Channel3>
            channelsBackup.clear();

            // Group 0 matches category position 2 under the same position minus two mapping the
            // category click uses.
            ChannelGroup group = AppCache.channelGroups.get(0);
            channelsList.addAll(group.channels);
            channelsBackup.addAll(group.channels);

            channelAdapter = new LogoChannelAdapter(this, channelsList);
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            channelList.requestFocus();
            channelList.setSelection(0);

            // Starts on the first channel of that group with currentIndex 0; an empty or null
            // channel list leaves currentIndex at -1 and nothing playing.
            int startIdx = 0;
            if (group.channels != null && !group.channels.isEmpty()) {
                currentIndex = startIdx;
                playChannel(group.channels.get(startIdx));
            }


            // Rebuilds channelsList for the tapped category; ignored while fullscreen so the lists
            // cannot change under the player.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {

                        if (fullscreen) {
                            return;
                        }

                        channelsList.clear();
                        channelsBackup.clear();

// Case 1: Favourites
                        if (position == 0) {
                            favouritesMode = true;
                            recentsMode = false;

                            // Stored entries are the channel prefix followed by a key; the prefix
                            // is stripped to look the channel up in Channel3.channelMap, and
                            // entries without the prefix or with no matching channel are skipped.
                            for (String ch : favouritesStore.getAll()) {
                                try {
                                    if (ch.startsWith(AppConfig.serverUrl)
                                            && Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())) != null) {
                                        channelsList.add(Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())));
                                        channelsBackup.add(Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())));
                                    }
                                } catch (Exception e) {
                                    // A failure on one entry is logged and the loop moves to the
                                    // next, so one bad entry does not empty the list.
                                    e.printStackTrace();
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }

// Case 2: Recents
                        else if (position == 1) {
                            favouritesMode = false;
                            recentsMode = true;

                            // Walks the stored entries from last to first, so the most recently
                            // added recent appears at the top.
                            Vector<String> recentsChannels = recentsStore.getAll();
                            for (int i = recentsChannels.size() - 1; i >= 0; --i) {
                                String ch = recentsChannels.get(i);
                                if (ch.startsWith(AppConfig.serverUrl)
                                        && Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())) != null) {
                                    channelsList.add(Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())));
                                    channelsBackup.add(Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())));
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }

// Case 3: Other categories (regular groups)
                        else {
                            favouritesMode = false;
                            recentsMode = false;

                            // Category positions from 2 on map to groups 0, 1, …, e.g. position 5
                            // selects group 3.
                            ChannelGroup currentGroup = AppCache.channelGroups.get(position - 2); // Adjust for headers
                            channelsList.addAll(currentGroup.channels);
                            channelsBackup.addAll(currentGroup.channels);
                            channelAdapter.notifyDataSetChanged();
                        }

                        // Reset selection to top
                        channelList.setSelection(0);

                        try {
                            if (!channelsList.isEmpty()) {
                                Channel3 firstChannel = channelsList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // In fullscreen a tap only exits fullscreen; otherwise it either starts the tapped
            // channel or acts on the one already playing.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        {
                            // Blocks the click that can follow a long press while its dialog is
                            // open.
                            if (longPressing) {
                                return;
                            }
                            /* directly launch the channel */
                            Channel3 channel = channelsList.get(position);

                            // currentIndex is updated before playChannel so the channel number
                            // shown on screen (currentIndex + 1) matches the tapped row.
                            currentIndex = position;

                            // Another channel than the current one is started; a tap on the
                            // current channel acts on the player.
                            if (channel == null || currentChannel == null || !channel.title.equals(currentChannel.title)) {
                                Log.d("Alex", "ijkVideoView Starts ");

                                final Channel3 finalChannel = channelsList.get(position);

                                playChannel(finalChannel);

                            } else {
                                {
                                    String newTxt = "".toLowerCase();
                                    if (!newTxt.contains("".toLowerCase())) {
                                        String SvideoChannelName = currentChannel.title;
                                    }

                                    // A playing stream goes to fullscreen; a stopped one is
                                    // resumed with start() without reloading.
                                    if (videoView.isPlaying()) {
                                        enterFullscreen();
                                    } else {
                                        videoView.start();
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tracks the highlighted row in selectedChannel and clears the viewing text; nothing
            // is played on selection.
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                    try {
                        Log.d(TAG, "onItemSelected: called...");
                        selectedChannel = channelsList.get(arg2); // Get the channel data from channelsList based on the selected position

                        viewingChannelText.setText(selectedChannel.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


            // Opens a confirmation dialog whose text and OK action depend on the list shown:
            // remove from recents, remove from favourites, or add to favourites.
            channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {
                    Log.d("Alex", "long click pressed");
                    // Cleared only by the dialog's OK or Cancel handlers, so clicks stay blocked
                    // until one of them is pressed.
                    longPressing = true;
                    final Channel3 ch = channelsList.get(position);
                    if (ch != null) {
                        selectedChannelName = ch.title;

                        final Dialog dialog = new Dialog(M3uClassicIjkMobileActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.app_fav_dialog, null);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(layout);

                        // set background as transparent
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        TextView textView = layout.findViewById(R.id.fav_text);
                        Button button_ok = (Button) layout.findViewById(R.id.dialog_okay);
                        Button button_cancel = (Button) layout.findViewById(R.id.dialog_cancel);

                        // recentsMode is checked before favouritesMode; the category click sets at
                        // most one of them to true.
                        if (recentsMode) {
                            button_ok.setText(M3uClassicIjkMobileActivity.this.getResources().getString(R.string.remove));
                            textView.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                    + selectedChannelName + getResources().getString(R.string.from_recents));
                            // Non-cancelable so the dialog can only be closed through a button,
                            // the path that resets longPressing.
                            dialog.setCancelable(false);

                            button_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // After removing the key the recents list is rebuilt from
                                        // the store in the same newest-first order as the category
                                        // click, so the screen matches what is stored.
                                        recentsStore
                                                .remove(AppConfig.serverUrl + selectedChannelName);

                                        channelsList.clear();
                                        channelsBackup.clear();
                                        Vector<String> recentsChannels = recentsStore.getAll();
                                        for (int i = recentsChannels.size() - 1; i >= 0; --i) {
                                            String ch = recentsChannels.get(i);
                                            if (ch.startsWith(AppConfig.serverUrl)
                                                    && Channel3.channelMap
                                                    .get(ch.substring(AppConfig.serverUrl.length())) != null) {
                                                channelsList.add(Channel3.channelMap
                                                        .get(ch.substring(AppConfig.serverUrl.length())));
                                                channelsBackup.add(Channel3.channelMap
                                                        .get(ch.substring(AppConfig.serverUrl.length())));
                                            }
                                        }

                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();

                                        channelList.setSelection(0);
                                        longPressing = false;

                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            button_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        longPressing = false;

                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (favouritesMode) {
                            button_ok.setText(M3uClassicIjkMobileActivity.this.getResources().getString(R.string.remove));
                            textView.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                    + selectedChannelName + getResources().getString(R.string.from_favourites));
                            dialog.setCancelable(false);

                            button_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The favourites store is rewritten first and the list is
                                        // then rebuilt from it, so what is shown is what remains
                                        // stored.
                                        favouritesStore
                                                .remove(AppConfig.serverUrl + selectedChannelName);

                                        channelsList.clear();
                                        channelsBackup.clear();

                                        // As in the favourites category load, entries without the
                                        // prefix or with no matching channel are skipped.
                                        for (String ch : favouritesStore.getAll()) {
                                            if (ch.startsWith(AppConfig.serverUrl)
                                                    && Channel3.channelMap.get(ch.substring(AppConfig.serverUrl.length())) != null) {
                                                channelsList.add(Channel3.channelMap
                                                        .get(ch.substring(AppConfig.serverUrl.length())));
                                                channelsBackup.add(Channel3.channelMap
                                                        .get(ch.substring(AppConfig.serverUrl.length())));
                                            }
                                            Log.d(TAG, "onClick:1 " + ch);
                                        }
                                        Log.d(TAG, "onClick: " + channelsList.size());
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        categoryList.clearFocus();

                                        Toast.makeText(
                                                getBaseContext(),
                                                getResources()
                                                        .getString(R.string.removed_from_favourites),
                                                Toast.LENGTH_LONG).show();
                                        longPressing = false;

                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            button_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        longPressing = false;

                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            button_ok.setText(M3uClassicIjkMobileActivity.this.getResources().getString(R.string.add));
                            textView.setText(getResources().getString(R.string.do_you_want_to_add_channel)
                                    + selectedChannelName
                                    + getResources().getString(R.string.to_favourite));
                            dialog.setCancelable(false);

                            button_ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The contains check keeps the same key from being stored
                                        // twice; a repeat only shows the already-added toast.
                                        if (!favouritesStore.getAll().contains(AppConfig.serverUrl + selectedChannelName)) {
                                            Log.d("Alex", "channel is added to Db " + AppConfig.serverUrl.length() + " " + AppConfig.serverUrl + selectedChannelName);
                                            favouritesStore.add(AppConfig.serverUrl + selectedChannelName);
                                            Toast.makeText(
                                                    getBaseContext(),
                                                    getResources().getString(R.string.added_to_favourites),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    getBaseContext(),
                                                    getResources().getString(
                                                            R.string.channel_already_added),
                                                    Toast.LENGTH_LONG).show();
                                            Log.d("Alex", "exists");
                                        }

                                        longPressing = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            button_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        longPressing = false;

                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        dialog.show();
                    }

                    // Returning false leaves the long press unconsumed, which is why longPressing
                    // has to guard the item click listener.
                    return false;
                }
            });
            // Start EPG progress updates after 3 seconds
            new Handler().postDelayed(updateEpgRunnable, 3000);

            // The fullscreen controls are looked up here, after the EPG loop has been scheduled
            // but before any listener that uses them is set.
            nextButton = findViewById(R.id.next);
            prevButton = findViewById(R.id.prev);
            backArrowLayout = findViewById(R.id.back_arrow_layout);
            backArrowImage = findViewById(R.id.back_arrow_iv);
            clockView = findViewById(R.id.text_clock);


            // Both animations and controlsHandler must exist before the touch listener and
            // hideControlsRunnable can run.
            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            controlsHandler = new Handler();


            //BackPress
            backArrowImage.setOnClickListener(new View.OnClickListener() {
                // Only acts in fullscreen; in the list layout the back arrow does nothing.
                @Override
                public void onClick(View v) {
                    try {
                        if (fullscreen) {
                            exitFullscreen();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            //next
            nextButton.setOnClickListener(new View.OnClickListener() {
                // Each press restarts the five-second timer, so the controls stay visible while
                // the user keeps pressing them.
                @Override
                public void onClick(View v) {
                    // Cancel the pending hide
                    controlsHandler.removeCallbacks(hideControlsRunnable);
                    // Restart the delay
                    controlsHandler.postDelayed(hideControlsRunnable, 5000);

                    playNextChannel();
                }
            });

            //previous
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel the pending hide
                    controlsHandler.removeCallbacks(hideControlsRunnable);
                    // Restart the delay
                    controlsHandler.postDelayed(hideControlsRunnable, 5000);

                    playPreviousChannel();
                }
            });


            long now = System.currentTimeMillis();

            // Every touch event, not only a completed tap, runs this: the first one outside
            // fullscreen calls enterFullscreen, and later ones in fullscreen show the controls and
            // restart their five-second hide. Returning true consumes the event.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (!fullscreen) {
                        enterFullscreen();
                    } else {

                        // When the controls are already on screen only the pending hide is
                        // cancelled; the post below then schedules it again five seconds out.
                        if (nextButton.isShown())
                        {
                            Log.d("SAM", "it is visible");
                            controlsHandler.removeCallbacks(hideControlsRunnable);
                        } else {
                            /* View Action*/
                            nextButton.startAnimation(fadeInAnim);
                            prevButton.startAnimation(fadeInAnim);
                            backArrowLayout.startAnimation(fadeInAnim);
                            nextButton.setVisibility(View.VISIBLE);
                            prevButton.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);

                        }
                        // When the controls were hidden, this adds a new hide timer without
                        // removing older ones; removeCallbacks elsewhere cancels every pending
                        // copy.
                        controlsHandler.postDelayed(hideControlsRunnable, 5000);

                    }
                    return true;
                }
            });


            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Fixed sizes in dp are scaled by metrics.density; at 480 dpi the density is 3.0, so
            // 200 dp gives 600 px and the 395 dp margin gives 1185 px.
            if (metrics.densityDpi == 480) {
                ViewGroup.LayoutParams params = channelList.getLayoutParams();
                params.width = (int) (200 * metrics.density);
                channelList.setLayoutParams(params);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                relativeParams.width = (int) (200 * metrics.density);
                relativeParams.leftMargin = (int) (395 * metrics.density);
                clockView.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                relativeParams.width = (int) (200 * metrics.density);
                relativeParams.height = (int) (106 * metrics.density);
                relativeParams.leftMargin = (int) (395 * metrics.density);
                videoView.setLayoutParams(relativeParams);
                relativeParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                relativeParams.width = (int) (200 * metrics.density);
                relativeParams.leftMargin = (int) (395 * metrics.density);
                viewingChannelText.setLayoutParams(relativeParams);
            }
            // At 560 dpi the density is 3.5, so the 270 dp preview is 945 px wide and 476 px tall
            // from its 136 dp height; exitFullscreen restores these same values.
            if (metrics.densityDpi == 560) {
                ViewGroup.LayoutParams params = categoryList.getLayoutParams();
                params.width = (int) (190 * metrics.density);
                categoryList.setLayoutParams(params);

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                relativeParams.width = (int) (270 * metrics.density);
                relativeParams.leftMargin = (int) (500 * metrics.density);
                clockView.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                relativeParams.width = (int) (275 * metrics.density);
                relativeParams.leftMargin = (int) (215 * metrics.density);
                channelList.setLayoutParams(relativeParams);


                relativeParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                relativeParams.width = (int) (270 * metrics.density);
                relativeParams.height = (int) (136 * metrics.density);
                relativeParams.leftMargin = (int) (500 * metrics.density);
                videoView.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                relativeParams.width = (int) (270 * metrics.density);
                relativeParams.leftMargin = (int) (500 * metrics.density);
                relativeParams.topMargin = (int) (190 * metrics.density);
                viewingChannelText.setLayoutParams(relativeParams);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Search button
        ImageButton search_fab = findViewById(R.id.live_search_button);
        // Builds a fresh search dialog on each press; SearchOkListener receives this activity, the
        // text field and the dialog, and SearchCancelListener receives only the dialog.
        search_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Search dialog
                    final Dialog searchDialog = new Dialog(M3uClassicIjkMobileActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.live_mobile_search_dialog, null);
                    EditText etSearch = layout.findViewById(R.id.search_et);
                    Button btnOk = layout.findViewById(R.id.search_ok_button);
                    Button btnCancel = layout.findViewById(R.id.search_cancel_button);

                    searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    searchDialog.setContentView(layout);
                    try {
                        searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /* Onclick listeners using helper class*/
                    btnOk.setOnClickListener(new SearchOkListener(M3uClassicIjkMobileActivity.this, etSearch, searchDialog));
                    btnCancel.setOnClickListener(new DialogDismissListener(searchDialog));

                    searchDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Stores AppConfig.serverUrl + the current channel title in recentsStore once, skipping the add when the store already
     * contains that string; a null store or a failing call does nothing beyond logging.
     */
    public final void addToRecents() {
        try {
            if (this.recentsStore != null) {
                if (!this.recentsStore.getAll().contains("" + AppConfig.serverUrl + currentChannel.title)) {
                    this.recentsStore.add("" + AppConfig.serverUrl + currentChannel.title);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches the preview to fill its parent, moves focus to the player, makes both lists
     * unfocusable so key events stop going to them, and shows the info panel on its five-second
     * timer.
     */
    public final void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The existing params are edited in place and reapplied, so exitFullscreen must write
        // width, height and margins back explicitly.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoView.setLayoutParams(params);

        // Give the player focus
        videoView.setFocusable(true);
        // Focus has to move here before the lists become unfocusable, or focus could remain on a
        // list that no longer accepts it.
        videoView.requestFocus();

        // Disable focusable on your lists so they don’t steal key events
        categoryList.setFocusable(false);
        channelList.setFocusable(false);
        fullscreen = true;

        // Same show-or-extend logic as in playNextChannel: refresh the timestamp when visible,
        // otherwise start a new hideInfoRunnable poll.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastTouchTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(hideInfoRunnable, 1000);
            lastTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the list layout: scrolls the channel list to the playing channel, restores the
     * per-density preview size, gives focus back to the channel list and hides the fullscreen
     * controls.
     */
    public final void exitFullscreen() {
        try {
            // Only scrolls when currentIndex is a valid row count bound, since channelsList may
            // have been shortened by a category change.
            if (currentIndex < channelsList.size()) {
                channelList.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams params = null;

// Reset layout parameters based on density
        if (metrics.densityDpi == 480) {
            // The 480 and 560 dpi branches repeat the sizes set in onCreate, and each adds a 50 dp
            // top margin to the preview.
            ViewGroup.LayoutParams params1 = channelList.getLayoutParams();
            params1.width = (int) (200 * metrics.density);
            channelList.setLayoutParams(params1);

            params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (200 * metrics.density);
            params.height = (int) (106 * metrics.density);
            params.leftMargin = (int) (395 * metrics.density);
            params.topMargin = (int) (50 * metrics.density);
            videoView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            params.width = (int) (200 * metrics.density);
            params.leftMargin = (int) (395 * metrics.density);
            viewingChannelText.setLayoutParams(params);
        } else if (metrics.densityDpi == 560) {
            ViewGroup.LayoutParams params1 = categoryList.getLayoutParams();
            params1.width = (int) (190 * metrics.density);
            categoryList.setLayoutParams(params1);

            params = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
            params.width = (int) (275 * metrics.density);
            params.leftMargin = (int) (215 * metrics.density);
            channelList.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (270 * metrics.density);
            params.height = (int) (136 * metrics.density);
            params.leftMargin = (int) (500 * metrics.density);
            params.topMargin = (int) (50 * metrics.density);
            videoView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            params.width = (int) (270 * metrics.density);
            params.leftMargin = (int) (500 * metrics.density);
            params.topMargin = (int) (190 * metrics.density);
            viewingChannelText.setLayoutParams(params);
        } else {
            // Other densities get a 230 by 116 dp preview, and only this branch also hides the
            // info panel.
            params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (230 * metrics.density);
            params.height = (int) (116 * metrics.density);
            params.leftMargin = (int) (430 * metrics.density);
            params.topMargin = (int) (50 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            videoView.setLayoutParams(params);
        }


        //back close
        videoView.clearFocus();
        // The order mirrors enterFullscreen in reverse: the player gives up focus before the lists
        // become focusable and the channel list requests it.
        videoView.setFocusable(false);
        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        fullscreen = false;

        // Request focus on your channel list so keys go there again
        channelList.requestFocus();

        /* fullscreen icons exit */
        if (nextButton != null && prevButton != null && backArrowLayout != null) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Central start path: resets progress and the error state, cancels pending retries, restarts
     * the player, records the channel as current, shows the sample image, adds to recents and
     * updates the info panel's number and logo. A null channel returns before anything changes.
     */
    public final void playChannel(Channel3 channel) {

        if (channel == null) return; // guard
        // The bar restarts at zero for each channel; updateEpgRunnable fills it again on its next
        // run.
        if (progressBar != null) progressBar.setProgress(0);


        // One-based number for the info panel: currentIndex 4 shows "5. ". Callers set
        // currentIndex before calling, except the retry, restart and activity-result paths, which
        // keep the current number.
        int position = currentIndex + 1;

        playbackError = false;
        // Clearing the flag and the pending retries first means a retry queued for the previous
        // stream cannot fire after the new one starts.
        uiHandler.removeCallbacks(retryPlayRunnable);

        try {
            // f() is called only while the view reports playing, before the new source is set with
            // e() and start().
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            Map<String, String> map = new HashMap<>();

            String appName = AppConfig.appName;

            map.put("User-Agent", "cardimumtea");

            videoView.setVideoURI(Uri.parse(channel.url), map);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Alex", "ijkVideoView Actually Starts ");

        // Assigned after the start attempt, so retryPlayRunnable and onRestart replay this channel
        // even when starting threw.
        this.currentChannel = channel;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same show-or-extend pattern as the info panel: a visible image just gets a new
                // timestamp, otherwise the 100 ms hideSampleRunnable poll is started.
                if (sampleImage.getVisibility() == View.VISIBLE) {
                    sampleImageShownAt = SystemClock.uptimeMillis();
                } else {
                    sampleImageHidden = false;
                    new Handler().postDelayed(hideSampleRunnable, 100);
                    sampleImageShownAt = SystemClock.uptimeMillis();
                    sampleImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each step here has its own try block, so a failure in recents or the sample image
            // does not stop the name and logo updates.
            M3uClassicIjkMobileActivity.this.addToRecents();
        } catch (Exception e) {
            e.printStackTrace();
        }


        channelNameView.setText(position + ". " + channel.title);
        try {


            // placefinal2 is shown in the logo view.
            Glide.with(this).load(R.drawable.placefinal2).into(channelLogo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In fullscreen, D-pad up plays the next channel and down the previous one. Back first hides a
     * visible info panel, then exits fullscreen, and only outside fullscreen finishes the
     * activity; other keys fall through to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            playNextChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            playPreviousChannel();
        }
        // Back is checked after the D-pad branches and can return early; every other key,
        // including the D-pad ones, still goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            }
            // finish() is called and then super.onKeyDown still runs for the same back event.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onResume() {
        super.onResume();
    }


    /**
     * Calls f() on the video view whenever the activity leaves the foreground; any exception is
     * only logged.
     */
    @Override
    public final void onPause() {
        super.onPause();

        try {
            if (videoView != null) videoView.stopPlayback();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * onRestart runs only after the activity was stopped, so returning from the background
     * restarts the last channel through playChannel.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        if (this.currentChannel != null) {
            playChannel(this.currentChannel);
        }
    }

    /**
     * destroyed is set before super.onDestroy so the next updateEpgRunnable run stops reposting
     * itself.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Used as the EPG progress bar; it is found and set to 0..100 in onCreate, and playChannel
     * checks it for null before resetting it.
     */
    public SeekBar progressBar;

}
