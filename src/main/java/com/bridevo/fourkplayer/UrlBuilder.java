package com.bridevo.fourkplayer;

/** Builds the settings request's URL from its hidden bytes; the decoding is not available, so it gives an empty URL. */
public final class UrlBuilder {

    public static String build(byte[] bytes) {
        return "";
    }
}
