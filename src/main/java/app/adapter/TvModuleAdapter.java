/*
 * ModuleAdapter with the TV row layout module_item_tv.
 */
package app.adapter;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public final class TvModuleAdapter extends ModuleAdapter {

    public TvModuleAdapter(HomeActivity activity, int[] icons, String[] texts) {
        super(activity, icons, texts, R.layout.module_item_tv);
    }
}
