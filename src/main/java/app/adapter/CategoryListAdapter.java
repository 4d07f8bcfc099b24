/*
 * Category names of the hide-categories screens (HideCatActivity, HideMobileCatActivity) in the
 * row layout given (text_item24_tv, text_item24 or text_item24_mobile): the name and a check box
 * that is checked while the category is shown, that is while its key (AppConfig.serverUrl + name,
 * as CategoryHideClickListener writes it) is not in the hidden table of its type: catptable for
 * "live", movieptable for "vod", seriesptable for "series". The hidden keys are reread whenever
 * the list is redrawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.database.PlaylistTableStore;
import app.network.AppConfig;

public final class CategoryListAdapter extends ArrayAdapter<String> {
    public Vector<String> names;
    public int layoutResId;
    public String table;
    public PlaylistTableStore store;
    public Vector<String> hidden = new Vector<>();

    /**
     * The phone screen's form: text_item24_mobile rows.
     */
    public CategoryListAdapter(Context context, Vector<String> names, String type) {
        this(context, R.layout.text_item24_mobile, names, type);
    }

    public CategoryListAdapter(Context context, int layoutResId, Vector<String> names, String type) {
        super(context, layoutResId, names);
        this.names = names;
        this.layoutResId = layoutResId;
        this.table = type.equals("live") ? "catptable" : type.equals("vod") ? "movieptable" : "seriesptable";
        this.store = new PlaylistTableStore(context);
        loadHidden();
    }

    public void loadHidden() {
        try {
            this.hidden = this.store.loadEntries(this.table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        loadHidden();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, parent, false);
            holder = new CategoryViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.cat_name);
            holder.shown = (CheckBox) convertView.findViewById(R.id.cat_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        String name = this.names.get(position);
        holder.name.setText(name);
        holder.shown.setChecked(!this.hidden.contains(AppConfig.serverUrl + name));
        return convertView;
    }

    public static final class CategoryViewHolder {
        public TextView name;
        public CheckBox shown;
    }
}
