/*
 * Settings page that chooses the player for movies and series, stored under appplayer in the
 * playerPreferences file: vodijkplayer (Android/IJK player), vodexoplayer (ExoPlayer, the default)
 * or vodvlcplayer (any other value means VLC to the readers). The three boxes act as one radio
 * group; a left D-pad press on the first box sends focus back to the settings list.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.R;

public class VodPlayerOptionsFragment extends SettingsPageFragment {
    public VodPlayerOptionsFragment() {
        super(R.layout.fragment_vod_player_options_tv, R.layout.fragment_vod_player_options, R.layout.fragment_vod_player_options_mobile);
    }

    @Override
    public void bind(View view) {
        optionGroup(view, "playerPreferences", "appplayer", "vodexoplayer",
                new int[]{R.id.android_player_checkbox, R.id.exo_player_checkbox, R.id.vlc_player_checkbox},
                new String[]{"vodijkplayer", "vodexoplayer", "vodvlcplayer"});
    }
}
