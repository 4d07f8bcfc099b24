/*
 * Click handler of the series detail screens' episode list: it plays the clicked episode
 * (server/series/user/password/id.extension) in the player chosen in the settings
 * (playerPreferences/appplayer: vodijkplayer = Ijk series player, vodexoplayer = ExoPlayer, other =
 * VLC) and records the series as watched.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridevo.fourkplayer.ExoMoviesMobilePlayerActivity;
import com.bridevo.fourkplayer.ExoNewMoviesPlayerActivity;
import com.bridevo.fourkplayer.IjkSeriesMobilePlayerActivity;
import com.bridevo.fourkplayer.IjkTvSeriesPlayerActivity;
import com.bridevo.fourkplayer.TvSeriesM3uDetailActivity;
import com.bridevo.fourkplayer.TvSeriesMobileDetailActivity;
import com.bridevo.fourkplayer.VlcM3uMoviesActivity;

import app.model.Episode;

/**
 * Works for two detail screens that both expose episodes, credentials, series name, image, stream
 * id and selected season; the stored Activity's type decides which fields are read and which
 * player classes are used.
 */
public final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;

    /**
     * Takes the detail activity held by the seasons controller rather than the controller itself.
     */
    public EpisodeItemClickListener(TvSeriesM3uDetailActivity.SeasonsController controller) {
        this.activity = controller.activity;
    }

    public EpisodeItemClickListener(TvSeriesMobileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Any activity that is not the mobile screen is cast to TvSeriesM3uDetailActivity
            // below, so only these two types may be passed in.
            boolean mobile = this.activity instanceof TvSeriesMobileDetailActivity;
            Episode episode;
            String username;
            String password;
            String name;
            String logo;
            String streamId;
            int season;
            if (mobile) {
                TvSeriesMobileDetailActivity a = (TvSeriesMobileDetailActivity) this.activity;
                // position indexes the episodes list directly, so that list must match the
                // adapter's rows.
                episode = a.episodes.get(position);
                username = a.username;
                password = a.password;
                name = a.seriesName;
                logo = a.seriesImage;
                streamId = a.seriesStreamId;
                season = a.selectedSeason;
            } else {
                TvSeriesM3uDetailActivity a = (TvSeriesM3uDetailActivity) this.activity;
                episode = a.episodes.get(position);
                username = a.username;
                password = a.password;
                name = a.seriesName;
                logo = a.seriesImage;
                streamId = a.seriesStreamId;
                season = a.selectedSeason;
            }
            // Built from the server URL, /series/, user, password, then episode id and container
            // extension; for example id 42 with extension mkv ends in /42.mkv.
            String url = AppConfig.serverUrl + "/series/" + username + "/" + password + "/" + episode.id + "." + episode.containerExtension;
            // An unset preference counts as vodexoplayer; any value other than the two known names
            // falls through to VLC, which serves both screen types.
            String player = this.activity.getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).getString("appplayer", "vodexoplayer");
            Class<?> target;
            if (player.equals("vodijkplayer")) {
                target = mobile ? IjkSeriesMobilePlayerActivity.class : IjkTvSeriesPlayerActivity.class;
            } else if (player.equals("vodexoplayer")) {
                target = mobile ? ExoMoviesMobilePlayerActivity.class : ExoNewMoviesPlayerActivity.class;
            } else {
                target = VlcM3uMoviesActivity.class;
            }
            Intent intent = new Intent(this.activity, target);
            intent.putExtra("url", url);
            intent.putExtra("name", episode.title);
            intent.putExtra("description", episode.plot);
            intent.putExtra("orgName", name);
            intent.putExtra("logo", logo);
            // vodOrSeries and portal are fixed to series and m3uplay for every episode.
            intent.putExtra("vodOrSeries", "series");
            intent.putExtra("streamId", streamId);
            intent.putExtra("portal", "m3uplay");
            // The season number is passed as a string, so season 2 becomes "2".
            intent.putExtra("season", String.valueOf(season));
            intent.putExtra("episode", episode.episodeNum);
            this.activity.startActivity(intent);
            // Recorded after startActivity; the mobile screen saves the series as recent, and the
            // other caches its URL through its own static helper.
            if (mobile) {
                TvSeriesMobileDetailActivity.saveRecentSeries((TvSeriesMobileDetailActivity) this.activity);
            } else {
                TvSeriesM3uDetailActivity.cacheSeriesUrl((TvSeriesM3uDetailActivity) this.activity);
            }
        } catch (Exception e) {
            // A failure before startActivity means nothing opens; any failure is only logged.
            e.printStackTrace();
        }
    }
}
