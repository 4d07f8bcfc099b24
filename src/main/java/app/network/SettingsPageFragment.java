/*
 * Base of the settings pages beside LivePlayerOptionsFragment. Like that page it picks one of three
 * layouts by device type (TV first, then tablet, then mobile) and inflates it; each page then binds
 * its views in bind, and any failure there is caught and the view is still returned. optionGroup
 * makes checkboxes one radio group over a string stored in a preferences file.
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

public abstract class SettingsPageFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * HomeActivity.isAndroidTv for this device; it picked the TV layout.
     */
    public boolean isTv;
    public final int tvLayout;
    public final int tabletLayout;
    public final int mobileLayout;

    public SettingsPageFragment(int tvLayout, int tabletLayout, int mobileLayout) {
        this.tvLayout = tvLayout;
        this.tabletLayout = tabletLayout;
        this.mobileLayout = mobileLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        isTv = HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi);
        View view = inflater.inflate(isTv ? tvLayout : isTablet ? tabletLayout : mobileLayout, container, false);
        try {
            bind(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Finds the page's views in the inflated layout and sets their contents and handlers.
     */
    public abstract void bind(View view) throws Exception;

    /**
     * The boxes act as one radio group over the string stored under key in the prefs file: the
     * stored value (def when none) checks its box, and a click stores the box's value, checks only
     * that box and then calls onChosen. A left D-pad press on the first box sends focus back to the
     * settings list.
     */
    public void optionGroup(View view, final String prefs, final String key, String def, int[] ids, final String[] values) {
        final CheckBox[] boxes = new CheckBox[ids.length];
        for (int i = 0; i < ids.length; i++) {
            boxes[i] = view.findViewById(ids[i]);
        }
        String current = requireActivity().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, def);
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            boxes[i].setChecked(values[i].equals(current));
            boxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = requireActivity().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
                    editor.putString(key, values[index]);
                    editor.commit();
                    for (int j = 0; j < boxes.length; j++) {
                        boxes[j].setChecked(j == index);
                    }
                    onChosen(index);
                }
            });
        }
        boxes[0].setOnKeyListener(new DpadLeftKeyListener(this));
    }

    /**
     * Called after a click in optionGroup has stored the box's value; pages with more to do override
     * it.
     */
    public void onChosen(int index) {
    }
}
