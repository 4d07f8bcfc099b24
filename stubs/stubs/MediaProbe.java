// Stand-in helper shared by the video engine stand-ins (ExoPlayer 2, LibVLC, IjkPlayer): instead of decoding,
// it opens the media URL once on a background thread (java.net, GET, short timeouts) and reports on the main
// Looper whether it could be opened, plus the renditions of an HLS master playlist (#EXT-X-MEDIA audio and
// subtitle entries, and the first #EXT-X-STREAM-INF RESOLUTION), and the length of a VOD playlist (the #EXTINF sum
// of a playlist that ends with #EXT-X-ENDLIST, or of a master's first variant), for the players' getDuration.
// No decoding and no picture.
package stubs;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaProbe {
    public static final int TIMEOUT_MS = 3000;
    private static final int MAX_BODY = 64 * 1024;
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    /** Called on the main Looper, unless the probe was cancelled first. */
    public interface Callback {
        void onResult(MediaProbe probe);
    }

    /** One #EXT-X-MEDIA entry. */
    public static final class Rendition {
        public final String type, groupId, name, language;

        Rendition(String type, String groupId, String name, String language) {
            this.type = type;
            this.groupId = groupId;
            this.name = name;
            this.language = language;
        }
    }

    public final String url;
    /** Null when the URL was opened; otherwise why it could not be. */
    public volatile Exception error;
    public final List<Rendition> audio = new ArrayList<>();
    public final List<Rendition> subtitles = new ArrayList<>();
    public int width, height;
    /** The VOD length in ms; -1 when unknown (live, not HLS). */
    public long durationMs = -1;
    private volatile boolean cancelled;

    private MediaProbe(String url) {
        this.url = url;
    }

    /** Starts opening url (headers may be null); callback runs on the main Looper. */
    public static MediaProbe open(final String url, final Map<String, String> headers, final Callback callback) {
        final MediaProbe probe = new MediaProbe(url);
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                probe.load(headers);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!probe.cancelled) {
                            callback.onResult(probe);
                        }
                    }
                });
            }
        }, "MediaProbe");
        thread.setDaemon(true);
        thread.start();
        return probe;
    }

    /** Drops the pending result (stop, release, a new URL). */
    public void cancel() {
        cancelled = true;
    }

    public boolean ok() {
        return error == null;
    }

    private void load(Map<String, String> headers) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setRequestMethod("GET");
                int status = http.getResponseCode();
                if (status >= 400) {
                    http.disconnect();
                    throw new java.io.IOException("HTTP " + status + " for " + url);
                }
            }
            byte[] buffer = new byte[MAX_BODY];
            int length = 0;
            try (InputStream in = connection.getInputStream()) {
                int read;
                while (length < MAX_BODY && (read = in.read(buffer, length, MAX_BODY - length)) != -1) {
                    length += read;
                }
            }
            String body = new String(buffer, 0, length, StandardCharsets.UTF_8);
            parse(body);
            durationMs = vodLength(body);
            Matcher variant = VARIANT.matcher(body);
            if (durationMs < 0 && variant.find()) {
                try (java.util.Scanner in = new java.util.Scanner(new URL(new URL(url), variant.group(1).trim()).openStream(), "UTF-8")) {
                    durationMs = vodLength(in.useDelimiter("\\A").hasNext() ? in.next() : "");
                } catch (Exception unknown) {
                    durationMs = -1;
                }
            }
        } catch (Exception e) {
            error = e;
        }
    }

    private static final Pattern VARIANT = Pattern.compile("#EXT-X-STREAM-INF:[^\\n]*\\n([^#\\s][^\\n]*)");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([0-9.]+)");

    private static long vodLength(String body) {
        if (!body.contains("#EXT-X-ENDLIST")) {
            return -1;
        }
        double seconds = 0;
        for (Matcher m = EXTINF.matcher(body); m.find(); ) {
            seconds += Double.parseDouble(m.group(1));
        }
        return (long) (seconds * 1000);
    }

    private void parse(String body) {
        Matcher resolution = RESOLUTION.matcher(body);
        if (resolution.find()) {
            width = Integer.parseInt(resolution.group(1));
            height = Integer.parseInt(resolution.group(2));
        }
        for (String line : body.split("\r?\n")) {
            if (!line.startsWith("#EXT-X-MEDIA:")) {
                continue;
            }
            String type = null, groupId = null, name = null, language = null;
            Matcher attr = ATTR.matcher(line.substring("#EXT-X-MEDIA:".length()));
            while (attr.find()) {
                String value = attr.group(2).replace("\"", "");
                switch (attr.group(1)) {
                    case "TYPE": type = value; break;
                    case "GROUP-ID": groupId = value; break;
                    case "NAME": name = value; break;
                    case "LANGUAGE": language = value; break;
                    default: break;
                }
            }
            if ("AUDIO".equals(type)) {
                audio.add(new Rendition(type, groupId, name, language));
            } else if ("SUBTITLES".equals(type)) {
                subtitles.add(new Rendition(type, groupId, name, language));
            }
        }
    }
}
