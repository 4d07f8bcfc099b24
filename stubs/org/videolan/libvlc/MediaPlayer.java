// Stand-in for LibVLC 3.x's org.videolan.libvlc.MediaPlayer (native; cannot load on this JVM): no decoding and no
// picture. play() opens the Media's URL through stubs.MediaProbe and reports Opening, then Buffering, Playing and
// Vout (or EncounteredError when the URL cannot be opened) to the EventListener on the main Looper. Audio and
// subtitle track descriptions come from the HLS master playlist's renditions ("Disable" first, as LibVLC lists).
// pause() holds it (play() resumes with Playing); getTime runs with the clock while playing, up to getLength, the VOD
// playlist's length (MediaProbe.durationMs; 0 when unknown); setTime sets it.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import stubs.MediaProbe;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int Vout = 0x112;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener eventListener;
    private IMedia media;
    private MediaProbe probe;
    private boolean opened;
    private boolean playing;
    private long time;
    private long length;
    private long playingSince = -1;
    private IMedia.VideoTrack videoTrack;
    private TrackDescription[] audioTracks;
    private TrackDescription[] spuTracks;
    private int audioTrack = -1;
    private int spuTrack = -1;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Ignored here; LibVLC applies the given ratio to the video picture.
     */
    public void setAspectRatio(String aspect) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(IMedia media) {
        this.media = media;
        opened = false;
    }

    public void play() {
        if (media == null || playing || probe != null) {
            return;
        }
        if (opened) {
            playing = true;
            clock();
            emit(Event.Playing);
            return;
        }
        emit(Event.Opening);
        probe = MediaProbe.open(String.valueOf(media.getUri()),
                libVLC.httpUserAgent == null ? null : Collections.singletonMap("User-Agent", libVLC.httpUserAgent),
                result -> {
                    probe = null;
                    if (!result.ok()) {
                        emit(Event.EncounteredError);
                        return;
                    }
                    int id = 1;
                    audioTracks = descriptions(result.audio, id);
                    id += result.audio.size();
                    spuTracks = descriptions(result.subtitles, id);
                    audioTrack = result.audio.isEmpty() ? -1 : 1;
                    videoTrack = result.width > 0 ? new IMedia.VideoTrack(result.width, result.height) : null;
                    opened = playing = true;
                    time = 0;
                    length = Math.max(0, result.durationMs);
                    playingSince = android.os.SystemClock.uptimeMillis();
                    emit(Event.Buffering);
                    emit(Event.Playing);
                    emit(Event.Vout);
                    vout.newLayout();
                });
    }

    public void stop() {
        if (probe != null) {
            probe.cancel();
            probe = null;
        }
        // No Stopped event is posted, unlike LibVLC, which reports Stopped to the event listener
        // when playback stops.
        opened = playing = false;
        clock();
        videoTrack = null;
        audioTracks = spuTracks = null;
        audioTrack = spuTrack = -1;
    }

    public void release() {
        stop();
    }

    public void pause() {
        if (playing) {
            playing = false;
            clock();
            emit(Event.Paused);
        }
    }

    public long getTime() {
        long now = time + (playingSince < 0 ? 0 : android.os.SystemClock.uptimeMillis() - playingSince);
        // The clock halts at the length, but no TimeChanged, PositionChanged or EndReached events
        // are ever posted, unlike LibVLC during playback and at the end of the media.
        return length > 0 ? Math.min(now, length) : now;
    }

    public void setTime(long time) {
        this.time = time;
        playingSince = playingSince < 0 ? -1 : android.os.SystemClock.uptimeMillis();
    }

    public long getLength() {
        return length;
    }

    private void clock() {
        time = getTime();
        playingSince = playing ? android.os.SystemClock.uptimeMillis() : -1;
    }

    public boolean isPlaying() {
        return playing;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        return videoTrack;
    }

    public TrackDescription[] getAudioTracks() {
        return audioTracks;
    }

    public int getAudioTracksCount() {
        return audioTracks == null ? 0 : audioTracks.length;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int index) {
        if (!has(audioTracks, index)) {
            return false;
        }
        audioTrack = index;
        return true;
    }

    public TrackDescription[] getSpuTracks() {
        return spuTracks;
    }

    public int getSpuTracksCount() {
        return spuTracks == null ? 0 : spuTracks.length;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        if (!has(spuTracks, index)) {
            return false;
        }
        spuTrack = index;
        return true;
    }

    private static boolean has(TrackDescription[] tracks, int id) {
        if (tracks != null) {
            for (TrackDescription track : tracks) {
                if (track.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TrackDescription[] descriptions(List<MediaProbe.Rendition> renditions, int firstId) {
        if (renditions.isEmpty()) {
            return null;
        }
        List<TrackDescription> tracks = new ArrayList<>();
        tracks.add(new TrackDescription(-1, "Disable"));
        for (int i = 0; i < renditions.size(); i++) {
            MediaProbe.Rendition r = renditions.get(i);
            tracks.add(new TrackDescription(firstId + i, r.name != null ? r.name : r.language));
        }
        return tracks.toArray(new TrackDescription[0]);
    }

    private void emit(final int type) {
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onEvent(new Event(type));
            }
        });
    }

    private final class Vout implements IVLCVout {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        private OnNewVideoLayoutListener layoutListener;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            layoutListener = onNewVideoLayoutListener;
            handler.post(() -> {
                for (Callback callback : callbacks) {
                    callback.onSurfacesCreated(this);
                }
            });
        }

        @Override
        public void attachViews() {
            attachViews(null);
        }

        @Override
        public void detachViews() {
            layoutListener = null;
            for (Callback callback : callbacks) {
                callback.onSurfacesDestroyed(this);
            }
        }

        void newLayout() {
            final IMedia.VideoTrack track = videoTrack;
            handler.post(() -> {
                if (layoutListener != null && track != null) {
                    // Reports square pixels and the whole frame as visible, where LibVLC passes
                    // the stream's own visible area and sample aspect ratio.
                    layoutListener.onNewVideoLayout(this, track.width, track.height, track.width, track.height, 1, 1);
                }
            });
        }
    }
}
