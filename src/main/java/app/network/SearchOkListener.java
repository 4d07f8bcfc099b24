/*
 * OK button of the M3U mobile screens' search dialog: with a query it closes the dialog and
 * refills the channel list with the channels whose titles contain the query (any case); with an
 * empty query it only says that there is nothing to search for.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicIjkMobileActivity;
import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.adapter.LogoChannelAdapter;
import app.model.Channel3;

/**
 * OK click of the search dialog on the two M3U classic mobile screens; it rebuilds the screen's
 * shown channel vector from its full one and tells the channel adapter to redraw.
 */
public final class SearchOkListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText searchText;
    public final Dialog dialog;

    public SearchOkListener(M3uClassicExoMobileActivity activity, EditText searchText, Dialog dialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.dialog = dialog;
    }

    public SearchOkListener(M3uClassicIjkMobileActivity activity, EditText searchText, Dialog dialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Spaces around the query are cut off, so a query of only spaces counts as empty.
            String query = this.searchText.getText().toString().trim();
            // On an empty query the dialog stays open and the shown list is left unchanged.
            if (query.isEmpty()) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            Vector<Channel3> shown;
            Vector<Channel3> all;
            LogoChannelAdapter adapter;
            // The two screens name their fields differently; the else branch can cast to the Ijk
            // screen because the constructors admit only these two types.
            if (this.activity instanceof M3uClassicExoMobileActivity) {
                M3uClassicExoMobileActivity a = (M3uClassicExoMobileActivity) this.activity;
                shown = a.channelsVector;
                all = a.allChannelsVector;
                adapter = a.channelAdapter;
            } else {
                M3uClassicIjkMobileActivity a = (M3uClassicIjkMobileActivity) this.activity;
                shown = a.channelsList;
                all = a.channelsBackup;
                adapter = a.channelAdapter;
            }
            // The copy is taken before shown is cleared, so the loop still walks every channel
            // even if shown and all are the same vector.
            Vector<Channel3> source = new Vector<>(all);
            shown.clear();
            for (Channel3 channel : source) {
                // Matching is a case-blind substring test: the query "news" keeps a channel titled
                // "BBC News HD" and drops "Sport 1".
                if (channel.title.toLowerCase().contains(query.toLowerCase())) {
                    shown.add(channel);
                }
            }
            // One full refresh runs after the loop; a query that matches nothing leaves the list
            // empty.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
