/*
 * Click handler of the TV box screen's favourite button: it adds the playing channel to the
 * favourite list, or removes it when it is there already, updates the button's label and the
 * favourite names, and reloads the list when the Favourite category is the one shown.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Channel2;

public final class FavouriteButtonListener implements View.OnClickListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final String favKey;

    public FavouriteButtonListener(TvBoxExoNormalTvPlayerActivity activity, String favKey) {
        this.activity = activity;
        this.favKey = favKey;
    }

    @Override
    public void onClick(View v) {
        TvBoxExoNormalTvPlayerActivity a = this.activity;
        try {
            Channel2 channel = a.currentChannel;
            if (a.favouriteStore.getFavouriteNames(this.favKey).contains(channel.name)) {
                Vector<Channel2> kept = a.favouriteStore.getChannels(this.favKey);
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).name.equals(channel.name)) {
                        kept.remove(i);
                    }
                }
                a.favouriteStore.clearChannels(this.favKey);
                a.favouriteStore.saveChannels(kept, this.favKey);
                a.favouriteButton.setText(a.getResources().getString(R.string.add_to_favourite));
            } else {
                a.favouriteStore.saveChannel(channel, this.favKey);
                a.favouriteButton.setText(a.getResources().getString(R.string.remove_from_favourites));
            }
            a.refreshFavouriteList("yes");
            if ("Favourite".equals(a.selectedCategory)) {
                a.reloadFavourites();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
