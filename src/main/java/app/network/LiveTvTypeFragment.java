/*
 * Settings page that chooses the live TV screen, stored under ltt_key in the ltt_pref_file file:
 * ltt_set_normal (the default, the ONExo list screen) or ltt_set_classic (the TvBox category
 * screen). The same choice is written to LiveScreenPreferences/Livemainscreen as Livescreennormal
 * or Livescreenclassic, which HomeActivity reads for M3U playlists.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bridevo.fourkplayer.R;

public class LiveTvTypeFragment extends SettingsPageFragment {
    public LiveTvTypeFragment() {
        super(R.layout.fragment_live_tv_type_tv, R.layout.fragment_live_tv_type, R.layout.fragment_live_tv_type_mobile);
    }

    @Override
    public void bind(View view) {
        optionGroup(view, "ltt_pref_file", "ltt_key", "ltt_set_normal",
                new int[]{R.id.ltt_normal_checkbox, R.id.ltt_classic_checkbox}, new String[]{"ltt_set_normal", "ltt_set_classic"});
    }

    @Override
    public void onChosen(int index) {
        // The M3U live screen follows the same choice: normal or classic.
        SharedPreferences.Editor screenEditor = requireActivity().getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE).edit();
        screenEditor.putString("Livemainscreen", index == 0 ? "Livescreennormal" : "Livescreenclassic");
        screenEditor.commit();
    }
}
