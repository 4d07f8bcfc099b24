/*
 * Lists Server entries in one of two row styles chosen by mode: 0 gives a compact mobile row, and
 * any other value gives a row that also shows the URL. Both styles read an expiry text stored
 * under the server's URL in the M3UPreferences file. They also compare the URL with the activated
 * playlist name in Server_Activated_Playlist_Pref to show either the online or the offline label.
 * Rows are recycled when convertView is non-null, but their child views are looked up again on
 * each call.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Server;

public final class ServerAdapter extends BaseAdapter {

    public Context context;
    /**
     * A raw Vector whose elements getView casts to Server. Any other element type throws
     * ClassCastException.
     */
    public Vector items;
    public LayoutInflater inflater;
    public final int mode;


    public ServerAdapter(Context ctx, Vector items, int mode) {
        this.mode = mode;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.items = items;

    }

    @Override
    public int getCount() {
        // Both branches return the same value, so mode changes only how rows look.
        switch (this.mode){
            case 0:
                return items.size();
            default:
                return items.size();
        }

    }

    @Override
    public Object getItem(int position) {
        switch (this.mode){
            case 0:
                return items.get(position);
            default:
                return items.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows a server's place in the vector, not the
        // server.
        switch (this.mode){
            case 0:
                return position;
            default:
                return position;
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (this.mode){
            case 0:
                // Because mode is final, a recycled view always comes from this mode's layout,
                // which makes reusing it without a check hold up.
                if (view == null) {
                    // Inflating with a null parent means the row root's layout parameters are not
                    // resolved against the list.
                    view = inflater.inflate(R.layout.server_item_mobile, null);
                }
                Server st = (Server) items.get(position);
                TextView title = (TextView) view.findViewById(R.id.server_text);
                TextView tv_expiry = (TextView) view.findViewById(R.id.server_expiry);
                tv_expiry.setSelected(true);
                TextView active = (TextView) view.findViewById(R.id.server_online_status);
                TextView deActive = (TextView) view.findViewById(R.id.server_offline_status);

                SharedPreferences pref;

                title.setText("" + st.name);
                pref = context.getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE);
                // A missing key returns the empty default, and that clears the label, so a
                // recycled row never keeps another server's expiry.
                String expiry = pref.getString(st.url, "");
                if (!expiry.isEmpty()) {
                    tv_expiry.setText("Expiry Date: " + expiry);
                } else {
                    tv_expiry.setText("");
                }
                // Both status labels are hidden first, then exactly one of them is made visible
                // below.
                active.setVisibility(View.GONE);
                deActive.setVisibility(View.GONE);


                pref = context.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE);
                String activated = pref.getString("Server_Activated_Playlist_Pref_Name", "");

                // The activated entry is matched by URL. An empty stored value never matches, so
                // with nothing activated every row shows the offline label.
                if (activated != null && !activated.isEmpty() && activated.equals(st.url)) {
                    active.setVisibility(View.VISIBLE);
                    deActive.setVisibility(View.GONE);
                } else {
                    active.setVisibility(View.GONE);
                    deActive.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Any mode other than 0 uses server_item, which adds the URL text. The expiry and
                // status steps mirror mode 0.
                if (view == null) {
                    view = inflater.inflate(R.layout.server_item, null);
                }
                Server st24 = (Server) items.get(position);
                TextView title24 = (TextView) view.findViewById(R.id.server_text);
                TextView tv_url = (TextView) view.findViewById(R.id.server_url);
                TextView tv_expiry24 = (TextView) view.findViewById(R.id.server_expiry);
                TextView active24 = (TextView) view.findViewById(R.id.server_online_status);
                TextView deActive24 = (TextView) view.findViewById(R.id.server_offline_status);

                SharedPreferences sp;

                title24.setText("" + st24.name);
                tv_url.setText("" + st24.url);
                sp = context.getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE);
                String exp = sp.getString(st24.url, "");
                if (!exp.isEmpty()) {
                    tv_expiry24.setText("Expiry Date: " + exp);
                } else {
                    tv_expiry24.setText("");
                }
                active24.setVisibility(View.GONE);
                deActive24.setVisibility(View.GONE);


                sp = context.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE);
                String active_name = sp.getString("Server_Activated_Playlist_Pref_Name", "");

                // As in mode 0, a row shows online only when its URL equals the stored activated
                // name.
                if (active_name != null && !active_name.isEmpty() && active_name.equals(st24.url)) {
                    active24.setVisibility(View.VISIBLE);
                    deActive24.setVisibility(View.GONE);
                } else {
                    active24.setVisibility(View.GONE);
                    deActive24.setVisibility(View.VISIBLE);
                }
                break;
        }

        return view;
    }
}
