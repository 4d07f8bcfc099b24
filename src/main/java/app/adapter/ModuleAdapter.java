/*
 * Home screen module row (Live TV, Movies, Series, Change Server, Settings) for the leanback
 * CustomHorizontalGridView1. The row is endless: getItemCount is Integer.MAX_VALUE and position p
 * shows module p % icons.length, so HomeActivity can start in the middle (selectedModulePosition).
 * A click opens the module through HomeActivity's own routing. The tablet layout is module_item;
 * TvModuleAdapter and MobileModuleAdapter only change the layout.
 */
package app.adapter;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;
import com.bridevo.fourkplayer.SettingsActivity;

import app.network.AppConfig;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {
    public HomeActivity activity;
    public int[] icons;
    public String[] texts;
    public int layoutResId;

    public ModuleAdapter(HomeActivity activity, int[] icons, String[] texts) {
        this(activity, icons, texts, R.layout.module_item);
    }

    public ModuleAdapter(HomeActivity activity, int[] icons, String[] texts, int layoutResId) {
        this.activity = activity;
        this.icons = icons;
        this.texts = texts;
        this.layoutResId = layoutResId;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, final int position) {
        final int module = position % icons.length;
        holder.icon.setImageResource(icons[module]);
        holder.text.setText(texts[module]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(module);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Live TV takes the same branch as HomeActivity.onActivityResult(8888): an M3U playlist (no
     * username and password) opens the M3U live screen, TV and tablet the live TV screen, a phone
     * the live categories. Change Server and Settings return to onActivityResult (8888, 7777).
     */
    public void openModule(int module) {
        try {
            boolean m3u = AppConfig.username == null && AppConfig.password == null;
            switch (module) {
                case 0:
                    if (m3u) {
                        activity.openLiveScreen();
                    } else if (HomeActivity.isAndroidTv((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE), activity.displayMetrics.densityDpi) || activity.isTablet) {
                        activity.openLiveTvScreen();
                    } else {
                        activity.openLiveCategory("live");
                    }
                    break;
                case 1:
                    if (m3u) {
                        activity.openM3uMovies();
                    } else {
                        activity.openMovieSection();
                    }
                    break;
                case 2:
                    if (m3u) {
                        activity.openM3uSeries();
                    } else {
                        activity.openSeriesSection();
                    }
                    break;
                case 3:
                    activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 8888);
                    break;
                case 4:
                    activity.startActivityForResult(new Intent(activity, SettingActivity.class), 7777);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class ModuleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public ModuleViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.module_icon);
            text = (TextView) view.findViewById(R.id.module_text);
        }
    }
}
