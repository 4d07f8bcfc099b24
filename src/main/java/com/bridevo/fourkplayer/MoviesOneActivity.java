/*
 * The movies screen on TV and tablet: the VOD categories (an "All" row first; a category whose name
 * says adult is locked behind the parental PIN, PinConfirmClickListener), the movies of the chosen
 * category in a grid sorted by the stb_sort_Pref preference, an info pane that
 * MovieInfoResponseListener fills from get_vod_info for the focused movie, and a click that loads
 * that movie's info and then opens the detail screen with the extras it reads.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import app.adapter.TvCategoryAdapter;
import app.model.Movie;
import app.model.VodItem;
import app.network.AppCache;
import app.network.AppConfig;
import app.network.Category;
import app.network.LocaleContextWrapper;
import app.network.MovieInfoResponseListener;
import app.network.VolleyErrorLogger;
import app.store.WatchProgressStore;
import app.util.ProgressCalculator;

/**
 * Lists the VOD categories from AppCache.movies after an "All" entry, filters the in-memory
 * Movie.items by the chosen category into a grid, and sends a get_vod_info request whenever a grid
 * item gets focus or is clicked. The shared info fields hold the details of the most recent
 * request, and openPosition marks a pending click so the request's success or error handler opens
 * the detail screen only for the item still at that position. A category whose name contains
 * "adult" (any case) must pass a PIN dialog before it loads. Subclasses pick the detail screen by
 * overriding detailClass.
 */
public class MoviesOneActivity extends AppCompatActivity {
    /** Info pane values, written by MovieInfoResponseListener for movieName. */
    public String movieImage, genre, plot, cast, rating, director, releaseDate, duration, age, movieName;
    public WatchProgressStore watchProgressStore;
    public ProgressCalculator progressHelper = new ProgressCalculator();
    public SeekBar progressBar;
    public View progressContainer;
    public ImageView posterView;
    public RatingBar ratingBar;
    public TextView titleView, ageView, genreView, releaseDateView, durationView, directorView, castView, plotView;

    /**
     * Index i here is row i of the category list; index 0 is always the "All" entry added in
     * onCreate.
     */
    public Vector<Category> categories = new Vector<>();
    public GridView gridView;
    public MoviesAdapter adapter;
    public RequestQueue requestQueue;
    /** The clicked movie's position: it opens once its info has come (or failed), -1 when none. */
    public int openPosition = -1;

    /** The detail screen a movie opens. */
    public Class<?> detailClass() {
        return MoviesOneSingleActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_one);
        // One queue per activity carries every info request this screen sends.
        requestQueue = Volley.newRequestQueue(this);
        watchProgressStore = new WatchProgressStore(this);
        progressBar = findViewById(R.id.movie_progressBar);
        progressContainer = findViewById(R.id.movie_progress_layout);
        posterView = findViewById(R.id.poster);
        ratingBar = findViewById(R.id.rating_bar);
        titleView = findViewById(R.id.movie_name_is);
        ageView = findViewById(R.id.age);
        genreView = findViewById(R.id.genre);
        releaseDateView = findViewById(R.id.year);
        durationView = findViewById(R.id.length);
        directorView = findViewById(R.id.director);
        castView = findViewById(R.id.actors);
        plotView = findViewById(R.id.description);
        gridView = findViewById(R.id.movies_grid);
        adapter = new MoviesAdapter(this);
        gridView.setAdapter(adapter);

