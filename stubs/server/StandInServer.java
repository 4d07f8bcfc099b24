/*
 * Stand-in for the servers the app talks to and that cannot be had here: the licensing portal (/portal,
 * /status, /serverinfo; its device check is a licence check, and this portal refuses every device), the IPTV provider's Xtream-style API (/player_api.php), its M3U playlists (/m3u/...),
 * its stream URLs (/live|movie|series/user/pass/id.ext and /user/pass/id: HLS from /hls/..., 404 for an id it
 * has no stream for), the portal's location lookup for the weather (/location: "location" of portal.json), the
 * app update's files (/update/...), the weather service (/data/2.5/weather, its icons /img/w/<icon>.png) and the Firebase Realtime Database REST form
 * (/<node>.json). A local HTTP server (JDK com.sun.net.httpserver) answering from the files under
 * stubs/server/data (or the directory named by System property "fourkplayer.server.data") by the request's
 * parameters; "{{BASE}}" in those files becomes this server's base URL at answer time.
 * Start: java -cp <classes> server.StandInServer [port (0 = free)] [more ports, e.g. 80 for the weather host]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every listened port shares one handler and one thread pool, and the answer is chosen by path
 * alone, so the host and the HTTP method make no difference, and the base URL always names the
 * first port. Data files are read again on each request, so edits to them show without a restart.
 * Where the real services would send their own error form, an exception while answering here
 * becomes a 400 whose body is the exception's text.
 */
public final class StandInServer {
    private static final String JSON = "application/json; charset=utf-8";
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data = Paths.get(System.getProperty("fourkplayer.server.data", "stubs/server/data"));
    private String base;

    public static StandInServer start(int port, int... alsoPorts) throws IOException {
        StandInServer s = new StandInServer();
        s.listen(port);
        s.base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.servers.get(0).getAddress().getPort();
        for (int p : alsoPorts) s.listen(p);
        return s;
    }

