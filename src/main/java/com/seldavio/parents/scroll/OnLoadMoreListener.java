package com.seldavio.parents.scroll;

/**
 * Called by AbstractRecyclerViewFooterAdapter when its list is scrolled to the end.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
