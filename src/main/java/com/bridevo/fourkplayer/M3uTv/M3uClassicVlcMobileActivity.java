/*
 * Shows a live-channel screen that lists categories and channels, plays the chosen channel through
 * LibVLC on a SurfaceView, and switches between a small preview and fullscreen. onCreate builds
 * the views, fills the channel list from the first cached channel group and starts its first
 * entry; list clicks, next and previous buttons and D-pad keys all go through playChannel, which
 * calls releasePlayer on the old LibVLC instance before building a new one. The shared state is
 * currentIndex, currentChannel, visibleChannels and the fullscreen flag, and every handler reads
 * these to decide whether to play a channel or to enter or leave fullscreen. Several Runnables
 * post themselves again on new Handlers: they hide the sample image, the info overlay and the
 * fullscreen buttons after a delay, and they refresh the program progress bar every 8 seconds
 * until the activity is destroyed. Long-pressing a channel opens a dialog that adds it to the
 * favourites store or removes it from favourites or recents.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;

import app.adapter.CategoryAdapter;
import app.adapter.LogoChannelAdapter;
import app.adapter.ShortEpgMobileAdapter;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import app.util.ProgressCalculator;

import app.store.FavoritesStore;
import app.store.CategoryStore;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.model.EpgEntry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The activity is both the video-output callback and the new-video-layout listener, so playChannel
 * can register it on each new IVLCVout and onNewVideoLayout receives the visible frame size of
 * every stream.
 */
