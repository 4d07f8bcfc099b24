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

import app.adapter.CategoryListAdapter;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.CategoryHideClickListener;
import app.network.VolleyErrorLogger;
import app.network.HideCategoriesListener;
import app.network.HideCategoriesRequest;
import app.network.VodCategoriesListener;
import app.database.PlaylistTableStore;

import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;

public class HideMobileCatActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Read from the R.bool.isTablet resource in onCreate; it chooses between the two window
     * setups.
     */
    public boolean isTablet;
    /**
     * Request parameters shared by all three loaders; each one replaces the map before queueing,
     * and the live request's getParams() copies whatever the map holds when it is called.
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
            // In the callback, onLoadCleared and onLoadFailed paint colorSettingBackground, onResourceReady applies the loaded
            // drawable, and onLoadStarted leaves the background as it is.
            Glide.with(this).load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadStarted(Drawable drawable) {

                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            topLayout.setBackground(resource);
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The anonymous subclass sends a form-urlencoded Content-Type from getHeaders() and a copy of
        // params from getParams().
        Request stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.categoriesPath,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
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
            public Map<String, String> getHeaders(){
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }
            @Override
            public Map<String, String> getParams() {
                // When params is null the request gets a null map instead of an empty one.
                if (HideMobileCatActivity.this.params == null) return null;
                HashMap<String, String> map = new HashMap<String, String>();
                for (String key: HideMobileCatActivity.this.params.keySet()){
                    map.put(key, HideMobileCatActivity.this.params.get(key));
                }
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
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

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        Request stringRequest = new HideCategoriesRequest(activity, AppConfig.serverUrl + AppConfig.categoriesPath,
                new VodCategoriesListener(activity), new VolleyErrorLogger());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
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

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        Request stringRequest = new HideCategoriesRequest(activity, AppConfig.serverUrl + AppConfig.seriesCategoriesPath,
                new HideCategoriesListener(activity), new VolleyErrorLogger());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects the three ListViews from onCreate to exist. Each list gets a CategoryAdapter over
     * its own vector with a type tag, and the three click listeners share one PlaylistTableStore.
     * Any exception is printed and leaves the remaining lists unbound.
     */
    public static void bindListAdapters(HideMobileCatActivity activity) {
        try {
            final PlaylistTableStore playlistStore = new PlaylistTableStore(activity);
            CategoryListAdapter adapter = new CategoryListAdapter(activity, activity.liveCategories, "live");
            activity.liveList.setAdapter(adapter);
            activity.liveList.setOnItemClickListener(new CategoryHideClickListener(activity, playlistStore, "live"));
            adapter = new CategoryListAdapter(activity, activity.vodCategories, "vod");
            activity.vodList.setAdapter(adapter);
            activity.vodList.setOnItemClickListener(new CategoryHideClickListener(activity, playlistStore, "vod"));
            adapter = new CategoryListAdapter(activity, activity.seriesCategories, "series");
            activity.seriesList.setAdapter(adapter);
            activity.seriesList.setOnItemClickListener(new CategoryHideClickListener(activity, playlistStore, "series"));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

} // end class
