/*
 * Settings page that chooses the player for movies and series, stored under appplayer in the
 * playerPreferences file: vodijkplayer (Android/IJK player), vodexoplayer (ExoPlayer, the default)
 * or vodvlcplayer (any other value means VLC to the readers). The three boxes act as one radio
 * group; a left D-pad press on the first box sends focus back to the settings list.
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

public class VodPlayerOptionsFragment extends Fragment {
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
            view = inflater.inflate(R.layout.fragment_vod_player_options_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_vod_player_options, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_vod_player_options_mobile, container, false);
        }
        try {
            // The boxes act as one radio group: the stored value checks its box, and a click
            // stores the box's value and unchecks the others.
            final CheckBox[] boxes = {view.findViewById(R.id.android_player_checkbox), view.findViewById(R.id.exo_player_checkbox), view.findViewById(R.id.vlc_player_checkbox)};
            final String[] values = {"vodijkplayer", "vodexoplayer", "vodvlcplayer"};
            String current = requireActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).getString("appplayer", "vodexoplayer");
            for (int i = 0; i < boxes.length; i++) {
                final int index = i;
                boxes[i].setChecked(values[i].equals(current));
                boxes[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit();
                        editor.putString("appplayer", values[index]);
                        editor.commit();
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
