/*
 * A movie detail screen fills its views from launch-Intent extras and shows how far the movie was
 * watched, from WatchProgressStore. The header background is the poster URL, loaded through
 * ImageLoader. The play button records the stream in CategoryStore, builds the stream URL from
 * AppConfig's server and credentials, and starts the player named in the "playerPreferences"
 * settings with request code 99. When that player returns, onActivityResult copies the static
 * movieINDEX and streamID into the instance and refreshes the progress bar. The static
 * contentStore is shared by every instance of this screen.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.util.ProgressCalculator;
import app.store.CategoryStore;
import app.store.FavoritesStore;
import app.store.WatchProgressStore;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MoviesOneSingleActivity extends AppCompatActivity {

    public ImageView posterImageView;
    public Button playMovieButton;
    public TextView movieNameIs, genreTextView, yearTextView, lengthTextView, directorTextView, actorsTextView, descriptionTextView;
    public RatingBar ratingBar;
    /**
     * These defaults are replaced in onCreate by Bundle.getString, which yields null for a missing
     * key, so the later checks must handle null rather than rely on the empty string.
     */
    public String imageUrlIS = "", genreIs = "", plotIS ="", castIS = "",rattinIS = "", directorIS=  "",
            releaseIS = "", durationIS = "", streamId, movieName, streamExtension;
    /**
     * Taken from the "mIndex" and "catIndex" extras (0 if absent) and passed unchanged to
     * whichever player is launched.
     */
    public int movieIndex, categoryIndex;
    public String username, password;
    /**
     * Static, so a single FavoritesStore serves every instance; onCreate creates it only while it
     * is still null.
     */
    public static FavoritesStore contentStore;
    public CategoryStore favStore;
    public RelativeLayout movie_progressLayout, top_relative_layout;
    public ProgressCalculator progressCalculator;
    public WatchProgressStore watchProgressStore;
    public SeekBar seekBar;
    public DisplayMetrics metrics;
    public boolean isTablet;
    /**
     * onActivityResult copies these into movieIndex and streamId after request 99 returns, so
     * whatever they hold at that moment replaces the values read from the Intent.
     */
    public static int movieINDEX;
    public static String streamID;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isTablet picks the window handling below, and the filled metrics supply the density that
        // the TV check uses.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("MoviesOneSingleActivity", "onCreate: " + isTablet + " " + metrics.densityDpi + " " + metrics.density
                + " " + metrics.widthPixels + " " + metrics.heightPixels);

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // The TV layout and the handset layout must both define every view id looked up below, or
        // findViewById returns null and a later call throws.
        if(HomeActivity.isAndroidTv(uiModeManager, metrics.densityDpi)){
            setContentView(R.layout.activity_movies_one_single_tv);
        }else {
            setContentView(R.layout.activity_movies_one_single);
        }
        if(isTablet){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.d("MoviesOneSingleActivity", "onCreate: movies single activity");
        username = AppConfig.username;
        password = AppConfig.password;
        // These reads are outside any try, so a launch Intent with no extras stops onCreate here;
        // a missing key gives null for strings, false for isFav and 0 for ints.
        imageUrlIS = getIntent().getExtras().getString("movieImage");
        genreIs = getIntent().getExtras().getString("movieGenre");
        plotIS = getIntent().getExtras().getString("moviePlot");
        castIS = getIntent().getExtras().getString("movieCast");
        rattinIS = getIntent().getExtras().getString("movieRating");
        directorIS = getIntent().getExtras().getString("movieDirector");
        releaseIS = getIntent().getExtras().getString("releaseDate");
        durationIS = getIntent().getExtras().getString("duration");
        streamId = getIntent().getExtras().getString("streamId");
        movieName = getIntent().getExtras().getString("name");
        streamExtension = getIntent().getExtras().getString("streamExt");
        final boolean isFav = getIntent().getExtras().getBoolean("isFav");
        movieIndex = getIntent().getExtras().getInt("mIndex");
        categoryIndex = getIntent().getExtras().getInt("catIndex");

        watchProgressStore = new WatchProgressStore(this);
        movie_progressLayout = findViewById(R.id.movie_progress_layout);
        seekBar = findViewById(R.id.movie_progressBar);
        seekBar.setPadding(0,0,0,0);
        // The bar starts hidden and becomes visible only when a saved position exists for this
        // movie.
        movie_progressLayout.setVisibility(View.GONE);

        progressCalculator = new ProgressCalculator();

        try {
            if(watchProgressStore!=null) {
                // Progress is looked up by movie name, not stream id; position and duration are
                // stored as strings, and a parse failure is caught, leaving the bar hidden.
                if(watchProgressStore.getNames().contains(movieName)){
                    long progress = Long.parseLong(watchProgressStore.getPosition(
                            movieName));
                    long duration = Long.parseLong(watchProgressStore.getDuration(
                            movieName));

                            int progressPercent =progressCalculator
                                    .calculate(progress, duration);

                    seekBar.setProgress(progressPercent);
                    movie_progressLayout.setVisibility(View.VISIBLE);
                }else{
                    seekBar.setProgress(0);
                    movie_progressLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        movieNameIs = findViewById(R.id.movie_name_is);
        posterImageView = findViewById(R.id.poster);
        playMovieButton = findViewById(R.id.play_movie_button);
        ratingBar = findViewById(R.id.rating_bar);
        genreTextView = findViewById(R.id.genre);
        yearTextView = findViewById(R.id.year);
        lengthTextView = findViewById(R.id.length);
        directorTextView = findViewById(R.id.director);
        actorsTextView = findViewById(R.id.actors);
        descriptionTextView = findViewById(R.id.description);

        if(contentStore==null) {
            contentStore =
                    new FavoritesStore(this);
        }
        // A new CategoryStore is created on every onCreate, unlike the static contentStore.
        favStore = new CategoryStore(
                this);

        ImageView backImageView = findViewById(R.id.back_btn);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            movieNameIs.setText(movieName);
            // A null, empty or "n/a" (case ignored) image value loads only the placeholder
            // resource; any other value loads the URL and shows the placeholder until it arrives.
            RequestBuilder<Drawable> req = imageUrlIS == null || imageUrlIS.isEmpty()
                    || imageUrlIS.equalsIgnoreCase("n/a") ?
                    Glide.with(this)
                            .load(R.drawable.placeholderblue1) :
                    Glide.with(this).load(imageUrlIS)
                            .placeholder(R.drawable.placeholderblue1);
            req.into(posterImageView);
            try {
                // Missing and "N/A" ratings show zero stars; otherwise the value is halved for the
                // bar, so "7.6" gives 3.8. A non-numeric value throws in parseFloat and is caught,
                // leaving the bar unchanged.
                if(rattinIS ==null || "null".equals(rattinIS) || rattinIS.isEmpty() || rattinIS.equalsIgnoreCase("N/A")){
                    ratingBar.setRating(0);
                }else {
                    float rate = Float.parseFloat(rattinIS);
                    float fiveRate = rate/2;
                    Log.d("MoviesOneSingleActivity", "onCreateView: " + fiveRate);
                    ratingBar.setRating(fiveRate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These setters share the outer try with the poster request, so an exception there
            // leaves the text fields empty.
            genreTextView.setText(genreIs);
            yearTextView.setText(releaseIS);
            lengthTextView.setText(durationIS);
            directorTextView.setText(directorIS);
            actorsTextView.setText(castIS);
            descriptionTextView.setText(plotIS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            top_relative_layout = findViewById(R.id.top_relative_layout);
            String url = getIntent().getExtras().getString("coverback");

            // Only null falls back to the plain colour here; an empty or "n/a" value still goes to
            // the loader, and a failed load falls back in onLoadFailed.
            if(imageUrlIS == null){
                top_relative_layout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            }else {
                // The poster is requested at 3 by 5 and center-cropped, then set as the header
                // background once ready.
                RequestBuilder<Drawable> req = Glide.with(this)
                        .load(imageUrlIS)
                        .override(3, 5);
                RequestBuilder<Drawable> builder = req
                        .centerCrop();
                builder.into(new CustomTarget<Drawable>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Drawable drawable, Transition transition) {
                        top_relative_layout.setBackground(drawable);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        top_relative_layout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(Drawable cleared) {
                        top_relative_layout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                    }
                });
            }
        }catch (Exception e) {
            // top_relative_layout is assigned on the first line of the try, so it is set here
            // unless findViewById itself returned null.
            top_relative_layout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }
        playMovieButton.setOnClickListener(new View.OnClickListener() {
            Intent intent;
            @Override
            public void onClick(View v) {
                try {
                    // The stream is recorded before playback starts; a failure is only logged and
                    // does not stop playback.
                    addFavorite(MoviesOneSingleActivity.this);
                } catch (Exception e) {
                e.printStackTrace();
                }
                SharedPreferences sharedPreferences = getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
                // With no saved choice the exo player is used; "vodijkplayer" selects the Ijk
                // player, and any other value falls through to the VLC activity.
                String player = sharedPreferences.getString("appplayer","vodexoplayer");
                // With server S, user u, password p, stream id 123 and extension mkv, this gives
                // S/movie/u/p/123.mkv.
                String url  = AppConfig.serverUrl + "/movie/"
                    + username + "/" + password + "/" + streamId + "." + streamExtension;
                // All three branches put the same extras and differ only in the target class, so a
                // change to one extra has to be repeated in each branch.
                if(player.equals("vodijkplayer")) {
                    intent = new Intent(MoviesOneSingleActivity.this, IjkBoxPlayerActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", movieName);
                    intent.putExtra("description", plotIS);
                    intent.putExtra("orgName", movieName);
                    intent.putExtra("logo", imageUrlIS);
                    intent.putExtra("vodOrSeries", "vod");
                    intent.putExtra("mIndex", movieIndex);
                    intent.putExtra("catIndex", categoryIndex);
                    intent.putExtra("sFocus", "natural");
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("mGenre", genreIs);
                    intent.putExtra("mYear", releaseIS);
                }else if(player.equals("vodexoplayer")) {
                    intent = new Intent(MoviesOneSingleActivity.this, ExoNewMoviesPlayerActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", movieName);
                    intent.putExtra("description", plotIS);
                    intent.putExtra("orgName", movieName);
                    intent.putExtra("logo", imageUrlIS);
                    intent.putExtra("vodOrSeries", "vod");
                    intent.putExtra("mIndex", movieIndex);
                    intent.putExtra("catIndex", categoryIndex);
                    intent.putExtra("sFocus", "natural");
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("mGenre", genreIs);
                    intent.putExtra("mYear", releaseIS);
                }else {
                    intent = new Intent(MoviesOneSingleActivity.this, VlcM3uMoviesActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", movieName);
                    intent.putExtra("description", plotIS);
                    intent.putExtra("orgName", movieName);
                    intent.putExtra("logo", imageUrlIS);
                    intent.putExtra("vodOrSeries", "vod");
                    intent.putExtra("mIndex", movieIndex);
                    intent.putExtra("catIndex", categoryIndex);
                    intent.putExtra("sFocus", "natural");
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("mGenre", genreIs);
                    intent.putExtra("mYear", releaseIS);
                }

                intent.putExtra("portal", "m3uplay");
                // Request code 99 is the only one that onActivityResult acts on.
                startActivityForResult(intent,99);
            }
        });
    }

    /**
     * The key is AppConfig.serverUrl followed by the stream id; a key already in getAll() is not
     * added again, and a null favStore is skipped.
     */
    public static void addFavorite(MoviesOneSingleActivity activity){
        try {
            if(activity.favStore!=null && !activity.favStore
                    .getAll().contains(AppConfig.serverUrl + activity.streamId))
                activity.favStore.add(AppConfig.serverUrl + activity.streamId);

                }
         catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void attachBaseContext(Context base) {
        // The wrapped context is installed before any resource lookup, so the layouts and strings
        // use the locale that LocaleContextWrapper applies.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is logged but not checked, so any return from the player, including a
        // cancelled one, refreshes the bar.
        Log.d("MoviesOneSingleActivity", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        try {
            if (requestCode == 99) {
                // The next play uses the stream id taken from streamID, but the progress refresh
                // below still looks up movieName, which is not changed here.
                movieIndex = movieINDEX;
                streamId = streamID;
                try {
                if(watchProgressStore!=null) {
                    // Same lookup as in onCreate, so the bar reflects a position the player saved
                    // during playback.
                    if (watchProgressStore.getNames().contains(movieName)) {
                        long progress = Long.parseLong(watchProgressStore.getPosition(
                                movieName));
                        long duration = Long.parseLong(watchProgressStore.getDuration(
                                movieName));

                        int progressPercent = progressCalculator
                                .calculate(progress, duration);

                        seekBar.setProgress(progressPercent);
                        movie_progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        seekBar.setProgress(0);
                        movie_progressLayout.setVisibility(View.GONE);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
