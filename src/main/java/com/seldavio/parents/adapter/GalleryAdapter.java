/*
 * Binds a list of Gallery items into RecyclerView rows, each showing a thumbnail loaded through
 * Glide and a title. The adapter keeps the list it is given and reads it on every bind, so changes
 * to that list appear only after the caller notifies the adapter. The nested RecyclerTouchListener
 * is attached to a RecyclerView separately. It turns taps and long presses over a row into
 * ClickListener callbacks that carry the row view and its position. The adapter and the listener
 * share no state.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Gallery;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is held by reference. getItemCount and onBindViewHolder both read it directly, so
     * row count and content come from the same list.
     */
    private List<Gallery> galleries;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.myImageViewText);
        }
    }


    public GalleryAdapter(Context mContext, List<Gallery> galleries) {
        this.mContext = mContext;
        this.galleries = galleries;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the view itself, while passing
        // the parent still applies the layout's params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Each position indexes galleries directly, one row per element.
        Gallery galleryItem = galleries.get(position);

        // loading the gallery thumbnail using Glide library
        Glide.with(mContext)
                .load(galleryItem.getThumbnail())
                .thumbnail(0.5f)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.thumbnail);
        // The title is set on every bind, which overwrites whatever a recycled holder showed
        // before.
        holder.name.setText(galleryItem.getTitle());

    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    /**
     * Implemented by the caller of RecyclerTouchListener to receive the row view and its child
     * position for taps and long presses.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        Context context;
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * The GestureDetector classifies the raw touch stream. A tap is reported back through
         * onTouchEvent's return value, which depends on onSingleTapUp. A long press is delivered
         * from the detector's own callback by hit-testing the RecyclerView at the press point.
         */
        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true for the up event of a single tap is the signal that
                    // onInterceptTouchEvent checks before calling onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // findChildViewUnder returns null when the press lands outside every row, and
                    // then no callback fires.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because && stops early, the detector only sees an event that lands on a child while
            // a listener is set.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never intercepts the stream, so scrolling and the children's own
            // click handling go on as usual. The empty onTouchEvent below is not reached through
            // this listener.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

}
