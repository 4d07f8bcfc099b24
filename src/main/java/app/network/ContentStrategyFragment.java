/*
 * Settings page that chooses how live TV content is loaded, stored under contenttype in the
 * sortContentPreferences file: loadonruntime (ask the server each time) or loadallinone (use the
 * saved channel database). HomeActivity.openLiveTvScreen reads it with loadallinone as its default.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.R;

public class ContentStrategyFragment extends SettingsPageFragment {
    public ContentStrategyFragment() {
        super(R.layout.fragment_content_strategy_tv, R.layout.fragment_content_strategy, R.layout.fragment_content_strategy_mobile);
    }

    @Override
    public void bind(View view) {
        optionGroup(view, "sortContentPreferences", "contenttype", "loadallinone",
                new int[]{R.id.load_on_runtime_checkbox, R.id.load_all_in_one_checkbox}, new String[]{"loadonruntime", "loadallinone"});
    }
}
