/*
 * Horizontal leanback grid of the home screen modules (module_list_view). HomeActivity sets its
 * spacing, window alignment and adapter; nothing else is added to HorizontalGridView.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

public class CustomHorizontalGridView1 extends HorizontalGridView {

    public CustomHorizontalGridView1(Context context) {
        super(context);
    }

    public CustomHorizontalGridView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalGridView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
