/*
 * The movie and episode player on the Exo engine (PlayerView), built with the same calls as the
 * live screens' initPlayer and StreamLoadRunnable. On the end of the stream it finishes; on an
 * error it shows stream_error.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

public class ExoNewMoviesPlayerActivity extends VodPlayerActivity {
    public PlayerView playerView;
    public f2.k0_2 exoPlayer;

    /** The HLS, DASH or progressive source for url, picked by its last path segment. */
    public static d3.a_2 mediaSource(Context context, String url) {
        w3.p dataSourceFactory = new w3.p(context, new w3.n_2(), new l2.b_2(new okhttp3.OkHttpClient()));
        String lastPathSegment = String.valueOf(Uri.parse(url).getLastPathSegment());
        if (lastPathSegment.contains("m3u8") || lastPathSegment.contains("M3U8")) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        } else if (lastPathSegment.contains("mpd") || lastPathSegment.contains("MPD")) {
            return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }
        return new d3.q_2(Uri.parse(url), dataSourceFactory, new m2.e_2(), new w3.q_2(), 1048576);
    }

    /** A player whose listener receives its state changes and errors. */
    public static f2.k0_2 newPlayer(Context context, f2.f0_2.a_2 listener) {
        f2.k0_2 player = f2.i_2.a(context, new f2.g_2(context), new t3.c_2(new t3.a_2.c_2()), new f2.e_2());
        player.n(listener);
        return player;
    }

    /** The player's listener (the interface's calls do nothing by default): the subclasses override the state (f) and error (m) calls. */
    public static class StateListener implements f2.f0_2.a_2 {
    }

    @Override
    public void initPlayer() {
        setContentView(R.layout.activity_exo_vod_player);
        playerView = findViewById(R.id.playerView);
        exoPlayer = newPlayer(this, new StateListener() {
            @Override
            public void f(boolean playWhenReady, int state) {
                if (state == 4) {
                    finish();
                }
            }

            @Override
            public void m(f2.h error) {
                Toast.makeText(ExoNewMoviesPlayerActivity.this, R.string.stream_error, Toast.LENGTH_SHORT).show();
            }
        });
        playerView.setUseController(false);
        playerView.setPlayer(exoPlayer);
    }

    @Override
    public void play(String url) {
        exoPlayer.H(mediaSource(this, url));
        exoPlayer.d(true);
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.m() == 3 && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setPaused(boolean paused) {
        exoPlayer.d(!paused);
    }

    @Override
    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        exoPlayer.seekTo(position);
    }

    @Override
    public void stopPlayback() {
        exoPlayer.Q();
        exoPlayer.I();
    }
}
