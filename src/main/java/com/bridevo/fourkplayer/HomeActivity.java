/*
 * Runs the home screen of a streaming player. It picks a layout for TV, tablet or phone, then
 * shows the clock, weather, network type and device MAC. Once a network is connected it sends an
 * encrypted authentication request carrying the MAC. The decrypted reply either opens the
 * subscription screen or activates a playlist. Activation writes the server and credentials into
 * the static AppConfig, resolves a redirect and loads playlist data. Menu actions fill the shared
 * requestParams field and then start chains of Volley POSTs. These chains fill static caches that
 * clearCachedData empties, then launch the matching live, movie or series screen.
 */
package com.bridevo.fourkplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;

import app.adapter.MobileModuleAdapter;
import app.adapter.ModuleAdapter;
import app.adapter.TvModuleAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bridevo.fourkplayer.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxExoTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxIjkTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicIjkMobileActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicVlcMobileActivity;
import com.bridevo.fourkplayer.M3uVod.M3uMoviesActivity;
import com.bridevo.fourkplayer.M3uVod.M3uMoviesMobileActivity;
import com.bridevo.fourkplayer.M3uVod.M3uTvSeriesActivity;
import com.bridevo.fourkplayer.M3uVod.M3uTvSeriesMobileActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

import com.bumptech.glide.Glide;

import app.database.AppDatabase;
import app.database.CategoryRepository;
import app.database.FavouriteStore;
import app.database.PlaylistTableStore;
import app.database.StoreHolder;

import app.support.GridHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import app.network.BackgroundLoader;

import app.model.Category;
import app.model.Category2;
import app.model.Channel;
import app.model.Channel2;
import app.model.ChannelCache;
import app.model.EpgCache;
import app.model.FavouriteCache;
import app.model.RecentCache;
import app.model.SeriesCategory;
import app.model.SeriesItem;
import app.model.Server;
import app.model.VodCategory;
import app.model.VodItem;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.IndicatorErrorListener;
import app.network.AuthSuccessListener;
import app.network.VolleyErrorLogger;
import app.network.DeviceUtils;
import app.network.HomeRequest;
import app.network.LiveChannelsSuccessListener;
import app.network.LiveStreamsListener;
import app.network.M3uPlaylistListener;
import app.network.LocaleContextWrapper;
import app.network.ActivatePlaylistErrorListener;
import app.network.PlaylistSuccessListener;
import app.network.SeriesSuccessListener;
import app.network.ServerVerifyStarter;
import app.network.Session;
import app.network.SwitchRuErrorListener;
import app.network.HomeDataResponseListener;
import app.network.SwitchSuErrorListener;
import app.network.SwitchSuSuccessListener;
import app.network.UiThreadTask;
import app.network.VodSuccessListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.NetUtils;
import com.bumptech.glide.request.transition.Transition;

/**
 * Implements WeatherTask.Callback so that displayWeather can register this activity as the task's
 * callback and receive the parsed weather in onWeatherResult.
 */
public class HomeActivity extends androidx.appcompat.app.AppCompatActivity implements WeatherTask.Callback {
    /**
     * Measured from the default display in onCreate. Being static, the values outlive this
     * activity instance and keep the last measurement.
     */
    public static int screenHeight;
    public static int screenWidth;
    public static int networkState;
    public Thread workerThread;
    public RelativeLayout topLayout;
    /**
     * The Server most recently passed to activatePlaylist, kept whether it is a credentialed
     * server or a plain playlist URL.
     */
    public Server activePlaylist;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * Written by firebaseListener whenever the "Data" node changes. It stays null until the first
     * snapshot arrives. retryRunnable uses it as the alternative base URL only when it is
     * non-empty.
     */
    public String firebaseUrl;
    public TextView connectingMsg;
    public TextView daysLeftTv;
    /**
     * True after onCreate and onResume, false after onPause and onDestroy. startRunnable verifies
     * the server only while it is true.
     */
    public boolean canStart;
    /**
     * Shared form body for the POST chains. Each entry point replaces it before queueing a
     * request, and each getParams override copies it when Volley builds the body. Replacing it
     * between queueing and sending therefore changes what an already queued request sends.
     */
    public HashMap<String, String> requestParams;
    /**
     * Stores live categories per server URL. LiveCategoriesTask and openLiveTvScreen both read it
     * to decide whether categories are already saved.
     */
    public CategoryRepository liveTvDbHelper;
    /**
     * Stores channels per category key. SaveLiveChannelsTask uses it to persist channels, merging
     * or replacing them depending on a saved sort.
     */
    public FavouriteStore channelDbHelper;
    public CustomHorizontalGridView1 moduleGridView;
    public ImageView weatherIcon;
    public TextView cityTv;
    public TextView maxTempTv;
    public TextView minTempTv;
    public TextView weatherConditionTv;
    public ImageView connectionIcon;
    public TextView showTimeTv;
    public TextView showDateTv;
    public TextView usernameTv;
    public TextView expiryDateTv;
    /**
     * Lower-case MAC without colons, filled in onCreate. It stays empty if the lookup throws, and
     * the empty string is then what the authentication body carries.
     */
    public String macAddress = "";
    public String apkUrl = "";
    /**
     * Must hold the running download, because the progress dialog's Cancel button cancels the task
     * through this field.
     */
    public ApkDownloadTask apkDownloadTask = null;

