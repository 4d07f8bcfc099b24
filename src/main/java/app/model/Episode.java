/*
 * Turns one episode object into an Episode. id, number, title and extension come from the top
 * level, and the rest come from the nested info object. Every value is read with optString, so a
 * missing key yields an empty string; parse does not add the episode to entries.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** An episode of get_series_info ("episodes": {"<season>": [episode, ...]}). */
public class Episode {
    public static final Vector<Episode> entries = new Vector<>();

    public String id;
    public String episodeNum;
    public String title;
    public String containerExtension;
    public String airDate;
    public String duration;
    public String plot;
    public String posterUrl;
    public String rating;

    public static Episode parse(JSONObject json) {
        Episode episode = new Episode();
        episode.id = json.optString("id");
        episode.episodeNum = json.optString("episode_num");
        episode.title = json.optString("title");
        episode.containerExtension = json.optString("container_extension");
        // A missing or non-object info is replaced by an empty object, so the five reads below
        // give empty strings instead of failing.
        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            info = new JSONObject();
        }
        episode.airDate = info.optString("releasedate");
        episode.duration = info.optString("duration");
        episode.plot = info.optString("plot");
        episode.posterUrl = info.optString("movie_image");
        episode.rating = info.optString("rating");
        return episode;
    }
}
