/*
 * Shows the series player's search icon while its search field has focus and hides the icon
 * otherwise.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.IjkTvSeriesPlayerActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final IjkTvSeriesPlayerActivity activity;

    public SearchFocusListener(IjkTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int visibility;
        // The code reads searchField.isFocused and not hasFocus, so the result is the same
        // whichever view reported the change. INVISIBLE keeps the icon's layout space.
        if (this.activity.searchField.isFocused()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        this.activity.searchIcon.setVisibility(visibility);
    }
}
