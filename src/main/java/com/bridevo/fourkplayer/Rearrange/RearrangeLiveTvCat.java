/*
 * Vertical leanback grid for the live TV category list (live_tv_cat_list_view) of TvBoxExoNormalTvPlayerActivity. reArrangeMode tells the
 * screen whether the list is being rearranged; the screen reads the field and sets it through
 * setReArrangeMode. In rearrange mode D-pad up/down moves the selected row one place (with its stored
 * position, which orders the categories); the screen saves the order when the mode ends.
 */
package com.bridevo.fourkplayer.Rearrange;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Vector;

import app.adapter.CategoryAdapter2;
import app.model.Category2;

public class RearrangeLiveTvCat extends RearrangeGridView<Category2> {

    public RearrangeLiveTvCat(Context context) {
        super(context);
    }

    public RearrangeLiveTvCat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeLiveTvCat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Vector<Category2> rows() {
        return getAdapter() instanceof CategoryAdapter2 ? ((CategoryAdapter2) getAdapter()).categories : null;
    }

    @Override
    protected void swap(Vector<Category2> items, int from, int to) {
        int position = items.get(from).position;
        items.get(from).position = items.get(to).position;
        items.get(to).position = position;
        super.swap(items, from, to);
    }
}
