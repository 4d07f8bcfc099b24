package app.model;

import org.json.JSONObject;

/**
 * A playlist of the portal's "playlists" array. The app uses name as the IPTV server's base URL
 * (AppConfig.serverUrl = server.name) and keys its preferences by url; username and password are
 * null or "null" for a plain M3U playlist.
 */
public class Server {
    public String name;
    public String url;
    public String username;
    public String password;

    public static Server parse(JSONObject json) {
        Server server = new Server();
        server.name = json.optString("name");
        server.url = json.optString("url");
        server.username = json.isNull("username") ? null : json.optString("username");
        server.password = json.isNull("password") ? null : json.optString("password");
        return server;
    }
}
