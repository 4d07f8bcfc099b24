/*
 * ShortEpgAdapter with the TV row layout short_epg_item_tv.
 */
package app.adapter;

import android.content.Context;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.EpgEntry;

public final class ShortEpgTvAdapter extends ShortEpgAdapter {

    public ShortEpgTvAdapter(Vector<EpgEntry> entries, Context context) {
        // The row still shows "start - end" and the title from the entries Vector. The adapter
        // reads that Vector directly, so edits to it appear after notifyDataSetChanged.
        super(entries, context, R.layout.short_epg_item_tv);
    }
}
