// Stand-in for LibVLC 3.x's org.videolan.libvlc.interfaces.IMedia with its VideoTrack (width, height).
package org.videolan.libvlc.interfaces;

import android.net.Uri;

public interface IMedia {
    Uri getUri();

    void release();

    class VideoTrack {
        public final int width;
        public final int height;

        public VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
