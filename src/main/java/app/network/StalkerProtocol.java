package app.network;

/** Stream helpers. */
public final class StalkerProtocol {

    /** Quality label of a video width. */
    public static String getResolutionLabel(int videoWidth) {
        if (videoWidth >= 3840) {
            return "4K";
        } else if (videoWidth >= 1920) {
            return "FHD";
        } else if (videoWidth >= 1280) {
            return "HD";
        }
        return "SD";
    }
}
