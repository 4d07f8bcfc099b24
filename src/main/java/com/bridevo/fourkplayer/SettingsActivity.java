/*
 * Server-picker screen. onCreate picks a TV, tablet or mobile layout, shows the network state,
 * attaches the matching adapter to the shared servers vector and calls loadServers, which POSTs a
 * device payload and fills the grid from the decoded playlists array. A tap on a row either marks
 * the server active without credentials, or calls selectServer, which clears the static caches,
 * stores the server with its credentials and starts ResolveUrlTask. That task checks the server
 * URL for a 301/302 redirect off the main thread, and then loadPlaylist requests the playlist from
 * the redirect target or from the unchanged URL. The active server lives in AppConfig statics and
 * in the Server_Activated_Playlist_Pref preferences, and a failed server list falls back to
 * requestServerInfo.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.util.NetUtils;

import app.network.AppCache;
import app.network.AppConfig;
import app.network.IndicatorErrorListener;
import app.network.PlaylistsResponseListener;
import app.network.DeviceUtils;
import app.network.LocaleContextWrapper;
import app.network.PlaylistErrorListener;
import app.network.PlaylistListener;
import app.network.PlaylistStringRequest;
import app.network.PlaylistFallbackErrorListener;
import app.network.ServerInfoListener;
import app.network.Startup;

import app.adapter.ServerAdapter;
import app.adapter.ServerAdapter2;

import app.model.Category;
import app.model.Category2;
import app.model.Channel;
import app.model.Epg;
import app.model.Episode;
import app.model.Favorites;
import app.model.Movie;
import app.model.Playlist;
import app.model.Recent;
import app.model.SeriesItem;
import app.model.Server;
import app.model.VodItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Backing list shared with whichever adapter onCreate creates. loadServers appends to it and
     * row clicks index into it by grid position, so its order must stay the same as the grid's.
     */
    public Vector<Server> servers = new Vector<Server>();
    public TextView deviceIdView;
    /**
     * Set from the clicked row before that row is activated.
     */
    public Server selectedServer;

    /**
     * Only one of these three adapters is created, chosen by the TV/tablet/mobile test in
     * onCreate, and the other two stay null. Any code that picks an adapter later must repeat the
     * same test.
     */
    public ServerAdapter2 tvAdapter ;
    public ServerAdapter tabletAdapter;
    public ServerAdapter mobileAdapter;
    public GridView serverList;
    public boolean isTablet;
    /**
     * Username and password of the server last activated through selectServer. The map is rebuilt
     * on each call.
     */
    public HashMap<String, String> requestParams;
    /**
     * Grid position selected after the list loads. loadServers sets it to the index whose name
     * equals the saved active playlist, and otherwise it stays 0.
     */
    public int selectedIndex = 0;

    /**
     * Device MAC without colons, in lower case. It is sent as mac_address and shown as the device
     * ID, and it keeps its initial value if reading the addresses throws.
     */
    public String macAddress = "";

    public RelativeLayout topLayout;

    public TextView netStatus, netType;
    public String netTypeLabel = "";
    /**
     * Static, so it holds the icon view of the most recently created instance of this screen.
     */
    public static ImageView networkIconView;

    /**
     * Filled in onCreate. Its densityDpi goes into every TV check in this class.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Reschedules itself every 1200 ms only while no network is connected and the screen is not
     * destroyed. The first run that sees a connection updates the icon and does not post again.
     */
    public Runnable networkChecker = new Runnable() {
        @Override
        public void run() {
            boolean netAvailable = isNetworkConnected(getApplication());
            if (!netAvailable && !isDestroyed()) {
                // Handler() binds to the current thread's looper. The first post comes from
                // onCreate on the main thread, so every repeat also runs there.
                new Handler().postDelayed(networkChecker, 1200);
            }

            // Same icon mapping as in onCreate: "wifi" and "eth" match without regard to case, and
            // any other type shows the no-network icon.
            if (netAvailable) {
                String type = NetUtils.networkType(SettingsActivity.this);
                if (type.equalsIgnoreCase("wifi")) {
                    networkIconView.setImageResource(R.drawable.wifi_net);
                } else if (type.equalsIgnoreCase("eth")) {
                    networkIconView.setImageResource(R.drawable.ethernet_net);
                } else {
                    networkIconView.setImageResource(R.drawable.nonetwork);
                }
            }

        }
    };

    /**
     * Order matters here: the layout must be set before any findViewById, and macAddress must be
     * read before loadServers sends it and before the device ID view is filled.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from a boolean resource. Together with the TV check below it decides the layout,
        // the adapter and the system-UI handling.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        Log.d("SettingsActivity", "onCreate: " + isTablet + " "+displayMetrics.densityDpi+" "+displayMetrics.density+" "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);
        
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);


        // The TV check comes first, so a TV gets the TV layout and ServerAdapter2 even when
        // isTablet is true.
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_tv_servers);
        } else {
            if (isTablet) {
                setContentView(R.layout.activity_servers);
            } else {
                setContentView(R.layout.activity_servers_mobile);
            }
        }

        try {
            topLayout = findViewById(R.id.top_relative_layout);

            // Loads the background image asynchronously. onResourceReady sets the loaded drawable as the
            // background, onLoadFailed and onLoadCleared fall back to the settings colour, and onLoadStarted leaves the background
            // untouched.
            Glide
                    .with(this)
                    .load(R.drawable.fourk_back)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public final void onResourceReady(Drawable resource, Transition transition) {
                            topLayout.setBackground(resource);
                        }

                        @Override
                        public final void onLoadStarted(Drawable drawable) {

                        }

                        @Override
                        public final void onLoadFailed(Drawable drawable) {
                            topLayout.setBackgroundColor(SettingsActivity.this.getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public final void onLoadCleared(Drawable drawable) {
                            topLayout.setBackgroundColor(SettingsActivity.this.getColor(R.color.colorSettingBackground));
                        }
                    });
        } catch (Exception e) {
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Tablets go fullscreen, hide the action bar and call hideSystemUi. Phones only go
        // fullscreen and keep the screen on.
        if(isTablet){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            // getActionBar returns the framework action bar, not the AppCompat one. It can be
            // null, which the check below covers.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(SettingsActivity.this);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ((TextView) findViewById(R.id.settings_text)).setTypeface(Typeface.createFromAsset(getAssets(), "santor.otf"));
        selectedIndex = 0;
        try {
            // The first returned address is used in both branches, so "AA:BB:CC:DD:EE:FF" becomes
            // "aabbccddeeff". An empty array throws on macs[0], and the catch then leaves
            // macAddress unchanged.
            String [] macs = DeviceUtils.getMacAddresses(this);
            if(macs.length > 1){
                macAddress= macs[0].replace(":","").toLowerCase();
            }else{
                macAddress= macs[0].replace(":","").toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Failures are only logged, so the screen keeps starting up.
            Startup.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        serverList = ((GridView) findViewById(R.id.server_list));
        netStatus = findViewById(R.id.net_status);
        netType = findViewById(R.id.net_type);
        networkIconView = findViewById(R.id.net_iv);

        try {

            //检测网络状态
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // The label and the background icon are set only for Wi-Fi or Ethernet. Any other
            // type, or no active network, leaves netTypeLabel empty, while the status text still
            // comes from isNetworkConnected, which checks every network.
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netTypeLabel = getResources().getString(R.string.wlan);
                    networkIconView.setBackgroundResource(R.drawable.wifi_net);
                }
                if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netTypeLabel = getResources().getString(R.string.lan);
                    networkIconView.setBackgroundResource(R.drawable.ethernet_net);
                }

            }
            boolean netStatusVal = isNetworkConnected(SettingsActivity.this);
            String netConStr;
            if (netStatusVal) {
                netConStr = getResources().getString(R.string.connected);
            } else {
                netConStr = getResources().getString(R.string.not_connected);
            }
            netStatus.setText(netConStr);
            netType.setText(netTypeLabel);
        } catch (Exception e) {
           e.printStackTrace();
        }

        // Sets the foreground icon from NetUtils.networkType. It is drawn over the background icon
        // set above, and networkChecker updates it later.
        String type = NetUtils.networkType(this);
        if (type.equalsIgnoreCase("wifi")) {
            networkIconView.setImageResource(R.drawable.wifi_net);
        } else if (type.equalsIgnoreCase("eth")) {
            networkIconView.setImageResource(R.drawable.ethernet_net);
        } else {
            networkIconView.setImageResource(R.drawable.nonetwork);
        }

        final Vector<String> netconninfo = new Vector<>();
        // First check after 1200 ms. networkChecker keeps posting itself until it sees a
        // connection or the activity is destroyed.
        new Handler().postDelayed(networkChecker, 1200);

        //servers list
        servers.clear();
        
        BaseAdapter adapter;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            // The chained assignment keeps the adapter in its typed field for later
            // notifyDataSetChanged calls, and in the local for setAdapter.
            adapter =tvAdapter = new ServerAdapter2(this, servers);
        } else {

            // 1: tablet layout, 0: mobile layout
            if (isTablet) {
                adapter = tabletAdapter = new ServerAdapter(this, servers,1);
            } else {
                adapter = mobileAdapter = new ServerAdapter(this, servers,0);
            }
        }

        serverList.setAdapter(adapter);
        serverList.invalidate();
        deviceIdView = (TextView) findViewById(R.id.device_id);
        deviceIdView.setText((DeviceUtils.getMacAddresses(this).length>1?"":"")+macAddress);

        try {
            // The URL is AppConfig.apiPrefix followed by AppConfig.apiSuffix. The request is
            // asynchronous, so the list is still empty when onCreate returns.
            loadServers(AppConfig.apiPrefix+AppConfig.apiSuffix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                
                try {
                    Runnable rowClick = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // get the selected server
                                selectedServer = servers.get(position);

                                // A server counts as having no credentials when its username or
                                // password is null or the literal text "null". Such a server is
                                // only marked active: the caches are cleared, the AppConfig
                                // credentials are set to null, its name is saved and the grid is
                                // redrawn, and no network request is made.
                                if (selectedServer.username == null ||
                                        "null".equals(selectedServer.username) ||
                                        selectedServer.password == null ||
                                        "null".equals(selectedServer.password)) {
                                    showConnecting();
                                    clearCaches();
                                    // save the activated server
                                    AppConfig.serverUrl = selectedServer.name;
                                    AppConfig.username = null;
                                    AppConfig.password = null;
                                    SharedPreferences prefs = getSharedPreferences(
                                            "Server_Activated_Playlist_Pref", MODE_PRIVATE);

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("Server_Activated_Playlist_Pref_Name",
                                            AppConfig.serverUrl);
                                    // commit writes synchronously, so the saved name is stored
                                    // before the grid is redrawn.
                                    editor.commit();
                                    
                                    // Same TV/tablet/mobile test as in onCreate, because only the
                                    // adapter created there is non-null.
                                    BaseAdapter adapter;
                                    if (HomeActivity.isAndroidTv((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                                        adapter =tvAdapter ;
                                    } else {
                                        if (isTablet) {
                                            adapter =tabletAdapter ;
                                        } else {
                                            adapter =mobileAdapter;
                                        }
                                    }
                                    
                                    adapter.notifyDataSetChanged();
                                    serverList.invalidateViews();
                                    hideConnecting();
                                    return;
                                } else {

                                    // Servers that have both credentials go through selectServer,
                                    // which continues asynchronously through ResolveUrlTask.
                                    selectServer(SettingsActivity.this, selectedServer);
                                    return;
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    // run() is called directly, so the click is handled synchronously on the UI
                    // thread. The Runnable only scopes the try block and adds no threading.
                    rowClick.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        serverList.setOnItemLongClickListener(new IgnoreLongClickListener());

        serverList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // When the system bars reappear, a tablet hides them again after 2000 ms. On phones the
        // posted runnable does nothing.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // A cleared FULLSCREEN bit means the status bar is showing again.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isTablet) {
                            HomeActivity.hideSystemUi(SettingsActivity.this);
                        }
                    }
                }, 2000);
            }
        });

    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED, not only the active
     * one. A null manager or a null array gives false. networkChecker and onCreate both call it.
     */
    public final boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo[] = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If the current layout has no indicator view, findViewById returns null, and the exception
     * from setVisibility is caught and logged.
     */
    public final void showConnecting() {
        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Like showConnecting, a missing indicator view only produces a logged exception.
     */
    public final void hideConnecting() {
        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {mac_address, app_type, version}, passes it through NetUtils.encrypt and sends
     * {"data": result}. The reply's data field goes through NetUtils.decrypt and must contain a
     * playlists array, and each entry becomes a Server appended to servers. Any failure, whether a
     * network error or a bad reply, falls back to requestServerInfo.
     */
    public final void loadServers(String apiUrl) {
        try {
            // ====== Build encrypted request body ======
            JSONObject deviceInfo = new JSONObject();

            deviceInfo.put("mac_address", macAddress);
            deviceInfo.put("app_type", AppConfig.appType);
            deviceInfo.put("version", AppConfig.appVersion);

            String encryptedPayload = NetUtils.encrypt(deviceInfo);

            JSONObject requestBody = new JSONObject();
            requestBody.put("data", encryptedPayload);



            // The indicator is shown only after the payload is built. If building throws, the
            // catch returns without showing it.
            showConnecting();

            // Each call creates and starts its own Volley queue.
            RequestQueue queue = Volley.newRequestQueue(this);

            JsonPostRequest request =
                    new JsonPostRequest(
                            apiUrl,
                            requestBody,
                            response -> {

                                try {
                                    // Volley delivers this callback on the main thread, so the
                                    // views and the adapter can be changed directly.
                                    hideConnecting();


                                    String encrypted = response.getString("data");
                                    String decrypted = NetUtils.decrypt(encrypted);

                                    // ================= Extract playlist =================
                                    JSONArray playlistArray = new JSONObject(decrypted).getJSONArray("playlists");


                                    SharedPreferences prefs = getSharedPreferences("Server_Activated_Playlist_Pref", MODE_PRIVATE);
                                    String savedPlaylist = prefs.getString("Server_Activated_Playlist_Pref_Name", "");
                                    // Entries are appended without clearing servers first. If more
                                    // than one name equals the saved one, the last match sets
                                    // selectedIndex. Example: saved name "B" and playlists [A, B,
                                    // C] give selectedIndex 1.
                                    for (int i = 0; i < playlistArray.length(); i++) {

                                        JSONObject playlist = playlistArray.getJSONObject(i);

                                        Server server = Server.parse(playlist);
                                        servers.add(server);
                                        // No saved name means the default "" read above, which
                                        // leaves selectedIndex at 0.
                                        if (savedPlaylist != null && !savedPlaylist.isEmpty() && server.name.equals(savedPlaylist)) {
                                            selectedIndex = i;
                                        }

                                    }

                                    BaseAdapter adapter;
                                    if (HomeActivity.isAndroidTv((UiModeManager)getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                                        adapter =tvAdapter ;
                                    } else {
                                        if (isTablet) {
                                            adapter =tabletAdapter ;
                                        } else {
                                            adapter =mobileAdapter;
                                        }
                                    }
                                    
                                    adapter.notifyDataSetChanged();
                                    serverList.invalidateViews();
                                    // The grid takes focus first, so the saved row is highlighted
                                    // as the focused selection.
                                    serverList.requestFocus();
                                    serverList.setSelection(selectedIndex);


                                } catch (Exception e) {
                                    // Reached when the data field, the decrypted text or the
                                    // playlists array is missing or unreadable. It takes the same
                                    // fallback as a network error.
                                    requestServerInfo(SettingsActivity.this);

                                    hideConnecting();
                                    e.printStackTrace();
                                }

                            },
                            error -> {
                                requestServerInfo(SettingsActivity.this);
                                error.printStackTrace();
                                hideConnecting();
                            }
                    );

            // With caching off, every load goes to the network and never uses Volley's response
            // cache.
            request.setShouldCache(false);

            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activates a server that has credentials. It clears the caches, stores the name, username and
     * password in AppConfig, saves the name, and starts ResolveUrlTask, whose onPostExecute starts
     * the playlist load. This method hides the connecting indicator only when something throws.
     */
    public static void selectServer(SettingsActivity activity, final Server server) {
        try {
            activity.showConnecting();

            activity.clearCaches();

            // The server name is used as its URL. ResolveUrlTask may later replace serverUrl
            // with the redirect target.
            AppConfig.serverUrl = server.name;
            AppConfig.username = server.username;
            AppConfig.password = server.password;

            SharedPreferences prefs = activity.getSharedPreferences(
                    "Server_Activated_Playlist_Pref", Context.MODE_PRIVATE
            );

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(
                    "Server_Activated_Playlist_Pref_Name",
                    AppConfig.serverUrl
            );
            // Saved synchronously under the same key that loadServers reads to pick selectedIndex.
            editor.commit();

            activity.requestParams = new HashMap<>();
            activity.requestParams.clear();
            activity.requestParams.put("username", AppConfig.username);
            activity.requestParams.put("password", AppConfig.password);

            // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind other
            // AsyncTasks on the default serial executor.
            activity.new ResolveUrlTask()
                    .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            AppConfig.serverUrl
                    );

            String l = AppConfig.fallbackUrl;
            
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideConnecting();
        }
    }

    /**
     * Empties the static collections in the model classes and AppCache and calls AppCache.reset,
     * so data from the previous server does not carry over after a switch. All calls share one
     * try, so an exception in any of them skips the rest.
     */
    public final void clearCaches() {
        try {
            Category.items.clear();

            Channel.items.clear();

            VodItem.items.clear();

            Episode.entries.clear();

            SeriesItem.items.clear();

            Movie.items.clear();
            AppCache.reset();

            AppCache.liveStreams.clear();

            AppCache.vodStreams.clear();

            Epg.entries.clear();
            Favorites.items.clear();

            AppCache.seriesList.clear();
            AppCache.seriesEpisodes.clear();

            Playlist.entries.clear();

            AppCache.categoryCache.clear();
            AppCache.epgCache.clear();

            Recent.entries.clear();

            Category2.items.clear();




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //LOAD PLAYLIST
    public static void loadPlaylist(
            SettingsActivity activity,
            String url
    ) {

        // The request URL is the base URL plus AppConfig.endpointSuffix. PlaylistListener and
        // PlaylistErrorListener receive the activity to act on the result.
        RequestQueue queue = Volley.newRequestQueue(activity);

        PlaylistStringRequest request =
                new PlaylistStringRequest(
                        activity,
                        url + AppConfig.endpointSuffix,
                        new PlaylistListener(activity),
                        new PlaylistErrorListener(activity)
                );

        // Timeout 3000 ms with one retry. The multiplier of 1 doubles the timeout to 6000 ms for
        // the retry, so about 9 s can pass before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1f));
        request.setShouldCache(false);
        queue.add(request);
    }


    /**
     * Fallback used when the server list fails: a GET of AppConfig.serverInfoUrl read as text,
     * handled by ServerInfoListener or PlaylistFallbackErrorListener, with Volley's default retry
     * policy.
     */
    public static void requestServerInfo(SettingsActivity activity) {
        try {

            RequestQueue queue = Volley.newRequestQueue(activity);

            StringRequest request =
                    new StringRequest(
                            Request.Method.GET,
                            AppConfig.serverInfoUrl,
                            new ServerInfoListener(activity),
                            new PlaylistFallbackErrorListener(activity)
                    );
            request.setShouldCache(false);

            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same encrypted device payload as loadServers. url is passed to
     * JsonPostRequest as its first argument.
     */
    public static void sendAuthRequest(
            SettingsActivity activity,
            String url
    ) {
        try {

            JSONObject deviceObj = new JSONObject();

            deviceObj.put("mac_address", activity.macAddress);
            deviceObj.put("app_type", AppConfig.appType);
            deviceObj.put("version", AppConfig.appVersion);

            String encrypted = NetUtils.encrypt(deviceObj);

            JSONObject requestObj = new JSONObject();
            requestObj.put("data", encrypted);

            // Unlike loadServers, success and failure go to PlaylistsResponseListener and
            // IndicatorErrorListener, and this method never hides the indicator itself.
            activity.showConnecting();

            RequestQueue queue = Volley.newRequestQueue(activity);

            JsonPostRequest request =
                    new JsonPostRequest(
                            url,
                            requestObj,
                            new PlaylistsResponseListener(activity),
                            new IndicatorErrorListener(activity)
                    );

            // 9000 ms timeout with one retry at 18000 ms, so up to about 27 s before
            // IndicatorErrorListener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(9000, 1, 1f));
            request.setShouldCache(false);
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check resolved url on click server
    // 检查是否有重定向
    public final class ResolveUrlTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on a worker thread, because resolveRedirect opens a blocking HttpURLConnection. It
         * returns whatever resolveRedirect gives back.
         */
        @Override
        protected String doInBackground(String... params) {
            String input = params[0];
            String resolvedUrl = null;
            try {
                resolvedUrl = resolveRedirect(input);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return resolvedUrl;
        }

        @Override
        protected void onPostExecute(String resolved) {

            try {

                // Only a redirect target other than the listed Google and loopback addresses
                // replaces the server. Otherwise the playlist loads from the unchanged
                // serverUrl.
                if (resolved != "" &&
                        !resolved.equalsIgnoreCase("https://www.google.com:443") &&
                        !resolved.equalsIgnoreCase("http://www.google.com:80") &&
                        !resolved.equalsIgnoreCase("https://www.google.com") &&
                        !resolved.equalsIgnoreCase("http://www.google.com") &&
                        !resolved.equalsIgnoreCase("http://127.0.0.1:80")) {


                    AppConfig.serverUrl = resolved;

                    loadPlaylist(SettingsActivity.this,resolved);

                } else {
                    loadPlaylist(SettingsActivity.this,AppConfig.serverUrl);
                }

            } catch (Exception e) {

                e.printStackTrace();
                // Hidden only on an exception. On the normal path the playlist listeners receive
                // the result.
                hideConnecting();

            }

        }
    }

    public final String resolveRedirect(String url) {


        try {

            // Add http if missing
            String checkUrl =
                    url.startsWith("http://") ||
                            url.startsWith("https://")
                            ? url
                            : "http://" + url;


            URL urlObj = new URL(checkUrl);

            HttpURLConnection connection =
                    (HttpURLConnection) urlObj.openConnection();

            connection.setRequestMethod("GET");
            // 5 s each for connecting and for reading, which bounds how long a click waits before
            // the playlist load starts.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            connection.setInstanceFollowRedirects(false);

            // This setter is static, so it changes the default for every HttpURLConnection created
            // later in the process, not only this one.
            HttpURLConnection.setFollowRedirects(false);

            int responseCode =
                    connection.getResponseCode();

            // Handle redirect
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {


                String newUrl =
                        connection.getHeaderField("Location");


                // A missing or relative Location makes new URL throw, which ends in the
                // empty-string return.
                URL newObj = new URL(newUrl);

                // Rebuild proper URL
                if (newUrl.startsWith("http://")) {

                    if (newObj.getPort() == -1) {
                        return "http://" +
                                newObj.getHost() +
                                ":80";
                    }

                    return "http://" +
                            newObj.getHost() +
                            ":" +
                            newObj.getPort();
                }

                if (newObj.getPort() == -1) {
                    return "https://" +
                            newObj.getHost() +
                            ":443";
                }

                return "https://" +
                        newObj.getHost() +
                        ":" +
                        newObj.getPort();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
