/*
 * Runs a live TV screen that plays one channel at a time with ExoPlayer while showing category and
 * channel lists and a short EPG. onCreate wires the views, fills channelVector from the first
 * cached category and plays its first channel. playChannel is the path every selection takes: it
 * builds a media source from the stream URL, records the channel in recents and schedules a
 * debounced EPG fetch. Shared fields such as selectedChannel, currentIndex, channelVector,
 * fullScreen and shouldPlay tie the list handlers, key handling and Handler-posted timer tasks
 * together. onPause releases the player and onResume replays selectedChannel, while the track and
 * aspect ratio dialogs read lists built when a stream renders its first frame.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.ExoAspectRatioClickListener;
import app.network.ExoAudioTrackClickListener;
import app.network.DialogDismissListener;
import app.network.VolleyErrorLogger;
import app.network.EpgResponseListener;
import app.network.ChannelSearchClickListener;
import app.network.LocaleContextWrapper;
import app.network.ExoSubtitleClickListener;
import app.network.TrackOption;

import app.adapter.AspectRatioAdapter;
import app.adapter.AspectRatioAdapterTv;
import app.adapter.AudioTrackAdapter;
import app.adapter.AudioTrackAdapterTv;
import app.adapter.CategoryAdapter;
import app.adapter.ChannelGridAdapter;
import app.adapter.ShortEpgMobileAdapter;

import app.model.AspectRatioItem;
import app.model.Category;
import app.model.Channel;
import app.model.EpgEntry;

import app.store.CategoryStore;
import app.store.FavoritesStore;

import app.util.ProgressCalculator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.video.VideoListener;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

/**
 * Live TV screen with a category list, a channel list, a small player and a short EPG. It has two
 * modes. In list mode the player sits in a small box beside the lists. In full-screen mode, marked
 * by fullScreen, the player fills its parent and the lists cannot take focus.
 */
public class ExoMobileChannelsActivity extends Activity {
    /**
     * Display size in pixels, written in onCreate and snapped to 1080 or 720 high and 1920 or 1280
     * wide when the measured size is close; static, so the last instance created sets them.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Favourites store shared by every instance; onCreate creates it only while it is still null.
     * Its entries are AppConfig.serverUrl followed by a channel name.
     */
    public static FavoritesStore db;
    public static String dateTimeFormat;
    public static String timeFormat;

