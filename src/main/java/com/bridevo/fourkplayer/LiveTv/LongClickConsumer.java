/*
 * Consumes every long press on a list row by returning true, so nothing else handles it.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.view.View;
import android.widget.AdapterView;

public final class LongClickConsumer implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> av, View v, int index, long arg3) {
        return true;
    }
}
