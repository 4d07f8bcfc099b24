/*
 * Reads one VOD stream object into a Movie and appends it to the static items list. All eight
 * fields are kept as strings through optString, so missing keys become empty strings and numeric
 * values such as stream_id arrive as text.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** A VOD stream of an Xtream server (get_vod_streams element). */
public class Movie {
    public static final Vector<Movie> items = new Vector<>();

    public String streamId;
    public String num;
    public String name;
    public String streamIcon;
    public String rating;
    public String added;
    public String categoryId;
    public String containerExtension;

    public static Movie parse(JSONObject json) {
        Movie movie = new Movie();
        movie.streamId = json.optString("stream_id");
        movie.num = json.optString("num");
        movie.name = json.optString("name");
        movie.streamIcon = json.optString("stream_icon");
        movie.rating = json.optString("rating");
        movie.added = json.optString("added");
        movie.categoryId = json.optString("category_id");
        movie.containerExtension = json.optString("container_extension");
        // items grows on every call, so parsing the same list twice stores each movie twice.
        items.add(movie);
        return movie;
    }
}