        Category all = new Category();
        // The "*" id is the sentinel that loadCategory reads as "every listed, unlocked category".
        all.categoryId = "*";
        all.name = "All";
        categories.add(all);
        for (VodItem vodCategory : AppCache.movies) {
            Category category = new Category();
            category.categoryId = vodCategory.id;
            category.name = vodCategory.name;
            // The test lowercases the name first, so "Adult", "ADULTS" and "Kids adult" are all
            // locked; lockState carries the same flag as 1 or 0.
            category.isLocked = vodCategory.name.toLowerCase().contains("adult");
            category.lockState = category.isLocked ? 1 : 0;
            categories.add(category);
        }
        ListView categoryList = findViewById(R.id.cat_list);
        // Rows follow the order of categories, so a clicked position indexes the same Category at
        // the next step.
        categoryList.setAdapter(new TvCategoryAdapter(this, categories, 1));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCategory(categories.get(position));
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Focus alone fetches the info pane; it opens nothing unless a click on this same
                // item is still pending.
                loadMovieInfo((Movie) adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is recorded before the request, so whichever of its handlers runs
                // first can open this movie.
                openPosition = position;
                loadMovieInfo((Movie) adapter.getItem(position));
            }
        });
        // The grid starts on "All" without asking for a PIN.
        openCategory(all);
    }

    /** A locked category asks for the parental PIN first; PinConfirmClickListener then loads it. */
    public void openCategory(Category category) {
        // A locked category leaves the grid and adapter.category untouched; the dialog decides
        // what happens next.
        if (category.isLocked) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.lock_dialog);
            dialog.findViewById(R.id.lock_ok_button).setOnClickListener(new PinConfirmClickListener(this, (EditText) dialog.findViewById(R.id.lock_et), category, dialog));
            dialog.findViewById(R.id.lock_cancel_button).setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
            return;
        }
        // The adapter's category is set first, loadCategory fills its items in place, then the
        // grid redraws from them.
        adapter.category = category;
        loadCategory(category, 0, 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills category.items with its movies ("*" = those of the categories shown and not locked) in
     * the stb_sort_Pref order. The page arguments of the paged portals are not used: the whole list
     * is in memory.
     */
    public void loadCategory(Category category, int page, int pages) {
        // Items are cleared first, so opening the same category again does not duplicate its
        // movies.
        category.items.clear();
        for (Movie item : Movie.items) {
            boolean shown = false;
            // A movie counts as shown when its categoryId matches any unlocked category in the
            // list. Example: a movie in category "12" named "Adult" is left out of "All" and
            // appears only after that category's PIN is accepted; a movie whose id matches no
            // listed category never appears under "All".
            for (Category c : categories) {
                shown |= !c.isLocked && c.categoryId.equals(item.categoryId);
            }
            // "*" keeps the shown movies; any other id keeps only movies with exactly that
            // categoryId.
            if (category.categoryId.equals("*") ? shown : category.categoryId.equals(item.categoryId)) {
                category.items.add(item);
            }
        }
        // With nothing stored the order is "stb_sort_latest", which sortItems reverses.
        sortItems(category.items, getSharedPreferences("stb_sort_Pref", MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_latest"));
        // One page and a total equal to the item count mark the whole category as loaded.
        category.loadedPages = 1;
        category.total = category.items.size();
    }

    /**
     * "latest" is the server's order reversed (the server lists the oldest first), "rating" is the
     * highest rating first, anything else the server's order.
     */
    public static void sortItems(Vector items, String order) {
        // Only the suffix is checked, so "stb_sort_latest" and "stb_series_sort_latest" both
        // reverse, and the series screen shares this method.
        if (order.endsWith("latest")) {
            Collections.reverse(items);
        } else if (order.endsWith("rating")) {
            Collections.sort(items, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    // Comparing b before a gives descending order: ratings "7.5", "8", "6" come
                    // out as 8, 7.5, 6. Collections.sort is stable, so equal ratings keep their
                    // previous order.
                    return Float.compare(ratingOf(b), ratingOf(a));
                }
            });
        }
    }

    public static float ratingOf(Object item) {
        try {
            // Anything that is not a Movie is read as a SeriesItem; a null, empty or non-numeric
            // rating, or a failed cast, gives 0, so such items sink to the end of the rating
            // order.
            return Float.parseFloat(item instanceof Movie ? ((Movie) item).rating : ((app.model.SeriesItem) item).rating);
        } catch (Exception e) {
            return 0;
        }
    }

    public void loadMovieInfo(final Movie item) {
        // The name is recorded before the request, and the detail fields are blanked so values
        // from an earlier movie never stay in the pane; a failed request leaves them empty.
        movieName = item.name;
        movieImage = genre = plot = cast = rating = director = releaseDate = duration = age = "";
        final MovieInfoResponseListener info = new MovieInfoResponseListener(this);
        final VolleyErrorLogger logger = new VolleyErrorLogger();
        // Volley sends the getParams map as the form body of this POST, carrying the credentials,
        // the action and the movie's stream id.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.serverUrl + AppConfig.apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                info.onResponse(response);
                // Success and error both try to open, so a click still opens the detail screen
                // when the info request fails.
                openClicked(item);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.onErrorResponse(error);
                openClicked(item);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", AppConfig.username);
                params.put("password", AppConfig.password);
                params.put("action", "get_vod_info");
                params.put("vod_id", item.streamId);
                return params;
            }
        };
        // Caching is off, so each focus or click fetches the info again.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public void openClicked(Movie item) {
        // Opening needs a pending click, a position still inside the grid and the very same Movie
        // object at that position. Example: click position 3, then switch category before the
        // reply; position 3 now holds another movie, so nothing opens and openPosition keeps its
        // value.
        if (openPosition >= 0 && openPosition < adapter.getCount() && adapter.getItem(openPosition) == item) {
            int position = openPosition;
            // Clearing before opening keeps a second reply for the same item, such as the one from
            // its focus request, from opening it twice.
            openPosition = -1;
            openMovie(item, position);
        }
    }

    /** The info pane's values go with the movie only when they are this movie's. */
    public void openMovie(Movie item, int position) {
        // The check compares the name of the last requested movie. Example: click A, then move
        // focus to B before A's reply; movieName is B, so A opens with its genre, plot, cast,
        // director, date and duration extras set to null.
        boolean info = item.name.equals(movieName);
        Intent intent = new Intent(this, detailClass());
        // The stream icon serves as both the poster and the background image.
        intent.putExtra("movieImage", item.streamIcon);
        intent.putExtra("coverback", item.streamIcon);
        intent.putExtra("movieRating", item.rating);
        intent.putExtra("movieGenre", info ? genre : null);
        intent.putExtra("moviePlot", info ? plot : null);
        intent.putExtra("movieCast", info ? cast : null);
        intent.putExtra("movieDirector", info ? director : null);
        intent.putExtra("releaseDate", info ? releaseDate : null);
        intent.putExtra("duration", info ? duration : null);
        intent.putExtra("streamId", item.streamId);
        intent.putExtra("name", item.name);
        intent.putExtra("streamExt", item.containerExtension);
        intent.putExtra("isFav", false);
        intent.putExtra("mIndex", position);
        // The index is into categories, so "All" gives 0 and the first server category gives 1.
        intent.putExtra("catIndex", categories.indexOf(adapter.category));
        startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    /** The movie grid: the items of category, each a poster, its name and its rating. */
    public class MoviesAdapter extends BaseAdapter {
        public Category category;
        public final MoviesOneActivity activity;

        public MoviesAdapter(MoviesOneActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Before the first openCategory sets a category the grid has no rows.
            return category == null ? 0 : category.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Called only when getCount is above zero, which means category is set.
            return category.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused as it is; only a missing one is inflated.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.vod_grid_item, parent, false);
            }
            Movie item = (Movie) getItem(position);
            ((TextView) view.findViewById(R.id.label)).setText(item.name);
            ((TextView) view.findViewById(R.id.rating)).setText(item.rating);
            // The placeholder shows until Glide has loaded the icon.
            Glide.with(activity).load(item.streamIcon).placeholder(R.drawable.placeholderblue1).into((ImageView) view.findViewById(R.id.movie_logo));
            return view;
        }
    }
}
