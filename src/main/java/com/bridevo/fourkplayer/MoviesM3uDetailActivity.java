/*
 * Shows the details of one movie from the values in its launching intent and starts playback on
 * request. onCreate copies the intent extras into fields, fills the text views, loads the poster
 * and a background from the poster URL, and sets up the window by device type. The play button
 * first records the stream in favorites through addToFavorites. It then builds the stream URL from
 * AppConfig and the stored credentials, picks the player activity from the appplayer preference,
 * and starts it with the movie's details as extras. The fields filled in onCreate are what that
 * click handler later reads.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.store.CategoryStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MoviesM3uDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Copied from AppConfig in onCreate and put into the stream URL path when playback starts.
     */
    public String username, password;
    public String movieName;
    public String posterUrl = "";
    public String genre = "";
    public String plot = "";
    public String cast = "";
    public String rating = "";
    public String director = "";
    public String releaseDate = "";
    public String duration = "";
    /**
     * Read from mIndex and catIndex, which default to 0 when missing, and passed unchanged to the
     * player.
     */
    public int movieIndex, categoryIndex;
    public String streamId;
    public String streamExt;
    public RelativeLayout backgroundLayout;
    /**
     * Favorite entries are stored as AppConfig.serverUrl followed directly by streamId.
     */
    public CategoryStore favoritesStore;

    public TextView nameText;
    public ImageView posterView;
    public Button playButton;
    public TextView ratingText;
    public TextView yearText;
    public TextView lengthText;
    public TextView genreText;
    public TextView directorText;
    public TextView castText;
    public TextView descriptionText;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movies_m3u_detail);
        Log.d("MoviesM3uDetailActivity", "onCreate: movies single activity");
        // set user info
        this.username = AppConfig.username;
        this.password = AppConfig.password;
        this.favoritesStore = new CategoryStore(this);

        // get movie info
        this.posterUrl = getIntent().getExtras().getString("movieImage");
        this.genre = getIntent().getExtras().getString("movieGenre");
        this.plot = getIntent().getExtras().getString("moviePlot");
        this.cast = getIntent().getExtras().getString("movieCast");
        this.rating = getIntent().getExtras().getString("movieRating");
        this.director = getIntent().getExtras().getString("movieDirector");
        this.releaseDate = getIntent().getExtras().getString("releaseDate");
        this.duration = getIntent().getExtras().getString("duration");
        this.streamId = getIntent().getExtras().getString("streamId");
        this.movieName = getIntent().getExtras().getString("name");
        this.streamExt = getIntent().getExtras().getString("streamExt");
        getIntent().getExtras().getBoolean("isFav");
        movieIndex = getIntent().getExtras().getInt("mIndex");
        categoryIndex = getIntent().getExtras().getInt("catIndex");

        // initialize layout items
        nameText = ((TextView) findViewById(R.id.movie_name_is));
        posterView = ((ImageView) findViewById(R.id.poster));
        playButton = ((Button) findViewById(R.id.play_movie_button));

        ratingText = ((TextView) findViewById(R.id.rating));
        genreText = (TextView) findViewById(R.id.genre);
        yearText = ((TextView) findViewById(R.id.year));
        lengthText = ((TextView) findViewById(R.id.length));
        directorText = (TextView) findViewById(R.id.director);
        castText = (TextView) findViewById(R.id.actors);
        descriptionText = (TextView) findViewById(R.id.description);

        // The finish button only closes this screen and returns to the caller.
        final Button finishButton = ((Button) findViewById(R.id.finish_movie_button));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // set movie info
        try {
            nameText.setText(movieName);
            // A null, empty or "n/a" poster value (in any case) goes straight to the placeholder;
            // any other value is loaded as a URL, with the same placeholder passed to placeholder.
            if (posterUrl == null || posterUrl.isEmpty() || posterUrl.equalsIgnoreCase("n/a")) {
                Glide.with(this).load(R.drawable.placeholderblue1).into(posterView);
            } else {
                Glide.with(this).load(posterUrl).placeholder(R.drawable.placeholderblue1).into(
                        posterView);}

            // This inner try keeps a failure on the rating from skipping the genre, year and other
            // fields below.
            try {
                ratingText.setText(rating);
            } catch (Exception e){
                e.printStackTrace();
            }
            genreText.setText(genre);
            yearText.setText(releaseDate);
            lengthText.setText(duration);
            directorText.setText(director);
            castText.setText(cast);
            descriptionText.setText(plot);
        } catch (Exception e){
            e.printStackTrace();
        }

        // set background image
        try {
            backgroundLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            getIntent().getExtras().getString("coverback");
            // Only null gets the plain colour here. An empty string or "n/a" still goes into the
            // load below and relies on the callback's f or h to set the colour.
            if (posterUrl == null) {
                backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            }else {
                // As in the other screens, onLoadCleared and onLoadFailed set colorSettingBackground and onResourceReady applies the
                // loaded drawable.
                Glide.with(this).load(
                    posterUrl).override(3, 5)
                    .centerCrop()
                    .into(new CustomTarget<Drawable>() {

                                                @Override
                                                public void onLoadStarted(Drawable drawable) {

                                                }

                                                @Override
                                                public void onLoadCleared(Drawable drawable) {
                                                    backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable drawable) {
                                                    backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                                                }

                                                @Override
                                                public void onResourceReady(Drawable resource, Transition transition) {
                                                    backgroundLayout.setBackground(resource);
                                                }
                                            });
            }
        } catch (Exception e){
            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // set full screen if on tablet
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Both branches keep the screen on and go fullscreen; tablets also hide the action bar and
        // call HomeActivity.hideSystemUi.
        if (isTablet){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // play movie button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Favorites are recorded before playback, and in their own try, so a store
                    // failure never stops the player from opening.
                    addToFavorites(MoviesM3uDetailActivity.this);
                } catch (Exception e){
                    e.printStackTrace();
                }

                SharedPreferences sharedPreferences = getSharedPreferences("playerPreferences",MODE_PRIVATE);
                // When no preference is saved the value is "vodexoplayer". Only "vodijkplayer"
                // picks the Ijk player; any other value falls to ExoMoviesMobilePlayerActivity.
                String appPlayer = sharedPreferences.getString("appplayer","vodexoplayer");

                Intent exoPlayer = null;
                // For example, a base of B, user u, password p, streamId 42 and extension mkv
                // gives B/movie/u/p/42.mkv. A null streamExt is concatenated as the text "null".
                String streamURL = AppConfig.serverUrl + "/movie/" + username + "/" + password + "/" + streamId + "." + streamExt;
                // All three branches put the same extras; only the target activity class differs.
                if(appPlayer.equals("vodijkplayer")) {   // ijkplayer
                    exoPlayer = new Intent(MoviesM3uDetailActivity.this, IjkMoviesMobilePlayerActivity.class);

                    exoPlayer.putExtra("url", streamURL);
                    exoPlayer.putExtra("name", movieName);
                    exoPlayer.putExtra("description", plot);
                    exoPlayer.putExtra("orgName", movieName);
                    exoPlayer.putExtra("logo", posterUrl);
                    exoPlayer.putExtra("vodOrSeries", "vod");
                    exoPlayer.putExtra("mIndex", movieIndex);
                    exoPlayer.putExtra("catIndex", categoryIndex);
                    exoPlayer.putExtra("sFocus", "natural");
                    exoPlayer.putExtra("streamId", streamId);

                    exoPlayer.putExtra("mGenre", genre);
                } else if(appPlayer.equals("vodexoplayer")){   // exoplayer
                    exoPlayer = new Intent(MoviesM3uDetailActivity.this, ExoMoviesMobilePlayerActivity.class);

                    exoPlayer.putExtra("url", streamURL);
                    exoPlayer.putExtra("name", movieName);
                    exoPlayer.putExtra("description", plot);
                    exoPlayer.putExtra("orgName", movieName);
                    exoPlayer.putExtra("logo", posterUrl);
                    exoPlayer.putExtra("vodOrSeries", "vod");
                    exoPlayer.putExtra("mIndex", movieIndex);
                    exoPlayer.putExtra("catIndex", categoryIndex);
                    exoPlayer.putExtra("sFocus", "natural");
                    exoPlayer.putExtra("streamId", streamId);

                    exoPlayer.putExtra("mGenre", genre);
                } else{  // default player
                    exoPlayer = new Intent(MoviesM3uDetailActivity.this, ExoMoviesMobilePlayerActivity.class);

                    exoPlayer.putExtra("url", streamURL);
                    exoPlayer.putExtra("name", movieName);
                    exoPlayer.putExtra("description", plot);
                    exoPlayer.putExtra("orgName", movieName);
                    exoPlayer.putExtra("logo", posterUrl);
                    exoPlayer.putExtra("vodOrSeries", "vod");
                    exoPlayer.putExtra("mIndex", movieIndex);
                    exoPlayer.putExtra("catIndex", categoryIndex);
                    exoPlayer.putExtra("sFocus", "natural");
                    exoPlayer.putExtra("streamId", streamId);

                    exoPlayer.putExtra("mGenre", genre);

                }
                // Added after the branch, so every player gets the release date.
                exoPlayer.putExtra("mYear", releaseDate);
                // The player is started for a result under request code 99.
                startActivityForResult(exoPlayer, 99);
            }
        });
    } // end onCreate

    /**
     * Adds serverUrl + streamId to the favorites store only when it is not already listed, so
     * repeated plays store it once. For example, serverUrl S with streamId 42 stores S42. A null
     * store is skipped, and any exception is printed and swallowed.
     */
    public static void addToFavorites(MoviesM3uDetailActivity activity) {
        try {
            if (activity.favoritesStore != null && !activity.favoritesStore.getAll().contains(AppConfig.serverUrl + activity.streamId)) {
                activity.favoritesStore.add(AppConfig.serverUrl + activity.streamId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
