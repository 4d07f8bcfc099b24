/*
 * Vertical leanback grid for the live TV channel list (live_tv_channels_list_view) of TvBoxExoNormalTvPlayerActivity. reArrangeMode tells the
 * screen whether the list is being rearranged; the screen reads the field and sets it through
 * setReArrangeMode. In rearrange mode D-pad up/down moves the selected row one place; the screen saves the order when the mode ends.
 */
package com.bridevo.fourkplayer.Rearrange;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Vector;

import app.adapter.ChannelAdapter2;
import app.model.Channel2;

public class RearrangeLiveTvChannels extends RearrangeGridView<Channel2> {

    public RearrangeLiveTvChannels(Context context) {
        super(context);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Vector<Channel2> rows() {
        return getAdapter() instanceof ChannelAdapter2 ? ((ChannelAdapter2) getAdapter()).channels : null;
    }
}
