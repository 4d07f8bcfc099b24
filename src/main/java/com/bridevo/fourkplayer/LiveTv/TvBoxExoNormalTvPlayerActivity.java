/*
 * Plays live TV channels picked from a category grid and a channel grid, using ExoPlayer by
 * default and libVLC on a separate surface as the second player. onCreate builds the views, starts
 * the clock and EPG timers, loads categories through loadLiveTvLists, then reopens the saved
 * category and channel or falls back to loadDefaultChannels. playChannel tears down libVLC and
 * records currentChannel. nextPrevTask then waits for 500 ms without a newer switch, saves the
 * choice, builds the stream URL and hands it to StreamLoadRunnable, which prepares ExoPlayer on
 * the UI thread. Buffering, end and error events schedule retryPlaybackTask, and D-pad up and down
 * in fullscreen step through filteredChannels by currentChannelIndex.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.BaseGridView;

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
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.video.VideoListener;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.Rearrange.RearrangeLiveTvCat;
import com.bridevo.fourkplayer.Rearrange.RearrangeLiveTvChannels;
import com.bridevo.fourkplayer.Rearrange.RearrangeGridView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import app.adapter.AspectRatioAdapter;
import app.adapter.AspectRatioAdapter2;
import app.adapter.AspectRatioAdapter3;
import app.adapter.AspectRatioAdapterTv;
import app.adapter.AudioTrackAdapter;
import app.adapter.AudioTrackAdapter2;
import app.adapter.AudioTrackAdapterTv;
import app.adapter.CategoryAdapter2;
import app.adapter.ChannelAdapter2;
import app.adapter.ShortEpgAdapter;
import app.adapter.ShortEpgTvAdapter;
import app.adapter.SubtitleAdapter;
import app.adapter.AudioTrackAdapter3;
import app.adapter.VlcSubtitleAdapter;

import app.database.CategoryRepository;
import app.database.ChannelDatabase;
import app.database.FavouriteStore;
import app.database.PlaylistTableStore;

import app.network.ExoAspectRatioClickListener;
import app.network.VlcAspectRatioClickListener;
import app.network.ExoAudioTrackClickListener;
import app.network.VlcAudioTrackClickListener;
import app.network.ChangePlayerClickListener;
import app.sorting.ChannelSortComparator;
import app.network.HttpClientComponent;
import app.network.DialogDismissListener;
import app.network.VolleyErrorLogger;
import app.network.EpgTitleListener;
import app.network.FavouriteButtonListener;
import app.network.RearrangeFocusListener;
import app.network.RearrangeItemClickListener;
import app.network.RearrangeSelectListener;
import app.network.SearchButtonClickListener;
import app.network.ShortEpgListener;
import app.network.ShowButtonsRunnable;
import app.network.ExoSubtitleClickListener;
import app.network.VlcSubtitleClickListener;

import app.model.AspectRatio;
import app.model.AspectRatioItem;
import app.model.AudioTrack;
import app.model.Category2;
import app.model.Channel2;
import app.model.EpgEntry;
import app.model.SubtitleTrack;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.StalkerProtocol;
import app.network.TrackOption;

import app.sorting.CategorySortComparator;
import app.sorting.ChannelSortComparator;

import app.support.DragSupport;

import app.util.ProgressCalculator;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class TvBoxExoNormalTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    /**
     * Screen size in pixels, read in onCreate and snapped to 1080 or 720 high and to 1920 or 1280
     * wide when the measured value is close. enterFullscreen hands these to libVLC as its window
     * size. Because the fields are static, every instance of this activity shares the last values
     * written.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Patterns for dateFormat, timeFormat, the two java.time formatters and the EPG formats.
     * "HH:mm" is a 24-hour clock, so EPG times such as "21:30" parse directly.
     */
    public static String datePattern;
    public static String timePattern;

    static {
        new LinkedList<>();
        datePattern = "yyyy-MM-dd";
        timePattern = "HH:mm";
    }

    public ImageView sampleImage;
    public ImageView playingSampleImage;
    public ImageView epgSampleImage;
    public ImageView nextPrevSampleImage;
    /**
     * Uptime in ms of the last channel load. playingSampleTask waits until more than 700 ms have
     * passed since this stamp before it hides playingSampleImage and asks for the EPG.
     */
    public long lastPlayingSampleTime;
    public boolean playingSampleHidden;
    /**
     * Uptime stamped by playChannel. nextPrevTask loads the stream only after 500 ms pass with no
     * newer stamp, so fast channel hopping loads just the last channel chosen.
     */
    public long lastNextPrevTime;
    public boolean nextPrevHidden;
    public Button searchButton;
    public Button favouriteButton;
    public boolean isTablet;
    public boolean isResumed;
    /**
     * Set to zero in onCreate and by forwardHideTask, which also hides forwardBackwardLayout.
     */
    public int forwardSecs;
    public int backwardSecs;
    public boolean forwardHidden;
    /**
     * Uptime when the channel info bar was last shown or refreshed. infoHideTask hides the bar
     * once more than 5000 ms have passed since this stamp.
     */
    public long controlsShownTime;
    /**
     * Set to true once infoHideTask has hidden the bar, which stops that task from re-posting
     * itself. Every path that shows the bar sets it false before posting a new poll.
     */
    public boolean infoHidden = false;
    public PlayerView playerView;
    public SubtitleView subtitleView;
    public SurfaceView vlcSurfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * Null until StreamLoadRunnable first calls initPlayer, and null again after releasePlayers.
     * retryPlaybackTask and onKeyDown treat libVLC mode as a null player, a visible VLC surface
     * and a gone playerView together.
     */
    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    /**
     * Rebuilt from the mapped tracks each time a stream renders its first frame, and read by the
     * ExoPlayer track dialogs. Null until a stream has drawn its first frame.
     */
    public ArrayList<TrackOption> audioTrackList;
    public ArrayList<TrackOption> subtitleTrackList;
    public ArrayList<TrackOption> videoTrackList;
    public View channelInfoLayout;
    /**
     * Drives D-pad handling: up, down and right act on the player only while this is true. Back
     * first leaves fullscreen before it ends rearranging or closes the activity.
     */
    public boolean fullscreen;
    public TextView channelFullName;
    public TextView channelFullProgram;
    public TextView channelsCategory;
    public TextView viewingChannelText;
    public TextView viewingChannelProgram;
    public TextView viewingChannelDesc;
    public TextView channelNextFullProgram;
    public TextView currentProgramDateTime;
    public TextView nextProgramDateTime;
    public TextView vodDateTime;
    public TextView channelResolution;
    public TextView secForwardText;
    public TextView channelsCount;
    public String resolutionText;
    public ImageView channelFullLogo;
    /**
     * progressBar is written by updateEpgProgress and updateChannelEpgProgress. progressBar2 is
     * written by epgUpdateTask and updateEpgProgress, and playChannel resets it to 0 on every
     * switch.
     */
    public SeekBar progressBar;
    public SeekBar progressBar2;
    public ProgressCalculator progressCalculator;
    public LinearLayout forwardBackwardLayout;
    public LinearLayout rearrangeInfoLayout;
    public RelativeLayout videoViewLayout;
    public RelativeLayout topLayout;
    public String currentDateString;
    public String selectedCategory;
    public String username;
    public String password;
    /**
     * Last URL built by nextPrevTask from currentChannel. startVlcPlayback plays this same URL, so
     * it does nothing before the first load.
     */
    public String currentStreamUrl;
    /**
     * Assigned only on Android O and later, in onCreate. Older devices leave these and the two
     * java.time formatters null.
     */
    public ZoneId serverZone;
    public ZoneId deviceZone;
    public DateTimeFormatter timeFormatter;
    public DateTimeFormatter dateFormatter;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public Calendar calendarNow;
    public Calendar calendarPrev;
    /**
     * Created by whichever EPG request runs first and reused by every later request.
     */
    public RequestQueue requestQueue;
    public UiModeManager uiModeManager;
    public DisplayMetrics displayMetrics;
    public boolean channelLoaded = false;
    /**
     * One-based position shown as "(n / total)", so index 0 in filteredChannels shows as 1.
     */
    public int currentChannelNumber = 0;
    public int channelCount;
    public String lastCategoryName;
    public String lastCategoryId;
    /**
     * Rearrangeable grids whose reArrangeMode flag is read by Back in onKeyDown to decide which
     * rearrange mode to end.
     */
    public RearrangeLiveTvCat liveTvCatList;
    public RearrangeLiveTvChannels liveTvChannelList;
    public boolean autoPlayPending;
    public CategoryAdapter2 catAdapter;
    public ChannelAdapter2 channelAdapter;
    /**
     * Names of hidden categories, taken from the "catptable" entries that start with
     * AppConfig.serverUrl and stored with that prefix cut off.
     */
    public Vector<String> hiddenCategoryNames = new Vector<>();
    /**
     * Categories left out of AppCache.categories because their name is in hiddenCategoryNames.
     * SaveChannelsTask writes them back after the visible ones, so the store still holds them.
     */
    public Vector<Category2> hiddenCategories = new Vector<>();
    /**
     * The channels on screen, sorted, filtered by search, or replaced by favourites or history.
     * currentChannelIndex indexes into this list, so any change to it changes what up and down
     * select next.
     */
    public Vector<Channel2> filteredChannels = new Vector<>();
    /**
     * The category's channels in store order, set by loadChannelsForCategory. showSearchDialog
     * filters from this list, and loadDefaultChannels plays only when it is non-empty.
     */
    public Vector<Channel2> categoryChannels;
    /**
     * Only retryPlaybackTask is posted on this handler; the other timers use fresh Handler
     * objects. handler.removeCallbacks therefore cancels pending retries and nothing else.
     */
    public Handler handler = new Handler();
    /**
     * Delay in ms before retryPlaybackTask runs after buffering, end or an error: 9 s.
     */
    public int retryDelayMs = 9000;
    /**
     * Index of currentChannel in filteredChannels, -1 before any channel plays. onKeyDown steps it
     * up or down, and exitFullscreen reselects it in the channel grid.
     */
    public int currentChannelIndex = -1;
    public Channel2 currentChannel;
    public AudioTrackAdapter audioTrackAdapter;
    public AudioTrackAdapterTv audioTrackAdapterTv;
    public AudioTrackAdapter subtitleAdapter;
    public AudioTrackAdapterTv subtitleAdapterTv;
    public AspectRatioAdapter aspectRatioAdapter;
    public AspectRatioAdapterTv aspectRatioAdapterTv;
    /**
     * Set in onDestroy. clockTask and epgUpdateTask stop re-posting themselves once it is true.
     */
    public boolean destroyed;
    public ChannelDatabase lastPlayedStore;
    public CategoryRepository channelDbRepo;
    public FavouriteStore favouriteStore;
    /**
     * Reset to an empty string by each EPG request method before the request is queued.
     */
    public String epgStatus;
    public String shortEpgStart;
    public String shortEpgNow;
    public String shortEpgEnd;
    /**
     * Short EPG for the current channel, passed to the short EPG list adapter. epgUpdateTask
     * treats entry 0 as the programme now airing.
     */
    public Vector<EpgEntry> shortEpgEntries = new Vector<>();
    /**
     * Nulled by requestEpgTitle and requestEpgTitleAlt before their request goes out.
     */
    public String highlightedCurrentTitle = null;
    public String highlightedNextTitle = null;
    /**
     * Nulled by requestEpg and requestEpgFull before their request goes out.
     */
    public String currentProgramTitle;
    public String currentProgramStart;
    public String currentProgramEnd;
    public String nextProgramTitle;
    public String nextProgramStart;
    public String nextProgramEnd;
    /**
     * Both formats use "HH:mm", so a parsed time carries the default epoch date and only the time
     * of day matters. Differences between parsed times are plain millisecond offsets within that
     * day.
     */
    public SimpleDateFormat epgTimeFormat = new SimpleDateFormat(timePattern);
    public SimpleDateFormat shortTimeFormat = new SimpleDateFormat(timePattern);
    public ShortEpgAdapter shortEpgAdapter;
    public ShortEpgTvAdapter shortEpgTvAdapter;
    public ListView shortEpgList;
    /**
     * True until the first ExoPlayer aspect dialog builds aspectRatioItems and marks row 0 as
     * selected.
     */
    public boolean needsAspectInit;
    /**
     * Filled by initAspectModes with five values in the order 0, 3, 4, 1, 2, and buildAspectList
     * wraps each value in an AspectRatioItem. The click handler maps the row position, not this
     * value, to a resize mode.
     */
    public Vector<Integer> aspectRatioModes = new Vector<>();
    public Vector<AspectRatioItem> aspectRatioItems = new Vector<>();
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Size handed to libVLC as its window: the small-window size from computeVlcWindowSize, or the
     * snapped screen size in fullscreen.
     */
    public int vlcWindowWidth;
    public int vlcWindowHeight;
    public LibVLC libVlc;
    public MediaPlayer vlcPlayer = null;
    public Vector<SubtitleTrack> subtitleTracks = new Vector<>();
    public Vector<AudioTrack> audioTracks = new Vector<>();
    public Vector<AspectRatio> aspectRatioOptions = new Vector<>();
    /**
     * Created with this activity and attached to each new libVLC MediaPlayer by startVlcPlayback.
     */
    public VlcEventListener vlcEventListener = new VlcEventListener(this);

    /**
     * Runs after each channel load. It polls every 100 ms until more than 700 ms have passed since
     * lastPlayingSampleTime, then hides playingSampleImage and requests the short EPG for
     * currentChannel. With a load at t=0 and no later load, the polls up to about 700 ms re-post
     * and the one near 800 ms sends the request.
     */
    public Runnable playingSampleTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The test is strictly greater than 700 ms. A newer load pushes
                // lastPlayingSampleTime forward, so the request waits again.
                if (SystemClock.uptimeMillis() - lastPlayingSampleTime > 700) {
                    playingSampleHidden = true;
                    playingSampleImage.setVisibility(View.GONE);
                    try {
                        // On Android O and later requestEpg is used, and below O requestEpgFull;
                        // both reply to ShortEpgListener. onCreate assigns serverZone, deviceZone and the
                        // java.time formatters only on O and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The query asks for action get_short_epg for currentChannel.streamId
                            // with limit 50. A null currentChannel throws here and the inner catch
                            // skips the request, after the image has already been hidden.
                            requestEpg(TvBoxExoNormalTvPlayerActivity.this, AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username + "&password=" + AppConfig.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);
                        } else {
                            requestEpgFull(TvBoxExoNormalTvPlayerActivity.this, AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username + "&password=" + AppConfig.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!playingSampleHidden) {
                        // Each re-post goes on a new Handler, and the loop ends once the delay has
                        // passed.
                        new Handler().postDelayed(playingSampleTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Retries the stream after buffering, ending or failing. In libVLC mode (no exoPlayer, VLC
     * surface visible, playerView gone) libVLC restarts on currentStreamUrl. Otherwise playChannel
     * takes the normal nextPrevTask path, so the ExoPlayer reload starts about 500 ms later.
     */
    public Runnable retryPlaybackTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (exoPlayer == null) {
                    if (vlcSurfaceView != null && vlcSurfaceView.getVisibility() == View.VISIBLE) {
                        if (playerView != null && playerView.getVisibility() == View.GONE) {
                            startVlcPlayback();
                            return;
                        }
                    }
                }
                // playChannel ignores a null currentChannel, so a retry before any channel was
                // chosen does nothing.
                playChannel(currentChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rewrites vodDateTime with the device clock as "HH:mm" every 20 s until destroyed. onCreate
     * sets the first value itself and posts the first run, so the shown minute can lag by up to 20
     * s.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                DateFormat formatter = new SimpleDateFormat("HH:mm");

                if (vodDateTime != null) {
                    vodDateTime.setText(formatter.format(calendar.getTime()));
                }

                if (!destroyed) {
                    new Handler().postDelayed(clockTask, 20000);
                }
            } catch (Exception e) {
                Log.d("Dorin", "Exception in setTime");
            }
        }
    };

    /**
     * Hides channelInfoLayout once more than 5000 ms have passed since controlsShownTime, polling
     * once a second. If the bar is shown at t=0 and not refreshed, the polls at 1 to 5 s see at
     * most 5000 ms and re-post, so the bar goes at about 6 s. A refresh in between moves
     * controlsShownTime and extends the wait.
     */
    public Runnable infoHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - controlsShownTime > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(infoHideTask, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Runnable forwardHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - 0L > 1000) {
                    // When it runs, the forward and backward counters go back to zero,
                    // forwardBackwardLayout is hidden and the info bar is shown again through
                    // showInfoBar.
                    forwardHidden = true;
                    if (secForwardText != null) {
                        forwardSecs = 0;
                        backwardSecs = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        showInfoBar(TvBoxExoNormalTvPlayerActivity.this);
                    }
                } else {
                    if (!forwardHidden) {
                        new Handler().postDelayed(forwardHideTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs every 8 s until destroyed; onCreate posts the first run after 3 s. It refetches the
     * short EPG once the current programme's end minute is reached, and moves progressBar2 to the
     * share of that programme elapsed so far.
     */
    public Runnable epgUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentChannel != null && shortEpgEntries != null && !shortEpgEntries.isEmpty()) {
                    Calendar cal = Calendar.getInstance();

                    // Compares the end time with the current "HH:mm". Since the task runs every 8
                    // s, the request can go out on each run within that minute.
                    if (shortEpgEntries.get(0).endTime.equalsIgnoreCase(shortTimeFormat.format(cal.getTime()))) {
                        Log.d("NormalExoTvAPlayerct", "run: update please...");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            requestEpg(TvBoxExoNormalTvPlayerActivity.this, AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username + "&password=" + AppConfig.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);
                        } else {
                            requestEpgFull(TvBoxExoNormalTvPlayerActivity.this, AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username + "&password=" + AppConfig.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);
                        }
                    }
                    if (!shortEpgEntries.isEmpty()) {
                        // Same elapsed and total computation as updateEpgProgress, applied to
                        // entry 0 and written only to progressBar2.
                        shortEpgStart = String.valueOf(shortEpgEntries.get(0).startTime);
                        shortEpgNow = shortTimeFormat.format(cal.getTime());
                        shortEpgEnd = String.valueOf(shortEpgEntries.get(0).endTime);

                        if (!shortEpgStart.isEmpty() && !shortEpgNow.isEmpty() && !shortEpgEnd.isEmpty()) {
                            Date parsedStartTime = shortTimeFormat.parse(shortEpgStart);
                            Date parsedTime = shortTimeFormat.parse(shortEpgNow);
                            Date parsedEndTime = shortTimeFormat.parse(shortEpgEnd);
                            int percentage;
                            // The first branch runs unless the start text holds PM or pm and the
                            // now text holds AM or am.
                            if (!shortEpgStart.contains("PM") && !shortEpgStart.contains("pm")
                                    || !shortEpgNow.contains("AM") && !shortEpgNow.contains("am")) {
                                // Splitting diff into hours, minutes and seconds and adding them
                                // back gives diff truncated to whole seconds. Start "20:00", now
                                // "20:30" and end "21:00" give 1800 s elapsed and 3600 s total, so
                                // calculate receives 1,800,000 and 3,600,000 ms.
                                long diff = parsedTime.getTime() - parsedStartTime.getTime();
                                int hours = (int) (diff / 3600000L);
                                int min = (int) (diff / 60000L) % 60;
                                long sec = (int) (diff / 1000L) % 60;
                                long progressTimeInSec = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;

                                diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                                hours = (int) (diff / 3600000L);
                                min = (int) (diff / 60000L) % 60;
                                sec = (int) (diff / 1000L) % 60;
                                long totalTimeInMillis = (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec) * 1000L;
                                long progressTimeInMillis = progressTimeInSec * 1000L;
                                // A negative total means the end falls on the next day. With start
                                // "23:30" and end "00:30", end − start is −23 h. Lenient parsing
                                // reads "24:00" as midnight one day later, so 24:00 − 23:30 is 30
                                // min and the total becomes 30 min + 30 min = 60 min.
                                if (totalTimeInMillis < 0L) {
                                    // The programme runs past midnight
                                    Date parsedNextTime = shortTimeFormat.parse("24:00");
                                    Date parsedFirstTime = shortTimeFormat.parse("00:00");
                                    diff = parsedNextTime.getTime() - parsedStartTime.getTime();
                                    totalTimeInMillis = parsedEndTime.getTime() - parsedFirstTime.getTime() + diff;
                                    // Once now is past midnight too, a day is added to the elapsed
                                    // time: start 23:30 and now 00:15 give 45 min.
                                    if (progressTimeInMillis < 0L) {
                                        progressTimeInMillis += 86400000L;
                                    }
                                }
                                percentage = progressCalculator.calculate(progressTimeInMillis, totalTimeInMillis);
                            } else {
                                // Started in the evening and it is now past midnight
                                long diff = parsedStartTime.getTime() - parsedTime.getTime();
                                // Elapsed is a day minus (start − now) and the total is a day
                                // minus (end − start), both in seconds before the total is turned
                                // into ms.
                                int hours = (int) (diff / 3600000L);
                                int min = (int) (diff / 60000L) % 60;
                                long sec = (int) (diff / 1000L) % 60;
                                long progressTimeInSec = 86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec);

                                diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                                hours = (int) (diff / 3600000L);
                                min = (int) (diff / 60000L) % 60;
                                sec = (int) (diff / 1000L) % 60;
                                long totalTimeInMillis = (86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec)) * 1000L;
                                percentage = progressCalculator.calculate(progressTimeInSec * 1000L, totalTimeInMillis);
                            }
                            // Only progressBar2 changes here. A parse failure is caught below and
                            // leaves the bar as it was.
                            progressBar2.setProgress(percentage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so an exception in one run does not end the update loop.
            if (!destroyed) {
                new Handler().postDelayed(epgUpdateTask, 8000);
            }
        }
    };

    /**
     * Does the actual channel load once 500 ms pass without a new playChannel call. It saves the
     * category and channel, builds currentStreamUrl, starts StreamLoadRunnable, starts the
     * playingSampleTask poll, updates history and the favourite button, then refreshes the
     * category list. Until then it polls every 100 ms.
     */
    public Runnable nextPrevTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Suppose keys arrive at 0, 200 and 400 ms. Each playChannel stamps
                // lastNextPrevTime and, with the image still visible, posts nothing new, so the
                // single poll loop loads only the third channel, at about 900 to 1000 ms.
                if (SystemClock.uptimeMillis() - lastNextPrevTime > 500) {
                    nextPrevHidden = true;
                    nextPrevSampleImage.setVisibility(View.GONE);
                    try {
                        // Returns with nextPrevHidden already true and the image hidden, so a
                        // later playChannel starts a fresh loop.
                        if (currentChannel == null) {
                            return;
                        }
                        savePlayerChannelAndCatInfoToDB(TvBoxExoNormalTvPlayerActivity.this, currentChannel.name);
                        currentStreamUrl = buildStreamUrl(TvBoxExoNormalTvPlayerActivity.this, currentChannel.streamId);
                        // The thread only posts its work back to the UI thread, where
                        // StreamLoadRunnable builds and prepares the media source.
                        new Thread(new StreamLoadRunnable(TvBoxExoNormalTvPlayerActivity.this, currentStreamUrl)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // Same pattern as the info bar: a visible image only gets a new stamp,
                        // otherwise a new poll loop starts.
                        if (playingSampleImage.getVisibility() == View.VISIBLE) {
                            lastPlayingSampleTime = SystemClock.uptimeMillis();
                        } else {
                            playingSampleHidden = false;
                            new Handler().postDelayed(playingSampleTask, 100);
                            lastPlayingSampleTime = SystemClock.uptimeMillis();
                            playingSampleImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        updateHistoryAndFavourite(TvBoxExoNormalTvPlayerActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure here returns early and skips the category list refresh.
                        return;
                    }
                    try {
                        if (catAdapter != null) {
                            catAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!nextPrevHidden) {
                        new Handler().postDelayed(nextPrevTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds currentChannel to the server's history unless a channel with that name is already
     * there, then sets the favourite button label from whether the name is in the server's
     * favourites. Each step catches its own exceptions, so a failure in the first does not stop
     * the second.
     */
    public static void updateHistoryAndFavourite(TvBoxExoNormalTvPlayerActivity activity) {
        try {
            // Keys are the server URL plus "_History" or "_Favourite", so each server keeps
            // separate lists.
            String historyKey = AppConfig.serverUrl + "_History";
            if (activity.currentChannel != null && activity.favouriteStore != null
                    && !activity.favouriteStore.getFavouriteNames(historyKey).contains(activity.currentChannel.name)) {
                activity.favouriteStore.saveChannel(activity.currentChannel, historyKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String favouriteKey = AppConfig.serverUrl + "_Favourite";
            if (activity.currentChannel != null && activity.favouriteStore != null) {
                if (activity.favouriteStore.getFavouriteNames(favouriteKey).contains(activity.currentChannel.name)) {
                    activity.favouriteButton.setText(activity.getResources().getString(R.string.remove_from_favourites));
                } else {
                    activity.favouriteButton.setText(activity.getResources().getString(R.string.add_to_favourite));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used below Android O; its body matches requestEpg. It nulls the current and next programme
     * fields and clears epgStatus before queueing a GET whose reply goes to ShortEpgListener.
     * Being synchronized on the activity, it cannot interleave with the other request builders.
     */
    public static void requestEpgFull(TvBoxExoNormalTvPlayerActivity activity, String url, Channel2 channel) {
        synchronized (activity) {
            try {
                // calendarPrev and calendarNow both take the current time, and currentDateString
                // becomes today's "yyyy-MM-dd" text.
                activity.calendarPrev = Calendar.getInstance();
                activity.calendarNow = Calendar.getInstance();
                activity.currentDateString = activity.dateFormat.format(activity.calendarNow.getTime());
                activity.timeFormat.format(activity.calendarNow.getTime());
                if (activity.requestQueue == null) {
                    // The queue is built on first use and kept in requestQueue for later calls.
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                activity.currentProgramTitle = null;
                activity.currentProgramStart = null;
                activity.currentProgramEnd = null;
                activity.nextProgramTitle = null;
                activity.nextProgramStart = null;
                activity.nextProgramEnd = null;
                activity.epgStatus = "";
                Request request = new StringRequest(Request.Method.GET, url, new ShortEpgListener(activity, channel), new VolleyErrorLogger());
                // Timeout of 4000 ms, no retries and a backoff multiplier of 1, so a slow reply
                // fails after one attempt. Caching is off, so every call reaches the server.
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as requestEpgFull, but it clears the two title fields and replies go to
     * EpgTitleListener, errors to VolleyErrorLogger.
     */
    public static void requestEpgTitle(TvBoxExoNormalTvPlayerActivity activity, String url, Channel2 channel) {
        synchronized (activity) {
            try {
                activity.calendarPrev = Calendar.getInstance();
                activity.calendarNow = Calendar.getInstance();
                activity.currentDateString = activity.dateFormat.format(activity.calendarNow.getTime());
                activity.timeFormat.format(activity.calendarNow.getTime());
                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                // Only the two highlighted title fields are reset here; the current and next
                // programme fields keep their values.
                activity.highlightedCurrentTitle = null;
                activity.highlightedNextTitle = null;
                activity.epgStatus = "";
                Request request = new StringRequest(Request.Method.GET, url, new EpgTitleListener(activity, channel), new VolleyErrorLogger());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow, with replies going to EpgTitleListener and errors to VolleyErrorLogger.
     */
    public static void requestEpgTitleAlt(TvBoxExoNormalTvPlayerActivity activity, String url, Channel2 channel) {
        synchronized (activity) {
            try {
                // Its body matches requestEpgTitle, with the same fields reset and the same
                // listener.
                activity.calendarPrev = Calendar.getInstance();
                activity.calendarNow = Calendar.getInstance();
                activity.currentDateString = activity.dateFormat.format(activity.calendarNow.getTime());
                activity.timeFormat.format(activity.calendarNow.getTime());
                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                activity.highlightedCurrentTitle = null;
                activity.highlightedNextTitle = null;
                activity.epgStatus = "";
                Request request = new StringRequest(Request.Method.GET, url, new EpgTitleListener(activity, channel), new VolleyErrorLogger());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes how far the given entry has run by now and writes the same percentage to
     * progressBar and progressBar2. Times go through String.valueOf, so a null start or end
     * becomes "null", fails to parse, and the catch leaves both bars unchanged.
     */
    public static void updateEpgProgress(TvBoxExoNormalTvPlayerActivity activity, EpgEntry entry) {
        try {
            Calendar cal = Calendar.getInstance();
            activity.shortEpgStart = String.valueOf(entry.startTime);
            activity.shortEpgNow = activity.shortTimeFormat.format(cal.getTime());
            activity.shortEpgEnd = String.valueOf(entry.endTime);
            Date parsedStartTime = activity.shortTimeFormat.parse(activity.shortEpgStart);
            Date parsedTime = activity.shortTimeFormat.parse(activity.shortEpgNow);
            Date parsedEndTime = activity.shortTimeFormat.parse(activity.shortEpgEnd);
            int percentage;
            if (!activity.shortEpgStart.contains("PM") && !activity.shortEpgStart.contains("pm")
                    || !activity.shortEpgNow.contains("AM") && !activity.shortEpgNow.contains("am")) {
                long diff = parsedTime.getTime() - parsedStartTime.getTime();
                int hours = (int) (diff / 3600000L);
                int min = (int) (diff / 60000L) % 60;
                long sec = (int) (diff / 1000L) % 60;
                long progressTimeInSec = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;

                diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                hours = (int) (diff / 3600000L);
                min = (int) (diff / 60000L) % 60;
                sec = (int) (diff / 1000L) % 60;
                long totalTimeInMillis = (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec) * 1000L;
                long progressTimeInMillis = progressTimeInSec * 1000L;
                if (totalTimeInMillis < 0L) {
                    // The programme runs past midnight
                    Date parsedNextTime = activity.shortTimeFormat.parse("24:00");
                    Date parsedFirstTime = activity.shortTimeFormat.parse("00:00");
                    diff = parsedNextTime.getTime() - parsedStartTime.getTime();
                    totalTimeInMillis = parsedEndTime.getTime() - parsedFirstTime.getTime() + diff;
                    // With start 23:30 and now 00:10, elapsed comes out as −23 h 20 min, and
                    // adding 86,400,000 ms leaves 40 min.
                    if (progressTimeInMillis < 0L) {
                        progressTimeInMillis += 86400000L;
                    }
                }
                percentage = activity.progressCalculator.calculate(progressTimeInMillis, totalTimeInMillis);
            } else {
                // Started in the evening and it is now past midnight
                long diff = parsedStartTime.getTime() - parsedTime.getTime();
                int hours = (int) (diff / 3600000L);
                int min = (int) (diff / 60000L) % 60;
                long sec = (int) (diff / 1000L) % 60;
                long progressTimeInSec = 86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec);

                diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                hours = (int) (diff / 3600000L);
                min = (int) (diff / 60000L) % 60;
                sec = (int) (diff / 1000L) % 60;
                long totalTimeInMillis = (86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec)) * 1000L;
                percentage = activity.progressCalculator.calculate(progressTimeInSec * 1000L, totalTimeInMillis);
            }
            activity.progressBar.setProgress(percentage);
            activity.progressBar2.setProgress(percentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same computation as updateEpgProgress for one channel's entry. It sets only progressBar, and
     * does nothing for a null channel.
     */
    public static void updateChannelEpgProgress(TvBoxExoNormalTvPlayerActivity activity, EpgEntry entry, Channel2 channel) {
        if (channel != null) {
            try {
                Calendar cal = Calendar.getInstance();
                activity.shortEpgStart = String.valueOf(entry.startTime);
                activity.shortEpgNow = activity.shortTimeFormat.format(cal.getTime());
                activity.shortEpgEnd = String.valueOf(entry.endTime);
                Date parsedStartTime = activity.shortTimeFormat.parse(activity.shortEpgStart);
                Date parsedTime = activity.shortTimeFormat.parse(activity.shortEpgNow);
                Date parsedEndTime = activity.shortTimeFormat.parse(activity.shortEpgEnd);
                if (!activity.shortEpgStart.contains("PM") && !activity.shortEpgStart.contains("pm")
                        || !activity.shortEpgNow.contains("AM") && !activity.shortEpgNow.contains("am")) {
                    long diff = parsedTime.getTime() - parsedStartTime.getTime();
                    int hours = (int) (diff / 3600000L);
                    int min = (int) (diff / 60000L) % 60;
                    long sec = (int) (diff / 1000L) % 60;
                    long progressTimeInSec = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;

                    diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                    hours = (int) (diff / 3600000L);
                    min = (int) (diff / 60000L) % 60;
                    sec = (int) (diff / 1000L) % 60;
                    long totalTimeInMillis = (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec) * 1000L;
                    long progressTimeInMillis = progressTimeInSec * 1000L;
                    if (totalTimeInMillis < 0L) {
                        // The programme runs past midnight
                        Date parsedNextTime = activity.shortTimeFormat.parse("24:00");
                        Date parsedFirstTime = activity.shortTimeFormat.parse("00:00");
                        diff = parsedNextTime.getTime() - parsedStartTime.getTime();
                        totalTimeInMillis = parsedEndTime.getTime() - parsedFirstTime.getTime() + diff;
                        if (progressTimeInMillis < 0L) {
                            progressTimeInMillis += 86400000L;
                        }
                    }
                    int percentage = activity.progressCalculator.calculate(progressTimeInMillis, totalTimeInMillis);
                    activity.progressBar.setProgress(percentage);
                    // channel.progress is written only in this branch; the other branch updates
                    // just the bar.
                    channel.progress = percentage;
                } else {
                    // Started in the evening and it is now past midnight
                    long diff = parsedStartTime.getTime() - parsedTime.getTime();
                    int hours = (int) (diff / 3600000L);
                    int min = (int) (diff / 60000L) % 60;
                    long sec = (int) (diff / 1000L) % 60;
                    long progressTimeInSec = 86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec);

                    diff = parsedEndTime.getTime() - parsedStartTime.getTime();
                    hours = (int) (diff / 3600000L);
                    min = (int) (diff / 60000L) % 60;
                    sec = (int) (diff / 1000L) % 60;
                    long totalTimeInMillis = (86400L - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec)) * 1000L;
                    int percentage = activity.progressCalculator.calculate(progressTimeInSec * 1000L, totalTimeInMillis);
                    activity.progressBar.setProgress(percentage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Android O and later variant; replies go to ShortEpgListener, errors to VolleyErrorLogger.
     */
    public static void requestEpg(TvBoxExoNormalTvPlayerActivity activity, String url, Channel2 channel) {
        synchronized (activity) {
            try {
                activity.calendarPrev = Calendar.getInstance();
                activity.calendarNow = Calendar.getInstance();
                activity.currentDateString = activity.dateFormat.format(activity.calendarNow.getTime());
                activity.timeFormat.format(activity.calendarNow.getTime());
                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                // These stay null after the call until something assigns them again.
                activity.currentProgramTitle = null;
                activity.currentProgramStart = null;
                activity.currentProgramEnd = null;
                activity.nextProgramTitle = null;
                activity.nextProgramStart = null;
                activity.nextProgramEnd = null;
                activity.epgStatus = "";
                Request request = new StringRequest(Request.Method.GET, url, new ShortEpgListener(activity, channel), new VolleyErrorLogger());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores lastCategoryName, lastCategoryId and the channel name so onCreate can reopen the same
     * place. loadDefaultChannels fills the first two with the category's name and id, and
     * loadFavouriteAndPlay fills them with "0" and "Favourite". Nothing is stored when any of them
     * is null or when lastCategoryId matches one of the markers below.
     */
    public static void savePlayerChannelAndCatInfoToDB(TvBoxExoNormalTvPlayerActivity activity, String channelName) {
        try {
            if (activity.lastPlayedStore != null && activity.lastCategoryName != null) {
                String catId = activity.lastCategoryId;
                // catId and lastCategoryId hold the same value. Most checks are case-sensitive
                // contains tests; only "FOR ADULTS" and "ADULTS" are compared as whole ids
                // ignoring case. When any check matches, save is not called.
                if (catId != null && channelName != null && !catId.contains("adults") && !activity.lastCategoryId.contains("adult")
                        && !activity.lastCategoryId.contains("ADULT") && !activity.lastCategoryId.contains("ADULTS")
                        && !activity.lastCategoryId.contains("xxx") && !activity.lastCategoryId.contains("XXX")
                        && !activity.lastCategoryId.contains("porn") && !activity.lastCategoryId.contains("PORN")
                        && !activity.lastCategoryId.contains("18+")
                        && !activity.lastCategoryId.equalsIgnoreCase("FOR ADULTS") && !activity.lastCategoryId.equalsIgnoreCase("ADULTS")) {
                    Log.d("NormalExoTvAPlayerct", "savePlayerChannelAndCatInfoToDB: " + activity.lastCategoryName + " " + activity.lastCategoryId + " " + channelName);
                    activity.lastPlayedStore.save(activity.lastCategoryName, activity.lastCategoryId, channelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the server URL, username, password and stream id with slashes and adds no extension.
     * With username "u", password "p" and stream id "42" the result is serverUrl + "/u/p/42". Its
     * last segment "42" sends StreamLoadRunnable to the progressive source.
     */
    public static String buildStreamUrl(TvBoxExoNormalTvPlayerActivity activity, String streamId) {
        return AppConfig.serverUrl + "/" + activity.username + "/" + activity.password + "/" + streamId;
    }

    /**
     * Shows the info bar and starts an infoHideTask poll if the bar was hidden. If it is already
     * visible, only controlsShownTime is restamped, which keeps the running poll waiting longer.
     */
    public static void showInfoBar(TvBoxExoNormalTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.controlsShownTime = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.infoHideTask, 1000);
                activity.controlsShownTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * groupIndex -1 clears the override for rendererIndex; any other value makes the override pick
     * track 0 of that group in that renderer. The change takes effect through setParameters on the
     * shared trackSelector. The dialogs' disable row passes -1 for both indices.
     */
    public static void selectTrack(TvBoxExoNormalTvPlayerActivity activity, int groupIndex, TrackGroupArray groups, int rendererIndex) {
        DefaultTrackSelector.ParametersBuilder parameters;
        if (groupIndex == -1) {
            parameters = activity.trackSelector.buildUponParameters();
            parameters.clearSelectionOverrides(rendererIndex);
        } else {
            DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, 0);
            parameters = activity.trackSelector.buildUponParameters();
            parameters.setSelectionOverride(rendererIndex, groups, selectionOverride);
        }
        activity.trackSelector.setParameters(parameters);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a boolean resource, so it follows the resource qualifiers of the running
        // device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("NormalExoTvAPlayerct", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // HomeActivity.isAndroidTv, given the UI mode and density, picks the TV layout here. The
        // same test picks the TV dialog layouts and adapters throughout the activity.
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_tv_box_exo_normal_tv_player_tv);
        } else {
            setContentView(R.layout.activity_tv_box_exo_normal_tv_player);
        }
        // Both branches keep the screen on and go fullscreen; tablets also hide the action bar and
        // the system bars.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            topLayout = findViewById(R.id.top_relative_layout);
            // Loads the drawable as the top layout background. If Glide fails or clears it, or the
            // call throws, the layout falls back to plain black.
            Glide.with(this).load(R.drawable.fourk_back).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                    topLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    topLayout.setBackground((Drawable) resource);
                }
            });
        } catch (Exception e) {
            topLayout.setBackgroundColor(getColor(R.color.colorBlack));
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("NormalExoTvAPlayerct", "metrics density: " + metrics.density);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Height 1036 becomes 1080 and 696 becomes 720; width 1904 becomes 1920 and 1300 becomes
        // 1280. Values outside these ranges, such as 2160, stay as read.
        screenHeight = wm.getDefaultDisplay().getHeight();   // getHeight() is deprecated
        Log.d("NormalExoTvAPlayerct", "Height: " + screenHeight);
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }
        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d("NormalExoTvAPlayerct", "Width: " + screenWidth);
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        // The short EPG list gets the TV or standard adapter over shortEpgEntries and is made
        // non-focusable, so D-pad focus passes over it.
        shortEpgList = findViewById(R.id.short_epg);
        if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
            shortEpgTvAdapter = new ShortEpgTvAdapter(shortEpgEntries, this);
            shortEpgList.setAdapter(shortEpgTvAdapter);
        } else {
            shortEpgAdapter = new ShortEpgAdapter(shortEpgEntries, this);
            shortEpgList.setAdapter(shortEpgAdapter);
        }
        shortEpgList.setFocusable(false);

        playingSampleImage = findViewById(R.id.playing_sample_img);
        epgSampleImage = findViewById(R.id.epg_sample_img);
        nextPrevSampleImage = findViewById(R.id.sample_nextprevch_img);
        try {
            searchButton = findViewById(R.id.search_button);
            favouriteButton = findViewById(R.id.favourite_button);
            searchButton.setVisibility(View.INVISIBLE);
            favouriteButton.setVisibility(View.INVISIBLE);
            // The search and favourite buttons start invisible, and ShowButtonsRunnable is posted
            // to run 1.3 s later.
            new Handler().postDelayed(new ShowButtonsRunnable(this), 1300);

            searchButton.setOnClickListener(new SearchButtonClickListener(TvBoxExoNormalTvPlayerActivity.this));
            String channelFavoriteCategory = AppConfig.serverUrl + "_Favourite";
            if (currentChannel != null && favouriteStore != null) {
                if (favouriteStore.getFavouriteNames(channelFavoriteCategory).contains(currentChannel.name)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            // The favourite listener gets this server's "_Favourite" key.
            favouriteButton.setOnClickListener(new FavouriteButtonListener(TvBoxExoNormalTvPlayerActivity.this, channelFavoriteCategory));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewingChannelProgram = findViewById(R.id.viewing_channel_program);
        viewingChannelDesc = findViewById(R.id.viewing_channel_desc);
        viewingChannelText = findViewById(R.id.viewing_channel_text);

        channelsCount = findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = findViewById(R.id.channel_full_logo);
        channelFullName = findViewById(R.id.channel_full_name);
        channelFullProgram = findViewById(R.id.channel_full_program);
        channelsCategory = findViewById(R.id.channels_category);
        currentProgramDateTime = findViewById(R.id.current_program_date_time);
        channelNextFullProgram = findViewById(R.id.channel_next_full_program);
        nextProgramDateTime = findViewById(R.id.next_program_date_time);
        progressBar = findViewById(R.id.progressBar);
        // Both bars span 0 to 100 and start empty.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        progressBar2.setMax(100);
        progressCalculator = new ProgressCalculator();
        forwardSecs = 0;
        backwardSecs = 0;
        secForwardText = findViewById(R.id.sec_forward);

        forwardBackwardLayout = findViewById(R.id.forward_backward_layout);
        forwardBackwardLayout.setVisibility(View.GONE);
        try {
            username = AppConfig.username;
            password = AppConfig.password;
            channelLoaded = false;
            isResumed = true;
            autoPlayPending = false;
            refreshFavouriteList("no");

            needsAspectInit = true;

            playerView = findViewById(R.id.playerView);
            // The built-in controller is off; taps on the player toggle fullscreen instead.
            playerView.setUseController(false);
            playerView.setShutterBackgroundColor(0);
            playerView.setBackgroundColor(Color.BLACK);

            subtitleView = playerView.getSubtitleView();
            subtitleView.setVisibility(View.GONE);
            // Caption style: foreground -1 is opaque white, background and window 0 are
            // transparent, edge type 0 means no edge, and a null typeface keeps the default.
            subtitleView.setStyle(new CaptionStyleCompat(-1, 0, 0, 0, -1, null));
            Log.d("NormalExoTvAPlayerct", "onCreate: " + screenWidth * 9 / 16);
            playerView.clearFocus();
            playerView.setFocusable(false);
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });
            sampleImage = findViewById(R.id.sample_img);
            channelResolution = findViewById(R.id.channel_resolution);
            videoViewLayout = findViewById(R.id.video_view_rl);
            rearrangeInfoLayout = findViewById(R.id.rearrange_info_layout);
            rearrangeInfoLayout.setVisibility(View.GONE);

            try {
                vodDateTime = findViewById(R.id.vod_date_time);
                Calendar calendar = Calendar.getInstance();
                DateFormat formatter = new SimpleDateFormat("HH:mm");
                vodDateTime.setText(formatter.format(calendar.getTime()));
                new Handler().postDelayed(clockTask, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // initSurface calls playerView.setVisibility, so it must come after playerView is
            // found above.
            initSurface();
            // The request methods format with dateFormat and timeFormat. Both are set here, before
            // epgUpdateTask's first run 3 s later.
            dateFormat = new SimpleDateFormat(datePattern);

            timeFormat = new SimpleDateFormat(timePattern);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serverZone = ZoneId.of(AppConfig.timeZoneId);
                deviceZone = ZoneId.of(TimeZone.getDefault().getID());
                timeFormatter = DateTimeFormatter.ofPattern(timePattern);
                dateFormatter = DateTimeFormatter.ofPattern(datePattern);
                Log.d("NormalExoTvAPlayerct", "onCreate: " + AppConfig.timeZoneId + " " + serverZone + " " + deviceZone);
            }

            new Handler().postDelayed(epgUpdateTask, 3000);

            // Creates lastPlayedStore and the other stores, so it has to run before the restore
            // below reads the saved category.
            loadLiveTvLists();

            // The values read back here are the ones savePlayerChannelAndCatInfoToDB stored.
            // catName is compared with "Favourite", the value loadFavouriteAndPlay puts in
            // lastCategoryId. The first value becomes lastCategoryName again below, and the second
            // becomes lastCategoryId.
            String savedCategoryId = lastPlayedStore.getCategoryId();
            if (savedCategoryId != null && !savedCategoryId.isEmpty()) {
                Log.d("NormalExoTvAPlayerct", "onCreate: reload...");
                String categoryName = lastPlayedStore.getCategoryId();
                String catName = lastPlayedStore.getCategoryName();
                String chName = lastPlayedStore.getChannelName();
                // If any of the three saved values is empty, neither branch below runs and no
                // channel starts here.
                if (categoryName != null && !categoryName.isEmpty() && catName != null && !catName.isEmpty()
                        && chName != null && !chName.isEmpty()) {
                    Log.d("NormalExoTvAPlayerct", "onCreate1: " + categoryName);
                    Log.d("NormalExoTvAPlayerct", "onCreate2: " + catName);
                    Log.d("NormalExoTvAPlayerct", "onCreate4: " + chName);
                    if (catName.equalsIgnoreCase("Favourite")) {
                        loadFavouriteAndPlay(chName);
                    } else {
                        // The saved category is loaded only when there are more than two
                        // categories. Otherwise filteredChannels stays empty, the name search
                        // finds nothing and loadDefaultChannels runs.
                        if (AppCache.categories.size() > 2) {
                            // Spaces are dropped to build the store key, so "Sports HD" looks up
                            // serverUrl + "_SportsHD".
                            String categoryName1 = categoryName.replace(" ", "").trim();
                            String selectedCategoryId = AppConfig.serverUrl + "_" + categoryName1;
                            loadChannelsForCategory(selectedCategoryId, false);
                            lastCategoryName = categoryName;
                            lastCategoryId = catName;
                        }

                        // A new adapter is attached over filteredChannels whether or not the
                        // category load above ran.
                        channelAdapter = new ChannelAdapter2(this, filteredChannels, uiModeManager, metrics.densityDpi);
                        liveTvChannelList.setAdapter(channelAdapter);

                        int playChannelIndex = -1;
                        if (filteredChannels != null) {
                            // The first channel whose name matches the saved name exactly wins. A
                            // renamed channel is not found, and the default category plays
                            // instead.
                            for (int i = 0; i < filteredChannels.size(); i++) {
                                if (filteredChannels.get(i).name.equals(chName)) {
                                    playChannelIndex = i;
                                    break;
                                }
                            }
                            if (playChannelIndex != -1) {
                                Log.d("NormalExoTvAPlayerct", "onCreate channel index: " + playChannelIndex);
                                currentChannelIndex = playChannelIndex;
                                channelsCategory.setText("" + catName);

                                try {
                                    currentChannelNumber = playChannelIndex + 1;
                                    channelCount = filteredChannels.size();
                                    if (channelsCount != null) {
                                        channelsCount.setText("(" + currentChannelNumber + " / " + channelCount + ")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Starts at 2, the index loadDefaultChannels opens, and stays
                                // there when no category id equals lastCategoryId.
                                int selectedCategoryIndex = 2;
                                for (int i = 0; i < AppCache.categories.size(); i++) {
                                    if (AppCache.categories.get(i).id.equals(lastCategoryId)) {
                                        selectedCategoryIndex = i;
                                        break;
                                    }
                                }
                                Log.d("NormalExoTvAPlayerct", "onCreate: cat index: " + selectedCategoryIndex);
                                if (selectedCategoryIndex != -1) {
                                    liveTvCatList.setSelectedPosition(selectedCategoryIndex);
                                }

                                Channel2 channel = filteredChannels.get(playChannelIndex);
                                if (channel != null) {
                                    liveTvChannelList.setSelectedPosition(playChannelIndex);
                                    // Fullscreen is entered before playChannel, so the info bar
                                    // and D-pad handling are in fullscreen mode from the start.
                                    enterFullscreen();
                                    playChannel(channel);
                                } else {
                                    Log.d("NormalExoTvAPlayerct", "Fresh Load: 1");
                                    loadDefaultChannels();
                                }
                            } else {
                                Log.d("NormalExoTvAPlayerct", "Fresh Load: 2");
                                loadDefaultChannels();
                            }
                        } else {
                            Log.d("NormalExoTvAPlayerct", "Fresh Load: 3");
                            loadDefaultChannels();
                        }
                    }
                }
            } else {
                Log.d("NormalExoTvAPlayerct", "Fresh Load: 5");
                loadDefaultChannels();
            }
            // Runs after the restore; the aspect dialog reads aspectRatioModes only when it is
            // opened.
            initAspectModes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadLiveTvLists() {
        try {
            // New store objects are made on every call. The lists below are cleared first, so
            // repeated calls do not stack entries.
            lastPlayedStore = new ChannelDatabase(this);
            channelDbRepo = new CategoryRepository(this);
            favouriteStore = new FavouriteStore(this);
            hiddenCategoryNames.clear();
            hiddenCategories.clear();
            // AppCache.categories is static, so clearing and refilling it here changes the list
            // seen by any other code that reads AppCache.
            AppCache.categories.clear();
            filteredChannels.clear();

            selectedCategory = "";

            Vector<String> catPIds = new PlaylistTableStore(this).loadEntries("catptable");
            if (!catPIds.isEmpty()) {
                for (String shortName : catPIds) {
                    // Entries with another prefix are ignored. The prefix is cut off before the
                    // comparison with Category2.name below, so "<prefix>News" leaves "News".
                    if (shortName.startsWith(AppConfig.serverUrl)) {
                        hiddenCategoryNames.add(shortName.substring(AppConfig.serverUrl.length()));
                    }
                }
            }

            liveTvCatList = findViewById(R.id.live_tv_cat_list_view);
            liveTvCatList.setNumColumns(1);
            liveTvChannelList = findViewById(R.id.live_tv_channels_list_view);
            liveTvChannelList.setNumColumns(1);

            // Argument 0 marks the category grid and 1 the channel grid for the shared click,
            // select and focus listener classes.
            DragSupport.of(liveTvCatList).itemClickListener = new RearrangeItemClickListener(this, 0);
            DragSupport.of(liveTvCatList).selectListener = new RearrangeSelectListener(this, 0);
            DragSupport.of(liveTvCatList).focusListener = new RearrangeFocusListener(this, 0);

            DragSupport.of(liveTvChannelList).itemClickListener = new RearrangeItemClickListener(this, 1);
            DragSupport.of(liveTvChannelList).selectListener = new RearrangeSelectListener(this, 1);
            DragSupport.of(liveTvChannelList).focusListener = new RearrangeFocusListener(this, 1);

            // A long press on a row of either list starts rearranging that list (its row's parent); Back ends it.
            View.OnLongClickListener rearrange = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((RearrangeGridView<?>) v.getParent()).setReArrangeMode(true);
                    rearrangeInfoLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            };
            DragSupport.of(liveTvCatList).longClickListener = rearrange;
            DragSupport.of(liveTvChannelList).longClickListener = rearrange;

            // The categories stored for this server are split: those whose name is hidden go to
            // hiddenCategories, the rest to AppCache.categories.
            Vector<Category2> entries = channelDbRepo.getCategories(AppConfig.serverUrl);

            for (Category2 entry : entries) {
                if (entry != null && hiddenCategoryNames.contains(entry.name)) {
                    hiddenCategories.add(entry);
                } else {
                    AppCache.categories.add(entry);
                }
            }
            // Sorted with CategorySortComparator.ORDER before the adapter is built, so positions
            // used elsewhere, such as index 2, refer to the sorted order.
            Collections.sort(AppCache.categories, CategorySortComparator.ORDER);
            catAdapter = new CategoryAdapter2(this, AppCache.categories, uiModeManager, displayMetrics.densityDpi);

            liveTvCatList.setAdapter(catAdapter);

            liveTvCatList.requestFocus();
            // Preselects position 2, the same index loadDefaultChannels opens.
            liveTvCatList.setSelectedPosition(2);
            try {
                liveTvCatList.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {

                    @Override
                    public boolean onUnhandledKey(KeyEvent event) {
                        // Only key-down events can wrap; key-up returns false so the grid handles
                        // it.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            return false;
                        }
                        // Wrap the selection around the ends of the category list
                        if (liveTvCatList.getSelectedPosition() == AppCache.categories.size() - 1) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                                liveTvCatList.setSelectedPosition(0);
                                return true;
                            }
                        } else if (liveTvCatList.getSelectedPosition() == 0) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                liveTvCatList.setSelectedPosition(AppCache.categories.size() - 1);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // From the search and favourite buttons, left and up lead back to the channel
                // grid.
                searchButton.setNextFocusLeftId(R.id.live_tv_channels_list_view);
                searchButton.setNextFocusUpId(R.id.live_tv_channels_list_view);
                favouriteButton.setNextFocusUpId(R.id.live_tv_channels_list_view);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the category order to the store on a background thread after category rearranging
     * ends. The old rows for this server are cleared, the visible categories are stored first in
     * their current order, and the hidden ones are appended.
     */
    public final class SaveChannelsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Nothing is cleared when AppCache.categories is empty, so an empty visible list
                // leaves the stored categories in place.
                if (channelDbRepo != null && AppCache.categories != null && !AppCache.categories.isEmpty()) {
                    channelDbRepo.clearCategories(AppConfig.serverUrl);
                    channelDbRepo.saveCategories(AppCache.categories, AppConfig.serverUrl);
                }
                if (channelDbRepo != null && hiddenCategories != null && !hiddenCategories.isEmpty()) {
                    channelDbRepo.saveCategories(hiddenCategories, AppConfig.serverUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Saves filteredChannels, in its rearranged order, as the channel list of the selected
     * category on a background thread. It also records the category in the "SortManagementPref"
     * preferences.
     */
    public final class SaveCategoryOrderTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the store key chosen in doInBackground.
         */
        public String newChannelOrder = "";

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (favouriteStore != null && filteredChannels != null && !filteredChannels.isEmpty() && selectedCategory != null) {
                    // Looked up by selectedCategory; with no match or a null id, nothing is saved.
                    Category2 category = AppCache.findCategory(selectedCategory);
                    if (category != null && category.id != null) {
                        // Id "Favourite" gives serverUrl + "_Favourite" and id "History" gives
                        // serverUrl + "_History". Any other id gives serverUrl + "_" + the name
                        // without spaces, so "Sports HD" gives "_SportsHD".
                        newChannelOrder = (category.id.equals("Favourite")) ? AppConfig.serverUrl + "_Favourite" : (category.id.equals("History")) ? AppConfig.serverUrl + "_History" : AppConfig.serverUrl + "_" + category.name.replace(" ", "").trim();
                        // Clearing before saving replaces the old order rather than adding to it.
                        favouriteStore.clearChannels(newChannelOrder);
                        favouriteStore.saveChannels(filteredChannels, newChannelOrder);
                        SharedPreferences sp = getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        // The preference key and value both use the space-stripped name, even for
                        // the Favourite and History ids.
                        spe.putString(AppConfig.serverUrl + "_" + category.name.replace(" ", "").trim(), category.name.replace(" ", "").trim());
                        spe.apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Opens the category at index 2, shows its channels, and plays the first entry of
     * filteredChannels. The channel list is hidden and shown again 1.5 s later. The INVISIBLE call
     * below runs before the posted runnable, so the list ends up visible.
     */
    public final void loadDefaultChannels() {
        try {
            if (AppCache.categories.size() > 2) {
                // Index 2 of the sorted list. With two or fewer categories nothing is loaded, and
                // filteredChannels keeps its current contents.
                String selectedCategoryId = AppCache.categories.get(2).name.replace(" ", "").trim();
                selectedCategoryId = AppConfig.serverUrl + "_" + selectedCategoryId;
                loadChannelsForCategory(selectedCategoryId, false);
                // lastCategoryName takes the category name and lastCategoryId its id.
                // savePlayerChannelAndCatInfoToDB and the restore path in onCreate both depend on
                // that pairing.
                lastCategoryName = AppCache.categories.get(2).name;
                lastCategoryId = AppCache.categories.get(2).id;
            }
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            liveTvChannelList.setVisibility(View.VISIBLE);
                        }
                    },
                    1500);

            channelAdapter = new ChannelAdapter2(this, filteredChannels, uiModeManager, displayMetrics.densityDpi);
            liveTvChannelList.setAdapter(channelAdapter);
            liveTvChannelList.setVisibility(View.INVISIBLE);
            try {
                // Shows "(1 / N)" and the first channel's number and name before playback begins.
                if (filteredChannels != null && !filteredChannels.isEmpty()) {
                    channelCount = filteredChannels.size();
                    if (channelsCount != null) {
                        channelsCount.setText("(1 / " + channelCount + ")");
                    }
                    viewingChannelText.setText(filteredChannels.get(0).number + ". " + filteredChannels.get(0).name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // categoryChannels keeps store order, while filteredChannels is the sorted copy on
            // screen, whose first row plays.
            if (categoryChannels != null && !categoryChannels.isEmpty()) {
                currentChannelIndex = 0;
                playChannel(filteredChannels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the view to the ExoPlayer surface, tears down any libVLC player, cancels a pending
     * retry and records the channel. It then restarts the nextPrevTask wait that does the real
     * load and fills the channel name and logo in the info bar. A null channel does nothing.
     */
    public final void playChannel(Channel2 channel) {
        if (channel != null) {
            vlcSurfaceView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            try {
                // Teardown order: stop, unhook the video output callback and views, release the
                // player, then release the LibVLC instance it was built from. Both fields are
                // nulled, so releasePlayers skips them later.
                if (libVlc != null && vlcPlayer != null) {
                    vlcPlayer.stop();
                    final IVLCVout vout = vlcPlayer.getVLCVout();
                    vout.removeCallback(this);
                    vout.detachViews();
                    vlcPlayer.release();
                    vlcPlayer = null;
                    libVlc.release();
                    libVlc = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressBar2 != null) {
                progressBar2.setProgress(0);
            }
            // Removes only the retry posted on handler.
            handler.removeCallbacks(retryPlaybackTask);

            currentChannel = channel;
            try {
                // A visible image means a wait is already running, so only the stamp moves;
                // otherwise a new 100 ms poll loop starts.
                if (nextPrevSampleImage.getVisibility() == View.VISIBLE) {
                    lastNextPrevTime = SystemClock.uptimeMillis();
                } else {
                    nextPrevHidden = false;
                    new Handler().postDelayed(nextPrevTask, 100);
                    lastNextPrevTime = SystemClock.uptimeMillis();
                    nextPrevSampleImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelFullName.setText(channel.number + ". " + channel.name);
            try {
                // An empty logo URL shows the placeholder. A null one throws, is caught, and
                // leaves the previous logo in place.
                if (channel.logoUrl.isEmpty()) {
                    Glide.with(this)
                            .load(Integer.valueOf(R.drawable.placefinal2))
                            .into(channelFullLogo);
                } else {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                            .load(channel.logoUrl)
                            .placeholder(R.drawable.placefinal2))
                            .error(R.drawable.placefinal2))
                            .into(channelFullLogo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Dorin", "at the end of play NewLiveChannels ");
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // UP moves to the next index in filteredChannels. At the last index, or with an empty
        // list, the current channel is replayed; from index -1, UP picks index 0.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {
                Channel2 channel;
                if ((currentChannelIndex + 1) < filteredChannels.size()) {
                    currentChannelIndex = currentChannelIndex + 1;
                    channel = filteredChannels.get(currentChannelIndex);
                } else {
                    channel = currentChannel;
                }
                playChannel(channel);
                // After the switch the info bar is shown or its timer refreshed, the same steps as
                // showInfoBar.
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        controlsShownTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideTask, 1000);
                        controlsShownTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {
                Channel2 channel;
                // DOWN moves to the previous index. At index 0 or -1 it replays currentChannel,
                // and playChannel ignores a null currentChannel.
                if ((currentChannelIndex - 1) >= 0) {
                    currentChannelIndex = currentChannelIndex - 1;
                    channel = filteredChannels.get(currentChannelIndex);
                } else {
                    channel = currentChannel;
                }
                playChannel(channel);
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        controlsShownTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideTask, 1000);
                        controlsShownTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fullscreen) {
            // The libVLC menu appears only in libVLC mode, detected the same way as in
            // retryPlaybackTask. Otherwise the ExoPlayer menu opens, which adds a change player
            // button.
            if (exoPlayer == null && vlcSurfaceView != null && vlcSurfaceView.getVisibility() == View.VISIBLE
                    && playerView != null && playerView.getVisibility() == View.GONE) {
                try {
                    Dialog dialog = new Dialog(this);
                    View dialogView;
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        dialogView = getLayoutInflater().inflate(R.layout.player_menu_tv, null);
                    } else {
                        dialogView = getLayoutInflater().inflate(R.layout.player_menu, null);
                    }

                    Button audioTrackButton = dialogView.findViewById(R.id.audio_track_bt);
                    Button subtitleTrackButton = dialogView.findViewById(R.id.subtitle_track_bt);
                    Button aspectRatioButton = dialogView.findViewById(R.id.aspect_ratio_bt);
                    Button exitButton = dialogView.findViewById(R.id.exit_bt);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioTrackButton.setOnClickListener(new VlcAudioTrackClickListener(this));

                    subtitleTrackButton.setOnClickListener(new VlcSubtitleClickListener(this));

                    aspectRatioButton.setOnClickListener(new VlcAspectRatioClickListener(this));

                    exitButton.setOnClickListener(new DialogDismissListener(dialog));

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Dialog dialog = new Dialog(this);
                    View dialogView;
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        dialogView = getLayoutInflater().inflate(R.layout.exo_player_menu_tv, null);
                    } else {
                        dialogView = getLayoutInflater().inflate(R.layout.exo_player_menu_box, null);
                    }

                    Button audioTrackButton = dialogView.findViewById(R.id.audio_track_bt);
                    Button subtitleTrackButton = dialogView.findViewById(R.id.subtitle_track_bt);
                    Button aspectRatioButton = dialogView.findViewById(R.id.aspect_ratio_bt);
                    Button changePlayerButton = dialogView.findViewById(R.id.change_player_bt);
                    Button exitButton = dialogView.findViewById(R.id.exit_bt);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioTrackButton.setOnClickListener(new ExoAudioTrackClickListener(this));

                    subtitleTrackButton.setOnClickListener(new ExoSubtitleClickListener(this));

                    aspectRatioButton.setOnClickListener(new ExoAspectRatioClickListener(this));

                    changePlayerButton.setOnClickListener(new ChangePlayerClickListener(this, dialog));

                    exitButton.setOnClickListener(new DialogDismissListener(dialog));

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back works in layers. In fullscreen it first hides a visible info bar, then leaves
            // fullscreen. Outside fullscreen it ends category rearranging, then channel
            // rearranging, and only then finishes the activity.
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            } else if (liveTvCatList != null && liveTvCatList.reArrangeMode) {
                exitCatRearrangeMode();
                return true;
            } else if (liveTvChannelList != null && liveTvChannelList.reArrangeMode) {
                exitChannelRearrangeMode();
                return true;
            } else {
                // After finish, the event still goes on to super.onKeyDown below.
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("NormalExoTvAPlayerct", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Request code 12219 resumes playback of currentChannel; any other result is only logged.
        if (requestCode == 12219) {
            isResumed = true;
            playChannel(currentChannel);
        }
    }

    /**
     * Replaces filteredChannels and AppCache.favouriteNames with the server's favourites, sorted
     * by FAVOURITE_ORDER, and selects row 0 on the existing adapter. loadFavouriteAndPlay sorts
     * the same list with ORDER instead.
     */
    public final void reloadFavourites() {
        try {
            filteredChannels.clear();
            AppCache.favouriteNames.clear();
            String favouriteCatKey = AppConfig.serverUrl + "_Favourite";
            filteredChannels.addAll(favouriteStore.getChannels(favouriteCatKey));
            AppCache.favouriteNames.addAll(favouriteStore.getFavouriteNames(favouriteCatKey));
            Collections.sort(filteredChannels, ChannelSortComparator.FAVOURITE_ORDER);
            channelAdapter.notifyDataSetChanged();
            liveTvChannelList.invalidate();
            liveTvChannelList.setSelectedPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads AppCache.favouriteNames when the store exists. Only the text "yes", in any case,
     * also refreshes the channel grid, so onCreate's "no" leaves the grid alone.
     */
    public final void refreshFavouriteList(String refresh) {
        try {
            if (favouriteStore != null) {
                String catName = AppConfig.serverUrl + "_Favourite";
                AppCache.favouriteNames.clear();
                AppCache.favouriteNames.addAll(favouriteStore.getFavouriteNames(catName));
            }
            if (refresh.equalsIgnoreCase("yes")) {
                channelAdapter.notifyDataSetChanged();
                liveTvChannelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends channel rearranging and saves the channel order through SaveCategoryOrderTask.
     */
    public final void exitChannelRearrangeMode() {
        Toast.makeText(this, getResources().getString(R.string.rearrange_mode_is_disabled), Toast.LENGTH_LONG).show();
        liveTvChannelList.setReArrangeMode(false);
        rearrangeInfoLayout.setVisibility(View.GONE);
        new SaveCategoryOrderTask().execute();
    }

    /**
     * Ends category rearranging and saves the category order through SaveChannelsTask.
     */
    public final void exitCatRearrangeMode() {
        Toast.makeText(this, getResources().getString(R.string.rearrange_mode_is_disabled), Toast.LENGTH_LONG).show();
        liveTvCatList.setReArrangeMode(false);
        rearrangeInfoLayout.setVisibility(View.GONE);
        new SaveChannelsTask().execute();
    }

    /**
     * Shows the server's history in store order, unsorted, and selects row 0.
     */
    public final void loadHistory() {
        try {
            filteredChannels.clear();
            String catName = AppConfig.serverUrl + "_History";
            filteredChannels.addAll(favouriteStore.getChannels(catName));
            channelAdapter.notifyDataSetChanged();
            liveTvChannelList.invalidate();
            liveTvChannelList.setSelectedPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens favourites and plays chName. lastCategoryName "0" and lastCategoryId "Favourite" are what
     * gets saved, so the next start routes back here through the "Favourite" check in onCreate.
     * Any failed lookup falls back to loadDefaultChannels.
     */
    public final void loadFavouriteAndPlay(String chName) {
        try {
            channelLoaded = true;
            lastCategoryName = "0";
            lastCategoryId = "Favourite";
            channelsCategory.setText("Favourite");
            if (favouriteStore != null) {
                filteredChannels.clear();
                AppCache.favouriteNames.clear();
                String favouriteCatKey = AppConfig.serverUrl + "_Favourite";
                filteredChannels.addAll(favouriteStore.getChannels(favouriteCatKey));
                AppCache.favouriteNames.addAll(favouriteStore.getFavouriteNames(favouriteCatKey));
                Collections.sort(filteredChannels, ChannelSortComparator.ORDER);
                if (filteredChannels != null && !filteredChannels.isEmpty()) {
                    channelAdapter = new ChannelAdapter2(this, filteredChannels, uiModeManager, displayMetrics.densityDpi);
                    liveTvChannelList.setAdapter(channelAdapter);

                    int channelIndex = -1;
                    for (int i = 0; i < filteredChannels.size(); i++) {
                        if (filteredChannels.get(i).name.equals(chName)) {
                            channelIndex = i;
                            break;
                        }
                    }
                    if (channelIndex != -1) {
                        currentChannelIndex = channelIndex;
                        // Category row 0 is selected for favourites, while row channelIndex is
                        // selected in the channel grid below.
                        liveTvCatList.setSelectedPosition(0);
                        Channel2 channel = filteredChannels.get(channelIndex);
                        if (channel != null) {
                            liveTvChannelList.setSelectedPosition(channelIndex);
                            enterFullscreen();
                            playChannel(channel);
                            try {
                                currentChannelNumber = channelIndex + 1;
                                channelCount = filteredChannels.size();
                                if (channelsCount != null) {
                                    channelsCount.setText("(" + currentChannelNumber + " / " + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("NormalExoTvAPlayerct", "Fav Fresh Load: 1");
                            loadDefaultChannels();
                        }
                    } else {
                        Log.d("NormalExoTvAPlayerct", "Fav Fresh Load: 2");
                        loadDefaultChannels();
                    }
                } else {
                    Log.d("NormalExoTvAPlayerct", "Fav Fresh Load: 2");
                    loadDefaultChannels();
                }
            } else {
                Log.d("NormalExoTvAPlayerct", "Fav Fresh Load: 5");
                loadDefaultChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vout) {
    }

    /**
     * Uses the visible size reported by libVLC for the resolution label, such as "1280 x 720". A
     * zero in either value clears the label.
     */
    @Override
    public final void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        try {
            if (channelResolution != null) {
                videoWidth = visibleWidth;
                videoHeight = visibleHeight;
                Log.d("NormalExoTvAPlayerct", "onNewVideoLayout: " + videoWidth + " " + videoHeight);
                if (videoWidth != 0 && videoHeight != 0) {
                    channelResolution.setText(videoWidth + " x " + videoHeight);
                } else {
                    channelResolution.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles libVLC player events. End of media releases both players, Playing reads the current
     * video track's size into the resolution label, and an error shows a short toast. The activity
     * is read through a weak reference.
     */
    public final class VlcEventListener implements MediaPlayer.EventListener {

        public WeakReference<TvBoxExoNormalTvPlayerActivity> activityRef;

        public VlcEventListener(TvBoxExoNormalTvPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            TvBoxExoNormalTvPlayerActivity activity = activityRef.get();
            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d("NormalExoTvAPlayerct", "MediaPlayerEndReached");
                    activity.releasePlayers();
                    break;
                case MediaPlayer.Event.Playing:
                    Log.d("NormalExoTvAPlayerct", "onEvent: playing");
                    try {
                        IMedia.VideoTrack videoTrack = vlcPlayer.getCurrentVideoTrack();
                        if (videoTrack != null) {
                            int width = videoTrack.width;
                            int height = videoTrack.height;
                            Log.d("NormalExoTvAPlayerct", "ssf: sdfa" + videoTrack.width);
                            channelResolution.setText(width + " x " + height);
                        } else {
                            channelResolution.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.d("NormalExoTvAPlayerct", "onEvent: error");
                    Toast.makeText(activity, getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lists libVLC's subtitle tracks and switches to the chosen one by its libVLC id; the dialog
     * stays open after a choice. The list is rebuilt only while a player exists; otherwise the
     * previous list is shown.
     */
    public final void showVlcSubtitleDialog() {
        try {
            if (vlcPlayer != null) {
                subtitleTracks.clear();
                MediaPlayer.TrackDescription[] spuTracks = vlcPlayer.getSpuTracks();
                if (spuTracks != null) {
                    for (int i = 0; i < spuTracks.length; i++) {
                        MediaPlayer.TrackDescription trackDescription = spuTracks[i];
                        Log.d("NormalExoTvAPlayerct", "playChannel: " + trackDescription.id + " " + trackDescription.name);
                        subtitleTracks.add(new SubtitleTrack(trackDescription.id, trackDescription.name));
                    }
                    Log.d("NormalExoTvAPlayerct", "showSubtitleDialog: " + vlcPlayer.getSpuTracksCount());
                    Log.d("NormalExoTvAPlayerct", "showSubtitleDialog: " + vlcPlayer.getSpuTrack());
                }
            }
            Dialog dialog = new Dialog(this);
            UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.new_vlc_tv_subtitle_listview, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.new_vlc_subtitle_listview, null);
            }

            ListView listView = dialogView.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                listView.setAdapter(new VlcSubtitleAdapter(subtitleTracks, this));
            } else {
                listView.setAdapter(new SubtitleAdapter(subtitleTracks, this));
            }

            dialog.setOnDismissListener(new SubtitleDismissListener());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!subtitleTracks.isEmpty()) {
                            if (vlcPlayer != null) {
                                // The row position indexes subtitleTracks, and the stored id, not
                                // the position, goes to setSpuTrack.
                                int trackId = subtitleTracks.get(position).id;
                                vlcPlayer.setSpuTrack(trackId);
                            }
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

    private static class SubtitleDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Same flow as the subtitle dialog but for audio tracks, except that a choice also cancels the
     * dialog.
     */
    public final void showVlcAudioTrackDialog() {
        try {
            if (vlcPlayer != null) {
                audioTracks.clear();
                MediaPlayer.TrackDescription[] vlcAudioTracks = vlcPlayer.getAudioTracks();
                if (vlcAudioTracks != null) {
                    for (int i = 0; i < vlcAudioTracks.length; i++) {
                        MediaPlayer.TrackDescription trackDescription = vlcAudioTracks[i];
                        audioTracks.add(new AudioTrack(trackDescription.id, trackDescription.name));
                    }
                    Log.d("NormalExoTvAPlayerct", "showAudioTrackDialog: " + vlcPlayer.getAudioTracksCount());
                    Log.d("NormalExoTvAPlayerct", "showAudioTrackDialog: " + vlcPlayer.getAudioTrack());
                }
            }
            Dialog dialog = new Dialog(this);
            UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.new_vlc_tv_audio_track_listview, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.new_vlc_audio_track_listview, null);
            }

            ListView listView = dialogView.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                listView.setAdapter(new AudioTrackAdapter2(audioTracks, this));
            } else {
                listView.setAdapter(new AudioTrackAdapter3(audioTracks, this));
            }

            dialog.setOnDismissListener(new AudioDismissListener());

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!audioTracks.isEmpty()) {
                            if (vlcPlayer != null) {
                                int trackId = audioTracks.get(position).id;
                                vlcPlayer.setAudioTrack(trackId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AudioDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Shown only while a libVLC player exists. It offers four ratio strings, and a tap passes the
     * chosen string, such as "4:3", to setAspectRatio.
     */
    public final void showVlcAspectRatioDialog() {
        try {
            if (aspectRatioOptions != null && vlcPlayer != null) {
                aspectRatioOptions.clear();
                aspectRatioOptions.add(new AspectRatio("16:9"));
                aspectRatioOptions.add(new AspectRatio("16:10"));
                aspectRatioOptions.add(new AspectRatio("4:3"));
                aspectRatioOptions.add(new AspectRatio("5:4"));

                Dialog dialog = new Dialog(this);
                UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                View dialogView;

                if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                    dialogView = getLayoutInflater().inflate(R.layout.aspect_ratio_vlc_listview_tv, null);
                } else {
                    dialogView = getLayoutInflater().inflate(R.layout.aspect_ratio_vlc_listview, null);
                }

                ListView listView = dialogView.findViewById(R.id.series_ep_listview);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogView);
                try {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                    listView.setAdapter(new AspectRatioAdapter3(aspectRatioOptions, this));
                } else {
                    listView.setAdapter(new AspectRatioAdapter2(aspectRatioOptions, this));
                }

                dialog.setOnDismissListener(new AspectDismissListener());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (vlcPlayer != null) {
                                vlcPlayer.setAspectRatio(aspectRatioOptions.get(position).ratio);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AspectDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Clears and refills the list, so repeated calls keep exactly five entries.
     */
    public final void initAspectModes() {
        try {
            aspectRatioModes.clear();
            aspectRatioModes.add(0);
            aspectRatioModes.add(3);
            aspectRatioModes.add(4);
            aspectRatioModes.add(1);
            aspectRatioModes.add(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds aspectRatioItems from scratch, one item per mode in the same order. Fresh items
     * carry no earlier selection mark, which lets the click handler mark a single row.
     */
    public final void buildAspectList() {
        try {
            aspectRatioItems.clear();
            for (int i = 0; i < aspectRatioModes.size(); i++) {
                int mode = aspectRatioModes.get(i);
                aspectRatioItems.add(new AspectRatioItem(mode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Lists subtitleTrackList, whose row 0 is the "disable" option when any subtitle track exists.
     * A tap applies the choice through selectTrack, marks that row and unmarks the rest, shows or
     * hides subtitleView and refreshes the adapter. The dialog stays open.
     */
    public final void showExoSubtitleDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.subtitle_listview_tv, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.subtitle_listview, null);
            }

            ListView listView = dialogView.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                subtitleAdapterTv = new AudioTrackAdapterTv(TvBoxExoNormalTvPlayerActivity.this, subtitleTrackList);
                listView.setAdapter(subtitleAdapterTv);
            } else {
                subtitleAdapter = new AudioTrackAdapter(TvBoxExoNormalTvPlayerActivity.this, subtitleTrackList);
                listView.setAdapter(subtitleAdapter);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (subtitleTrackList != null && !subtitleTrackList.isEmpty()) {
                            TrackOption trackItem = subtitleTrackList.get(position);
                            TrackGroupArray groups = trackItem.trackGroups;
                            // The disable row has null groups, which gives a null group here and
                            // clears the override.
                            TrackGroup trackGroup = groups == null ? null : groups.get(trackItem.groupIndex);
                            if (trackGroup == null) {
                                selectTrack(TvBoxExoNormalTvPlayerActivity.this, -1, null, -1);
                                Log.d("NormalExoTvAPlayerct", "onItemClick: if called...");
                            } else {
                                Log.d("NormalExoTvAPlayerct", "onItemClick: else called..." + trackItem.groupIndex + " " + trackItem.trackGroups + " " + trackItem.rendererIndex);
                                selectTrack(TvBoxExoNormalTvPlayerActivity.this, trackItem.groupIndex, trackItem.trackGroups, trackItem.rendererIndex);
                                String currentSubtitle = trackGroup.getFormat(0).id;
                            }
                            // The chosen row's selectedPosition holds its own position, and every
                            // other row gets -1.
                            trackItem.selectedPosition = position;
                            for (int i = 0; i < subtitleTrackList.size(); i++) {
                                TrackOption otherItem = subtitleTrackList.get(i);
                                if (i != position) {
                                    otherItem.selectedPosition = -1;
                                }
                            }

                            // Row 0 hides subtitleView and any other row shows it.
                            if (position == 0) {
                                subtitleView.setVisibility(View.GONE);
                            } else {
                                subtitleView.setVisibility(View.VISIBLE);
                            }
                            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                                if (subtitleAdapterTv != null) {
                                    subtitleAdapterTv.notifyDataSetChanged();
                                }
                            } else {
                                if (subtitleAdapter != null) {
                                    subtitleAdapter.notifyDataSetChanged();
                                }
                            }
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
     * Same flow as the subtitle dialog for audioTrackList, without a disable row and without
     * touching subtitleView.
     */
    public final void showExoAudioTrackDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.audio_track_listview_tv, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.audio_track_listview, null);
            }

            ListView listView = dialogView.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                audioTrackAdapterTv = new AudioTrackAdapterTv(TvBoxExoNormalTvPlayerActivity.this, audioTrackList);
                listView.setAdapter(audioTrackAdapterTv);
            } else {
                audioTrackAdapter = new AudioTrackAdapter(TvBoxExoNormalTvPlayerActivity.this, audioTrackList);
                listView.setAdapter(audioTrackAdapter);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (audioTrackList != null && !audioTrackList.isEmpty()) {
                            TrackOption trackItem = audioTrackList.get(position);
                            TrackGroupArray groups = trackItem.trackGroups;
                            TrackGroup trackGroup = groups == null ? null : groups.get(trackItem.groupIndex);
                            if (trackGroup == null) {
                                selectTrack(TvBoxExoNormalTvPlayerActivity.this, -1, null, -1);
                            } else {
                                // All rows from one group carry the same group index, and
                                // selectTrack picks track 0 of that group.
                                selectTrack(TvBoxExoNormalTvPlayerActivity.this, trackItem.groupIndex, groups, trackItem.rendererIndex);
                                String currentAudio = trackGroup.getFormat(0).id;
                            }
                            trackItem.selectedPosition = position;
                            for (int i = 0; i < audioTrackList.size(); i++) {
                                TrackOption otherItem = audioTrackList.get(i);
                                if (i != position) {
                                    otherItem.selectedPosition = -1;
                                }
                            }

                            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                                if (audioTrackAdapterTv != null) {
                                    audioTrackAdapterTv.notifyDataSetChanged();
                                }
                            } else {
                                if (audioTrackAdapter != null) {
                                    audioTrackAdapter.notifyDataSetChanged();
                                }
                            }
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
     * Offers the aspect list for ExoPlayer. A tap maps the row position to a resize mode and marks
     * only that row.
     */
    public final void showAspectRatioDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View dialogView;
            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.aspect_ratio_listview_tv, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.aspect_ratio_listview, null);
            }

            ListView listView = dialogView.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Row 0 is marked only on the first opening; later openings show the mark left by the
            // last tap.
            if (needsAspectInit) {
                buildAspectList();
                aspectRatioItems.get(0).selectedPosition = 0;
                needsAspectInit = false;
            }

            if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                aspectRatioAdapterTv = new AspectRatioAdapterTv(aspectRatioItems, this);
                listView.setAdapter(aspectRatioAdapterTv);
            } else {
                aspectRatioAdapter = new AspectRatioAdapter(aspectRatioItems, this);
                listView.setAdapter(aspectRatioAdapter);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        buildAspectList();
                        aspectRatioItems.get(position).selectedPosition = position;
                        // Positions 0 to 4 map to FIT, FILL, ZOOM, FIXED_WIDTH and FIXED_HEIGHT;
                        // the stored mode value is not consulted.
                        if (position == 0) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        } else if (position == 1) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        } else if (position == 2) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                        } else if (position == 3) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        } else if (position == 4) {
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                        }

                        if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
                            if (aspectRatioAdapterTv != null) {
                                aspectRatioAdapterTv.notifyDataSetChanged();
                            }
                        } else {
                            if (aspectRatioAdapter != null) {
                                aspectRatioAdapter.notifyDataSetChanged();
                            }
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
     * Stops and releases whichever players exist and nulls their fields. It is called from
     * onPause, onDestroy, the libVLC end event and startVlcPlayback. A second call finds both
     * fields null and does nothing.
     */
    public final void releasePlayers() {
        try {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
            if (libVlc != null && vlcPlayer != null) {
                vlcPlayer.stop();
                final IVLCVout vout = vlcPlayer.getVLCVout();
                vout.removeCallback(this);
                vout.detachViews();
                vlcPlayer.release();
                vlcPlayer = null;
                libVlc.release();
                libVlc = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks playerView, the VLC surface and videoViewLayout to the small window, gives focus
     * back to the grids and reselects currentChannelIndex. It then sizes libVLC's window to match.
     */
    public final void exitFullscreen() {
        try {
            if (currentChannelIndex < filteredChannels.size()) {
                liveTvChannelList.setSelectedPosition(currentChannelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiModeManager uiMode = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        RelativeLayout.LayoutParams params2;
        if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params2 = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            // Sizes are in dp: 430 × 242 on TV and 500 × 281 elsewhere, both close to 16:9. At
            // density 2.0 the TV window is 860 × 484 px; at 1.5 the other is 750 × 421 px after
            // truncation.
            params2.width = (int) (430 * metrics.density);
            params2.height = (int) (242 * metrics.density);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params2 = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params2.width = (int) (500 * metrics.density);
            params2.height = (int) (281 * metrics.density);
        }

        channelInfoLayout.setVisibility(View.GONE);
        playerView.setLayoutParams(params2);

        playerView.clearFocus();
        playerView.setFocusable(false);

        RelativeLayout.LayoutParams params1;
        if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params1 = (RelativeLayout.LayoutParams) vlcSurfaceView.getLayoutParams();
            params1.width = (int) (430 * metrics.density);
            params1.height = (int) (242 * metrics.density);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params1 = (RelativeLayout.LayoutParams) vlcSurfaceView.getLayoutParams();
            params1.width = (int) (500 * metrics.density);
            params1.height = (int) (281 * metrics.density);
        }

        channelInfoLayout.setVisibility(View.GONE);
        vlcSurfaceView.setLayoutParams(params1);

        vlcSurfaceView.clearFocus();
        vlcSurfaceView.setFocusable(false);

        RelativeLayout.LayoutParams layoutParams;
        if (HomeActivity.isAndroidTv(uiMode, displayMetrics.densityDpi)) {
            layoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            // Uses the displayMetrics captured in onCreate, while the two views above read fresh
            // metrics. On an unchanged display both give the same size.
            layoutParams.width = (int) (430 * displayMetrics.density);
            layoutParams.height = (int) (242 * displayMetrics.density);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            layoutParams.width = (int) (500 * displayMetrics.density);
            layoutParams.height = (int) (281 * displayMetrics.density);
        }

        videoViewLayout.setLayoutParams(layoutParams);

        // Grids become focusable again and the channel grid takes focus, undoing enterFullscreen.
        liveTvCatList.setFocusable(true);
        liveTvChannelList.setFocusable(true);
        try {
            if (catAdapter != null) {
                catAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fullscreen = false;
        liveTvChannelList.requestFocus();
        try {
            if (vlcPlayer != null) {
                // computeVlcWindowSize yields the same dp sizes as the views above, so libVLC
                // renders at the small window's size.
                computeVlcWindowSize();
                vlcPlayer.getVLCVout().setWindowSize(vlcWindowWidth, vlcWindowHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeActivity.hideSystemUi(this);
    }

    /**
     * Stretches playerView, videoViewLayout and the VLC surface to their parent with zero left,
     * top and right margins, and moves focus to the player views. It also makes the grids
     * unfocusable, shows the info bar and sets libVLC's window to the snapped screen size.
     */
    public final void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params2;

        params2 = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.alignWithParent = true;
        params2.leftMargin = 0;
        params2.topMargin = 0;
        params2.rightMargin = 0;

        playerView.setLayoutParams(params2);

        playerView.setFocusable(true);
        playerView.requestFocus();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;

        videoViewLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params1;

        params1 = (RelativeLayout.LayoutParams) vlcSurfaceView.getLayoutParams();
        params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params1.alignWithParent = true;
        params1.leftMargin = 0;
        params1.topMargin = 0;
        params1.rightMargin = 0;

        vlcSurfaceView.setLayoutParams(params1);

        vlcSurfaceView.setFocusable(true);
        vlcSurfaceView.requestFocus();

        // Unfocusable grids cannot take D-pad focus while in fullscreen.
        liveTvCatList.setFocusable(false);
        liveTvChannelList.setFocusable(false);

        fullscreen = true;
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            controlsShownTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHideTask, 1000);
            controlsShownTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
        try {
            if (vlcPlayer != null) {
                try {
                    // screenWidth and screenHeight, for example 1920 × 1080 after snapping.
                    vlcWindowWidth = screenWidth;
                    vlcWindowHeight = screenHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vlcPlayer.getVLCVout().setWindowSize(vlcWindowWidth, vlcWindowHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeActivity.hideSystemUi(this);
    }

    /**
     * Loads the channels stored under categoryKey into categoryChannels, copies them into
     * filteredChannels and sorts that copy with ChannelSortComparator.ORDER. categoryChannels is
     * assigned inside the condition, so a null result sets it to null and leaves filteredChannels
     * as it was. With refresh false, the caller must attach or refresh the adapter itself.
     */
    public final void loadChannelsForCategory(String categoryKey, boolean refresh) {
        try {
            if (favouriteStore != null && (categoryChannels = favouriteStore.getChannels(categoryKey)) != null) {
                filteredChannels.clear();
                filteredChannels.addAll(categoryChannels);
                Collections.sort(filteredChannels, ChannelSortComparator.ORDER);
                if (refresh) {
                    channelAdapter.notifyDataSetChanged();
                    liveTvChannelList.invalidate();
                    liveTvChannelList.setSelectedPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets libVLC's small-window size from the TV test and fresh display metrics; it also
     * overwrites uiModeManager.
     */
    public final void computeVlcWindowSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                vlcWindowWidth = (int) (430 * metrics.density);
                vlcWindowHeight = (int) (242 * metrics.density);
            } else {
                vlcWindowWidth = (int) (500 * metrics.density);
                vlcWindowHeight = (int) (281 * metrics.density);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initSurface() {
        try {
            // computeVlcWindowSize runs first, so startVlcPlayback has a window size before any
            // fullscreen change. The surface starts hidden and the ExoPlayer view shown.
            computeVlcWindowSize();
            vlcSurfaceView = findViewById(R.id.surface);
            surfaceHolder = vlcSurfaceView.getHolder();
            vlcSurfaceView.clearFocus();
            vlcSurfaceView.setFocusable(false);

            // Taps on the VLC surface toggle fullscreen the same way taps on playerView do.
            vlcSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            playerView.setVisibility(View.VISIBLE);
            vlcSurfaceView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ExoPlayer with an adaptive track selector, kept in trackSelector for the track
     * dialogs, and attaches it to playerView with RESIZE_MODE_FILL. It then adds listeners: state
     * changes and errors schedule or cancel retries, and the first rendered frame fills the track
     * lists.
     */
    public final void initPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

        playerView.setPlayer(exoPlayer);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        exoPlayer.K();

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // Buffering or end schedules retryPlaybackTask after retryDelayMs, and the ready
                // state cancels it. For example, buffering at t=0 with no ready state by t=9 s
                // replays the channel through playChannel.
                switch (state) {
                    case 2:
                        // Buffering
                        if (exoPlayer != null && currentChannel != null) {
                            Log.d("NormalExoTvAPlayerct", "state buffer...: ");
                            // Each buffering event posts another retry; the removeCallbacks call
                            // on ready removes every pending copy.
                            handler.postDelayed(retryPlaybackTask, retryDelayMs);
                        }
                        break;
                    case 3:
                        // Ready
                        handler.removeCallbacks(retryPlaybackTask);
                        if (videoViewLayout != null) {
                            videoViewLayout.setVisibility(View.GONE);
                        }
                        if (exoPlayer != null && channelResolution != null) {
                            try {
                                resolutionText = exoPlayer.getVideoFormat().width + " x " + exoPlayer.getVideoFormat().height;
                                channelResolution.setText(resolutionText);
                                try {
                                    if (currentChannel != null) {
                                        StalkerProtocol.getResolutionLabel(exoPlayer.getVideoFormat().width);
                                        currentChannel.name.contains("HEVC");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // Ended
                        if (exoPlayer != null && currentChannel != null) {
                            Log.d("NormalExoTvAPlayerct", "state end...: ");
                            handler.postDelayed(retryPlaybackTask, retryDelayMs);
                        }
                        break;
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("NormalExoTvAPlayerct", "onPlayerError: called ");
                // On error, the info bar flashes for 2 s if it was hidden and a retry is
                // scheduled. Nothing happens when exoPlayer or currentChannel is null.
                if (exoPlayer != null && currentChannel != null) {
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelInfoLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    handler.postDelayed(retryPlaybackTask, retryDelayMs);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        });

        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onRenderedFirstFrame() {
                Log.e("NormalExoTvAPlayerct", "play");
                // The first frame cancels any pending retry and rebuilds all three track lists
                // from the current mapping, one row per format in each group.
                handler.removeCallbacks(retryPlaybackTask);
                if (videoViewLayout != null) {
                    videoViewLayout.setVisibility(View.GONE);
                }
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();

                subtitleTrackList = new ArrayList<>();
                audioTrackList = new ArrayList<>();
                videoTrackList = new ArrayList<>();
                if (trackInfo != null) {
                    for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                        TrackGroupArray groups = trackInfo.getTrackGroups(i);
                        for (int j = 0; j < groups.length; j++) {
                            TrackGroup trackGroup = groups.get(j);
                            for (int k = 0; k < trackGroup.length; k++) {
                                Format track = trackGroup.getFormat(k);
                                // Rows are sorted into lists by the renderer's type; renderers of
                                // any other type add no row.
                                int trackType = exoPlayer.getRendererType(i);
                                switch (trackType) {
                                    case 1:
                                        // Audio
                                        audioTrackList.add(new TrackOption(j, groups, i, track.language));
                                        break;
                                    case 2:
                                        // Video
                                        videoTrackList.add(new TrackOption(j, groups, i, String.valueOf(track.bitrate)));
                                        break;
                                    case 3:
                                        // Text
                                        if (!track.sampleMimeType.equals("application/cea-608")) {
                                            subtitleTrackList.add(new TrackOption(j, groups, i, track.language));
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    if (subtitleTrackList.size() > 0) {
                        // The disable row has group index -1 and null groups, which the subtitle
                        // dialog turns into a cleared override. It is added only when at least one
                        // subtitle row exists.
                        subtitleTrackList.add(0, new TrackOption(-1, null, -1, "disable"));
                    }
                }
            }
        });
    }

    /**
     * Switches to libVLC for currentStreamUrl and does nothing without a URL. It shows the VLC
     * surface, releases both players, and builds LibVLC with OpenSL ES audio output, audio time
     * stretching and verbose logging. It then attaches the surface at vlcWindowWidth ×
     * vlcWindowHeight, plays and enters fullscreen.
     */
    public final void startVlcPlayback() {
        try {
            if (currentStreamUrl != null && !currentStreamUrl.isEmpty()) {
                vlcSurfaceView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                releasePlayers();
                final ArrayList<String> args = new ArrayList<>();
                args.add("--aout=opensles");
                args.add("--audio-time-stretch"); // time stretching
                args.add("-vvv"); // verbosity

                libVlc = new LibVLC(TvBoxExoNormalTvPlayerActivity.this, args);
                surfaceHolder.setKeepScreenOn(true);
                libVlc.setUserAgent("User-Agent", "cardimumtea");
                libVlc.setUserAgent("X-User-Agent", "cardimumtea");
                vlcPlayer = new MediaPlayer(libVlc);
                vlcPlayer.setEventListener(vlcEventListener);
                vlcPlayer.setAspectRatio("16:9");
                // Setting up the video output
                final IVLCVout vout = vlcPlayer.getVLCVout();
                vout.setVideoView(vlcSurfaceView);
                vout.setWindowSize(vlcWindowWidth, vlcWindowHeight);
                // The activity is registered as the output callback and the views are attached
                // before play, so onNewVideoLayout can report the size.
                vout.addCallback(this);
                vout.attachViews(this);

                Media media = new Media(libVlc, Uri.parse(currentStreamUrl));
                vlcPlayer.setMedia(media);
                // The player holds the media after setMedia, so this local reference is released
                // at once.
                media.release();

                vlcPlayer.play();
                // Entering fullscreen after play sets libVLC's window to the screen size right
                // away.
                enterFullscreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PIN must match AppConfig.parentPassword exactly, without trimming, and empty or
     * whitespace-only input is rejected first. A wrong PIN leaves the dialog open. On success the
     * category's channels replace the list, with refresh set to true.
     */
    public final void showLockDialog(final Category2 category) {
        try {
            Dialog dialog = new Dialog(this);
            View dialogView = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText pinEditText = dialogView.findViewById(R.id.lock_et);
            Button okButton = dialogView.findViewById(R.id.lock_ok_button);
            Button cancelButton = dialogView.findViewById(R.id.lock_cancel_button);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pinEditText.getText().toString().equals("") && !pinEditText.getText().toString().trim().isEmpty()) {
                        if (AppConfig.parentPassword.equals(pinEditText.getText().toString())) {
                            // Uses the same space-stripped key as elsewhere, with refresh true so
                            // the grid updates and row 0 is selected.
                            String channelCategory = AppConfig.serverUrl + "_" + category.name.replace(" ", "").trim();
                            loadChannelsForCategory(channelCategory, true);
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancelButton.setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog it was given if that dialog is still showing; used for the lock dialog's
     * cancel button.
     */
    private static class DismissClickListener implements View.OnClickListener {

        private final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Filters categoryChannels by a case-insensitive substring of the channel name and replaces
     * filteredChannels with the matches, so "news" matches "World News HD". Blank or
     * whitespace-only text shows a toast and keeps the dialog open. The query itself is not
     * trimmed, so leading spaces must also appear in the name.
     */
    public final void showSearchDialog() {
        try {
            Dialog dialog = new Dialog(this);
            View dialogView;

            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                dialogView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText editText = dialogView.findViewById(R.id.search_et);
            Button okButton = dialogView.findViewById(R.id.search_ok_button);
            Button cancelButton = dialogView.findViewById(R.id.search_cancel_button);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null && editText.getText().toString().trim().isEmpty()) {
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String name = editText.getText().toString();
                        try {
                            if (name.length() != 0) {
                                filteredChannels.clear();
                                // Searches the category last loaded by loadChannelsForCategory,
                                // not the list currently shown, so a second search starts again
                                // from the full category.
                                for (Channel2 ch : categoryChannels) {
                                    if (ch.name.toLowerCase().contains(name.toLowerCase())) {
                                        filteredChannels.add(ch);
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                liveTvChannelList.invalidate();
                                liveTvChannelList.setSelectedPosition(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new SearchCancelListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as DismissClickListener, used for the search dialog's cancel button.
     */
    private static class SearchCancelListener implements View.OnClickListener {

        private final Dialog dialog;

        SearchCancelListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Setting destroyed ends the clock and EPG loops on their next run; both players are
            // then released.
            destroyed = true;
            surfaceHolder = null;
            releasePlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // With isResumed false, a StreamLoadRunnable that runs later does not prepare its
            // stream. Both players are released, so playback ends whenever the activity is paused.
            isResumed = false;
            releasePlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Replays currentChannel through playChannel when the activity comes back after onPause
        // released the players.
        Channel2 channel = currentChannel;
        if (channel != null) {
            isResumed = true;
            playChannel(channel);
        }
        Log.d("NormalExoTvAPlayerct", "onRestart: called");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only sets isResumed; playback restarts come from onRestart and onActivityResult.
        isResumed = true;
    }

    /**
     * Carries the activity and URL passed in by nextPrevTask; run posts all of its work to the UI
     * thread.
     */
    public final class StreamLoadRunnable implements Runnable {
        public TvBoxExoNormalTvPlayerActivity activity;
        public String streamUrl;

        public StreamLoadRunnable(TvBoxExoNormalTvPlayerActivity activity, String streamUrl) {
            this.activity = activity;
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the enclosing activity, the same instance nextPrevTask passes in.
                    TvBoxExoNormalTvPlayerActivity activity = TvBoxExoNormalTvPlayerActivity.this;
                    String streamUrl = StreamLoadRunnable.this.streamUrl;
                    try {
                        // Builds the player on first use and again after releasePlayers has nulled
                        // it.
                        if (activity.exoPlayer == null) {
                            activity.initPlayer();
                        }
                        // Stops any current stream before the new source is prepared.
                        activity.exoPlayer.stop();
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        clientBuilder.hostnameVerifier(new HttpClientComponent());
                        OkHttpClient client = clientBuilder.build();
                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                        OkHttpDataSourceFactory httpDataSourceFactory = new OkHttpDataSourceFactory(client);
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, bandwidthMeter, httpDataSourceFactory);
                        new DefaultExtractorsFactory().a();
                        // Picks the source from the last path segment. A segment containing m3u8
                        // or m3u, all lower or all upper case, gives HLS; one containing mpd or
                        // MPD gives DASH; anything else gives a progressive source. So
                        // "index.m3u8" is HLS and "42" from buildStreamUrl is progressive. A URL
                        // with no path segment gives null, and the catch skips playback.
                        String lastPathSegment = Uri.parse(streamUrl).getLastPathSegment();

                        MediaSource mediaSource;

                        if (lastPathSegment.contains("m3u8") || lastPathSegment.contains("m3u") || lastPathSegment.contains("M3U8") || lastPathSegment.contains("M3U")) {
                            DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
                            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                            factory.setExtractorFactory(hlsExtractorFactory);
                            mediaSource = factory.createMediaSource(Uri.parse(streamUrl));
                        } else if (lastPathSegment.contains("mpd") || lastPathSegment.contains("MPD")) {
                            mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(streamUrl));
                        } else {
                            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
                            mediaSource = new ProgressiveMediaSource(Uri.parse(streamUrl),
                                    dataSourceFactory,
                                    extractorsFactory,
                                    loadErrorHandlingPolicy,
                                    1048576);
                        }
                        // When the activity is paused, the source is built but not prepared, and
                        // the stopped player stays idle.
                        if (activity.isResumed) {
                            activity.exoPlayer.prepare(mediaSource);
                            activity.exoPlayer.setPlayWhenReady(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
