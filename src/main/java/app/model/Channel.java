package app.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * A live stream of an Xtream server (get_live_streams element), with the EPG state of its row.
 * channelsByName maps the channel name to the channel; items holds every parsed channel.
 */
public class Channel {
    public static final Map<String, Channel> channelsByName = new HashMap<>();
    public static final Vector<Channel> items = new Vector<>();

    public String name = "";
    public String number = "";
    public String streamId = "";
    public String logoUrl = "";
    public String categoryId = "";
    public String epgTitle;
    public String timeShift = "0";
    public int progress;

    /** Reads the player_api keys of one live stream; number is the 1-based position. */
    public Channel read(JSONObject json, int index) {
        streamId = json.optString("stream_id");
        name = json.optString("name");
        number = String.valueOf(index);
        logoUrl = json.optString("stream_icon");
        categoryId = json.optString("category_id");
        timeShift = json.optString("tv_archive", "0");
        return this;
    }

    /** Parses one live stream and registers it in items and channelsByName. */
    public static Channel parse(JSONObject json, int index) {
        Channel channel = new Channel().read(json, index);
        items.add(channel);
        channelsByName.put(channel.name, channel);
        return channel;
    }
}
