/*
 * Click handler of the M3U TV box screens' favourite button: it adds the playing channel
 * (key: server URL + channel title) to the favourites store, or removes it when it is there
 * already, updates the button's label and refreshes the favourite names and the channel list.
 */
package app.network;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.bridevo.fourkplayer.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import com.bridevo.fourkplayer.R;

import app.model.Channel3;
import app.store.FavoritesStore;

/**
 * Serves the Ijk and VLC M3U TV box screens, which keep their store in a static field and their
 * channel and button under differently named fields; onClick picks those by the activity's type.
 */
public final class FavouriteClickListener implements View.OnClickListener {
    public final Activity activity;

    public FavouriteClickListener(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public FavouriteClickListener(M3uTvBoxVlcTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            FavoritesStore store;
            Channel3 channel;
            Button button;
            // Anything that is not the Ijk screen is cast to the VLC screen, which the two
            // constructors make the only other case.
            if (this.activity instanceof M3uTvBoxIjkNormalTvPlayerActivity) {
                M3uTvBoxIjkNormalTvPlayerActivity a = (M3uTvBoxIjkNormalTvPlayerActivity) this.activity;
                store = M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore;
                channel = a.currentChannel;
                button = a.favouriteButton;
            } else {
                M3uTvBoxVlcTvPlayerActivity a = (M3uTvBoxVlcTvPlayerActivity) this.activity;
                store = M3uTvBoxVlcTvPlayerActivity.favouriteStore;
                channel = a.current_channel;
                button = a.favourite_button;
            }
            // The key joins server URL and channel title with no separator, so the same title on
            // another server is a separate favourite; a title of News gives the server URL
            // followed directly by News.
            String key = AppConfig.serverUrl + channel.title;
            // Membership decides the toggle: a key that is present is removed and the button then
            // offers adding; otherwise the key is added and the button offers removal.
            if (store.getAll().contains(key)) {
                store.remove(key);
                button.setText(this.activity.getResources().getString(R.string.add_to_favourite));
            } else {
                store.add(key);
                button.setText(this.activity.getResources().getString(R.string.remove_from_favourites));
            }
            // After the store changes, each screen refreshes its own favourite names with "yes",
            // so the list shows the new state.
            if (this.activity instanceof M3uTvBoxIjkNormalTvPlayerActivity) {
                ((M3uTvBoxIjkNormalTvPlayerActivity) this.activity).refreshFavourites("yes");
            } else {
                ((M3uTvBoxVlcTvPlayerActivity) this.activity).updateFavouriteChNameList("yes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