public class M3uClassicVlcMobileActivity extends Activity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    /**
     * Video output target for LibVLC; enterFullscreen and exitFullscreen resize it by rewriting
     * its RelativeLayout params rather than moving it to another container.
     */
    public SurfaceView videoSurface;
    /**
     * Set once in onCreate and nulled in onDestroy; playChannel calls setKeepScreenOn on it, so
     * playChannel must not run after onDestroy.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * A null value means no player exists: releasePlayer returns early on null and sets it back to
     * null after releasing, so calling releasePlayer twice in a row does nothing the second time.
     */
    public LibVLC libVlc;
    /**
     * Replaced on every playChannel call; releasePlayer stops and releases it but leaves this
     * reference in place, so after a release it still points to the released player.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Set in onDestroy and read by progressTask, which stops posting itself again once this is
     * true.
     */
    public boolean destroyed;
    /**
     * Read from a resource boolean in onCreate; it picks the window flags and decides whether
     * notifyHomeActivity does anything.
     */
    public boolean isTablet;
    /**
     * Last visible frame size reported by onNewVideoLayout; a 0 in either dimension makes the
     * resolution text blank.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public TextView resolutionText;


    /**
     * Uptime in milliseconds of the last event that should keep the info overlay visible;
     * hideInfoTask hides the overlay once more than 5000 ms have passed since this value.
     */
    public long lastTouchTime;
    /**
     * Set to true by hideInfoTask when it hides the overlay; while it stays false, a pending
     * hideInfoTask keeps posting itself again every second.
     */
    public boolean infoHidden = false;
    public View channelInfoLayout;
    public TextView viewingChannelText;
    public TextView channelName;
    public ImageView channelLogo;

    public SeekBar progressBar;


    private final static List<String> LIST_OF_FAV_CHANNEL_IN_DB = new LinkedList<String>();
    /**
     * currentChannel is the last channel passed to playChannel and is the fallback for playNext,
     * playPrevious and retryTask; selectedChannel only follows list selection changes.
     */
    public Channel3 currentChannel, selectedChannel;

    /**
     * HH:mm strings rewritten on every progressTask run from the first EPG entry and the wall
     * clock.
     */
    public String programStart, currentTime, programEnd;


    public ListView categoryListView, channelList;

    /**
     * Static, so the first onCreate in the process creates it and later instances of this activity
     * reuse the same store.
     */
    public static FavoritesStore favouritesDb;
    public CategoryStore recentsDb;
    /**
     * These two flags record which synthetic category is on screen; the long-click dialog picks
     * remove-from-recents, remove-from-favourites or add-to-favourites from them, in that order of
     * priority.
     */
    public boolean showingFavourites = false;
    public boolean showingRecents = false;
    public String selectedChannelName = "";
    public LogoChannelAdapter channelAdapter;
    /**
     * Both patterns feed timeFormatter and the DateTimeFormatters built in onCreate; timeFormat is
     * 24-hour, so formatted times carry no AM or PM marker.
     */
    public static String dateFormat = "yyyy-MM-dd";
    public static String timeFormat = "HH:mm";

    /**
     * Set in onCreate only on API 26 and above; on older devices both stay null.
     */
    public ZoneId serverZone, deviceZone;

    /**
     * sampleHidden and sampleShownTime drive hideSampleTask, which removes sampleImage about half
     * a second after the latest playChannel call.
     */
    public boolean sampleHidden;
    public ImageView sampleImage;



    /**
     * Fullscreen-only controls: the touch listener fades them in, and hideButtonsTask or
     * exitFullscreen hides them again.
     */
    public ImageView nextButton, prevButton;
    public Animation fadeOutAnimation = null;
    public ImageView backArrowImage;
    public Animation fadeInAnimation = null;

    public LinearLayout backArrowLayout;
    /**
     * The only Handler whose callbacks are ever removed for the button-hide task, so
     * removeCallbacks followed by postDelayed on it keeps at most one pending hide.
     */
    public Handler hideHandler = null;

    public TextClock clock;

    public long sampleShownTime;
    /**
     * Static display size, snapped to 1080 or 720 and 1920 or 1280 when the raw value falls in a
     * nearby range; written in onCreate.
     */
    public static int screenHeight;
    public static int screenWidth;


    /**
     * Shared with the short-EPG adapter; progressTask treats element 0 as the program now airing.
     */
    public Vector<EpgEntry> epgPrograms = new Vector<EpgEntry>();

    public RelativeLayout topLayout;

    public ListView shortEpg;


    public ProgressCalculator epgCalculator;

    /**
     * Parsing an HH:mm string gives a Date on the epoch day, so only the time-of-day difference
     * between two parsed values means anything in progressTask.
     */
    public SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat);

    /**
     * Starts playback of a channel by tearing down any existing player and building a new LibVLC,
     * MediaPlayer and video output bound to videoSurface, then updates the sample image, recents
     * and the channel header. A null channel returns before any state changes. It expects onCreate
     * to have set surfaceHolder, videoSurface, sampleImage, channelName and channelLogo. Callers
     * must set currentIndex before calling, because the header number is taken from it.
     */
    public final void playChannel(final Channel3 channel) {

        if(channel==null)return;

        if(progressBar!=null)
            progressBar.setProgress(0);



        // One-based position shown in the header: currentIndex 0 shows "1. " and currentIndex 4
        // shows "5. ".
        int nowPlayingNumber = currentIndex + 1;

        // A queued retryTask is dropped first, so it cannot rebuild the player a second time right
        // after this call has done it.
        handler.removeCallbacks(retryTask);
        // The previous LibVLC must be released before a new one is created; otherwise two players
        // would hold the same surface.
        releasePlayer();

        ArrayList<String> options = new ArrayList<String>();
        // These options are passed when LibVLC is constructed, so a change here only takes effect
        // on the next playChannel call.
        options.add("--aout=opensles");
        options.add("--audio-time-stretch"); // time stretching
        options.add("-vvv"); // verbosity

        libVlc = new LibVLC(this, options);



        surfaceHolder.setKeepScreenOn(true);

        // present the player as a MAG set-top box
        libVlc.setUserAgent("User-Agent",
                "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
        libVlc.setUserAgent("X-User-Agent",
                "Model: MAG250; Link: Ethernet");


        // Each player gets the same playerListener instance, which is created once together with
        // the activity.
        mediaPlayer = new MediaPlayer(libVlc);

        // Set up MediaPlayer event listener
        mediaPlayer.setEventListener(playerListener);



        // The aspect ratio is forced to 16:9 whatever the stream reports.
        mediaPlayer.setAspectRatio("16:9");



        // Set up video output
        final IVLCVout vout = mediaPlayer.getVLCVout();
        // The video view has to be set before attachViews further down, because attachViews binds
        // output to whatever view is set at that moment.
        vout.setVideoView(videoSurface);

        vout.setWindowSize(0,0);

        vout.addCallback(M3uClassicVlcMobileActivity.this);

        // Passing this activity as the layout listener is what routes frame-size changes to
        // onNewVideoLayout.
        vout.attachViews(M3uClassicVlcMobileActivity.this);

        Media m = new Media(libVlc, Uri.parse(channel.url));
        // Once the media is set, the player keeps its own hold on it, so the local reference is
        // released right away.
        mediaPlayer.setMedia(m);
        m.release();
        mediaPlayer.play();




        Log.d("DevTag","ijkVideoView Actually Starts ");

        // Assigned only after play() has been called, so retryTask and the end-of-list fallbacks
        // in playNext and playPrevious replay this channel.
        currentChannel = channel;

        // API 26 and above only. If the sample image is already visible, refreshing
        // sampleShownTime alone makes the hideSampleTask poll that is already running wait another
        // 500 ms; otherwise a new poll starts 100 ms from now and the image is shown.
        try{
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (sampleImage.getVisibility()==View.VISIBLE) {
                    sampleShownTime = SystemClock.uptimeMillis();
                } else {
                    sampleHidden = false;
                    new Handler().postDelayed(hideSampleTask, 100);
                    sampleShownTime = SystemClock.uptimeMillis();


                    sampleImage.setVisibility(View.VISIBLE);

                }
            }
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }

        try{
            // Wrapped separately so a failure in the recents store cannot stop the header update
            // below.
            addToRecents("");
        }catch (Exception e){
            e.printStackTrace();
        }

        channelName.setText(nowPlayingNumber+". "+channel.title);

        try {
            // Any exception from this chain is caught, so playback that has already started is
            // unaffected.
            Glide.with(this).load(R.drawable.placefinal2).into(channelLogo);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Only request code 12219 triggers a replay, of currentChannel; all other results are only
     * logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VlcMobileLivePlay", "onActivityResult req="+requestCode+", res="+resultCode);
        if (requestCode == 12219)
            playChannel(currentChannel);
    }

    /**
     * Records AppConfig.serverUrl + the current channel title in the recents store and does not use its argument. The
     * contains check stops the same key from being added twice, and any exception from the store
     * is only printed.
     */
    public final void addToRecents(String url){
        try{
            if(recentsDb!=null){
                if(!recentsDb.getAll().contains(""+AppConfig.serverUrl+currentChannel.title)){
                    recentsDb.add(""+AppConfig.serverUrl+currentChannel.title);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every resource lookup in this activity goes through the context returned by
     * LocaleContextWrapper.wrap, because it becomes the base context before onCreate runs.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Setup order matters: the views that playChannel touches (surface, sample image, progress
     * bar, channel name and logo) are all looked up before the first playChannel call further
     * down. Everything from the store creation to the density tweaks sits in a single try block,
     * so an exception there skips all remaining listener registration without any visible error.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3u_classic_vlc_mobile);


        try {
            topLayout = findViewById(R.id.top_relative_layout);

            // Loads a background drawable with callbacks: two of the overrides set a solid
            // fallback colour, and onResourceReady applies the loaded resource as the top layout background.
            Glide.with(this).load(R.drawable.time_format_background).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                    topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    topLayout.setBackground((Drawable) resource);
                }
            });

        }catch (Exception e){
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Tablets additionally get the system UI flags, a hidden action bar and the HomeActivity
        // call; both kinds of device keep the screen on and go fullscreen.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar ab = getActionBar();
            if(ab != null)
                ab.hide();
            notifyHomeActivity();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        epgCalculator = new ProgressCalculator();

        DisplayMetrics metrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics2);
        float scale = metrics2.density;
        Log.d("VlcMobileLivePlay", "metrics density: "+scale);

        WindowManager windowManager  = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        screenHeight = windowManager.getDefaultDisplay().getHeight();
        Log.d("VlcMobileLivePlay", "Height: "+screenHeight);

        // Snaps nearby heights to standard values: a raw height of 1200 becomes 1080, 700 becomes
        // 720, and 900 is left unchanged.
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = windowManager.getDefaultDisplay().getWidth();

        Log.d("VlcMobileLivePlay", "Width: "+screenWidth);


        // Same snapping for width: 1900 becomes 1920, 1300 becomes 1280, and any other value is
        // kept.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }


        shortEpg = findViewById(R.id.short_epg);


        // The adapter is given epgPrograms itself, which is the vector progressTask reads.
        ShortEpgMobileAdapter shortEpgAdapter = new ShortEpgMobileAdapter(epgPrograms, this);

        shortEpg.setAdapter(shortEpgAdapter);




        sampleImage = findViewById(R.id.playing_sample_img);


        progressBar = findViewById(R.id.progressBar2);
        // The bar runs from 0 to 100; progressTask writes the value returned by
        // epgCalculator.getProgress into it.
        progressBar.setProgress(0);
        progressBar.setMax(100);


        TextView currentProgramText = findViewById(R.id.channel_full_program);
        TextView currentProgramTime = findViewById(R.id.current_program_date_time);
        TextView nextProgramText = findViewById(R.id.channel_next_full_program);
        TextView nextProgramTime = findViewById(R.id.next_program_date_time);


        viewingChannelText = findViewById(R.id.viewing_channel_text);



        channelInfoLayout = findViewById(R.id.channel_info_layout);

        channelLogo = findViewById(R.id.channel_full_logo);
        channelName = findViewById(R.id.channel_full_name);



        // ZoneId.of throws on an unknown id and this call sits outside any try, so
        // AppConfig.timeZoneId must hold a valid zone id on API 26 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            SimpleDateFormat sdfFormatDate = new SimpleDateFormat(dateFormat);
            SimpleDateFormat sdfFormatTime = new SimpleDateFormat(timeFormat);

            serverZone = ZoneId.of(AppConfig.timeZoneId);
            deviceZone = ZoneId.of(TimeZone.getDefault().getID());


            DateTimeFormatter timeDtf = DateTimeFormatter.ofPattern(timeFormat);
            DateTimeFormatter dateDtf = DateTimeFormatter.ofPattern(dateFormat);

            Log.d("VlcMobileLivePlay", "onCreate: " + AppConfig.timeZoneId + " " + serverZone + " " + deviceZone);
        }


        try {

            final String serverUrl = AppConfig.serverUrl;
            final String serverPath = AppConfig.serverPath;

            showingFavourites = false;


            // Created only when the static field is still empty, so favourites survive new
            // instances of this activity within the process.
            if (favouritesDb == null) {
                favouritesDb = new FavoritesStore(this);
            }

            recentsDb = new CategoryStore(this);


            videoSurface = findViewById(R.id.surface);
            surfaceHolder = videoSurface.getHolder();

            // In preview mode the surface cannot take focus, so D-pad navigation stays on the two
            // lists; enterFullscreen makes it focusable.
            videoSurface.clearFocus();
            videoSurface.setFocusable(false);




            videoSurface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!fullscreen)
                        enterFullscreen();
                    else {
                        exitFullscreen();
                    }

                }
            });



            categoryListView = this.findViewById(R.id.cat_list);


            channelList = this.findViewById(R.id.chan_list);

            resolutionText = findViewById(R.id.channel_resolution);


            // Category positions are fixed: 0 is favourites, 1 is recents, and position n of 2 or
            // more maps to channelGroups.get(n - 2). Selecting position 2 therefore highlights the
            // group loaded just below.
            categoryListView.setAdapter(new CategoryAdapter(this, AppCache.getCategories(), 1));
            categoryListView.setSelection(2);

            // visibleChannels backs the channel adapter and next/previous navigation; allChannels
            // is refilled in step with it everywhere in this class.
            visibleChannels.clear();
            allChannels.clear();




            // If AppCache.channelGroups is empty, get(0) throws and the enclosing catch skips
            // every listener registration that follows.
            ChannelGroup category = AppCache.channelGroups.get(0);


            visibleChannels.addAll(category.channels);
            allChannels.addAll(category.channels);





            // The handlers below refill visibleChannels in place and then call
            // notifyDataSetChanged on this adapter instead of creating a new adapter.
            channelAdapter = new LogoChannelAdapter(this, visibleChannels);

            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            channelList.requestFocus();
            channelList.setSelection(0);


            // Playback starts only for a non-empty group, and currentIndex is set first so the
            // header reads "1. ".
            if (category.channels != null && !category.channels.isEmpty()) {
                currentIndex = 0;
                playChannel(category.channels.get(0));
            }

            // Ignored in fullscreen. Favourites are listed in store order and recents from the
            // last entry back to the first, so the most recently added recent comes first. A
            // stored key counts only if it starts with serverUrl and the rest of the key is a
            // name present in Channel3.channelMap; any other key is skipped.
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        if (fullscreen) return;
                        visibleChannels.clear();
                        allChannels.clear();

                        if (position == 0) {
                            showingFavourites = true;
                            showingRecents = false;
                            for (String f : favouritesDb.getAll())
                                try {
                                    if (f.startsWith(AppConfig.serverUrl))
                                        if (Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())) != null) {
                                            visibleChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                            allChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                            channelList.setSelection(0);
                        } else if (position == 1) {

                            showingFavourites = false;
                            showingRecents = true;

                            final Vector<String> favs = recentsDb.getAll();


                            // Walks backwards so that the entry appended last to the recents store
                            // appears at the top of the list.
                            for (int i = favs.size() - 1; i >= 0; i--) {

                                String f = favs.get(i);


                                if (f.startsWith(AppConfig.serverUrl))
                                    if (Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())) != null) {
                                        visibleChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                        allChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                    }

                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();

                            channelList.setSelection(0);

                        } else {

                            showingFavourites = false;
                            showingRecents = false;
                            final ChannelGroup category = AppCache.channelGroups.get(position - 2);
                            visibleChannels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                        }

                        try {
                            if (!visibleChannels.isEmpty()) {


                                Channel3 currentChannel = visibleChannels.get(0);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // In fullscreen a tap on the list only leaves fullscreen. longClickActive blocks the
            // click that follows a long press, because the long-click handler returns false and
            // does not consume the event.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        if (longClickActive) return;

                        final Channel3 channel = visibleChannels.get(position);


                        // currentIndex is updated before the branch below, so next and previous
                        // continue from the tapped row even when no new channel starts.
                        currentIndex = position;
                        // When the tapped channel is the current one, the click goes fullscreen if
                        // the player is playing and otherwise calls play on the existing player,
                        // then returns.
                        if (channel != null && currentChannel != null && channel.title.equals(currentChannel.title)) {

                            if (mediaPlayer.isPlaying()) {

                                enterFullscreen();

                            } else {
                                mediaPlayer.play();

                            }
                            return;
                        }

                        Log.d("DevTag","ijkVideoView Starts ");

                        // Another channel than the current one is started.
                        final Channel3 nextChannel = visibleChannels.get(position);

                        playChannel(nextChannel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });




            // Tracks the highlighted row for D-pad navigation without starting playback, and
            // clears the viewing label.
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {

                        Log.d("VlcMobileLivePlay", "onItemSelected: called...");

                        selectedChannel = visibleChannels.get(position);



                        viewingChannelText.setText(selectedChannel.title);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Sets longClickActive and shows a dialog built for the current mode. The dialog is
            // not cancelable, so only its buttons close it, and every button path resets
            // longClickActive so normal clicks work again. Returning false lets the ordinary click
            // fire too, which longClickActive then blocks.
            channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("DevTag","long click pressed");
                    longClickActive = true;
                    final Channel3 channel = visibleChannels.get(position);
                    if (channel != null) {

                        selectedChannelName = channel.title;
                        final Dialog dialog = new Dialog(M3uClassicVlcMobileActivity.this);
                        View alertView = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(alertView);


                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView favTextPopup = alertView.findViewById(R.id.fav_text);
                        Button okay = alertView.findViewById(R.id.dialog_okay);
                        Button cancel = alertView.findViewById(R.id.dialog_cancel);


                        if (showingRecents) {
                            okay.setText(getResources().getString(R.string.remove));
                            favTextPopup.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + selectedChannelName + getResources().getString(R.string.from_recents));
                            dialog.setCancelable(false);

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {


                                        // After removing the key, the list is rebuilt from the
                                        // store with the same newest-first rule as the recents
                                        // category, so what is shown matches the store.
                                        recentsDb.remove(AppConfig.serverUrl + selectedChannelName);

                                        visibleChannels.clear();
                                        allChannels.clear();

                                        final Vector<String> favs = recentsDb.getAll();

                                        for (int i = favs.size() - 1; i >= 0; i--) {

                                            String f = favs.get(i);


                                            if (f.startsWith(AppConfig.serverUrl))
                                                if (Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())) != null) {
                                                    visibleChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                                    allChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                                }

                                        }

                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        channelList.setSelection(0);


                                        longClickActive = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        longClickActive = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (showingFavourites) {

                            okay.setText(getResources().getString(R.string.remove));
                            favTextPopup.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + selectedChannelName + getResources().getString(R.string.from_favourites));
                            dialog.setCancelable(false);

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // The rebuild follows the favourites store order and skips
                                        // the same keys as the favourites category does.
                                        favouritesDb.remove(AppConfig.serverUrl + selectedChannelName);

                                        visibleChannels.clear();
                                        allChannels.clear();


                                        for (String f : favouritesDb.getAll()) {

                                            if (f.startsWith(AppConfig.serverUrl))
                                                if (Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())) != null) {
                                                    visibleChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                                    allChannels.add((Channel3) Channel3.channelMap.get(f.substring(AppConfig.serverUrl.length())));
                                                }
                                            Log.d("VlcMobileLivePlay", "onClick:1 " + f);
                                        }
                                        Log.d("VlcMobileLivePlay", "onClick: " + visibleChannels.size());

                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        categoryListView.clearFocus();


                                        Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();

                                        longClickActive = false;
                                        if (dialog.isShowing()) {

                                            dialog.dismiss();


                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        longClickActive = false;
                                        if (dialog.isShowing()) {

                                            dialog.dismiss();


                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {

                            okay.setText(getResources().getString(R.string.add));
                            favTextPopup.setText(getResources().getString(R.string.do_you_want_to_add_channel) + selectedChannelName + getResources().getString(R.string.to_favourite));
                            dialog.setCancelable(false);

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        // The contains check stops duplicates: a key already in
                                        // the store only shows a toast and is not added again.
                                        if (favouritesDb.getAll().contains((AppConfig.serverUrl + selectedChannelName))) {

                                            Toast.makeText(getBaseContext(), getResources().getString(R.string.channel_already_added), Toast.LENGTH_LONG).show();
                                            Log.d("DevTag", "exists");


                                        } else {
                                            Log.d("DevTag", "channel is added to Db "+AppConfig.serverUrl.length()+" "+AppConfig.serverUrl + selectedChannelName);
                                            favouritesDb.add(AppConfig.serverUrl + selectedChannelName);
                                            Toast.makeText(getBaseContext(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                        }

                                        longClickActive = false;
                                        if (dialog.isShowing()) {

                                            dialog.dismiss();


                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        longClickActive = false;
                                        if (dialog.isShowing()) {

                                            dialog.dismiss();


                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }


                        dialog.show();


                    }

                    return false;
                }
            });



            // First progress refresh after 3 s; progressTask then posts itself again every 8 s.
            new Handler().postDelayed(progressTask, 3000);


            nextButton = findViewById(R.id.next);
            prevButton = findViewById(R.id.prev);
            backArrowLayout = findViewById(R.id.back_arrow_layout);
            backArrowImage = findViewById(R.id.back_arrow_iv);
            clock = findViewById(R.id.text_clock);


            // The animations are loaded once and shared by all three controls, in both the show
            // and hide paths.
            fadeOutAnimation = AnimationUtils.loadAnimation(M3uClassicVlcMobileActivity.this, R.anim.fade_out);


            fadeInAnimation = AnimationUtils.loadAnimation(M3uClassicVlcMobileActivity.this, R.anim.fade_in);


            // Initialize a Handler
            hideHandler = new Handler();


            backArrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (fullscreen) {   // full screen
                            exitFullscreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Restarts the 5 s hide timer before switching, so repeated presses keep the controls
            // visible; removing the pending task first leaves only one hide queued.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideHandler.removeCallbacks(hideButtonsTask);
                    hideHandler.postDelayed(hideButtonsTask, 5000);

                    playNext();
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideHandler.removeCallbacks(hideButtonsTask);
                    hideHandler.postDelayed(hideButtonsTask, 5000);

                    playPrevious();

                }
            });


            long interval = System.currentTimeMillis();

            // Every MotionEvent of a gesture reaches this code, and returning true consumes them
            // all. In preview, the first DOWN enters fullscreen; the UP of that same tap then
            // finds fullscreen set and fades the controls in. While the controls are visible, each
            // event cancels the pending hide, and every event in fullscreen queues a new hide 5 s
            // later.
            videoSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    // perform click
                    if (!fullscreen)
                        enterFullscreen();
                    else {

                        if (nextButton.isShown()) {
                            Log.d("ControlsTag","it is visible");
                            hideHandler.removeCallbacks(hideButtonsTask);
                        } else {

                            nextButton.startAnimation(fadeInAnimation);
                            prevButton.startAnimation(fadeInAnimation);
                            backArrowLayout.startAnimation(fadeInAnimation);

                            nextButton.setVisibility(View.VISIBLE);
                            prevButton.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);

                        }

                        hideHandler.postDelayed(hideButtonsTask, 5000); // time in milisecond
                    }

                    return true;
                }
            });


            // Fixed layouts for two densities, in dp multiplied by density. At 480 dpi (density
            // 3.0), 200 dp gives 600 px and a 395 dp margin gives 1185 px. At 560 dpi (density
            // 3.5), 270 dp gives 945 px. Other densities keep the XML layout.
            DisplayMetrics metrics1 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics1);
            if (metrics1.densityDpi == 480) {

                ViewGroup.LayoutParams listParams = channelList.getLayoutParams();
                listParams.width = (int) (200 * metrics1.density);
                channelList.setLayoutParams(listParams);

                RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clock.getLayoutParams();
                clockParams.width = (int) (200 * metrics1.density);
                clockParams.leftMargin = (int) (395 * metrics1.density);
                clock.setLayoutParams(clockParams);

                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
                videoParams.width = (int) (200 * metrics1.density);
                videoParams.height = (int) (106 * metrics1.density);
                videoParams.leftMargin = (int) (395 * metrics1.density);
                videoSurface.setLayoutParams(videoParams);

                RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                channelNameParams.width = (int) (200 * metrics1.density);
                channelNameParams.leftMargin = (int) (395 * metrics1.density);
                viewingChannelText.setLayoutParams(channelNameParams);
            }
            if (metrics1.densityDpi == 560) {

                ViewGroup.LayoutParams catParams = categoryListView.getLayoutParams();
                catParams.width = (int) (190 * metrics1.density);
                categoryListView.setLayoutParams(catParams);

                RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clock.getLayoutParams();
                clockParams.width = (int) (270 * metrics1.density);
                clockParams.leftMargin = (int) (500 * metrics1.density);
                clock.setLayoutParams(clockParams);

                RelativeLayout.LayoutParams channelsListParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                channelsListParams.leftMargin = (int) (215 * metrics1.density);
                channelsListParams.width = (int) (275 * metrics1.density);
                channelList.setLayoutParams(channelsListParams);

                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
                videoParams.width = (int) (270 * metrics1.density);
                videoParams.height = (int) (136 * metrics1.density);
                videoParams.leftMargin = (int) (500 * metrics1.density);
                videoSurface.setLayoutParams(videoParams);

                RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                channelNameParams.width = (int) (270 * metrics1.density);
                channelNameParams.leftMargin = (int) (500 * metrics1.density);
                channelNameParams.topMargin = (int) (190 * metrics1.density);
                viewingChannelText.setLayoutParams(channelNameParams);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Registered outside the big try block, so search works even if the earlier setup failed.
        ImageButton searchButton = findViewById(R.id.live_search_button);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog d = new Dialog(M3uClassicVlcMobileActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.live_mobile_search_dialog, null);
                    EditText et = dialogView.findViewById(R.id.search_et);
                    Button okButton = dialogView.findViewById(R.id.search_ok_button);
                    Button cancelButton = dialogView.findViewById(R.id.search_cancel_button);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(dialogView);

                    try {
                        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                // Empty input only shows a toast and leaves the dialog open; any
                                // other text filters the channel adapter, moves the selection back
                                // to the top and highlights category 1.
                                if (et.getText().toString().contentEquals("")) {

                                    Toast.makeText(getBaseContext(), "Search Text Should not be empty", Toast.LENGTH_LONG).show();

                                } else {


                                    channelAdapter.performSearch(et.getText().toString());
                                    channelList.setItemsCanFocus(false);
                                    channelList.setSelection(0);
                                    categoryListView.setSelection(1);
                                    d.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            d.dismiss();
                        }
                    });

                    d.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Has an effect only on tablets, where it hands this activity to HomeActivity.hideSystemUi; it
     * runs after onCreate and after each fullscreen change.
     */
    public final void notifyHomeActivity() {
        if (isTablet)
            HomeActivity.hideSystemUi(this);
    }

    /**
     * Moves one row down and plays it; at the last row it replays currentChannel instead of
     * wrapping. With 5 channels and currentIndex 4, 4 + 1 < 5 is false, so the same channel
     * restarts. In fullscreen the info overlay is then shown, or its 5 s timer is restarted if it
     * is already visible.
     */
    public final void playNext() {
        try {
            Channel3 videoFile;
            if (currentIndex + 1 < visibleChannels.size()) { // not last item
                currentIndex++;
                videoFile = visibleChannels.get(currentIndex);
            } else { // last item
                videoFile = currentChannel;
            }
            playChannel(videoFile);
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {   // already showing
                    lastTouchTime = SystemClock.uptimeMillis();
                } else {    // not showing
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    lastTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of playNext: at index 0, and also at the initial -1, it replays currentChannel rather
     * than wrapping to the end.
     */
    public final void playPrevious() {
        try {
            Channel3 videoFile;
            if (currentIndex - 1 >= 0) { // not first
                videoFile = visibleChannels.get(--currentIndex);

            } else { // first item
                videoFile = currentChannel;
            }
            playChannel(videoFile);
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {   // already showing
                    lastTouchTime = SystemClock.uptimeMillis();
                } else {    // not showing
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    lastTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order is stop, unregister the callback, detach the views, then release the
     * MediaPlayer and LibVLC, so no output callback reaches this activity from a library that is
     * being released. Only libVlc is nulled; it acts as the marker that a player exists. Called
     * from playChannel, onPause, onDestroy and the EndReached event.
     */
    public final void releasePlayer() {
        if (libVlc == null)
            return;

        mediaPlayer.stop();
        final IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(M3uClassicVlcMobileActivity.this);
        vout.detachViews();
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;

    }

    /**
     * destroyed is set before release so the progressTask already queued will not post itself
     * again.
     */
    @Override
    public final void onDestroy() {
        surfaceHolder = null;
        destroyed = true;
        releasePlayer();
        super.onDestroy();
    }

    /**
     * true while the video fills the screen; clicks, keys and touches all branch on it.
     */
    public boolean fullscreen;

    /**
     * Stretches the surface to fill the parent with zero margins, then moves focus to it and makes
     * both lists unfocusable so D-pad keys reach onKeyDown for channel switching. The info overlay
     * is shown and its hide poll started, or only its timer refreshed if it is already visible.
     */
    public final void enterFullscreen() {

        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);



        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;

        videoSurface.setLayoutParams(layoutParams);


        videoSurface.setFocusable(true);
        videoSurface.requestFocus();

        categoryListView.setFocusable(false);
        channelList.setFocusable(false);

        fullscreen = true;

        if (channelInfoLayout.getVisibility() == View.VISIBLE) {   // already showing
            lastTouchTime = SystemClock.uptimeMillis();
        } else {    // not showing
            infoHidden = false;
            new Handler().postDelayed(hideInfoTask, 1000);
            lastTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);

        }


        notifyHomeActivity();
    }


    /**
     * -1 means nothing has been chosen yet; otherwise it is a row index into visibleChannels,
     * shared by the list handlers, playNext, playPrevious and exitFullscreen.
     */
    public int currentIndex = -1;
    public Vector<Channel3> visibleChannels = new Vector<Channel3>();
    public Vector<Channel3> allChannels = new Vector<Channel3>();
    public boolean longClickActive = false;

    /**
     * Restores the preview layout with the same dp values onCreate uses for 480 and 560 dpi plus a
     * 50 dp top margin. Other densities get a 230 x 116 dp surface at a 430 dp left margin and a
     * hidden info layout; at density 2.0 that is 460 x 232 px at 860 px. Focus then goes back to
     * the channel list and the fullscreen controls are hidden.
     */
    public final void exitFullscreen() {

        try {
            // Scrolls the list back to the row that was playing so the preview lines up with the
            // channel list.
            if (currentIndex < visibleChannels.size()) {
                channelList.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams layoutParams;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.densityDpi == 480) {

            ViewGroup.LayoutParams listParams = channelList.getLayoutParams();
            listParams.width = (int) (200 * metrics.density);
            channelList.setLayoutParams(listParams);

            layoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            layoutParams.width = (int) (200 * metrics.density);
            layoutParams.height = (int) (106 * metrics.density);
            layoutParams.leftMargin = (int) (395 * metrics.density);
            layoutParams.topMargin = (int) (50 * metrics.density);
            videoSurface.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            channelNameParams.width = (int) (200 * metrics.density);
            channelNameParams.leftMargin = (int) (395 * metrics.density);
            viewingChannelText.setLayoutParams(channelNameParams);

        }else if (metrics.densityDpi == 560) {

            ViewGroup.LayoutParams catParams = categoryListView.getLayoutParams();
            catParams.width = (int) (190 * metrics.density);
            categoryListView.setLayoutParams(catParams);

            RelativeLayout.LayoutParams channelsListParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
            channelsListParams.leftMargin = (int) (215 * metrics.density);
            channelsListParams.width = (int) (275 * metrics.density);
            channelList.setLayoutParams(channelsListParams);

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            videoParams.width = (int) (270 * metrics.density);
            videoParams.height = (int) (136 * metrics.density);
            videoParams.leftMargin = (int) (500 * metrics.density);
            videoParams.topMargin = (int) (50 * metrics.density);
            videoSurface.setLayoutParams(videoParams);

            RelativeLayout.LayoutParams channelNameParams = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            channelNameParams.width = (int) (270 * metrics.density);
            channelNameParams.leftMargin = (int) (500 * metrics.density);
            channelNameParams.topMargin = (int) (190 * metrics.density);
            viewingChannelText.setLayoutParams(channelNameParams);

        }else { // if some other density
            layoutParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            layoutParams.width = (int) (230 * metrics.density);
            layoutParams.height = (int) (116 * metrics.density);
            layoutParams.leftMargin = (int) (430 * metrics.density);
            layoutParams.topMargin = (int) (50 * metrics.density);
            videoSurface.setLayoutParams(layoutParams);
            channelInfoLayout.setVisibility(View.GONE);

        }


        videoSurface.clearFocus();
        videoSurface.setFocusable(false);


        categoryListView.setFocusable(true);
        channelList.setFocusable(true);

        fullscreen = false;
        channelList.requestFocus();



        // The null checks cover a call that arrives before onCreate reached the lookups of these
        // controls.
        if(nextButton != null && prevButton != null && backArrowLayout != null) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }
        notifyHomeActivity();
    }

    /**
     * Shows the visible frame size, for example "1920 x 1080"; while either dimension is 0 the
     * text is blank.
     */
    @Override
    public final void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        try {

            if(resolutionText != null) {
                this.videoWidth = visibleWidth;
                this.videoHeight = visibleHeight;


                Log.d("VlcMobileLivePlay", "onNewVideoLayout: "+videoWidth+" "+videoHeight);



                resolutionText.setText(videoWidth != 0 && videoHeight != 0 ? videoWidth + " x " + videoHeight : "");


            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Required by IVLCVout.Callback; surface creation and destruction need no handling here.
     */
    @Override
    public final void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vout) {
    }

    /**
     * Stops and releases the player whenever the activity leaves the foreground; exceptions are
     * swallowed so super.onPause has already run and is unaffected.
     */
    @Override
    public final void onPause() {
        super.onPause();

        try{

            releasePlayer();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plays currentChannel again when onPause (or the end of the stream) released the player;
     * playChannel ignores a null channel.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (libVlc == null) {
            playChannel(currentChannel);
        }
    }

    /**
     * In fullscreen, D-pad up plays the next row and down the previous one; both keys then fall
     * through to super. Back in fullscreen first hides a visible info overlay, and a second press
     * leaves fullscreen; both are consumed. Outside fullscreen, back finishes the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // handles the dpad keys clicks
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (fullscreen)
                playNext();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (fullscreen)
                playPrevious();
        }



        if (keyCode == KeyEvent.KEYCODE_BACK) {


            if (fullscreen) {   // full screen

                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else
                    exitFullscreen();
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * playChannel removes retryTask from this handler before rebuilding, so a queued retry never
     * runs on top of a new player.
     */
    public Handler handler = new Handler();

    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };

    /**
     * Polls every 100 ms and hides the sample image once more than 500 ms have passed since
     * sampleShownTime. Shown at uptime 1000, the polls at 1100 to 1500 keep waiting and the one at
     * 1600 hides it. Each playChannel call moves sampleShownTime forward, so quick channel changes
     * keep the image up.
     */
    public Runnable hideSampleTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - sampleShownTime > 500) {

                    sampleHidden = true;
                    sampleImage.setVisibility(View.GONE);

                } else if (!sampleHidden) {

                    new Handler().postDelayed(hideSampleTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Polls every 1000 ms and hides the overlay once more than 5000 ms have passed since
     * lastTouchTime. With lastTouchTime at 10000, the runs at 11000 to 15000 keep waiting and the
     * one at 16000 hides it. Refreshing lastTouchTime pushes the hide back without starting a new
     * poll.
     */
    public Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastTouchTime > 5000) {

                    infoHidden = true;
                    if (channelInfoLayout != null)
                        channelInfoLayout.setVisibility(View.GONE);

                } else if (!infoHidden) {

                    new Handler().postDelayed(hideInfoTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Receives MediaPlayer events: EndReached releases the player, EncounteredError shows a short
     * toast, and Playing writes the current video track size into the resolution label. The
     * activity is held through a WeakReference so the listener itself does not keep the activity
     * alive.
     */
    public final class PlayerEventListener implements MediaPlayer.EventListener {
        public WeakReference<M3uClassicVlcMobileActivity> activityRef;

        public PlayerEventListener(M3uClassicVlcMobileActivity activity) {
            activityRef = new WeakReference<M3uClassicVlcMobileActivity>(activity);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            final M3uClassicVlcMobileActivity activity = activityRef.get();
            switch(event.type) {
                case MediaPlayer.Event.EndReached:
                    int height = screenHeight;
                    activity.releasePlayer();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(activity, activity.getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();

                    break;

                case MediaPlayer.Event.Playing:

                try {

                        // The track can be null before any video has been decoded, and then the
                        // label is cleared instead of showing a size.
                        IMedia.VideoTrack currentVideoTrack = mediaPlayer.getCurrentVideoTrack();

                        if (currentVideoTrack != null) {

                            int videoWidth = currentVideoTrack.width;
                            int videoHeight = currentVideoTrack.height;

                            Log.d("VlcMobileLivePlay", "ssf: sdfa"+currentVideoTrack.width);

                            resolutionText.setText(videoWidth + " x " + videoHeight);

                        } else {
                            resolutionText.setText("");
                        }



                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    break;
            }
        }
    }

    /**
     * Built once per activity and attached to every MediaPlayer that playChannel creates.
     */
    public PlayerEventListener playerListener = new PlayerEventListener(this);



    /**
     * Acts only in fullscreen, so a hide that fires after exitFullscreen does nothing; the
     * controls fade out and are then set to GONE.
     */
    public Runnable hideButtonsTask = new Runnable() {
        @Override
        public void run() {

            Log.d("ControlsTag","here");
            if (fullscreen) {
                nextButton.startAnimation(fadeOutAnimation);
                prevButton.startAnimation(fadeOutAnimation);
                backArrowLayout.startAnimation(fadeOutAnimation);
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                backArrowLayout.setVisibility(View.GONE);
            }

        }
    };








    /**
     * Every 8 s, on API 26 and above, recomputes the progress of the current program from the
     * HH:mm start and end of epgPrograms[0] and the wall clock, and writes it to progressBar.
     * Parse errors and other exceptions are caught before the re-post at the end, so one bad entry
     * does not stop the refresh loop.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (currentChannel != null && epgPrograms!=null && !epgPrograms.isEmpty()) {


                        Log.d("VlcMobileLivePlay", "run: called...1");


                        Calendar calendar = Calendar.getInstance();


                        // An end time equal to the current minute is only logged; the list is not
                        // reloaded here.
                        if(epgPrograms.get(0).endTime.equalsIgnoreCase(timeFormatter.format(calendar.getTime()))){
                            Log.d("VlcMobileLivePlay", "run: update please...");
                        }

                        if (!epgPrograms.isEmpty()) {


                            Log.d("VlcMobileLivePlay", "run: run 222...");

                            programStart = String.valueOf(epgPrograms.get(0).startTime);

                            currentTime=timeFormatter.format(calendar.getTime());


                            programEnd = String.valueOf(epgPrograms.get(0).endTime);

                            Date programStartDate = timeFormatter.parse(programStart);
                            Date currenTimeDate = timeFormatter.parse(currentTime);
                            Date programEndDate = timeFormatter.parse(programEnd);


                            // a program that started in the PM while it is now AM wraps past midnight
                            if ((programStart.contains("PM") || programStart.contains("pm"))
                                    && (currentTime.contains("AM") || currentTime.contains("am"))) {


                                long lr=programStartDate.getTime()-currenTimeDate.getTime();

                                int hours = (int) (lr / (1000 * 60 * 60));
                                int minutes = (int) (lr / (1000 * 60)) % 60;
                                int seconds = (int) (lr / 1000) % 60;

                                long lp=programEndDate.getTime()-programStartDate.getTime();

                                int hours1 = (int) (lp / (1000 * 60 * 60));
                                int minutes1 = (int) (lp / (1000 * 60)) % 60;
                                int seconds1 = (int) (lp / 1000) % 60;


                                long totalSeconds = 24*60*60;



                                long timeRemaining = (seconds+ TimeUnit.MINUTES.toSeconds(minutes)+ TimeUnit.HOURS.toSeconds(hours));

                                timeRemaining = totalSeconds-timeRemaining;


                                long timeEnd = (seconds1+TimeUnit.MINUTES.toSeconds(minutes1)+TimeUnit.HOURS.toSeconds(hours1));

                                timeEnd = totalSeconds-timeEnd;


                                timeRemaining*=1000;
                                timeEnd*=1000;


                                int progress = epgCalculator.calculate(timeRemaining, timeEnd);



                                progressBar.setProgress(progress);



                            } else {


                                // Splitting lr into hours, minutes and seconds and adding them
                                // back gives the same span truncated to whole seconds. For
                                // example, a start of 20:00, an end of 21:30 and a current time of
                                // 20:45 give an elapsed time of 2,700,000 ms and a duration of
                                // 5,400,000 ms.
                                long lr=currenTimeDate.getTime()-programStartDate.getTime();

                                int hours = (int) (lr / (1000 * 60 * 60));
                                int minutes = (int) (lr / (1000 * 60)) % 60;
                                int seconds = (int) (lr / 1000) % 60;

                                long lp=programEndDate.getTime() - programStartDate.getTime();

                                int hours1 = (int) (lp / (1000 * 60 * 60));
                                int minutes1 = (int) (lp / (1000 * 60)) % 60;
                                int seconds1 = (int) (lp / 1000) % 60;



                                long timeElapsed = (seconds+ TimeUnit.MINUTES.toSeconds(minutes)+ TimeUnit.HOURS.toSeconds(hours));
                                long timeEnd = (seconds1+TimeUnit.MINUTES.toSeconds(minutes1)+TimeUnit.HOURS.toSeconds(hours1));

                                timeElapsed*=1000;
                                timeEnd*=1000;

                                // A negative duration means the end falls after midnight.
                                // SimpleDateFormat is lenient by default, so "24:00" parses as the
                                // start of the next day. For a start of 23:00 and an end of 01:00,
                                // this gives 1 h before midnight plus 1 h after it, a duration of
                                // 7,200,000 ms.
                                if(timeEnd<0){

                                    Date midnight1 = timeFormatter.parse("24:00");
                                    Date midnight2 = timeFormatter.parse("00:00");


                                    long timeBetweenAmAndMidnight = midnight1.getTime()-programStartDate.getTime();


                                    timeEnd = programEndDate.getTime()-midnight2.getTime();


                                    timeEnd+=timeBetweenAmAndMidnight;

                                    // Once now is past midnight too, a day is added to the elapsed
                                    // time: start 23:30 and now 00:15 give 45 min.
                                    if (timeElapsed < 0) {
                                        timeElapsed += 86400000L;
                                    }

                                    int k = epgCalculator.calculate(timeElapsed, timeEnd);

                                    progressBar.setProgress(k);
                                }else{
                                    int k = epgCalculator.calculate(timeElapsed, timeEnd);

                                    progressBar.setProgress(k);
                                }


                            }
                        }


                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


            // A new Handler is posted each time and nothing removes it, so only the destroyed flag
            // ends the loop.
            if (!destroyed)
                new Handler().postDelayed(progressTask, 8000);
        }
    };


}
