/*
 * The movie and episode player on the VLC engine (LibVLC on a SurfaceView), built with the same
 * calls as the live VLC screen. On the end of the stream it finishes; on an error it shows
 * stream_error.
 */
package com.bridevo.fourkplayer;

import android.net.Uri;
import android.view.SurfaceView;
import android.widget.Toast;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/**
 * Implements every abstract engine hook of VodPlayerActivity on LibVLC. Its onCreate calls
 * initPlayer before play(url), so libVLC and mediaPlayer are always set by the time play runs. Its
 * onDestroy calls stopPlayback last.
 */
public class VlcM3uMoviesActivity extends VodPlayerActivity {
    public LibVLC libVLC;
    public MediaPlayer mediaPlayer;

    @Override
    public void initPlayer() {
        // The layout is set before the surface lookup below and before VodPlayerActivity.onCreate
        // casts R.id.movie_name_is to a TextView, so this layout must hold both ids.
        setContentView(R.layout.activity_vlc_vod_player);
        // An empty option list starts LibVLC with its default options.
        libVLC = new LibVLC(this, new ArrayList<String>());
        mediaPlayer = new MediaPlayer(libVLC);
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                // Reaching the end closes the screen, which passes through onPause and so saves
                // the final position as watch progress.
                if (event.type == MediaPlayer.Event.EndReached) {
                    finish();
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    Toast.makeText(VlcM3uMoviesActivity.this, R.string.stream_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The video output gets its SurfaceView and is attached here, before onCreate calls play.
        mediaPlayer.getVLCVout().setVideoView((SurfaceView) findViewById(R.id.surface));
        mediaPlayer.getVLCVout().attachViews();
    }

    @Override
    public void play(String url) {
        Media media = new Media(libVLC, Uri.parse(url));
        mediaPlayer.setMedia(media);
        // After setMedia the player holds the media, so this local reference is released at once.
        media.release();
        mediaPlayer.play();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setPaused(boolean paused) {
        // VodPlayerActivity passes isPlaying() here, so OK or play-pause pauses a playing stream
        // and resumes a paused one.
        if (paused) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.play();
        }
    }

    @Override
    public long getPosition() {
        // LibVLC time and length are in milliseconds, the unit of the 10000 step used for
        // left/right seeks.
        return mediaPlayer.getTime();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getLength();
    }

    @Override
    public void seekTo(long position) {
        // onKeyDown clamps the target at 0 but not at the length.
        mediaPlayer.setTime(position);
    }

    @Override
    public void stopPlayback() {
        // The order is stop, then detach the views attached in initPlayer, then release LibVLC,
        // which also owns mediaPlayer.
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
        libVLC.release();
    }
}
