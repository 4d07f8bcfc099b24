/*
 * Response handler for a playlist without credentials (M3U): it parses the #EXTINF entries
 * (tvg-logo, group-title, the name after the comma that ends the attributes, then the URL line)
 * into AppCache's channel groups, which every M3U screen reads.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.Channel3;
import app.model.ChannelGroup;

/**
 * Parses an M3U playlist text into AppCache.channelGroups and Channel3.channelMap. An #EXTINF line
 * opens a pending channel with its title, logo and group, and the next URL line completes it and
 * files it under its group. Both shared stores are emptied first, so each response replaces the
 * previous playlist. The connecting indicator is hidden after parsing even when parsing throws.
 */
public final class M3uPlaylistListener implements Response.Listener<String> {
    public static final Pattern LOGO = Pattern.compile("tvg-logo=\"([^\"]*)\"");
    public static final Pattern GROUP = Pattern.compile("group-title=\"([^\"]*)\"");
    // The attributes end at the first comma outside their quoted values.
    public static final Pattern TITLE = Pattern.compile("^(?:[^\",]|\"[^\"]*\")*,(.*)$");
    public final HomeActivity activity;

    public M3uPlaylistListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppCache.channelGroups.clear();
            Channel3.channelMap.clear();
            // This map finds a group by its group-title. AppCache.channelGroups keeps the groups
            // in the order they first appear.
            Map<String, ChannelGroup> groups = new HashMap<>();
            Channel3 pending = null;
            String pendingGroup = "";
            // Lines are split on \n and trimmed, so a trailing \r from CRLF files is dropped as
            // well.
            for (String raw : response.split("\n")) {
                String line = raw.trim();
                if (line.startsWith("#EXTINF")) {
                    pending = new Channel3();
                    Matcher title = TITLE.matcher(line);
                    // For example, #EXTINF:-1 tvg-logo="a,b.png" group-title="News",BBC One yields
                    // "BBC One", because the comma inside the quoted logo is skipped. A line with
                    // no unquoted comma keeps the whole line as its title.
                    pending.title = title.matches() ? title.group(1).trim() : line;
                    Matcher logo = LOGO.matcher(line);
                    pending.logo = logo.find() ? logo.group(1) : "";
                    Matcher group = GROUP.matcher(line);
                    // Entries without group-title are collected in a group whose name is the empty
                    // string.
                    pendingGroup = group.find() ? group.group(1) : "";
                } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                    pending.url = line;
                    ChannelGroup channelGroup = groups.get(pendingGroup);
                    if (channelGroup == null) {
                        channelGroup = new ChannelGroup();
                        channelGroup.name = pendingGroup;
                        groups.put(pendingGroup, channelGroup);
                        AppCache.channelGroups.add(channelGroup);
                    }
                    channelGroup.channels.add(pending);
                    // Channels with equal titles replace each other in channelMap, but each one
                    // stays in its group's list.
                    Channel3.channelMap.put(pending.title, pending);
                    // Clearing pending means any further URL line before the next #EXTINF is
                    // ignored.
                    pending = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.hideConnectingIndicator();
    }
}
