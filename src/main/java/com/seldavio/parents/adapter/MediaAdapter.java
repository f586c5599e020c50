/*
 * Binds each MediaGallery entry into a card with its headline, HTML-rendered description, date,
 * source and an image loaded by Glide. A tap on the card opens MediaDetailActivity with that entry
 * as the "media" extra. The footer-aware base class holds the list and the context and calls the
 * two basic-item hooks: onCreateBasicItemViewHolder inflates a card, and onBindBasicItemView fills
 * it for a position. Taps on the card root and on its image both go to the same onClick in the
 * holder.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.MediaDetailActivity;
import com.seldavio.parents.model.MediaGallery;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.util.Util;

import java.util.List;

public class MediaAdapter extends AbstractRecyclerViewFooterAdapter<MediaGallery> {


    /**
     * Hands the context, the RecyclerView and the starting list to the base class; this subclass
     * keeps no fields of its own.
     */
    public MediaAdapter(Context context, RecyclerView recyclerView, List<MediaGallery> data) {
        super(context, recyclerView, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the card's layout params resolve against it.
        View view = inflater.inflate(R.layout.media_list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final MediaGallery mediaItem = getItem(position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.subjectView.setText(mediaItem.getHeadline());
        String image_url = mediaItem.getImage_path();

        // A null description becomes empty text; otherwise the string is parsed as HTML, so its
        // markup shows as styled text rather than as raw tags.
        myHolder.descriptionView.setText(mediaItem.getDescription() == null ? "" : Html.fromHtml(mediaItem.getDescription()));
        Util.restrictTextViewContent(myHolder.descriptionView, 5);

        // A missing date or source shows as blank.
        myHolder.dateView.setText(mediaItem.getDate() != null ? mediaItem.getDate() : "");
        myHolder.sourceView.setText(mediaItem.getSource () != null ? mediaItem.getSource() : "");

        // The image_url is loaded exactly as stored, with no base URL added. thumbnail(0.8f) first
        // shows a copy at 80% of the target size, ALL caches both the source and the resized image
        // on disk, and no_thumbnail shows until the load finishes.
        Glide.with(context).load(image_url).thumbnail(0.8f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_thumbnail)).into(myHolder.imageView);

    }

    /**
     * Kept as an inner, non-static class so onClick can reach the adapter's getItem and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final TextView sourceView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            imageView = view.findViewById(R.id.image);
            subjectView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            dateView = view.findViewById(R.id.date);
            sourceView = view.findViewById(R.id.source);

            // The image gets the same listener, so a tap that lands on the picture also opens the
            // detail screen.
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Read at tap time rather than captured at bind time, so it follows any inserts or
            // removals made since the row was bound.
            int position = this.getAdapterPosition();
            // NO_POSITION while the list is being updated: such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            MediaGallery item = getItem(position);

            Intent intent = new Intent(context, MediaDetailActivity.class);
            // The whole MediaGallery object travels in the intent, so the type must be one that
            // putExtra accepts.
            intent.putExtra("media", item);
            context.startActivity(intent);

        }
    }

}
