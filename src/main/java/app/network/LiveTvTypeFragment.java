/*
 * Settings page that chooses the live TV screen, stored under ltt_key in the ltt_pref_file file:
 * ltt_set_normal (the default, the ONExo list screen) or ltt_set_classic (the TvBox category
 * screen). The same choice is written to LiveScreenPreferences/Livemainscreen as Livescreennormal
 * or Livescreenclassic, which HomeActivity reads for M3U playlists.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class LiveTvTypeFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_live_tv_type_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_live_tv_type, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_live_tv_type_mobile, container, false);
        }
        try {
            // The boxes act as one radio group: the stored value checks its box, and a click
            // stores the box's value and unchecks the others.
            final CheckBox[] boxes = {view.findViewById(R.id.ltt_normal_checkbox), view.findViewById(R.id.ltt_classic_checkbox)};
            final String[] values = {"ltt_set_normal", "ltt_set_classic"};
            String current = requireActivity().getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).getString("ltt_key", "ltt_set_normal");
            for (int i = 0; i < boxes.length; i++) {
                final int index = i;
                boxes[i].setChecked(values[i].equals(current));
                boxes[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit();
                        editor.putString("ltt_key", values[index]);
                        editor.commit();
                        // The M3U live screen follows the same choice: normal or classic.
                        SharedPreferences.Editor screenEditor = requireActivity().getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE).edit();
                        screenEditor.putString("Livemainscreen", index == 0 ? "Livescreennormal" : "Livescreenclassic");
                        screenEditor.commit();
                        for (int j = 0; j < boxes.length; j++) {
                            boxes[j].setChecked(j == index);
                        }
                    }
                });
            }
            boxes[0].setOnKeyListener(new DpadLeftKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
