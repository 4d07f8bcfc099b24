/*
 * Shows one series: the name, image URL, release date, rating and series id come from the
 * launching intent's extras and fill the poster, title, year, rating bar and a header background,
 * then a get_series_info form POST is sent. The response fills the static AppCache.seasonCache,
 * which onCreate clears before the request. From that cache the seasons list and the first cached
 * season's episodes are built, each with a TV or non-TV adapter picked by
 * HomeActivity.isAndroidTv. Click listeners for both lists are attached only inside that response
 * handler. On tablets the system bars are hidden and hidden again two seconds after either
 * reappears, and cacheSeriesUrl records the server URL plus series id in a CategoryStore.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import app.adapter.EpisodeAdapter;
import app.adapter.SeasonInfoAdapter;
import app.adapter.TvEpisodeInfoAdapter;
import app.adapter.SeasonInfoTvAdapter;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.EpisodeItemClickListener;
import app.network.LocaleContextWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import app.store.CategoryStore;
import app.store.FavoritesStore;

import app.model.Episode;
import app.model.SeasonData;
import app.model.Season;

import app.util.MapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

public class TvSeriesM3uDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Passed to MapUtils.buildDisplayInfo in onCreate; its densityDpi feeds every
     * HomeActivity.isAndroidTv check here, both in onCreate and in the response handler.
     */
    public DisplayMetrics displayMetrics;

    public ListView seasonsList;
    public ListView episodesList;
    public SeasonInfoAdapter seasonAdapter;
    public EpisodeAdapter episodeAdapter;
    public SeasonInfoTvAdapter tvSeasonAdapter;
    public TvEpisodeInfoAdapter tvEpisodeAdapter;
    /**
     * Set true before the season loop and cleared after its first key, so selectedSeason ends up
     * holding the first key the cache's key set yields.
     */
    public boolean selectFirstSeason;
    public int selectedSeason;
    public String seriesStreamId = "";
    public boolean isTablet = false;
    /**
     * Holds the episodes of the selected season; the episode adapter is given this vector, not the
     * cached list.
     */
    public Vector<Episode> episodes = new Vector<Episode>();
    /**
     * One Season per cached season key, in the cache's key-set order, rebuilt from scratch on each
     * response.
     */
    public Vector<Season> seasons = new Vector<Season>();
    public String username;
    public String password;
    /**
     * Form fields for the series request, built in onCreate and copied into a fresh map on each
     * getParams call.
     */
    public HashMap<String, String> requestParams;
    public String extraText;
    public ImageView posterView;
    public TextView titleView;
    public TextView yearView;
    /**
     * Target of cacheSeriesUrl; null until onCreate builds it.
     */
    public CategoryStore playedUrlStore;
    public String seriesName, seriesImage = "", releaseDate = "", seriesRating = "";
    public RatingBar ratingBar;
    public RelativeLayout topLayout;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MapUtils.log("onActivityResult req=", requestCode, ", res=", resultCode, "MoviesVivaDramaDetailAc");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // This is the first call to receive displayMetrics, and the TV check just below reads its
        // densityDpi, so it must run before a layout is chosen.
        Log.d("MoviesVivaDramaDetailAc", MapUtils.buildDisplayInfo(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate: ").append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density).append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());

        // Both layouts must provide every view id looked up below, since the rest of onCreate is
        // shared.
        if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_tv_series_m3u_detail_tv);
        } else {
            setContentView(R.layout.activity_tv_series_m3u_detail);
        }
        Log.d("MoviesVivaDramaDetailAc", "onCreate: movies viva drama detail actiivty");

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

        new Handler().postDelayed(new NoOpRunnable(), 1000);
        playedUrlStore = new CategoryStore(this);
        username = AppConfig.username;
        password = AppConfig.password;
        // The launching intent must carry extras: getExtras() returns null otherwise, and the next
        // line throws outside any try. Missing keys just give null strings.
        Bundle vodinfo = getIntent().getExtras();
        seriesName = vodinfo.getString("seriesName");
        seriesImage = vodinfo.getString("seriesImage");
        releaseDate = vodinfo.getString("releaseDate");
        seriesRating = vodinfo.getString("seriesRating");
        seriesStreamId = vodinfo.getString("series_stream_id");

        seasonsList = (ListView) findViewById(R.id.seasons_lv);
        episodesList = (ListView) findViewById(R.id.episodes_lv);
        posterView = (ImageView) findViewById(R.id.poster);
        titleView = (TextView) findViewById(R.id.movie_name_is);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        yearView = (TextView) findViewById(R.id.year);
        try {
            RequestBuilder imageRequest;
            // A null or empty image URL skips the network load and shows the placeholder drawable
            // itself.
            if (seriesImage != null && !seriesImage.isEmpty()) {
                imageRequest = (RequestBuilder) Glide.with(TvSeriesM3uDetailActivity.this).load(seriesImage).placeholder(R.drawable.placeholderblue1);
            } else {
                imageRequest = Glide.with(TvSeriesM3uDetailActivity.this).load(R.drawable.placeholderblue1);
            }
            imageRequest.into(posterView);
            titleView.setText(seriesName);
            yearView.setText(releaseDate);

            try {
                // Ratings are halved to fit the bar, so "8" becomes 4.0 and "7.5" becomes 3.75.
                // Null, the literal "null", empty or "N/A" give 0. Any other non-number throws
                // NumberFormatException, caught below with the bar left unchanged.
                if (seriesRating != null && !seriesRating.equals("null") && !seriesRating.isEmpty() && !seriesRating.equalsIgnoreCase("N/A")) {
                    float seriesRatingJ = Float.parseFloat(seriesRating) / 2;
                    Log.d("MoviesVivaDramaDetailAc", "onCreateView: " + seriesRatingJ);
                    ratingBar.setRating(seriesRatingJ);
                } else {
                    ratingBar.setRating(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cacheHelper is static, so the first instance that finds it null creates it and later
        // instances reuse it.
        if (cacheHelper == null)
            cacheHelper = new FavoritesStore(this);
        try {
            // seasonCache is static and outlives this activity; clearing it before the request
            // keeps seasons of a previously opened series out of the lists built from it.
            AppCache.seasonCache.clear();
            requestParams = new HashMap<>();
            requestParams.clear();
            requestParams.put("username", username);
            requestParams.put("password", password);
            requestParams.put("action", "get_series_info");
            requestParams.put("series_id", seriesStreamId);
            // The request runs asynchronously, so onCreate finishes with empty lists and no click
            // listeners until the response arrives.
            loadSeriesInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // Only null falls back to the plain color here; any other value is handed to Glide,
            // whose failures reach onLoadFailed.
            if (seriesImage == null) {
                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            } else {
                ((RequestBuilder) ((RequestBuilder) Glide.with(TvSeriesM3uDetailActivity.this)
                        .load(seriesImage)
                        .override(3, 5))
                        .centerCrop())
                        .into(new CustomTarget<Drawable>() {
                            // onLoadFailed and onLoadCleared both fall back to the plain background color. onLoadStarted leaves the
                            // background as it is.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                                topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition transition) {
                                topLayout.setBackground(resource);
                            }
                        });
            }
        } catch (Exception e) {
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Hide the system bars again shortly after either of them shows up.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            // Posted on each bar appearance on any device, but the runnable acts
                            // only on tablets.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTablet) {
                                        HomeActivity.hideSystemUi(TvSeriesM3uDetailActivity.this);
                                    }
                                }
                            }, 2000);
                        }
                    }
                });
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    /**
     * Posts the series request to AppConfig.serverUrl + AppConfig.apiPath. The response's "episodes"
     * object maps season-number keys to episode arrays. Each season is stored in
     * AppCache.seasonCache, and both lists are rebuilt from it.
     */
    public final void loadSeriesInfo() {
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(this);
        Request myReq = new StringRequest(
                Request.Method.POST,
                AppConfig.serverUrl + AppConfig.apiPath,
                new SeasonsController() {
                    @Override
                    public final void onResponse(Object result) {
                        // StringRequest delivers the body as a String, so the cast matches what
                        // Volley passes to this listener.
                        String response = (String) result;
                        try {
                            JSONObject objall = new JSONObject(response);

                            // A response without "episodes" shows a toast and returns before
                            // anything is cleared, leaving the lists as they were.
                            if (!objall.has("episodes")) {
                                Toast.makeText(TvSeriesM3uDetailActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            JSONObject obj_episodes = objall.getJSONObject("episodes");

                            Iterator<?> keys = obj_episodes.keys();

                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                // Every value under "episodes" must be an array; getJSONArray
                                // throws otherwise, which aborts the parse into the outer catch
                                // with the lists untouched.
                                JSONArray seasonEpisodes = obj_episodes.getJSONArray(key);
                                SeasonData seasonData = new SeasonData();
                                for (int i = 0; i < seasonEpisodes.length(); i++) {
                                    Episode episode = Episode.parse(seasonEpisodes.getJSONObject(i));
                                    seasonData.episodes.add(episode);
                                }

                                // Both branches yield the array length, so an empty season is kept
                                // with count 0.
                                if (seasonEpisodes.length() > 0) {
                                    seasonData.count = seasonEpisodes.length();
                                } else {
                                    seasonData.count = 0;
                                }

                                try {
                                    // Keys must be integer strings: "1" is stored under 1, while a
                                    // key that fails Integer.parseInt is logged and that season
                                    // dropped, and the remaining keys are still parsed.
                                    AppCache.seasonCache.put(Integer.parseInt(key), seasonData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            seasons.clear();
                            selectFirstSeason = true;
                            // Each cached key becomes a Season with its episode count. For
                            // example, keys 1 and 2 with 10 and 8 episodes give rows (1, 10) and
                            // (2, 8), and selectedSeason takes whichever key is yielded first.
                            for (int season_num : AppCache.seasonCache.keySet()) {
                                if (selectFirstSeason) {
                                    selectedSeason = season_num;
                                    selectFirstSeason = false;
                                }

                                seasons.add(new Season(season_num, AppCache.seasonCache.get(season_num).count));
                            }

                            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                                tvSeasonAdapter = new SeasonInfoTvAdapter(seasons, TvSeriesM3uDetailActivity.this);
                                seasonsList.setAdapter(tvSeasonAdapter);
                            } else {
                                seasonAdapter = new SeasonInfoAdapter(seasons, TvSeriesM3uDetailActivity.this);
                                seasonsList.setAdapter(seasonAdapter);
                            }
                            // Focus and selection start on row 0, built from the same first key as
                            // selectedSeason, so on a TV the D-pad begins on the season whose
                            // episodes are shown.
                            seasonsList.requestFocus();

                            seasonsList.setSelection(0);

                            episodes.clear();
                            // Episodes of that season are copied one by one into the activity's
                            // vector, which the episode adapter is then given.
                            SeasonData sdata = AppCache.seasonCache.get(selectedSeason);
                            for (int i = 0; i < sdata.episodes.size(); i++) {
                                episodes.add(sdata.episodes.get(i));
                            }
                            Log.d("MoviesVivaDramaDetailAc", "onResponse: " + selectedSeason);
                            Log.d("MoviesVivaDramaDetailAc", "onResponse: " + episodes.size());
                            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                                tvEpisodeAdapter = new TvEpisodeInfoAdapter(seriesImage, episodes, TvSeriesM3uDetailActivity.this);
                                episodesList.setAdapter(tvEpisodeAdapter);
                            } else {
                                episodeAdapter = new EpisodeAdapter(seriesImage, episodes, TvSeriesM3uDetailActivity.this);
                                episodesList.setAdapter(episodeAdapter);
                            }

                            // Listeners are attached only after both adapters are set, so clicks
                            // cannot arrive before the lists are filled.
                            seasonsList.setOnItemClickListener(new SeasonItemClickListener(this, uiModeManager));

                            episodesList.setOnItemClickListener(new EpisodeItemClickListener(this));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                },
                new VolleyErrorListener()) {

            @Override
            public final Map<String, String> getHeaders() {
                // Form encoding matches how StringRequest sends the map returned by getParams.
                return MapUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
            }

            @Override
            public final Map<String, String> getParams() {
                // With no params map, null is returned and the request carries no form fields.
                if (requestParams == null) {
                    return null;
                }
                // A fresh copy is returned, so Volley never holds the activity's own map.
                HashMap<String, String> paramMap = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    paramMap.put(key, requestParams.get(key));
                }

                return paramMap;
            }
        };
        // The timeout starts at 10000 ms with one retry; with multiplier 1 the retry waits 10000 +
        // 10000 × 1 = 20000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // Responses are not stored in Volley's cache, so reopening a series fetches it again.
        myReq.setShouldCache(false);
        queue.add(myReq);
    }

    /**
     * Static and shared by every instance; set in onCreate only when null.
     */
    public static FavoritesStore cacheHelper;

    // The response listener of loadSeriesInfo (an anonymous subclass fills onResponse); the season
    // and episode click listeners reach the activity through it.
    public class SeasonsController implements Response.Listener {
        /**
         * Captured from the enclosing activity when the listener is constructed.
         */
        public final TvSeriesM3uDetailActivity activity = TvSeriesM3uDetailActivity.this;

        @Override
        public void onResponse(Object result) {
        }
    }

    /**
     * Records AppConfig.serverUrl followed by the series id in playedUrlStore once. For id 42 the
     * entry is baseUrl + "42". An entry already present is not added again, and failures are only
     * logged.
     */
    public static void cacheSeriesUrl(TvSeriesM3uDetailActivity activity) {
        try {
            // Before onCreate creates the store, nothing is recorded.
            if (activity.playedUrlStore != null) {
                // getAll() is scanned on each call, and the entry is matched as the exact
                // concatenated string.
                if (!activity.playedUrlStore.getAll().contains(AppConfig.serverUrl + activity.seriesStreamId)) {
                    activity.playedUrlStore.add(AppConfig.serverUrl +
                            activity.seriesStreamId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Every resource lookup here, including layouts and strings, goes through the context
        // returned by LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
}
