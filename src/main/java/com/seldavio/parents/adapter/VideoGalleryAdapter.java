/*
 * Shows video albums in a paged list. Each row has a YouTube thumbnail, a title and a video count,
 * and tapping a row opens that album's video list. The item list, getItem and context come from
 * AbstractRecyclerViewFooterAdapter. Thumbnails load in two steps. First, a thumbnail view is
 * initialised with the API key. Then ThumbnailListener stores that view's loader in a shared map
 * and loads the video id held in the view's tag. Later binds of the same view reuse the stored
 * loader directly. A tap requests the album's videos from the server and, if the reply is valid,
 * starts VideoListActivity with them.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.VideoListActivity;
import com.seldavio.parents.model.Video;
import com.seldavio.parents.model.VideoGallery;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class VideoGalleryAdapter extends AbstractRecyclerViewFooterAdapter<VideoGallery> {
    /**
     * Maps each thumbnail view that has finished initialising to its loader, so a recycled view is
     * not initialised again.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
    /**
     * A single listener instance serves every thumbnail view and loader.
     */
    private final ThumbnailListener thumbnailListener;

    public VideoGalleryAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView, List<VideoGallery> galleryList) {
        super(context, recyclerView, galleryList);
        thumbnailViewToLoaderMap = new HashMap<>();
        thumbnailListener = new ThumbnailListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_gallery_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        final VideoGallery gallery = getItem(position);
        // The tag carries the video id to onInitializationSuccess, which runs later and receives
        // only the view.
        holder.thumbnailView.setTag(gallery.getVideo_id());
        // For example, a count of 12 shows as "12 videos".
        holder.videoCountView.setText(String.format("%s videos", String.valueOf(gallery.getCount())));
        holder.titleView.setText(gallery.getTitle());
        // A view is initialised once; on later binds its loader is given the new video. The id
        // read at success time is whatever was last bound to this view.
        YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holder.thumbnailView);
        if (loader == null) {
            // Initialisation is asynchronous. Until it succeeds the view has no map entry, so a
            // bind in between calls initialize again.
            holder.thumbnailView.initialize(ContentProvider.getApiKey(context), thumbnailListener);
        } else {
            // A placeholder replaces the previous row's image while the new thumbnail loads.
            holder.thumbnailView.setImageResource(R.drawable.loading_thumbnail);
            loader.setVideo(gallery.getVideo_id());
        }
    }

    private void openVideoAlbum(final int albumId) {
        // Each tap creates a service. The request carries the stored authorization key and the
        // album id.
        AppService service = ServiceLoader.createService(AppService.class);
        service.videos(Util.getAuthorizationKey(context), albumId).enqueue(new DataCallback<JsonObject>(context, true, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject json = response.body();
                // Only a reply that passes the status check opens the list. The videos array is
                // converted to Video[] and passed whole in the intent.
                if (Util.validateResponseStatus(json, context)) {
                    Video[] videos = Util.convert(Util.json(json.get("videos").getAsJsonArray()), Video[].class);
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtra("videos", videos);
                    context.startActivity(intent);
                }
            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final YouTubeThumbnailView thumbnailView;
        private final TextView videoCountView;
        private final TextView titleView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            videoCountView = itemView.findViewById(R.id.video_count);
        }

        @Override
        public void onClick(View view) {
            // The album is looked up by its adapter position at click time; NO_POSITION while
            // the list is being updated, and such a tap is ignored.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final VideoGallery gallery = getItem(position);
            openVideoAlbum(gallery.getId());
        }
    }

    private final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
            // This listener is attached before setVideo, so load errors reach onThumbnailError.
            thumbnailLoader.setOnThumbnailLoadedListener(this);
            // Storing the loader lets later binds of this view skip initialisation.
            thumbnailViewToLoaderMap.put(thumbnailView, thumbnailLoader);
            thumbnailView.setImageResource(R.drawable.loading_thumbnail);
            String videoId = (String) thumbnailView.getTag();
            thumbnailLoader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(
                YouTubeThumbnailView thumbnailView, YouTubeInitializationResult errorReason) {
            // Shows the fallback image. Nothing is stored in the map, so the next bind of this
            // view tries to initialise again.
            thumbnailView.setImageResource(R.drawable.no_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
            // A failed load shows the same fallback image as a failed initialisation.
            thumbnailView.setImageResource(R.drawable.no_thumbnail);
        }
    }
}
