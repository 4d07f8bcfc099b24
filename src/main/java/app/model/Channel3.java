package app.model;

import java.util.HashMap;
import java.util.Map;

/** One entry of an M3U playlist (#EXTINF line and its URL); channelMap maps the title to it. */
public class Channel3 {
    public static final Map<String, Channel3> channelMap = new HashMap<>();

    public String title = "";
    public String url = "";
    public String logo = "";
}
