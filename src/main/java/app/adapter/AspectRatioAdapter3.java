package app.adapter;

import android.content.Context;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.AspectRatio;

/**
 * TV twin of AspectRatioAdapter2 for the VLC aspect-ratio dialog: the same ratio titles in
 * aspect_ratio_tv_layout rows.
 */
public final class AspectRatioAdapter3 extends AspectRatioAdapter2 {

    public AspectRatioAdapter3(Vector<AspectRatio> data, Context context) {
        super(data, context, R.layout.aspect_ratio_tv_layout);
    }
}
