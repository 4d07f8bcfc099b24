/*
 * Lets the user choose which live, movie and series categories are hidden, keeping the hidden
 * names in the PlaylistTableStore tables catptable, movieptable and seriesptable. onCreate picks a
 * TV, tablet or phone layout and takes live names from CategoryRepository, or from the server
 * through fetchLiveCategories when the repository holds none, and then calls fetchVodCategories.
 * bindCategoryAdapters attaches the three lists to the name vectors and shows the sections. A
 * section's checkbox is checked when its table is empty, and clicking the section either hides
 * every category through a cleanup task or clears the table.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.adapter.CategoryListAdapter;
import app.sorting.CategorySortComparator;
import app.database.CategoryRepository;
import app.database.ChannelDatabase;
import app.database.PlaylistTableStore;
import app.model.Category2;
import app.network.AppConfig;
import app.network.LocaleContextWrapper;
import app.network.CategoryHideClickListener;
import app.network.IndicatorErrorListener;
import app.network.HideCategoriesRequest;
import app.network.SeriesCategoriesResponseListener;
import app.network.VodCategoriesResponseListener;
import app.util.MapUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class HideCatActivity extends AppCompatActivity {

	/**
	 * Form fields for the next request. Each fetch method replaces the whole map instead of
	 * editing it, so the map always holds exactly one action.
	 */
	public HashMap<String, String> requestParams;
	public ListView tvListView, seriesListView;
	public CategoryListAdapter liveAdapter;
	public CategoryListAdapter vodAdapter;
	public CategoryListAdapter seriesAdapter;
    public LinearLayout tvCatLayout;
	public LinearLayout vodCatLayout;
	public LinearLayout seriesCatLayout;
    public CheckBox tvCatCheckBox;
	public CheckBox vodCatCheckBox;
	public CheckBox seriesCatCheckBox;
    public ListView moviesListView;
	public boolean isTablet;
	/**
	 * Live category names behind liveAdapter and CategoryCleanupTask. onCreate clears this vector
	 * before it is filled from the repository or from the live response.
	 */
	public Vector<String> liveCategories = new Vector<>();
	public RelativeLayout topLayout;
	public DisplayMetrics displayMetrics;
	/**
	 * Movie category names behind vodAdapter and MovieCleanupTask. onCreate clears this vector
	 * before fetchVodCategories runs.
	 */
	public Vector<String> vodCategories = new Vector<>();
	public Vector<String> seriesCategories = new Vector<>();
    public CategoryRepository categoryRepository;

    /**
     * Builds one adapter per list and binds it. The three item-click listeners share the single
     * hiddenCategoryStore created here, and each is given the type "live", "vod" or "series". Any
     * exception is printed, and every step after it is skipped.
     */
    public static void bindCategoryAdapters(HideCatActivity hideCatActivity) {
		try {
			PlaylistTableStore hiddenCategoryStore = new PlaylistTableStore(hideCatActivity);
			
			UiModeManager uiModeManager = (UiModeManager) hideCatActivity.getSystemService(UI_MODE_SERVICE);
			// Same precedence as the content view: the TV check runs first, so a TV that also
			// reports isTablet still gets text_item24_tv. Tablets get text_item24, and all other
			// devices get text_item24_mobile.
			hideCatActivity.liveAdapter = HomeActivity.isAndroidTv(uiModeManager, hideCatActivity.displayMetrics.densityDpi)
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.liveCategories, "live")
					: hideCatActivity.isTablet
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.liveCategories, "live")
					: new CategoryListAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.liveCategories, "live");
			hideCatActivity.tvListView.setAdapter(hideCatActivity.liveAdapter);
			hideCatActivity.tvListView.setOnItemClickListener(new CategoryHideClickListener(hideCatActivity, hiddenCategoryStore, "live"));
			
			hideCatActivity.vodAdapter = HomeActivity.isAndroidTv(uiModeManager, hideCatActivity.displayMetrics.densityDpi)
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.vodCategories, "vod")
					: hideCatActivity.isTablet
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.vodCategories, "vod")
					: new CategoryListAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.vodCategories, "vod");
			hideCatActivity.moviesListView.setAdapter(hideCatActivity.vodAdapter);
			hideCatActivity.moviesListView.setOnItemClickListener(new CategoryHideClickListener(hideCatActivity, hiddenCategoryStore, "vod"));

			hideCatActivity.seriesAdapter = HomeActivity.isAndroidTv(uiModeManager, hideCatActivity.displayMetrics.densityDpi)
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.seriesCategories, "series")
					: hideCatActivity.isTablet
					? new CategoryListAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.seriesCategories, "series")
					: new CategoryListAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.seriesCategories, "series");
			hideCatActivity.seriesListView.setAdapter(hideCatActivity.seriesAdapter);
			hideCatActivity.seriesListView.setOnItemClickListener(new CategoryHideClickListener(hideCatActivity, hiddenCategoryStore, "series"));
	        
			// The sections that onCreate made invisible are shown only after all three lists have
			// adapters. An exception above leaves them invisible.
			hideCatActivity.tvCatLayout.setVisibility(View.VISIBLE);
			hideCatActivity.vodCatLayout.setVisibility(View.VISIBLE);
			hideCatActivity.seriesCatLayout.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Same flow as fetchVodCategories, but it asks for get_series_categories at seriesApiPath and
	 * passes the response to SeriesCategoriesResponseListener.
	 */
	public static void fetchSeriesCategories(HideCatActivity hideCatActivity) {
		try {
			hideCatActivity.findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideCatActivity.requestParams = new HashMap<>();
		hideCatActivity.requestParams.clear();
		hideCatActivity.requestParams.put("username", AppConfig.username);
		hideCatActivity.requestParams.put("password", AppConfig.password);
		hideCatActivity.requestParams.put("action", "get_series_categories");

		RequestQueue requestQueue = Volley.newRequestQueue(hideCatActivity);
		HideCategoriesRequest seriesCategoriesRequest = new HideCategoriesRequest(hideCatActivity, AppConfig.serverUrl + AppConfig.seriesApiPath, new SeriesCategoriesResponseListener(hideCatActivity), new IndicatorErrorListener(hideCatActivity));
		int socketTimeout = 10000;
		// Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier. So the
		// first attempt waits 10000 ms, and the single retry waits 20000 ms.
		seriesCategoriesRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
		seriesCategoriesRequest.setShouldCache(false);
		requestQueue.add(seriesCategoriesRequest);
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a resource boolean, so the value comes from whichever resource qualifier
        // matches the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
		// Starts empty and is handed to buildDisplayInfo. The log line and the TV check below both
		// read densityDpi from this same object.
		displayMetrics = new DisplayMetrics();
		Log.d("HideCatActivity", MapUtils.buildDisplayInfo(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate: ")
				.append(isTablet)
				.append(" ")
				.append(displayMetrics.densityDpi)
				.append(" ")
				.append(displayMetrics.density)
				.append(" ")
				.append(displayMetrics.widthPixels)
				.append(" ")
				.append(displayMetrics.heightPixels)
				.toString());
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // A TV is checked first, then a tablet, and the phone layout is the fallback.
        setContentView(HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi) ? R.layout.activity_hide_cat_tv
				: isTablet ? R.layout.activity_hide_cat
				: R.layout.activity_hide_cat_mobile);
        // Both branches keep the screen on and go fullscreen. Tablets also hide the action bar and
        // call HomeActivity.hideSystemUi.
        if(isTablet){
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(8);
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
			HomeActivity.hideSystemUi(this);
		}
		else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		try {
            // Assigned before the Glide call, so the catch below can still colour this view if the
            // load throws.
            topLayout =  findViewById(R.id.top_relative_layout);
            // onLoadStarted does nothing, and onLoadCleared and onLoadFailed fall back to the settings colour.
            Glide.with(HideCatActivity.this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(Drawable resource) {

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholderDrawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            topLayout.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }
        
		categoryRepository = new CategoryRepository(HideCatActivity.this);
		tvCatLayout = findViewById(R.id.man_tv_cat_layout);
		vodCatLayout = findViewById(R.id.man_vod_cat_layout);
		seriesCatLayout = findViewById(R.id.man_series_cat_layout);
		// Kept invisible until bindCategoryAdapters has attached all three lists.
		tvCatLayout.setVisibility(View.INVISIBLE);
		vodCatLayout.setVisibility(View.INVISIBLE);
		seriesCatLayout.setVisibility(View.INVISIBLE);
		tvCatCheckBox = findViewById(R.id.cat_tv_checkbox);
		vodCatCheckBox = findViewById(R.id.cat_vod_checkbox);
		seriesCatCheckBox = findViewById(R.id.cat_series_checkbox);
		// Checked means nothing in the section is hidden. Unchecking starts CategoryCleanupTask,
		// which hides every live category. Checking empties catptable and redraws the list. If no
		// adapter is bound yet, the box still flips, but the table is left as it was.
		tvCatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvCatCheckBox.isChecked()){
                    tvCatCheckBox.setChecked(false);
                    new CategoryCleanupTask().execute();
                }
                else {
                    tvCatCheckBox.setChecked(true);
                    if(tvListView != null && liveAdapter != null){
                        new PlaylistTableStore(HideCatActivity.this).clearTable("catptable");
                        liveAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
		vodCatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vodCatCheckBox.isChecked()){
					vodCatCheckBox.setChecked(false);
					new MovieCleanupTask().execute();
				}
				else {
					vodCatCheckBox.setChecked(true);
					if(moviesListView != null && vodAdapter != null){
						new PlaylistTableStore(HideCatActivity.this).clearTable("movieptable");
						vodAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		seriesCatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(seriesCatCheckBox.isChecked()){
					seriesCatCheckBox.setChecked(false);
					new SeriesCleanupTask().execute();
				}
				else {
					seriesCatCheckBox.setChecked(true);
					if(seriesListView != null && seriesAdapter != null){
						new PlaylistTableStore(HideCatActivity.this).clearTable("seriesptable");
						seriesAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		tvListView = (ListView) findViewById(R.id.tv_list_is);
		moviesListView = (ListView) findViewById(R.id.movies_list_is);
		seriesListView = (ListView) findViewById(R.id.tvseries_list_is);
		// D-pad focus moves right from live to movies to series, and left from series to movies to
		// live.
		tvListView.setNextFocusRightId(R.id.movies_list_is);
		moviesListView.setNextFocusRightId(R.id.tvseries_list_is);
		seriesListView.setNextFocusLeftId(R.id.movies_list_is);
		moviesListView.setNextFocusLeftId(R.id.tv_list_is);
		// Cleared before the repository or the network refills them, so names from an earlier load
		// are not listed twice.
		liveCategories.clear();
		vodCategories.clear();
		seriesCategories.clear();
		String msg = "onCreate: load player categories";
		Log.d("HideCatActivity", msg);
		try {
			// Repository entries for the current server, sorted by CategorySortComparator.ORDER.
			// The live list keeps this order.
			Vector<Category2> categories = categoryRepository.getCategories(AppConfig.serverUrl);
			Collections.sort(categories, CategorySortComparator.ORDER);
			// When no categories are stored, the live names come from the server, and
			// fetchVodCategories runs from that response. Otherwise the stored names are used, and
			// movies are fetched straight away.
			if(categories.isEmpty()){
				// The live request's getParams override copies requestParams when called, not when the
				// request is built. This map must therefore stay until then; the shown flow
				// replaces it only in fetchVodCategories, after the live response.
				requestParams = new HashMap<>();
				requestParams.clear();
				requestParams.put("username", AppConfig.username);
				requestParams.put("password", AppConfig.password);
				requestParams.put("action", "get_live_categories");
				fetchLiveCategories();
			}else {
				for (Category2 category:categories){
					// Entries named "Favourite" or "History" are skipped, so they never appear in
					// the live list.
					if(category.name.equals("Favourite") || category.name.equals("History"))continue;
					liveCategories.add(category.name);
				}
				fetchVodCategories();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		PlaylistTableStore hiddenCategoryStore = new PlaylistTableStore(this);
		Vector<String> hiddenCategories = hiddenCategoryStore.loadEntries("catptable");
		Vector<String> hiddenMovies = hiddenCategoryStore.loadEntries("movieptable");
		Vector<String> hiddenSeries = hiddenCategoryStore.loadEntries("seriesptable");
		// A box starts checked only when its table holds no hidden entries. If one entry is
		// stored, the box stays unchecked.
		if (hiddenCategories.isEmpty()) {
			tvCatCheckBox.setChecked(true);
		}
		if (hiddenMovies.isEmpty()) {
			vodCatCheckBox.setChecked(true);
		}
		if (hiddenSeries.isEmpty()) {
			seriesCatCheckBox.setChecked(true);
		}
		// Attaches SystemUiVisibilityListener, which reacts when the system bars reappear.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
				(new SystemUiVisibilityListener());

    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    
    @Override
    public final void onPause() {
        // On each pause, deletes the recentChannel row whose pk_id is 1, but only when the
        // database reports it is available and open. Failures are printed and ignored.
        super.onPause();
        try {
            ChannelDatabase channelDatabase = new ChannelDatabase(HideCatActivity.this);
            if (channelDatabase.isAvailable() && channelDatabase.getDatabase() != null) {
                channelDatabase.database.execSQL("DELETE FROM recentChannel WHERE pk_id=1");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * POSTs requestParams as form fields to playerApiPath. The response is expected to be a JSON
     * array of objects, each with a category_name string.
     */
    public final void fetchLiveCategories() {
        RequestQueue requestQueue = Volley.newRequestQueue(HideCatActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.playerApiPath, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                try {
                    // Cleared before parsing. If any element fails to parse, only the names read
                    // before it remain, and fetchVodCategories is not called.
                    liveCategories.clear();
                    JSONArray categoriesJsonArray = new JSONArray(response);
                    for (int i = 0; i < categoriesJsonArray.length(); i++) {
                            JSONObject jsonCategoryObject = categoriesJsonArray.getJSONObject(i);
                            liveCategories.add(jsonCategoryObject.getString("category_name"));
                    }
					fetchVodCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new VolleyErrorListener()) {
            @Override
            public final Map<String, String> getHeaders() {
                return MapUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
            }

            @Override
            public final Map<String, String> getParams() {
                if (requestParams == null) {
                    return null;
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    for (String key : requestParams.keySet()) {
                        params.put(key, requestParams.get(key));
                    }
                    return params;
                }
            }
        };
        int socketTimeout = 10000;
        // Same retry policy as fetchSeriesCategories: one retry, with the timeout doubled to 20000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

	/**
	 * Shows the player's connecting indicator, then queues the movie category request.
	 * VodCategoriesResponseListener handles the result, and IndicatorErrorListener handles a
	 * failure.
	 */
	public final void fetchVodCategories() {
		try {
			findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams = new HashMap<>();
		requestParams.clear();
		requestParams.put("username", AppConfig.username);
		requestParams.put("password", AppConfig.password);
		requestParams.put("action", "get_vod_categories");

		RequestQueue requestQueue = Volley.newRequestQueue(HideCatActivity.this);
		// Same URL as the live request. Only the action field, get_vod_categories, tells the two
		// requests apart.
		String movieBaseUrl = AppConfig.serverUrl + AppConfig.playerApiPath;
		HideCategoriesRequest vodCategoriesRequest;
		vodCategoriesRequest = new HideCategoriesRequest(HideCatActivity.this, movieBaseUrl, new VodCategoriesResponseListener(HideCatActivity.this), new IndicatorErrorListener(HideCatActivity.this));
		int socketTimeout = 10000;
		vodCategoriesRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
		vodCategoriesRequest.setShouldCache(false);
		requestQueue.add(vodCategoriesRequest);
	}

	/**
	 * If the layout has no view with this id, findViewById returns null, and the
	 * NullPointerException is caught and printed.
	 */
	public final void hideConnectingIndicator() {
		try {
			findViewById(R.id.connecting_indicator_player).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Toast.makeText(HideCatActivity.this, "Please Restart Application To Update Changes...",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills catptable with every live category off the UI thread, hiding them all, then refreshes
	 * the live list on the UI thread. Keys are
	 * the playlist plus the category name: playlist "P1" and "News" give "P1News", so the same
	 * name in another playlist is a different key.
	 */
	public final class CategoryCleanupTask extends AsyncTask<String,Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses connecting_indicator, not the connecting_indicator_player view that the fetch
			// methods use.
			findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				// If the live list has no adapter yet, nothing is written, and catptable is left
				// as it was.
				if (tvListView != null && liveAdapter != null) {
					PlaylistTableStore hiddenCategoryStore = new PlaylistTableStore(HideCatActivity.this);
					// Emptied first, so each category ends up stored once and names from an
					// earlier load do not linger.
					hiddenCategoryStore.clearTable("catptable");
					if (liveCategories != null && !liveCategories.isEmpty()) {
						for (String categoryName : liveCategories) {
							hiddenCategoryStore.addEntry(AppConfig.serverUrl + categoryName, "catptable");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				// Runs on the UI thread after the table is written, so the list can redraw each
				// row with its new hidden state.
				liveAdapter.notifyDataSetChanged();
				findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirrors CategoryCleanupTask, but stores every movie category name, prefixed with the server
	 * URL, in movieptable and redraws the movie list.
	 */
	public final class MovieCleanupTask extends AsyncTask<String,Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				if (moviesListView != null && vodAdapter != null) {
					PlaylistTableStore hiddenCategoryStore = new PlaylistTableStore(HideCatActivity.this);
					hiddenCategoryStore.clearTable("movieptable");
					if (vodCategories != null && !vodCategories.isEmpty()) {
						for (String categoryName : vodCategories) {
							hiddenCategoryStore.addEntry(AppConfig.serverUrl + categoryName, "movieptable");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				vodAdapter.notifyDataSetChanged();
				findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirrors CategoryCleanupTask, but stores every series category name, prefixed with the server
	 * URL, in seriesptable and redraws the series list.
	 */
	public final class SeriesCleanupTask extends AsyncTask<String,Void,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				if (seriesListView != null && seriesAdapter != null) {
					PlaylistTableStore hiddenCategoryStore = new PlaylistTableStore(HideCatActivity.this);
					hiddenCategoryStore.clearTable("seriesptable");
					if (seriesCategories != null && !seriesCategories.isEmpty()) {
						for (String categoryName : seriesCategories) {
							hiddenCategoryStore.addEntry(AppConfig.serverUrl + categoryName, "seriesptable");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				seriesAdapter.notifyDataSetChanged();
				findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
