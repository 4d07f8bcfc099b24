/*
 * Search button handler for the mobile channel list. It closes the search dialog and rebuilds
 * channelList from the full channel cache, keeping only the channels whose names contain the
 * query.
 */
package app.network;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridevo.fourkplayer.ExoMobileChannelsActivity;
import com.bridevo.fourkplayer.R;

import app.model.Channel;

public final class ChannelSearchClickListener implements View.OnClickListener {
    public final ExoMobileChannelsActivity activity;
    public final EditText searchText;
    public final Dialog dialog;

    public ChannelSearchClickListener(ExoMobileChannelsActivity activity, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.searchText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The search runs when searchText is null or when TextHelpers.isBlank returns false for it; in every
        // other case only the no-text toast is shown.
        if (this.searchText == null || !app.util.TextHelpers.isBlank(this.searchText)) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            String query = this.searchText.getText().toString();
            try {
                // An empty query closes the dialog but leaves the list as it was. The match
                // ignores case and looks for a substring, so the query "new" keeps "CNN News".
                if (query.length() != 0) {
                    this.activity.channelVector.clear();
                    for (Channel channel : AppCache.allChannels) {
                        // A channel with a null name throws here; the catch then leaves the list
                        // partly rebuilt and the adapter not notified.
                        if (channel.name.toLowerCase().contains(query.toLowerCase())) {
                            this.activity.channelVector.add(channel);
                        }
                    }
                    this.activity.channelListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
    }
}