    private void listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        servers.add(server);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int[] more = new int[Math.max(0, args.length - 1)];
        for (int i = 1; i < args.length; i++) more[i - 1] = Integer.parseInt(args[i]);
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, more);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (!body.trim().startsWith("{")) q.putAll(params(body.trim())); // form POST
        Object[] r; // {status, content type, body}
        try {
            if (path.equals("/portal")) r = portal();
            else if (path.equals("/status") || path.equals("/serverinfo")) r = new Object[]{200, "text/plain", json("portal.json").get(path.substring(1))};
            else if (path.equals("/player_api.php")) r = xtream(q);
            else if (path.startsWith("/hls/") || path.startsWith("/m3u/") || path.startsWith("/update/") || path.startsWith("/img/")) r = file(path.substring(1));
            else if (path.equals("/location")) r = new Object[]{200, JSON, Json.write(json("portal.json").get("location"))};
            else if (path.equals("/data/2.5/weather")) r = weather(q);
            else if (path.endsWith(".json")) r = firebase(path);
            else r = stream(path);
        } catch (Exception e) {
            r = new Object[]{400, "text/plain", String.valueOf(e)};
        }
        byte[] out = r[2] instanceof byte[] ? (byte[]) r[2] : String.valueOf(r[2]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (String) r[1]);
        ex.sendResponseHeaders((Integer) r[0], out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private String text(String name) throws IOException {
        if (name.contains("..")) throw new IOException("bad path");
        return Files.readString(data.resolve(name), StandardCharsets.UTF_8).replace("{{BASE}}", base);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> json(String name) throws IOException {
        return (Map<String, Object>) Json.parse(text(name));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    private static List<Map<String, Object>> filter(Object items, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(items)) {
            if (value == null || value.isEmpty() || value.equals(String.valueOf(m.get(key)))) out.add(m);
        }
        return out;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private Object[] file(String name) throws IOException {
        if (!Files.isRegularFile(data.resolve(name))) return new Object[]{404, "text/plain", "not found"};
        if (name.endsWith(".png")) return new Object[]{200, "image/png", Files.readAllBytes(data.resolve(name))};
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".m3u") ? "audio/x-mpegurl"
                : name.endsWith(".vtt") ? "text/vtt" : "text/plain";
        return new Object[]{200, type, text(name)};
    }

    // POST {"data": base64(JSON with mac_address, app_type, version)} -> {"data": base64({mac_registered, playlists})}
    // The licence check: every device is refused; the device's playlists are listed all the same.
    private Object[] portal() throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("mac_registered", "false");
        reply.put("playlists", json("portal.json").get("playlists"));
        return new Object[]{200, JSON, Json.write(Collections.singletonMap("data", b64(Json.write(reply))))};
    }

    private Map<String, Object> account(Map<String, Object> x, String user, String pass) {
        for (Map<String, Object> a : list(x.get("accounts"))) {
            if (a.get("username").equals(user) && a.get("password").equals(pass)) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object[] xtream(Map<String, String> q) throws IOException {
        Map<String, Object> x = json("xtream.json");
        Map<String, Object> account = account(x, q.get("username"), q.get("password"));
        if (account == null) return new Object[]{401, JSON, "{\"user_info\":{\"auth\":0}}"};
        Map<String, Object> serverInfo = new LinkedHashMap<>((Map<String, Object>) x.get("server_info"));
        ZoneId zone = ZoneId.of((String) serverInfo.get("timezone"));
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone);
        long now = Instant.now().getEpochSecond();
        Object reply;
        switch (q.getOrDefault("action", "")) {
            case "":
                Map<String, Object> user = new LinkedHashMap<>(account);
                user.put("auth", 1);
                serverInfo.put("url", base.replaceAll("^.*://|:\\d+$", ""));
                serverInfo.put("port", base.replaceAll("^.*:", ""));
                serverInfo.put("timestamp_now", now);
                serverInfo.put("time_now", fmt.format(Instant.ofEpochSecond(now)));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("user_info", user);
                info.put("server_info", serverInfo);
                reply = info;
                break;
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                reply = x.get(q.get("action").substring(4));
                break;
            case "get_live_streams":
            case "get_vod_streams":
            case "get_series":
                reply = filter(x.get(q.get("action").substring(4)), "category_id", q.get("category_id"));
                break;
            case "get_vod_info":
                Object vodInfo = ((Map<String, Object>) x.get("vod_info")).get(q.get("vod_id"));
                List<Map<String, Object>> movie = filter(x.get("vod_streams"), "stream_id", q.get("vod_id"));
                Map<String, Object> vod = new LinkedHashMap<>();
                vod.put("info", vodInfo == null ? new ArrayList<>() : vodInfo);
                vod.put("movie_data", movie.isEmpty() || vodInfo == null ? new ArrayList<>() : movie.get(0));
                reply = vod;
                break;
            case "get_series_info":
                reply = ((Map<String, Object>) x.get("series_info")).get(q.get("series_id"));
                if (reply == null) reply = Json.parse("{\"seasons\":[],\"info\":[],\"episodes\":[]}");
                break;
            case "get_short_epg":
                // programmes of the data file start at the current hour plus offset_min; ended ones are left out
                String id = q.get("stream_id");
                List<Map<String, Object>> channel = filter(x.get("live_streams"), "stream_id", id);
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 4;
                List<Map<String, Object>> listings = new ArrayList<>();
                long hour = now / 3600 * 3600;
                for (Map<String, Object> p : list(((Map<String, Object>) x.get("epg")).get(id))) {
                    long start = hour + 60 * (Long) p.get("offset_min");
                    long stop = start + 60 * (Long) p.get("duration_min");
                    if (stop <= now || listings.size() >= limit) continue;
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("id", id + start);
                    l.put("epg_id", "1");
                    l.put("title", b64((String) p.get("title")));
                    l.put("lang", p.get("lang"));
                    l.put("start", fmt.format(Instant.ofEpochSecond(start)));
                    l.put("end", fmt.format(Instant.ofEpochSecond(stop)));
                    l.put("description", b64((String) p.get("description")));
                    l.put("channel_id", channel.isEmpty() ? "" : channel.get(0).get("epg_channel_id"));
                    l.put("start_timestamp", String.valueOf(start));
                    l.put("stop_timestamp", String.valueOf(stop));
                    listings.add(l);
                }
                reply = Collections.singletonMap("epg_listings", listings);
                break;
            default:
                reply = new ArrayList<>();
        }
        return new Object[]{200, JSON, Json.write(reply)};
    }

    // /live/u/p/id.ext, /movie/u/p/id.ext, /series/u/p/id.ext or /u/p/id[.ext] -> the file xtream.json "streams" names
    @SuppressWarnings("unchecked")
    private Object[] stream(String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        int at = parts.length == 4 && parts[0].matches("live|movie|series") ? 1 : 0;
        Map<String, Object> x = json("xtream.json");
        if (parts.length - at != 3 || account(x, parts[at], parts[at + 1]) == null) return new Object[]{404, "text/plain", "not found"};
        Object file = ((Map<String, Object>) x.get("streams")).get(parts[at + 2].replaceAll("\\..*$", ""));
        return file == null ? new Object[]{404, "text/plain", "not found"} : file((String) file);
    }

    // OpenWeatherMap-style: the entry of weather.json nearest to lat/lon
    @SuppressWarnings("unchecked")
    private Object[] weather(Map<String, String> q) throws IOException {
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            return new Object[]{400, JSON, "{\"cod\":\"400\",\"message\":\"wrong latitude\"}"};
        }
        // Unlike OpenWeatherMap, no appid is checked and units or lang are ignored. The answer is
        // the stored entry of the listed city nearest by squared lat/lon difference, with no wrap
        // at ±180. With no cities listed, the body is null.
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> w : list(json("weather.json").get("cities"))) {
            Map<String, Object> c = (Map<String, Object>) w.get("coord");
            double d = Math.pow(((Number) c.get("lat")).doubleValue() - lat, 2) + Math.pow(((Number) c.get("lon")).doubleValue() - lon, 2);
            if (d < bestDistance) {
                best = w;
                bestDistance = d;
            }
        }
        return new Object[]{200, JSON, Json.write(best)};
    }

    // Firebase REST: GET /<node>[/<child>...].json -> that node's value of firebase.json, null when absent
    private Object[] firebase(String path) throws IOException {
        // Every method gets the stored value: PUT, POST, PATCH or DELETE write nothing here,
        // unlike the Firebase REST API. Query parameters such as auth are ignored.
        Object node = json("firebase.json");
        for (String key : path.substring(1, path.length() - 5).split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new Object[]{200, JSON, Json.write(node)};
    }
}
