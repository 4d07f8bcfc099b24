// Stand-in for ExoPlayer 2.10's SimpleExoPlayer (obfuscated f2.k0_2): no decoding and no picture. prepare (H)
// opens the media source's URL through stubs.MediaProbe and reports on the main Looper: buffering (2), then
// ready (3) with the HLS renditions as track groups and the first-frame callback once playWhenReady is set,
// or onPlayerError and idle (1) when the URL cannot be opened. Q = stop, I = release, d = setPlayWhenReady,
// m = getPlaybackState, n = addListener, F = addVideoListener, A = getRendererType, O = setVideoSurfaceView,
// o = the video format (width p, height q; null while unknown), K = an unidentified setup call (no-op); the VOD
// screens call getPlayWhenReady, getCurrentPosition, getDuration (C.TIME_UNSET: unknown) and seekTo by their real names:
// the position runs with the clock while ready and playing, up to the VOD playlist's length (MediaProbe.durationMs).
package f2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.MediaProbe;

public class k0_2 implements f0_2 {
    /** Renderer slots as DefaultRenderersFactory orders them: video (2), audio (1), text (3). */
    private static final int[] RENDERER_TYPES = {2, 1, 3};

    public w o;
    private final t3.c_2 trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<f0_2.a_2> listeners = new CopyOnWriteArrayList<>();
    private final List<y3.h> videoListeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = 1;
    private boolean firstFrameRendered;
    private MediaProbe probe;
    private long position;
    private long duration = Long.MIN_VALUE + 1;
    private long playingSince = -1;

    k0_2(t3.c_2 trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void K() {
    }

    public void O(SurfaceView surfaceView) {
    }

    public void n(f0_2.a_2 listener) {
        listeners.add(listener);
    }

    public void F(y3.h listener) {
        videoListeners.add(listener);
    }

    public int A(int index) {
        return RENDERER_TYPES[index];
    }

    public int m() {
        return state;
    }

    public void H(d3.a_2 mediaSource) {
        cancelProbe();
        o = null;
        trackSelector.c = null;
        firstFrameRendered = false;
        position = 0;
        playingSince = -1;
        duration = Long.MIN_VALUE + 1;
        setState(2);
        probe = MediaProbe.open(mediaSource.uri.toString(), null, this::onProbe);
    }

    public void d(boolean playWhenReady) {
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

    public void seekTo(long positionMs) {
        position = positionMs;
        playingSince = playingSince < 0 ? -1 : android.os.SystemClock.uptimeMillis();
    }

    public void Q() {
        cancelProbe();
        setState(1);
    }

    public void I() {
        cancelProbe();
        listeners.clear();
        videoListeners.clear();
        state = 1;
    }

    private void onProbe(MediaProbe result) {
        probe = null;
        if (!result.ok()) {
            final h error = new h(result.error);
            handler.post(() -> {
                for (f0_2.a_2 listener : listeners) {
                    listener.m(error);
                }
            });
            setState(1);
            return;
        }
        trackSelector.c = new t3.e_2.a_2(new d3.x_2(), groups(result.audio, "audio/mp4a-latm"),
                groups(result.subtitles, "text/vtt"));
        duration = result.durationMs < 0 ? Long.MIN_VALUE + 1 : result.durationMs;
        if (result.width > 0) {
            o = new w(null, -1, "video/avc", result.width, result.height, null);
        }
        setState(3);
        renderFirstFrame();
    }

    private static d3.x_2 groups(List<MediaProbe.Rendition> renditions, String mimeType) {
        d3.w[] groups = new d3.w[renditions.size()];
        for (int i = 0; i < groups.length; i++) {
            MediaProbe.Rendition r = renditions.get(i);
            groups[i] = new d3.w(new w(r.groupId + ":" + r.name, -1, mimeType, -1, -1, r.language));
        }
        return new d3.x_2(groups);
    }

    private void renderFirstFrame() {
        if (playWhenReady && state == 3 && !firstFrameRendered) {
            firstFrameRendered = true;
            handler.post(() -> {
                for (y3.h listener : videoListeners) {
                    listener.c();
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
            for (f0_2.a_2 listener : listeners) {
                listener.f(playWhenReady, state);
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
