// Stand-in for LibVLC 3.x's org.videolan.libvlc.LibVLC (native; cannot load on this JVM): keeps the HTTP user
// agent that MediaPlayer sends when it opens a Media's URL.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    String httpUserAgent;

    public LibVLC(Context context, List<String> options) {
    }

    public void setUserAgent(String name, String http) {
        this.httpUserAgent = http;
    }

    public void release() {
    }
}
