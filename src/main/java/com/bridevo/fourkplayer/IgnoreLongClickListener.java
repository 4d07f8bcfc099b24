/*
 * Long-press handler for adapter views: it returns false, so no item long click is consumed here.
 */
package com.bridevo.fourkplayer;

import android.view.View;
import android.widget.AdapterView;

public final class IgnoreLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
