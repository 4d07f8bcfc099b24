/*
 * The movie and episode player on the Ijk engine (IjkVideoView). Back asks before leaving: the
 * dialog's OK stops playback and finishes, its cancel closes the dialog.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class IjkBoxPlayerActivity extends VodPlayerActivity {
    /**
     * Subclasses change this in an instance initializer, which runs before initPlayer reads it.
     */
    public int layoutId = R.layout.activity_ijk_vod_player;
    public IjkVideoView videoView;

    @Override
    public void initPlayer() {
        setContentView(layoutId);
        videoView = findViewById(R.id.video_window);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Reaching the end of the video closes the screen.
                finish();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Toast.makeText(IjkBoxPlayerActivity.this, R.string.stream_error, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled once the message is shown; the screen
                // stays open.
                return true;
            }
        });
    }

    @Override
    public void play(String url) {
        // No extra request headers are sent, because the map is empty.
        videoView.setVideoURI(Uri.parse(url), new HashMap<String, String>());
        videoView.start();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void setPaused(boolean paused) {
        // Pause and resume map to the view's pause and start, and start on a paused view continues
        // from where it stopped.
        if (paused) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public long getPosition() {
        // The view reports milliseconds as an int, which is widened to long here.
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public void seekTo(long position) {
        // Narrowing to int holds positions only up to 2147483647 ms, about 24.8 days.
        videoView.seekTo((int) position);
    }

    @Override
    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /**
     * This can be overridden so that a subclass supplies its own OK action. The default closes the
     * dialog before it stops playback and finishes, so the dialog does not outlive the screen.
     */
    public View.OnClickListener exitListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopPlayback();
                finish();
            }
        };
    }

    /**
     * This can be overridden so that a subclass returns its own cancel listener.
     */
    public View.OnClickListener cancelListener(Dialog dialog) {
        return new DismissClickListener(dialog);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never leaves directly, and each press builds
        // a new dialog.
        Dialog dialog = new Dialog(this);
        // The text line shows the orgName intent extra, and the OK button is relabelled exit.
        dialog.setContentView(R.layout.app_fav_dialog);
        ((TextView) dialog.findViewById(R.id.fav_text)).setText(getIntent().getStringExtra("orgName"));
        ((TextView) dialog.findViewById(R.id.dialog_okay)).setText(R.string.exit);
        dialog.findViewById(R.id.dialog_okay).setOnClickListener(exitListener(dialog));
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(cancelListener(dialog));
        dialog.show();
    }

    /*
     * Click handler that closes the dialog it was built with, checking isShowing first so that
     * clicking an already closed dialog does nothing.
     */
    public static final class DismissClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public DismissClickListener(Dialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /*
     * Request error callback that only writes the error to the debug log under the
     * ExoNewMoviesPlayerAct tag.
     */
    public static final class VolleyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error){
            // This only logs, so the request's error never reaches the user.
            Log.d("ExoNewMoviesPlayerAct", "Volley error : " + error);
        }
    }
}
