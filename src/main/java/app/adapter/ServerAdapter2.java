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
    public ServerAdapter2(Context context, Vector<Server> servers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.servers = servers;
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
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        if (view == null) {
            // A row is inflated only when no recycled view is passed in; with no holder, its views
            // are looked up by id on every call.
            rowView = this.inflater.inflate(R.layout.server_item_tv, null);
        } else {
            rowView = view;
        }
        Server server = this.servers.get(i);
        TextView nameView = (TextView) rowView.findViewById(R.id.server_text);
        TextView urlView = (TextView) rowView.findViewById(R.id.server_url);
        TextView expiryView = (TextView) rowView.findViewById(R.id.server_expiry);
        TextView onlineStatus = (TextView) rowView.findViewById(R.id.server_online_status);
        TextView offlineStatus = (TextView) rowView.findViewById(R.id.server_offline_status);
        StringBuilder builder = TextHelpers.builder("");
        builder.append(server.name);
        nameView.setText(builder.toString());
        // Concatenating with "" means a null url is shown as the text "null".
        urlView.setText("" + server.url);
        // The expiry is stored under the server's URL; the "" default means no entry, which clears
        // the field so a recycled row does not keep another server's date.
        String expiry = this.context.getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE).getString(server.url, "");
        if (!expiry.isEmpty()) {
            expiryView.setText("Expiry Date: " + expiry);
        } else {
            expiryView.setText("");
        }
        onlineStatus.setVisibility(View.GONE);
        offlineStatus.setVisibility(View.GONE);
        // Mark the server whose playlist is currently active
        String activePlaylistUrl = this.context.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).getString("Server_Activated_Playlist_Pref_Name", "");
        // Exactly one status view ends up visible: online when the stored URL equals server.url,
        // offline otherwise, including when nothing is stored.
        if (activePlaylistUrl == null || activePlaylistUrl.isEmpty() || !activePlaylistUrl.equals(server.url)) {
            onlineStatus.setVisibility(View.GONE);
            offlineStatus.setVisibility(View.VISIBLE);
        } else {
            onlineStatus.setVisibility(View.VISIBLE);
            offlineStatus.setVisibility(View.GONE);
        }
        return rowView;
    }
}
