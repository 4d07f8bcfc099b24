package app.network;

import java.util.TimeZone;

/**
 * Configuration of the current session. The portal (MAC registration and playlists) is set by the
 * system property "fourkplayer.portal"; the IPTV server is the active playlist's URL (serverUrl),
 * which also prefixes every stored favourite, recent and category key.
 */
public final class AppConfig {
    // Portal (licensing backend)
    public static String baseUrl = System.getProperty("fourkplayer.portal", "");
    public static String portalPath = "/portal";
    public static String statusUrl = baseUrl + "/status";
    public static String serverInfoUrl = baseUrl + "/serverinfo";
    public static String apiPrefix = baseUrl;
    public static String apiSuffix = "/portal";
    public static String hostSuffix = "/portal";
    public static String fallbackHost = baseUrl;
    public static String currentHost = baseUrl;
    public static String fallbackUrl;

    // Active IPTV server and its credentials
    public static String serverUrl;
    public static String username;
    public static String password;

    // Xtream API path appended to serverUrl
    public static String apiPath = "/player_api.php";
    public static String playerApiPath = "/player_api.php";
    public static String categoriesPath = "/player_api.php";
    public static String seriesPath = "/player_api.php";
    public static String seriesApiPath = "/player_api.php";
    public static String seriesCategoriesPath = "/player_api.php";
    public static String seriesInfoPath = "/player_api.php";
    public static String playlistSuffix = "/player_api.php";
    public static String endpointSuffix = "/player_api.php";

    // App identity
    public static String appType;
    public static String appVersion;
    public static String appName;
    public static String userAgent;

    // Account shown on the home screen
    public static String accountName;
    public static String expiryDate;
    public static String daysLeft;

    // Parental PIN (Preferences / portalpass)
    public static String parentPassword = "0000";

    // Location for the weather, and the server's time zone
    public static String latitude;
    public static String longitude;
    public static String timeZoneId = TimeZone.getDefault().getID();

    public static int pendingIndex;

    // Read into unused locals only
    public static String root;
    public static String primaryUrl;
    public static String secondaryUrl;
    public static String primaryHost;
    public static String secondaryHost;
    public static String primaryPath;
    public static String secondaryPath;
    public static String serverPath;
}
