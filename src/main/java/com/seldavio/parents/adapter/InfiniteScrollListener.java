package com.seldavio.parents.adapter;

import android.widget.AbsListView;

/**
 * Calls loadMore when the remaining rows fall within the buffer, then stays quiet until the list
 * grows. isLoading starts true, so nothing is requested before the first data arrives.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int bufferItemCount = 10;

    // The current offset index of data you have loaded
    private int currentPage = 0;

    // The total number of items in the dataset after the last load
    private int itemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean isLoading = true;

    /**
     * Replaces the default buffer of 10.
     */
    public InfiniteScrollListener(int buffer) {
        this.bufferItemCount = buffer;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Check if the list has shrunk, e.g. after it was reset
        if (totalItemCount < this.itemCount) {
            this.itemCount = totalItemCount;
            if (totalItemCount == 0) {
                // An emptied list counts as loading, so the first data to arrive is counted as a
                // page.
                this.isLoading = true;
            }
        }

        // Growth ends the pending load. currentPage starts at 0, so the first growth makes it 1.
        if (isLoading && (totalItemCount > itemCount)) {
            isLoading = false;
            itemCount = totalItemCount;
            currentPage++;
        }

        // With 50 items, 10 visible and a buffer of 10, this fires once firstVisibleItem reaches
        // 30.
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {

            //close to the end of the list, load the next page
            loadMore(currentPage + 1, totalItemCount);
            // Blocks repeat requests for the same page until totalItemCount grows.
            isLoading = true;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Intentionally empty
        return;
    }

    // Defines the current page and the item count
    public abstract void loadMore(int page, int itemCount);

}
