/*
 * Confirms the parental PIN typed into a dialog before a category opens. A blank entry, or one
 * that differs from AppConfig.parentPassword, shows a toast and keeps the dialog open. A match
 * points the activity's adapter at the category and loads its first page only when items are still
 * missing. It then refreshes and rebinds the grid and closes the dialog.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.network.Category;
import app.network.LockRegistry;
import app.network.AppConfig;

public final class PinConfirmClickListener implements View.OnClickListener {
    public final MoviesOneActivity activity;
    public final EditText pinInput;
    public final Category category;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {


        if (pinInput.getText().toString().equals("") || app.util.TextHelpers.isBlank(pinInput)) {
            Toast.makeText(activity, "Field cannot be empty", Toast.LENGTH_SHORT).show();
        } else {
            if (AppConfig.parentPassword.equals(pinInput.getText().toString())) {

                if(activity.adapter==null) {
                    // The adapter is created on first use so the category can be assigned to it on
                    // the next line.
                    activity.adapter = activity.new MoviesAdapter(activity);
                }
                this.activity.adapter.category = this.category;
                // For the unlocked "*" category, the count of locked ids is compared with total.
                // For example, 30 locked ids against a total of 50 gives 30 < 50, so loadCategory
                // runs.
                if (this.category.categoryId.equalsIgnoreCase("*") && !this.category.isLocked)
                {
                    if(LockRegistry.lockedIds.size() < this.category.total) {
                        this.activity.loadCategory(this.category, 0, 1);
                    }
                }
                else
                {
                    // Any other category loads when no page has been loaded yet or fewer items
                    // than total are held. For example, 20 items of 40 triggers a load.
                    if(this.category.loadedPages == 0 || this.category.items.size() < this.category.total) {
                        this.activity.loadCategory(this.category, 0, 1);
                    }
                }

                activity.adapter.notifyDataSetChanged();

                activity.gridView.setAdapter(activity.adapter);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                Toast.makeText(activity, "Incorrect Pin", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public PinConfirmClickListener(MoviesOneActivity activity, EditText pin, Category category, Dialog alert) {
        this.activity = activity;
        this.pinInput = pin;
        this.category = category;
        this.dialog = alert;
    }
}
