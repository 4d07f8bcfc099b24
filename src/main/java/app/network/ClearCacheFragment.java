/*
 * Settings page with one button that clears the image memory cache and the files in the app's
 * cache directory.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class ClearCacheFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * The clear button; SettingActivity moves D-pad focus to it.
     */
    public View clearInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_clear_cache_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_clear_cache, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_clear_cache_mobile, container, false);
        }
        try {
            clearInput = view.findViewById(R.id.clear_cache_button);
            clearInput.setOnKeyListener(new DpadLeftKeyListener(this));
            clearInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Glide.get(requireActivity()).clearMemory();
                        deleteContents(requireActivity().getCacheDir());
                        Toast.makeText(requireActivity(), getResources().getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
