/*
 * Reads a get_short_epg reply ({"epg_listings": [...]}) into EpgEntry rows whose start and end are
 * shown in the device's time zone with the given pattern; titles and descriptions arrive Base64
 * encoded and are decoded here. Shared by the live screens' EPG listeners.
 */
package app.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Vector;

import app.model.EpgEntry;

public final class EpgListingParser {
    public static Vector<EpgEntry> parse(String response, String timePattern) throws Exception {
        Vector<EpgEntry> entries = new Vector<>();
        JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
        SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
        for (int i = 0; i < listings.length(); i++) {
            EpgEntry entry = EpgEntry.parse(listings.getJSONObject(i), timeFormat);
            entry.title = decode(entry.title);
            entry.description = decode(entry.description);
            entries.add(entry);
        }
        return entries;
    }

    public static String decode(String text) {
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }
}
