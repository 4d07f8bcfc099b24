/*
 * Copies one series object into a SeriesItem with twelve string fields and appends it to the
 * static items list. Every field uses optString, so an absent key yields an empty string and any
 * numeric value arrives as text.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** A series of an Xtream server (get_series element). */
public class SeriesItem {
    public static final Vector<SeriesItem> items = new Vector<>();

    public String seriesId;
    public String name;
    public String coverUrl;
    public String rating;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public String episodeRunTime;
    public String youtubeTrailer;
    public String categoryId;

    public static SeriesItem parse(JSONObject json) {
        SeriesItem item = new SeriesItem();
        item.seriesId = json.optString("series_id");
        item.name = json.optString("name");
        item.coverUrl = json.optString("cover");
        item.rating = json.optString("rating");
        item.plot = json.optString("plot");
        item.cast = json.optString("cast");
        item.director = json.optString("director");
        item.genre = json.optString("genre");
        // This key is read in camel case, unlike the snake_case keys around it, so a response that
        // spells it release_date leaves releaseDate empty.
        item.releaseDate = json.optString("releaseDate");
        item.episodeRunTime = json.optString("episode_run_time");
        item.youtubeTrailer = json.optString("youtube_trailer");
        item.categoryId = json.optString("category_id");
        items.add(item);
        return item;
    }
}
