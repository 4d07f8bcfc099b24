package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One programme of a guide (get_short_epg epg_listings element). startTime and endTime are in the
 * screen's time pattern (e.g. "HH:mm"), as the players compare them with the formatted clock.
 */
public class EpgEntry {
    public String title;
    public String description;
    public String startTime;
    public String endTime;

    public EpgEntry(String title, String description, String startTime, String endTime) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** title and description as sent; times from start_timestamp / stop_timestamp (seconds). */
    public static EpgEntry parse(JSONObject json, SimpleDateFormat timeFormat) {
        return new EpgEntry(json.optString("title"), json.optString("description"),
                timeFormat.format(new Date(json.optLong("start_timestamp") * 1000L)),
                timeFormat.format(new Date(json.optLong("stop_timestamp") * 1000L)));
    }
}
