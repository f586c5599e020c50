/*
 * Shows one album's images. The album id from the intent goes to albumImages, and the reply, an
 * array of image urls, replaces the images field. That array is shared by the thumbnail adapter,
 * which takes its count from it, and by showImage, which loads one url into the large view. The
 * first image appears as soon as the reply arrives, and a thumbnail tap shows the image at that
 * thumbnail's position.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.seldavio.parents.R;
import com.seldavio.parents.scrollgalleryview.loader.MediaLoader;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.PicassoImageLoader;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * The images of one album (extras album_id and album_title): a strip of thumbnails under the
 * picked image, both loaded through PicassoImageLoader.
 */
public class AlbumImagesActivity extends BaseActivity {

    private ImageView imageView;
    private RecyclerView thumbnails;
    private LinearLayout linearLayout;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before the reply and no thumbnail
     * is bound.
     */
    private String[] images = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);
        setTitle(getIntent().getStringExtra("album_title"));
        linearLayout = findViewById(R.id.linearLayout);
        imageView = findViewById(R.id.image);
        thumbnails = findViewById(R.id.thumbnails);
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnails.setAdapter(new ThumbnailAdapter());
        if (isConnectedToInternet()) {
            // A missing album_id extra reads as 0 and is sent as "0".
            fetchImages(String.valueOf(getIntent().getIntExtra("album_id", 0)));
        } else {
            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void fetchImages(String albumId) {
        AppService service = ServiceLoader.createService(AppService.class);
        service.albumImages(albumId).enqueue(new DataCallback<JsonArray>(this, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray array = response.body();
                // Each element is the url of one image.
                if (array != null && array.size() > 0) {
                    // The array is replaced whole and notifyDataSetChanged makes the strip rebind
                    // from it; showImage(0) is reached only here, where the array has at least one
                    // url, so index 0 exists.
                    images = Util.convert(Util.json(array), String[].class);
                    thumbnails.getAdapter().notifyDataSetChanged();
                    showImage(0);
                } else {
                    // A missing or empty body leaves the images field as it was.
                    Snackbar.make(linearLayout, "No Images Available", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            protected void failure(Response<JsonArray> response) {
                // Both failure paths show the same connection message, whether the server answered
                // with an error or the call itself failed.
                Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Throwable t) {
                Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void showImage(int position) {
        // loadMedia takes a success callback, but nothing needs to happen here once the image is
        // in.
        new PicassoImageLoader(images[position]).loadMedia(this, imageView, new MediaLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
            }
        });
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // THUMBNAIL_SIZE is scaled by the screen density and the cast drops the fraction: 45
            // at a density of 1.5 gives 67.5, so each thumbnail is 67 pixels square.
            int size = (int) (Constants.THUMBNAIL_SIZE * getResources().getDisplayMetrics().density);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            new PicassoImageLoader(images[position]).loadThumbnail(AlbumImagesActivity.this, view, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
            // A fresh listener is set on every bind, and it reads getAdapterPosition() at click
            // time rather than the bound position, so it follows the holder's current place.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.length;
        }
    }
}
