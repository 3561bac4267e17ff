/*
 * Adds a new period row when the add icon is clicked, then shows this row's remove icon and hides
 * the add icon that was clicked.
 */
package com.milerel.tof;

import android.view.View;
import android.widget.ImageView;

class ToggleVisibilityClickListener implements View.OnClickListener {
    final Configuration config;
    private final ImageView button;

    ToggleVisibilityClickListener(Configuration configuration, ImageView removeButton) {
        this.config = configuration;
        this.button = removeButton;
    }
    @Override
    public void onClick(View v) {
        this.config.addPeriodRow(null);
        this.button.setVisibility(View.VISIBLE);
        v.setVisibility(View.INVISIBLE);
    }

}
