package app.store;

import android.content.Context;

/** The favourites: entries are the server key followed by a channel name or stream id, in the order added. */
public class FavoritesStore extends NameListStore {

    public FavoritesStore(Context context) {
        super(context, "favourites.db", "favourites");
    }
}
