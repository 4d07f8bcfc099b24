/*
 * Shows three side-by-side lists of live, movie and series category names, which it fetches from
 * the server in a fixed chain. onCreate sets up the window, the background and D-pad focus, fills
 * params with the AppConfig credentials and the live action, and calls loadLiveCategories. A good
 * live response fills liveCategories and then calls loadVodCategories, which swaps params for the
 * vod action and passes the response to VodCategoriesListener. loadSeriesCategories does the same
 * for series. bindListAdapters attaches an adapter and a click listener to each list. params is
 * one shared field, so each step overwrites the values the previous request was built from.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.CategoryAdapter;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.LiveCategoryClickListener;
import app.network.SeriesCategoriesErrorListener;
import app.network.SeriesCategoriesListener;
import app.network.SeriesCategoriesRequest;
import app.network.SeriesCategoryClickListener;
import app.network.VodCategoriesErrorListener;
import app.network.VodCategoriesListener;
import app.network.VodCategoriesRequest;
import app.network.VodCategoryClickListener;
import app.store.PlaylistTableStore;

import b1.o_2;
import b1.q_2;

import c1.k_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class HideMobileCatActivity extends e.e_2 {

    /**
     * Read from the R.bool.isTablet resource in onCreate; it chooses between the two window
     * setups.
     */
    public boolean isTablet;
    /**
     * Request parameters shared by all three loaders; each one replaces the map before queueing,
     * and the live request's z() copies whatever the map holds when it is called.
     */
    public HashMap<String, String> params;
    /**
     * Filled with category_name values from the server responses and later handed to the matching
     * CategoryAdapter in bindListAdapters.
     */
    public Vector<String> liveCategories = new Vector<>();
    public Vector<String> vodCategories = new Vector<>();
    public Vector<String> seriesCategories = new Vector<>();
    public RelativeLayout topLayout;
    public ListView liveList;
    public ListView vodList;
    public ListView seriesList;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_hide_mobile_cat);

        // Both branches keep the screen on and go fullscreen; only the tablet branch also hides
        // the action bar and calls HomeActivity.hideSystemUi.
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

        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // In the callback, f and h paint colorSettingBackground, k applies the loaded
            // drawable, and j leaves the background as it is.
            d1.c_2.c(this).c(this).n(R.drawable.time_format_background)
                    .w(new a2.c_2<Drawable>() {

                        @Override
                        public void j(Drawable drawable) {

                        }

                        @Override
                        public void f(Drawable drawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void h(Drawable drawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void k(Object resource) {
                            topLayout.setBackground((Drawable) resource);
                        }
                    });

        } catch (Exception e){
            // Uses the same colour as the callback's fallback, so an exception while starting the
            // load looks the same as a failed load.
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // initialize layout items
        liveList = (ListView) findViewById(R.id.tv_list_is);
        vodList = (ListView) findViewById(R.id.movies_list_is);
        seriesList = (ListView) findViewById(R.id.tvseries_list_is);

        // D-pad chain across the three columns: live goes right to movies, movies goes right to
        // series, series goes left to movies and movies goes left to live.
        liveList.setNextFocusRightId(R.id.movies_list_is);
        vodList.setNextFocusRightId(R.id.tvseries_list_is);
        seriesList.setNextFocusLeftId(R.id.movies_list_is);
        vodList.setNextFocusLeftId(R.id.tv_list_is);

        liveCategories.clear();
        vodCategories.clear();
        seriesCategories.clear();

        Log.d("HideMobileCatActivity", "onCreate: load player categories");

        try {
            // load category lists
            this.params = new HashMap<String, String>();
            params.clear();
            // Credentials come from AppConfig's static fields, so they must be set before this
            // screen opens.
            params.put("username", AppConfig.username);
            params.put("password", AppConfig.password);
            params.put("action", "get_live_categories");

            // Starts the chain. Vod loading only begins from inside the live success callback, so
            // the requests run one after another.
            loadLiveCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // add system UI change listener
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new HideMobileCatActivity$SystemUiVisibilityListener());

    } // end onCreate

    public void loadLiveCategories(){
        // load category lists
        b1.p requestQueue = c1.m.a(this);
        // The anonymous subclass sends a form-urlencoded Content-Type from v() and a copy of
        // params from z().
        o_2 stringRequest = new k_2(1, AppConfig.serverUrl + AppConfig.categoriesPath,
                new q_2.b_2() {
                    @Override
                    public void a(Object o) {
                        String response = (String) o;
                        try {
                            // Clearing first keeps a repeated response from adding the same names
                            // twice.
                            liveCategories.clear();
                            JSONArray categories = new JSONArray(response);
                            JSONObject category;
                            // For example, the response
                            // [{"category_name":"News"},{"category_name":"Sports"}] leaves
                            // liveCategories as ["News","Sports"]; an entry without category_name
                            // throws, which skips loadVodCategories, so vod and series are never
                            // fetched.
                            for (int i = 0; i < categories.length(); i++){
                                category = categories.getJSONObject(i);
                                liveCategories.add(category.getString("category_name"));
                            }
                            // Runs only after every entry has been parsed.
                            loadVodCategories(HideMobileCatActivity.this);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new HideMobileCatActivity$VolleyErrorListener()) {
            @Override
            public Map<String, String> v(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }
            @Override
            public Map<String, String> z() {
                // When params is null the request gets a null map instead of an empty one.
                if (HideMobileCatActivity.this.params == null) return null;
                HashMap<String, String> map = new HashMap<String, String>();
                for (String key: HideMobileCatActivity.this.params.keySet()){
                    map.put(key, HideMobileCatActivity.this.params.get(key));
                }
                return map;
            }
        };
        stringRequest.m = new b1.f_2(10000, 1);
        stringRequest.k = false;
        requestQueue.a(stringRequest);
    }

    /**
     * Posts to the same categoriesPath as the live request; only the action value differs.
     */
    public static void loadVodCategories(final HideMobileCatActivity activity) {
        // load category lists
        activity.params = new HashMap<>();
        activity.params.clear();
        activity.params.put("username", AppConfig.username);
        activity.params.put("password", AppConfig.password);
        activity.params.put("action", "get_vod_categories");

        b1.p requestQueue = c1.m.a(activity);
        o_2 stringRequest = new VodCategoriesRequest(activity, AppConfig.serverUrl + AppConfig.categoriesPath,
                new VodCategoriesListener(activity), new VodCategoriesErrorListener());
        stringRequest.m = new b1.f_2(10000, 1);
        stringRequest.k = false;
        requestQueue.a(stringRequest);
    }

    /**
     * Unlike the live and vod loaders, this one uses seriesCategoriesPath.
     */
    public static void loadSeriesCategories(final HideMobileCatActivity activity) {
        // load category lists
        activity.params = new HashMap<>();
        activity.params.clear();
        activity.params.put("username", AppConfig.username);
        activity.params.put("password", AppConfig.password);
        activity.params.put("action", "get_series_categories");

        b1.p requestQueue = c1.m.a(activity);
        o_2 stringRequest = new SeriesCategoriesRequest(activity, AppConfig.serverUrl + AppConfig.seriesCategoriesPath,
                new SeriesCategoriesListener(activity), new SeriesCategoriesErrorListener());
        stringRequest.m = new b1.f_2(10000, 1);
        stringRequest.k = false;
        requestQueue.a(stringRequest);
    }

    /**
     * Expects the three ListViews from onCreate to exist. Each list gets a CategoryAdapter over
     * its own vector with a type tag, and the three click listeners share one PlaylistTableStore.
     * Any exception is printed and leaves the remaining lists unbound.
     */
    public static void bindListAdapters(HideMobileCatActivity activity) {
        try {
            final PlaylistTableStore playlistStore = new PlaylistTableStore(activity);
            CategoryAdapter adapter = new CategoryAdapter(activity, activity.liveCategories, "live");
            activity.liveList.setAdapter(adapter);
            activity.liveList.setOnItemClickListener(new LiveCategoryClickListener(activity, playlistStore));
            adapter = new CategoryAdapter(activity, activity.vodCategories, "vod");
            activity.vodList.setAdapter(adapter);
            activity.vodList.setOnItemClickListener(new VodCategoryClickListener(activity, playlistStore));
            adapter = new CategoryAdapter(activity, activity.seriesCategories, "series");
            activity.seriesList.setAdapter(adapter);
            activity.seriesList.setOnItemClickListener(new SeriesCategoryClickListener(activity, playlistStore));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

} // end class
