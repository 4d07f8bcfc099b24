// Stand-in for the ijkplayer sample's tv.danmaku.ijk.media.widget.IjkVideoView (app-bundled): a plain FrameLayout,
// no decoding and no picture. setVideoURI opens the URL through stubs.MediaProbe; on the main Looper it reports
// onPrepared, then (once start() was called) the info MEDIA_INFO_VIDEO_RENDERING_START to the player's info
// listener, or onError when the URL cannot be opened.
// pause/getCurrentPosition/getDuration/seekTo (VOD screens): the position runs with the clock while playing, up to the
// duration, which is the VOD playlist's length (MediaProbe.durationMs; 0 when unknown).
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

import stubs.MediaProbe;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays nothing: listeners get a private Player whose size is the first RESOLUTION of an HLS
 * master, or 0 otherwise. The position is only clock arithmetic, which setVideoURI resets to 0 and
 * which pause and stopPlayback freeze.
 */
public class IjkVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private Player player;
    private MediaProbe probe;
    private boolean startRequested;
    private int position;
    private int duration;
    private long playingSince = -1;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The listener is kept but never called here, unlike ijkplayer's view, which reports the end
     * of playback to it.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        stopPlayback();
        position = 0;
        duration = 0;
        final Player current = player = new Player();
        probe = MediaProbe.open(String.valueOf(uri), headers, result -> {
            probe = null;
            if (!result.ok()) {
                if (onErrorListener != null) {
                    // Every open failure, an HTTP status of 400 or more included, arrives as
                    // MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO; no other codes are produced.
                    onErrorListener.onError(current, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
                }
                return;
            }
            current.width = result.width;
            current.height = result.height;
            current.prepared = true;
            duration = (int) Math.max(0, result.durationMs);
            clock();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(current);
            }
            renderingStart();
        });
    }

    public void start() {
        startRequested = true;
        clock();
        renderingStart();
    }

    public void pause() {
        startRequested = false;
        clock();
    }

    public int getCurrentPosition() {
        long now = position + (playingSince < 0 ? 0 : android.os.SystemClock.uptimeMillis() - playingSince);
        return (int) (duration > 0 ? Math.min(now, duration) : now);
    }

    public int getDuration() {
        return duration;
    }

    public void seekTo(int msec) {
        position = msec;
        playingSince = playingSince < 0 ? -1 : android.os.SystemClock.uptimeMillis();
    }

    private void clock() {
        position = getCurrentPosition();
        playingSince = isPlaying() ? android.os.SystemClock.uptimeMillis() : -1;
    }

    public boolean isPlaying() {
        return player != null && player.prepared && startRequested;
    }

    public void stopPlayback() {
        if (probe != null) {
            probe.cancel();
            probe = null;
        }
        player = null;
        startRequested = false;
        clock();
    }

    private void renderingStart() {
        final Player current = player;
        if (current != null && current.prepared && startRequested && !current.renderingStarted) {
            current.renderingStarted = true;
            handler.post(() -> {
                if (current == player && current.onInfoListener != null) {
                    current.onInfoListener.onInfo(current, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    private static final class Player implements IMediaPlayer {
        int width, height;
        boolean prepared, renderingStarted;
        OnInfoListener onInfoListener;

        @Override
        public int getVideoWidth() {
            return width;
        }

        @Override
        public int getVideoHeight() {
            return height;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfoListener = listener;
        }
    }
}
