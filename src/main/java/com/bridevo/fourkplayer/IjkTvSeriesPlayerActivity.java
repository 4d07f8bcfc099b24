/*
 * The TV and tablet episode player: the Ijk player with a search field whose icon shows only
 * while the field has focus (SearchFocusListener).
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.network.SearchFocusListener;

public class IjkTvSeriesPlayerActivity extends IjkBoxPlayerActivity {
    public EditText searchField;
    public ImageView searchIcon;

    {
        layoutId = R.layout.activity_ijk_series_player;
    }

    @Override
    public void initPlayer() {
        super.initPlayer();
        searchField = findViewById(R.id.search_et);
        searchIcon = findViewById(R.id.search_icon);
        searchField.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    @Override
    public View.OnClickListener cancelListener(Dialog dialog) {
        return new DismissClickListener(dialog);
    }

    /*
     * Closes the dialog passed to its constructor when the view is clicked, and does nothing if that
     * dialog is no longer on screen.
     */
    public static final class DismissClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public DismissClickListener(Dialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
