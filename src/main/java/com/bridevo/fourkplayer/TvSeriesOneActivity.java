/*
 * The series screen on TV and tablet: the series categories, the series of the chosen category in
 * a TvSeriesAdapter grid sorted by the stb_series_sort_Pref preference (changed in the four-box
 * sort dialog, wired to the SeriesSort listeners, which call reloadSeries), and a click that opens
 * the detail screen with the extras it reads.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import app.adapter.CategoryTextAdapter;
import app.adapter.TvSeriesAdapter;
import app.model.SeriesCategory;
import app.model.SeriesItem;
import app.network.AppCache;
import app.network.LocaleContextWrapper;
import app.network.SeriesSortDefaultListener;
import app.network.SeriesSortLatestListener;
import app.network.SeriesSortRatingListener;

/**
 * Lists the series categories from AppCache.seriesList, fills the shared series vector with the
 * SeriesItem.items of the current category, and opens the detail screen from detailClass when a
 * grid item is clicked. categoryId is the state that ties these together: a category click sets it
 * and reloadSeries refills the grid from it. reloadSeries is static and takes the activity, so the
 * sort listeners can call it. The first category is selected at start when there is one.
 */
public class TvSeriesOneActivity extends AppCompatActivity {
    /**
     * The adapter is built on this very vector, so reloadSeries refills it in place rather than
     * replacing it.
     */
    public Vector<SeriesItem> series = new Vector<>();
    public TvSeriesAdapter adapter;
    /**
     * It stays null when there are no categories; then no item matches and the grid is empty.
     */
    public String categoryId;

    /** The detail screen a series opens. */
    public Class<?> detailClass() {
        return TvSeriesM3uDetailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_series_one);
        Vector<String> names = new Vector<>();
        for (SeriesCategory category : AppCache.seriesList) {
            names.add(category.name);
        }
        ListView categoryList = findViewById(R.id.cat_list);
        categoryList.setAdapter(new CategoryTextAdapter(this, names, 0));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names were added in seriesList order, so a clicked position indexes the same
                // category.
                categoryId = AppCache.seriesList.get(position).id;
                reloadSeries(TvSeriesOneActivity.this);
            }
        });
        GridView grid = findViewById(R.id.series_grid);
        adapter = new TvSeriesAdapter(this, R.layout.vod_grid_item, series);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes series, the same vector the adapter displays.
                SeriesItem item = series.get(position);
                Intent intent = new Intent(TvSeriesOneActivity.this, detailClass());
                intent.putExtra("seriesName", item.name);
                intent.putExtra("seriesImage", item.coverUrl);
                intent.putExtra("releaseDate", item.releaseDate);
                intent.putExtra("seriesRating", item.rating);
                intent.putExtra("series_stream_id", item.seriesId);
                startActivity(intent);
            }
        });
        findViewById(R.id.sort_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        // Example: with categories "10" and "20" cached, the grid starts on "10"; with none, it
        // starts empty.
        if (!AppCache.seriesList.isEmpty()) {
            categoryId = AppCache.seriesList.get(0).id;
        }
        // The adapter was created above, so reloadSeries can notify it here.
        reloadSeries(this);
    }

    public void showSortDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.series_sort_dialog);
        CheckBox first = dialog.findViewById(R.id.sort_default);
        CheckBox second = dialog.findViewById(R.id.sort_latest);
        CheckBox third = dialog.findViewById(R.id.sort_rating);
        CheckBox fourth = dialog.findViewById(R.id.sort_name);
        // Each of the three listeners gets all four boxes, in the same order.
        first.setOnClickListener(new SeriesSortDefaultListener(this, first, second, third, fourth));
        second.setOnClickListener(new SeriesSortLatestListener(this, first, second, third, fourth));
        third.setOnClickListener(new SeriesSortRatingListener(this, first, second, third, fourth));
        fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the choice before returning, so the reloadSeries that follows
                // reads "name"; the dialog stays open.
                getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit().putString("stb_series_sort_Pref_name", "stb_series_sort_name").commit();
                reloadSeries(TvSeriesOneActivity.this);
            }
        });
        dialog.show();
    }

    /** Refills the grid with the series of the current category in the stb_series_sort_Pref order. */
    public static void reloadSeries(TvSeriesOneActivity activity) {
        activity.series.clear();
        for (SeriesItem item : SeriesItem.items) {
            // Items with no categoryId never match and are left out.
            if (item.categoryId != null && item.categoryId.equals(activity.categoryId)) {
                activity.series.add(item);
            }
        }
        // With nothing stored the order is "stb_series_sort_latest".
        String order = activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).getString("stb_series_sort_Pref_name", "stb_series_sort_latest");
        // A value ending in "name" sorts by name ignoring case, so "Alpha" comes before "beta".
        // Any other value goes to MoviesOneActivity.sortItems: "latest" reverses, "rating" sorts
        // highest first, anything else keeps the SeriesItem.items order.
        if (order.endsWith("name")) {
            Collections.sort(activity.series, new Comparator<SeriesItem>() {
                @Override
                public int compare(SeriesItem a, SeriesItem b) {
                    return a.name.compareToIgnoreCase(b.name);
                }
            });
        } else {
            MoviesOneActivity.sortItems(activity.series, order);
        }
        activity.adapter.notifyDataSetChanged();
    }

    /** Coming back from a series, the grid shows its last watched episode and progress anew. */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
