/*
 * Shows each Season of a Vector as a season_mobile_info_layout row for the mobile screens, with
 * its number and episode count. A row is inflated only when no recycled view is passed in. Its two
 * TextViews are cached in a MobileSeasonInfoViewHolder stored as the tag, and both texts are
 * rewritten on every call.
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

public final class MobileSeasonInfoAdapter extends ArrayAdapter<Season> {
    public MobileSeasonInfoAdapter(Vector<Season> vector, Context context) {
        super(context, R.layout.season_mobile_info_layout, vector);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        MobileSeasonInfoViewHolder mobileSeasonInfoViewHolder;
        Season item = getItem(i);
        if (view == null) {
            mobileSeasonInfoViewHolder = new MobileSeasonInfoViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.season_mobile_info_layout, viewGroup, false);
            mobileSeasonInfoViewHolder.number = (TextView) rootView.findViewById(R.id.season_number);
            mobileSeasonInfoViewHolder.episodeCount = (TextView) rootView.findViewById(R.id.season_episode_count);
            rootView.setTag(mobileSeasonInfoViewHolder);
        } else {
            // Recycled rows always carry a MobileSeasonInfoViewHolder, because only the branch
            // above creates rows.
            mobileSeasonInfoViewHolder = (MobileSeasonInfoViewHolder) view.getTag();
            rootView = view;
        }
        // If setting the texts throws, for example for a null item, the exception is printed and
        // the row is still returned.
        try {
            mobileSeasonInfoViewHolder.number.setText("" + item.number);
            // The count is followed by " Episodes", so episodeCount 12 reads "12 Episodes"; the
            // number is concatenated with "" to become text.
            mobileSeasonInfoViewHolder.episodeCount.setText(item.episodeCount + " Episodes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Per-row cache of the number and count views.
     */
    public static final class MobileSeasonInfoViewHolder {
        public TextView episodeCount;
        public TextView number;
    }
}
