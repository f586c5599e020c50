package com.seldavio.parents.scroll;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose null item is a loading footer. With an
 * OnLoadMoreListener, scrolling down to the last row adds the footer and asks for the next page;
 * the caller takes the footer away again with removeItem(null).
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    protected final Context context;
    private final List<T> dataSet;
    private final OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the footer being added until it is removed or the items are reset, so one scroll
     * asks for one page only.
     */
    private boolean loading;

    public AbstractRecyclerViewFooterAdapter(Context context, RecyclerView recyclerView, List<T> dataSet) {
        this(context, recyclerView, dataSet, null);
    }

    /**
     * The list is kept, not copied, so a caller that changes it and notifies sees the change. The
     * RecyclerView needs a LinearLayoutManager for the load-more check.
     */
    public AbstractRecyclerViewFooterAdapter(Context context, final RecyclerView recyclerView, List<T> dataSet, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.dataSet = dataSet;
        this.onLoadMoreListener = onLoadMoreListener;
        if (onLoadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Only a scroll downwards counts, so the relayout after the footer is removed
                    // does not ask again.
                    if (loading || dy <= 0 || getItemCount() == 0) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        loading = true;
                        // The adapter may not change inside a scroll callback, so the footer is
                        // added on the next loop.
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                addFooter();
                                onLoadMoreListener.onLoadMore();
                            }
                        });
                    }
                }
            });
        }
    }

    private void addFooter() {
        dataSet.add(null);
        notifyItemInserted(dataSet.size() - 1);
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setIndeterminate(true);
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindBasicItemView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void addItems(List<T> items) {
        int start = dataSet.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Replaces the items with a copy of the given ones, so a fixed-size list may be passed.
     */
    public void resetItems(List<T> items) {
        loading = false;
        dataSet.clear();
        dataSet.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes the first occurrence of item; removeItem(null) takes the loading footer away and
     * lets the next scroll to the end ask for more. Nothing happens when the item is absent.
     */
    public void removeItem(T item) {
        if (item == null) {
            loading = false;
        }
        int index = dataSet.indexOf(item);
        if (index != -1) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
    }
}
