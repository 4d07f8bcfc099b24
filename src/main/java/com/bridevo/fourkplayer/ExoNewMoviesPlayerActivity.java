/*
 * The movie and episode player on the Exo engine (PlayerView), built with the same calls as the
 * live screens' initPlayer and StreamLoadRunnable. On the end of the stream it finishes; on an
 * error it shows stream_error.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public class ExoNewMoviesPlayerActivity extends VodPlayerActivity {
    public PlayerView playerView;
    public SimpleExoPlayer exoPlayer;

    /** The HLS, DASH or progressive source for url, picked by its last path segment. */
    public static MediaSource mediaSource(Context context, String url) {
        // OkHttp performs the network reads, while DefaultDataSourceFactory wraps it so that local
        // URIs, such as file or content schemes, are read without it.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, new DefaultBandwidthMeter(), new OkHttpDataSourceFactory(new okhttp3.OkHttpClient()));
        // getLastPathSegment leaves out the query string, and String.valueOf turns a missing
        // segment into "null", which falls through to the progressive source.
        String lastPathSegment = String.valueOf(Uri.parse(url).getLastPathSegment());
        if (lastPathSegment.contains("m3u8") || lastPathSegment.contains("M3U8")) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        } else if (lastPathSegment.contains("mpd") || lastPathSegment.contains("MPD")) {
            return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }
        return new ProgressiveMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), new DefaultLoadErrorHandlingPolicy(), 1048576);
    }

    /** A player whose listener receives its state changes and errors. */
    public static SimpleExoPlayer newPlayer(Context context, Player.EventListener listener) {
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()), new DefaultLoadControl());
        // The listener is added before the player is returned, so it sees every state change from
        // the first prepare on.
        player.addListener(listener);
        return player;
    }

    /** The player's listener (the interface's calls do nothing by default): the subclasses override onPlayerStateChanged and onPlayerError. */
    public static class StateListener implements Player.EventListener {
    }

    @Override
    public void initPlayer() {
        // The layout must be set before findViewById runs, or playerView is null.
        setContentView(R.layout.activity_exo_vod_player);
        playerView = findViewById(R.id.playerView);
        exoPlayer = newPlayer(this, new StateListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // Player.STATE_ENDED (4) means the stream has played to its end, so the screen
                // closes.
                if (state == 4) {
                    finish();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only a message is shown; the activity stays open with the failed player.
                Toast.makeText(ExoNewMoviesPlayerActivity.this, R.string.stream_error, Toast.LENGTH_SHORT).show();
            }
        });
        // PlayerView's built-in playback controls are turned off.
        playerView.setUseController(false);
        playerView.setPlayer(exoPlayer);
    }

    @Override
    public void play(String url) {
        // Each prepare replaces the previous source on the same player.
        exoPlayer.prepare(mediaSource(this, url));
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public boolean isPlaying() {
        // This is true only in Player.STATE_READY (3) while set to play, so a buffering or a
        // paused player both read as not playing.
        return exoPlayer.getPlaybackState() == 3 && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setPaused(boolean paused) {
        // Pausing keeps the prepared source and its buffer, and setting play again resumes from
        // the same position.
        exoPlayer.setPlayWhenReady(!paused);
    }

    @Override
    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer returns C.TIME_UNSET, a negative value, while the duration is unknown, for
        // example before the source is prepared.
        return exoPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        exoPlayer.seekTo(position);
    }

    @Override
    public void stopPlayback() {
        exoPlayer.stop();
        // After release the player cannot be used again, so no player call may follow unless
        // initPlayer runs again.
        exoPlayer.release();
    }
}
