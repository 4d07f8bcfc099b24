// Stand-in for ExoPlayer 2.10's SimpleExoPlayer: no decoding and no picture. prepare opens the media source's URL
// through stubs.MediaProbe and reports on the main Looper: buffering (2), then ready (3) with the HLS renditions as
// track groups and the first-frame callback once playWhenReady is set, or onPlayerError and idle (1) when the URL
// cannot be opened. getVideoFormat is null while the size is unknown; K is a setup call whose name and constant
// argument the build folded away (not identified; no-op). getDuration gives C.TIME_UNSET while unknown; the position
// runs with the clock while ready and playing, up to the VOD playlist's length (MediaProbe.durationMs).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.MediaProbe;

public class SimpleExoPlayer implements Player {
    /** Renderer slots as DefaultRenderersFactory orders them: video (2), audio (1), text (3). */
    private static final int[] RENDERER_TYPES = {2, 1, 3};

    private Format videoFormat;
    private final DefaultTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = 1;
    private boolean firstFrameRendered;
    private MediaProbe probe;
    private long position;
    private long duration = Long.MIN_VALUE + 1;
    private long playingSince = -1;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void K() {
    }

    /**
     * The view is ignored, so unlike in the library no surface receives output.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * A fixed slot table is returned whatever the renderers factory gives, whereas the library
     * reads each built renderer's track type.
     */
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public int getPlaybackState() {
        return state;
    }

    public void prepare(MediaSource mediaSource) {
        cancelProbe();
        videoFormat = null;
        trackSelector.onSelectionActivated(null);
        firstFrameRendered = false;
        position = 0;
        playingSince = -1;
        duration = Long.MIN_VALUE + 1;
        setState(2);
        probe = MediaProbe.open(mediaSource.uri.toString(), null, this::onProbe);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
            renderFirstFrame();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        long now = position + (playingSince < 0 ? 0 : android.os.SystemClock.uptimeMillis() - playingSince);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only the position moves, and no listener hears of the seek, whereas the library reports
     * onSeekProcessed and may rebuffer.
     */
    public void seekTo(long positionMs) {
        position = positionMs;
        playingSince = playingSince < 0 ? -1 : android.os.SystemClock.uptimeMillis();
    }

    public void stop() {
        cancelProbe();
        setState(1);
    }

    public void release() {
        cancelProbe();
        listeners.clear();
        videoListeners.clear();
        state = 1;
    }

    private void onProbe(MediaProbe result) {
        probe = null;
        if (!result.ok()) {
            final ExoPlaybackException error = new ExoPlaybackException(result.error);
            handler.post(() -> {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            });
            setState(1);
            return;
        }
        // The MIME types here and in the video format below are fixed whatever the stream carries,
        // and the video group is empty, unlike the library, which reports the formats it finds.
        trackSelector.onSelectionActivated(new MappingTrackSelector.MappedTrackInfo(new TrackGroupArray(), groups(result.audio, "audio/mp4a-latm"),
                groups(result.subtitles, "text/vtt")));
        duration = result.durationMs < 0 ? Long.MIN_VALUE + 1 : result.durationMs;
        if (result.width > 0) {
            videoFormat = new Format(null, -1, "video/avc", result.width, result.height, null);
        }
        // The player stays ready when the position reaches the duration, whereas the library would
        // move to the ended state (4).
        setState(3);
        renderFirstFrame();
    }

    private static TrackGroupArray groups(List<MediaProbe.Rendition> renditions, String mimeType) {
        TrackGroup[] groups = new TrackGroup[renditions.size()];
        for (int i = 0; i < groups.length; i++) {
            MediaProbe.Rendition r = renditions.get(i);
            groups[i] = new TrackGroup(new Format(r.groupId + ":" + r.name, -1, mimeType, -1, -1, r.language));
        }
        return new TrackGroupArray(groups);
    }

    private void renderFirstFrame() {
        if (playWhenReady && state == 3 && !firstFrameRendered) {
            firstFrameRendered = true;
            handler.post(() -> {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            });
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        position = getCurrentPosition();
        playingSince = playWhenReady && state == 3 ? android.os.SystemClock.uptimeMillis() : -1;
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void cancelProbe() {
        if (probe != null) {
            probe.cancel();
            probe = null;
        }
    }
}
