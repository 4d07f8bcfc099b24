/*
 * Vertical leanback grid for the live TV channel list (live_tv_channels_list_view) of TvBoxExoNormalTvPlayerActivity. reArrangeMode tells the
 * screen whether the list is being rearranged; the screen reads the field and sets it through
 * setReArrangeMode.
 */
package com.bridevo.fourkplayer.Rearrange;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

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
}
