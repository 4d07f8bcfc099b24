package app.store;

import android.content.Context;

/** The recently played entries (category row 1): the server key followed by a name or stream id, in play order. */
public class CategoryStore extends NameListStore {

    public CategoryStore(Context context) {
        super(context, "history.db", "history");
    }
}
