/*
 * Shows each Season of a Vector as a season_info_layout row with its number and episode count.
 * getView inflates only when no recycled view is passed in. It caches the two TextViews in a
 * SeasonInfoViewHolder stored as the row's tag and rewrites both texts on every call.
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

public final class SeasonInfoAdapter extends ArrayAdapter<Season> {
    public SeasonInfoAdapter(Vector<Season> vector, Context context) {
        super(context, R.layout.season_info_layout, vector);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        SeasonInfoViewHolder seasonInfoViewHolder;
        Season item = getItem(i);
        if (view == null) {
            seasonInfoViewHolder = new SeasonInfoViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.season_info_layout, viewGroup, false);
            seasonInfoViewHolder.number = (TextView) rootView.findViewById(R.id.season_number);
            seasonInfoViewHolder.episodeCount = (TextView) rootView.findViewById(R.id.season_episode_count);
            rootView.setTag(seasonInfoViewHolder);
        } else {
            // A recycled view always holds a SeasonInfoViewHolder, since rows are only created in
            // the branch above.
            seasonInfoViewHolder = (SeasonInfoViewHolder) view.getTag();
            rootView = view;
        }
        // An exception while setting text, for example a null item, is printed and the row is
        // returned as it stands.
        try {
            seasonInfoViewHolder.number.setText("" + item.number);
            // The count is followed by " Episodes", so an episodeCount of 10 reads "10 Episodes";
            // the number is concatenated with "" to become text.
            seasonInfoViewHolder.episodeCount.setText(item.episodeCount + " Episodes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Per-row cache of the number and count views.
     */
    public static final class SeasonInfoViewHolder {
        public TextView episodeCount;
        public TextView number;
    }
}
