/*
 * Click handler of the hide-categories lists (live, vod, series): a click on a category adds it to
 * the hidden table of its type, or removes it when it is hidden already, then redraws the list.
 * On HideCatActivity the column's check box shows whether nothing of that type is hidden.
 */
package app.network;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bridevo.fourkplayer.HideCatActivity;
import com.bridevo.fourkplayer.HideMobileCatActivity;

import java.util.Vector;

import app.database.PlaylistTableStore;

/**
 * Both constructors store the same three fields, and the activity's runtime class decides which
 * set of lists onItemClick reads.
 */
public final class CategoryHideClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final PlaylistTableStore store;
    public final String type;

    public CategoryHideClickListener(HideCatActivity activity, PlaylistTableStore store, String type) {
        this.activity = activity;
        this.store = store;
        this.type = type;
    }

    public CategoryHideClickListener(HideMobileCatActivity activity, PlaylistTableStore store, String type) {
        this.activity = activity;
        this.store = store;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Only "live" and "vod" are matched; every other type, such as "series", falls through
            // to seriesptable.
            String table = type.equals("live") ? "catptable" : type.equals("vod") ? "movieptable" : "seriesptable";
            Vector<String> names;
            // Only the TV activity has per-type check boxes, so on the mobile activity checkBox
            // stays null and the check-box update below is skipped.
            CheckBox checkBox = null;
            if (this.activity instanceof HideCatActivity) {
                HideCatActivity a = (HideCatActivity) this.activity;
                names = type.equals("live") ? a.liveCategories : type.equals("vod") ? a.vodCategories : a.seriesCategories;
                checkBox = type.equals("live") ? a.tvCatCheckBox : type.equals("vod") ? a.vodCatCheckBox : a.seriesCatCheckBox;
            } else {
                HideMobileCatActivity a = (HideMobileCatActivity) this.activity;
                names = type.equals("live") ? a.liveCategories : type.equals("vod") ? a.vodCategories : a.seriesCategories;
            }
            // The key is the server URL with the category name appended and no separator. For
            // example, serverUrl "S" and category "News" give "SNews", so hiding a category on one
            // server leaves the same name shown on another server.
            String key = AppConfig.serverUrl + names.get(position);
            // The whole table is reloaded to test membership, then the key is removed if present
            // or added if not.
            if (this.store.loadEntries(table).contains(key)) {
                this.store.removeEntry(key, table);
            } else {
                this.store.addEntry(key, table);
            }
            if (checkBox != null) {
                // The box is checked only when the table is empty for all servers together, since
                // loadEntries returns every server's keys.
                checkBox.setChecked(this.store.loadEntries(table).isEmpty());
            }
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure, such as a position outside names, is only logged; a store change made
            // before the failure stays, but the list is not redrawn.
            e.printStackTrace();
        }
    }
}
