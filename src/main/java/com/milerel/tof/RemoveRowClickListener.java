/*
 * Removes one period row from periodsLayout and from periodRows, then updates which add and remove
 * icons are shown.
 */
package com.milerel.tof;

import android.view.View;

class RemoveRowClickListener implements View.OnClickListener {
    final Configuration config;

    private final int viewId;
    private final Integer[] rowIds;

    RemoveRowClickListener(Configuration configuration, int viewId, Integer[] rowIds) {
        this.config = configuration;
        this.viewId = viewId;
        this.rowIds = rowIds;
    }

    @Override
    public void onClick(View v) {
        this.config.periodsLayout.removeView(config.periodsLayout.findViewById(viewId));
        // Integer[] uses identity equality, so this removes the very array this row was created
        // with.
        this.config.periodRows.remove(rowIds);
        this.config.periodRows.trimToSize();
        // With one row left, that row hides its remove icon and shows add. Otherwise add shows on
        // the last row: removing the third of three puts it on the second.
        if(this.config.periodRows.size() == 1) {
            config.periodsLayout.getChildAt(0).findViewById(R.id.iv_remove).setVisibility(View.INVISIBLE);
            config.periodsLayout.getChildAt(0).findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        }
        else {
            int index = config.periodsLayout.getChildCount() - 1;
            config.periodsLayout.getChildAt(index).findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        }
    }
}
