/*
 * Shows a live channel browser with a category list, a channel list and a small video preview that
 * can be enlarged to full screen, all filled from the shared channel cache. onCreate wires the
 * views, fills channelsVector from the first cached group, plays that group's first channel and
 * starts a repeating task that moves the programme progress bar using the first EPG entry.
 * playChannel builds one player on first use, picks a media source type from the URL's last path
 * segment and records currentChannel, while playNext and playPrevious step currentIndex through
 * channelsVector. showControls and hideControls switch the surface between full screen and
 * preview, and the controlsVisible flag decides how taps, list clicks and keys behave. Overlay
 * images, the info panel and the buttons are hidden by runnables that poll timestamps or run after
 * fixed delays, and onPause drops the player while shouldPlay blocks playback until onResume or a
 * result for request 12219.
 */
package com.bridevo.fourkplayer.M3uTv;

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
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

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
import app.network.TrackOption;

import app.adapter.CategoryAdapter;
import app.adapter.LogoChannelAdapter;
import app.adapter.ShortEpgMobileAdapter;

import app.util.ProgressCalculator;

import app.store.CategoryStore;
import app.store.FavoritesStore;

import app.network.DialogDismissListener;
import app.network.PlayerEventListener;
import app.network.PlayerStateListener;
import app.network.SearchOkListener;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.model.EpgEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Instances of PlayerEventListener, PlayerStateListener and SearchOkListener receive this
 * activity, and all of its state is in public fields. Every Handler here is created on the main
 * thread, so every posted runnable also runs there and the fields are never touched from two
 * threads at once.
 */
public class M3uClassicExoMobileActivity extends Activity {
    public TextView viewingChannelText;
    /**
     * Stays -1 until a channel is played. onCreate sets 0 for the first channel, list taps set it
     * to the tapped row, and playNext and playPrevious move it by one. playChannel shows
     * currentIndex + 1 as the channel number, so index 0 displays as "1. ".
     */
    public int currentIndex = -1;
    public ListView categoryList;
    public ListView channelList;
    /**
     * This exact Vector is handed to LogoChannelAdapter, so the list changes by clearing and
     * refilling this object and then calling notifyDataSetChanged; assigning a new Vector to the
     * field would leave the adapter showing the old one.
     */
    public Vector<Channel3> channelsVector = new Vector<>();
    /**
     * Refilled alongside channelsVector on every list rebuild, holding the same channels in the
     * same order.
     */
    public Vector<Channel3> allChannelsVector = new Vector<>();
    public Handler handler = new Handler();
    public ArrayList<TrackOption> subtitleTrackList;
    public ArrayList<TrackOption> audioTrackList;
    public ArrayList<TrackOption> videoTrackList;
    /**
     * Set by playChannel after the new source is handed over; playNext and playPrevious replay it
     * at the list ends, and RetryPlayTask and onActivityResult play it again.
     */
    public Channel3 currentChannel;
    public Channel3 selectedChannel;
    public TextView channelNameText;

    public CategoryStore recentsStore;
    /**
     * Static, so it outlives a single activity instance; onCreate creates it only while it is
     * still null, and later instances reuse the first store.
     */
    public static FavoritesStore favouritesStore;
    public boolean showingFavourites;
    public TextView resolutionText;
    /**
     * Set on every long press and cleared only by the dialog buttons; while it is true, taps on
     * channel rows do nothing.
     */
    public boolean channelLongPressed;
    /**
     * Pattern strings shared by the SimpleDateFormat and DateTimeFormatter instances below; HH:mm
     * is the 24-hour clock.
     */
    public static String dateFormatPattern = "yyyy-MM-dd";
    public static String timeFormatPattern = "HH:mm";
    public ImageView channelLogo;
    //Adapters to work with channels and categories
    public LogoChannelAdapter channelAdapter;
    /**
     * Static and overwritten in each onCreate, with values close to 1080 or 720 high and 1920 or
     * 1280 wide snapped to those exact sizes.
     */
    public static int screenHeight;
    public static int screenWidth;
    public RelativeLayout topLayout;
    /**
     * Created by the first playChannel call and set back to null in onPause and onDestroy, so the
     * next playChannel builds a new instance and attaches its listeners again.
     */
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    /**
     * Appended to AppConfig.serverUrl to form the key that the long-press dialogs add to or
     * remove from the favourites and recents stores; each long press resets it to empty.
     */
    public String selectedName = "";
    public String currentUrl;
    /**
     * Set in onDestroy; EpgUpdateTask checks it before re-posting itself, which ends its 8-second
     * loop.
     */
    public boolean destroyed;
    public SurfaceView surfaceView;
    /**
     * When true the surface fills the screen, D-pad up and down switch channels, and taps on the
     * list only return to preview; hideControls sets it back to false.
     */
    public boolean controlsVisible;  // Tracks whether controls are visible
    public LinearLayout backArrowLayout;
    public ImageView backArrowImage;
    public Animation fadeOutAnimation = null;
    public Animation fadeInAnimation = null;
    public ImageView nextButton, prevButton;
    /**
     * Carries the 5-second hide of the next, previous and back controls; removeCallbacks on it
     * cancels only runs posted through this same handler, not through the short-lived handlers
     * created elsewhere.
     */
    public Handler hideHandler = null;
    static {
        new LinkedList<>();
    }
    public boolean showingRecents;
    public TextClock clockView;
    public ZoneId deviceZone;
    public ZoneId sourceZone;
    /**
     * The same Vector given to ShortEpgMobileAdapter; EpgUpdateTask treats element 0 as the
     * programme now airing and reads its startTime and endTime as HH:mm strings.
     */
    public Vector<EpgEntry> epgEntries = new Vector<>();
    public SeekBar progressBar;
    public String startTimeText, currentTimeText, endTimeText;
    /**
     * Formats the current time and parses programme times; the parsed Dates carry no real calendar
     * date, so only the differences between them are used.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);
    public ListView EpgListView;
    public ProgressCalculator progressCalculator;
    public ImageView playingSampleImage;
    /**
     * Each runnable is kept in one field so it can re-post itself and so removeCallbacks finds the
     * same instance that was posted.
     */
    public HideImageTask hideImageRunnable = new HideImageTask();
    /**
     * Stop flag for the HideImageTask loop: the task re-posts only while this is false and sets it
     * true when it hides the image.
     */
    public boolean imageHidden;
    /**
     * Uptime in milliseconds of the last playChannel that showed the sample image; HideImageTask
     * hides the image once 500 ms have passed since then.
     */
    public long lastShowTime;
    public View channelInfoLayout;
    /**
     * Uptime of the last action that kept the info panel open; HideInfoTask hides the panel once
     * 5000 ms have passed since then.
     */
    public long lastTouchTime;
    /**
     * Stop flag for the HideInfoTask loop, cleared whenever the panel is shown again and a new
     * loop is posted.
     */
    public boolean infoHidden;
    public HideInfoTask hideInfoRunnable = new HideInfoTask();
    public HideControlsTask hideControlsRunnable = new HideControlsTask();
    public EpgUpdateTask epgUpdateRunnable = new EpgUpdateTask();
    public RetryPlayTask retryRunnable = new RetryPlayTask();
    /**
     * playChannel hands a media source to the player only while this is true; onPause clears it,
     * and onResume or a 12219 result sets it again.
     */
    public boolean shouldPlay;

