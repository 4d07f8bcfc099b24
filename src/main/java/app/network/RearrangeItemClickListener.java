/*
 * Click handler of the TV box screen's two lists (mode 0: categories, mode 1: channels). A category
 * click shows that category's channels (Favourite and History from their stores, a locked adult
 * category after the PIN dialog); a channel click plays the channel, or goes fullscreen when it is
 * the one playing. While a list is being rearranged its clicks do nothing here.
 */
package app.network;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import app.model.Category2;
import app.model.Channel2;
import app.support.DragSupport;

public final class RearrangeItemClickListener implements DragSupport.OnItemClickListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final int mode;

    public RearrangeItemClickListener(TvBoxExoNormalTvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {
        TvBoxExoNormalTvPlayerActivity a = this.activity;
        try {
            if (this.mode == 0) {
                if (a.liveTvCatList.reArrangeMode) {
                    return;
                }
                Category2 category = AppCache.categories.get(position);
                a.selectedCategory = category.name;
                a.channelsCategory.setText(category.name);
                if (category.id.equals("Favourite")) {
                    a.reloadFavourites();
                } else if (category.id.equals("History")) {
                    a.loadHistory();
                } else if (category.name.toLowerCase().contains("adult")) {
                    a.showLockDialog(category);
                } else {
                    a.loadChannelsForCategory(AppConfig.serverUrl + "_" + category.name.replace(" ", "").trim(), true);
                    a.lastCategoryName = category.name;
                    a.lastCategoryId = category.id;
                }
                a.channelsCount.setText(String.valueOf(a.filteredChannels.size()));
            } else {
                if (a.liveTvChannelList.reArrangeMode) {
                    return;
                }
                Channel2 channel = a.filteredChannels.get(position);
                a.currentChannelIndex = position;
                if (channel == a.currentChannel) {
                    a.enterFullscreen();
                } else {
                    a.playChannel(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
