// Stand-in for LibVLC 3.x's org.videolan.libvlc.Media: the media URL handed to MediaPlayer.setMedia.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void release() {
    }
}