    /**
     * When the screen turns on, restarts HomeActivity as a fresh task with the old task cleared,
     * so authentication and playlist loading run again after wake-up.
     */
    public BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.d("HomeActivity", "onReceive: screen off ho gai...");
                try {
                    Intent homeIntent = new Intent(HomeActivity.this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Uses request code 0, which none of the specific branches in onActivityResult
                    // handle.
                    startActivityForResult(homeIntent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // waits for a connected network before verifying the server
    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 800 ms while no network is connected, until the activity is destroyed.
            // If the network is up but canStart is false, nothing is scheduled again and onResume
            // does not re-post this runnable.
            boolean netState = isNetworkConnected(getApplication());
            if (!netState && !destroyed) {
                new Handler().postDelayed(startRunnable, 800);
            }
            if (netState) {
                Log.d("HomeActivity", new StringBuilder("can start: ").append(canStart).toString());
                if (canStart) {
                    try {
                        // The server is contacted at baseUrl plus portalPath. ServerVerifyStarter
                        // is posted 2 seconds later whatever the outcome of verifyServer.
                        verifyServer(AppConfig.baseUrl + AppConfig.portalPath);
                        new Handler().postDelayed(new ServerVerifyStarter(HomeActivity.this), 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Both lines are reformatted on each tick. For example, 14:05 on 3 March 2024
                // shows as "02:05 PM" and "03/03/2024".
                Calendar calendarTime = Calendar.getInstance();
                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                showTimeTv.setText(sdfTime.format(calendarTime.getTime()));
                showDateTv.setText(sdfDate.format(calendarTime.getTime()));
                // Reschedules itself every 20 seconds until onDestroy sets destroyed, so the clock
                // stops with the activity.
                if (!destroyed) {
                    new Handler().postDelayed(clockRunnable, 20 * 1000);
                }
            } catch (Exception ignored) {
                Log.d("HomeDebug", "Exception in setTime");
            }
        }
    };

    /**
     * Armed by the first back press and reset after 3 seconds. A second press while it is set
     * finishes the activity.
     */
    public Boolean backPressedFlag = Boolean.FALSE;
    public ExitRunnable exitRunnable = new ExitRunnable();
    /**
     * Checked by the self-rescheduling runnables so that their loops stop once onDestroy has run.
     */
    public boolean destroyed = false;

    public BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The network type string is compared case-insensitively: "wifi" selects the Wi-Fi
                // icon, "eth" the Ethernet icon, and anything else the no-network icon. A null
                // type or a missing icon view leaves the icon unchanged.
                String networkStatus = NetUtils.networkType(HomeActivity.this);
                if (networkStatus != null && connectionIcon != null) {
                    if (networkStatus.equalsIgnoreCase("wifi")) {
                        connectionIcon.setImageResource(R.drawable.wifi_net);
                    } else if (networkStatus.equalsIgnoreCase("eth")) {
                        connectionIcon.setImageResource(R.drawable.ethernet_net);
                    } else {
                        connectionIcon.setImageResource(R.drawable.nonetwork);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The connectivity check's result is not stored or acted on here.
            isNetworkConnected(HomeActivity.this);
        }
    };

    /**
     * Set by ApkDownloadTask to the external download folder with a trailing slash, so installApk
     * can append "app.apk" directly.
     */
    public String downloadPath = "";
    /**
     * Counts retryRunnable runs since resetRetryLoop set it back to 0.
     */
    public int retryCount = 0;

    // retry authentication request through the firebase url after a short delay
    public Runnable retryRunnable = new Runnable() {
        // Trace from resetRetryLoop with no Firebase URL: runs at counts 0 through 4 each
        // reschedule 1 second later, and the run at count 5 does not. That makes six checks over
        // about six seconds. Once firebaseUrl is non-empty, one run switches the base URL, posts
        // authentication and stops rescheduling.
        @Override
        public void run() {
            try {
                if (firebaseUrl != null && !firebaseUrl.isEmpty()) {
                    Log.d("HomeActivity", "run: via firebase...");
                    AppConfig.baseUrl = firebaseUrl;
                    postAuthRequest(HomeActivity.this, AppConfig.baseUrl + AppConfig.portalPath);
                } else if (retryCount < 5) {
                    new Handler().postDelayed(retryRunnable, 1000);
                }
                retryCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in onCreate on the "Data" node of the default Firebase database, so it fires on
     * the first read and on every later change. The value is stored as a String. onCancelled
     * ignores errors and leaves firebaseUrl unchanged.
     */
    public ValueEventListener firebaseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            firebaseUrl = (String) dataSnapshot.getValue();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    /**
     * Rebuilt by LiveCategoriesTask on a background thread and read by SaveLiveChannelsTask.
     * Vector synchronizes each individual call, though not multi-step iteration.
     */
    public Vector<Category2> liveCategories = new Vector<>();
    /**
     * Reapplied as the module grid's selected position on every resume.
     */
    public int selectedModulePosition = 1073741820;
    /**
     * Attached in onCreate as the module grid's listener through GridHelper.
     */
    public BackgroundLoader backgroundLoader = new BackgroundLoader(this, 3);

    public HomeActivity() {
        new LinkedList<>();
    }

    /**
     * Fetches a status string with GET from AppConfig.statusUrl. It uses a 3-second timeout with
     * no retry, and Volley's response cache is bypassed. TaskStartListener receives the body and
     * IndicatorErrorListener receives failures. Any exception while building the request is only
     * logged.
     */
    public static void fetchServerStatus(HomeActivity activity) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.statusUrl, new TaskStartListener(activity), new IndicatorErrorListener(activity));
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 0, 1f));
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the authentication envelope: a JSON object with mac_address, app_type and version is
     * encrypted by NetUtils.encrypt and sent as {"data": ciphertext}. verifyServer and both
     * switchTo methods build the same envelope. If building or encrypting throws, no request is
     * sent and the indicator is never shown, because it is only shown after encryption.
     */
    public static void postAuthRequest(HomeActivity activity, String baseUrl) {
        try {
            JSONObject body = new JSONObject();
            body.put("mac_address", activity.macAddress);
            body.put("app_type", AppConfig.appType);
            body.put("version", AppConfig.appVersion);
            String data = NetUtils.encrypt(body);
            JSONObject request = new JSONObject();
            request.put("data", data);
            activity.showConnectingIndicator();
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            JsonPostRequest jsonObjectRequest = new JsonPostRequest(baseUrl, request, new AuthSuccessListener(activity), new IndicatorErrorListener(activity));
            // 3-second timeout with zero retries, so one slow reply goes straight to
            // IndicatorErrorListener.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 0, 1f));
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the live-stream request at serverUrl plus apiPath on a fresh request queue. Callers
     * set requestParams to the get_live_streams action just before calling.
     */
    public static void fetchLiveStreams(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        HomeRequest stringRequest = new HomeRequest(activity, AppConfig.serverUrl + AppConfig.apiPath, new LiveStreamsListener(activity), new IndicatorErrorListener(activity));
        // One retry with backoff multiplier 1: Volley adds timeout × multiplier on each retry, so
        // the first attempt waits 10 seconds and the retry waits 20.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Same endpoint as fetchLiveStreams, but LiveChannelsSuccessListener receives the response
     * together with showType, so the chain can later open the matching live screen.
     */
    public static void fetchLiveChannels(HomeActivity activity, String showType) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        HomeRequest stringRequest = new HomeRequest(activity, AppConfig.serverUrl + AppConfig.apiPath, new LiveChannelsSuccessListener(activity, showType), new IndicatorErrorListener(activity));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Series request at serverUrl plus seriesPath. The longer 14-second timeout grows to 28
     * seconds on its single retry.
     */
    public static void fetchSeries(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        HomeRequest stringRequest = new HomeRequest(activity, AppConfig.serverUrl + AppConfig.seriesPath, new SeriesSuccessListener(activity), new IndicatorErrorListener(activity));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(14 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches VOD streams after fetchMovieList has switched requestParams to get_vod_streams. It
     * uses 14 seconds, then 28 on the retry.
     */
    public static void fetchVodStreams(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        HomeRequest stringRequest = new HomeRequest(activity, AppConfig.serverUrl + AppConfig.apiPath, new VodSuccessListener(activity), new IndicatorErrorListener(activity));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(14 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads playlist data from the given base URL plus AppConfig.playlistSuffix. Failures go to
     * ActivatePlaylistErrorListener rather than the generic indicator listener. The timeout is 3
     * seconds, then 6 on the one retry.
     */
    public static void fetchPlaylistData(HomeActivity activity, String baseUrl) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        HomeRequest stringRequest = new HomeRequest(activity, new StringBuilder(baseUrl).append(AppConfig.playlistSuffix).toString(), new PlaylistSuccessListener(activity), new ActivatePlaylistErrorListener(activity));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Handles the decrypted server authentication response and activates the saved playlist,
     * or the first one when none is saved.
     */
    public static void handleAuthResponse(HomeActivity homeActivity, String result) {
        // The indicator is hidden before parsing, so every later path, including an empty playlist
        // list, leaves it hidden unless activatePlaylist shows it again.
        try {
            homeActivity.hideConnectingIndicator();
            JSONObject postResult = new JSONObject(result);
            String registered = postResult.getString("mac_registered");
            Log.e("HomeActivity", "onPostExecute: " + registered + " --- ");

            // Compared as text: only the exact string "false" counts as unregistered. Any other
            // value, such as "true" or "1", goes on to playlist activation.
            if (!registered.equals("false")) {
                String savedServer = homeActivity.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE)
                        .getString("Server_Activated_Playlist_Pref_Name", "");
                JSONArray playlists = postResult.getJSONArray("playlists");

                boolean activated = false;
                for (int i = 0; i < playlists.length(); i++) {
                    Server server = Server.parse(playlists.getJSONObject(i));
                    // activatePlaylist saves server.name under this preference, so this loop picks
                    // the playlist activated last time. An empty or missing preference skips the
                    // match and falls through to the first playlist.
                    if (savedServer != null && !savedServer.isEmpty() && server.name.equals(savedServer)) {
                        homeActivity.activatePlaylist(server);
                        activated = true;
                        break;
                    }
                }

                // The fallback to index 0 is skipped when the activity is already destroyed or
                // when the list is empty, in which case nothing is activated.
                if (!activated && !homeActivity.destroyed && playlists.length() > 0) {
                    homeActivity.activatePlaylist(Server.parse(playlists.getJSONObject(0)));
                }
                return;
            }
            // mac not registered, redirect to subscription page
            Intent intent = new Intent(homeActivity, SubscriptionActivity.class);
            // Clears the task so that back navigation from the subscription screen cannot return
            // to this unauthenticated home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            homeActivity.startActivity(intent);
        } catch (Exception e) {
            // A missing "mac_registered" or "playlists" key, or a malformed playlist entry, lands
            // here and is only logged. No fallback host is tried from this method.
            e.printStackTrace();
        }
    }

    /**
     * Fallback after verifyServer fails. It rewrites the global AppConfig.baseUrl to a fixed
     * alternative host before posting, so every later request built from baseUrl also goes there.
     * HomeDataResponseListener handles replies and SwitchRuErrorListener handles failures,
     * presumably to move on to the next host.
     */
    public static void switchToRuHost(HomeActivity activity) {
        try {
            AppConfig.baseUrl = "https://mirror-one.example";
            JSONObject body = new JSONObject();
            body.put("mac_address", activity.macAddress);
            body.put("app_type", AppConfig.appType);
            body.put("version", AppConfig.appVersion);
            String data = NetUtils.encrypt(body);
            JSONObject request = new JSONObject();
            request.put("data", data);
            activity.showConnectingIndicator();

            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            JsonPostRequest jsonObjectRequest = new JsonPostRequest(AppConfig.baseUrl + AppConfig.portalPath, request, new HomeDataResponseListener(activity), new SwitchRuErrorListener(activity));
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 0, 1f));
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchToSuHost(HomeActivity activity) {
        try {
            // Second fixed alternative host. Like switchToRuHost it overwrites AppConfig.baseUrl
            // globally before sending.
            AppConfig.baseUrl = "https://mirror-two.example";
            JSONObject body = new JSONObject();
            body.put("mac_address", activity.macAddress);
            body.put("app_type", AppConfig.appType);
            body.put("version", AppConfig.appVersion);
            String data = NetUtils.encrypt(body);
            JSONObject request = new JSONObject();
            request.put("data", data);
            activity.showConnectingIndicator();

            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            JsonPostRequest jsonObjectRequest = new JsonPostRequest(AppConfig.baseUrl + AppConfig.portalPath, request, new SwitchSuSuccessListener(activity), new SwitchSuErrorListener(activity));
            // No retry policy is set here, so the request keeps whatever policy it was constructed
            // with, unlike the 3-second single attempts used elsewhere.
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a weather query from the latitude and longitude held in AppConfig and runs
     * WeatherTask with this activity as its callback. Results arrive later in onWeatherResult.
     * Errors while starting the task are only logged.
     */
    public void displayWeather() {
        try {
            String latitude = AppConfig.latitude;
            String longitude = AppConfig.longitude;
            String url = "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
            WeatherTask weatherTask = new WeatherTask();
            Log.d("HomeDebug", "set listener called weather task");
            weatherTask.callback = this;
            weatherTask.execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HomeDebug", "Exception in display weather in else");
        }
    }

    // WeatherTask.Callback: the weather of the current location, shown in the home screen's panel.
    @Override
    public void onWeatherResult(String city, String maxTemp, String minTemp, String condition, android.graphics.Bitmap icon) {
        // A null icon keeps the previously shown image while the text fields are still replaced.
        try {
            cityTv.setText(city);
            maxTempTv.setText(maxTemp);
            minTempTv.setText(minTemp);
            weatherConditionTv.setText(condition);
            if (icon != null) {
                weatherIcon.setImageBitmap(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the movie chain, called by openMovieSection after it sets the
     * get_vod_categories action. It posts a form to serverUrl plus apiPath and adds each returned
     * category to AppCache.movies. It then switches the action to get_vod_streams and calls
     * fetchVodStreams.
     */
    public void fetchMovieList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Vector<String> addedTables = new PlaylistTableStore(HomeActivity.this).loadEntries("movieptable");
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        VodItem vodItem = VodItem.parse(jArray.getJSONObject(i));
                        if (!addedTables.contains(AppConfig.serverUrl + vodItem.name)) {
                            AppCache.movies.add(vodItem);
                        }
                    }

                    requestParams = new HashMap<>();
                    requestParams.clear();
                    requestParams.put("username", AppConfig.username);
                    requestParams.put("password", AppConfig.password);
                    requestParams.put("action", "get_vod_streams");
                    fetchVodStreams(HomeActivity.this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure ends the chain: the indicator is hidden and nothing is opened.
                hideConnectingIndicator();
                Log.e("mylog", "Volley error : " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                if (requestParams == null) return null;
                HashMap<String, String> paramV = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    paramV.put(key, requestParams.get(key));
                }
                return paramV;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(14 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * First step of the live chain used by openLiveCategory. It adds categories not listed in the
     * "catptable" entries to AppCache.categories, then switches to get_live_streams and forwards
     * showType to fetchLiveChannels.
     */
    public void fetchLiveCategories(final String showType) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Vector<String> addedTables = new PlaylistTableStore(HomeActivity.this).loadEntries("catptable");
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        Category category = Category.parse(jArray.getJSONObject(i));
                        if (!addedTables.contains(AppConfig.serverUrl + category.name)) {
                            // The cast requires Category.parse to return Category2 instances.
                            // Otherwise it throws, the remaining items are skipped and the chain
                            // stops in the catch.
                            AppCache.categories.add((Category2) category);
                        }
                    }

                    requestParams = new HashMap<>();
                    requestParams.clear();
                    requestParams.put("username", AppConfig.username);
                    requestParams.put("password", AppConfig.password);
                    requestParams.put("action", "get_live_streams");
                    fetchLiveChannels(HomeActivity.this, showType);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
                Log.e("mylog", "Volley error : " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                if (requestParams == null) return null;
                HashMap<String, String> paramV = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    paramV.put(key, requestParams.get(key));
                }
                return paramV;
            }
        };
        // 10-second timeout, extended to 20 on the single retry, matching the other live requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * First step of the series chain, started by openSeriesSection with get_series_categories. It
     * filters out entries listed in "seriesptable", then sets the get_series action and calls
     * fetchSeries.
     */
    public void fetchSeriesList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.seriesPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Vector<String> addedTables = new PlaylistTableStore(HomeActivity.this).loadEntries("seriesptable");
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        SeriesCategory seriesCategory = SeriesCategory.parse(jArray.getJSONObject(i));
                        if (!addedTables.contains(AppConfig.serverUrl + seriesCategory.name)) {
                            AppCache.seriesList.add(seriesCategory);
                        }
                    }
                    requestParams = new HashMap<>();
                    requestParams.clear();
                    requestParams.put("username", AppConfig.username);
                    requestParams.put("password", AppConfig.password);
                    requestParams.put("action", "get_series");
                    // Calling this inside the try means a parse failure above stops the chain
                    // before the series request is sent.
                    fetchSeries(HomeActivity.this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
                Log.e("mylog", "Volley error : " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                if (requestParams == null) return null;
                HashMap<String, String> paramV = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    paramV.put(key, requestParams.get(key));
                }
                return paramV;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(14 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Installs the APK saved at downloadPath plus "app.apk". It is called from ApkDownloadTask's
     * background thread after a download and again from onActivityResult with code 79.
     */
    public void installApk() {
        try {
            Log.d("HomeActivity", "installApkProgramatically: " + downloadPath);
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName())));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("HomeActivity", "installApkProgramatically: called0");
                // Without install permission, this opens the unknown-sources settings for this
                // package with request code 79. onActivityResult then calls installApk again, so
                // the settings screen returns each time until installs are allowed.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Log.d("HomeActivity", "installApkProgramatically: called1");
                    startActivityForResult(intent, 79);
                } else {
                    Log.d("HomeActivity", "installApkProgramatically: called2");
                    // On Android O and later the FileProvider authority is derived from the
                    // package name. The N branch below uses a fixed authority string, and the two
                    // are equal only while the package name stays com.bridevo.fourkplayer.
                    Uri downloadUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(downloadPath + "app.apk"));

                    intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI,
                    // which it could not open as a raw file path on these versions.
                    startActivityForResult(intent, 0);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(FileProvider.getUriForFile(this, "com.bridevo.fourkplayer.provider", new File(downloadPath + "app.apk")), "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(promptInstall, 0);
            } else {
                // Before Android N a plain file URI is passed. Joining downloadPath and "app.apk"
                // with the File constructor gives the same path as the concatenation above because
                // downloadPath ends with a slash.
                Uri downloadUri = Uri.fromFile(new File(downloadPath, "app.apk"));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            Log.i("HomeActivity", "" + e.getMessage());
        }
    }

    /**
     * Primary authentication against the given URL using the same encrypted envelope as
     * postAuthRequest. On success the "data" field is decrypted and handed to handleAuthResponse.
     * A missing field, a decryption failure, a timeout or an HTTP error all fall back to
     * switchToRuHost. handleAuthResponse catches its own parse errors, so those do not trigger the
     * fallback.
     */
    public void verifyServer(String baseUrl) {
        try {
            JSONObject body = new JSONObject();
            body.put("mac_address", macAddress);
            body.put("app_type", AppConfig.appType);
            body.put("version", AppConfig.appVersion);
            String data = NetUtils.encrypt(body);
            JSONObject request = new JSONObject();
            request.put("data", data);
            showConnectingIndicator();
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JsonPostRequest jsonObjectRequest = new JsonPostRequest(baseUrl, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = NetUtils.decrypt(response.getString("data"));
                        handleAuthResponse(HomeActivity.this, result);
                    } catch (Exception e) {
                        switchToRuHost(HomeActivity.this);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    switchToRuHost(HomeActivity.this);
                    error.printStackTrace();
                }
            });
            // A single 5-second attempt, so an unreachable primary host hands over to the fallback
            // host quickly.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1f));
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Category request used by openLiveTvScreen. It does no parsing on the main thread: the raw
     * body goes to LiveCategoriesTask, which stores the categories and then requests the streams.
     * On failure the indicator is only hidden.
     */
    public void fetchLiveCategoryList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    new LiveCategoriesTask().execute(new String[]{response});
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                if (requestParams == null) return null;
                HashMap<String, String> paramV = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    paramV.put(key, requestParams.get(key));
                }
                return paramV;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Makes the given server current. The previous playlist's cached data is cleared first, and
     * server.name is saved so handleAuthResponse can pick the same playlist next time. Servers
     * with both credentials go through PortalUrlTask and the playlist API. Others are fetched
     * directly as a playlist URL with username and password cleared to null. Later code treats
     * null credentials as the plain-playlist mode.
     */
    public void activatePlaylist(Server server) {
        try {
            activePlaylist = server;
            showConnectingIndicator();
            clearCachedData();
            String username = server.username;
            // Credentials count as present only when non-null and not the literal text "null". For
            // example, username "user1" with password "null" takes the plain-playlist path below.
            if (username != null && !username.equals("null")) {
                String password = server.password;
                if (password != null && !password.equals("null")) {
                    AppConfig.serverUrl = server.name;
                    AppConfig.username = username;
                    AppConfig.password = password;
                    SharedPreferences.Editor editor = getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).edit();
                    editor.putString("Server_Activated_Playlist_Pref_Name", AppConfig.serverUrl);
                    // commit writes synchronously, so the saved name is on disk before the
                    // redirect lookup starts.
                    editor.commit();
                    requestParams = new HashMap<>();
                    requestParams.clear();
                    requestParams.put("username", AppConfig.username);
                    requestParams.put("password", AppConfig.password);
                    // Runs on the thread pool because getRedirectedUrl does blocking network I/O.
                    // Its onPostExecute continues with fetchPlaylistData.
                    new PortalUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{AppConfig.serverUrl});
                    String longitude = AppConfig.longitude;
                    return;
                }
            }
            AppConfig.serverUrl = server.name;
            AppConfig.username = null;
            AppConfig.password = null;
            SharedPreferences.Editor editor = getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).edit();
            editor.putString("Server_Activated_Playlist_Pref_Name", AppConfig.serverUrl);
            editor.commit();
            // The playlist body is fetched with GET from server.name itself and handed to
            // M3uPlaylistListener.
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, AppConfig.serverUrl, new M3uPlaylistListener(this), new IndicatorErrorListener(this)));
        } catch (Exception e) {
            // Any failure during activation hides the indicator, so the screen is not left showing
            // the connecting state.
            hideConnectingIndicator();
            e.printStackTrace();
        }
    }

    /**
     * Loads the fixed background drawable through Glide, skipping both memory and disk caches, and
     * sets it on topLayout once ready. Clearing or failure falls back to plain black, as does an
     * exception thrown while starting the load.
     */
    public void loadBackground() {
        try {
            Glide.with(this).load(R.drawable.fourk_back).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                    topLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    topLayout.setBackgroundColor(getColor(R.color.colorBlack));
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    topLayout.setBackground(resource);
                }
            });
        } catch (Exception e) {
            try {
                topLayout.setBackgroundColor(getColor(R.color.colorBlack));
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 79 comes back from the unknown-sources settings screen opened by installApk, so the
        // install is simply retried.
        if (requestCode == 79) {
            Log.d("HomeActivity", "onActivityResult: called ");
            installApk();
        } else if (requestCode == 7777) {
            try {
                String backgroundName = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE)
                        .getString("newbackgroundis", "back113");
                getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                loadBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 8888) {
            // Code 8888 first refreshes the account labels from AppConfig, since the returning
            // screen may have changed them.
            try {
                if (usernameTv != null && expiryDateTv != null) {
                    usernameTv.setText(AppConfig.accountName);
                    expiryDateTv.setText(AppConfig.expiryDate);
                    daysLeftTv.setText(AppConfig.daysLeft + getResources().getString(R.string.days_left_msg));
                }
                // Opens live TV only when the result is OK and the extra "loadtv" equals "yes". A
                // missing extra makes getStringExtra return null, and the resulting exception is
                // caught. Routing: no credentials leads to openLiveScreen, a TV or tablet to
                // openLiveTvScreen, and a phone to openLiveCategory("live").
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("loadtv").equals("yes")) {
                    setConnectingMessage(getResources().getString(R.string.loading_please_wait));
                    if (AppConfig.username == null && AppConfig.password == null) {
                        openLiveScreen();
                    } else if (isAndroidTv((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) || isTablet) {
                        openLiveTvScreen();
                    } else {
                        openLiveCategory("live");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode != 111 && Session.current != null) {
                String longitude = AppConfig.longitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen, restores first-run defaults and starts background work. Authentication
     * starts 100 ms later, an extra request after 4 seconds, and the clock after 20.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is chosen by device class: television mode at TV or XHIGH density gets the TV
        // layout, then tablets (from the isTablet resource) get theirs, and everything else gets
        // the phone layout. The same test is repeated later for the module adapter and for screen
        // routing.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("HomeActivity", "onCreate: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        int homeLayout;
        if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
            homeLayout = R.layout.activity_newhome_androidtv_set2;
        } else if (this.isTablet) {
            homeLayout = R.layout.activity_newhome_set2;
        } else {
            homeLayout = R.layout.activity_mobile_newhome_set2;
        }
        setContentView(homeLayout);
        // Empties the static caches before any view or request is set up, so data from an earlier
        // instance is not shown.
        clearCachedData();
        connectingMsg = (TextView) this.findViewById(R.id.connecting_msg);
        usernameTv = (TextView) this.findViewById(R.id.username_tv);
        expiryDateTv = (TextView) this.findViewById(R.id.expiry_date);
        weatherIcon = (ImageView) this.findViewById(R.id.weather_icon2);
        cityTv = (TextView) this.findViewById(R.id.city2);
        maxTempTv = (TextView) this.findViewById(R.id.max_weather_temp2);
        minTempTv = (TextView) this.findViewById(R.id.min_weather_temp2);
        weatherConditionTv = (TextView) this.findViewById(R.id.weather_con2);
        showTimeTv = (TextView) this.findViewById(R.id.showtime);
        showDateTv = (TextView) this.findViewById(R.id.showdate);
        connectionIcon = (ImageView) this.findViewById(R.id.connection_icon);

        // Same icon mapping as networkChangeReceiver, applied once so the icon is correct before
        // the first broadcast arrives.
        String networkStatus = NetUtils.networkType(this);
        if (networkStatus.equalsIgnoreCase("wifi")) {
            connectionIcon.setImageResource(R.drawable.wifi_net);
        } else if (networkStatus.equalsIgnoreCase("eth")) {
            connectionIcon.setImageResource(R.drawable.ethernet_net);
        } else {
            connectionIcon.setImageResource(R.drawable.nonetwork);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for Wi-Fi and connectivity changes to keep the icon current. The receiver is
        // unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, filter);

        Calendar calendarTime = Calendar.getInstance();
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        showTimeTv.setText(sdfTime.format(calendarTime.getTime()));
        showDateTv.setText(sdfDate.format(calendarTime.getTime()));
        // The clock is drawn immediately, and clockRunnable takes over after 20 seconds to keep it
        // current.
        new Handler().postDelayed(clockRunnable, 20000);

        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat time = new SimpleDateFormat("HH : mm");
            SimpleDateFormat date = new SimpleDateFormat("dd - MM - yyyy");
            time.format(calendar.getTime());
            date.format(calendar.getTime());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // Set before startRunnable is posted below, so the first connected check proceeds to
        // verification.
        canStart = true;
        try {
            topLayout = (RelativeLayout) this.findViewById(R.id.top_relative_layout);
            loadBackground();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            // The version must be known before authentication, because every authentication body
            // includes it. Its request is only posted further down, after this line.
            AppConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (this.isTablet) {
            // Tablets also keep the screen on and get the immersive flags re-applied by the
            // visibility listener at the end of onCreate. Other devices only get fullscreen and
            // keep-screen-on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            hideSystemUi(HomeActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // first launch defaults
        if (!this.getSharedPreferences("home_prefs_1111", Context.MODE_PRIVATE).getString("home_pref_1111", "").equals("good")) {
            // Runs only while the marker in "home_prefs_1111" is not "good", so these defaults are
            // written once per install. Each editor changes only its own key, so the two writes to
            // "Preferences" (model and portalpass) both persist.
            SharedPreferences.Editor lttEditor = this.getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit();
            lttEditor.putString("ltt_key", "ltt_set_normal");
            lttEditor.commit();

            SharedPreferences.Editor SetAutoBootOptioneditor = this.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).edit();
            SetAutoBootOptioneditor.putString("currentbootornot", "setno");
            SetAutoBootOptioneditor.commit();

            SharedPreferences.Editor sortContenteditor = this.getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE).edit();
            sortContenteditor.putString("contenttype", "loadonruntime");
            sortContenteditor.commit();

            SharedPreferences.Editor livemainscreeneditor = this.getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE).edit();
            livemainscreeneditor.putString("Livemainscreen", "Livescreennormal");
            livemainscreeneditor.commit();

            SharedPreferences.Editor stbModelEditor = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            stbModelEditor.putString("stbmodelis", "mag250");
            stbModelEditor.commit();

            SharedPreferences.Editor stbHwEditor = this.getSharedPreferences("StbHwPreferences", Context.MODE_PRIVATE).edit();
            stbHwEditor.putString("stbhwis", "hw17");
            stbHwEditor.commit();

            SharedPreferences.Editor liveTvStyleEditor = this.getSharedPreferences("livetvPreferences", Context.MODE_PRIVATE).edit();
            liveTvStyleEditor.putString("tvlivestyle", "tvsmartstyle");
            liveTvStyleEditor.commit();

            SharedPreferences.Editor vodStyleEditor = this.getSharedPreferences("vodPreferences", Context.MODE_PRIVATE).edit();
            vodStyleEditor.putString("vodstyle", "gridstyle");
            vodStyleEditor.commit();

            SharedPreferences.Editor LivePlayereditor = this.getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE).edit();
            LivePlayereditor.putString("liveappplayer1", "liveexoplayer1");
            LivePlayereditor.commit();

            SharedPreferences.Editor playerEditor = this.getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit();
            playerEditor.putString("appplayer", "vodexoplayer");
            playerEditor.commit();

            SharedPreferences.Editor portalPassEditor = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            portalPassEditor.putString("portalpass", "0000");
            portalPassEditor.commit();

            SharedPreferences.Editor homeFirstEditor = this.getSharedPreferences("home_prefs_1111", Context.MODE_PRIVATE).edit();
            homeFirstEditor.putString("home_pref_1111", "good");
            homeFirstEditor.commit();

            SharedPreferences.Editor maineditor = this.getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE).edit();
            maineditor.putString("stbmainscreen", "stbmainscreenitalic");
            maineditor.commit();
        }

        try {
            SharedPreferences iboPrefs = getSharedPreferences("IboPrefs_111", Context.MODE_PRIVATE);
            // A separate marker applies the sort defaults once, even on installs that already
            // passed the first-launch block above.
            if (!iboPrefs.getString("ibo_pref_name_1112", "").equalsIgnoreCase("good")) {
                SharedPreferences.Editor lttEditor = getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit();
                lttEditor.putString("ltt_key", "ltt_set_normal");
                lttEditor.commit();

                SharedPreferences.Editor stbSortEditor = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
                stbSortEditor.putString("stb_sort_Pref_name", "stb_sort_latest");
                stbSortEditor.commit();

                SharedPreferences.Editor stbSeriesSortEditor = getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
                stbSeriesSortEditor.putString("stb_series_sort_Pref_name", "stb_series_sort_latest");
                stbSeriesSortEditor.commit();

                SharedPreferences.Editor editor = iboPrefs.edit();
                editor.putString("ibo_pref_name_1112", "good");
                editor.commit();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // listen to the "Data" node of the default Firebase database
        FirebaseDatabase.getInstance().getReference("Data").addValueEventListener(firebaseListener);

        // Reset on every creation of the home screen.
        AppConfig.pendingIndex = -1;
        destroyed = false;
        String longitude = AppConfig.longitude;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // These static sizes come from the default display at creation time and are not updated on
        // rotation here.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        try {
            // Only the first address returned is used. For example, "AA:BB:CC:11:22:33" becomes
            // "aabbcc112233". A lookup failure leaves macAddress empty.
            String[] listOfAddress = DeviceUtils.getMacAddresses(this);
            this.macAddress = listOfAddress[0].replace(":", "").toLowerCase();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        daysLeftTv = (TextView) findViewById(R.id.daysleft_tv);
        TextView macTv = (TextView) this.findViewById(R.id.mac_tv);
        macTv.setText(macAddress);

        try {
            String version = AppConfig.appVersion;
            String model = Build.MODEL;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The parental password falls back to "0000", the same value the first-launch block
        // stores.
        AppConfig.parentPassword = getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("portalpass", "0000");

        // Registered here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver, intentFilter);

        // Starts the connectivity wait that leads to authentication.
        new Handler().postDelayed(startRunnable, 100);

        // The shared database holders are created lazily, before the helpers below are constructed
        // with this activity.
        if (AppDatabase.instance == null) {
            AppDatabase.instance = new AppDatabase();
        }
        if (StoreHolder.instance == null) {
            StoreHolder.instance = new StoreHolder();
        }
        liveTvDbHelper = new CategoryRepository(this);
        channelDbHelper = new FavouriteStore(this);

        // After 4 seconds, sends a GET to an address built by WeatherTask.toUrlString from a byte
        // array. FileResponseListener receives the body and VolleyErrorLogger receives failures.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Volley.newRequestQueue(HomeActivity.this).add(new StringRequest(0, WeatherTask.toUrlString("whatIsTheMeaning".getBytes()), new FileResponseListener(HomeActivity.this), new VolleyErrorLogger()));
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }, 4000);

        // Icons and titles are paired by index, so the order of this array must match the
        // module_items string array; a length mismatch is caught below.
        try {
            // get the various image for module
            int[] icons = {
                    R.drawable.bob_live_tv_icon_background,
                    R.drawable.bob_movies_icon_background,
                    R.drawable.bob_series_icon_background,
                    R.drawable.bob_change_server_icon_background,
                    R.drawable.bob_settings_icon_background,
            };

            // get the module title
            String[] texts = getResources().getStringArray(R.array.module_items);
            moduleGridView = (CustomHorizontalGridView1) this.findViewById(R.id.module_list_view);
            moduleGridView.setHorizontalSpacing(20);
            moduleGridView.setWindowAlignment(0);
            moduleGridView.setWindowAlignmentOffsetPercent(50f);

            // The adapter follows the same TV, tablet, phone order as the layout choice, so it
            // fits the grid in the layout inflated above.
            RecyclerView.Adapter moduleAdapter;
            if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                moduleAdapter = new TvModuleAdapter(this, icons, texts);
            } else if (this.isTablet) {
                moduleAdapter = new ModuleAdapter(this, icons, texts);
            } else {
                moduleAdapter = new MobileModuleAdapter(this, icons, texts);
            }

            moduleGridView.setAdapter(moduleAdapter);
            GridHelper.of(moduleGridView).listener = backgroundLoader;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whenever the fullscreen or hide-navigation flag is cleared and bars reappear, they are
        // hidden again 2 seconds later, on tablets only.
        getWindow().getDecorView().
                setOnSystemUiVisibilityChangeListener(visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isTablet) {
                                    hideSystemUi(HomeActivity.this);
                                }
                            }
                        }, 2 * 1000);
                    }
                });
    }

    /**
     * Restarts retryRunnable's loop from zero with its first check after 1 second.
     */
    public static void resetRetryLoop(HomeActivity activity) {
        activity.retryCount = 0;
        new Handler().postDelayed(activity.retryRunnable, 1000);
    }

    /**
     * True only when every permission in the array, here just external-storage write, is granted
     * to this process or its caller.
     */
    public static boolean hasStoragePermission(HomeActivity activity) {
        String[] storagePermissionAll = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : storagePermissionAll) {
            if (activity.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches a JSON object from the given URL with GET. LocationResponseListener receives the
     * result and failures are only logged.
     */
    public static void fetchUrl(HomeActivity activity, String url) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new LocationResponseListener(activity), new VolleyErrorLogger());
        Volley.newRequestQueue(activity).add(jsObjRequest);
    }

    public static void hideSystemUi(Activity activity) {
        // The hide flags are applied both before and after hiding the action bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) actionBar.hide();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Needs television UI mode together with exactly DENSITY_TV (213) or DENSITY_XHIGH (320). For
     * example, a television-mode device at 240 dpi returns false and is routed as a tablet or
     * phone by isTablet. Exceptions also return false.
     */
    public static boolean isAndroidTv(UiModeManager uiModeManager, int densityDpi) {
        try {
            return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION && densityDpi == DisplayMetrics.DENSITY_TV
                    || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION && densityDpi == DisplayMetrics.DENSITY_XHIGH;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hideConnectingIndicator() {
        try {
            findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Empties every static model list, cache, favourite and history set so the next playlist
     * starts clean. Called from onCreate and activatePlaylist. If one clear throws, the lists
     * after it keep their contents.
     */
    public void clearCachedData() {
        try {
            Category.items.clear();
            Channel.items.clear();
            VodItem.items.clear();
            app.model.Movie.items.clear();
            VodCategory.items.clear();
            SeriesItem.items.clear();
            SeriesCategory.items.clear();
            AppCache.reset();
            AppCache.liveFavourites.clear();
            AppCache.liveHistory.clear();
            ChannelCache.liveList.clear();
            EpgCache.items.clear();
            AppCache.movieFavourites.clear();
            AppCache.movieHistory.clear();
            ChannelCache.movieList.clear();
            FavouriteCache.items.clear();
            AppCache.seriesFavourites.clear();
            AppCache.seriesHistory.clear();
            ChannelCache.seriesList.clear();
            RecentCache.items.clear();
            Category2.items.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking, so it must run off the main thread, as it does from PortalUrlTask. It makes one
     * GET without following redirects. On 301 or 302 it returns only scheme, host and port of the
     * Location header, adding 80 or 443 when no port is given. Any other status or any error
     * returns an empty string.
     */
    public String getRedirectedUrl(String address) {
        try {
            if (!address.startsWith("http://") && !address.startsWith("https://")) {
                address = "http://" + address;
            }
            HttpURLConnection ucon = (HttpURLConnection) new URL(address).openConnection();
            ucon.setRequestMethod("GET");
            ucon.setReadTimeout(5 * 1000);
            ucon.setConnectTimeout(5 * 1000);
            ucon.setInstanceFollowRedirects(false);
            // This static setter turns off automatic redirects for all HttpURLConnections in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            int responseCode = ucon.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String redirectedUrl = ucon.getHeaderField("Location");
                URL location = new URL(redirectedUrl);
                if (redirectedUrl.startsWith("http://")) {
                    if (location.getPort() == -1) {
                        return "http://" + location.getHost() + ":80";
                    }
                    return "http://" + location.getHost() + ":" + location.getPort();
                }
                if (location.getPort() == -1) {
                    return "https://" + location.getHost() + ":443";
                }
                return "https://" + location.getHost() + ":" + location.getPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Chooses the live screen by type: "catchup" and "normal" have fixed targets. Any other value,
     * such as "live", opens the TV box player on TV and tablet and the mobile channel list on
     * phones.
     */
    public void openLiveTv(String type) {
        try {
            if (type.equals("catchup")) {
                startActivity(new Intent(this, CatchUpTvActivity.class));
                return;
            }
            if (type.equals("normal")) {
                startActivity(new Intent(this, ONExoTvPlayerActivity.class));
                return;
            }
            if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                startActivity(new Intent(this, TvBoxExoNormalTvPlayerActivity.class));
            } else if (this.isTablet) {
                startActivity(new Intent(this, TvBoxExoNormalTvPlayerActivity.class));
            } else {
                startActivity(new Intent(this, ExoMobileChannelsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true as soon as any network reports CONNECTED. It returns false when the service or
     * the network list is missing.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo[] info = connManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Entry for live TV on TV and tablet. The default "ltt_set_normal" setting goes through
     * openLiveCategory("normal"). Otherwise saved categories are used unless loading on demand is
     * selected, and an empty cache triggers the category chain.
     */
    public void openLiveTvScreen() {
        try {
            if (getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).getString("ltt_key", "ltt_set_normal").equals("ltt_set_normal")) {
                openLiveCategory("normal");
                return;
            }
            if (liveTvDbHelper != null) {
                String contentType = getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE)
                        .getString("contenttype", "loadallinone");
                // Evaluates as (database has categories AND content type is not "loadonruntime")
                // OR Category2.items is non-empty. For example, "loadonruntime" with an empty
                // cache fetches again even when the database already holds categories.
                if (!liveTvDbHelper.getCategories(AppConfig.serverUrl).isEmpty() && !contentType.equals("loadonruntime") || !Category2.items.isEmpty()) {
                    openLiveTv("live");
                } else {
                    showConnectingIndicator();
                    setConnectingMessage(getResources().getString(R.string.loading_live_tv_categories));
                    this.requestParams = new HashMap<>();
                    this.requestParams.clear();
                    this.requestParams.put("username", AppConfig.username);
                    this.requestParams.put("password", AppConfig.password);
                    this.requestParams.put("action", "get_live_categories");
                    // Starts the chain: categories, then LiveCategoriesTask, then
                    // fetchLiveStreams.
                    fetchLiveCategoryList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the live screen at once when categories are cached. Otherwise it fetches categories
     * and then channels, carrying showType through fetchLiveCategories to fetchLiveChannels.
     */
    public void openLiveCategory(String showType) {
        try {
            if (!Category.items.isEmpty()) {
                openLiveTv(showType);
            } else {
                showConnectingIndicator();
                this.requestParams = new HashMap<>();
                this.requestParams.clear();
                this.requestParams.put("username", AppConfig.username);
                this.requestParams.put("password", AppConfig.password);
                this.requestParams.put("action", "get_live_categories");
                fetchLiveCategories(showType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts in plain-playlist mode, when both credentials are null. TV uses the live-screen
     * preference to choose the classic or normal player. Phones always get the classic mobile
     * player. Tablets choose by the preference like TV. A missing preference counts as classic,
     * though first launch stores the normal style.
     */
    public void openLiveScreen() {
        try {
            if (AppConfig.username == null && AppConfig.password == null) {
                if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                    if (getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE)
                            .getString("Livemainscreen", "Livescreenclassic").equals("Livescreenclassic")) {
                        openLiveTvPlayer();
                        return;
                    }
                } else {
                    if (!isTablet) {
                        getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE)
                                .getString("Livemainscreen", "Livescreenclassic").equals("Livescreenclassic");
                        openClassicLivePlayer();
                        return;
                    }
                    if (getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE)
                            .getString("Livemainscreen", "Livescreenclassic").equals("Livescreenclassic")) {
                        openLiveTvPlayer();
                        return;
                    }
                }
                openNormalLivePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TV and tablet share the same movie screen. Only phones get the mobile variant.
     */
    public void openM3uMovies() {
        try {
            if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                startActivity(new Intent(this, M3uMoviesActivity.class));
            } else if (this.isTablet) {
                startActivity(new Intent(this, M3uMoviesActivity.class));
            } else {
                startActivity(new Intent(this, M3uMoviesMobileActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same device split as openM3uMovies, applied to the series screens.
     */
    public void openM3uSeries() {
        try {
            if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                startActivity(new Intent(this, M3uTvSeriesActivity.class));
            } else if (this.isTablet) {
                startActivity(new Intent(this, M3uTvSeriesActivity.class));
            } else {
                startActivity(new Intent(this, M3uTvSeriesMobileActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the movie screen when VOD items are cached. Otherwise it starts the fetchMovieList
     * chain with the get_vod_categories action.
     */
    public void openMovieSection() {
        try {
            if (!VodItem.items.isEmpty()) {
                if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                    startActivity(new Intent(this, MoviesOneActivity.class));
                } else if (this.isTablet) {
                    startActivity(new Intent(this, MoviesOneActivity.class));
                } else {
                    startActivity(new Intent(this, MoviesMobileActivity.class));
                }
            } else {
                showConnectingIndicator();
                this.requestParams = new HashMap<>();
                this.requestParams.clear();
                this.requestParams.put("username", AppConfig.username);
                this.requestParams.put("password", AppConfig.password);
                this.requestParams.put("action", "get_vod_categories");
                fetchMovieList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the series screen when series categories are cached. Otherwise it requests
     * get_series_categories through fetchSeriesList.
     */
    public void openSeriesSection() {
        try {
            if (!SeriesCategory.items.isEmpty()) {
                if (isAndroidTv((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE), this.displayMetrics.densityDpi)) {
                    startActivity(new Intent(this, TvSeriesOneActivity.class));
                } else if (this.isTablet) {
                    startActivity(new Intent(this, TvSeriesOneActivity.class));
                } else {
                    startActivity(new Intent(this, TvSeriesMobileActivity.class));
                }
            } else {
                showConnectingIndicator();
                this.requestParams = new HashMap<>();
                this.requestParams.clear();
                this.requestParams.put("username", AppConfig.username);
                this.requestParams.put("password", AppConfig.password);
                this.requestParams.put("action", "get_series_categories");
                fetchSeriesList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context before any resource is loaded, so strings and layouts resolve through
     * LocaleContextWrapper's locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    public void showConnectingIndicator() {
        try {
            findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Maps the live player preference case-insensitively: "liveandroidplayer1" gives the Ijk
     * player and "liveexoplayer1" (the default) gives Exo. Any other value falls to the VLC
     * player. The two methods below use the same mapping.
     */
    public void openLiveTvPlayer() {
        try {
            String player = getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE)
                    .getString("liveappplayer1", "liveexoplayer1");
            if (player.equalsIgnoreCase("liveandroidplayer1")) {
                startActivity(new Intent(this, M3uTvBoxIjkTvPlayerActivity.class));
            } else if (player.equalsIgnoreCase("liveexoplayer1")) {
                startActivity(new Intent(this, M3uTvBoxExoTvPlayerActivity.class));
            } else {
                startActivity(new Intent(this, M3uTvBoxVlcTvPlayerActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openClassicLivePlayer() {
        try {
            String player = getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE)
                    .getString("liveappplayer1", "liveexoplayer1");
            if (player.equalsIgnoreCase("liveandroidplayer1")) {
                startActivity(new Intent(this, M3uClassicIjkMobileActivity.class));
            } else if (player.equalsIgnoreCase("liveexoplayer1")) {
                startActivity(new Intent(this, M3uClassicExoMobileActivity.class));
            } else {
                startActivity(new Intent(this, M3uClassicVlcMobileActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNormalLivePlayer() {
        try {
            String player = getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE)
                    .getString("liveappplayer1", "liveexoplayer1");
            if (player.equalsIgnoreCase("liveandroidplayer1")) {
                startActivity(new Intent(this, M3uTvBoxIjkNormalTvPlayerActivity.class));
            } else if (player.equalsIgnoreCase("liveexoplayer1")) {
                startActivity(new Intent(this, M3uTvBoxExoNormalTvPlayerActivity.class));
            } else {
                startActivity(new Intent(this, M3uTvBoxVlcNormalTvPlayerActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the message with spaces and appends four dots. For example, "Loading" becomes
     * "Loading...." surrounded by spaces. A missing view is skipped.
     */
    public void setConnectingMessage(String text) {
        try {
            if (connectingMsg != null) {
                connectingMsg.setText("                   " + text + "....              ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Double-back exit: the first press shows a notice and arms the flag for 3 seconds, and a
        // second press in that window finishes the activity.
        if (backPressedFlag) {
            finish();
            new Handler().postDelayed(exitRunnable, 1500);
        } else {
            // show double back to exit note
            Toast.makeText(this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            backPressedFlag = Boolean.TRUE;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedFlag = Boolean.FALSE;
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing these flags stops startRunnable, clockRunnable and the delayed reschedules
            // that check destroyed.
            canStart = false;
            destroyed = true;
            Log.d("HomeActivity", "onDestroy: called.");
            // If the first unregister throws, the second is skipped because both share one try
            // block.
            if (networkChangeReceiver != null) unregisterReceiver(networkChangeReceiver);
            if (screenOnReceiver != null) unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("HomeActivity", "onKeyDown: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("HomeActivity", "onPause: called");
        // A startRunnable that fires while paused and finds a network does nothing. Since it then
        // stops rescheduling, resuming does not restart authentication.
        canStart = false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1192, shows a notice only when storage write was denied and Android says a
        // rationale should be shown.
        if (requestCode == 1192 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
        }
        // For request 4123, a grant starts downloading apkUrl, which must already be set when the
        // permission is requested. The task is stored in apkDownloadTask so the dialog's Cancel
        // button can reach it.
        if (requestCode == 4123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.apkDownloadTask = new ApkDownloadTask(this);
                apkDownloadTask.execute(new String[]{apkUrl});
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canStart = true;
        // Restores the module selection each time the screen returns to the front.
        moduleGridView.setSelectedPosition(selectedModulePosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts focus on the module grid so D-pad navigation starts there.
        moduleGridView.requestFocus();
    }

    public static class ExitRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Downloads an APK to the external download folder with a progress dialog, then starts
     * installation. Its result is the folder path on success, "shut" when the server sends no
     * content length, or null on an exception.
     */
    public final class ApkDownloadTask extends AsyncTask {
        public ProgressDialog progressDialog;
        public Context context;

        @Override
        public Object doInBackground(Object[] params) {
            String[] urls = (String[]) params;
            String result = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int contentLength = connection.getContentLength();

                // A length of -1 means the server sent none. Percentages cannot be computed then,
                // so the download is skipped and "shut" is returned.
                if (contentLength != -1) {
                    downloadPath = Environment.getExternalStorageDirectory() + "/download/";
                    Log.d("app Path", downloadPath);
                    File file = new File(downloadPath);
                    file.mkdirs();
                    File fileAndroid = new File(file, "app.apk");
                    if (fileAndroid.exists()) fileAndroid.delete();

                    FileOutputStream fos = new FileOutputStream(fileAndroid);
                    InputStream is = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    long totalSum = 0L;
                    while (true) {
                        int bytesRead = is.read(buffer);
                        // Cancellation is checked before each 1 KB chunk is written, so Cancel
                        // stops the download within one read.
                        if (bytesRead == -1 || isCancelled()) {
                            break;
                        }
                        totalSum += bytesRead;
                        // Percentage of bytes so far, computed in long arithmetic. For example,
                        // 524,288 of 2,097,152 bytes gives 100 × 524288 / 2097152 = 25.
                        publishProgress(new String[]{"" + (int) (100L * totalSum / contentLength)});
                        fos.write(buffer, 0, bytesRead);
                    }
                    fos.close();
                    is.close();
                    if (!isCancelled()) {
                        // Installation starts from this background thread once the file is
                        // complete, unless the task was cancelled.
                        installApk();
                    }
                    return downloadPath;
                }
                result = "shut";
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancel, so the dialog is
            // dismissed here.
            super.onCancelled();
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (Exception e) {
                Log.d("HomeDebug", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onPostExecute(Object result) {
            String resultPath = (String) result;
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (Exception e) {
                Log.d("HomeDebug", "Exception in on post execute . " + e.getLocalizedMessage());
            }

            // Null, the text "null", an empty result or "shut" all count as failure and show the
            // cannot-download notice. The downloaded path counts as success.
            if (resultPath == null || resultPath.equalsIgnoreCase("null") || resultPath.isEmpty() || resultPath.equals("shut")) {
                Toast.makeText(context, HomeActivity.this.getResources().getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
            }
        }

        public ApkDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            // The dialog shows 0 to 100 percent and cannot be dismissed by back or outside taps.
            // Only the Cancel button ends it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading_application));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            apkDownloadTask.cancel(true);
                        }
                    });

            try {
                progressDialog.show();
            } catch (Exception ignored) {
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            String[] updateText = (String[]) values;
            // Values arrive as percentage strings from publishProgress in doInBackground.
            progressDialog.setProgress(Integer.parseInt(updateText[0]));
        }
    }

    /**
     * Resolves the portal's redirect off the main thread and then loads playlist data. A usable
     * redirect target replaces AppConfig.serverUrl and is used for the request. Otherwise the
     * current serverUrl is used.
     */
    public final class PortalUrlTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            String[] urls = (String[]) objects;
            String response;
            try {
                response = getRedirectedUrl(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            String portalRedirectedUrl = (String) result;
            Log.d("HomeActivity", "getPortalActualUrlTask: " + portalRedirectedUrl + " " + AppConfig.serverUrl);
            try {
                // An empty result and the hosts listed in this condition are rejected, so
                // serverUrl is kept. The saved preference still holds the original server name, so
                // handleAuthResponse matches playlists by their original names.
                if (portalRedirectedUrl != "" && !portalRedirectedUrl.equalsIgnoreCase("https://www.google.com:443") && !portalRedirectedUrl.equalsIgnoreCase("http://www.google.com:80") && !portalRedirectedUrl.equalsIgnoreCase("https://www.google.com") && !portalRedirectedUrl.equalsIgnoreCase("http://www.google.com") && !portalRedirectedUrl.equalsIgnoreCase("http://127.0.0.1:80")) {
                    AppConfig.serverUrl = portalRedirectedUrl;
                    fetchPlaylistData(HomeActivity.this, portalRedirectedUrl);
                } else {
                    fetchPlaylistData(HomeActivity.this, AppConfig.serverUrl);
                }
            } catch (Exception e) {
                // Any failure hides the indicator so the screen does not stay in the connecting
                // state.
                hideConnectingIndicator();
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the live stream list in the background and saves each real category's channels.
     * Favourite and History are skipped. It then opens the live screen.
     */
    public final class SaveLiveChannelsTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            String[] result = (String[]) objects;
            try {
                JSONArray jArray = new JSONArray(result[0]);
                int channelIndex = 0;
                for (int i = 0; i < jArray.length(); i++) {
                    // Channel positions are 1-based: the first stream is parsed with index 1, the
                    // second with 2.
                    channelIndex++;
                    Channel2.parse(jArray.getJSONObject(i), channelIndex);
                }

                if (liveCategories != null) {
                    for (int j = 0; j < liveCategories.size(); j++) {
                        // Counts include Favourite and History, so a server with 10 categories
                        // reports progress out of 12.
                        publishProgress(new String[]{getResources().getString(R.string.saving_live_channels_of_cat) + (j + 1) + "/" + liveCategories.size() + ")"});

                        if (!liveCategories.get(j).id.equals("Favourite") && !liveCategories.get(j).id.equals("History")) {
                            String activeCategoryName = AppConfig.serverUrl + "_" + liveCategories.get(j).name.replace(" ", "").trim();
                            String savedSort = getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE).getString(activeCategoryName, "");
                            // With a saved sort, stored channels and their order are kept, and
                            // only channels whose names are not already stored are appended.
                            // Without one, the category's channels are cleared and saved afresh.
                            if (savedSort != null && !savedSort.isEmpty()) {
                                Log.d("HomeActivity", "sort applied in: " + savedSort + " " + liveCategories.get(j).id);
                                Vector<String> recentSaved = channelDbHelper.getFavouriteNames(activeCategoryName);
                                for (Channel channel : liveCategories.get(j).channels) {
                                    if (!recentSaved.contains(channel.name)) {
                                        channelDbHelper.saveChannel(channel, activeCategoryName);
                                    }
                                }
                            } else {
                                channelDbHelper.clearChannels(activeCategoryName);
                                channelDbHelper.saveChannels(liveCategories.get(j).channels, activeCategoryName);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            try {
                hideConnectingIndicator();
                openLiveTv("live");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            String[] updateText = (String[]) values;
            setConnectingMessage(updateText[0]);
        }
    }

    /**
     * Parses live categories in the background into liveCategories, with Favourite and History
     * prepended. It syncs them into the category database and then requests the streams.
     */
    public final class LiveCategoriesTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            String[] result = (String[]) objects;
            try {
                liveCategories.clear();
                // Favourite and History categories come first
                liveCategories.add(new Category2("Favourite", "Favourite", "0", 1));
                // Favourite and History take positions 1 and 2, so server categories are numbered
                // from 3 below.
                liveCategories.add(new Category2("History", "History", "0", 2));

                JSONArray jArray = new JSONArray(result[0]);
                int length = jArray.length();
                for (int i = 0; i < length; i++) {
                    publishProgress(new String[]{getResources().getString(R.string.saving_live_cat) + (i + 1) + "/" + length + ")"});
                    // For example, the first server category (i = 0) gets position 3 and the fifth
                    // gets position 7.
                    int tempPosition = i + 3;
                    Category2 category = Category2.parse(jArray.getJSONObject(i), tempPosition);
                    liveCategories.add(category);
                }

                // With no categories stored for this server, the database file is deleted and all
                // categories are written fresh. Otherwise only categories whose id is not yet
                // stored are added, and existing entries are left unchanged.
                if (liveTvDbHelper != null && liveTvDbHelper.getCategories(AppConfig.serverUrl).isEmpty()) {
                    try {
                        Context context = liveTvDbHelper.context;
                        if (context != null) {
                            context.deleteDatabase("LiveTvCatDB11");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    liveTvDbHelper.saveCategories(liveCategories, AppConfig.serverUrl);
                } else {
                    Vector<String> storedCategoryIds = liveTvDbHelper.getCategoryIds(AppConfig.serverUrl);
                    if (storedCategoryIds != null) {
                        for (Category2 liveCategory : liveCategories) {
                            if (!storedCategoryIds.contains(liveCategory.id)) {
                                liveTvDbHelper.saveCategory(liveCategory, AppConfig.serverUrl);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            try {
                // Always continues the chain with the get_live_streams request, whatever happened
                // in the background step.
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", AppConfig.username);
                requestParams.put("password", AppConfig.password);
                requestParams.put("action", "get_live_streams");
                setConnectingMessage(getResources().getString(R.string.loading_live_tv_channel));
                fetchLiveStreams(HomeActivity.this);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            String[] updateText = (String[]) values;
            setConnectingMessage(updateText[0]);
        }
    }

    /**
     * Can be run from any thread: it hands a UiThreadTask for this activity to the main thread
     * through runOnUiThread.
     */
    public final class UiThreadRunner implements Runnable {
        @Override
        public void run() {
            try {
                runOnUiThread(new UiThreadTask(HomeActivity.this));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
