/*
 * Short-EPG handler of ONExoTvPlayerActivity for the playing channel: it refills epgList, keeps the
 * start / end of the next three programmes in epgStartA..C / epgEndA..C, fills the info texts,
 * redraws the EPG list and moves the progress bar.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

import java.util.Vector;

import app.model.Channel;
import app.model.EpgEntry;

/**
 * Treats entries 0, 1 and 2 of the reply as the programme on now, the next one and the one after,
 * filling the A, B and C time slots in that order.
 */
public final class EpgWithRetryResponseListener implements Response.Listener<String> {
    public final ONExoTvPlayerActivity activity;
    public final Channel channel;

    public EpgWithRetryResponseListener(ONExoTvPlayerActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        ONExoTvPlayerActivity a = this.activity;
        try {
            Vector<EpgEntry> entries = EpgListingParser.parse(response, "HH:mm");
            // Cleared first so epgList holds only this reply's programmes.
            a.epgList.clear();
            a.epgList.addAll(entries);
            if (!entries.isEmpty()) {
                EpgEntry now = entries.get(0);
                a.epgStartA = now.startTime;
                a.epgEndA = now.endTime;
                a.epgTitleText = now.title;
                a.programText.setText(now.title);
                a.descriptionText.setText(now.description);
                a.channelFullProgram.setText(now.title);
                a.currentProgramTime.setText(now.startTime + " - " + now.endTime);
            } else {
                a.programText.setText("");
                a.descriptionText.setText("");
                a.channelFullProgram.setText("");
                a.currentProgramTime.setText("");
            }
            if (entries.size() > 1) {
                EpgEntry next = entries.get(1);
                a.epgStartB = next.startTime;
                a.epgEndB = next.endTime;
                a.nextProgramText.setText(next.title);
                a.nextProgramTime.setText(next.startTime + " - " + next.endTime);
            } else {
                a.nextProgramText.setText("");
                a.nextProgramTime.setText("");
            }
            // Slot C has no text views and is only stored; it keeps its earlier values when fewer
            // than three entries come back.
            if (entries.size() > 2) {
                a.epgStartC = entries.get(2).startTime;
                a.epgEndC = entries.get(2).endTime;
            }
            // Each EPG adapter is notified only if it exists, since either one may be null here.
            if (a.shortEpgAdapter != null) {
                a.shortEpgAdapter.notifyDataSetChanged();
            }
            if (a.shortEpgAdapterTv != null) {
                a.shortEpgAdapterTv.notifyDataSetChanged();
            }
            if (!entries.isEmpty()) {
                // Progress is drawn from the first entry, the same one shown as the current
                // programme.
                ONExoTvPlayerActivity.updateProgress(a, a.epgList.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
