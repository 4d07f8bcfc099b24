/*
 * Settings page that chooses how live TV content is loaded, stored under contenttype in the
 * sortContentPreferences file: loadonruntime (ask the server each time) or loadallinone (use the
 * saved channel database). HomeActivity.openLiveTvScreen reads it with loadallinone as its default.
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

public class ContentStrategyFragment extends Fragment {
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
            view = inflater.inflate(R.layout.fragment_content_strategy_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_content_strategy, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_content_strategy_mobile, container, false);
        }
        try {
            // The boxes act as one radio group: the stored value checks its box, and a click
            // stores the box's value and unchecks the others.
            final CheckBox[] boxes = {view.findViewById(R.id.load_on_runtime_checkbox), view.findViewById(R.id.load_all_in_one_checkbox)};
            final String[] values = {"loadonruntime", "loadallinone"};
            String current = requireActivity().getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE).getString("contenttype", "loadallinone");
            for (int i = 0; i < boxes.length; i++) {
                final int index = i;
                boxes[i].setChecked(values[i].equals(current));
                boxes[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE).edit();
                        editor.putString("contenttype", values[index]);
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
