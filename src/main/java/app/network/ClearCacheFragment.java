/*
 * Settings page with one button that clears the image memory cache and the files in the app's
 * cache directory.
 */
package app.network;

import android.view.View;
import android.widget.Toast;

import com.bridevo.fourkplayer.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The page's only button empties Glide's memory cache and everything under the app cache
 * directory, then confirms with a short toast.
 */
public class ClearCacheFragment extends SettingsPageFragment {
    /**
     * The clear button; SettingActivity moves D-pad focus to it.
     */
    public View clearInput;

    public ClearCacheFragment() {
        super(R.layout.fragment_clear_cache_tv, R.layout.fragment_clear_cache, R.layout.fragment_clear_cache_mobile);
    }

    @Override
    public void bind(View view) {
        clearInput = view.findViewById(R.id.clear_cache_button);
        clearInput.setOnKeyListener(new DpadLeftKeyListener(this));
        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Glide expects clearMemory on the main thread, which is where this click
                    // handler runs.
                    Glide.get(requireActivity()).clearMemory();
                    deleteContents(requireActivity().getCacheDir());
                    Toast.makeText(requireActivity(), getResources().getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any failure, such as the fragment no longer being attached, is logged, and
                    // no toast appears because the toast is the last step.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes depth first: each entry's children go before the entry, so a directory is already
     * empty when delete is called on it, and dir itself is kept; listFiles gives null for a plain
     * file, which ends the recursion.
     */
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
