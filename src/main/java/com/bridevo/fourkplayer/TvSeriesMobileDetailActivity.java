/*
 * Shows one series' details on a phone or tablet. Intent extras supply the name, poster, release
 * date, rating and series id, which fill the header. A form POST with action get_series_info
 * fetches the episode listing, which is grouped by season into the shared AppCache.seasonCache.
 * From that cache the seasons list, the first season's episodes and both click listeners are set
 * up. requestParams must be filled before loadSeriesInfo runs, because the request reads it only
 * when sent.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.MobileEpisodeInfoAdapter;
import app.adapter.MobileSeasonInfoAdapter;
import app.network.AppCache;
import app.network.AppConfig;
import app.network.EpisodeItemClickListener;
import app.network.MobileSeasonClickListener;
import app.network.LocaleContextWrapper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import app.store.CategoryStore;
import app.store.FavoritesStore;
import app.model.CategoryItem;
import app.model.Episode;
import app.model.Season;
import app.model.SeasonData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

public class TvSeriesMobileDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Created only after a successful series response; it displays the episodes vector.
     */
    public MobileEpisodeInfoAdapter episodesAdapter;
    public ListView seasonsListView, episodesListView;
    public ImageView posterImage;
    public TextView movieNameText, yearText;
    public RatingBar ratingBar;
    /**
     * Form fields of the series request, copied by the request's getParams when the body is built.
     */
    public HashMap<String, String> requestParams;
    public String username, password;
    /**
     * True until the first cached season key has been taken as selectedSeason while the seasons
     * list is rebuilt.
     */
    public boolean seasonPending;
    public RelativeLayout topLayout;
    public String seriesName;
    /**
     * Season number whose episodes are listed; set from the first listed season after loading.
     */
    public int selectedSeason;
    /**
     * Read from a boolean resource in onCreate; it selects the window flags and whether the system
     * bars are hidden again after they reappear.
     */
    public boolean isTablet;
    public String lastSeriesId;
    public String seriesImage = "";
    /**
     * Store that saveRecentSeries fills with server URL plus series id keys; a new one is made in
     * each onCreate.
     */
    public CategoryStore favoritesStore;
    public String seriesRating = "";
    public String releaseDate = "";

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Episodes of the selected season; the same vector instance is handed to the episode adapter,
     * so it is cleared and refilled in place rather than replaced.
     */
    public Vector<Episode> episodes = new Vector<>();

    public String seriesStreamId = "";
    /**
     * One Season per cached season key, rebuilt on each series response and handed to the season
     * adapter.
     */
    public Vector<Season> seasons = new Vector<>();
    /**
     * Static, so it is created once with the first instance as its context and then shared by
     * every later instance.
     */
    public static FavoritesStore movieCache;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; no result is acted on.
        Log.d("MoviesVivaDramaDetailAc", "onActivityResult req=" + requestCode + ", res=" + resultCode);

    }


    @Override
    public final void onPause() {
        super.onPause();

    }


    @Override
    public final void onResume() {
        super.onResume();

    }


    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.isTablet = getResources()
                .getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_tv_series_mobile_detail);
        Log.d("MoviesVivaDramaDetailAc", "onCreate: movies viva drama detail actiivty");
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(8);
            // getActionBar returns the platform action bar, which can be null under an AppCompat
            // theme, hence the null check before hide.
            android.app.ActionBar ActionBar = getActionBar();
            if (ActionBar != null) {
                ((android.app.ActionBar) ActionBar).hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        ImageView backArrow = findViewById(R.id.back_btn);

        // The back arrow only finishes the activity; an exception from finish is printed.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        new Handler().postDelayed(new DelayedRunnable(), 1000);


        favoritesStore = new CategoryStore(this);
        this.username = AppConfig.username;
        this.password = AppConfig.password;

        // getExtras must be non-null or this line throws outside any try. A missing key gives
        // null, which the image and rating checks below allow for.
        seriesName = getIntent().getExtras().getString("seriesName");
        this.seriesImage = getIntent().getExtras().getString("seriesImage");
        this.releaseDate = getIntent().getExtras().getString("releaseDate");
        this.seriesRating = getIntent().getExtras().getString("seriesRating");
        this.seriesStreamId = getIntent().getExtras().getString("series_stream_id");
        seasonsListView = findViewById(R.id.seasons_lv);
        episodesListView = findViewById(R.id.episodes_lv);


        posterImage = findViewById(R.id.poster);
        movieNameText = findViewById(R.id.movie_name_is);
        ratingBar = findViewById(R.id.rating_bar);

        yearText = findViewById(R.id.year);

        try {
            RequestBuilder request;
            // A null or empty image URL loads the placeholder drawable itself instead of a URL.
            if (this.seriesImage != null && !this.seriesImage.isEmpty()) {
                request = (RequestBuilder) Glide.with(this)
                        .load(this.seriesImage)
                        .placeholder(R.drawable.placeholderblue1);
            } else {
                request = Glide.with(this)
                        .load(R.drawable.placeholderblue1);
            }
            request.into(posterImage);

            movieNameText.setText(seriesName);
            yearText.setText(releaseDate);



            try {

                // A rating that is absent, empty, the text "null" or "N/A" in any case shows zero
                // stars. Otherwise the value is halved, so "8" shows 4 and "7.5" shows 3.75.
                // Non-numeric text throws NumberFormatException, which is caught below with the
                // bar left unchanged.
                if (seriesRating != null && !seriesRating.equals("null") && !seriesRating.isEmpty() && !seriesRating.equalsIgnoreCase("N/A")) {
                    float mRating = Float.parseFloat(seriesRating) / 2;
                    Log.d("MoviesVivaDramaDetailAc", "onCreateView: "+mRating);
                    ratingBar.setRating(mRating);
                }
                else {
                    ratingBar.setRating(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (movieCache == null) {
            movieCache = new FavoritesStore(this);
        }




        try {
            // The season cache is global, so it is emptied first to keep seasons of a previously
            // opened series out of this series' list.
            AppCache.seasonCache.clear();
            this.requestParams = new HashMap<>();
            this.requestParams.clear();
            this.requestParams.put("username", this.username);
            this.requestParams.put("password", this.password);
            this.requestParams.put("action", "get_series_info");
            this.requestParams.put("series_id", seriesStreamId);
            // The request is asynchronous; both lists stay empty until its response has been
            // handled.
            loadSeriesInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            topLayout = findViewById(R.id.top_relative_layout);
            RequestBuilder load;
            // The poster is decoded at only 3 by 5 pixels and center-cropped, so when stretched
            // over the header it shows as a coarse wash of the poster's colours.
            if (this.seriesImage != null) {
                load = (RequestBuilder) Glide.with(this)
                        .load(seriesImage)
                        .override(3, 5);
                ((RequestBuilder) load
                        .centerCrop())
                        .into(new CustomTarget<Drawable>() {
                            // When Glide clears or fails the load, the plain setting background
                            // colour is shown instead of the image.
                            @Override
                            public final void onLoadCleared(Drawable drawable) {
                                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                            }

                            @Override
                            public final void onLoadFailed(Drawable drawable) {
                                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                            }

                            @Override
                            public final void onLoadStarted(Drawable drawable) {
                            }


                            @Override
                            public final void onResourceReady(Drawable resource, Transition transition) {
                                // The tiny drawable is set directly, so the view scales it up to
                                // the layout's size.
                                topLayout.setBackground(resource);
                            }
                        });
            } else {

                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            }
        } catch (Exception e) {
            // A failure anywhere while building the image request still leaves the header with the
            // plain background colour.
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // True when either the fullscreen or the hide-navigation flag has been
                        // cleared, meaning a system bar is visible again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            // Re-hiding happens 2000 ms later and only on tablets; on phones the
                            // posted runnable does nothing.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isTablet) {
                                                HomeActivity.hideSystemUi(TvSeriesMobileDetailActivity.this);
                                            }
                                        }
                                    },
                                    2000L);
                        }
                    }
                });
    }




    /**
     * Sends the get_series_info POST through a queue created for this call. On success, Volley's
     * main-thread callback rebuilds the season cache, both lists and their adapters.
     */
    public final void loadSeriesInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        Request request = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.seriesInfoPath, new Response.Listener() {
            @Override
            public void onResponse(Object result) {

                String response = (String) result;

                try {
                    JSONObject seriesInfo = new JSONObject(response);
                    // A response without an "episodes" key shows the no-data toast and returns,
                    // leaving the cache and lists unfilled.
                    if (!seriesInfo.has("episodes")) {
                        Toast.makeText(TvSeriesMobileDetailActivity.this, TvSeriesMobileDetailActivity.this.getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // "episodes" maps each season-number key to an array of episode objects. A
                    // value that is not an array throws and abandons the rest of the response.
                    // Seasons already cached stay in the cache, but no list is built.
                    JSONObject seasonsJson = seriesInfo.getJSONObject("episodes");
                    Iterator<String> iterator = seasonsJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONArray array = seasonsJson.getJSONArray(key);

                        SeasonData seasonData = new SeasonData();

                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject episodeJson = array.getJSONObject(i);
                            Episode episode = Episode.parse(episodeJson);
                            seasonData.episodes.add(episode);
                        }

                        // Both branches store the array length, so an empty season gets count 0
                        // and no episodes.
                        if (array.length() > 0) {
                            seasonData.count = array.length();
                        } else {
                            seasonData.count = 0;
                        }

                        Vector<CategoryItem> categories = AppCache.categoryCache;
                        try {
                            // A non-numeric key fails parseInt; only that season is dropped, and
                            // parsing continues with the next key.
                            AppCache.seasonCache.put(Integer.parseInt(key), seasonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // The seasons list follows the cache's key iteration order, and seasonPending
                    // makes the first key visited the selectedSeason. For example, keys 1, 2 and 3
                    // give three Season rows, each with its episode count.
                    seasons.clear();
                    seasonPending = true;
                    for (int index : AppCache.seasonCache.keySet()) {
                        if (seasonPending) {
                            selectedSeason = index;
                            seasonPending = false;
                        }
                        seasons.add(new Season(index, AppCache.seasonCache.get(index).count));
                    }
                    final MobileSeasonInfoAdapter adapter = new MobileSeasonInfoAdapter(seasons, TvSeriesMobileDetailActivity.this);
                    TvSeriesMobileDetailActivity.this.seasonsListView.setAdapter(adapter);
                    TvSeriesMobileDetailActivity.this.seasonsListView.requestFocus();
                    TvSeriesMobileDetailActivity.this.seasonsListView.setSelection(0);


                    try {

                        // The first listed season's episodes are copied into the episodes vector;
                        // with no seasons the vector is left as it was.
                        if (seasons != null && !seasons.isEmpty()) {
                            selectedSeason = seasons.get(0).number;
                            episodes.clear();
                            SeasonData season = AppCache.seasonCache.get(selectedSeason);
                            for (int i = 0; i < season.episodes.size(); i++) {
                                episodes.add(season.episodes.get(i));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The episode adapter and both click listeners are attached only here, so
                    // season and episode rows respond to clicks only after a successful response.
                    episodesAdapter = new MobileEpisodeInfoAdapter(seriesImage, episodes, TvSeriesMobileDetailActivity.this);
                    episodesListView.setAdapter(episodesAdapter);
                    TvSeriesMobileDetailActivity.this.seasonsListView.setOnItemClickListener(new MobileSeasonClickListener(TvSeriesMobileDetailActivity.this));

                    TvSeriesMobileDetailActivity.this.episodesListView.setOnItemClickListener(new EpisodeItemClickListener(TvSeriesMobileDetailActivity.this));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new VolleyErrorListener()) {
             @Override
             public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            public Map<String, String> getParams() {

                // With null params Volley sends the POST with no body.
                if (TvSeriesMobileDetailActivity.this.requestParams == null) {
                    return null;
                }


                // Copies requestParams as it stands at the moment Volley builds the body.
                Map<String, String> params = new HashMap<>();


                for (String key : TvSeriesMobileDetailActivity.this.requestParams.keySet()) {
                    params.put(key, TvSeriesMobileDetailActivity.this.requestParams.get(key));
                }

                return params;
            }
        };
        // retry policy: 10 s timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // do not cache the response
        request.setShouldCache(false);
        queue.add(request);
    }



    /**
     * Stores the key formed by the server URL directly followed by the series id; for example,
     * server "S/" and id "12" give "S/12". Nothing is added if getAll already contains the key, so
     * each series is stored once. A null store does nothing, and exceptions are printed.
     */
    public static void saveRecentSeries(TvSeriesMobileDetailActivity activity) {
        try {

            if (activity.favoritesStore != null) {
                if (activity.favoritesStore.getAll().contains(AppConfig.serverUrl + activity.seriesStreamId)) {
                    return;
                }
                activity.favoritesStore.add(AppConfig.serverUrl + activity.seriesStreamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
}
