/*
 * Vertical leanback grid for the live TV channel list (live_tv_channels_list_view) of TvBoxExoNormalTvPlayerActivity. reArrangeMode tells the
 * screen whether the list is being rearranged; the screen reads the field and sets it through
 * setReArrangeMode. In rearrange mode D-pad up/down moves the selected row one place; the screen saves the order when the mode ends.
 */
package com.bridevo.fourkplayer.Rearrange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

import java.util.Collections;
import java.util.Vector;

import app.adapter.ChannelAdapter2;
import app.model.Channel2;

public class RearrangeLiveTvChannels extends VerticalGridView {
    public boolean reArrangeMode;

    public RearrangeLiveTvChannels(Context context) {
        super(context);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReArrangeMode(boolean reArrangeMode) {
        this.reArrangeMode = reArrangeMode;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (reArrangeMode && getAdapter() instanceof ChannelAdapter2 && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)) {
            Vector<Channel2> items = ((ChannelAdapter2) getAdapter()).channels;
            int from = getSelectedPosition();
            int to = code == KeyEvent.KEYCODE_DPAD_UP ? from - 1 : from + 1;
            if (event.getAction() == KeyEvent.ACTION_DOWN && from >= 0 && to >= 0 && to < items.size()) {
                Collections.swap(items, from, to);
                getAdapter().notifyItemMoved(from, to);
                setSelectedPosition(to);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
