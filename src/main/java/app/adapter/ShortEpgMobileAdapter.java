/*
 * ShortEpgAdapter with the phone row layout short_epg_item_mobile.
 */
package app.adapter;

import android.content.Context;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.EpgEntry;

public final class ShortEpgMobileAdapter extends ShortEpgAdapter {

    public ShortEpgMobileAdapter(Vector<EpgEntry> entries, Context context) {
        // The inherited getView inflates short_epg_item_mobile and fills its epg_time and
        // epg_title views, so the layout must contain both ids or setText fails on a null view.
        super(entries, context, R.layout.short_epg_item_mobile);
    }
}
