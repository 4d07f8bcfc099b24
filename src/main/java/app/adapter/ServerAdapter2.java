/*
 * Lists Server entries in server_item_tv rows showing name, URL, a stored expiry date and an
 * active or inactive status. The BaseAdapter members map straight onto the servers Vector, with
 * the position used as the item id. Each time a row is bound, getView reads two SharedPreferences
 * files. M3UPreferences, keyed by server URL, supplies the expiry text, and
 * Server_Activated_Playlist_Pref holds the URL of the active playlist.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Server;
import app.util.TextHelpers;

public final class ServerAdapter2 extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public Vector<Server> servers;

    /**
     * The inflater is created once from the context and reused for every row.
     */
    public ServerAdapter2(Context context, Vector<Server> vector) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.servers = vector;
    }

    @Override
    public final int getCount() {
        return this.servers.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.servers.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position is the id, so a server's id changes whenever the Vector is reordered.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        if (view == null) {
            // A row is inflated only when no recycled view is passed in; with no holder, its views
            // are looked up by id on every call.
            view2 = this.inflater.inflate(R.layout.server_item_tv, null);
        } else {
            view2 = view;
        }
        Server server = this.servers.get(i);
        TextView textView = (TextView) view2.findViewById(R.id.server_text);
        TextView textView2 = (TextView) view2.findViewById(R.id.server_url);
        TextView textView3 = (TextView) view2.findViewById(R.id.server_expiry);
        TextView textView4 = (TextView) view2.findViewById(R.id.server_online_status);
        TextView textView5 = (TextView) view2.findViewById(R.id.server_offline_status);
        StringBuilder builder = TextHelpers.builder("");
        builder.append(server.name);
        textView.setText(builder.toString());
        // Concatenating with "" means a null url is shown as the text "null".
        textView2.setText("" + server.url);
        // The expiry is stored under the server's URL; the "" default means no entry, which clears
        // the field so a recycled row does not keep another server's date.
        String string = this.context.getSharedPreferences("M3UPreferences", 0).getString(server.url, "");
        if (!string.isEmpty()) {
            textView3.setText("Expiry Date: " + string);
        } else {
            textView3.setText("");
        }
        textView4.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
        // Mark the server whose playlist is currently active
        String string2 = this.context.getSharedPreferences("Server_Activated_Playlist_Pref", 0).getString("Server_Activated_Playlist_Pref_Name", "");
        // Exactly one status view ends up visible: online when the stored URL equals server.url,
        // offline otherwise, including when nothing is stored.
        if (string2 == null || string2.isEmpty() || !string2.equals(server.url)) {
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.VISIBLE);
        } else {
            textView4.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.GONE);
        }
        return view2;
    }
}
