/*
 * Attaches one helper per leanback grid and turns the grid's row events into calls on four
 * replaceable callbacks. of() creates the helper on first use and registers it as the grid's
 * child-selected and child-attach listener. Each row view that then attaches gets click,
 * long-click and focus listeners that report the row's adapter position. The callback fields are
 * read only when an event fires, so they can be set or swapped after of() returns; a null field
 * makes that event do nothing.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-list helper for the rearrangeable live TV lists: clicks, selection and focus changes of the
 * list's rows go to itemClickListener, selectListener and focusListener with the row's position, a long
 * press on a row to longClickListener.
 */
public final class DragSupport implements OnChildSelectedListener, RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Keyed by grid, so repeated of() calls on one grid return the same helper instead of
     * registering listeners again.
     */
    private static final Map<BaseGridView, DragSupport> helpers = new WeakHashMap<>();

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView parent, int position, View view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView parent, int position, View view);
    }

    public interface OnItemFocusListener {
        void onItemFocusChanged(RecyclerView parent, int position, View view, boolean hasFocus);
    }

    public final BaseGridView list;
    public OnItemClickListener itemClickListener;
    public OnItemSelectedListener selectListener;
    public OnItemFocusListener focusListener;
    public View.OnLongClickListener longClickListener;

    private DragSupport(BaseGridView list) {
        this.list = list;
    }

    public static DragSupport of(BaseGridView view) {
        DragSupport support = helpers.get(view);
        if (support == null) {
            support = new DragSupport(view);
            helpers.put(view, support);
            // This replaces any child-selected listener the grid already had, so a grid should not
            // also be passed to GridHelper.of.
            view.setOnChildSelectedListener(support);
            view.addOnChildAttachStateChangeListener(support);
        }
        return support;
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        if (selectListener != null) {
            selectListener.onItemSelected(list, position, view);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(final View view) {
        // Recycled rows attach again and get fresh listeners each time, replacing the earlier ones
        // on that view; nothing is removed on detach.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                    // longer bound to an adapter position, so listeners must handle -1.
                    itemClickListener.onItemClicked(list, list.getChildAdapterPosition(v), v);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no longClickListener the press is not consumed, because this returns false.
                return longClickListener != null && longClickListener.onLongClick(v);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onItemFocusChanged(list, list.getChildAdapterPosition(v), v, hasFocus);
                }
            }
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
