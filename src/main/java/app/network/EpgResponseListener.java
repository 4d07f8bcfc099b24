/*
 * Short-EPG handler of ExoMobileChannelsActivity for the playing channel: it refills epgTempList,
 * the now / next programme fields and texts, redraws the EPG list and moves the progress bar. A
 * reply for a channel that is no longer selected is ignored.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.ExoMobileChannelsActivity;

import java.util.Vector;

import app.model.Channel;
import app.model.EpgEntry;

/**
 * Tied to the channel that was selected when the request went out; onResponse compares it by
 * identity with the activity's current selection.
 */
public final class EpgResponseListener implements Response.Listener<String> {
    public final ExoMobileChannelsActivity activity;
    public final Channel channel;

    public EpgResponseListener(ExoMobileChannelsActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        ExoMobileChannelsActivity a = this.activity;
        try {
            // A slow reply for a channel the user has since left is dropped, so it cannot
            // overwrite the EPG of the channel now selected.
            if (this.channel != a.selectedChannel) {
                return;
            }
            Vector<EpgEntry> entries = EpgListingParser.parse(response, ExoMobileChannelsActivity.timeFormat);
            // Cleared before refilling so the list holds only this reply's programmes in reply
            // order; entry 0 is treated as the programme on now and entry 1 as the next one.
            a.epgTempList.clear();
            a.epgTempList.addAll(entries);
            if (!entries.isEmpty()) {
                a.currentShow = entries.get(0).title;
                // The times are already formatted by the parser, so a start of 20:00 and an end of
                // 21:30 give the text 20:00 - 21:30.
                a.currentShowTime = entries.get(0).startTime + " - " + entries.get(0).endTime;
                a.fullProgam.setText(a.currentShow);
                a.textProgramDate.setText(a.currentShowTime);
            } else {
                // With no entries only the texts are blanked; currentShow and currentShowTime keep
                // their previous values, as do the next-show fields below.
                a.fullProgam.setText("");
                a.textProgramDate.setText("");
            }
            if (entries.size() > 1) {
                a.nextShow = entries.get(1).title;
                a.nextShowTime = entries.get(1).startTime + " - " + entries.get(1).endTime;
                a.nextProgram.setText(a.nextShow);
                a.nextProgramDate.setText(a.nextShowTime);
            } else {
                a.nextProgram.setText("");
                a.nextProgramDate.setText("");
            }
            a.shortEpgAdapter.notifyDataSetChanged();
            if (!entries.isEmpty()) {
                ExoMobileChannelsActivity.updateProgress(a, a.epgTempList.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
