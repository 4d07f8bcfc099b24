/*
 * Short-EPG handler of TvBoxExoNormalTvPlayerActivity for the playing channel: it refills
 * shortEpgEntries, keeps the now / next programme (title, start, end) in currentProgram* and nextProgram*, fills the
 * info texts, redraws the EPG list and moves the progress bars.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import java.util.Vector;

import app.model.Channel2;
import app.model.EpgEntry;

public final class ShortEpgListener implements Response.Listener<String> {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final Channel2 channel;

    public ShortEpgListener(TvBoxExoNormalTvPlayerActivity activity, Channel2 channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        TvBoxExoNormalTvPlayerActivity a = this.activity;
        try {
            // Times are formatted with the "HH:mm" pattern, so a programme shows as, for example,
            // 20:00 - 21:30.
            Vector<EpgEntry> entries = EpgListingParser.parse(response, "HH:mm");
            // shortEpgEntries is refilled in place rather than replaced, so anything that holds
            // this vector sees the new entries.
            a.shortEpgEntries.clear();
            a.shortEpgEntries.addAll(entries);
            // Entry 0 is taken as the programme now on and entry 1 as the next one, so the reply's
            // order decides which is which.
            if (!entries.isEmpty()) {
                EpgEntry now = entries.get(0);
                a.currentProgramTitle = now.title;
                a.currentProgramStart = now.startTime;
                a.currentProgramEnd = now.endTime;
                a.viewingChannelProgram.setText(now.title);
                a.viewingChannelDesc.setText(now.description);
                a.channelFullProgram.setText(now.title);
                a.currentProgramDateTime.setText(now.startTime + " - " + now.endTime);
            } else {
                a.viewingChannelProgram.setText("");
                a.viewingChannelDesc.setText("");
                a.channelFullProgram.setText("");
                a.currentProgramDateTime.setText("");
            }
            // A single entry gives a current programme but blank next texts; the nextProgram*
            // fields again keep their earlier values.
            if (entries.size() > 1) {
                EpgEntry next = entries.get(1);
                a.nextProgramTitle = next.title;
                a.nextProgramStart = next.startTime;
                a.nextProgramEnd = next.endTime;
                a.channelNextFullProgram.setText(next.title);
                a.nextProgramDateTime.setText(next.startTime + " - " + next.endTime);
            } else {
                a.channelNextFullProgram.setText("");
                a.nextProgramDateTime.setText("");
            }
            // Either EPG adapter may be null, and each one is refreshed only when it is set.
            if (a.shortEpgAdapter != null) {
                a.shortEpgAdapter.notifyDataSetChanged();
            }
            if (a.shortEpgTvAdapter != null) {
                a.shortEpgTvAdapter.notifyDataSetChanged();
            }
            // The progress bars move only when there is a current programme, and they use the same
            // first entry shown above.
            if (!entries.isEmpty()) {
                TvBoxExoNormalTvPlayerActivity.updateEpgProgress(a, a.shortEpgEntries.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
