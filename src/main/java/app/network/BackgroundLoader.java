/*
 * Selection listener of the home screen's module grid: it remembers the selected module, which
 * HomeActivity restores when the screen comes back.
 */
package app.network;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnChildSelectedListener;

import com.bridevo.fourkplayer.HomeActivity;

public final class BackgroundLoader implements OnChildSelectedListener {
    public final HomeActivity activity;
    public final int mode;

    public BackgroundLoader(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        try {
            this.activity.selectedModulePosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
