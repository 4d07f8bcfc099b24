/*
 * ModuleAdapter with the phone row layout module_item_mobile.
 */
package app.adapter;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

/**
 * Only the row layout differs from ModuleAdapter; the endless row, the module count taken from
 * icons.length and the click routing are inherited unchanged.
 */
public final class MobileModuleAdapter extends ModuleAdapter {

    public MobileModuleAdapter(HomeActivity activity, int[] icons, String[] texts) {
        // module_item_mobile must contain module_icon and module_text, which ModuleViewHolder
        // looks up. icons must not be empty, because each position is taken modulo its length.
        super(activity, icons, texts, R.layout.module_item_mobile);
    }
}
