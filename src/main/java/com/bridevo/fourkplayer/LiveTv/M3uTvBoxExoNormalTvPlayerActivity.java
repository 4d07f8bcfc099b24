/*
 * The M3U live screen on the Exo engine: the Ijk screen, whose video view is swapped for
 * ExoVideoView, an IjkVideoView whose player calls (setVideoURI, start, stopPlayback, isPlaying)
 * and listeners go to an ExoPlayer built as the VOD Exo player builds it.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bridevo.fourkplayer.ExoNewMoviesPlayerActivity;
import com.bridevo.fourkplayer.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class M3uTvBoxExoNormalTvPlayerActivity extends M3uTvBoxIjkNormalTvPlayerActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The Ijk layout is inflated first, and its video view is swapped out before any caller
        // can look it up by id.
        super.setContentView(layoutResID);
        View ijkView = findViewById(R.id.video_window);
        ViewGroup parent = (ViewGroup) ijkView.getParent();
        ExoVideoView exoView = new ExoVideoView(this);
        // Reusing the id means later findViewById(R.id.video_window) calls return this view
        // instead of the Ijk one.
        exoView.setId(R.id.video_window);
        // The new view takes the old one's index and layout params, so the layout looks the same.
        // The layout must contain video_window, or the swap fails on a null view.
        parent.addView(exoView, parent.indexOfChild(ijkView), ijkView.getLayoutParams());
        parent.removeView(ijkView);
    }

    /**
     * Being an inner class, it reaches the activity's videoViewLayout, handler and reloadRunnable.
     * It is declared an IMediaPlayer so that it can hand itself to the prepared listener.
     */
    public class ExoVideoView extends IjkVideoView implements IMediaPlayer {
        public SimpleExoPlayer player;
        public IMediaPlayer.OnPreparedListener preparedListener;
        public IMediaPlayer.OnErrorListener errorListener;
        public IMediaPlayer.OnCompletionListener completionListener;

        public ExoVideoView(Context context) {
            super(context);
        }

        /** Ready does what the Ijk screen's info listener does on the first frame. */
        public SimpleExoPlayer player() {
            // The player is created on the first call from setVideoURI, start or stopPlayback and
            // reused afterwards.
            if (player == null) {
                player = ExoNewMoviesPlayerActivity.newPlayer(getContext(), new ExoNewMoviesPlayerActivity.StateListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int state) {
                        // Player.STATE_READY (3) is reported again after each rebuffer and on each
                        // play or pause change, so the prepared listener can run more than once
                        // per stream.
                        if (state == 3) {
                            if (preparedListener != null) {
                                preparedListener.onPrepared(ExoVideoView.this);
                            }
                            if (videoViewLayout != null) {
                                videoViewLayout.setVisibility(View.GONE);
                            }
                            // Any pending reloadRunnable on handler is cancelled once playback is
                            // ready.
                            handler.removeCallbacks(reloadRunnable);
                        } else if (state == 4 && completionListener != null) {
                            // This is Player.STATE_ENDED (4), and the listener receives null
                            // rather than a player.
                            completionListener.onCompletion(null);
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (errorListener != null) {
                            // Every Exo error is reported as MEDIA_ERROR_UNKNOWN, with extra 0 and
                            // a null player.
                            errorListener.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
            return player;
        }

        @Override
        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
            preparedListener = listener;
        }

        /** The video size of the player's format, which the prepared listener shows. */
        @Override
        public int getVideoWidth() {
            // This is 0 until the first setVideoURI creates the player and a video format is
            // selected.
            return player == null || player.getVideoFormat() == null ? 0 : player.getVideoFormat().width;
        }

        @Override
        public int getVideoHeight() {
            return player == null || player.getVideoFormat() == null ? 0 : player.getVideoFormat().height;
        }

        /** Ready above does what the info listener does on the first frame. */
        @Override
        public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        }

        @Override
        public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setVideoURI(Uri uri, Map<String, String> headers) {
            // The headers map is not passed on. A second call prepares the new source on the same
            // player, which replaces the old source.
            player().prepare(ExoNewMoviesPlayerActivity.mediaSource(getContext(), uri.toString()));
        }

        @Override
        public void start() {
            // Called before setVideoURI, this creates an idle player that starts as soon as a
            // source is prepared.
            player().setPlayWhenReady(true);
        }

        @Override
        public void stopPlayback() {
            // stop keeps the player for the next setVideoURI; the player is released only when the
            // view is detached.
            player().stop();
        }

        @Override
        public boolean isPlaying() {
            // A ready but paused player counts as playing, because playWhenReady is not checked.
            return player != null && player.getPlaybackState() == 3;
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (player != null) {
                // The engine is freed when the view leaves the window, for example when the
                // activity is destroyed.
                player.release();
            }
        }
    }
}
