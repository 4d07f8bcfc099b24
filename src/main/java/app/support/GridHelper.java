/*
 * Keeps one helper per leanback grid, registered on the first of() call as the grid's
 * child-selected listener. It forwards each selection unchanged to the replaceable listener field
 * and does nothing while that field is null.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildSelectedListener;

import java.util.Map;
import java.util.WeakHashMap;

/** Per-grid helper: the grid's child selections go to listener. */
public final class GridHelper implements OnChildSelectedListener {
    private static final Map<BaseGridView, GridHelper> helpers = new WeakHashMap<>();

    public OnChildSelectedListener listener;

    public static GridHelper of(BaseGridView view) {
        GridHelper helper = helpers.get(view);
        if (helper == null) {
            helper = new GridHelper();
            helpers.put(view, helper);
            // This replaces the grid's existing child-selected listener, including one set by
            // DragSupport.of.
            view.setOnChildSelectedListener(helper);
        }
        return helper;
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        if (listener != null) {
            listener.onChildSelected(parent, view, position, id);
        }
    }
}
