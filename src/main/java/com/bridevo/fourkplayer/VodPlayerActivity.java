/*
 * What the movie and episode players share, whatever their engine: full screen, the title
 * ("orgName"), the "url" extra played on the subclass's engine, pause on OK / play-pause and a 10 s
 * seek on left/right, and on leaving the watch progress saved in WatchProgressStore under the key
 * the detail screens read it by: the "name" extra for a movie; for an episode (vodOrSeries
 * "series" with the season and episode extras) the series name ("orgName") + season + episode, the
 * key of the series grid, whose last season and episode are saved in EpisodeParser when it
 * starts. It also hands mIndex and streamId back to MoviesOneSingleActivity, which copies them
 * after its request 99.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.LocaleContextWrapper;
import app.store.EpisodeParser;
import app.store.WatchProgressStore;

public abstract class VodPlayerActivity extends AppCompatActivity {
    public String url, name;

    /** Sets the content view and builds the engine. */
    public abstract void initPlayer();
    public abstract void play(String url);
    public abstract boolean isPlaying();
    public abstract void setPaused(boolean paused);
    public abstract long getPosition();
    public abstract long getDuration();
    public abstract void seekTo(long position);
    public abstract void stopPlayback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initPlayer();
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        String season = getIntent().getStringExtra("season");
        String episode = getIntent().getStringExtra("episode");
        if ("series".equals(getIntent().getStringExtra("vodOrSeries")) && season != null && episode != null) {
            String series = getIntent().getStringExtra("orgName");
            name = series + season + episode;
            new EpisodeParser(this).save(series, season, episode);
        }
        ((TextView) findViewById(R.id.movie_name_is)).setText(getIntent().getStringExtra("orgName"));
        MoviesOneSingleActivity.movieINDEX = getIntent().getIntExtra("mIndex", 0);
        MoviesOneSingleActivity.streamID = getIntent().getStringExtra("streamId");
        play(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            setPaused(isPlaying());
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            seekTo(Math.max(0, getPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -10000 : 10000)));
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (name != null && getDuration() > 0) {
                new WatchProgressStore(this).save(name, String.valueOf(getPosition()), String.valueOf(getDuration()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
