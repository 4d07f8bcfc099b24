/*
 * Plays live TV channels beside a category list and a channel list, with ExoPlayer as the main
 * player and LibVLC on a SurfaceView as the second. Key presses and highlights stamp an uptime
 * field and post a Runnable that re-posts itself every 100 ms until the stamp is old enough, then
 * swaps the category, starts the stream or fetches the short EPG. A channel goes through
 * playChannel, channelSwitchTask and StreamLoader, which prepares ExoPlayer on the UI thread;
 * buffering, end and error post retryPlaybackTask. Shared public fields such as channelList,
 * currentChannel, selectedChannelIndex and fullscreen tie the Runnables, listeners and static
 * helpers together.
 */
package com.bridevo.fourkplayer.OldLiveTv;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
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

import app.network.AppCache;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.StalkerProtocol;
import app.network.TrackOption;

import app.adapter.AspectRatioAdapter;
import app.adapter.AspectRatioAdapter2;
import app.adapter.AspectRatioAdapter3;
import app.adapter.AspectRatioAdapterTv;
import app.adapter.AudioTrackAdapter;
import app.adapter.AudioTrackAdapter2;
import app.adapter.AudioTrackAdapterTv;
import app.adapter.CategoryCountAdapter;
import app.adapter.CategoryCountTvAdapter;
import app.adapter.ChannelAdapter;
import app.adapter.ShortEpgAdapter;
import app.adapter.ShortEpgTvAdapter;
import app.adapter.SubtitleAdapter;
import app.adapter.AudioTrackAdapter3;
import app.adapter.VlcSubtitleAdapter;

import app.store.CategoryStore;
import app.database.ChannelDatabase;
import app.store.FavoritesStore;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.model.AspectRatio;
import app.model.AspectRatioItem;
import app.model.AudioTrack;
import app.model.Category;
import app.model.Channel;
import app.model.EpgEntry;
import app.model.SubtitleTrack;
import app.util.ProgressCalculator;

import app.network.ChangePlayerClickListener;
import app.network.VolleyErrorLogger;
import app.network.ChannelEpgResponseListener;
import app.network.EpgWithRetryResponseListener;
import app.network.ExoAspectRatioClickListener;
import app.network.ExoAudioTrackClickListener;
import app.network.DialogDismissListener;
import app.network.ExoSubtitleClickListener;
import app.network.HttpClientComponent;
import app.network.SearchButtonClickListener;
import app.network.SearchButtonKeyListener;
import app.network.ShowButtonsRunnable;
import app.network.VlcAspectRatioClickListener;
import app.network.VlcAudioTrackClickListener;
import app.network.VlcSubtitleClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

/**
 * Besides the activity role, it receives LibVLC video output callbacks; of those, only
 * onNewVideoLayout does any work, writing the visible video size into resolutionText.
 */