    /**
     * The base context is wrapped before the framework attaches it, so every resource and string
     * lookup in this activity goes through the context that LocaleContextWrapper.wrap returns.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override  // Turn the activity into a full screen one
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any of the findViewById calls below, all of which read
        // from it.
        super.onCreate(savedInstanceState);
        setContentView(com.bridevo.fourkplayer.R.layout.activity_m3u_classic_exo_mobile);
        try {
            // topLayout is assigned before the background request because the request's callbacks
            // write to it: they apply the loaded drawable on success and the solid setting colour
            // on failure or when the resource is cleared.
            topLayout=((RelativeLayout)findViewById(com.bridevo.fourkplayer.R.id.top_relative_layout));

            // load the background image, falling back to a solid color
            Glide.with(this)
                    .load(com.bridevo.fourkplayer.R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            // Called with the loaded drawable, which replaces the layout
                            // background.
                            topLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load leaves the layout on the solid setting colour instead
                            // of an empty background.
                            topLayout.setBackgroundColor(getColor(com.bridevo.fourkplayer.R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadCleared(Drawable removed) {
                            topLayout.setBackgroundColor(getColor(com.bridevo.fourkplayer.R.color.colorSettingBackground));
                        }
                    });
        }
        catch (Exception e){
            // If building the request itself throws, the same solid colour is applied straight
            // away.
            topLayout.setBackgroundColor(getColor(com.bridevo.fourkplayer.R.color.colorSettingBackground));
            e.printStackTrace();

        }
        //make activity full screen...
        if (getResources().getBoolean(com.bridevo.fourkplayer.R.bool.isTablet)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        progressCalculator = new ProgressCalculator();


        // metrics is filled here for logging and filled again before the density-specific layout
        // changes further down.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ExoMobileChannelsAct", "metrics density: "+metrics.density);

        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Heights strictly between 1000 and 1400 become 1080, and those strictly between 650 and
        // 800 become 720; for example 1200 becomes 1080, 760 becomes 720 and 1600 stays 1600.
        screenHeight = w.getDefaultDisplay().getHeight();
        Log.d("ExoMobileChannelsAct", "Height: " + screenHeight);
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = w.getDefaultDisplay().getWidth();
        Log.d("ExoMobileChannelsAct", "Width: " + screenWidth);
        // Widths strictly between 1850 and 2000 become 1920, and those strictly between 1200 and
        // 1350 become 1280; for example 1900 becomes 1920, 1300 becomes 1280 and 2400 is kept.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        //Getting ListViews from respective layouts
        EpgListView = findViewById(com.bridevo.fourkplayer.R.id.short_epg);

        // The adapter wraps epgEntries itself, so entries placed in that Vector appear in the
        // short EPG list once the adapter is notified.
        ShortEpgMobileAdapter adapter = new ShortEpgMobileAdapter(epgEntries,this);
        EpgListView.setAdapter(adapter);
        playingSampleImage = findViewById(com.bridevo.fourkplayer.R.id.playing_sample_img);
        progressBar = findViewById(com.bridevo.fourkplayer.R.id.progressBar2);
        // The bar runs from 0 to 100 because EpgUpdateTask feeds it a percentage; playChannel also
        // resets it to 0 on every channel change.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        TextView currentProgramName = findViewById(com.bridevo.fourkplayer.R.id.channel_full_program);
        TextView currentDateAndTime = findViewById(com.bridevo.fourkplayer.R.id.current_program_date_time);
        TextView nextProgramName = findViewById(com.bridevo.fourkplayer.R.id.channel_next_full_program);
        TextView nextDateAndTime = findViewById(com.bridevo.fourkplayer.R.id.next_program_date_time);

        viewingChannelText = findViewById(com.bridevo.fourkplayer.R.id.viewing_channel_text);
        channelInfoLayout = findViewById(com.bridevo.fourkplayer.R.id.channel_info_layout);
        channelLogo = findViewById(com.bridevo.fourkplayer.R.id.channel_full_logo);
        channelNameText = findViewById(com.bridevo.fourkplayer.R.id.channel_full_name);
        // ZoneId and DateTimeFormatter exist only from API 26, so on older devices sourceZone and
        // deviceZone stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final SimpleDateFormat date = new SimpleDateFormat(dateFormatPattern);
            final SimpleDateFormat time = new SimpleDateFormat(timeFormatPattern);
            // AppConfig.timeZoneId must be a zone id that ZoneId.of accepts; any other value
            // throws here, and this block sits outside a try.
            sourceZone = ZoneId.of(AppConfig.timeZoneId);
            deviceZone = ZoneId.of(TimeZone.getDefault().getID());
            final DateTimeFormatter df = DateTimeFormatter.ofPattern(timeFormatPattern);
            final DateTimeFormatter datePattern = DateTimeFormatter.ofPattern(dateFormatPattern);
            Log.d("ExoMobileChannelsAct", "onCreate: " + AppConfig.timeZoneId + " " + sourceZone + " " + deviceZone);

        }

        try {
            final String primaryUrl = AppConfig.primaryUrl;
            final String secondaryUrl = AppConfig.secondaryUrl;

            // Creation starts in the group view with shouldPlay on, so the playChannel call below
            // really starts the stream.
            showingFavourites = false;
            shouldPlay = true;
            if (favouritesStore == null) {
                favouritesStore = new FavoritesStore(this);
            }
            // Unlike the static favourites store, recentsStore is created anew for each activity
            // instance.
            recentsStore = new CategoryStore(this);

            surfaceView = (SurfaceView) findViewById(com.bridevo.fourkplayer.R.id.surfaceView);
            Log.d("ExoMobileChannelsAct", "onCreate: " + (screenWidth * 9 / 16));
            // In preview mode the surface cannot take focus, so D-pad focus stays on the two
            // lists; showControls makes it focusable and hideControls undoes that.
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            // A click on the surface toggles between full screen and preview, depending on
            // controlsVisible.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!controlsVisible) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
            });
            categoryList = findViewById(com.bridevo.fourkplayer.R.id.cat_list);
            channelList = findViewById(com.bridevo.fourkplayer.R.id.chan_list);
            resolutionText = findViewById(com.bridevo.fourkplayer.R.id.channel_resolution);
            //Setting adapter to categoryList
            categoryList.setAdapter(new CategoryAdapter(this, AppCache.getCategories(), 1));
            categoryList.setSelection(2);
            // Setting the channel Adapter
            channelsVector.clear();
            allChannelsVector.clear();
            // Requires at least one cached group: with an empty AppCache.channelGroups this call throws,
            // and the catch at the end of the block skips every listener and layout step that
            // follows, leaving only the search button wired.
            ChannelGroup myGroup = AppCache.channelGroups.get(0);
            channelsVector.addAll(myGroup.channels);
            allChannelsVector.addAll(myGroup.channels);

            // The adapter keeps the channelsVector reference, which every later rebuild changes in
            // place.
            channelAdapter = new LogoChannelAdapter(this, channelsVector);

            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);

            channelList.requestFocus();
            channelList.setSelection(0);
            // Plays the first channel only when the group has channels; otherwise currentIndex
            // stays -1 and nothing plays.
            if (myGroup.channels != null && !myGroup.channels.isEmpty()) {

                currentIndex = 0;
                playChannel(myGroup.channels.get(0));

            }
            // A category tap while the video is full screen does nothing; otherwise both channel
            // vectors are emptied and refilled from the chosen source.
            categoryList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                    try {
                        if (controlsVisible) {
                            return;
                        }
                        channelsVector.clear();
                        allChannelsVector.clear();
                        // Position 0 lists favourites and sets showingFavourites, which the
                        // long-press dialog reads to offer removal instead of adding.
                        if (position == 0) {
                            showingFavourites = true;
                            showingRecents = false;
                            // Favourites are stored as AppConfig.serverUrl followed by a
                            // channel id. Keys without the prefix are skipped, the prefix is cut
                            // off, and ids missing from Channel3.channelMap are left out, so the
                            // list can be shorter than the store. Each key has its own try, so one
                            // bad entry does not stop the rest.
                            for (String str : favouritesStore.getAll()) {
                                try {
                                    if (str.startsWith(AppConfig.serverUrl)) {
                                        if (Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())) != null) {
                                            channelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                            allChannelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter holds channelsVector, so notifying it is enough to
                            // redraw the list with the new contents.
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (position == 1) {
                            showingFavourites = false;
                            showingRecents = true;
                            Vector<String> channels = recentsStore.getAll();
                            // Recents are read from the last stored key to the first: with keys
                            // stored in the order A, B, C the list shows C, B, A. The same prefix
                            // and map filtering as for favourites applies.
                            for (int j = (channels.size() - 1); j >= 0; j--) {
                                String str = channels.get(j);
                                if (str.startsWith(AppConfig.serverUrl)) {
                                    if (Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())) != null) {
                                        channelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                        allChannelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            showingFavourites = false;
                            showingRecents = false;
                            ChannelGroup myGroup = AppCache.channelGroups.get(position - 2);
                            channelsVector.addAll(myGroup.channels);
                            allChannelsVector.addAll(myGroup.channels);
                            channelAdapter.notifyDataSetChanged();
                        }
                        channelList.setSelection(0);
                        try {
                            if (!channelsVector.isEmpty()) {
                                Channel3 currentChannel = channelsVector.get(0);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Setting onItemClickListener to listView

            channelList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                    try {
                        // While full screen, a tap on the list only returns to preview and never
                        // changes channel.
                        if (controlsVisible) {
                            hideControls();
                            return;
                        }
                        // onItemLongClick returns false, so the framework still delivers this
                        // click after a long press; the flag turns that click into a no-op until a
                        // dialog button clears it.
                        if (channelLongPressed) {
                            return;
                        }
                        // currentIndex follows the tapped row even when no channel is started
                        // below, so the next playNext or playPrevious steps from that row.
                        final Channel3 newChannel = channelsVector.get(position);
                        currentIndex = position;
                        // Another channel than the current one is started (playChannel ignores a
                        // null channel); a tap on the current channel switches to full screen,
                        // and only when player.getPlaybackState() returns 3.
                        if (currentChannel == null || newChannel == null || !newChannel.title.equals(currentChannel.title)) {
                            Log.d("Arno", "ijkVideoView Starts ");
                            Channel3 curr = channelsVector.get(position);
                            playChannel(curr);

                        } else {
                            if (player.getPlaybackState() == 3) {
                                showControls();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Keeps selectedChannel on the row the D-pad highlights and clears the viewing-channel
            // label each time the highlight moves.
            channelList.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Log.d("ExoMobileChannelsAct", "onItemSelected: called...");
                        selectedChannel = channelsVector.get(position);
                        viewingChannelText.setText(selectedChannel.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            // A long press opens a confirmation dialog whose action depends on the list shown:
            // remove from recents, remove from favourites, or add to favourites when a group is
            // shown.
            channelList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    Log.d("Arno", "long click pressed");
                    channelLongPressed = true;

                    final Channel3 c = channelsVector.get(position);
                    if (c != null) {
                        selectedName = c.title;

                        // A new dialog is built on every long press; its buttons and text are
                        // looked up on the inflated view rather than on the activity.
                        final Dialog dialog = new Dialog(M3uClassicExoMobileActivity.this);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View dialogView = layoutInflater.inflate(com.bridevo.fourkplayer.R.layout.app_fav_dialog, null);

                        // The title feature must be requested before setContentView. The window
                        // background is then made transparent so only the inflated layout shows.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final TextView dialogText = dialogView.findViewById(com.bridevo.fourkplayer.R.id.fav_text);
                        final Button dialogOkay = dialogView.findViewById(com.bridevo.fourkplayer.R.id.dialog_okay);
                        final Button dialogCancel = dialogView.findViewById(com.bridevo.fourkplayer.R.id.dialog_cancel);

                        // setCancelable(false) is used in every branch, so back presses and
                        // outside taps cannot close the dialog; only the two buttons end it and
                        // reset channelLongPressed.
                        if (showingRecents) {
                            dialogOkay.setText(getResources().getString(com.bridevo.fourkplayer.R.string.remove));
                            dialogText.setText(getResources().getString(com.bridevo.fourkplayer.R.string.do_you_want_to_remove_channels) + selectedName + getResources().getString(com.bridevo.fourkplayer.R.string.from_recents));
                            dialog.setCancelable(false);
                            dialogOkay.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Removes the key, then refills both vectors from the
                                        // remaining recents in the same newest-first order as the
                                        // category click, and moves the selection back to the top
                                        // row.
                                        recentsStore.remove(AppConfig.serverUrl + selectedName);
                                        channelsVector.clear();
                                        allChannelsVector.clear();
                                        Vector<String> channels = recentsStore.getAll();
                                        for (int k = channels.size() - 1; k >= 0; k--) {
                                            String str = channels.get(k);
                                            if (str.startsWith(AppConfig.serverUrl)) {
                                                if (Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())) != null) {
                                                    channelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                                    allChannelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                                }
                                            }
                                        }
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        channelList.setSelection(0);
                                        // Cleared before dismissing so that the next tap on the
                                        // list is handled again.
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dialogCancel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else if (showingFavourites) {
                            // In favourites mode the confirm button removes the key instead of
                            // adding it.
                            dialogOkay.setText(getResources().getString(com.bridevo.fourkplayer.R.string.remove));
                            dialogText.setText(getResources().getString(com.bridevo.fourkplayer.R.string.do_you_want_to_remove_channels) + selectedName + getResources().getString(com.bridevo.fourkplayer.R.string.from_favourites));
                            dialog.setCancelable(false);
                            dialogOkay.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // After the key is removed, the list is refilled from the
                                        // remaining favourite keys in store order, with the same
                                        // prefix and map filtering as the category click, and a
                                        // confirmation toast is shown.
                                        favouritesStore.remove(AppConfig.serverUrl + selectedName);
                                        channelsVector.clear();
                                        allChannelsVector.clear();
                                        for (String str : favouritesStore.getAll()) {
                                            if (str.startsWith(AppConfig.serverUrl) && Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())) != null) {
                                                channelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                                allChannelsVector.add((Channel3) Channel3.channelMap.get(str.substring(AppConfig.serverUrl.length())));
                                            }
                                            Log.d("ExoMobileChannelsAct", "onClick:1 " + str);
                                        }
                                        Log.d("ExoMobileChannelsAct", "onClick: " + channelsVector.size());
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        // Focus is taken off the category list after the rebuild.
                                        categoryList.clearFocus();
                                        Toast.makeText(getBaseContext(), getResources().getString(com.bridevo.fourkplayer.R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dialogCancel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // When a group is shown, the confirm button adds the key to
                            // favourites.
                            dialogOkay.setText(getResources().getString(com.bridevo.fourkplayer.R.string.add));
                            dialogText.setText(getResources().getString(com.bridevo.fourkplayer.R.string.do_you_want_to_add_channel) + selectedName + getResources().getString(com.bridevo.fourkplayer.R.string.to_favourite));
                            dialog.setCancelable(false);
                            dialogOkay.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The key is added only when absent, so confirming twice
                                        // for the same key shows the already-added toast instead
                                        // of storing a duplicate.
                                        if (favouritesStore.getAll().contains(AppConfig.serverUrl + selectedName)) {
                                            Toast.makeText(getBaseContext(), getResources().getString(com.bridevo.fourkplayer.R.string.channel_already_added), Toast.LENGTH_LONG).show();
                                            Log.d("Arno", "exists");
                                        } else {
                                            Log.d("Arno", "channel is added to Db "
                                                    + AppConfig.serverUrl.length()
                                                    + " "
                                                    + AppConfig.serverUrl + selectedName);
                                            // Stored with the same prefix that the favourites view
                                            // strips when it rebuilds its list.
                                            favouritesStore.add(AppConfig.serverUrl + selectedName);
                                            Toast.makeText(getBaseContext(), getResources().getString(com.bridevo.fourkplayer.R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                        }

                                        // Runs after either toast, so the flag is cleared whether
                                        // or not anything was added.
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dialogCancel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        channelLongPressed = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Shown once, after the branch above has set the text and both button
                        // listeners.
                        dialog.show();
                    }
                    // Returning false lets the framework go on to call onItemClick for the same
                    // press, which channelLongPressed then ignores.
                    return false;
                }
            });

            // The first EPG progress update runs 3 seconds after creation; the task then re-posts
            // itself every 8 seconds until destroyed is set.
            new Handler().postDelayed(epgUpdateRunnable, 3000);

            nextButton = findViewById(com.bridevo.fourkplayer.R.id.next);
            prevButton = findViewById(com.bridevo.fourkplayer.R.id.prev);
            backArrowLayout = findViewById(com.bridevo.fourkplayer.R.id.back_arrow_layout);
            backArrowImage = findViewById(com.bridevo.fourkplayer.R.id.back_arrow_iv);
            clockView = findViewById(com.bridevo.fourkplayer.R.id.text_clock);
            // One fade-out and one fade-in Animation object are shared by the next, previous and
            // back views.
            fadeOutAnimation = AnimationUtils.loadAnimation(this, com.bridevo.fourkplayer.R.anim.fade_out);
            fadeInAnimation = AnimationUtils.loadAnimation(this, com.bridevo.fourkplayer.R.anim.fade_in);

            // Must exist before any next or previous click or surface touch, since all of them
            // post through it.
            hideHandler = new Handler();

            backArrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The back arrow acts only while full screen, returning to the preview
                        // layout.
                        if (controlsVisible) {
                            hideControls();

                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the pending hide before posting a new one restarts the 5-second
                    // timer: clicks at 0 s and 3 s hide the controls at 8 s, not at 5 s.
                    hideHandler.removeCallbacks(hideControlsRunnable);
                    hideHandler.postDelayed(hideControlsRunnable, 5000);

                    playNext();


                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHandler.removeCallbacks(hideControlsRunnable);
                    // Hide the controls after 5 seconds
                    hideHandler.postDelayed(hideControlsRunnable, 5000);
                    // Restarts the same hide timer as the next button before stepping back one
                    // channel.
                    playPrevious();

                }
            });

            long downTime = System.currentTimeMillis();
            // The first touch in preview enlarges the surface; touches while full screen bring the
            // overlay buttons back and schedule them to hide 5 seconds later. Returning true
            // consumes every touch on the surface.
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (!controlsVisible) {
                        showControls();
                    } else {

                        // If the buttons are on screen, the pending hide is cancelled before a new
                        // one is posted below; if they were hidden, they fade back in.
                        if (nextButton.isShown()) {
                            Log.d("Tevi", "it is visible");

                            hideHandler.removeCallbacks(hideControlsRunnable);
                        } else {
                            nextButton.startAnimation(fadeInAnimation);
                            prevButton.startAnimation(fadeInAnimation);
                            backArrowLayout.startAnimation(fadeInAnimation);
                            nextButton.setVisibility(View.VISIBLE);
                            prevButton.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);
                        }
                        hideHandler.postDelayed(hideControlsRunnable, 5000);

                    }
                    return true;
                }
            });

            // Metrics are read again here because the density-specific block below uses densityDpi
            // and density from them.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Adjust channel List and SurfaceView size for 480dpi density
            if (metrics.densityDpi == 480) {
                // At exactly 480 dpi the preview is laid out in code. Each size is a dp value
                // times metrics.density, so with a density of 3.0 the 200 dp width becomes 600 px
                // and the 395 dp margin becomes 1185 px. Other densities keep the XML layout.
                ViewGroup.LayoutParams channelListLayoutParams = channelList.getLayoutParams();
                channelListLayoutParams.width = (int) (200 * metrics.density); // Set the desired width in pixels
                channelList.setLayoutParams(channelListLayoutParams);

                RelativeLayout.LayoutParams clockViewLayoutParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                clockViewLayoutParams.width = (int) (200 * metrics.density); // Set the desired width in pixels
                clockViewLayoutParams.leftMargin = (int) (395 * metrics.density);
                clockView.setLayoutParams(clockViewLayoutParams);



                RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                surfaceViewParams.width = (int) (200 * metrics.density); // Set the desired width in pixels
                surfaceViewParams.height = (int) (106 * metrics.density); // Set the desired height in pixels
                surfaceViewParams.leftMargin = (int) (395 * metrics.density);
                surfaceView.setLayoutParams(surfaceViewParams);

                RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                channelNameParams.width = (int) (200 * metrics.density); // Set the desired width in pixels
                channelNameParams.leftMargin = (int) (395 * metrics.density);
                viewingChannelText.setLayoutParams(channelNameParams);
            }

            // At exactly 560 dpi (density 3.5) the category list, channel list, clock, preview and
            // label get their own widths and margins; for example the 270 dp preview width becomes
            // 945 px and its 136 dp height 476 px. hideControls applies the same values when
            // leaving full screen.
            if (metrics.densityDpi == 560) {
                ViewGroup.LayoutParams categoryListLayoutParams = categoryList.getLayoutParams();
                categoryListLayoutParams.width = (int) (190 * metrics.density); // Set the desired width in pixels
                categoryList.setLayoutParams(categoryListLayoutParams);

                RelativeLayout.LayoutParams clockViewLayoutParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                clockViewLayoutParams.width = (int) (270 * metrics.density); // Set the desired width in pixels
                clockViewLayoutParams.leftMargin = (int) (500 * metrics.density);
                clockView.setLayoutParams(clockViewLayoutParams);

                RelativeLayout.LayoutParams channelListParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                channelListParams.width = (int) (275 * metrics.density); // Set the desired width in pixels
                channelListParams.leftMargin = (int) (215 * metrics.density);
                channelList.setLayoutParams(channelListParams);

                RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                surfaceViewParams.width = (int) (270 * metrics.density); // Set the desired width in pixels
                surfaceViewParams.height = (int) (136 * metrics.density); // Set the desired height in pixels
                surfaceViewParams.leftMargin = (int) (500 * metrics.density);
                surfaceView.setLayoutParams(surfaceViewParams);

                RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                channelNameParams.width = (int) (270 * metrics.density); // Set the desired width in pixels
                channelNameParams.leftMargin = (int) (500 * metrics.density);
                channelNameParams.topMargin = (int) (190 * metrics.density);
                viewingChannelText.setLayoutParams(channelNameParams);
            }

        } catch (Exception e) {
            // A failure anywhere in the block above, such as an empty group cache, is only
            // printed; the search button below is wired regardless.
            e.printStackTrace();
        }

        // Search button
        final ImageButton searchBtn = findViewById(com.bridevo.fourkplayer.R.id.live_search_button);

        // The search dialog is rebuilt on each click. Its OK button is handled by
        // SearchOkListener, which gets this activity, the text field and the dialog, and the
        // cancel button only dismisses it.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialog = new Dialog(M3uClassicExoMobileActivity.this);
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(com.bridevo.fourkplayer.R.layout.live_mobile_search_dialog, null);
                    final EditText searchEdtMob = dialogView.findViewById(com.bridevo.fourkplayer.R.id.search_et);
                    final Button searchMobBtn = dialogView.findViewById(com.bridevo.fourkplayer.R.id.search_ok_button);
                    final Button cancelMobBtn = dialogView.findViewById(com.bridevo.fourkplayer.R.id.search_cancel_button);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    searchMobBtn.setOnClickListener(new SearchOkListener(M3uClassicExoMobileActivity.this,searchEdtMob,dialog));
                    cancelMobBtn.setOnClickListener(new DialogDismissListener(dialog));

                    dialog.show();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Moves one row forward in channelsVector and plays that channel; at the last row the current
     * channel is played again instead of wrapping. With 5 channels and currentIndex 4, the test 5
     * < 5 fails, so the index stays 4 and currentChannel restarts.
     */
    public final void playNext(){
        try {
            Channel3 nextChannel;
            // If currently, we are not in last second to last in last index, we should play the next channel
            if (currentIndex + 1 < channelsVector.size()) {
                this.currentIndex += 1; // increase current index by 1
                nextChannel = channelsVector.get(currentIndex); // get the channel store from list index

            } else {
                // At the end of the list currentIndex is left unchanged.
                nextChannel = currentChannel;
            }
            playChannel(nextChannel);

            // While full screen, the info panel is kept or brought back, and lastTouchTime is
            // refreshed so it stays for another 5 seconds.
            if (controlsVisible) {

                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    lastTouchTime = SystemClock.uptimeMillis();
                } else {
                    infoHidden = false;
                    // Once infoHidden is false again, HideInfoTask polls every second until the
                    // panel may be hidden.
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
     * Mirror of playNext: at index 0 the current channel is played again rather than jumping to
     * the last row.
     */
    public final void playPrevious(){
        try {
            Channel3 previousChannel;
            // if we are not in index zero location then we can play previous channel
            if (currentIndex - 1 >= 0) {
                this.currentIndex -= 1; // decrease the index by one
                previousChannel = channelsVector.get(currentIndex);
            } else {
                previousChannel = currentChannel;
            }
            playChannel(previousChannel);

            if (controlsVisible) {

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
     * A null channel is ignored. Each call resets the progress bar, cancels a pending retry on
     * handler, builds the player on first use and then creates new data and media sources; the
     * player's listeners are added only when it is created, so later calls do not add them twice.
     */
    public final void playChannel(Channel3 channel) {
        if (channel != null) {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }

            // Captured from the index before the label is set at the end; currentIndex 0 gives the
            // label "1. ".
            int channelNumber = currentIndex + 1;
            // A retry queued for the previous channel would otherwise play currentChannel again
            // after this switch.
            handler.removeCallbacks(retryRunnable);
            // The player, track selector and listeners are built once and reused until onPause or
            // onDestroy sets player to null.
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();

                trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                DefaultLoadControl loadControl = new DefaultLoadControl();

                DefaultRenderersFactory renderersFactory =
                        new DefaultRenderersFactory(this);

                player = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, loadControl);
                player.K();
                player.setVideoSurfaceView(surfaceView);
                player.addListener(new PlayerEventListener(this));
                player.addVideoListener(new PlayerStateListener(this));
            }
            player.stop();


            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
            String userAgent = AppConfig.userAgent;
            OkHttpDataSourceFactory baseFactory = new OkHttpDataSourceFactory(httpClient);
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, baseFactory);

            new DefaultExtractorsFactory().a();

            String url = channel.url;
            Uri uri = Uri.parse(url);
            String extension = uri.getLastPathSegment();

            MediaSource mediaSource = null;
            // The media source type follows the last path segment: lower- or upper-case m3u8 or
            // m3u gives an HLS source, mpd or MPD gives a DASH source, and everything else gives a
            // progressive source built from the same data source factory.
            if (extension.contains("m3u8") || extension.contains("m3u") || extension.contains("M3U8") || extension.contains("M3U")) {
                DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(mediaDataSourceFactory);
                factory.setExtractorFactory(hlsExtractorFactory);
                mediaSource = factory.createMediaSource(uri);
            } else if (extension.contains("mpd") || extension.contains("MPD")) {
                mediaSource = new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            } else {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                DefaultLoadErrorHandlingPolicy loadErrorPolicy =
                        new DefaultLoadErrorHandlingPolicy();
                mediaSource = new ProgressiveMediaSource(uri,
                        mediaDataSourceFactory, extractorsFactory, loadErrorPolicy,
                        1048576);
            }
            // With shouldPlay false the source is built but never handed to the player, while
            // currentChannel and the labels are still updated, so a later
            // playChannel(currentChannel) resumes the same channel.
            if (shouldPlay) {
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
            }

            Log.d("Arno", "ijkVideoView Actually Starts ");
            // currentChannel changes only after the source has been handed over, so RetryPlayTask
            // and onActivityResult play this new channel.
            currentChannel = channel;
            try {
                // The sample image is shown only on API 26 and newer and hidden by HideImageTask
                // about 500 ms after the last call. Calls in quick succession only move
                // lastShowTime forward, so a single polling loop stays running.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (playingSampleImage.getVisibility() == View.VISIBLE) {
                        lastShowTime = SystemClock.uptimeMillis();
                    } else {
                        imageHidden = false;
                        new Handler().postDelayed(hideImageRunnable, 100);
                        lastShowTime = SystemClock.uptimeMillis();
                        playingSampleImage.setVisibility(View.VISIBLE);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // saveRecent catches its own exceptions; this outer try lets the label and logo
                // updates run in any case.
                saveRecent();
            } catch (Exception e) {
                e.printStackTrace();

            }

            channelNameText.setText(channelNumber + ". " + channel.title);
            try {
                // The logo view gets a fixed placeholder drawable through the same image-loading
                // chain as the background.
                Glide.with(this)
                        .load(com.bridevo.fourkplayer.R.drawable.placefinal2)
                        .into(channelLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays currentChannel again; playChannel removes any queued instance from handler before it
     * starts.
     */
    public class RetryPlayTask implements Runnable {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    }

    /**
     * Fades out and hides the next, previous and back controls only while full screen; if preview
     * was restored first, hideControls has already hidden them and this run does nothing.
     */
    public class HideControlsTask implements Runnable {
        @Override
        public void run() {
            Log.d("Tevi", "here");

            if (controlsVisible) {
                nextButton.startAnimation(fadeOutAnimation);
                prevButton.startAnimation(fadeOutAnimation);
                backArrowLayout.startAnimation(fadeOutAnimation);
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                backArrowLayout.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Stretches the surface to fill its parent with zero margins, moves focus to it and makes both
     * lists unfocusable, so D-pad presses no longer move through the lists.
     */
    public final void showControls() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();
        categoryList.setFocusable(false);
        channelList.setFocusable(false);
        // Set after the layout change; the tap, click and key handlers read it to choose between
        // full-screen and preview behaviour.
        controlsVisible = true;
        // The info panel is shown for at least 5 seconds. A new HideInfoTask loop starts only when
        // the panel was hidden; otherwise the loop that is already running sees the fresh
        // lastTouchTime.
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
     * Restores the preview layout for the current density, gives focus back to the channel list
     * and hides the overlay buttons without animation.
     */
    public final void hideControls() {

        try {

            // Selects the playing channel's row; an index past the end of the list, which can
            // happen after the list was refilled from another category, is skipped.
            if (currentIndex < channelsVector.size()) {
                channelList.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams layoutParams;

        // Same 480 dpi sizes as in onCreate, now also giving the preview a 50 dp top margin.
        if (metrics.densityDpi == 480) {
            ViewGroup.LayoutParams channelListLayoutParams = channelList.getLayoutParams();
            channelListLayoutParams.width = (int) (200 * metrics.density); // Set the desired width in pixels
            channelList.setLayoutParams(channelListLayoutParams);

            layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParams.width = (int) (200 * metrics.density);
            layoutParams.height = (int) (106 * metrics.density);
            layoutParams.leftMargin = (int) (395 * metrics.density);
            layoutParams.topMargin = (int) (50 * metrics.density);
            surfaceView.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            layoutParams.width = (int) (200 * metrics.density);
            layoutParams.leftMargin = (int) (395 * metrics.density);
            viewingChannelText.setLayoutParams(layoutParams);
        } else if (metrics.densityDpi == 560) {

            // At 560 dpi the category list width is applied again along with the channel list,
            // preview and label sizes used in onCreate.
            ViewGroup.LayoutParams categoryListLayoutParams = categoryList.getLayoutParams();
            categoryListLayoutParams.width = (int) (190 * metrics.density); // Set the desired width in pixels
            categoryList.setLayoutParams(categoryListLayoutParams);

            RelativeLayout.LayoutParams channelListParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
            channelListParams.width = (int) (275 * metrics.density); // Set the desired width in pixels
            channelListParams.leftMargin = (int) (215 * metrics.density);
            channelList.setLayoutParams(channelListParams);

            RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            surfaceViewParams.width = (int) (270 * metrics.density); // Set the desired width in pixels
            surfaceViewParams.height = (int) (136 * metrics.density); // Set the desired height in pixels
            surfaceViewParams.leftMargin = (int) (500 * metrics.density);
            surfaceViewParams.topMargin = (int) (50 * metrics.density);
            surfaceView.setLayoutParams(surfaceViewParams);

            RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            channelNameParams.width = (int) (270 * metrics.density); // Set the desired width in pixels
            channelNameParams.leftMargin = (int) (500 * metrics.density);
            channelNameParams.topMargin = (int) (190 * metrics.density);
            viewingChannelText.setLayoutParams(channelNameParams);
        } else {

            // Any other density gets a 230 by 116 dp preview 430 dp from the left; with density
            // 2.0 that is 460 by 232 px placed 860 px from the left. Only this branch also hides
            // the info panel.
            layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParams.width = (int) (230 * metrics.density);
            layoutParams.height = (int) (116 * metrics.density);
            layoutParams.leftMargin = (int) (430 * metrics.density);
            layoutParams.topMargin = (int) (50 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            surfaceView.setLayoutParams(layoutParams);
        }
        // Surface focus is dropped before the lists become focusable again, then the channel list
        // takes focus.
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);
        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        controlsVisible = false;
        channelList.requestFocus();
        // The null checks cover a call made before onCreate has looked these views up, for example
        // after a failure earlier in that block.
        if (nextButton != null && prevButton != null && backArrowLayout != null) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Polls every 100 ms and hides the sample image once more than 500 ms have passed since
     * lastShowTime. With lastShowTime at 1000 ms, the runs up to 1500 ms re-post and the run at
     * about 1600 ms hides it.
     */
    class HideImageTask implements Runnable {
        public final void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - lastShowTime > 500) {
                    imageHidden = true;
                    playingSampleImage.setVisibility(View.GONE);
                } else {
                    // Re-posts only while imageHidden is false; after the image is hidden, the
                    // next playChannel clears the flag and starts a new loop.
                    if (!imageHidden) {
                        new Handler().postDelayed(hideImageRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls every second and hides the info panel once more than 5000 ms have passed since
     * lastTouchTime, so each refresh of lastTouchTime keeps the panel up for as much as 5 more
     * seconds.
     */
    class HideInfoTask implements Runnable {
        public final void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - lastTouchTime > 5000) {
                    infoHidden = true;

                    if(channelInfoLayout != null){
                        channelInfoLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(hideInfoRunnable, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every 8 seconds sets progressBar to how far the current time has moved through the first EPG
     * entry. It does so only on API 26 and newer, with a current channel and at least one entry.
     */
    class EpgUpdateTask implements Runnable {
        public final void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && currentChannel != null && epgEntries != null && !epgEntries.isEmpty()) {
                    Log.d("ExoMobileChannelsAct", "run: called...1");

                    Calendar calendar = Calendar.getInstance();
                    // Only logs when the programme's end time equals the current HH:mm; nothing is
                    // changed here.
                    if (epgEntries.get(0).endTime.equalsIgnoreCase(timeFormat.format(calendar.getTime()))) {
                        Log.d("ExoMobileChannelsAct", "run: update please...");
                    }

                    if (!epgEntries.isEmpty()) {
                        Log.d("ExoMobileChannelsAct", "run: run 222...");
                        // All three values are HH:mm strings parsed into Dates on the same base
                        // day, so differences of getTime are time-of-day differences in
                        // milliseconds.
                        startTimeText = String.valueOf(epgEntries.get(0).startTime);
                        currentTimeText = timeFormat.format(calendar.getTime());
                        endTimeText = String.valueOf(epgEntries.get(0).endTime);


                        // A malformed time makes parse throw; the outer catch skips this round and
                        // the bar keeps its previous value.
                        Date parseStartTime = timeFormat.parse(startTimeText);
                        Date parseCurrentTime = timeFormat.parse(currentTimeText);
                        Date parseEndTime = timeFormat.parse(endTimeText);

                        long startToCurrentDuration;
                        long startToEndDuration;
                        int convertToPercentage;

                        // programme started in the evening and the current time is after midnight
                        if ((startTimeText.contains("PM") || startTimeText.contains("pm"))
                                && (currentTimeText.contains("AM") || currentTimeText.contains("am"))) {
                            // Start minus current is taken and subtracted from a full day: with
                            // start 23:00 and current 01:00 that is 22 h, and 86400 − 79200 = 7200
                            // s, two hours into the programme.
                            long startToCurrentDurationInMillis = (parseStartTime.getTime() - parseCurrentTime.getTime());

                            int startToCurrentHours = (int) (startToCurrentDurationInMillis / (60 * 60 * 1000));
                            int startToCurrentMinutes = (int) (startToCurrentDurationInMillis / (60 * 1000) % 60);
                            int startToCurrentSecs = (int) (startToCurrentDurationInMillis / 1000 % 60);
                            long startToCurrentInSecs = (TimeUnit.HOURS.toSeconds(startToCurrentHours) + (TimeUnit.MINUTES.toSeconds(startToCurrentMinutes)) + startToCurrentSecs);
                            startToCurrentDuration = (24 * 60 * 60) - startToCurrentInSecs;

                            long startToEndDurationInMillis = parseEndTime.getTime() - parseStartTime.getTime();

                            int startToEndHours = (int) (startToEndDurationInMillis / (60 * 60 * 1000));
                            int startToEndMinutes = (int) (startToEndDurationInMillis / (60 * 1000) % 60);
                            int startToEndSecs = (int) (startToEndDurationInMillis / 1000 % 60);
                            long startToEndInSecs = (TimeUnit.HOURS.toSeconds(startToEndHours) + (TimeUnit.MINUTES.toSeconds(startToEndMinutes)) + startToEndSecs);
                            startToEndDuration = (24 * 60 * 60) - startToEndInSecs;
                            convertToPercentage = progressCalculator.calculate(
                                    startToCurrentDuration * 1000,
                                    startToEndDuration * 1000);
                        } else {
                            long startToCurrentDurationInMillis = parseCurrentTime.getTime() - parseStartTime.getTime();


                            // Splitting into hours, minutes and seconds and summing back gives
                            // whole seconds: 5400000 ms becomes 1 h, 30 min and 0 s, which is 5400
                            // s.
                            int startToCurrentHours = (int) (startToCurrentDurationInMillis / (60 * 60 * 1000));
                            int startToCurrentMinutes = (int) (startToCurrentDurationInMillis / (60 * 1000) % 60);
                            int startToCurrentSecs = (int) (startToCurrentDurationInMillis / 1000 % 60);
                            long startToCurrentInSecs = (TimeUnit.HOURS.toSeconds(startToCurrentHours) + (TimeUnit.MINUTES.toSeconds(startToCurrentMinutes)) + startToCurrentSecs);
                            startToCurrentDuration = startToCurrentInSecs;

                            long startToEndDurationInMillis = parseEndTime.getTime() - parseStartTime.getTime();

                            int startToEndHours = (int) (startToEndDurationInMillis / (60 * 60 * 1000));
                            int startToEndMinutes = (int) (startToEndDurationInMillis / (60 * 1000) % 60);
                            int startToEndSecs = (int) (startToEndDurationInMillis / 1000 % 60);
                            long startToEndInSecs = (TimeUnit.HOURS.toSeconds(startToEndHours) + (TimeUnit.MINUTES.toSeconds(startToEndMinutes)) + startToEndSecs);
                            startToEndDuration = startToEndInSecs;


                            // programme ends after midnight
                            if (startToEndDuration < 0) {
                                // A negative span means the end time is earlier than the start, so
                                // the programme crosses midnight and the span is split into
                                // start-to-midnight plus midnight-to-end. Parsing "24:00" with the
                                // formatter's default lenient mode rolls over to midnight of the
                                // next day. For 23:30 to 00:30 that gives 1800000 + 1800000 =
                                // 3600000 ms.
                                long startToMaxDurationInSec = ((timeFormat.parse("24:00").getTime())
                                        - parseStartTime.getTime());
                                long maxToEndTIme = (parseEndTime.getTime() - timeFormat.parse("00:00").getTime());
                                long totalStartToEnd = startToMaxDurationInSec + maxToEndTIme;

                                // totalStartToEnd is already in milliseconds, so only the elapsed
                                // seconds are multiplied by 1000; at 23:45 the call receives
                                // 900000 of 3600000 ms. At 00:15 the elapsed -83700 s get a day
                                // added, giving 2700000 ms.
                                if (startToCurrentDuration < 0) {
                                    startToCurrentDuration += 86400;
                                }
                                convertToPercentage = progressCalculator.calculate(
                                        startToCurrentDuration*1000,
                                                totalStartToEnd);
                            } else {
                                // The ordinary case: start 20:00, end 21:00 and now 20:30 pass
                                // 1800000 of 3600000 ms.
                                convertToPercentage =

                                        progressCalculator.calculate(
                                                startToCurrentDuration * 1000,
                                                startToEndDuration * 1000);
                            }
                        }


                        // The bar's maximum is 100, matching the percentage passed in.
                        progressBar.setProgress(convertToPercentage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the update above succeeded, so an error in one round does not
            // stop the 8-second loop; only destroyed ends it.
            if (!destroyed) {
                new Handler().postDelayed(epgUpdateRunnable, 8000);

            }

        }
    }

    @Override
    public final void onDestroy() {
        // Set first so that a queued EPG run finds it and stops re-posting; player.stop and player.release
        // are then called and the reference is dropped.
        destroyed = true;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Cleared first so that a playChannel call arriving while paused builds sources but
            // never hands one to the player; a queued retry is dropped, since onResume plays
            // currentChannel again.
            shouldPlay = false;
            handler.removeCallbacks(retryRunnable);
            if (player != null) {
                player.stop();
                player.release();
                // Set to null so that the null check in playChannel builds a new player on the
                // next call.
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public final void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        Log.d("ExoMobileChannelsAct", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Only request code 12219 turns playback back on and plays currentChannel again; other
        // results are only logged.
        if (requestCode == 12219) {
            shouldPlay = true;
            playChannel(currentChannel);
        }
    }


    /**
     * Adds the key to recents only when the store does not already hold it, so repeated calls
     * leave a single entry.
     */
    public final void saveRecent() {
        try {
            if (recentsStore != null && !recentsStore.getAll().contains("" + AppConfig.serverUrl + currentChannel.title)) {
                recentsStore.add("" + AppConfig.serverUrl + currentChannel.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle logic for up and down arrow keys
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && controlsVisible) {
            // Up and down switch channels only while full screen, where up plays the next row and
            // down the previous one; in preview these keys go on to super and the focused list
            // handles them.
            playNext();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && controlsVisible) {

            playPrevious();

        }

        // Back while full screen first closes the info panel if it is shown, otherwise returns to
        // preview, and consumes the key; in preview the activity finishes and the key still passes
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle the back button logic here

            if (controlsVisible) {
                // If the channel info is shown hide it, otherwise leave full screen
                if(channelInfoLayout.getVisibility() == View.VISIBLE){
                    channelInfoLayout.setVisibility(View.GONE);
                }else hideControls();

                return true; // Indicate that the event has been handled
            } else {
                // If controls are not visible, allow the activity to finish
                finish();
            }
        }

        // Allow the default behavior for other keys
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Turns playback back on and, when onPause discarded the player, plays currentChannel
        // again (playChannel ignores a null channel).
        shouldPlay = true;
        if (player == null) {
            playChannel(currentChannel);
        }
    }

}
