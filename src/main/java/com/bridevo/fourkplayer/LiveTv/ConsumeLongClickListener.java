/*
 * Long-click listener for the channel list that reports every long click as handled, so a long
 * press has no further effect.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.view.View;
import android.widget.AdapterView;

/* consume long item clicks for channel list */
public final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener
{
    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Returning true consumes the event, so the list performs no click after a long press.
        return true;
    }
}
