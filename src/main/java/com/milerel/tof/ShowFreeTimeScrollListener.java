/*
 * Copies the grid's scroll metrics into the owning ShowFreeTime and asks it for more slots once
 * scrolling reaches near the end. totalItemCount used in the check is the value saved by the
 * latest onScroll.
 */
package com.milerel.tof;

import android.widget.AbsListView;

class ShowFreeTimeScrollListener implements AbsListView.OnScrollListener {
    final ShowFreeTime owner;

    ShowFreeTimeScrollListener(ShowFreeTime activity) {
        this.owner = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the latest scroll metrics.
        this.owner.firstVisibleItem = firstVisibleItem;
        this.owner.visibleItemCount = visibleItemCount;
        this.owner.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.owner.lastVisiblePosition = this.owner.gridView.getLastVisiblePosition();
        // Load more slots once the list is scrolled near its end
        if (this.owner.lastVisiblePosition >= this.owner.totalItemCount - 5L) {
            this.owner.loading = true;
            this.owner.invalidateOptionsMenu();
            this.owner.loadMore();
        }
    }
}