    /**
     * Copied from AppConfig in onCreate and placed into the stream URL path by playChannel.
     */
    public String username;
    public String password;
    /**
     * Scratch strings for the progress computation: the start and end values are the EPG entry's
     * raw time text, the current one is the clock formatted with sdf.
     */
    public String startCompareTime;
    public String currentTimeHourMinute;
    public String nextTimeHourMinute;
    public String currentTimeAmPm;
    /**
     * Recently played channels, keyed like the favourites as serverUrl plus channel name; unlike
     * db, a new store is made for each instance.
     */
    public CategoryStore recentStore;
    /**
     * Adapters of the track and aspect ratio dialogs, kept so the click handlers can refresh
     * whichever of the two kinds, mobile or TV, the dialog created.
     */
    public AudioTrackAdapter audioTrackAdapter;
    public AudioTrackAdapterTv audioTrackAdapterTv;
    public AudioTrackAdapter subtitleAdapter;
    public AudioTrackAdapterTv subtitleAdapterTv;
    public AspectRatioAdapter aspectAdapter;
    public AspectRatioAdapterTv aspectAdapterTv;
    /**
     * Root layout whose background is loaded with Glide in onCreate, falling back to a plain
     * colour.
     */
    public RelativeLayout relativeLayout;
    /**
     * Read from the isTablet boolean resource; it decides the window flags in onCreate and whether
     * applyFullscreen hides the system UI.
     */
    public boolean isTablet;
    public String videoInfo;
    public TextView textViewChannelResolution;
    public DisplayMetrics metrics;
    /**
     * True until the aspect ratio dialog first opens; that first opening builds aspectRatios and
     * marks item 0, then clears this flag.
     */
    public boolean aspectRatioInitialized;
    /**
     * Set in onDestroy so progressUpdateRunnable stops posting itself.
     */
    public boolean destroyed;
    /**
     * uptimeMillis when the info overlay was last shown or re-shown; hideInfoTask hides the
     * overlay once 5 s have passed since this value.
     */
    public long channelInfoVisibleTime;
    /**
     * False from onPause until onResume or onActivityResult; playChannel only prepares the player
     * while it is true.
     */
    public boolean shouldPlay;
    public SimpleExoPlayer simpleExoPlayer;
    public PlayerView playerView;
    public SubtitleView subtitleView;
    /**
     * Created together with the player in initializePlayer and replaced each time that runs;
     * selectTrack and onRenderedFirstFrame both use it.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Rebuilt on each first rendered frame. The audio and subtitle lists back the track dialogs;
     * the subtitle list starts with a disable entry whenever it holds any real track.
     */
    public ArrayList<TrackOption> audioTrackList;
    public ArrayList<TrackOption> subtitleTrackList;
    public ArrayList<TrackOption> videoTrackList;
    public ImageView backArrowImage;
    public ImageView imageNext;
    public ImageView imagePrev;
    public RelativeLayout backArrowLayout;
    /**
     * Visible while an EPG fetch is pending; playChannel uses its visibility to tell whether
     * epgRefreshTask is already polling.
     */
    public ImageView cp_image;
    /**
     * uptimeMillis of the latest playChannel call on API 26+; epgRefreshTask waits until 700 ms
     * have passed since this value.
     */
    public long epgRefreshSetTime;
    /**
     * Ends epgRefreshTask's polling once the fetch has been sent; playChannel resets it to false
     * when it starts a new polling run.
     */
    public boolean stopMiniEpgAgain;
    public TextClock textClock;
    public ListView catlist;
    public ProgressCalculator progressCalculator;
    public ListView channellist;
    public ListView short_epg;
    /**
     * SeekBar used as a 0 to 100 display of how far the current programme has run.
     */
    public SeekBar progressBar2;
    /**
     * Adapter over epgTempList; it holds the same Vector, so changes to that Vector show after a
     * notify.
     */
    public ShortEpgMobileAdapter shortEpgAdapter;
    public TextView fullProgam;
    public TextView textProgramDate;
    /**
     * Volley queue, made on the first fetchEpg call and reused afterwards.
     */
    public RequestQueue requestQueue;
    public TextView nextProgram;
    /**
     * Zone from AppConfig.timeZoneId, set in onCreate on API 26 and up, together with the device
     * zone below.
     */
    public ZoneId targetZoneId;
    public TextView nextProgramDate;
    public ZoneId deviceCurrentZoneId;
    /**
     * Adapter over channelVector; every list change refills that Vector in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    public ChannelGridAdapter channelListAdapter;
    public DateTimeFormatter dtf;
    public DateTimeFormatter dtf2;
    public TextView viewingChannelTxt;
    public String currentDateString;
    public ImageView channelImage;
    /**
     * yyyy-MM-dd formatter made in onCreate on API 26+; fetchEpg formats today's date with it into
     * currentDateString.
     */
    public SimpleDateFormat sdf2;
    public TextView channelFullName;
    public SimpleDateFormat sdf3;
    public View channelInfoLayout;
    /**
     * Set by fetchEpg to the time of the latest request, as is epgRequestTime.
     */
    public Calendar currentCalendar;
    /**
     * Channel under D-pad focus in the list, which can differ from selectedChannel until that row
     * is clicked.
     */
    public Channel focusedChannel;
    public Calendar epgRequestTime;
    public String currentShow;
    public String nextShow;
    /**
     * True while the player fills the screen; list clicks, key handling, the touch listener and
     * the arrow hide task all branch on it.
     */
    public boolean fullScreen;
    public String currentShowTime;
    public String nextShowTime;
    /**
     * Last channel passed to playChannel, set even when preparing it failed; the retry, EPG
     * refresh, resume and same-channel checks all use it.
     */
    public Channel selectedChannel;
    /**
     * Debounces EPG requests during fast channel changes: it polls every 100 ms and fetches only
     * once 700 ms pass with no newer playChannel call. Example: three changes 300 ms apart each
     * push epgRefreshSetTime forward, so a single request goes out, about 700 ms after the third
     * change.
     */
    public Runnable epgRefreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                long currTime = SystemClock.uptimeMillis();
                if (currTime - epgRefreshSetTime > 700L) {
                    stopMiniEpgAgain = true;
                    // Hiding cp_image lets the next playChannel know it must start a new polling
                    // run.
                    cp_image.setVisibility(View.GONE);
                    try {
                        // The request targets selectedChannel as it is now, the latest one played,
                        // not the channel that started this polling run.
                        fetchEpg(ExoMobileChannelsActivity.this,
                                AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username
                                + "&password=" + AppConfig.password
                                + "&action=get_short_epg&stream_id=" + selectedChannel.streamId
                                + "&limit=50", selectedChannel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!stopMiniEpgAgain) {
                    // Too soon since the last channel change: poll again in 100 ms without
                    // fetching.
                    new Handler().postDelayed(epgRefreshTask, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The list shown in channellist. ChannelGridAdapter holds this same Vector, so each handler
     * clears and refills it in place and then notifies; currentIndex indexes into it.
     */
    public Vector<Channel> channelVector = new Vector<>();
    /**
     * Only used for retryLoadTask, so playChannel and onPause can cancel a pending retry with
     * removeCallbacks.
     */
    public Handler mHandler = new Handler();
    /**
     * Posted 4 s after a player error; it replays whatever selectedChannel is when it runs.
     */
    public Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            playChannel(selectedChannel);
        }
    };
    /**
     * Position of the playing channel in channelVector, -1 until the first one plays; nextChannel,
     * previousChannel and hideControls use it.
     */
    public int currentIndex = -1;
    /**
     * Set by a long click and cleared by the favourites dialog's buttons; while it is true, item
     * clicks in the channel list change nothing.
     */
    public boolean longPressed = false;
    /**
     * Which special list channelVector holds, set by the category click handler; the long-click
     * dialog reads both to offer adding or removing.
     */
    public boolean isFavourite = false;
    public boolean isRecents = false;
    /**
     * Name of the long-pressed channel. Favourites and recents store it as AppConfig.serverUrl
     * followed by this name.
     */
    public String channelNameLongPressed = "";
    /**
     * Ends hideInfoTask's polling once the overlay is hidden; showControls and the channel
     * stepping methods set it false when they start a new run.
     */
    public boolean stopChannelInfoAgain = false;
    /**
     * Hides channelInfoLayout once 5 s pass since channelInfoVisibleTime, polling once a second.
     * Moving that time forward extends the display: shown at 0 s and refreshed at 3 s, the overlay
     * hides at the first poll after 8 s.
     */
    public Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {
            try {
                long currTime = SystemClock.uptimeMillis();
                if (currTime - channelInfoVisibleTime > 5000L) {
                    stopChannelInfoAgain = true;
                    View infoLayout = channelInfoLayout;
                    if (infoLayout != null) {
                        infoLayout.setVisibility(View.GONE);
                    }
                } else if (!stopChannelInfoAgain) {
                    new Handler().postDelayed(hideInfoTask, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Fade animations for the full screen arrows and back bar, loaded in onCreate;
     * hideArrowsHandler posts hideArrowsTask.
     */
    public Animation fadeOutAnimation = null;
    public Animation fadeInAnimation = null;
    public Handler hideArrowsHandler = null;
    /**
     * Fades out the next/previous arrows and the back arrow bar, but only in full-screen mode. It
     * is posted on hideArrowsHandler so it can be cancelled and posted again, which restarts the 5 second
     * timeout.
     */
    public Runnable hideArrowsTask = new Runnable() {
        @Override
        public void run() {
            Log.d("Sam", "here");
            if (fullScreen) {
                imageNext.startAnimation(fadeOutAnimation);
                imagePrev.startAnimation(fadeOutAnimation);
                backArrowLayout.startAnimation(fadeOutAnimation);
                imageNext.setVisibility(View.GONE);
                imagePrev.setVisibility(View.GONE);
                backArrowLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Short EPG entries shown by shortEpgAdapter; entry 0 is treated as the programme now on by
     * the progress code.
     */
    public Vector<EpgEntry> epgTempList = new Vector<>();
    /**
     * Built from timeFormat, which the static block has already set to HH:mm before any instance
     * exists.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat(ExoMobileChannelsActivity.timeFormat);
    /**
     * Moves progressBar2 through the programme now on and fetches the EPG again when that
     * programme ends. It is first posted 3 seconds after onCreate, then every 8 seconds until
     * destroyed is set.
     */
    public Runnable progressUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Progress needs API 26 or later, a played channel and at least one EPG entry;
                // without them this pass only reschedules itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && selectedChannel != null && epgTempList != null && !epgTempList.isEmpty()) {
                    Log.d("ExoMobileChannelsAct", "run: called...1");

                    Calendar calendar = Calendar.getInstance();

                    // When the clock's HH:mm equals the current programme's end text, a new EPG is
                    // requested. Because the task runs every 8 s, this can match up to eight times
                    // within that minute, each time sending a request.
                    if (epgTempList.get(0).endTime.equalsIgnoreCase(sdf.format(calendar.getTime()))) {
                        Log.d("ExoMobileChannelsAct", "run: update please...");
                        fetchEpg(ExoMobileChannelsActivity.this,
                                AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username
                                + "&password=" + AppConfig.password
                                + "&action=get_short_epg&stream_id=" + selectedChannel.streamId
                                + "&limit=50", selectedChannel);
                    }

                    if (!epgTempList.isEmpty()) {
                        Log.d("ExoMobileChannelsAct", "run: run 222...");
                        // Reads entry 0 again; the fetch above is asynchronous, so this is still
                        // the old entry until a response arrives.
                        startCompareTime = String.valueOf(epgTempList.get(0).startTime);
                        currentTimeHourMinute = sdf.format(calendar.getTime());
                        nextTimeHourMinute = String.valueOf(epgTempList.get(0).endTime);

                        // Parsing HH:mm text puts all three on the same epoch day, so their
                        // differences are plain time-of-day offsets in milliseconds.
                        Date minHour = sdf.parse(startCompareTime);
                        Date currHour = sdf.parse(currentTimeHourMinute);
                        Date maxHour = sdf.parse(nextTimeHourMinute);

                        int progress;

                        // The else branch runs only when the start text contains PM or pm and the
                        // clock text contains AM or am; otherwise this first branch runs.
                        if (!startCompareTime.contains("PM") && !startCompareTime.contains("pm")
                                || !currentTimeHourMinute.contains("AM") && !currentTimeHourMinute.contains("am")) {
                            //start time
                            long hoursDiff = currHour.getTime() - minHour.getTime();
                            // Splitting into hours, minutes and seconds and adding them back gives
                            // the difference in whole seconds: 5,430,000 ms gives 1, 30 and 30, so
                            // 5,430 s completed.
                            int hours = (int) (hoursDiff / 3600000L);
                            int minutes = (int) (hoursDiff / 60000L) % 60;
                            long seconds = (int) (hoursDiff / 1000L) % 60;
                            long durationCompleted = TimeUnit.HOURS.toSeconds(hours)
                                    + TimeUnit.MINUTES.toSeconds(minutes) + seconds;

                            //end time
                            long hoursDiffTotal = maxHour.getTime() - minHour.getTime();
                            // Programme length, multiplied by 1000 at the end so it is in
                            // milliseconds, while durationCompleted stays in seconds until the
                            // calculate call. Example: 20:00 to 21:00 gives 3,600,000.
                            int hoursTotal = (int) (hoursDiffTotal / 3600000L);
                            int minutesTotal = (int) (hoursDiffTotal / 60000L) % 60;
                            long secondsTotal = (int) (hoursDiffTotal / 1000L) % 60;
                            long durationTotal = (TimeUnit.HOURS.toSeconds(hoursTotal)
                                    + TimeUnit.MINUTES.toSeconds(minutesTotal) + secondsTotal) * 1000L;

                            if (durationTotal < 0L) {
                                // the programme ends after midnight
                                Date min = sdf.parse("24:00");
                                Date max = sdf.parse("00:00");
                                long hoursDiff1 = min.getTime() - minHour.getTime();
                                // Programme length in milliseconds: the part before midnight plus
                                // the end's offset from 00:00.
                                long maxHour1 = maxHour.getTime() - max.getTime() + hoursDiff1;
                                // With that start and now at 23:30, 1,800 s are completed, passed
                                // as 1,800,000 ms against 7,200,000 ms. At 00:30 the completed
                                // time is -81,000 s, and a day is added to it.
                                if (durationCompleted < 0L) {
                                    durationCompleted += 86400L;
                                }
                                progress = progressCalculator.calculate(durationCompleted * 1000L, maxHour1);
                            } else {
                                // Normal case: 20:00 to 21:00 at 20:15 passes 900,000 against
                                // 3,600,000.
                                progress = progressCalculator.calculate(durationCompleted * 1000L, durationTotal);
                            }
                        } else {
                            // started before midnight, now after midnight
                            long diffHoursHours = minHour.getTime() - currHour.getTime();
                            // Here durationCompleted is a day minus the start-to-now gap. Example:
                            // start 23:00 and now 00:30 are 81,000 s apart, so 5,400 s are
                            // completed.
                            int hours = (int) (diffHoursHours / 3600000L);
                            int minutes = (int) (diffHoursHours / 60000L) % 60;
                            long seconds = (int) (diffHoursHours / 1000L) % 60;
                            long durationCompleted = 86400L - (TimeUnit.HOURS.toSeconds(hours)
                                    + TimeUnit.MINUTES.toSeconds(minutes) + seconds);

                            //end time
                            long hoursDiffTotal = maxHour.getTime() - minHour.getTime();
                            int hoursTotal = (int) (hoursDiffTotal / 3600000L);
                            int minutesTotal = (int) (hoursDiffTotal / 60000L) % 60;
                            long secondsTotal = (int) (hoursDiffTotal / 1000L) % 60;
                            long durationTotal = (86400L - (TimeUnit.HOURS.toSeconds(hoursTotal)
                                    + TimeUnit.MINUTES.toSeconds(minutesTotal) + secondsTotal)) * 1000L;
                            progress = progressCalculator.calculate(durationCompleted * 1000L, durationTotal);
                        }
                        // calculate's result is set as is; progressBar2's max is 100 from
                        // onCreate.
                        progressBar2.setProgress(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Repeat the task every 8 seconds
            if (!destroyed) {
                // Reposted even after an exception above, so a bad EPG time only skips one update;
                // the loop ends only through destroyed.
                new Handler().postDelayed(progressUpdateRunnable, 8000L);
            }
        }
    };
    /**
     * Resize mode codes of the aspect ratio dialog rows, in row order; the click handler's
     * position-to-mode mapping repeats the same order, so the two must change together.
     */
    public Vector<Integer> aspectRatioOrder = new Vector<>();
    /**
     * Rows of the aspect ratio dialog, rebuilt from aspectRatioOrder; the adapter holds this same
     * Vector.
     */
    public Vector<AspectRatioItem> aspectRatios = new Vector<>();

    static {
        new LinkedList<>();
        // Runs before any instance exists, so sdf's field initializer and the formatters made in
        // onCreate always see these patterns.
        dateTimeFormat = "yyyy-MM-dd";
        timeFormat = "HH:mm";
    }

    /**
     * Requests the short EPG for channel at url through Volley, with EpgResponseListener receiving
     * the body. Holds the activity's monitor while it stamps the request time, resets the now and
     * next fields and queues the request; any exception is printed and no request is sent.
     */
    public static void fetchEpg(ExoMobileChannelsActivity activity, String url, Channel channel) {
        synchronized (activity) {
            try {
                activity.epgRequestTime = Calendar.getInstance();
                Calendar calendar = activity.currentCalendar = Calendar.getInstance();
                // sdf2 exists only on API 26 and up; both shown callers run only there, and
                // without it this throws and the catch drops the request.
                activity.currentDateString = activity.sdf2.format(calendar.getTime());
                activity.sdf3.format(activity.currentCalendar.getTime());
                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                // Cleared before each request, so values left from an earlier channel are gone
                // while the new one is pending.
                activity.currentShow = null;
                activity.nextShow = null;
                activity.currentShowTime = null;
                activity.nextShowTime = null;
                activity.currentTimeAmPm = "";
                // Method code 0, with EpgResponseListener bound to this activity and channel and
                // VolleyErrorLogger handling errors.
                Request request = new StringRequest(0, url, new EpgResponseListener(activity, channel), new VolleyErrorLogger());
                // 4,000 ms timeout, no retries and a backoff multiplier of 1.
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
                // Not cached, so each fetch asks the server again.
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets progressBar2 from epgEntry's start and end text and the current time, with the same
     * arithmetic as progressUpdateRunnable. Any parse or arithmetic error is printed and the bar
     * keeps its old value.
     */
    public static void updateProgress(ExoMobileChannelsActivity activity, EpgEntry epgEntry) {
        try {
            Calendar calendar = Calendar.getInstance();
            activity.startCompareTime = String.valueOf(epgEntry.startTime);
            activity.currentTimeHourMinute = activity.sdf.format(calendar.getTime());
            activity.nextTimeHourMinute = String.valueOf(epgEntry.endTime);

            Date minHour = activity.sdf.parse(activity.startCompareTime);
            Date currHour = activity.sdf.parse(activity.currentTimeHourMinute);
            Date maxHour = activity.sdf.parse(activity.nextTimeHourMinute);

            int progress;

            if (!activity.startCompareTime.contains("PM") && !activity.startCompareTime.contains("pm")
                    || !activity.currentTimeHourMinute.contains("AM") && !activity.currentTimeHourMinute.contains("am")) {
                //start time
                long hoursDiff = currHour.getTime() - minHour.getTime();
                int hours = (int) (hoursDiff / 3600000L);
                int minutes = (int) (hoursDiff / 60000L) % 60;
                long seconds = (int) (hoursDiff / 1000L) % 60;
                // Example: start 20:00 and now 20:45 give 0, 45 and 0, so 2,700 s completed.
                long durationCompleted = TimeUnit.HOURS.toSeconds(hours)
                        + TimeUnit.MINUTES.toSeconds(minutes) + seconds;

                //end time
                long hoursDiffTotal = maxHour.getTime() - minHour.getTime();
                int hoursTotal = (int) (hoursDiffTotal / 3600000L);
                int minutesTotal = (int) (hoursDiffTotal / 60000L) % 60;
                long secondsTotal = (int) (hoursDiffTotal / 1000L) % 60;
                long durationTotal = (TimeUnit.HOURS.toSeconds(hoursTotal)
                        + TimeUnit.MINUTES.toSeconds(minutesTotal) + secondsTotal) * 1000L;

                // A negative length means the end text is earlier in the day than the start text.
                if (durationTotal < 0L) {
                    // the programme ends after midnight
                    Date min = activity.sdf.parse("24:00");
                    Date max = activity.sdf.parse("00:00");
                    long hoursDiff1 = min.getTime() - minHour.getTime();
                    // Example: 22:30 to 00:30 gives 5,400,000 before midnight plus 1,800,000 after
                    // it, so 7,200,000 ms.
                    long maxHour1 = maxHour.getTime() - max.getTime() + hoursDiff1;
                    // Only after midnight is now earlier than the start; adding a day fixes it, so
                    // 00:15 after a 22:30 start gives 6,300 s.
                    if (durationCompleted < 0L) {
                        durationCompleted += 86400L;
                    }
                    progress = activity.progressCalculator.calculate(durationCompleted * 1000L, maxHour1);
                } else {
                    progress = activity.progressCalculator.calculate(durationCompleted * 1000L, durationTotal);
                }
            } else {
                // started before midnight, now after midnight
                long diffHoursHours = minHour.getTime() - currHour.getTime();
                int hours = (int) (diffHoursHours / 3600000L);
                int minutes = (int) (diffHoursHours / 60000L) % 60;
                long seconds = (int) (diffHoursHours / 1000L) % 60;
                long durationCompleted = 86400L - (TimeUnit.HOURS.toSeconds(hours)
                        + TimeUnit.MINUTES.toSeconds(minutes) + seconds);

                //end time
                long hoursDiffTotal = maxHour.getTime() - minHour.getTime();
                int hoursTotal = (int) (hoursDiffTotal / 3600000L);
                int minutesTotal = (int) (hoursDiffTotal / 60000L) % 60;
                long secondsTotal = (int) (hoursDiffTotal / 1000L) % 60;
                long durationTotal = (86400L - (TimeUnit.HOURS.toSeconds(hoursTotal)
                        + TimeUnit.MINUTES.toSeconds(minutesTotal) + secondsTotal)) * 1000L;
                // Example: start 23:00 and now 00:30 give 5,400 s completed, passed as 5,400,000
                // ms.
                progress = activity.progressCalculator.calculate(durationCompleted * 1000L, durationTotal);
            }
            activity.progressBar2.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current stream and plays channel, then updates the EPG scheduling, recents, title
     * and logo. The player is prepared only while shouldPlay; when it is false the player is only
     * stopped, selectedChannel still changes, and onResume or onActivityResult replays it later. A
     * null channel does nothing.
     */
    public final void playChannel(Channel channel) {
        if (channel != null) {
            ProgressBar progressBar = progressBar2;
            if (progressBar != null) {
                // The bar starts empty for the new channel until the next progress update.
                progressBar.setProgress(0);
            }
            // Drops a retry queued for the previous channel so it cannot replay over this one.
            mHandler.removeCallbacks(retryLoadTask);
            String streamId = channel.streamId;
            // Server URL, username, password and stream id joined by slashes, so the stream id is
            // the last path segment.
            String streamUrl = AppConfig.serverUrl + "/" + username + "/" + password + "/" + streamId;
            try {
                // The player is null at first and after onPause or onDestroy has released it.
                if (simpleExoPlayer == null) {
                    initializePlayer();
                }
                // stop() ends the previous stream before a new source is prepared.
                simpleExoPlayer.stop();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                OkHttpClient httpClient = new OkHttpClient();
                OkHttpDataSourceFactory httpDataSourceFactory = new OkHttpDataSourceFactory(httpClient);
                // OkHttp does the network reads; DefaultDataSourceFactory wraps it with the
                // bandwidth meter.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, httpDataSourceFactory);
                new DefaultExtractorsFactory().a();
                // The format is chosen from the last path segment only: m3u, which also matches
                // m3u8, selects HLS, mpd selects DASH, anything else is played as a progressive
                // stream. Example: 1234.m3u8 gives HLS, 1234.ts gives progressive.
                String lastPathSegment = Uri.parse(streamUrl).getLastPathSegment();
                MediaSource mediaSource;
                if (!lastPathSegment.contains("m3u8") && !lastPathSegment.contains("m3u")
                        && !lastPathSegment.contains("M3U8") && !lastPathSegment.contains("M3U")) {
                    if (!lastPathSegment.contains("mpd") && !lastPathSegment.contains("MPD")) {
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
                        Uri uri = Uri.parse(streamUrl);
                        // 1,048,576 is 1 MiB, passed as the last constructor argument.
                        mediaSource = new ProgressiveMediaSource(uri, dataSourceFactory, extractorsFactory, loadErrorPolicy, 1048576);
                    } else {
                        mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(streamUrl));
                    }
                } else {
                    DefaultHlsExtractorFactory extractorFactory = new DefaultHlsExtractorFactory();
                    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                    factory.setExtractorFactory(extractorFactory);
                    mediaSource = factory.createMediaSource(Uri.parse(streamUrl));
                }
                // Skipped between onPause and onResume, so the stream is built but nothing loads
                // while the screen is hidden.
                if (shouldPlay) {
                    simpleExoPlayer.prepare(mediaSource);
                    simpleExoPlayer.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Alex", "ijkVideoView Actually Starts ");
            // Set after the player call, even if it threw, so retries, the EPG fetch and the
            // same-channel check refer to the newest choice.
            this.selectedChannel = channel;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A visible cp_image means a polling run is pending, so only its timer is
                    // pushed back; otherwise a new run starts and cp_image is shown.
                    if (cp_image.getVisibility() == View.VISIBLE) {
                        epgRefreshSetTime = SystemClock.uptimeMillis();
                    } else {
                        stopMiniEpgAgain = false;
                        new Handler().postDelayed(epgRefreshTask, 100L);
                        epgRefreshSetTime = SystemClock.uptimeMillis();
                        cp_image.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The key is serverUrl plus name, and it is added only when not already stored.
                addToRecents(channel.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: number 5 and name News show as "5. News".
            channelFullName.setText(channel.number + ". " + channel.name);
            // An empty logoUrl loads the placeholder drawable directly; otherwise the placeholder
            // shows while loading and when loading fails.
            try {
                (channel.logoUrl.isEmpty()
                        ? Glide.with(this).load(Integer.valueOf(R.drawable.placefinal2))
                        : (RequestBuilder) ((RequestBuilder) Glide.with(this).load(channel.logoUrl)
                        .placeholder(R.drawable.placefinal2))
                        .error(R.drawable.placefinal2)).into(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a list of resize modes; picking a row sets the PlayerView resize mode and marks that
     * row. The TV check picks both the layout and the adapter type, and both layouts provide
     * series_ep_listview.
     */
    public final void showAspectRatioDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            View view;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                view = getLayoutInflater().inflate(R.layout.aspect_ratio_listview_tv, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.aspect_ratio_listview, null);
            }
            ListView aspectRatioListView = (ListView) view.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first opening builds the rows; later openings reuse them with the mark left
            // by the last pick.
            if (aspectRatioInitialized) {
                populateAspectRatios();
                aspectRatios.get(0).selectedPosition = 0;
                aspectRatioInitialized = false;
            }
            ArrayAdapter listAdapter;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                AspectRatioAdapterTv adapterTv = new AspectRatioAdapterTv(aspectRatios, this);
                listAdapter = adapterTv;
                aspectAdapterTv = adapterTv;
            } else {
                AspectRatioAdapter adapter = new AspectRatioAdapter(aspectRatios, this);
                listAdapter = adapter;
                aspectAdapter = adapter;
            }
            aspectRatioListView.setAdapter(listAdapter);
            aspectRatioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    try {
                        // Rebuilding replaces every row with a new item before the picked one is
                        // marked.
                        populateAspectRatios();
                        aspectRatios.get(position).selectedPosition = position;
                        // Position maps to mode in the same order as aspectRatioOrder, 0, 3, 4, 1,
                        // 2; positions past 4 change no mode.
                        if (position == 0) {
                            playerView.setResizeMode(0);
                        } else if (position == 1) {
                            playerView.setResizeMode(3);
                        } else if (position == 2) {
                            playerView.setResizeMode(4);
                        } else if (position == 3) {
                            playerView.setResizeMode(1);
                        } else if (position == 4) {
                            playerView.setResizeMode(2);
                        }
                        BaseAdapter adapterToRefresh;
                        // Refreshes whichever adapter type this dialog created and returns early
                        // if none exists.
                        if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                            adapterToRefresh = aspectAdapterTv;
                            if (adapterToRefresh == null) {
                                return;
                            }
                        } else {
                            adapterToRefresh = aspectAdapter;
                            if (adapterToRefresh == null) {
                                return;
                            }
                        }
                        adapterToRefresh.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists audioTrackList and applies the picked track with selectTrack. The list comes from the
     * first rendered frame of the current stream; picking marks that row and clears the mark on
     * every other row.
     */
    public final void showAudioTrackDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            View view;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                view = getLayoutInflater().inflate(R.layout.audio_track_listview_tv, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.audio_track_listview, null);
            }
            ListView audio_track_listview = (ListView) view.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter listAdapter;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                AudioTrackAdapterTv adapterTv = new AudioTrackAdapterTv(this, audioTrackList);
                listAdapter = adapterTv;
                audioTrackAdapterTv = adapterTv;
            } else {
                AudioTrackAdapter adapter = new AudioTrackAdapter(this, audioTrackList);
                listAdapter = adapter;
                audioTrackAdapter = adapter;
            }
            audio_track_listview.setAdapter(listAdapter);
            audio_track_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    try {
                        ArrayList<TrackOption> list = audioTrackList;
                        // A null or empty list makes the click do nothing.
                        if (list != null && !list.isEmpty()) {
                            TrackOption trackOption = audioTrackList.get(position);
                            TrackGroupArray trackGroups = trackOption.trackGroups;
                            TrackGroup trackGroup;
                            // An entry without track groups is sent to selectTrack with -1 values.
                            if (trackGroups == null) {
                                trackGroup = null;
                            } else {
                                trackGroup = trackGroups.get(trackOption.groupIndex);
                            }
                            if (trackGroup == null) {
                                // This indicates the track is disabled.
                                selectTrack(ExoMobileChannelsActivity.this, -1, null, -1);
                            } else {
                                selectTrack(ExoMobileChannelsActivity.this, trackOption.groupIndex, trackGroups, trackOption.rendererIndex);
                                String label = trackGroup.getFormat(0).id;
                            }
                            // The picked row stores its own position; every other row gets -1.
                            trackOption.selectedPosition = position;
                            for (int index = 0; index < audioTrackList.size(); index++) {
                                TrackOption trackOptionRef = audioTrackList.get(index);
                                if (index != position) {
                                    trackOptionRef.selectedPosition = -1;
                                }
                            }
                            BaseAdapter adapterToRefresh;
                            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                                adapterToRefresh = audioTrackAdapterTv;
                                if (adapterToRefresh == null) {
                                    return;
                                }
                            } else {
                                adapterToRefresh = audioTrackAdapter;
                                if (adapterToRefresh == null) {
                                    return;
                                }
                            }
                            adapterToRefresh.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 12219 is handled: playback is allowed again and selectedChannel is
     * replayed.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("ExoMobileChannelsAct", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        if (requestCode == 12219) {
            shouldPlay = true;
            playChannel(selectedChannel);
        }
    }

    /**
     * Builds the screen: background, window flags, views, stores, player view, list handlers and
     * timed tasks, then plays the first channel of the first cached category. Most of it runs in
     * one try, so an exception skips every later step in that block; the search button is wired
     * outside it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exo_mobile_channels);
        try {
            relativeLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // The background loads asynchronously; when loading fails or is cleared, the plain
            // setting colour is used instead.
            Glide.with(this).load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                @Override
                public final void onLoadCleared(Drawable drawable) {
                    relativeLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                }

                @Override
                public final void onLoadFailed(Drawable drawable) {
                    relativeLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                }

                @Override
                public final void onLoadStarted(Drawable drawable) {}

                @Override
                public final void onResourceReady(Drawable resource, Transition transition) {
                    Drawable drawable = (Drawable) resource;
                    relativeLayout.setBackground(drawable);
                }
            });
        } catch (Exception e) {
            relativeLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets also hide the action bar and system UI; phones only get a full screen window
        // that keeps the screen on.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            applyFullscreen();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        progressCalculator = new ProgressCalculator();
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ExoMobileChannelsAct", "metrics density: " + metrics.density);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        Log.d("ExoMobileChannelsAct", "Height: " + screenHeight);
        // Snaps near sizes: 1,200 px high is stored as 1080 and 700 px as 720; other heights stay
        // as measured.
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        Log.d("ExoMobileChannelsAct", "Width: " + screenWidth);
        // Same idea for width: 1,900 becomes 1920 and 1,300 becomes 1280.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }
        short_epg = (ListView) findViewById(R.id.short_epg);
        shortEpgAdapter = new ShortEpgMobileAdapter(epgTempList, this);
        short_epg.setAdapter(shortEpgAdapter);
        cp_image = (ImageView) findViewById(R.id.playing_sample_img);
        progressBar2 = (SeekBar) findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        // A 0 to 100 scale for the programme progress.
        progressBar2.setMax(100);
        fullProgam = (TextView) findViewById(R.id.channel_full_program);
        textProgramDate = (TextView) findViewById(R.id.current_program_date_time);
        nextProgram = (TextView) findViewById(R.id.channel_next_full_program);
        nextProgramDate = (TextView) findViewById(R.id.next_program_date_time);
        viewingChannelTxt = (TextView) findViewById(R.id.viewing_channel_text);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelImage = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullName = (TextView) findViewById(R.id.channel_full_name);
        ((Button) findViewById(R.id.more_options_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options menu opens the audio, subtitle and aspect ratio choices through
                // listeners given this activity; its exit button only dismisses the menu.
                try {
                    Dialog dialog = new Dialog(ExoMobileChannelsActivity.this);
                    View menuView;
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi)) {
                        menuView = getLayoutInflater().inflate(R.layout.player_menu_tv, null);
                    } else {
                        menuView = getLayoutInflater().inflate(R.layout.player_menu, null);
                    }
                    Button audioTrackButton = (Button) menuView.findViewById(R.id.audio_track_bt);
                    Button subtitleTrackButton = (Button) menuView.findViewById(R.id.subtitle_track_bt);
                    Button aspectRatioButton = (Button) menuView.findViewById(R.id.aspect_ratio_bt);
                    Button exitButton = (Button) menuView.findViewById(R.id.exit_bt);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(menuView);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioTrackButton.setOnClickListener(new ExoAudioTrackClickListener(ExoMobileChannelsActivity.this));
                    subtitleTrackButton.setOnClickListener(new ExoSubtitleClickListener(ExoMobileChannelsActivity.this));
                    aspectRatioButton.setOnClickListener(new ExoAspectRatioClickListener(ExoMobileChannelsActivity.this));
                    exitButton.setOnClickListener(new DialogDismissListener(dialog));
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The date formatters and zone ids exist only on API 26 and up; the EPG code paths that
        // use them check that level too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sdf2 = new SimpleDateFormat(dateTimeFormat);
            sdf3 = new SimpleDateFormat(timeFormat);
            targetZoneId = ZoneId.of(AppConfig.timeZoneId);
            deviceCurrentZoneId = ZoneId.of(TimeZone.getDefault().getID());
            dtf = DateTimeFormatter.ofPattern(timeFormat);
            dtf2 = DateTimeFormatter.ofPattern(dateTimeFormat);
            Log.d("ExoMobileChannelsAct",
                    "onCreate: " + AppConfig.timeZoneId + " " + targetZoneId + " " + deviceCurrentZoneId);
        }
        try {
            username = AppConfig.username;
            password = AppConfig.password;
            isFavourite = false;
            shouldPlay = true;
            // db is static and made only once per process; recentStore is made for each instance.
            if (db == null) {
                db = new FavoritesStore(this);
            }
            recentStore = new CategoryStore(this);
            // Makes the first aspect ratio dialog build its rows.
            aspectRatioInitialized = true;
            playerView = (PlayerView) findViewById(R.id.playerView);
            // No built-in controller; full screen mode and the arrows are driven by this screen's
            // own listeners.
            playerView.setUseController(false);
            subtitleView = playerView.getSubtitleView();
            // Subtitles stay hidden until a real subtitle track is picked in the dialog.
            subtitleView.setVisibility(View.GONE);
            subtitleView.setStyle(new CaptionStyleCompat(-1, 0, 0, 0, -1, null));
            Log.d("ExoMobileChannelsAct", "onCreate: " + screenWidth * 9 / 16);
            playerView.clearFocus();
            // Not focusable in list mode, so the D-pad moves between the lists; showControls makes
            // it focusable.
            playerView.setFocusable(false);
            // onTouch below returns true, so touches never reach this listener; it runs for key
            // clicks when the player has focus, which happens only in full screen, and then leaves
            // that mode.
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullScreen) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
            });
            catlist = (ListView) findViewById(R.id.cat_list);
            channellist = (ListView) findViewById(R.id.chan_list);
            textViewChannelResolution = (TextView) findViewById(R.id.channel_resolution);
            // Adapter rows are favourites at 0, recents at 1, then the AppCache categories from 2,
            // which is why row 2 is selected and category 0 is loaded.
            catlist.setAdapter(new CategoryAdapter(this, AppCache.getCategoryNames(), 1));
            catlist.setSelection(2);
            channelVector.clear();
            // An empty AppCache.categories makes get(0) throw, and the catch then skips all later
            // setup in this block.
            Category firstCategory = AppCache.categories.get(0);
            channelVector.addAll(firstCategory.channels);
            channelListAdapter = new ChannelGridAdapter(this, channelVector);
            channelListAdapter.notifyDataSetChanged();
            channellist.setAdapter(channelListAdapter);
            channellist.requestFocus();
            channellist.setSelection(0);
            Vector<Channel> firstChannels = firstCategory.channels;
            // Plays the first channel only when the category has any.
            if (firstChannels != null && !firstChannels.isEmpty()) {
                currentIndex = 0;
                playChannel(firstCategory.channels.get(0));
            }
            catlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Category clicks are ignored in full screen.
                        if (fullScreen) {
                            return;
                        }
                        // Cleared first; each branch refills it and refreshes the adapter, except
                        // the PIN case, which refills only after the PIN is accepted.
                        channelVector.clear();
                        if (position == 0) {
                            // favourites
                            isFavourite = true;
                            isRecents = false;
                            // Favourites are stored as baseUrl + channel name. Entries for another
                            // baseUrl, or with names missing from Channel.channelsByName, are skipped.
                            for (String entry : db.getAll()) {
                                try {
                                    if (entry.startsWith(AppConfig.serverUrl)) {
                                        if (Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())) != null) {
                                            channelVector.add((Channel) Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelListAdapter.notifyDataSetChanged();
                            channellist.invalidate();
                            channellist.setSelection(0);
                        } else if (position != 1) {
                            isFavourite = false;
                            isRecents = false;
                            Category category = AppCache.categories.get(position - 2);
                            // Any name containing adult, in any case, needs the PIN, and
                            // channelVector stays empty until it is accepted.
                            if (!category.name.toLowerCase().contains("adults") && !category.name.toLowerCase().contains("adult")) {
                                channelVector.addAll(category.channels);
                                channelListAdapter.notifyDataSetChanged();
                                channellist.invalidate();
                                channellist.setSelection(0);
                            } else {
                                showPinDialog(category);
                            }
                        } else {
                            // recents
                            isFavourite = false;
                            isRecents = true;
                            Vector<String> entries = recentStore.getAll();
                            // Walks from the last stored entry to the first, so the list is in
                            // reverse stored order; entries for another serverUrl or with unknown
                            // names are skipped.
                            for (int i = entries.size() - 1; i >= 0; i--) {
                                String entry = entries.get(i);
                                if (entry.startsWith(AppConfig.serverUrl)) {
                                    if (Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())) != null) {
                                        channelVector.add((Channel) Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }
                            channelListAdapter.notifyDataSetChanged();
                            channellist.invalidate();
                            channellist.setSelection(0);
                        }
                        try {
                            if (!channelVector.isEmpty()) {
                                Channel firstChannel = channelVector.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // In full screen a list click only leaves full screen.
                        if (fullScreen) {
                            hideControls();
                            return;
                        }
                        // While the long-click dialog is open, longPressed keeps item clicks from
                        // changing channel.
                        if (longPressed) {
                            return;
                        }
                        Channel chan = channelVector.get(position);
                        // currentIndex moves even when the clicked channel is the one already
                        // playing.
                        currentIndex = position;
                        if (chan != null) {
                            Channel current = selectedChannel;
                            if (current != null) {
                                String channelNumber = current.number;
                                // Counted as the same channel when the numbers match and the
                                // playing name contains the clicked name, or when the names match
                                // ignoring case; that channel is not restarted.
                                if (channelNumber != null && channelNumber.equalsIgnoreCase(chan.number)
                                        && selectedChannel.name.toLowerCase().contains(chan.name.toLowerCase())
                                        || selectedChannel.name.equalsIgnoreCase(chan.name)) {
                                    // same channel already playing: go full screen once ready
                                    if (simpleExoPlayer.getPlaybackState() == 3) {
                                        showControls();
                                    }
                                    return;
                                }
                            }
                        }
                        Log.d("Alex", "ijkVideoView Starts ");
                        Channel cha = channelVector.get(position);
                        playChannel(cha);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            channellist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Log.d("ExoMobileChannelsAct", "onItemSelected: called...");
                        // D-pad focus only updates the preview text; nothing plays until a click.
                        focusedChannel = channelVector.get(position);
                        viewingChannelTxt.setText(focusedChannel.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            channellist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Alex", "long click pressed");
                    // Stays true until one of the dialog's buttons runs, since the dialog cannot
                    // be cancelled.
                    longPressed = true;
                    Channel chan = channelVector.get(position);
                    if (chan != null) {
                        channelNameLongPressed = chan.name;
                        Dialog dialog = new Dialog(ExoMobileChannelsActivity.this);
                        View dialogView = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView dialogTxt = (TextView) dialogView.findViewById(R.id.fav_text);
                        Button okButton = (Button) dialogView.findViewById(R.id.dialog_okay);
                        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
                        View.OnClickListener cancelListener;
                        // In the recents list the dialog offers removal from recents, in the
                        // favourites list removal from favourites, and in any category adding to
                        // favourites.
                        if (isRecents) {
                            okButton.setText(getResources().getString(R.string.remove));
                            dialogTxt.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                    + channelNameLongPressed + getResources().getString(R.string.from_recents));
                            // Not cancellable, so the dialog closes only through its buttons, and
                            // those reset longPressed.
                            dialog.setCancelable(false);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Removes the serverUrl plus name key, then rebuilds the
                                        // recents list in the same reverse order as the category
                                        // handler.
                                        recentStore.remove(AppConfig.serverUrl + channelNameLongPressed);
                                        channelVector.clear();
                                        Vector<String> entries = recentStore.getAll();
                                        int size = entries.size();
                                        // size is decremented before each read, so the indices run
                                        // from size - 1 down to 0.
                                        while (--size >= 0) {
                                            String entry = entries.get(size);
                                            if (entry.startsWith(AppConfig.serverUrl)) {
                                                if (Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())) != null) {
                                                    channelVector.add((Channel) Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())));
                                                }
                                            }
                                        }
                                        channelListAdapter.notifyDataSetChanged();
                                        channellist.invalidate();
                                        channellist.setSelection(0);
                                        longPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            cancelListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        longPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        } else {
                            Resources resources = getResources();
                            if (isFavourite) {
                                okButton.setText(resources.getString(R.string.remove));
                                dialogTxt.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                        + channelNameLongPressed + getResources().getString(R.string.from_favourites));
                                dialog.setCancelable(false);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // After removal the favourites list is rebuilt in
                                            // getAll order, skipping entries for another serverUrl
                                            // or with unknown names.
                                            db.remove(AppConfig.serverUrl + channelNameLongPressed);
                                            channelVector.clear();
                                            for (String entry : db.getAll()) {
                                                if (entry.startsWith(AppConfig.serverUrl)) {
                                                    if (Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())) != null) {
                                                        channelVector.add((Channel) Channel.channelsByName.get(entry.substring(AppConfig.serverUrl.length())));
                                                    }
                                                }
                                                Log.d("ExoMobileChannelsAct", "onClick:1 " + entry);
                                            }
                                            Log.d("ExoMobileChannelsAct", "onClick: " + channelVector.size());
                                            channelListAdapter.notifyDataSetChanged();
                                            channellist.invalidate();
                                            catlist.clearFocus();
                                            Toast.makeText(getBaseContext(),
                                                    getResources().getString(R.string.removed_from_favourites),
                                                    Toast.LENGTH_LONG).show();
                                            longPressed = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                cancelListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            longPressed = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            } else {
                                okButton.setText(resources.getString(R.string.add));
                                dialogTxt.setText(getResources().getString(R.string.do_you_want_to_add_channel)
                                        + channelNameLongPressed + getResources().getString(R.string.to_favourite));
                                dialog.setCancelable(false);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // A key already stored only shows a toast; nothing is
                                            // added twice.
                                            if (db.getAll().contains(AppConfig.serverUrl + channelNameLongPressed)) {
                                                Toast.makeText(getBaseContext(),
                                                        getResources().getString(R.string.channel_already_added),
                                                        Toast.LENGTH_LONG).show();
                                                Log.d("Alex", "exists");
                                            } else {
                                                Log.d("Alex", "channel is added to Db " + AppConfig.serverUrl.length() + " "
                                                        + AppConfig.serverUrl + channelNameLongPressed);
                                                db.add(AppConfig.serverUrl + channelNameLongPressed);
                                                Toast.makeText(getBaseContext(),
                                                        getResources().getString(R.string.added_to_favourites),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                            longPressed = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                cancelListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            longPressed = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            }
                        }
                        cancelButton.setOnClickListener(cancelListener);
                        dialog.show();
                    }
                    // false leaves the long click unconsumed.
                    return false;
                }
            });
            // The first progress pass runs 3 s after creation; after that it reschedules itself
            // every 8 s.
            new Handler().postDelayed(progressUpdateRunnable, 3000L);
            // Must run before any aspect ratio dialog opens, since the dialog builds its rows from
            // this order.
            initAspectRatioOrder();
            imageNext = (ImageView) findViewById(R.id.next);
            imagePrev = (ImageView) findViewById(R.id.prev);
            backArrowLayout = (RelativeLayout) findViewById(R.id.back_arrow_layout);
            backArrowImage = (ImageView) findViewById(R.id.back_arrow_iv);
            textClock = (TextClock) findViewById(R.id.text_clock);
            fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            hideArrowsHandler = new Handler();
            backArrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (fullScreen) {
                            hideControls();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imageNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling before reposting restarts the 5 s hide timer on every arrow
                    // press.
                    hideArrowsHandler.removeCallbacks(hideArrowsTask);
                    hideArrowsHandler.postDelayed(hideArrowsTask, 5000L);
                    nextChannel();
                }
            });
            imagePrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideArrowsHandler.removeCallbacks(hideArrowsTask);
                    hideArrowsHandler.postDelayed(hideArrowsTask, 5000L);
                    previousChannel();
                }
            });
            System.currentTimeMillis();
            // Fires for every event of a gesture. In list mode it enters full screen; in full
            // screen it fades the arrows and back bar in if they are hidden, or cancels the
            // pending hide if they are shown, then schedules a hide 5 s later. Returning true
            // consumes the touch.
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (!fullScreen) {
                        showControls();
                    } else {
                        if (imageNext.isShown()) {
                            Log.d("Sam", "it is visible");
                            hideArrowsHandler.removeCallbacks(hideArrowsTask);
                        } else {
                            imageNext.startAnimation(fadeInAnimation);
                            imagePrev.startAnimation(fadeInAnimation);
                            backArrowLayout.startAnimation(fadeInAnimation);
                            imageNext.setVisibility(View.VISIBLE);
                            imagePrev.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);
                        }
                        hideArrowsHandler.postDelayed(hideArrowsTask, 5000L);
                    }
                    return true;
                }
            });
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // At 480 dpi, density 3.0, the lists and preview are resized from dp values: the
            // player becomes 600 x 318 px with a 1,185 px left margin. hideControls applies the
            // same numbers when leaving full screen, so change both together.
            if (metrics.densityDpi == 480) {
                ViewGroup.LayoutParams lp = channellist.getLayoutParams();
                lp.width = (int) (metrics.density * 200.0F);
                channellist.setLayoutParams(lp);
                RelativeLayout.LayoutParams clockLp = (RelativeLayout.LayoutParams) textClock.getLayoutParams();
                clockLp.width = (int) (metrics.density * 200.0F);
                clockLp.leftMargin = (int) (metrics.density * 395.0F);
                textClock.setLayoutParams(clockLp);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                rlp.width = (int) (metrics.density * 200.0F);
                rlp.height = (int) (106.0F * metrics.density);
                rlp.leftMargin = (int) (metrics.density * 395.0F);
                playerView.setLayoutParams(rlp);
                RelativeLayout.LayoutParams rrlp = (RelativeLayout.LayoutParams) viewingChannelTxt.getLayoutParams();
                rrlp.width = (int) (200.0F * metrics.density);
                rrlp.leftMargin = (int) (metrics.density * 395.0F);
                viewingChannelTxt.setLayoutParams(rrlp);
            }
            // At 560 dpi, density 3.5, the player becomes 945 x 476 px with a 1,750 px left
            // margin; hideControls repeats these values.
            if (metrics.densityDpi == 560) {
                ViewGroup.LayoutParams lp = catlist.getLayoutParams();
                lp.width = (int) (metrics.density * 190.0F);
                catlist.setLayoutParams(lp);
                RelativeLayout.LayoutParams clockLp = (RelativeLayout.LayoutParams) textClock.getLayoutParams();
                clockLp.width = (int) (metrics.density * 270.0F);
                clockLp.leftMargin = (int) (metrics.density * 500.0F);
                textClock.setLayoutParams(clockLp);
                RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) channellist.getLayoutParams();
                listLp.width = (int) (275.0F * metrics.density);
                listLp.leftMargin = (int) (metrics.density * 215.0F);
                channellist.setLayoutParams(listLp);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                rlp.width = (int) (metrics.density * 270.0F);
                rlp.height = (int) (136.0F * metrics.density);
                rlp.leftMargin = (int) (metrics.density * 500.0F);
                playerView.setLayoutParams(rlp);
                RelativeLayout.LayoutParams rrlp = (RelativeLayout.LayoutParams) viewingChannelTxt.getLayoutParams();
                rrlp.width = (int) (270.0F * metrics.density);
                rrlp.leftMargin = (int) (500.0F * metrics.density);
                rrlp.topMargin = (int) (metrics.density * 190.0F);
                viewingChannelTxt.setLayoutParams(rrlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ImageButton) findViewById(R.id.live_search_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search dialog; ChannelSearchClickListener receives the text field and the
                // dialog. It is wired outside the main try, so it is set even when that block
                // stopped early.
                try {
                    Dialog dialog = new Dialog(ExoMobileChannelsActivity.this);
                    View searchView = getLayoutInflater().inflate(R.layout.live_mobile_search_dialog, null);
                    EditText searchText = (EditText) searchView.findViewById(R.id.search_et);
                    Button okButton = (Button) searchView.findViewById(R.id.search_ok_button);
                    Button cancelButton = (Button) searchView.findViewById(R.id.search_cancel_button);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(searchView);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okButton.setOnClickListener(new ChannelSearchClickListener(ExoMobileChannelsActivity.this, searchText, dialog));
                    cancelButton.setOnClickListener(new DialogDismissListener(dialog));
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * destroyed stops the progress loop; the player is stopped, released and the field cleared, so
     * later calls see null.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        SimpleExoPlayer player = simpleExoPlayer;
        if (player != null) {
            player.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Keeps playChannel from starting playback until onResume or onActivityResult, and
            // drops a pending retry, since onResume plays selectedChannel again.
            shouldPlay = false;
            mHandler.removeCallbacks(retryLoadTask);
            // The player is released, not only paused; playChannel builds a new one on resume.
            SimpleExoPlayer player = simpleExoPlayer;
            if (player != null) {
                player.stop();
                simpleExoPlayer.release();
                simpleExoPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the audio dialog but over subtitleTrackList, and also shows subtitleView for a
     * real track and hides it for the disable entry.
     */
    public final void showSubtitleDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            View view;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                view = getLayoutInflater().inflate(R.layout.subtitle_listview_tv, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.subtitle_listview, null);
            }
            ListView subtitleListView = (ListView) view.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter listAdapter;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                AudioTrackAdapterTv adapterTv = new AudioTrackAdapterTv(this, subtitleTrackList);
                listAdapter = adapterTv;
                subtitleAdapterTv = adapterTv;
            } else {
                AudioTrackAdapter adapter = new AudioTrackAdapter(this, subtitleTrackList);
                listAdapter = adapter;
                subtitleAdapter = adapter;
            }
            subtitleListView.setAdapter(listAdapter);
            subtitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    try {
                        ArrayList<TrackOption> list = subtitleTrackList;
                        if (list != null && !list.isEmpty()) {
                            TrackOption trackOption = subtitleTrackList.get(position);
                            TrackGroupArray trackGroups = trackOption.trackGroups;
                            TrackGroup trackGroup;
                            if (trackGroups == null) {
                                trackGroup = null;
                            } else {
                                trackGroup = trackGroups.get(trackOption.groupIndex);
                            }
                            // The disable entry has no track groups and takes this path.
                            if (trackGroup == null) {
                                selectTrack(ExoMobileChannelsActivity.this, -1, null, -1);
                                Log.d("ExoMobileChannelsAct", "onItemClick: if called...");
                            } else {
                                Log.d("ExoMobileChannelsAct", "onItemClick: else called..." + trackOption.groupIndex
                                        + " " + trackOption.trackGroups + " " + trackOption.rendererIndex);
                                selectTrack(ExoMobileChannelsActivity.this, trackOption.groupIndex, trackOption.trackGroups,
                                        trackOption.rendererIndex);
                                String label = trackGroup.getFormat(0).id;
                            }
                            trackOption.selectedPosition = position;
                            for (int index = 0; index < subtitleTrackList.size(); index++) {
                                TrackOption trackOptionRef = subtitleTrackList.get(index);
                                if (index != position) {
                                    trackOptionRef.selectedPosition = -1;
                                }
                            }
                            // the first entry is the "disable" option
                            if (position == 0) {
                                subtitleView.setVisibility(View.GONE);
                            } else {
                                subtitleView.setVisibility(View.VISIBLE);
                            }
                            BaseAdapter adapterToRefresh;
                            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                                adapterToRefresh = subtitleAdapterTv;
                                if (adapterToRefresh == null) {
                                    return;
                                }
                            } else {
                                adapterToRefresh = subtitleAdapter;
                                if (adapterToRefresh == null) {
                                    return;
                                }
                            }
                            adapterToRefresh.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a track choice through obj.trackSelector: an index of -1 clears the overrides of
     * rendererIndex, any other index overrides rendererIndex to a track of group trackGroupIndex
     * in trackGroups.
     */
    public static void selectTrack(ExoMobileChannelsActivity obj, int trackGroupIndex, TrackGroupArray trackGroups, int rendererIndex) {
        DefaultTrackSelector selector;
        DefaultTrackSelector.ParametersBuilder builder;
        if (trackGroupIndex == -1) {
            // This is the disabled option. Clear any existing override to turn the renderer off.
            selector = obj.trackSelector;
            builder = selector.buildUponParameters();
            builder.clearSelectionOverrides(rendererIndex);
        } else {
            // Track index 0 of the group is always the one picked.
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackGroupIndex, 0);
            selector = obj.trackSelector;
            builder = selector.buildUponParameters();
            builder.setSelectionOverride(rendererIndex, trackGroups, override);
        }
        // Setting the parameters makes the selector choose tracks again for the running player.
        selector.setParameters(builder);
    }

    /**
     * All resource lookups in this activity go through the context returned by
     * LocaleContextWrapper.wrap.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }

    /**
     * Resize mode codes in dialog row order; showAspectRatioDialog maps row positions to the same
     * codes.
     */
    public final void initAspectRatioOrder() {
        try {
            aspectRatioOrder.clear();
            aspectRatioOrder.add(Integer.valueOf(0));
            aspectRatioOrder.add(Integer.valueOf(3));
            aspectRatioOrder.add(Integer.valueOf(4));
            aspectRatioOrder.add(Integer.valueOf(1));
            aspectRatioOrder.add(Integer.valueOf(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds serverUrl plus channelName to recentStore unless it is already stored; a null store is
     * skipped and store errors are printed.
     */
    public final void addToRecents(String channelName) {
        try {
            CategoryStore store = recentStore;
            if (store != null && !store.getAll().contains(AppConfig.serverUrl + channelName)) {
                recentStore.add(AppConfig.serverUrl + channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters full screen: the player fills the parent and takes focus, and both lists lose
     * focusability so D-pad keys no longer move their selection. The info overlay is shown and its
     * 5 s hide timer started or extended.
     */
    public final void showControls() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlp.alignWithParent = true;
        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        rlp.rightMargin = 0;
        playerView.setLayoutParams(rlp);

        playerView.setFocusable(true);
        playerView.requestFocus();
        catlist.setFocusable(false);
        channellist.setFocusable(false);

        fullScreen = true;

        // If the overlay is already visible only the timer moves; otherwise a new hideInfoTask run
        // starts after 1 s.
        if (channelInfoLayout.getVisibility() == (View.VISIBLE)) {
            channelInfoVisibleTime = SystemClock.uptimeMillis();
        } else {
            stopChannelInfoAgain = false;
            new Handler().postDelayed(hideInfoTask, 1000);
            channelInfoVisibleTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        applyFullscreen();
    }

    /**
     * Leaves full screen: selects currentIndex in the list, puts the player back in its small box
     * sized for the screen density, restores list focus and hides the arrows.
     */
    public final void hideControls() {
        try {
            // The selection is set only when currentIndex is below channelVector's size.
            if (currentIndex < channelVector.size()) {
                channellist.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        if (displaymetrics.densityDpi == 480) {

            ViewGroup.LayoutParams lp = channellist.getLayoutParams();
            lp.width = (int) (200 * displaymetrics.density);
            channellist.setLayoutParams(lp);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            rlp.width = (int) (200 * displaymetrics.density);

            rlp.height = (int) (106 * displaymetrics.density);
            rlp.leftMargin = (int) (395 * displaymetrics.density);
            rlp.topMargin = (int) (50 * displaymetrics.density);
            playerView.setLayoutParams(rlp);

            RelativeLayout.LayoutParams rrlp = (RelativeLayout.LayoutParams) viewingChannelTxt.getLayoutParams();
            rrlp.width = (int) (200 * displaymetrics.density);
            rrlp.leftMargin = (int) (395 * displaymetrics.density);
            viewingChannelTxt.setLayoutParams(rrlp);

        } else if (displaymetrics.densityDpi == 560) {

            ViewGroup.LayoutParams lp = catlist.getLayoutParams();
            lp.width = (int) (190 * displaymetrics.density);
            catlist.setLayoutParams(lp);

            RelativeLayout.LayoutParams aramslp = (RelativeLayout.LayoutParams) channellist.getLayoutParams();
            aramslp.width = (int) (275 * displaymetrics.density);
            aramslp.leftMargin = (int) (215 * displaymetrics.density);
            channellist.setLayoutParams(aramslp);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            rlp.width = (int) (270 * displaymetrics.density);
            rlp.height = (int) (136 * displaymetrics.density);
            rlp.leftMargin = (int) (500 * displaymetrics.density);
            rlp.topMargin = (int) (50 * displaymetrics.density);
            playerView.setLayoutParams(rlp);

            RelativeLayout.LayoutParams rrlp = (RelativeLayout.LayoutParams) viewingChannelTxt.getLayoutParams();
            rrlp.width = (int) (270 * displaymetrics.density);
            rrlp.leftMargin = (int) (500 * displaymetrics.density);
            rrlp.topMargin = (int) (190 * displaymetrics.density);
            viewingChannelTxt.setLayoutParams(rrlp);

        } else {

            // Other densities use 230 x 116 dp at a 430 dp left margin, so density 2.0 gives 460 x
            // 232 px with 860 px; only this branch hides the info overlay.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            rlp.width = (int) (230 * displaymetrics.density);
            rlp.height = (int) (116 * displaymetrics.density);
            rlp.leftMargin = (int) (430 * displaymetrics.density);
            rlp.topMargin = (int) (50 * displaymetrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            playerView.setLayoutParams(rlp);
        }

        playerView.clearFocus();
        playerView.setFocusable(false);

        catlist.setFocusable(true);
        channellist.setFocusable(true);

        fullScreen = false;
        // List focus returns so the D-pad moves through channels again.
        channellist.requestFocus();
        // The null checks cover an onCreate that stopped before finding the arrow views.
        if (null != imageNext && null != imagePrev && null != backArrowLayout) {
            imageNext.setVisibility(View.GONE);
            imagePrev.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }
        applyFullscreen();
    }

    /**
     * Hides the system UI through HomeActivity, on tablets only.
     */
    public final void applyFullscreen() {
        if (isTablet) {
            HomeActivity.hideSystemUi(this);
        }
    }

    /**
     * Creates the player with an adaptive track selector, binds it to playerView and adds
     * listeners that show the resolution, schedule retries after errors and rebuild the track
     * lists on each first frame. playChannel calls it whenever simpleExoPlayer is null.
     */
    public final void initializePlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        SimpleExoPlayer player = simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
        playerView.setPlayer(player);
        playerView.setResizeMode(3);
        simpleExoPlayer.K();
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At playback state 3 the resolution is written as width x height, for example
                // 1920 x 1080.
                if (playbackState == 3) {
                    if (simpleExoPlayer != null && textViewChannelResolution != null) {
                        try {
                            videoInfo = simpleExoPlayer.getVideoFormat().width + " x " + simpleExoPlayer.getVideoFormat().height;
                            textViewChannelResolution.setText(videoInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public final void onPlayerError(ExoPlaybackException error) {
                Log.d("ExoMobileChannelsAct", "onPlayerError: called 0");
                // Shows the info overlay for 2 s if it was hidden.
                if (channelInfoLayout.getVisibility() == View.GONE) {
                    channelInfoLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            channelInfoLayout.setVisibility(View.GONE);
                        }
                    }, 2000L);
                }
                // retry the current channel
                if (simpleExoPlayer != null && selectedChannel != null) {
                    // Retried through mHandler after 4 s; playChannel and onPause remove it, so
                    // changing channel or pausing cancels the retry.
                    mHandler.postDelayed(retryLoadTask, 4000L);
                }
            }

            @Override
            public final void onTimelineChanged(Timeline timeline, int reason) {}

            @Override
            public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

            @Override
            public final void onSeekProcessed() {}

            @Override
            public final void onLoadingChanged(boolean isLoading) {}

            @Override
            public final void onPositionDiscontinuity(int reason) {}

            @Override
            public final void onRepeatModeChanged(int repeatMode) {}

            @Override
            public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

            @Override
            public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        });
        simpleExoPlayer.addVideoListener(new VideoListener() {
            @Override
            public final void onRenderedFirstFrame() {
                Log.e("ExoMobileChannelsAct", "play");
                // Runs on each first rendered frame, so each new stream refreshes the lists the
                // dialogs show; with no mapped track info all three stay empty.
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                subtitleTrackList = new ArrayList<>();
                audioTrackList = new ArrayList<>();
                videoTrackList = new ArrayList<>();
                if (trackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < trackInfo.getRendererCount(); rendererIndex++) {
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                            TrackGroup trackGroup = trackGroups.get(groupIndex);
                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                Format format = trackGroup.getFormat(trackIndex);
                                // Renderer type 1 goes to the audio list, 2 to the video list
                                // labelled by bitrate, 3 to subtitles unless its MIME type is
                                // application/cea-608; other types are skipped. One entry is added
                                // per track.
                                int rendererType = simpleExoPlayer.getRendererType(rendererIndex);
                                ArrayList<TrackOption> list;
                                TrackOption trackOption;
                                if (rendererType != 1) {
                                    if (rendererType != 2) {
                                        if (rendererType != 3 || format.sampleMimeType.equals("application/cea-608")) {
                                            continue;
                                        }
                                        list = subtitleTrackList;
                                        trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, format.language);
                                    } else {
                                        list = videoTrackList;
                                        trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, String.valueOf(format.bitrate));
                                    }
                                } else {
                                    list = audioTrackList;
                                    trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, format.language);
                                }
                                list.add(trackOption);
                            }
                        }
                    }
                    // The disable entry goes first only when real subtitles exist, so row 0 of the
                    // subtitle dialog means off.
                    if (subtitleTrackList.size() > 0) {
                        subtitleTrackList.add(0, new TrackOption(-1, null, -1, "disable"));
                    }
                }
            }

            @Override
            public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

            @Override
            public final void onSurfaceSizeChanged(int width, int height) {}
        });
    }

    /**
     * Replaces aspectRatios with one new item for each code in aspectRatioOrder, in the same
     * order.
     */
    public final void populateAspectRatios() {
        try {
            aspectRatios.clear();
            for (int i = 0; i < aspectRatioOrder.size(); i++) {
                aspectRatios.add(new AspectRatioItem(aspectRatioOrder.get(i).intValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves currentIndex one step forward and plays that channel; at the end of the list the
     * current channel is replayed instead of wrapping, so with 3 channels and currentIndex 2 the
     * stream restarts. In full screen the info overlay is shown or its timer extended.
     */
    public final void nextChannel() {
        try {
            Channel chan;
            if (currentIndex + 1 < channelVector.size()) {
                ++currentIndex;
                chan = channelVector.get(currentIndex);
            } else {
                chan = selectedChannel;
            }

            playChannel(chan);

            if (fullScreen) {

                if (channelInfoLayout.getVisibility() == (View.VISIBLE)) {
                    channelInfoVisibleTime = SystemClock.uptimeMillis();
                } else {
                    stopChannelInfoAgain = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    channelInfoVisibleTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves currentIndex one step back and plays that channel; at index 0 or -1 the current
     * channel is replayed. In full screen the info overlay is shown or its timer extended.
     */
    public final void previousChannel() {
        try {
            Channel chan = null;

            if (currentIndex - 1 >= 0) {
                --currentIndex;
                chan = channelVector.get(currentIndex);
            } else {
                chan = selectedChannel;
            }

            playChannel(chan);
            if (fullScreen) {

                if (channelInfoLayout.getVisibility() == (View.VISIBLE)) {
                    channelInfoVisibleTime = SystemClock.uptimeMillis();
                } else {
                    stopChannelInfoAgain = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    channelInfoVisibleTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In full screen, D-pad up plays the next channel and down the previous; those keys still go
     * on to super. Back in full screen first hides a visible info overlay, on a later press leaves
     * full screen, and is consumed; outside full screen it finishes the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullScreen) {
            nextChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullScreen) {
            previousChannel();
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                if (channelInfoLayout.getVisibility() == (View.VISIBLE)) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    hideControls();
                }
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set before replaying, so playChannel prepares the stream.
        shouldPlay = true;
        // onPause dropped the player, so the channel that was playing starts again.
        if (simpleExoPlayer == null && selectedChannel != null) {
            playChannel(selectedChannel);
        }
    }

    /**
     * Asks for AppConfig.parentPassword before adding p's channels to channelVector, which the caller has
     * already cleared. A wrong or empty entry keeps the dialog open and shows a toast.
     */
    public final void showPinDialog(Category p) {
        try {
            Dialog dialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            EditText entry = (EditText) view.findViewById(R.id.lock_et);
            Button okayButton = (Button) view.findViewById(R.id.lock_ok_button);
            Button cancelButton = (Button) view.findViewById(R.id.lock_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both checks reject an empty field; the entry must equal
                    // AppConfig.parentPassword exactly.
                    if (!entry.getText().toString().equals("")
                            && !TextUtils.isEmpty(entry.getText())) {
                        if (AppConfig.parentPassword.equals(entry.getText().toString())) {
                            // Appended to the Vector the caller cleared, then shown from the top.
                            channelVector.addAll(p.channels);
                            channelListAdapter.notifyDataSetChanged();
                            channellist.invalidate();
                            channellist.setSelection(0);

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        Toast.makeText(
                                ExoMobileChannelsActivity.this,
                                getResources().getString(R.string.incorrect_pin),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                ExoMobileChannelsActivity.this,
                                getResources().getString(R.string.field_cannot_empty),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling leaves channelVector empty, as the caller left it.
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
