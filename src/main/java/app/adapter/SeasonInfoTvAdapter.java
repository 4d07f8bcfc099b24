/*
 * Shows each Season of a Vector as a season_info_layout_tv row with its number and episode count
 * for the TV screens. Rows are inflated only when no recycled view is passed in. The two TextViews
 * are cached in a SeasonInfoTvViewHolder stored as the row's tag, and both texts are rewritten on
 * every call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Season;

public final class SeasonInfoTvAdapter extends ArrayAdapter<Season> {
    public SeasonInfoTvAdapter(Vector<Season> vector, Context context) {
        super(context, R.layout.season_info_layout_tv, vector);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        SeasonInfoTvViewHolder seasonInfoTvViewHolder;
        Season item = getItem(i);
        if (view == null) {
            seasonInfoTvViewHolder = new SeasonInfoTvViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.season_info_layout_tv, viewGroup, false);
            seasonInfoTvViewHolder.number = (TextView) rootView.findViewById(R.id.season_number);
            seasonInfoTvViewHolder.episodeCount = (TextView) rootView.findViewById(R.id.season_episode_count);
            rootView.setTag(seasonInfoTvViewHolder);
        } else {
            // Recycled rows always carry a SeasonInfoTvViewHolder, because only the branch above
            // creates rows.
            seasonInfoTvViewHolder = (SeasonInfoTvViewHolder) view.getTag();
            rootView = view;
        }
        // A failure while setting the texts, such as a null item, is printed and the row is still
        // returned.
        try {
            seasonInfoTvViewHolder.number.setText("" + item.number);
            // Count and suffix are joined, so episodeCount 8 reads "8 Episodes"; the season number
            // is concatenated with "" to become text.
            seasonInfoTvViewHolder.episodeCount.setText(item.episodeCount + " Episodes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Per-row cache of the number and count views.
     */
    public static final class SeasonInfoTvViewHolder {
        public TextView episodeCount;
        public TextView number;
    }
}
