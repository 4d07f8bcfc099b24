/*
 * AspectRatioAdapter with the TV row layout item_track, for the ExoPlayer aspect-ratio dialog.
 */
package app.adapter;

import android.content.Context;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.AspectRatioItem;

public final class AspectRatioAdapterTv extends AspectRatioAdapter {

    public AspectRatioAdapterTv(Vector<AspectRatioItem> items, Context context) {
        super(items, context, R.layout.item_track);
    }
}
