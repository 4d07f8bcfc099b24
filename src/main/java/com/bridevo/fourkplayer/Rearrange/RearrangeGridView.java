/*
 * Vertical leanback grid whose rows can be rearranged (RearrangeLiveTvCat, RearrangeLiveTvChannels).
 * reArrangeMode tells the screen whether the list is being rearranged; the screen reads the field and
 * sets it through setReArrangeMode. In rearrange mode D-pad up/down moves the selected row one place.
 */
package com.bridevo.fourkplayer.Rearrange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

import java.util.Collections;
import java.util.Vector;

public abstract class RearrangeGridView<T> extends VerticalGridView {
    public boolean reArrangeMode;

    public RearrangeGridView(Context context) {
        super(context);
    }

    public RearrangeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReArrangeMode(boolean reArrangeMode) {
        this.reArrangeMode = reArrangeMode;
    }

    /** The rows of the adapter, or null when the adapter is not the one that is rearranged. */
    protected abstract Vector<T> rows();

    /** Moves row from to place to. */
    protected void swap(Vector<T> items, int from, int to) {
        Collections.swap(items, from, to);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        Vector<T> items = reArrangeMode ? rows() : null;
        if (items != null && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN)) {
            int from = getSelectedPosition();
            int to = code == KeyEvent.KEYCODE_DPAD_UP ? from - 1 : from + 1;
            if (event.getAction() == KeyEvent.ACTION_DOWN && from >= 0 && to >= 0 && to < items.size()) {
                swap(items, from, to);
                getAdapter().notifyItemMoved(from, to);
                setSelectedPosition(to);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
