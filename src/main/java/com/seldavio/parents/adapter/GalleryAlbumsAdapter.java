/*
 * Shows gallery albums in a list built on AbstractRecyclerViewFooterAdapter, which provides
 * context and getItem. This class only creates and binds the album rows. Each row shows a cover,
 * title, optional description and image count. Tapping a row starts AlbumImagesActivity with the
 * album's id and title as extras. The holder is an inner class, so its click handler can reach the
 * adapter's context and getItem.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.seldavio.parents.activities.AlbumImagesActivity;
import com.seldavio.parents.model.GalleryAlbums;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;

import java.util.List;

public class GalleryAlbumsAdapter extends AbstractRecyclerViewFooterAdapter<GalleryAlbums> {

    /**
     * Uses the three-argument base constructor, so no OnLoadMoreListener is supplied from here.
     */
    public GalleryAlbumsAdapter(Context context, RecyclerView recyclerView, List<GalleryAlbums> albums) {
        super(context, recyclerView, albums);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_album_layout, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int listIndex) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final GalleryAlbums album = getItem(listIndex);

        // A description made only of whitespace counts as empty. Both branches set the text and
        // the visibility because holders are recycled. Without the else branch, a row that last
        // showed a described album would keep the old text and its space.
        if (album.getDescription() != null && album.getDescription().trim().length() > 0) {
            viewHolder.descriptionView.setText(album.getDescription());
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else { // hide the TextView
            viewHolder.descriptionView.setText("");
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
        // images count
        viewHolder.imageCountView.setText(String.valueOf(album.getCount()) + " images");
        // set title
        viewHolder.titleView.setText(album.getTitle());

        // loading gallery_album cover using Glide library
        Glide.with(context).load(album.getThumbnail()).thumbnail(0.8f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_thumbnail)).into(viewHolder.imageView);

    }

    /**
     * The holder is its own click listener. It is registered once at creation, so binding never
     * re-registers listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView, descriptionView, imageCountView;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            imageCountView = view.findViewById(R.id.image_count);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it reflects the row's current place in the
            // adapter rather than the place it had when it was bound.
            int position = getAdapterPosition();
            // NO_POSITION while the list is being updated: such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            GalleryAlbums album = getItem(position);

            // The intent is started from the adapter's context. "album_id" and "album_title" are
            // the extra keys the receiving activity gets.
            Intent intent = new Intent(context, AlbumImagesActivity.class);
            intent.putExtra("album_id", album.getId());
            intent.putExtra("album_title", album.getTitle());
            context.startActivity(intent);
        }
    }
}