public class ONExoTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback,
        IVLCVout.OnNewVideoLayoutListener {

    /**
     * Display height in pixels, set in onCreate and snapped to 1080 or 720 when close to those
     * values. It is static, so the last created instance sets it, and enterFullscreen hands it
     * with screenWidth to VLC as the window size.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Shared across instances: onCreate creates it only while it is still null, so later instances
     * reuse the same store. Entries are keys made of AppConfig.serverUrl followed by the channel
     * name.
     */
    public static FavoritesStore favouritesStore;
    /**
     * Set in the static block, which runs before any instance exists, so the SimpleDateFormat
     * fields built from timeFormatPattern in field initializers see "HH:mm" and not null.
     */
    public static String dateFormatPattern;
    public static String timeFormatPattern;

    public DisplayMetrics displayMetrics;
    public AudioTrackAdapterTv audioDialogAdapterTv;
    public boolean isTablet;
    public AudioTrackAdapter subtitleDialogAdapter;
    public ImageView playingSampleImage;
    public ImageView sampleImage;
    public AudioTrackAdapterTv subtitleDialogAdapterTv;
    /**
     * Uptime stamp written by channelSwitchTask; showPlayingSampleTask waits until more than 700
     * ms have passed since it before fetching the EPG of the playing channel.
     */
    public long sampleShownAt;
    /**
     * Uptime stamp of the last category highlight; categoryChangeTask acts once more than 500 ms
     * pass without a newer one.
     */
    public long categoryShownAt;
    public AspectRatioAdapter aspectDialogAdapter;
    /**
     * Set true when showPlayingSampleTask fires; while it is true a pending poll no longer
     * re-posts itself, and channelSwitchTask clears it to start a new wait.
     */
    public boolean playingSampleHidden;
    public boolean categoryHidden;
    public AspectRatioAdapterTv aspectDialogAdapterTv;
    /**
     * Position last highlighted or clicked in the category list: 0 is Favourite, 1 is History, and
     * any higher position p is AppCache.categories entry p - 2.
     */
    public int categoryIndex;
    /**
     * True from onCreate until the aspect dialog first opens, which rebuilds aspectRatioItems with
     * the first option marked and then clears the flag.
     */
    public boolean needAspectReload;
    public TextView programText;
    public SeekBar progressBar;
    public TextView descriptionText;
    /**
     * Set by onDestroy; clockUpdateTask and epgProgressTask check it before re-posting themselves,
     * which ends both loops.
     */
    public boolean destroyed;
    public TextView currentProgramTime;
    public long channelInfoShownAt;
    public TextView nextProgramText;
    /**
     * Pixel size handed to the VLC video output: the windowed pane size from computeVideoSize, or
     * screenWidth by screenHeight after enterFullscreen.
     */
    public int videoLayoutWidth;
    public TextView nextProgramTime;
    public int videoLayoutHeight;
    public ListView categoryListView;
    public SurfaceView surfaceView;
    public ListView channelListView;
    /**
     * Cleared in onPause and set again in onResume, onRestart and onActivityResult; StreamLoader
     * prepares ExoPlayer only while it is true.
     */
    public boolean resumed;
    public SurfaceHolder surfaceHolder;
    public CategoryCountAdapter categoryAdapter;
    public SimpleExoPlayer exoPlayer;
    public LibVLC libVlc;
    public CategoryCountTvAdapter categoryAdapterTv;
    public PlayerView playerView;
    public ChannelAdapter channelAdapter;
    public SubtitleView subtitleView;
    public DefaultTrackSelector trackSelector;
    public TextView channelText;
    /**
     * Audio choices rebuilt when a stream renders its first frame; null until the first stream of
     * this activity gets that far.
     */
    public ArrayList<TrackOption> audioTracks;
    public ImageView channelFullLogo;
    /**
     * Text track choices from the same rebuild; when any exist, entry 0 is the disable option.
     */
    public ArrayList<TrackOption> subtitleTracks;
    /**
     * URL of the last stream started by channelSwitchTask; startVlcPlayback reopens this URL and
     * does nothing while it is null or empty.
     */
    public String streamUri;
    public TextView channelFullName;
    public ArrayList<TrackOption> videoTracks;
    public TextView channelFullProgram;
    public ListView shortEpgListView;
    public ImageView sampleNextPrevImage;
    public View channelInfoLayout;
    public ShortEpgAdapter shortEpgAdapter;
    public long channelSwitchShownAt;
    public SeekBar progressBar2;
    public ShortEpgTvAdapter shortEpgAdapterTv;
    public boolean channelSwitchHidden;
    public LinearLayout seekLayout;
    public TextView seekForwardText;
    public RequestQueue requestQueue;
    /**
     * Both counters are zeroed in onCreate and again whenever hideSeekLayoutTask hides the seek
     * overlay.
     */
    public int seekAccumulatorA;
    public ZoneId serverZone;
    public int seekAccumulatorB;
    public ZoneId localZone;
    public boolean seekLayoutHidden;
    public DateTimeFormatter timeFormatter;
    public ProgressCalculator progressCalculator;
    public DateTimeFormatter dateFormatter;
    public TextView categoryNameText;
    public String currentDateText;
    public TextView vodDateTime;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public Calendar currentCalendarB;
    public RelativeLayout videoViewLayout;
    public Calendar currentCalendarA;
    public boolean fullscreen;
    /**
     * Channel that is playing or about to play, set by playChannel; selectedChannel below is only
     * the highlighted list row, which can differ while the user browses.
     */
    public Channel currentChannel;
    /**
     * The three start and end pairs are set to null, with epgTitleText emptied, before each
     * fetchEpg or fetchEpgWithRetry request, so values from an earlier reply do not linger.
     */
    public String epgStartA;
    public Channel selectedChannel;
    public String epgEndA;
    public String username;
    public String epgStartB;
    public String password;
    public String epgEndB;
    /**
     * Holds the last category id, category name and channel name written by saveLastChannel;
     * restoreLastChannel reads them back at start-up.
     */
    public ChannelDatabase historyStore;
    public String epgStartC;
    public String currentCategoryId;
    public String epgEndC;
    public String currentCategoryName;
    /**
     * Recently watched channels, keyed as AppConfig.serverUrl plus channel name; the History lists
     * read it from its end backwards.
     */
    public CategoryStore recentStore;
    public RelativeLayout topRelativeLayout;
    public String epgStartText;
    public UiModeManager uiModeManager;
    /**
     * False until the category list has reported its first selection, which the selection listener
     * in onCreate then ignores.
     */
    public boolean categoryInitialized;
    public String nowText;
    public ImageView epgSampleImage;
    public TextView channelCountText;
    public String epgEndText;
    /**
     * Uptime stamp of the last DPAD up or down on the channel list; hideKeyOverlayTask loads the
     * highlighted channel's EPG once more than 700 ms pass after it.
     */
    public long keyOverlayShownAt;
    public String epgTitleText;
    public boolean keyOverlayHidden;
    /**
     * Size of channelList as last counted; shown after channelPosition in the "(position / count)"
     * label.
     */
    public int channelCount;
    public String videoResolution;
    public Button searchButton;
    public TextView resolutionText;
    public AudioTrackAdapter audioDialogAdapter;
    /**
     * Delay in milliseconds before retryPlaybackTask runs after ExoPlayer reports buffering, the
     * end of the stream or an error.
     */
    public int autoHideDelay = 9000;
    /**
     * Marker values stored in pendingKeyAction so hideKeyOverlayTask can tell whether the last
     * list move was up or down.
     */
    public String keyUpAction = "keyUpPress";
    public String keyDownAction = "keyDownPress";
    public String pendingKeyAction = "";

    // Loads the short EPG of the highlighted channel once list navigation has paused.
    public Runnable hideKeyOverlayTask = new Runnable() {
        @Override
        public void run() {
            try {
                // While the last key press is 700 ms old or less, the task re-posts itself every
                // 100 ms. For presses at 0 and 400 ms, the checks at 100 to 1100 ms wait and the
                // check at 1200 ms fires, 800 ms after the last press.
                long BOOST = 700;

                if (SystemClock.uptimeMillis() - keyOverlayShownAt > BOOST) {
                    keyOverlayHidden = true;
                    epgSampleImage.setVisibility(View.GONE);
                    try {
                        // Both branches build the same request; the down branch returns when the
                        // position is at or past the list end, and the up branch returns when
                        // nothing is selected (position -1).
                        if (pendingKeyAction.equals(keyDownAction)) {
                            try {
                                ListView listViewChannel = channelListView;
                                if (listViewChannel == null) {
                                    return;
                                }
                                // This runs at least 700 ms after the key, so the position is the
                                // row the list settled on, not the row at the first press.
                                int position = listViewChannel.getSelectedItemPosition();
                                // API 26 and above use fetchEpgForChannel and older releases
                                // fetchEpgForProgram; both send the same request to
                                // ChannelEpgResponseListener.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    if (position >= channelList.size()) {
                                        return;
                                    }
                                    // Short EPG request for the highlighted channel: the player
                                    // API path with the account from AppConfig as query
                                    // parameters, action get_short_epg, the channel's stream id
                                    // and a limit of 50 entries.
                                    String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                            + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                            + "&action=get_short_epg&stream_id=" + channelList.get(position).streamId + "&limit=50";
                                    ONExoTvPlayerActivity.fetchEpgForChannel(ONExoTvPlayerActivity.this, getShortEPG, channelList.get(position));
                                } else {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    if (position >= channelList.size()) {
                                        return;
                                    }
                                    String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                            + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                            + "&action=get_short_epg&stream_id=" + channelList.get(position).streamId + "&limit=50";
                                    ONExoTvPlayerActivity.fetchEpgForProgram(ONExoTvPlayerActivity.this, getShortEPG, channelList.get(position));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ListView listViewChannel = channelListView;
                                if (listViewChannel == null) {
                                    return;
                                }
                                int position = listViewChannel.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    if (position < 0) {
                                        return;
                                    }
                                    String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                            + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                            + "&action=get_short_epg&stream_id=" + channelList.get(position).streamId + "&limit=50";
                                    ONExoTvPlayerActivity.fetchEpgForChannel(ONExoTvPlayerActivity.this, getShortEPG, channelList.get(position));
                                } else {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    if (position < 0) {
                                        return;
                                    }
                                    String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                            + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                            + "&action=get_short_epg&stream_id=" + channelList.get(position).streamId + "&limit=50";
                                    ONExoTvPlayerActivity.fetchEpgForProgram(ONExoTvPlayerActivity.this, getShortEPG, channelList.get(position));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!keyOverlayHidden) {
                        new Handler().postDelayed(hideKeyOverlayTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the short EPG of the playing channel once channel switching has settled:
     * channelSwitchTask stamps sampleShownAt, and this task re-posts itself every 100 ms until
     * more than 700 ms have passed since the stamp.
     */
    public Runnable showPlayingSampleTask = new Runnable() {
        @Override
        public void run() {
            try {
                long BOOST = 700;

                if (SystemClock.uptimeMillis() - sampleShownAt > BOOST) {
                    playingSampleHidden = true;
                    playingSampleImage.setVisibility(View.GONE);

                    try {
                        // Both paths send the same get_short_epg request for currentChannel to
                        // EpgWithRetryResponseListener; only the helper name differs by API level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                    + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                    + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            ONExoTvPlayerActivity.fetchEpgWithRetry(ONExoTvPlayerActivity.this, getShortEPG, currentChannel);
                        } else {
                            String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                    + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                    + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            ONExoTvPlayerActivity.fetchEpg(ONExoTvPlayerActivity.this, getShortEPG, currentChannel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (!playingSampleHidden) {
                        new Handler().postDelayed(showPlayingSampleTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rows of the channel list. This Vector is passed to every ChannelAdapter created here, and
     * the code clears and refills it in place before notifying the adapter.
     */
    public Vector<Channel> channelList = new Vector<>();
    /**
     * Used only for retryPlaybackTask. Posting through one instance lets removeCallbacks cancel
     * every pending retry; the Runnables posted through new Handler() objects elsewhere cannot be
     * cancelled this way.
     */
    public Handler handler = new Handler();

    // Falls back to VLC when the stream runs in the surface view, otherwise restarts the ExoPlayer stream.
    public Runnable retryPlaybackTask = new Runnable() {
        @Override
        public void run() {
            try {
                // This state (no ExoPlayer, surface shown, player view gone) is what
                // startVlcPlayback leaves behind, so a retry reopens the stream in VLC; in any
                // other state playChannel restarts the switch sequence for ExoPlayer.
                if (exoPlayer == null && surfaceView != null && surfaceView.getVisibility() == View.VISIBLE
                        && playerView != null && playerView.getVisibility() == View.GONE) {
                    startVlcPlayback();
                } else {
                    playChannel(currentChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Index in channelList of the channel chosen by click or restore, -1 before any; fullscreen
     * DPAD up and down step from it and exitFullscreen reselects it.
     */
    public int selectedChannelIndex = -1;
    /**
     * True from a long press until its dialog closes, or for 800 ms after the refusal toast;
     * onItemClick returns early while it is set.
     */
    public boolean longPressActive = false;
    public boolean favouriteMode = false;
    public boolean historyMode = false;
    /**
     * Name of the channel under the last long press; the dialog buttons read it when they are
     * clicked.
     */
    public String longPressChannelName = "";
    /**
     * 1-based position of the highlighted channel, shown as "(position / count)".
     */
    public int channelPosition = 0;

    /**
     * Applies a category change once the category list has been still for 500 ms: the selection
     * listener stamps categoryShownAt, and this task re-posts itself every 100 ms until the stamp
     * is more than 500 ms old.
     */
    public Runnable categoryChangeTask = new Runnable() {
        @Override
        public void run() {
            try {
                long BOOST = 500;

                if (SystemClock.uptimeMillis() - categoryShownAt > BOOST) {
                    categoryHidden = true;
                    sampleImage.setVisibility(View.GONE);
                    try {
                        // In fullscreen the list is left as it is; the sample image is already
                        // hidden, so a later highlight starts a fresh wait.
                        if (fullscreen) {
                            return;
                        }

                        // The list is emptied before the branches below refill it, so a category
                        // that yields nothing shows an empty list.
                        channelList.clear();

                        if (categoryIndex == 0) {
                            currentCategoryId = "0";
                            currentCategoryName = "Favourite";
                            // favouriteNames is cleared and refilled with the same channels,
                            // keeping it in step with the list.
                            AppCache.favouriteNames.clear();

                            favouriteMode = true;
                            historyMode = false;

                            // The server prefix is stripped from each key and the rest looked up
                            // in Channel.channelsByName, so keys from another server or for
                            // channels not loaded are skipped. With a 20-character serverUrl,
                            // substring(20) yields the channel name.
                            for (String favId : favouritesStore.getAll()) {
                                try {
                                    if (favId.startsWith(AppConfig.serverUrl)) {
                                        if (Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())) != null) {
                                            channelList.add((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())));
                                            AppCache.favouriteNames.add(((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length()))).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Refilled in place, so notifying the adapter is enough; the selection
                            // then jumps to the first row.
                            channelAdapter.notifyDataSetChanged();
                            channelListView.invalidate();
                            channelListView.setSelection(0);
                        } else if (categoryIndex == 1) {
                            currentCategoryId = "1";
                            currentCategoryName = "History";

                            favouriteMode = false;
                            historyMode = true;

                            Vector<String> watchedChannelIds = recentStore.getAll();

                            // Walks the recent keys from last to first, so the list shows the
                            // store's entries in reverse order; keys that do not resolve to a
                            // loaded channel are dropped.
                            for (int index = watchedChannelIds.size() - 1; index >= 0; index--) {
                                String watchedChannelId = watchedChannelIds.get(index);
                                if (watchedChannelId.startsWith(AppConfig.serverUrl)) {
                                    if (Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())) != null) {
                                        channelList.add((Channel) Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            channelListView.invalidate();
                            channelListView.setSelection(0);
                        } else {
                            favouriteMode = false;
                            historyMode = false;

                            Log.d("OExoTvPlayerAct", "run: else called...");
                            // Positions 0 and 1 are handled above, so position p reads
                            // AppCache.categories entry p - 2; position 2 is the first category.
                            Category category = AppCache.categories.get(categoryIndex - 2);

                            currentCategoryId = category.id;
                            currentCategoryName = category.name;

                            // Names are lowercased before the test, so "Adult", "ADULTS" and "Top
                            // XXX Movies" all go through promptPin, which fills channelList only
                            // after the right PIN; until then the list stays empty.
                            if (category.name.toLowerCase().contains("adults")
                                    || category.name.toLowerCase().contains("adult")
                                    || category.name.toLowerCase().contains("top xxx")) {
                                promptPin(category);
                            } else {
                                channelList.addAll(category.channels);

                                channelAdapter.notifyDataSetChanged();
                                channelListView.invalidate();
                                channelListView.setSelection(0);
                            }
                        }

                        // The first row becomes selectedChannel; an empty list, as for a PIN-gated
                        // category, keeps the previous one.
                        try {
                            if (!channelList.isEmpty()) {
                                selectedChannel = channelList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // channelPosition is not reset here; the channel list's selection
                            // listener updates it when a row is highlighted.
                            channelCount = channelList.size();
                            if (channelCountText != null) {
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!categoryHidden) {
                        new Handler().postDelayed(categoryChangeTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the wall-clock time as HH:mm and re-posts itself every 20 s until destroyed is set;
     * onCreate shows the first value and posts the first run.
     */
    public Runnable clockUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                if (vodDateTime != null) {
                    vodDateTime.setText(sdf.format(cal.getTime()));
                }
                if (!destroyed) {
                    new Handler().postDelayed(clockUpdateTask, 20000);
                }
            } catch (Exception e) {
                Log.d("Zarek", "Exception in setTime");
            }
        }
    };

    public boolean infoHidden = false;

    /**
     * Hides the channel info panel once more than 5 s pass without a new showing: it is first
     * posted 1 s after the panel appears and then checks every second. Shown at 0 s, the checks at
     * 1 to 5 s wait (5000 is not above 5000) and the one at 6 s hides it.
     */
    public Runnable hideChannelInfoTask = new Runnable() {
        @Override
        public void run() {
            try {
                long BOOST = 5000;

                if (SystemClock.uptimeMillis() - channelInfoShownAt > BOOST) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(hideChannelInfoTask, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Runnable hideSeekLayoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                long BOOST = 1000;

                if (SystemClock.uptimeMillis() - 0L > BOOST) {
                    // When it fires with the seek text present, both seek counters are cleared,
                    // the seek overlay is hidden and the channel info panel is shown with its own
                    // 5 s timer.
                    seekLayoutHidden = true;
                    if (seekForwardText != null) {
                        seekAccumulatorA = 0;
                        seekAccumulatorB = 0;
                        seekLayout.setVisibility(View.GONE);
                        showChannelInfo(ONExoTvPlayerActivity.this);
                    }
                } else {
                    if (!seekLayoutHidden) {
                        new Handler().postDelayed(hideSeekLayoutTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Short EPG entries of the playing channel; the short EPG adapter is created over this Vector
     * in onCreate, and epgProgressTask treats entry 0 as the programme on air.
     */
    public Vector<EpgEntry> epgList = new Vector<>();
    /**
     * Start and end of the programme for the highlighted, not the playing, channel;
     * fetchEpgForChannel and fetchEpgForProgram reset both to null before their request.
     */
    public String highlightedProgramStart = null;
    public String highlightedProgramEnd = null;
    /**
     * Both parse and format "HH:mm", so parsed times fall on the epoch day in the default time
     * zone and subtracting two of them gives milliseconds within one day.
     */
    public SimpleDateFormat startTimeFormat = new SimpleDateFormat(timeFormatPattern);
    public SimpleDateFormat timeParser = new SimpleDateFormat(timeFormatPattern);

    // Refreshes the EPG when the current programme has ended and updates the small progress bar.
    public Runnable epgProgressTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentChannel != null) {
                    if (epgList != null && !epgList.isEmpty()) {

                        Calendar cal = Calendar.getInstance();
                        // The refresh fires when entry 0's end time equals the current HH:mm text
                        // exactly, so end times must use that same form. Since the loop runs every
                        // 8 s, the match can hold for several runs within that minute, and each
                        // one queues a request.
                        if (epgList.get(0).endTime.equalsIgnoreCase(timeParser.format(cal.getTime()))) {
                            Log.d("OExoTvPlayerAct", "run: update please...");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                        + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                        + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                                ONExoTvPlayerActivity.fetchEpgWithRetry(ONExoTvPlayerActivity.this, getShortEPG, currentChannel);
                            } else {
                                String getShortEPG = AppConfig.serverUrl + AppConfig.playerApiPath
                                        + "?username=" + AppConfig.username + "&password=" + AppConfig.password
                                        + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                                ONExoTvPlayerActivity.fetchEpg(ONExoTvPlayerActivity.this, getShortEPG, currentChannel);
                            }
                        }

                        if (!epgList.isEmpty()) {
                            // Times are read back from HH:mm strings, so "20:00", "20:30" and
                            // "21:00" become dates on the same day that are 30 and 60 minutes
                            // apart.
                            epgStartText = String.valueOf(epgList.get(0).startTime);
                            nowText = timeParser.format(cal.getTime());
                            epgEndText = String.valueOf(epgList.get(0).endTime);

                            int progress;
                            Date startTime = timeParser.parse(epgStartText);
                            Date nowTime = timeParser.parse(nowText);
                            Date endTime = timeParser.parse(epgEndText);

                            if ((epgStartText.contains("PM") || epgStartText.contains("pm")) && (nowText.contains("AM") || nowText.contains("am"))) {
                                long startToMidnite = startTime.getTime() - nowTime.getTime();
                                int hrs = (int) (startToMidnite / 3600000L);
                                int mnts = (int) (startToMidnite / 60000L) % 60;
                                long scnds = (int) (startToMidnite / 1000L) % 60;

                                long completedFromMidnite = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;

                                long secondsDay = 86400;

                                long startToEndDiff = secondsDay - completedFromMidnite;
                                long startToEnd = endTime.getTime() - startTime.getTime();
                                int hrs1 = (int) (startToEnd / 3600000L);
                                int mnts1 = (int) (startToEnd / 60000L) % 60;
                                long scnds1 = (int) (startToEnd / 1000L) % 60;

                                long completedToEnd = TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1;

                                long startToEndMills = (secondsDay - completedToEnd) * 1000;
                                long startToEndMillsDiff = startToEndDiff * 1000;

                                progress = progressCalculator.calculate(startToEndMillsDiff, startToEndMills);
                            } else {
                                // Each span is split into hours, minutes and seconds and summed
                                // back to seconds, which drops any fraction of a second: 5,400,000
                                // ms becomes 1 h 30 min 0 s, then 5400 s, then 5,400,000 ms again.
                                long startToFuture = nowTime.getTime() - startTime.getTime();
                                int hrs = (int) (startToFuture / 3600000L);
                                int mnts = (int) (startToFuture / 60000L) % 60;
                                long scnds = (int) (startToFuture / 1000L) % 60;

                                long completedFromStart = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;
                                long startToEnd = endTime.getTime() - startTime.getTime();
                                int hrs1 = (int) (startToEnd / 3600000L);
                                int mnts1 = (int) (startToEnd / 60000L) % 60;
                                long scnds1 = (int) (startToEnd / 1000L) % 60;

                                long startToEndMills = (TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1) * 1000;
                                long completedMills = completedFromStart * 1000;

                                // programme runs past midnight
                                if (startToEndMills < 0) {
                                    // SimpleDateFormat is lenient by default, so "24:00" rolls
                                    // over to the next day's 00:00; newMillsStart is the time from
                                    // start to midnight and newMillsEnd the full length. Start
                                    // 23:30 and end 00:30 give 30 plus 30 minutes, a 60-minute
                                    // programme.
                                    Date midDate = timeParser.parse("24:00");
                                    Date midDate1 = timeParser.parse("00:00");
                                    long newMillsStart = midDate.getTime() - startTime.getTime();
                                    long newMillsEnd = endTime.getTime() - midDate1.getTime() + newMillsStart;
                                    // Once now is past midnight too, a day is added to the elapsed
                                    // time: start 23:30 and now 00:15 give 45 min.
                                    if (completedMills < 0) {
                                        completedMills += 86400000L;
                                    }
                                    progress = progressCalculator.calculate(completedMills, newMillsEnd);
                                } else {
                                    // Start 20:00, now 20:30 and end 21:00 pass 1,800,000 ms done
                                    // and 3,600,000 ms in total to ProgressCalculator.
                                    progress = progressCalculator.calculate(completedMills, startToEndMills);
                                }
                            }

                            // Only the small bar is updated here; updateProgress sets both bars.
                            progressBar2.setProgress(progress);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Re-posting sits outside the try, so a failing run does not end the 8 s loop; setting
            // destroyed does. onCreate posts the first run after 3 s.
            if (!destroyed) {
                new Handler().postDelayed(epgProgressTask, 8000);
            }
        }
    };

    /**
     * ExoPlayer resize modes in the order the aspect dialog lists them, filled by
     * initChannelNumbers; resetAspectRatioOptions makes one AspectRatioItem per entry.
     */
    public Vector<Integer> aspectRatioIds = new Vector<>();
    public Vector<AspectRatioItem> aspectRatioItems = new Vector<>();
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Set by startVlcPlayback; playChannel and releasePlayers release it and set it back to null.
     */
    public MediaPlayer vlcPlayer = null;
    public Vector<SubtitleTrack> vlcSubtitleTracks = new Vector<>();
    public Vector<AudioTrack> vlcAudioTracks = new Vector<>();
    public Vector<AspectRatio> vlcAspectRatios = new Vector<>();
    /**
     * Created with the activity when the instance is built; startVlcPlayback attaches this same
     * listener to every VLC player it creates.
     */
    public VlcEventListener vlcEventListener = new VlcEventListener(this);

    // Starts the stream of the current channel once channel switching has paused.
    public Runnable channelSwitchTask = new Runnable() {
        @Override
        public void run() {
            try {
                // playChannel stamps channelSwitchShownAt on each call and this task waits until
                // more than 500 ms have passed since the latest one, so zapping through five
                // channels 200 ms apart starts only the last stream.
                long BOOST = 500;

                if (SystemClock.uptimeMillis() - channelSwitchShownAt > BOOST) {
                    channelSwitchHidden = true;
                    sampleNextPrevImage.setVisibility(View.GONE);
                    try {
                        if (currentChannel == null) {
                            return;
                        }
                        // The last channel is saved before the stream starts, so
                        // restoreLastChannel returns to it even if playback then fails.
                        ONExoTvPlayerActivity.saveLastChannel(ONExoTvPlayerActivity.this, currentChannel.name);
                        streamUri = ONExoTvPlayerActivity.buildStreamUrl(ONExoTvPlayerActivity.this, currentChannel.streamId);
                        // StreamLoader's thread only posts back to the UI thread, where the player
                        // is built and prepared.
                        new Thread(new StreamLoader(ONExoTvPlayerActivity.this, streamUri)).start();

                        // Starts or extends the 700 ms wait of showPlayingSampleTask, which then
                        // loads the EPG of this channel.
                        try {
                            if (playingSampleImage.getVisibility() == View.VISIBLE) {
                                sampleShownAt = SystemClock.uptimeMillis();
                            } else {
                                playingSampleHidden = false;
                                new Handler().postDelayed(showPlayingSampleTask, 100);
                                sampleShownAt = SystemClock.uptimeMillis();
                                playingSampleImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The channel joins the recent list once its stream has been
                            // requested; notifyAdapters then refreshes the category list.
                            ONExoTvPlayerActivity.addToHistory(ONExoTvPlayerActivity.this, currentChannel.name);
                            notifyAdapters();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!channelSwitchHidden) {
                        new Handler().postDelayed(channelSwitchTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    static {
        // Runs once when the class loads, before any instance field initializer, which is why
        // startTimeFormat and timeParser can use timeFormatPattern.
        new LinkedList<>();
        favouritesStore = null;
        dateFormatPattern = "yyyy-MM-dd";
        timeFormatPattern = "HH:mm";
    }

    /**
     * Requests the short EPG of channel and hands the reply to EpgWithRetryResponseListener. It
     * runs under the activity's lock, creates the Volley queue on first use, and clears the start
     * and end fields and epgTitleText before sending. The request has a 4000 ms timeout, no
     * retries and bypasses the Volley cache, so each call reaches the server.
     */
    public static void fetchEpg(ONExoTvPlayerActivity activity,
                                String url, Channel channel) {

        synchronized (activity) {
            try {
                activity.currentCalendarA = Calendar.getInstance();
                activity.currentCalendarB = Calendar.getInstance();

                // dateFormat is built in onCreate, so a call before that point fails inside the
                // catch below; currentDateText ends up as today's date in yyyy-MM-dd form.
                activity.currentDateText = activity.dateFormat.format(activity.currentCalendarB.getTime());
                activity.timeFormat.format(activity.currentCalendarB.getTime());

                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }

                activity.epgStartA = null;
                activity.epgEndA = null;
                activity.epgStartB = null;
                activity.epgEndB = null;
                activity.epgStartC = null;
                activity.epgEndC = null;
                activity.epgTitleText = "";

                Request stringRequest = new StringRequest(Request.Method.GET, url,
                        new EpgWithRetryResponseListener(activity, channel),
                        new VolleyErrorLogger());

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));

                stringRequest.setShouldCache(false);

                activity.requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is the same request as fetchEpg, but it only resets the highlighted* fields and routes the
     * reply to the channel EPG listeners. It is used on API 26 and above while browsing the list.
     */
    public static void fetchEpgForChannel(ONExoTvPlayerActivity activity,
                                          String url, Channel channel) {

        synchronized (activity) {
            try {
                activity.currentCalendarA = Calendar.getInstance();
                activity.currentCalendarB = Calendar.getInstance();

                activity.currentDateText = activity.dateFormat.format(activity.currentCalendarB.getTime());
                activity.timeFormat.format(activity.currentCalendarB.getTime());

                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }
                activity.highlightedProgramStart = null;
                activity.highlightedProgramEnd = null;
                activity.epgTitleText = "";

                // The same 4000 ms, no-retry, uncached policy as fetchEpg applies; the highlighted
                // channel is passed to the listener.
                Request stringRequest = new StringRequest(Request.Method.GET, url,
                        new ChannelEpgResponseListener(activity, channel),
                        new VolleyErrorLogger());

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));

                stringRequest.setShouldCache(false);

                activity.requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same lock, resets, request and listener as fetchEpgForChannel; hideKeyOverlayTask calls this
     * one below API 26.
     */
    public static void fetchEpgForProgram(ONExoTvPlayerActivity activity,
                                          String url, Channel channel) {

        synchronized (activity) {
            try {
                activity.currentCalendarA = Calendar.getInstance();
                activity.currentCalendarB = Calendar.getInstance();

                activity.currentDateText = activity.dateFormat.format(activity.currentCalendarB.getTime());
                activity.timeFormat.format(activity.currentCalendarB.getTime());

                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }

                activity.highlightedProgramStart = null;
                activity.highlightedProgramEnd = null;
                activity.epgTitleText = "";

                Request stringRequest = new StringRequest(Request.Method.GET, url,
                        new ChannelEpgResponseListener(activity, channel),
                        new VolleyErrorLogger());

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));

                stringRequest.setShouldCache(false);

                activity.requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes the progress of epgEntry at the current time with the same HH:mm arithmetic as
     * epgProgressTask, overwrites epgStartText, nowText and epgEndText on the activity, and sets
     * both progress bars. A parse failure is caught and leaves the bars unchanged.
     */
    public static void updateProgress(ONExoTvPlayerActivity activity, EpgEntry epgEntry) {
        try {
            Calendar cal = Calendar.getInstance();
            int progress;
            activity.epgStartText = String.valueOf(epgEntry.startTime);
            activity.nowText = activity.timeParser.format(cal.getTime());
            activity.epgEndText = String.valueOf(epgEntry.endTime);
            Date startTime = activity.timeParser.parse(activity.epgStartText);
            Date nowTime = activity.timeParser.parse(activity.nowText);
            Date endTime = activity.timeParser.parse(activity.epgEndText);

            if ((activity.epgStartText.contains("PM") || activity.epgStartText.contains("pm")) && (activity.nowText.contains("AM") || activity.nowText.contains("am"))) {
                long startToMidnite = startTime.getTime() - nowTime.getTime();
                int hrs = (int) (startToMidnite / 3600000L);
                int mnts = (int) (startToMidnite / 60000L) % 60;
                long scnds = (int) (startToMidnite / 1000L) % 60;

                long completedFromMidnite = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;

                long secondsDay = 86400;

                long startToEndDiff = secondsDay - completedFromMidnite;
                long startToEnd = endTime.getTime() - startTime.getTime();
                int hrs1 = (int) (startToEnd / 3600000L);
                int mnts1 = (int) (startToEnd / 60000L) % 60;
                long scnds1 = (int) (startToEnd / 1000L) % 60;

                long completedToEnd = TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1;

                long startToEndMills = (secondsDay - completedToEnd) * 1000;
                long startToEndMillsDiff = startToEndDiff * 1000;

                progress = activity.progressCalculator.calculate(startToEndMillsDiff, startToEndMills);
            } else {
                long startToFuture = nowTime.getTime() - startTime.getTime();
                int hrs = (int) (startToFuture / 3600000L);
                int mnts = (int) (startToFuture / 60000L) % 60;
                long scnds = (int) (startToFuture / 1000L) % 60;

                long completedFromStart = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;
                long startToEnd = endTime.getTime() - startTime.getTime();
                int hrs1 = (int) (startToEnd / 3600000L);
                int mnts1 = (int) (startToEnd / 60000L) % 60;
                long scnds1 = (int) (startToEnd / 1000L) % 60;

                long startToEndMills = (TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1) * 1000;
                long completedMills = completedFromStart * 1000;

                if (startToEndMills < 0) {
                    Date midDate = activity.timeParser.parse("24:00");
                    Date midDate1 = activity.timeParser.parse("00:00");
                    long newMillsStart = midDate.getTime() - startTime.getTime();
                    long newMillsEnd = endTime.getTime() - midDate1.getTime() + newMillsStart;
                    if (completedMills < 0) {
                        completedMills += 86400000L;
                    }
                    progress = activity.progressCalculator.calculate(completedMills, newMillsEnd);
                } else {
                    progress = activity.progressCalculator.calculate(completedMills, startToEndMills);
                }
            }
            activity.progressBar.setProgress(progress);
            activity.progressBar2.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like updateProgress but sets only the first bar, and on the plain path also stores the value
     * in channel.progress; a null channel does nothing.
     */
    public static void updateProgressBar(ONExoTvPlayerActivity activity, EpgEntry epgEntry, Channel channel) {
        if (channel != null) {
            try {
                Calendar cal = Calendar.getInstance();
                activity.epgStartText = String.valueOf(epgEntry.startTime);
                activity.nowText = activity.timeParser.format(cal.getTime());
                activity.epgEndText = String.valueOf(epgEntry.endTime);
                Date startTime = activity.timeParser.parse(activity.epgStartText);
                Date nowTime = activity.timeParser.parse(activity.nowText);
                Date endTime = activity.timeParser.parse(activity.epgEndText);

                if ((activity.epgStartText.contains("PM") || activity.epgStartText.contains("pm")) && (activity.nowText.contains("AM") || activity.nowText.contains("am"))) {
                    long startToMidnite = startTime.getTime() - nowTime.getTime();
                    int hrs = (int) (startToMidnite / 3600000L);
                    int mnts = (int) (startToMidnite / 60000L) % 60;
                    long scnds = (int) (startToMidnite / 1000L) % 60;

                    long completedFromMidnite = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;

                    long secondsDay = 86400;

                    long startToEndDiff = secondsDay - completedFromMidnite;
                    long startToEnd = endTime.getTime() - startTime.getTime();
                    int hrs1 = (int) (startToEnd / 3600000L);
                    int mnts1 = (int) (startToEnd / 60000L) % 60;
                    long scnds1 = (int) (startToEnd / 1000L) % 60;

                    long completedToEnd = TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1;

                    long startToEndMills = (secondsDay - completedToEnd) * 1000;
                    long startToEndMillsDiff = startToEndDiff * 1000;

                    int progress = activity.progressCalculator.calculate(startToEndMillsDiff, startToEndMills);
                    activity.progressBar.setProgress(progress);
                } else {
                    long startToFuture = nowTime.getTime() - startTime.getTime();
                    int hrs = (int) (startToFuture / 3600000L);
                    int mnts = (int) (startToFuture / 60000L) % 60;
                    long scnds = (int) (startToFuture / 1000L) % 60;

                    long completedFromStart = TimeUnit.HOURS.toSeconds(hrs) + TimeUnit.MINUTES.toSeconds(mnts) + scnds;
                    long startToEnd = endTime.getTime() - startTime.getTime();
                    int hrs1 = (int) (startToEnd / 3600000L);
                    int mnts1 = (int) (startToEnd / 60000L) % 60;
                    long scnds1 = (int) (startToEnd / 1000L) % 60;

                    long startToEndMills = (TimeUnit.HOURS.toSeconds(hrs1) + TimeUnit.MINUTES.toSeconds(mnts1) + scnds1) * 1000;
                    long completedMills = completedFromStart * 1000;

                    int progress;
                    if (startToEndMills < 0) {
                        Date midDate = activity.timeParser.parse("24:00");
                        Date midDate1 = activity.timeParser.parse("00:00");
                        long newMillsStart = midDate.getTime() - startTime.getTime();
                        long newMillsEnd = endTime.getTime() - midDate1.getTime() + newMillsStart;
                        if (completedMills < 0) {
                            completedMills += 86400000L;
                        }
                        progress = activity.progressCalculator.calculate(completedMills, newMillsEnd);
                    } else {
                        progress = activity.progressCalculator.calculate(completedMills, startToEndMills);
                    }
                    activity.progressBar.setProgress(progress);
                    channel.progress = progress;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request, field resets and EpgWithRetryResponseListener as fetchEpg;
     * showPlayingSampleTask and epgProgressTask use it on API 26 and above.
     */
    public static void fetchEpgWithRetry(ONExoTvPlayerActivity activity,
                                         String url, Channel channel) {

        synchronized (activity) {
            try {
                activity.currentCalendarA = Calendar.getInstance();
                activity.currentCalendarB = Calendar.getInstance();

                activity.currentDateText = activity.dateFormat.format(activity.currentCalendarB.getTime());
                activity.timeFormat.format(activity.currentCalendarB.getTime());

                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }

                activity.epgStartA = null;
                activity.epgEndA = null;
                activity.epgStartB = null;
                activity.epgEndB = null;
                activity.epgStartC = null;
                activity.epgEndC = null;
                activity.epgTitleText = "";

                Request stringRequest = new StringRequest(Request.Method.GET, url,
                        new EpgWithRetryResponseListener(activity, channel),
                        new VolleyErrorLogger());

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));

                stringRequest.setShouldCache(false);

                activity.requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grows the player view, its container and the VLC surface to fill the parent and moves focus
     * onto the video, then marks fullscreen, shows the channel info panel for 5 s and hands VLC
     * the screen size.
     */
    public final void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        playerView.setLayoutParams(params);
        playerView.setFocusable(true);
        playerView.requestFocus();

        params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoViewLayout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        surfaceView.setLayoutParams(params);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        // The lists lose focusability so DPAD keys are no longer taken by them; exitFullscreen
        // makes them focusable again.
        categoryListView.setFocusable(false);
        channelListView.setFocusable(false);

        // onKeyDown and the list click handlers read this flag to choose between zapping and
        // browsing.
        fullscreen = true;

        // A visible panel only gets a fresh stamp, so hideChannelInfoTask waits another 5 s; a
        // hidden one re-arms the task, is stamped, then shown.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            channelInfoShownAt = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(hideChannelInfoTask, 1000);
            channelInfoShownAt = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        try {
            // VLC renders to the window size it is given, so the snapped screen size must be
            // passed on after the views grow.
            if (vlcPlayer != null) {
                try {
                    videoLayoutWidth = screenWidth;
                    videoLayoutHeight = screenHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vlcPlayer.getVLCVout().setWindowSize(videoLayoutWidth, videoLayoutHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Falls back to the first real category: clears channelList, highlights row 2 (rows 0 and 1
     * are Favourite and History), fills the list from AppCache.categories entry 0 with a new
     * ChannelAdapter, and plays its first channel. An empty category list makes get(0) throw,
     * which is caught and leaves the list empty.
     */
    public final void loadFirstCategory() {
        try {
            channelList.clear();

            categoryListView.requestFocus();
            categoryListView.setSelection(2);

            Category category = AppCache.categories.get(0);
            channelList.addAll(category.channels);

            channelCount = category.channels.size();
            currentCategoryId = category.id;
            currentCategoryName = category.name;

            // Android TV devices get the TV row layout, other devices the box layout; the same
            // test picks layouts throughout this class.
            if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channelList);
            } else {
                channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channelList);
            }
            channelAdapter.notifyDataSetChanged();
            channelListView.setAdapter(channelAdapter);

            // The first channel plays, and selectedChannelIndex 0 lets fullscreen zapping continue
            // from it.
            if (category.channels != null && !category.channels.isEmpty()) {
                selectedChannelIndex = 0;
                playChannel(category.channels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen to ExoPlayer for channel and schedules its stream: VLC is torn down if
     * it is running, any pending retry is cancelled, currentChannel is set, and channelSwitchTask
     * is armed so the stream starts 500 ms after the last call. The name and logo in the info
     * panel change at once.
     */
    public final void playChannel(Channel channel) {
        if (channel == null) {
            return;
        }

        // The player view is shown even when VLC was playing, because the stream that
        // channelSwitchTask starts goes through StreamLoader and ExoPlayer.
        surfaceView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        try {
            // Same VLC teardown as releasePlayers, but ExoPlayer is kept so StreamLoader can reuse
            // it.
            if (libVlc != null) {
                if (vlcPlayer != null) {
                    vlcPlayer.stop();
                    IVLCVout vlcViewVout = vlcPlayer.getVLCVout();
                    vlcViewVout.removeCallback(this);
                    vlcViewVout.detachViews();
                    vlcPlayer.release();
                    vlcPlayer = null;
                    libVlc.release();
                    libVlc = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (progressBar2 != null) {
            progressBar2.setProgress(0);
        }

        // A retry still queued for the previous channel would otherwise replay currentChannel
        // after the switch.
        handler.removeCallbacks(retryPlaybackTask);

        currentChannel = channel;

        try {
            if (sampleNextPrevImage.getVisibility() == View.VISIBLE) {
                channelSwitchShownAt = SystemClock.uptimeMillis();
            } else {
                channelSwitchHidden = false;
                new Handler().postDelayed(channelSwitchTask, 100);
                channelSwitchShownAt = SystemClock.uptimeMillis();

                sampleNextPrevImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown as number, a dot and the name, for example "12. News".
        channelFullName.setText(channel.number + ". " + channel.name);

        try {
            // An empty logo URL loads the placeholder drawable directly; otherwise the placeholder
            // shows while loading and replaces the logo if the load fails.
            if (channel.logoUrl.isEmpty()) {
                Glide.with(this).load(Integer.valueOf(R.drawable.placefinal2)).into(channelFullLogo);
            } else {
                ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(channel.logoUrl)
                        .placeholder(R.drawable.placefinal2))
                        .error(R.drawable.placefinal2)).into(channelFullLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Zarek", "at the end of play LiveChannels ");
    }

    /**
     * Opens the Favourite list and, when channelNameInit names one of its channels, selects it,
     * goes fullscreen and plays it. Keys are resolved as in categoryChangeTask, and favouriteNames
     * is rebuilt with them. A null store, an empty result or a name that is not found falls back
     * to loadFirstCategory.
     */
    public final void loadFavouriteChannels(String channelNameInit) {
        try {
            favouriteMode = true;
            historyMode = false;
            channelList.clear();
            AppCache.favouriteNames.clear();
            currentCategoryId = "0";
            currentCategoryName = "Favourite";

            categoryNameText.setText("Favourite");

            if (favouritesStore != null) {
                for (String favId : favouritesStore.getAll()) {
                    try {
                        if (favId.startsWith(AppConfig.serverUrl)) {
                            if (Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())) != null) {
                                this.channelList.add((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())));
                                AppCache.favouriteNames.add(((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length()))).name);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // At start-up the channel list has no adapter yet, so a new one is created and set
                // before any row is selected.
                if (channelList != null && !channelList.isEmpty()) {
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channelList);
                    } else {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channelList);
                    }
                    channelAdapter.notifyDataSetChanged();
                    channelListView.setAdapter(channelAdapter);

                    int channelIndex = -1;
                    for (int index = 0; index < channelList.size(); index++) {
                        if (channelList.get(index).name.equals(channelNameInit)) {
                            channelIndex = index;
                            break;
                        }
                    }

                    if (channelIndex != -1) {
                        selectedChannelIndex = channelIndex;

                        // Category row 0 is the Favourite entry.
                        categoryListView.setSelection(0);

                        Channel channel = channelList.get(channelIndex);
                        if (channel != null) {
                            channelListView.setSelection(channelIndex);
                            // enterFullscreen runs before playChannel, so the restored channel
                            // opens straight into fullscreen.
                            enterFullscreen();
                            playChannel(channel);
                            try {
                                // A match at index 4 of 10 favourites shows "(5 / 10)".
                                channelPosition = channelIndex + 1;
                                channelCount = channelList.size();
                                if (channelCountText != null) {
                                    channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            Log.d("OExoTvPlayerAct", "Fav Fresh Load: 1");
                        }
                    } else {
                        Log.d("OExoTvPlayerAct", "Fav Fresh Load: 2");
                    }
                } else {
                    Log.d("OExoTvPlayerAct", "Fav Fresh Load: 2");
                }
            } else {
                Log.d("OExoTvPlayerAct", "Fav Fresh Load: 5");
            }
            loadFirstCategory();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * History counterpart of loadFavouriteChannels: recent keys are read from last to first, the
     * saved channel is looked up by exact name, and row 1 of the category list is selected. Any
     * miss falls back to loadFirstCategory.
     */
    public final void loadHistoryChannels(String channelNameInit) {
        try {
            favouriteMode = false;
            historyMode = true;
            channelList.clear();
            currentCategoryId = "1";
            currentCategoryName = "History";
            categoryNameText.setText("History");

            if (recentStore != null) {

                Vector<String> watchedChannelIds = recentStore.getAll();

                for (int index = watchedChannelIds.size() - 1; index >= 0; index--) {
                    String watchedChannelId = watchedChannelIds.get(index);
                    if (watchedChannelId.startsWith(AppConfig.serverUrl)) {
                        if (Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())) != null) {
                            this.channelList.add((Channel) Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())));
                        }
                    }
                }
                if (channelList != null && !channelList.isEmpty()) {
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channelList);
                    } else {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channelList);
                    }
                    channelAdapter.notifyDataSetChanged();
                    channelListView.setAdapter(channelAdapter);

                    int channelIndex = -1;
                    for (int index = 0; index < channelList.size(); index++) {
                        if (channelList.get(index).name.equals(channelNameInit)) {
                            channelIndex = index;
                            break;
                        }
                    }

                    if (channelIndex != -1) {
                        selectedChannelIndex = channelIndex;

                        categoryListView.setSelection(1);

                        Channel channel = channelList.get(channelIndex);
                        if (channel != null) {
                            channelListView.setSelection(channelIndex);
                            enterFullscreen();

                            playChannel(channel);
                            try {
                                channelPosition = channelIndex + 1;
                                channelCount = channelList.size();
                                if (channelCountText != null) {
                                    channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            Log.d("OExoTvPlayerAct", "His Fresh Load: 1");
                        }
                    } else {
                        Log.d("OExoTvPlayerAct", "His Fresh Load: 2");
                    }
                } else {
                    Log.d("OExoTvPlayerAct", "His Fresh Load: 2");
                }
            } else {
                Log.d("OExoTvPlayerAct", "His Fresh Load: 5");
            }
            loadFirstCategory();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exoPlayer, vlcPlayer and libVlc end up null. VLC is only torn down when both libVlc and
     * vlcPlayer exist.
     */
    public final void releasePlayers() {
        try {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }

            if (libVlc != null) {
                if (vlcPlayer != null) {
                    // Teardown order: stop, detach the output callback and views, release the
                    // player, then release the LibVLC instance it was created from.
                    vlcPlayer.stop();
                    IVLCVout vlcViewVout = vlcPlayer.getVLCVout();
                    vlcViewVout.removeCallback(this);
                    vlcViewVout.detachViews();
                    vlcPlayer.release();
                    vlcPlayer = null;
                    libVlc.release();
                    libVlc = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ExoPlayer resize options and applies a choice at once; the dialog stays open after
     * a click.
     */
    public final void showAspectRatioDialog() {
        try {
            Dialog dialog = new Dialog(this);

            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.aspect_ratio_listview_tv, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.aspect_ratio_listview, null);
            }

            ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // First opening only: builds the items from aspectRatioIds and marks option 0 as
            // chosen.
            if (needAspectReload) {
                resetAspectRatioOptions();
                aspectRatioItems.get(0).selectedPosition = 0;
                needAspectReload = false;
            }
            ArrayAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                AspectRatioAdapterTv adapterTv = new AspectRatioAdapterTv(aspectRatioItems, ONExoTvPlayerActivity.this);
                adapter = adapterTv;
                aspectDialogAdapterTv = adapterTv;
            } else {
                AspectRatioAdapter adapterBox = new AspectRatioAdapter(aspectRatioItems, ONExoTvPlayerActivity.this);
                adapter = adapterBox;
                aspectDialogAdapter = adapterBox;
            }

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Rebuilding the items clears the previous mark before the new one is set.
                        // Positions follow aspectRatioIds: FIT (0), FILL (3), ZOOM (4),
                        // FIXED_WIDTH (1) and FIXED_HEIGHT (2).
                        resetAspectRatioOptions();
                        aspectRatioItems.get(position).selectedPosition = position;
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

                        BaseAdapter dialogAdapter;
                        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                            dialogAdapter = aspectDialogAdapterTv;
                            if (dialogAdapter == null) {
                                return;
                            }
                        } else {
                            dialogAdapter = aspectDialogAdapter;
                            if (dialogAdapter == null) {
                                return;
                            }
                        }
                        dialogAdapter.notifyDataSetChanged();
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
     * Lists the audio tracks collected on the first rendered frame and applies a choice through
     * the track selector, keeping the dialog open.
     */
    public final void showAudioTrackDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.audio_track_listview_tv, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.audio_track_listview, null);
            }
            ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                AudioTrackAdapterTv adapterTv = new AudioTrackAdapterTv(ONExoTvPlayerActivity.this, audioTracks);
                adapter = adapterTv;
                audioDialogAdapterTv = adapterTv;
            } else {
                AudioTrackAdapter adapterBox = new AudioTrackAdapter(ONExoTvPlayerActivity.this, audioTracks);
                adapter = adapterBox;
                audioDialogAdapter = adapterBox;
            }

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (audioTracks == null || audioTracks.isEmpty())
                            return;

                        String root = AppConfig.root;

                        TrackOption trackOption = audioTracks.get(position);

                        TrackGroupArray trackGroups = trackOption.trackGroups;
                        // An option without track groups clears the override; otherwise the first
                        // track of its group is forced for its renderer.
                        TrackGroup trackGroup = trackGroups == null ? null
                                : trackGroups.get(trackOption.groupIndex);
                        if (trackGroup == null) {
                            setTrackSelection(ONExoTvPlayerActivity.this, -1, null, -1);
                        } else {
                            setTrackSelection(ONExoTvPlayerActivity.this, trackOption.groupIndex, trackGroups, trackOption.rendererIndex);
                            String trackName = trackGroup.getFormat(0).id;
                        }
                        // The chosen option keeps its own position as selectedPosition, and the
                        // loop sets every other option to -1.
                        trackOption.selectedPosition = position;

                        for (int i = 0; i < audioTracks.size(); i++) {
                            TrackOption extraTrackOption = audioTracks.get(i);
                            if (i != position) {
                                extraTrackOption.selectedPosition = -1;
                            }
                        }
                        BaseAdapter dialogAdapter;
                        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                            dialogAdapter = audioDialogAdapterTv;
                            if (dialogAdapter == null) {
                                return;
                            }
                        } else {
                            dialogAdapter = audioDialogAdapter;
                            if (dialogAdapter == null) {
                                return;
                            }
                        }
                        dialogAdapter.notifyDataSetChanged();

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
     * Subtitle version of the audio dialog: the chosen text track is forced, or the override is
     * cleared for the disable entry.
     */
    public final void showSubtitleDialog() {
        try {
            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.subtitle_listview_tv, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.subtitle_listview, null);
            }
            ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                AudioTrackAdapterTv adapterTv = new AudioTrackAdapterTv(ONExoTvPlayerActivity.this, subtitleTracks);
                adapter = adapterTv;
                subtitleDialogAdapterTv = adapterTv;
            } else {
                AudioTrackAdapter adapterBox = new AudioTrackAdapter(ONExoTvPlayerActivity.this, subtitleTracks);
                adapter = adapterBox;
                subtitleDialogAdapter = adapterBox;
            }

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (subtitleTracks == null || subtitleTracks.isEmpty())
                            return;

                        String root = AppConfig.root;

                        TrackOption trackOption = subtitleTracks.get(position);

                        TrackGroupArray trackGroups = trackOption.trackGroups;
                        TrackGroup trackGroup = trackGroups == null ? null
                                : trackGroups.get(trackOption.groupIndex);
                        // Entry 0, built with null track groups, takes this branch.
                        if (trackGroup == null) {
                            setTrackSelection(ONExoTvPlayerActivity.this, -1, null, -1);
                            Log.d("OExoTvPlayerAct", "onItemClick: if called...");
                        } else {
                            Log.d("OExoTvPlayerAct", "onItemClick: else called..." + trackOption.groupIndex + " " + trackOption.trackGroups + " " + trackOption.rendererIndex);
                            setTrackSelection(ONExoTvPlayerActivity.this, trackOption.groupIndex, trackOption.trackGroups, trackOption.rendererIndex);
                            String trackName = trackGroup.getFormat(0).id;
                        }
                        trackOption.selectedPosition = position;

                        for (int i = 0; i < subtitleTracks.size(); i++) {
                            TrackOption extraTrackOption = subtitleTracks.get(i);
                            if (i != position) {
                                extraTrackOption.selectedPosition = -1;
                            }
                        }
                        // the first entry disables subtitles
                        if (position == 0) {
                            subtitleView.setVisibility(View.GONE);
                        } else {
                            subtitleView.setVisibility(View.VISIBLE);
                        }
                        BaseAdapter dialogAdapter;
                        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                            dialogAdapter = subtitleDialogAdapterTv;
                            if (dialogAdapter == null) {
                                return;
                            }
                        } else {
                            dialogAdapter = subtitleDialogAdapter;
                            if (dialogAdapter == null) {
                                return;
                            }
                        }
                        dialogAdapter.notifyDataSetChanged();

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

    // Restores the last watched category and channel, or falls back to the first category.
    public final void restoreLastChannel() {
        try {
            channelList.clear();

            // An empty category id, category name or channel name returns without loading any
            // list; the other misses below log and fall back to loadFirstCategory.
            String lastCategoryId = historyStore.getCategoryId();
            String msg;
            if (lastCategoryId != null && !lastCategoryId.isEmpty()) {
                Log.d("OExoTvPlayerAct", "onCreate: reload...");

                String activeId = historyStore.getCategoryId();
                String categoryId = historyStore.getCategoryName();
                String selectedChannelId = historyStore.getChannelName();

                if (activeId == null || activeId.isEmpty() || categoryId == null || categoryId.isEmpty() || selectedChannelId == null || selectedChannelId.isEmpty()) {
                    return;
                }
                Log.d("OExoTvPlayerAct", "onCreate: " + activeId);
                Log.d("OExoTvPlayerAct", "onCreate: " + categoryId);
                Log.d("OExoTvPlayerAct", "onCreate: " + selectedChannelId);

                // A saved name of "Favourite" or "History", ignoring case, hands over to the
                // matching loader with the saved channel name.
                if (categoryId.equalsIgnoreCase("Favourite")) {
                    loadFavouriteChannels(selectedChannelId);
                    return;
                }
                if (categoryId.equalsIgnoreCase("History")) {
                    loadHistoryChannels(selectedChannelId);
                    return;
                }

                // Other categories are found by id, and the saved channel is then matched by exact
                // name.
                Category category = Category.findById(activeId);

                if (category != null) {
                    channelList.addAll(category.channels);
                    channelCount = category.channels.size();
                    currentCategoryId = category.id;
                    currentCategoryName = category.name;
                    // At start-up the channel list has no adapter yet, so one is created over
                    // channelList and set here.
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channelList);
                    } else {
                        channelAdapter = new ChannelAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channelList);
                    }
                    channelAdapter.notifyDataSetChanged();
                    channelListView.setAdapter(channelAdapter);

                    if (channelList != null) {
                        int channelIndex = -1;
                        for (int index = 0; index < channelList.size(); index++) {
                            if (channelList.get(index).name.equals(selectedChannelId)) {
                                channelIndex = index;
                                break;
                            }
                        }
                        // A saved channel at index 3 of 40 shows "(4 / 40)" and selects row 3.
                        if (channelIndex != -1) {
                            Log.d("OExoTvPlayerAct", "onCreate channel index: " + channelIndex);
                            selectedChannelIndex = channelIndex;
                            categoryNameText.setText("" + category.name);

                            try {
                                channelPosition = channelIndex + 1;
                                channelCount = channelList.size();
                                if (channelCountText != null) {
                                    channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // categoryId here holds the saved category name; its index in
                            // AppCache.getCategoryNames() is the category list row to highlight.
                            int categoryIndex = AppCache.getCategoryNames().indexOf(categoryId);
                            Log.d("OExoTvPlayerAct", "onCreate: cat index: " + categoryIndex);
                            if (categoryIndex != -1) {
                                categoryListView.setSelection(categoryIndex);
                            }

                            Channel channel = channelList.get(channelIndex);
                            if (channel != null) {
                                channelListView.setSelection(channelIndex);
                                enterFullscreen();
                                playChannel(channel);
                                return;
                            } else {
                                msg = "Fresh Load: 1";
                            }
                        } else {
                            msg = "Fresh Load: 2";
                        }
                    } else {
                        msg = "Fresh Load: 3";
                    }
                } else {
                    msg = "Fresh Load: 4";
                }
            } else {
                msg = "Fresh Load: 5";
            }
            Log.d("OExoTvPlayerAct", msg);
            loadFirstCategory();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This rebuilds AppCache.favouriteNames from the store. The list view is only refreshed
     * when refreshList equals "yes", ignoring case.
     */
    public final void updateFavouriteNames(String refreshList) {
        try {
            if (favouritesStore != null) {
                AppCache.favouriteNames.clear();
                Log.d("OExoTvPlayerAct", "updateFavouriteChNameList: clear...");

                Vector<String> favouriteChIds = favouritesStore.getAll();
                for (String favouriteChId : favouriteChIds) {
                    try {
                        if (favouriteChId.startsWith(AppConfig.serverUrl)) {
                            // Keys are resolved exactly as in the Favourite list, so
                            // favouriteNames holds the names of favourite channels loaded from
                            // this server.
                            if (Channel.channelsByName.get(favouriteChId.substring(AppConfig.serverUrl.length())) != null) {
                                AppCache.favouriteNames.add(((Channel) Channel.channelsByName.get(favouriteChId.substring(AppConfig.serverUrl.length()))).name);
                                Log.d("OExoTvPlayerAct", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // onCreate passes "no" because channelAdapter does not exist yet at that point.
            if (refreshList.equalsIgnoreCase("yes")) {
                Log.d("OExoTvPlayerAct", "updateFavouriteChIdsList: called... " + AppCache.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelListView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OExoTvPlayerAct", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Request code 12219 returns to live playback: resumed is set first because StreamLoader
        // skips prepare while it is false, and onPause has already released the players.
        if (requestCode == 12219) {
            resumed = true;
            playChannel(currentChannel);
        }
    }

    /**
     * Builds the screen in a fixed order: layout and window flags, screen size, views and progress
     * bars, stores, player view, clock, VLC surface, date formats and zones, list listeners and
     * adapters; restoreLastChannel then picks and plays a channel.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("OExoTvPlayerAct", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_on_exo_tv_player_tv);
        } else {
            setContentView(R.layout.activity_on_exo_tv_player);
        }
        // Tablets also hide the action bar and system UI; both kinds of device keep the screen on
        // and run with the fullscreen window flag.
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
            topRelativeLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // The background image loads asynchronously; a failed or cleared load leaves a black
            // background.
            Glide.with(this).load(Integer.valueOf(R.drawable.fourk_back)).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadCleared(Drawable errorDrawable) {
                    topRelativeLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topRelativeLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    Drawable drawable = (Drawable) resource;
                    topRelativeLayout.setBackground(drawable);
                }

            });
        } catch (Exception e) {
            topRelativeLayout.setBackgroundColor(getColor(R.color.colorBlack));
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d("OExoTvPlayerAct", "metrics density: " + metrics.density);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        int height = windowManager.getDefaultDisplay().getHeight();
        screenHeight = height;
        Log.d("OExoTvPlayerAct", "Height: " + screenHeight);

        // snap to the common 1080p / 720p heights
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        // Same snapping for width: 1240 becomes 1280, 1900 becomes 1920, and a width outside both
        // ranges, such as 3840, is kept.
        int width = windowManager.getDefaultDisplay().getWidth();
        screenWidth = width;
        Log.d("OExoTvPlayerAct", "Width: " + screenWidth);

        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        shortEpgListView = (ListView) findViewById(R.id.short_epg);
        ArrayAdapter adapter;
        // The short EPG list reads epgList through its adapter and never takes focus, so DPAD keys
        // stay on the channel list.
        if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
            ShortEpgTvAdapter adapterTv = new ShortEpgTvAdapter(epgList, ONExoTvPlayerActivity.this);
            adapter = adapterTv;
            shortEpgAdapterTv = adapterTv;
        } else {
            ShortEpgAdapter adapterBox = new ShortEpgAdapter(epgList, ONExoTvPlayerActivity.this);
            adapter = adapterBox;
            shortEpgAdapter = adapterBox;
        }

        shortEpgListView.setAdapter(adapter);
        shortEpgListView.setFocusable(false);

        playingSampleImage = (ImageView) findViewById(R.id.playing_sample_img);
        epgSampleImage = (ImageView) findViewById(R.id.epg_sample_img);
        sampleNextPrevImage = (ImageView) findViewById(R.id.sample_nextprevch_img);

        try {
            searchButton = (Button) findViewById(R.id.search_button);
            searchButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new ShowButtonsRunnable(this), 1300);

            searchButton.setOnClickListener(new SearchButtonClickListener(this));
            searchButton.setOnKeyListener(new SearchButtonKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        programText = (TextView) findViewById(R.id.viewing_channel_program);
        descriptionText = (TextView) findViewById(R.id.viewing_channel_desc);
        channelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelCountText = (TextView) findViewById(R.id.channels_count);

        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullName = (TextView) findViewById(R.id.channel_full_name);
        channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        categoryNameText = (TextView) findViewById(R.id.channels_category);
        currentProgramTime = (TextView) findViewById(R.id.current_program_date_time);
        nextProgramText = (TextView) findViewById(R.id.channel_next_full_program);
        nextProgramTime = (TextView) findViewById(R.id.next_program_date_time);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        progressBar2 = (SeekBar) findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        progressBar2.setMax(100);

        progressCalculator = new ProgressCalculator();
        seekAccumulatorA = 0;
        seekAccumulatorB = 0;
        seekForwardText = (TextView) findViewById(R.id.sec_forward);
        seekLayout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        seekLayout.setVisibility(View.GONE);

        try {

            username = AppConfig.username;
            password = AppConfig.password;
            favouriteMode = false;
            resumed = true;

            categoryInitialized = false;
            // The favourites store is static and created once; recentStore and historyStore are
            // new for each instance.
            if (favouritesStore == null) {
                favouritesStore = new FavoritesStore(this);
            }
            recentStore = new CategoryStore(this);
            historyStore = new ChannelDatabase(this);

            // Fills favouriteNames before any list exists; "no" skips the adapter refresh because
            // channelAdapter is still null here.
            updateFavouriteNames("no");

            needAspectReload = true;

            playerView = (PlayerView) findViewById(R.id.playerView);

            // No on-screen controls; the view only shows video and subtitles, and a click toggles
            // fullscreen.
            playerView.setUseController(false);
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            playerView.setBackgroundColor(Color.BLACK);

            subtitleView = playerView.getSubtitleView();
            subtitleView.setVisibility(View.GONE);
            // White text with no background, window or edge, in the default typeface.
            subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT,
                    Color.TRANSPARENT, 0, Color.WHITE, null));

            Log.d("OExoTvPlayerAct", "onCreate: " + ((screenWidth * 9) / 16));

            playerView.clearFocus();
            playerView.setFocusable(false);

            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            categoryListView = (ListView) findViewById(R.id.cat_list);
            channelListView = (ListView) findViewById(R.id.chan_list);
            sampleImage = (ImageView) findViewById(R.id.sample_img);
            resolutionText = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);

            try {
                vodDateTime = (TextView) findViewById(R.id.vod_date_time);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                vodDateTime.setText(sdf.format(cal.getTime()));
                new Handler().postDelayed(clockUpdateTask, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // initSurface must run after playerView is found, since it switches playerView and
            // surface visibility; it also sets the windowed VLC size.
            initSurface();

            dateFormat = new SimpleDateFormat(dateFormatPattern);
            timeFormat = new SimpleDateFormat(timeFormatPattern);

            // On API 26 and above the server and device zones and java.time formatters are
            // prepared. An unknown AppConfig.timeZoneId makes ZoneId.of throw, and the outer catch
            // then skips every step below, including the list listeners and restoreLastChannel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serverZone = ZoneId.of(AppConfig.timeZoneId);
                localZone = ZoneId.of(TimeZone.getDefault().getID());

                timeFormatter = DateTimeFormatter.ofPattern(timeFormatPattern);
                dateFormatter = DateTimeFormatter.ofPattern(dateFormatPattern);
                Log.d("OExoTvPlayerAct", "onCreate: " + AppConfig.timeZoneId + " " + serverZone + " " + localZone);
            }

            categoryListView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Moving right from the categories selects and focuses the first channel; the
                    // search button is unfocusable for 500 ms so focus does not land on it.
                    // Returning false lets the list handle the key as well.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            searchButton.setFocusable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchButton.setFocusable(true);
                                }
                            }, 500);

                            channelListView.setSelection(0);
                            channelListView.requestFocus();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            channelListView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        // Left returns to the categories. Up and down record the direction and
                        // start or extend the 700 ms wait of hideKeyOverlayTask; false is returned
                        // so the list still moves its selection, and the EPG of the row reached
                        // loads once the keys stop.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                            categoryListView.requestFocus();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                            pendingKeyAction = keyDownAction;

                            if (epgSampleImage.getVisibility() == View.VISIBLE) {
                                keyOverlayShownAt = SystemClock.uptimeMillis();
                            } else {
                                keyOverlayHidden = false;
                                new Handler().postDelayed(hideKeyOverlayTask, 100);
                                keyOverlayShownAt = SystemClock.uptimeMillis();

                                epgSampleImage.setVisibility(View.VISIBLE);
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                            pendingKeyAction = keyUpAction;

                            if (epgSampleImage.getVisibility() == View.VISIBLE) {
                                keyOverlayShownAt = SystemClock.uptimeMillis();
                            } else {
                                keyOverlayHidden = false;
                                new Handler().postDelayed(hideKeyOverlayTask, 100);
                                keyOverlayShownAt = SystemClock.uptimeMillis();
                                epgSampleImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Category rows come from AppCache.getCategoryNames().
            ArrayAdapter categoryListAdapter;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                CategoryCountTvAdapter adapterTv = new CategoryCountTvAdapter(ONExoTvPlayerActivity.this, AppCache.getCategoryNames());
                categoryListAdapter = adapterTv;
                categoryAdapterTv = adapterTv;
            } else {
                CategoryCountAdapter adapterBox = new CategoryCountAdapter(ONExoTvPlayerActivity.this, AppCache.getCategoryNames());
                categoryListAdapter = adapterBox;
                categoryAdapter = adapterBox;
            }
            categoryListView.setAdapter(categoryListAdapter);

            // First run of the EPG progress loop, which then repeats every 8 s.
            new Handler().postDelayed(epgProgressTask, 3000);

            categoryListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        Log.d("OExoTvPlayerAct", "onItemSelected: catlist...");
                        // The header text follows the highlighted row's name at once, before the
                        // delayed list swap.
                        TextView nameTextView = (TextView) view.findViewById(R.id.cat_name);
                        if (nameTextView != null) {
                            if (categoryNameText != null) {
                                categoryNameText.setText("" + nameTextView.getText().toString());
                            }
                        }
                        // the first selection comes from the initial layout, not from the user
                        if (categoryInitialized) {

                            // Each later highlight stamps categoryShownAt; categoryChangeTask then
                            // swaps the channel list 500 ms after the last one.
                            categoryIndex = position;

                            if (sampleImage.getVisibility() == View.VISIBLE) {
                                categoryShownAt = SystemClock.uptimeMillis();
                            } else {
                                categoryHidden = false;
                                new Handler().postDelayed(categoryChangeTask, 100);
                                categoryShownAt = SystemClock.uptimeMillis();

                                sampleImage.setVisibility(View.VISIBLE);
                            }
                        }

                        categoryInitialized = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // In fullscreen a click on the list only leaves fullscreen.
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        // Drops a click that arrives while a long-press dialog is open.
                        if (longPressActive) {
                            return;
                        }
                        Channel channel = channelList.get(position);
                        if (channel != null) {
                            // Same channel means an equal number with the playing name containing
                            // the clicked one, or names equal ignoring case.
                            if (currentChannel != null
                                    && ((currentChannel.number != null
                                    && currentChannel.number.equalsIgnoreCase(channel.number)
                                    && currentChannel.name.toLowerCase().contains(channel.name.toLowerCase()))
                                    || currentChannel.name.equalsIgnoreCase(channel.name))) {
                                // the channel is already playing: only go fullscreen once playback is running
                                if (exoPlayer != null) {
                                    // State 3 is ExoPlayer's ready state; while buffering or idle
                                    // the click does nothing.
                                    if (exoPlayer.getPlaybackState() != 3) {
                                        return;
                                    }
                                } else {
                                    // VLC counts only while its surface is shown and it is
                                    // playing.
                                    if (vlcPlayer == null) {
                                        return;
                                    }
                                    if (surfaceView == null || surfaceView.getVisibility() != View.VISIBLE
                                            || !vlcPlayer.isPlaying()) {
                                        return;
                                    }
                                }
                                enterFullscreen();
                                return;
                            }
                        }

                        Log.d("Zarek", "ijkVideoView Starts ");

                        // A different channel replaces the playing one and becomes the zapping
                        // start point; its stream starts after the 500 ms switch delay.
                        selectedChannelIndex = position;
                        playChannel(channelList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Highlighting, not clicking, a row updates selectedChannel, the
                        // "(position / count)" label and the channel name text.
                        Channel channel = channelList.get(position);
                        selectedChannel = channel;

                        try {
                            channelPosition = position + 1;
                            if (channelCountText != null) {
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        channelText.setText(channel.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    longPressActive = true;

                    // These tests are case-sensitive apart from the last two, so only the listed
                    // spellings of the markers are refused; returning true consumes the long
                    // press.
                    if (
                            currentCategoryName.contains("adults")
                                    || currentCategoryName.contains("adult")
                                    || currentCategoryName.contains("ADULT")
                                    || currentCategoryName.contains("ADULTS")
                                    || currentCategoryName.contains("xxx")
                                    || currentCategoryName.contains("XXX")
                                    || currentCategoryName.contains("porn")
                                    || currentCategoryName.contains("PORN")
                                    || currentCategoryName.contains("18+")
                                    || currentCategoryName.equalsIgnoreCase("FOR ADULTS")
                                    || currentCategoryName.equalsIgnoreCase("ADULTS")

                    ) {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.cannot_add_to_fav), Toast.LENGTH_SHORT).show();
                        // longPressActive is cleared 800 ms later so the click guard does not
                        // swallow the next click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                longPressActive = false;
                            }
                        }, 800);
                        return true;

                    } else {
                        Channel channel = channelList.get(position);
                        if (channel != null) {
                            longPressChannelName = channel.name;

                            final Dialog dialog = new Dialog(ONExoTvPlayerActivity.this);

                            View v = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(v);

                            try {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            TextView favTextView = (TextView) v.findViewById(R.id.fav_text);

                            Button dialogOkay = (Button) v.findViewById(R.id.dialog_okay);
                            Button dialogCancel = (Button) v.findViewById(R.id.dialog_cancel);

                            // The buttons depend on the list shown: History removes from recents,
                            // Favourite removes from favourites, and any other category toggles
                            // the favourite.
                            View.OnClickListener cancelListener;
                            if (historyMode) {
                                dialogOkay.setText(getResources().getString(R.string.remove));
                                favTextView.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_recents));
                                // Not cancelable, so only the two buttons close it, and both clear
                                // longPressActive.
                                dialog.setCancelable(false);

                                dialogOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Removes the recent key, then rebuilds the History
                                            // list from the store in the same reverse order and
                                            // selects the first row.
                                            recentStore.remove(AppConfig.serverUrl + longPressChannelName);

                                            channelList.clear();

                                            Vector<String> recentIds = recentStore.getAll();
                                            for (int index = recentIds.size() - 1; index >= 0; index--) {
                                                String recentId = recentIds.get(index);
                                                if (recentId.startsWith(AppConfig.serverUrl)) {
                                                    if (Channel.channelsByName.get(recentId.substring(AppConfig.serverUrl.length())) != null) {
                                                        channelList.add((Channel) Channel.channelsByName.get(recentId.substring(AppConfig.serverUrl.length())));
                                                    }
                                                }
                                            }

                                            channelAdapter.notifyDataSetChanged();
                                            channelListView.invalidate();
                                            channelListView.setSelection(0);

                                            notifyAdapters();

                                            try {
                                                channelPosition = 1;
                                                channelCount = channelList.size();
                                                if (channelCountText != null) {
                                                    channelCountText.setText(channelPosition + " / " + channelCount);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            longPressActive = false;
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
                                            longPressActive = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            } else if (favouriteMode) {
                                dialogOkay.setText(getResources().getString(R.string.remove));
                                favTextView.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_favourites));
                                dialog.setCancelable(false);

                                dialogOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Removes the favourite and rebuilds both channelList
                                            // and favouriteNames from the store.
                                            favouritesStore.remove(AppConfig.serverUrl + longPressChannelName);
                                            channelList.clear();
                                            AppCache.favouriteNames.clear();

                                            for (String favId : favouritesStore.getAll()) {
                                                if (favId.startsWith(AppConfig.serverUrl)) {
                                                    if (Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())) != null) {
                                                        channelList.add((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())));
                                                        AppCache.favouriteNames.add(((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length()))).name);
                                                    }
                                                }
                                            }
                                            Log.d("OExoTvPlayerAct", "onClick: " + channelList.size());
                                            channelAdapter.notifyDataSetChanged();
                                            channelListView.invalidate();
                                            categoryListView.clearFocus();

                                            notifyAdapters();

                                            Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                            longPressActive = false;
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
                                            longPressActive = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            } else {
                                // Label and button text depend on whether the channel is already a
                                // favourite.
                                Vector<String> favouriteIds = favouritesStore.getAll();

                                if (favouriteIds.contains(AppConfig.serverUrl + longPressChannelName)) {
                                    dialogOkay.setText(getResources().getString(R.string.remove));
                                    favTextView.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_favourites));
                                } else {
                                    dialogOkay.setText(getResources().getString(R.string.add));
                                    favTextView.setText(getResources().getString(R.string.do_you_want_to_add_channel) + longPressChannelName + getResources().getString(R.string.to_favourite));
                                }
                                dialog.setCancelable(false);

                                dialogOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Context baseContext;
                                            String toastMessage;
                                            // The store is checked again at click time, so the
                                            // button toggles whatever state the store holds then.
                                            if (favouritesStore.getAll().contains(AppConfig.serverUrl + longPressChannelName)) {
                                                favouritesStore.remove(AppConfig.serverUrl + longPressChannelName);
                                                baseContext = getBaseContext();
                                                toastMessage = getResources().getString(R.string.removed_from_favourites);
                                            } else {
                                                Log.d("Zarek", "channel is added to Db " + AppConfig.serverUrl.length() + " " + AppConfig.serverUrl + longPressChannelName);
                                                favouritesStore.add(AppConfig.serverUrl + longPressChannelName);
                                                baseContext = getBaseContext();
                                                toastMessage = getResources().getString(R.string.added_to_favourites);
                                            }

                                            Toast.makeText(baseContext, toastMessage, Toast.LENGTH_LONG).show();

                                            // Refreshes favouriteNames and the channel list so
                                            // rows reflect the new state.
                                            updateFavouriteNames("yes");

                                            notifyAdapters();
                                            longPressActive = false;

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
                                            longPressActive = false;
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            }
                            dialogCancel.setOnClickListener(cancelListener);

                            dialog.show();
                        }

                        return false;
                    }
                }
            });
            // A direct click applies the category at once with the same list building as
            // categoryChangeTask; in fullscreen it does nothing.
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (fullscreen) {
                            return;
                        }

                        // categoryIndex is updated so a later delayed run agrees with this click.
                        categoryIndex = position;

                        channelList.clear();

                        if (position == 0) {
                            currentCategoryId = "0";
                            currentCategoryName = "Favourite";
                            AppCache.favouriteNames.clear();

                            favouriteMode = true;
                            historyMode = false;

                            for (String favId : favouritesStore.getAll()) {
                                try {
                                    if (favId.startsWith(AppConfig.serverUrl)) {
                                        if (Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())) != null) {
                                            channelList.add((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length())));
                                            AppCache.favouriteNames.add(((Channel) Channel.channelsByName.get(favId.substring(AppConfig.serverUrl.length()))).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();

                            channelListView.invalidate();
                            channelListView.setSelection(0);
                        } else if (position == 1) {
                            currentCategoryId = "1";
                            currentCategoryName = "History";

                            favouriteMode = false;
                            historyMode = true;

                            Vector<String> watchedChannelIds = recentStore.getAll();

                            for (int index = watchedChannelIds.size() - 1; index >= 0; index--) {
                                String watchedChannelId = watchedChannelIds.get(index);
                                if (watchedChannelId.startsWith(AppConfig.serverUrl)) {
                                    if (Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())) != null) {
                                        channelList.add((Channel) Channel.channelsByName.get(watchedChannelId.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }

                            channelAdapter.notifyDataSetChanged();

                            channelListView.invalidate();
                            channelListView.setSelection(0);
                        } else {

                            favouriteMode = false;
                            historyMode = false;

                            Log.d("OExoTvPlayerAct", "run: else called...");
                            // Position p again maps to AppCache.categories entry p - 2.
                            Category category = AppCache.categories.get(position - 2);

                            currentCategoryId = category.id;
                            currentCategoryName = category.name;

                            if (category.name.toLowerCase().contains("adults")
                                    || category.name.toLowerCase().contains("adult")
                                    || category.name.toLowerCase().contains("top xxx")) {
                                promptPin(category);
                            } else {
                                channelList.addAll(category.channels);

                                channelAdapter.notifyDataSetChanged();
                                channelListView.invalidate();
                                channelListView.setSelection(0);
                            }
                        }

                        try {
                            if (!channelList.isEmpty()) {
                                selectedChannel = channelList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            channelCount = channelList.size();

                            if (channelCountText != null) {
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Picks and plays the starting channel; initChannelNumbers then fills aspectRatioIds
            // for the aspect dialog.
            restoreLastChannel();

            initChannelNumbers();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In fullscreen, up and down zap through channelList from selectedChannelIndex, right opens
     * the player menu, and back hides the info panel or leaves fullscreen; outside fullscreen,
     * back finishes the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {
                Channel channel;
                // Up moves to the next index; at the end of the list currentChannel is passed
                // instead and playChannel restarts it. With 10 channels at index 9, up replays the
                // playing channel.
                if ((selectedChannelIndex + 1) < channelList.size()) {
                    selectedChannelIndex++;
                    channel = channelList.get(selectedChannelIndex);
                } else {
                    channel = currentChannel;
                }

                // playChannel only schedules the stream, so repeated presses keep extending the
                // 500 ms switch delay and only the channel reached last starts.
                playChannel(channel);
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        channelInfoShownAt = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(hideChannelInfoTask, 1000);
                        channelInfoShownAt = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {
                Channel channel;
                // Down moves to the previous index, and at index 0 replays the playing channel.
                int previousIndex = selectedChannelIndex - 1;
                if (previousIndex >= 0) {
                    selectedChannelIndex = previousIndex;
                    channel = channelList.get(previousIndex);
                } else {
                    channel = currentChannel;
                }

                playChannel(channel);
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        channelInfoShownAt = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(hideChannelInfoTask, 1000);
                        channelInfoShownAt = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fullscreen) {
            // VLC is active when only the surface view is shown
            if (exoPlayer == null && surfaceView != null && surfaceView.getVisibility() == View.VISIBLE && playerView != null && playerView.getVisibility() == View.GONE) {
                try {
                    final Dialog dialog = new Dialog(ONExoTvPlayerActivity.this);

                    View v;
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        v = getLayoutInflater().inflate(R.layout.player_menu_tv, null);
                    } else {
                        v = getLayoutInflater().inflate(R.layout.player_menu, null);
                    }

                    Button trackButton = (Button) v.findViewById(R.id.audio_track_bt);
                    Button subtitleButton = (Button) v.findViewById(R.id.subtitle_track_bt);
                    Button aspectButton = (Button) v.findViewById(R.id.aspect_ratio_bt);
                    Button changePlayerButton = (Button) v.findViewById(R.id.exit_bt);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(v);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The VLC menu wires its buttons to the VLC listener classes; the ExoPlayer
                    // menu below adds a change-player button.
                    trackButton.setOnClickListener(new VlcAudioTrackClickListener(ONExoTvPlayerActivity.this));
                    subtitleButton.setOnClickListener(new VlcSubtitleClickListener(ONExoTvPlayerActivity.this));
                    aspectButton.setOnClickListener(new VlcAspectRatioClickListener(ONExoTvPlayerActivity.this));
                    changePlayerButton.setOnClickListener(new DialogDismissListener(dialog));

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final Dialog dialog = new Dialog(ONExoTvPlayerActivity.this);

                    View v;
                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        v = getLayoutInflater().inflate(R.layout.exo_player_menu_tv, null);
                    } else {
                        v = getLayoutInflater().inflate(R.layout.exo_player_menu_box, null);
                    }

                    Button trackButton = (Button) v.findViewById(R.id.audio_track_bt);
                    Button subtitleButton = (Button) v.findViewById(R.id.subtitle_track_bt);
                    Button aspectButton = (Button) v.findViewById(R.id.aspect_ratio_bt);
                    Button changePlayerButton = (Button) v.findViewById(R.id.change_player_bt);
                    Button closeButton = (Button) v.findViewById(R.id.exit_bt);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(v);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    trackButton.setOnClickListener(new ExoAudioTrackClickListener(ONExoTvPlayerActivity.this));
                    subtitleButton.setOnClickListener(new ExoSubtitleClickListener(ONExoTvPlayerActivity.this));
                    aspectButton.setOnClickListener(new ExoAspectRatioClickListener(ONExoTvPlayerActivity.this));
                    // ChangePlayerClickListener gets the dialog as well as the activity.
                    changePlayerButton.setOnClickListener(new ChangePlayerClickListener(ONExoTvPlayerActivity.this, dialog));
                    closeButton.setOnClickListener(new DialogDismissListener(dialog));

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in fullscreen is consumed: the first press hides a visible info panel, the next
            // leaves fullscreen.
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            }
            // Outside fullscreen the activity finishes, and the key still reaches the default
            // handling below.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the current category and channelName to historyStore for restoreLastChannel, unless
     * the category name carries one of the listed adult markers; most tests are case-sensitive, so
     * lower and upper case spellings are listed separately.
     */
    public static void saveLastChannel(ONExoTvPlayerActivity activity, String channelName) {
        try {
            if (activity.historyStore != null && activity.currentCategoryId != null) {
                String categoryName = activity.currentCategoryName;
                if (categoryName != null && channelName != null
                        && !categoryName.contains("adults") && !activity.currentCategoryName.contains("adult")
                        && !activity.currentCategoryName.contains("ADULT") && !activity.currentCategoryName.contains("ADULTS")
                        && !activity.currentCategoryName.contains("xxx") && !activity.currentCategoryName.contains("XXX")
                        && !activity.currentCategoryName.contains("porn") && !activity.currentCategoryName.contains("PORN")
                        && !activity.currentCategoryName.contains("18+")
                        && !activity.currentCategoryName.equalsIgnoreCase("FOR ADULTS")
                        && !activity.currentCategoryName.equalsIgnoreCase("ADULTS")) {
                    activity.historyStore.save(activity.currentCategoryId, activity.currentCategoryName, channelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds serverUrl/username/password/streamId. The last path segment is the stream id, so
     * StreamLoader picks HLS or DASH only when that id contains m3u, m3u8 or mpd, and a
     * progressive stream otherwise.
     */
    public static String buildStreamUrl(ONExoTvPlayerActivity activity, String streamId) {
        return AppConfig.serverUrl + "/" + activity.username + "/" + activity.password + "/" + streamId;
    }

    /**
     * Adds channelName to the recent store as AppConfig.serverUrl plus the name, skipping the same
     * adult markers as saveLastChannel and keys already stored; a null category name throws and is
     * caught.
     */
    public static void addToHistory(ONExoTvPlayerActivity activity, String channelName) {
        try {
            if (activity.recentStore != null && !activity.currentCategoryName.contains("adults")
                    && !activity.currentCategoryName.contains("adult")
                    && !activity.currentCategoryName.contains("ADULT") && !activity.currentCategoryName.contains("ADULTS")
                    && !activity.currentCategoryName.contains("xxx") && !activity.currentCategoryName.contains("XXX")
                    && !activity.currentCategoryName.contains("porn") && !activity.currentCategoryName.contains("PORN")
                    && !activity.currentCategoryName.contains("18+")
                    && !activity.currentCategoryName.equalsIgnoreCase("FOR ADULTS")
                    && !activity.currentCategoryName.equalsIgnoreCase("ADULTS")
                    && !activity.recentStore.getAll().contains(AppConfig.serverUrl + channelName)) {
                activity.recentStore.add(AppConfig.serverUrl + channelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the channel info panel for 5 s from now: a visible panel gets a fresh stamp, a hidden
     * one is re-armed and shown.
     */
    public static void showChannelInfo(ONExoTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.channelInfoShownAt = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.hideChannelInfoTask, 1000);
                activity.channelInfoShownAt = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A group index of -1 clears the selection for the renderer.
    public static void setTrackSelection(ONExoTvPlayerActivity activity, int groupIndex, TrackGroupArray trackGroups, int rendererIndex) {
        DefaultTrackSelector trackSelector;
        DefaultTrackSelector.ParametersBuilder parameters;
        if (groupIndex == -1) {
            trackSelector = activity.trackSelector;
            parameters = trackSelector.buildUponParameters();
            parameters.clearSelectionOverrides(rendererIndex);
        } else {
            // Override of track 0 in groupIndex of trackGroups for rendererIndex; setParameters
            // below applies either change to the running player.
            DefaultTrackSelector.SelectionOverride parametersOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, 0);
            trackSelector = activity.trackSelector;
            parameters = trackSelector.buildUponParameters();
            parameters.setSelectionOverride(rendererIndex, trackGroups, parametersOverride);
        }
        trackSelector.setParameters(parameters);
    }

    /**
     * Fills aspectRatioIds with the ExoPlayer resize modes FIT (0), FILL (3), ZOOM (4),
     * FIXED_WIDTH (1) and FIXED_HEIGHT (2), the order showAspectRatioDialog maps positions to.
     */
    public final void initChannelNumbers() {
        try {
            aspectRatioIds.clear();
            aspectRatioIds.add(0);
            aspectRatioIds.add(3);
            aspectRatioIds.add(4);
            aspectRatioIds.add(1);
            aspectRatioIds.add(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the video back to its pane, 430 by 242 dp on Android TV or 500 by 281 dp elsewhere,
     * both close to 16:9; at density 2.0 the TV pane is 860 by 484 px. It reselects the chosen
     * channel, returns focus to the channel list and resizes VLC's window.
     */
    public final void exitFullscreen() {
        try {
            // Only an index inside the current list is reselected, since the list can be refilled
            // after the channel was chosen.
            if (selectedChannelIndex < channelList.size()) {
                channelListView.setSelection(selectedChannelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams params;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;

            params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = (int) (430 * density);
            params.height = (int) (242 * density);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = (int) (500 * density);
            params.height = (int) (281 * density);
        }
        channelInfoLayout.setVisibility(View.GONE);
        playerView.setLayoutParams(params);
        playerView.clearFocus();
        playerView.setFocusable(false);

        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;

            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (430 * density);
            params.height = (int) (242 * density);

        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (500 * density);
            params.height = (int) (281 * density);
        }

        channelInfoLayout.setVisibility(View.GONE);
        surfaceView.setLayoutParams(params);
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);

        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (430 * displayMetrics.density);
            params.height = (int) (242 * displayMetrics.density);
        } else {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (500 * displayMetrics.density);
            params.height = (int) (281 * displayMetrics.density);
        }

        videoViewLayout.setLayoutParams(params);

        categoryListView.setFocusable(true);
        channelListView.setFocusable(true);

        notifyAdapters();
        // fullscreen is cleared before focus returns to the channel list, so the list's handlers
        // see the windowed state.
        fullscreen = false;
        channelListView.requestFocus();

        try {
            // computeVideoSize resets the VLC window to the pane size the views were just given.
            if (vlcPlayer != null) {
                computeVideoSize();
                vlcPlayer.getVLCVout().setWindowSize(videoLayoutWidth, videoLayoutHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeActivity.hideSystemUi(this);
    }

    /**
     * Creates ExoPlayer with adaptive track selection and default buffering, binds it to
     * playerView with resize mode FILL (3), and adds the listeners that drive retries and the
     * track lists.
     */
    public final void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

        playerView.setPlayer(exoPlayer);

        playerView.setResizeMode(3);

        exoPlayer.K();

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Playback states: 2 is buffering and 4 is ended, and both post a retry after
                // autoHideDelay; 3 is ready, which removes every pending retry, hides
                // videoViewLayout and shows the resolution.
                switch (playbackState) {
                    case 2:
                        if (exoPlayer == null || currentChannel == null)
                            return;
                        Log.d("OExoTvPlayerAct", "state buffer...: ");
                        // Several buffering phases can queue several retries; removeCallbacks on
                        // reaching ready clears all of them.
                        handler.postDelayed(retryPlaybackTask, autoHideDelay);
                        break;
                    case 4:
                        if (exoPlayer == null || currentChannel == null)
                            return;
                        Log.d("OExoTvPlayerAct", "state end...: ");
                        handler.postDelayed(retryPlaybackTask, autoHideDelay);
                        break;
                    case 3:
                        handler.removeCallbacks(retryPlaybackTask);

                        if (videoViewLayout != null) {
                            videoViewLayout.setVisibility(View.GONE);
                        }

                        if (exoPlayer != null && resolutionText != null) {
                            try {
                                // Resolution text such as "1920 x 1080" comes from the current
                                // video format.
                                videoResolution = exoPlayer.getVideoFormat().width + " x " + exoPlayer.getVideoFormat().height;
                                resolutionText.setText(videoResolution);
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
                    default:
                        break;
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("OExoTvPlayerAct", "onPlayerError: called ");
                if (exoPlayer == null || currentChannel == null)
                    return;

                // On error the info panel shows for 2 s if it was hidden, and a retry is queued as
                // for buffering.
                if (channelInfoLayout.getVisibility() == View.GONE) {
                    channelInfoLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            channelInfoLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

                handler.postDelayed(retryPlaybackTask, autoHideDelay);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });

        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                Log.e("OExoTvPlayerAct", "play");
                // The first rendered frame also cancels retries and hides videoViewLayout before
                // the track lists are rebuilt from the mapped track info.
                handler.removeCallbacks(retryPlaybackTask);

                if (videoViewLayout != null) {
                    videoViewLayout.setVisibility(View.GONE);
                }

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                // New lists replace the old ones, so dialogs opened later show the tracks of the
                // current stream.
                subtitleTracks = new ArrayList<>();
                audioTracks = new ArrayList<>();
                videoTracks = new ArrayList<>();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                            TrackGroup trackGroup = trackGroups.get(groupIndex);
                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                Format track = trackGroup.getFormat(trackIndex);
                                ArrayList<TrackOption> trackOptions;
                                TrackOption trackOption;
                                // Renderer types 1, 2 and 3 are ExoPlayer's audio, video and text
                                // types; other renderers are skipped. Each track becomes an option
                                // holding its group index, the renderer's groups, the renderer
                                // index and a label.
                                switch (exoPlayer.getRendererType(rendererIndex)) {
                                    case 1:
                                        trackOptions = audioTracks;
                                        trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, track.language);
                                        break;
                                    case 2:
                                        trackOptions = videoTracks;
                                        trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, String.valueOf(track.bitrate));
                                        break;
                                    case 3:
                                        // CEA-608 closed captions are left out of the subtitle list
                                        if (track.sampleMimeType.equals("application/cea-608")) {
                                            continue;
                                        }
                                        trackOptions = subtitleTracks;
                                        trackOption = new TrackOption(groupIndex, trackGroups, rendererIndex, track.language);
                                        break;
                                    default:
                                        continue;
                                }
                                trackOptions.add(trackOption);
                            }
                        }
                    }
                    // A disable entry with group -1 and no groups goes first, only when at least
                    // one subtitle track exists.
                    if (subtitleTracks.size() > 0) {
                        subtitleTracks.add(0, new TrackOption(-1, null, -1, "disable"));
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });

    }

    /**
     * Finds the VLC surface, sets the windowed VLC size first, makes a surface click toggle
     * fullscreen like the player view, and starts with the ExoPlayer view shown.
     */
    public final void initSurface() {
        try {
            computeVideoSize();

            surfaceView = (SurfaceView) findViewById(R.id.surface);
            surfaceHolder = surfaceView.getHolder();

            surfaceView.clearFocus();
            surfaceView.setFocusable(false);

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            playerView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces aspectRatioItems with fresh items, one per entry of aspectRatioIds in the same
     * order.
     */
    public final void resetAspectRatioOptions() {
        try {
            aspectRatioItems.clear();
            for (int index = 0; index < aspectRatioIds.size(); index++) {
                aspectRatioItems.add(new AspectRatioItem(aspectRatioIds.get(index)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the current stream to VLC: shows the surface, releases both players, creates LibVLC
     * and a player drawing on the surface at the current window size, plays streamUri and goes
     * fullscreen. Nothing happens while streamUri is null or empty.
     */
    public final void startVlcPlayback() {
        try {
            if (streamUri != null && !streamUri.isEmpty()) {
                surfaceView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);

                // Releasing first stops ExoPlayer and frees an earlier VLC player before a new one
                // is created.
                releasePlayers();

                ArrayList<String> options = new ArrayList<String>();
                // Options: OpenSL ES audio output and audio time stretching.
                options.add("--aout=opensles");
                options.add("--audio-time-stretch");
                options.add("-vvv"); // verbosity
                libVlc = new LibVLC(ONExoTvPlayerActivity.this, options);
                surfaceHolder.setKeepScreenOn(true);

                String root = AppConfig.root;

                libVlc.setUserAgent("User-Agent", "cardimumtea");
                libVlc.setUserAgent("X-User-Agent", "cardimumtea");

                vlcPlayer = new MediaPlayer(libVlc);
                vlcPlayer.setEventListener(vlcEventListener);
                // The new player starts at 16:9; showVlcAspectRatioDialog can change it.
                vlcPlayer.setAspectRatio("16:9");

                // Output setup runs before play: view, window size, layout callback, then
                // attachViews.
                final IVLCVout vout = vlcPlayer.getVLCVout();
                vout.setVideoView(surfaceView);
                vout.setWindowSize(videoLayoutWidth, videoLayoutHeight);
                vout.addCallback(this);
                vout.attachViews(this);

                Media media = new Media(libVlc, Uri.parse(streamUri));
                vlcPlayer.setMedia(media);
                // setMedia keeps its own reference, so the local one is released at once.
                media.release();
                vlcPlayer.play();

                // VLC playback opens in fullscreen, which also hands the screen size to its
                // output.
                enterFullscreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the windowed video size in pixels from the display density: 430 by 242 dp on
     * Android TV, 500 by 281 dp elsewhere; density 1.5 gives 750 by 421 px on other devices.
     */
    public final void computeVideoSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            float density;
            if (HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)) {
                density = metrics.density;
                videoLayoutWidth = (int) (430 * density);
                videoLayoutHeight = (int) (density * 242);
            } else {
                density = metrics.density;
                videoLayoutWidth = (int) (500 * density);
                videoLayoutHeight = (int) (density * 281);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the parental PIN before showing a gated category; the text must equal
     * AppConfig.parentPassword exactly. A match fills channelList with the category and closes the
     * dialog, a wrong entry shows a toast and keeps it open, and cancel closes it with the list
     * left empty.
     */
    public final void promptPin(final Category category) {
        try {
            final Dialog dialog = new Dialog(this);

            View v = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            final EditText pinField = (EditText) v.findViewById(R.id.lock_et);

            Button okButton = (Button) v.findViewById(R.id.lock_ok_button);
            Button cancelButton = (Button) v.findViewById(R.id.lock_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text, or text that TextHelpers.isBlank rejects, gets a toast instead
                    // of a comparison.
                    if (pinField.getText().toString().equals("")
                            || app.util.TextHelpers.isBlank(pinField)) {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.field_cannot_empty),
                                Toast.LENGTH_SHORT).show();
                    } else if (AppConfig.parentPassword.equals(pinField.getText().toString())) {
                        channelList.addAll(category.channels);

                        channelAdapter.notifyDataSetChanged();
                        channelListView.invalidate();
                        channelListView.setSelection(0);

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.incorrect_pin),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a search text and, when it is not blank, closes the dialog and filters the channel
     * list by it.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(this);

            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText searchField = (EditText) v.findViewById(R.id.search_et);

            Button okButton = (Button) v.findViewById(R.id.search_ok_button);
            Button cancelButton = (Button) v.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchField != null && app.util.TextHelpers.isBlank(searchField)) {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        filterVodList(searchField.getText().toString());
                    }
                }
            });
            cancelButton.setOnClickListener(new DismissSearchDialogListener(dialog));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces channelList with every channel in AppCache.allChannels whose name contains the
     * query, ignoring case, so "sport" matches "Sports HD". An empty query leaves the list
     * unchanged.
     */
    private void filterVodList(String searchText) {
        try {
            String query = searchText;

            if (query.length() != 0) {
                channelList.clear();

                for (Channel c : AppCache.allChannels) {
                    if (c.name.toLowerCase().contains(query.toLowerCase())) {
                        channelList.add(c);
                    }
                }

                channelAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers four fixed VLC aspect ratios while a VLC player exists; the list is rebuilt on each
     * opening, and a click applies the ratio string at once with the dialog left open.
     */
    public final void showVlcAspectRatioDialog() {
        try {
            if (vlcAspectRatios != null && vlcPlayer != null) {
                vlcAspectRatios.clear();

                vlcAspectRatios.add(new AspectRatio("16:9"));
                vlcAspectRatios.add(new AspectRatio("16:10"));
                vlcAspectRatios.add(new AspectRatio("4:3"));
                vlcAspectRatios.add(new AspectRatio("5:4"));

                Dialog dialog = new Dialog(this);
                UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

                View v;
                if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                    v = getLayoutInflater().inflate(R.layout.aspect_ratio_vlc_listview_tv, null);
                } else {
                    v = getLayoutInflater().inflate(R.layout.aspect_ratio_vlc_listview, null);
                }

                ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                try {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayAdapter adapter;
                if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                    adapter = new AspectRatioAdapter3(vlcAspectRatios, ONExoTvPlayerActivity.this);
                } else {
                    adapter = new AspectRatioAdapter2(vlcAspectRatios, ONExoTvPlayerActivity.this);
                }

                listView.setAdapter(adapter);
                dialog.setOnDismissListener(new OnAspectDialogDismissListener());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (vlcPlayer != null) {
                                vlcPlayer.setAspectRatio(vlcAspectRatios.get(position).ratio);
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

    /**
     * Lists VLC's audio tracks and switches to the chosen track id. Without a VLC player the list
     * is not refreshed but the dialog still opens.
     */
    public final void showVlcAudioTrackDialog() {
        try {
            if (vlcPlayer != null) {
                vlcAudioTracks.clear();
                MediaPlayer.TrackDescription[] audioTracks = vlcPlayer.getAudioTracks();
                if (audioTracks != null) {
                    for (int i = 0; i < audioTracks.length; i++) {
                        MediaPlayer.TrackDescription tr = audioTracks[i];
                        vlcAudioTracks.add(new AudioTrack(tr.id, tr.name));
                    }
                    Log.d("OExoTvPlayerAct", "showAudioTrackDialog: " + vlcPlayer.getAudioTracksCount());
                    Log.d("OExoTvPlayerAct", "showAudioTrackDialog: " + vlcPlayer.getAudioTrack());
                }
            }

            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.new_vlc_tv_audio_track_listview, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.new_vlc_audio_track_listview, null);
            }

            ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                adapter = new AudioTrackAdapter2(vlcAudioTracks, ONExoTvPlayerActivity.this);
            } else {
                adapter = new AudioTrackAdapter3(vlcAudioTracks, ONExoTvPlayerActivity.this);
            }
            listView.setAdapter(adapter);

            dialog.setOnDismissListener(new OnAudioDialogDismissListener());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (vlcAudioTracks.isEmpty())
                            return;

                        if (vlcPlayer != null) {
                            // VLC selects tracks by id, not by list position.
                            int sPos = vlcAudioTracks.get(position).id;
                            vlcPlayer.setAudioTrack(sPos);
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
     * Subtitle version: VLC's spu tracks are listed and the chosen id is passed to setSpuTrack.
     */
    public final void showVlcSubtitleDialog() {
        try {
            if (vlcPlayer != null) {
                vlcSubtitleTracks.clear();

                MediaPlayer.TrackDescription[] subtitleTracks = vlcPlayer.getSpuTracks();
                if (subtitleTracks != null) {
                    for (int i = 0; i < subtitleTracks.length; i++) {
                        MediaPlayer.TrackDescription tr = subtitleTracks[i];
                        Log.d("OExoTvPlayerAct", "playChannel: " + tr.id + " " + tr.name);
                        vlcSubtitleTracks.add(new SubtitleTrack(tr.id, tr.name));
                    }
                    Log.d("OExoTvPlayerAct", "showSubtitleDialog: " + vlcPlayer.getSpuTracksCount());
                    Log.d("OExoTvPlayerAct", "showSubtitleDialog: " + vlcPlayer.getSpuTrack());
                }
            }

            Dialog dialog = new Dialog(this);
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            View v;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.new_vlc_tv_subtitle_listview, null);
            } else {
                v = getLayoutInflater().inflate(R.layout.new_vlc_subtitle_listview, null);
            }

            ListView listView = (ListView) v.findViewById(R.id.series_ep_listview);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                adapter = new VlcSubtitleAdapter(vlcSubtitleTracks, ONExoTvPlayerActivity.this);
            } else {
                adapter = new SubtitleAdapter(vlcSubtitleTracks, ONExoTvPlayerActivity.this);
            }
            listView.setAdapter(adapter);

            dialog.setOnDismissListener(new OnSubtitleDialogDismissListener());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (vlcSubtitleTracks.isEmpty())
                            return;

                        if (vlcPlayer != null) {
                            int sPos = vlcSubtitleTracks.get(position).id;
                            vlcPlayer.setSpuTrack(sPos);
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

    // Refreshes the category list adapter.
    public final void notifyAdapters() {
        try {
            BaseAdapter adapter;
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                adapter = categoryAdapterTv;
                if (adapter == null) {
                    return;
                }
            } else {
                adapter = categoryAdapter;
                if (adapter == null) {
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleContextWrapper before the activity attaches it, so
        // resources resolve through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onDestroy() {
        try {
            // Setting destroyed stops the clock and EPG progress loops from re-posting themselves,
            // and a retry still queued would build a player that is never released.
            destroyed = true;
            handler.removeCallbacks(retryPlaybackTask);
            surfaceHolder = null;
            releasePlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewVideoLayout(IVLCVout vlcVout,
                                       int width, int height,
                                       int visibleWidth, int visibleHeight,
                                       int sarWidth, int sarHeight) {
        // Shows the visible video size reported by VLC, such as "1280 x 720"; a zero width or
        // height clears the text.
        try {
            if (resolutionText != null) {
                videoWidth = visibleWidth;
                videoHeight = visibleHeight;

                Log.d("OExoTvPlayerAct", "onNewVideoLayout: " + videoWidth + " " + videoHeight);
                if (videoWidth != 0 && videoHeight != 0) {
                    resolutionText.setText(videoWidth + " x " + videoHeight);
                } else {
                    resolutionText.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        // Leaving the foreground releases both players, and resumed stays false so a StreamLoader
        // post still queued does not prepare a new source.
        super.onPause();

        try {
            resumed = false;
            releasePlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            if (currentChannel != null) {
                if (currentCategoryName != null) {
                    // A category named "FOR ADULTS" or "ADULTS", ignoring case, is not replayed;
                    // the first category is loaded instead.
                    if (currentCategoryName.equalsIgnoreCase("FOR ADULTS") || currentCategoryName.equalsIgnoreCase("ADULTS")) {
                        loadFirstCategory();
                        return;
                    }
                }
                resumed = true;
                playChannel(currentChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // No player is rebuilt here; onRestart and onActivityResult call playChannel for that.
        resumed = true;
    }

    @Override
    public final void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vout) {

    }

    /**
     * Handles VLC player events through a weak reference to the activity; as an inner class it
     * also reads the enclosing vlcPlayer and resolutionText directly. Playing shows the video
     * track size, EndReached releases both players, and EncounteredError shows a toast.
     */
    public final class VlcEventListener implements MediaPlayer.EventListener {
        public WeakReference<ONExoTvPlayerActivity> activityRef;

        public VlcEventListener(ONExoTvPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            final ONExoTvPlayerActivity activity = activityRef.get();
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    Log.d("OExoTvPlayerAct", "onEvent: playing");
                    try {
                        // A null video track leaves the resolution text empty.
                        IMedia.VideoTrack track = vlcPlayer.getCurrentVideoTrack();
                        String resolution = "";

                        if (track != null) {
                            int videoWidth = track.width;
                            int videoHeight = track.height;
                            Log.d("OExoTvPlayerAct", "ssf: sdfa" + track.width);
                            resolution = videoWidth + " x " + videoHeight;
                        }

                        resolutionText.setText(resolution);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MediaPlayer.Event.EndReached:
                    Log.d("OExoTvPlayerAct", "MediaPlayerEndReached");
                    // The end of the stream releases both players; nothing here restarts playback.
                    activity.releasePlayers();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.d("OExoTvPlayerAct", "onEvent: error");
                    Toast.makeText(activity, getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds and prepares the ExoPlayer source for streamUrl. run executes on the thread
     * channelSwitchTask starts but only posts to the UI thread, where ExoPlayer is created if
     * needed, stopped, given an OkHttp-backed data source and prepared.
     */
    public final class StreamLoader implements Runnable {
        public ONExoTvPlayerActivity activity;
        public String streamUrl;

        public StreamLoader(ONExoTvPlayerActivity activity, String streamUrl) {
            this.activity = activity;
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the enclosing instance, which is the same activity channelSwitchTask
                    // passed in.
                    ONExoTvPlayerActivity activity = ONExoTvPlayerActivity.this;
                    try {
                        if (activity.exoPlayer == null) {
                            activity.initPlayer();
                        }
                        // stop drops the previous source before the new one is prepared.
                        activity.exoPlayer.stop();

                        okhttp3.OkHttpClient.Builder customOkHttpClient = new okhttp3.OkHttpClient.Builder();

                        customOkHttpClient.hostnameVerifier(new HttpClientComponent());

                        okhttp3.OkHttpClient client = customOkHttpClient.build();

                        DefaultBandwidthMeter defaultHttpDataSourceFactory = new DefaultBandwidthMeter();

                        String root = AppConfig.root;

                        OkHttpDataSourceFactory httpDataSource = new OkHttpDataSourceFactory(client);

                        // The data source factory wraps the OkHttp factory, so http and https URLs
                        // are fetched with that client while other schemes use the default
                        // sources.
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, defaultHttpDataSourceFactory, httpDataSource);

                        new DefaultExtractorsFactory().a();

                        // The source type follows the last path segment: m3u or m3u8 in lower or
                        // upper case means HLS, mpd means DASH, and anything else a progressive
                        // stream read with the default extractors.
                        String lastSegmentOfURL = Uri.parse(streamUrl).getLastPathSegment();

                        MediaSource videoSource;
                        if (lastSegmentOfURL.contains("m3u8") || lastSegmentOfURL.contains("m3u")
                                || lastSegmentOfURL.contains("M3U8") || lastSegmentOfURL.contains("M3U")) {
                            DefaultHlsExtractorFactory extractorsFactory = new DefaultHlsExtractorFactory();
                            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                            factory.setExtractorFactory(extractorsFactory);
                            videoSource = factory.createMediaSource(Uri.parse(streamUrl));
                        } else if (lastSegmentOfURL.contains("mpd") || lastSegmentOfURL.contains("MPD")) {
                            videoSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(streamUrl));
                        } else {
                            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
                            videoSource = new ProgressiveMediaSource(
                                    Uri.parse(streamUrl),
                                    dataSourceFactory,
                                    extractorsFactory,
                                    loadErrorPolicy,
                                    1048576);
                        }

                        // Prepared only while resumed, so a post that runs after onPause leaves
                        // the player stopped.
                        if (activity.resumed) {
                            activity.exoPlayer.prepare(videoSource);
                            activity.exoPlayer.setPlayWhenReady(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Closes the PIN dialog from its cancel button if it is still showing.
     */
    public static final class DismissDialogClickListener implements View.OnClickListener {
        private final Dialog dialog;

        public DismissDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Same dismiss behaviour for the search dialog's cancel button.
     */
    public static final class DismissSearchDialogListener implements View.OnClickListener {
        private final Dialog dialog;

        public DismissSearchDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static final class OnAudioDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    public static final class OnSubtitleDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    public static final class OnAspectDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }
}
