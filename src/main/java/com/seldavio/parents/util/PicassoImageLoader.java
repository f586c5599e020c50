/*
 * Loads images and thumbnails for the scroll gallery through the MediaLoader interface. The
 * constructor picks the source once: a string that doesn't start with "http" is kept as a local
 * file. Full images from files go through Glide and full images from URLs through Picasso, while
 * thumbnails use Picasso for both. Every path reports only success to the caller's callback.
 */
package com.seldavio.parents.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seldavio.parents.R;
import com.seldavio.parents.scrollgalleryview.loader.MediaLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImageLoader implements MediaLoader {

    private String url;
    private File file;

    public PicassoImageLoader(String url) {

        this.url = url;
        // Any text without the http prefix, including a relative path, is read as a file path;
        // "https" also starts with "http", so it stays a URL.
        if (!url.startsWith("http"))
            this.file = new File(url);
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        if (file != null)
            Glide.with(context).load(file).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves the error to Glide and skips the callback, so a
                    // failed load is never reported.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.onSuccess();
                    // Returning false lets Glide still put the drawable into the view after the
                    // callback runs.
                    return false;
                }
            }).into(imageView);
        else
            Picasso.get().load(url)
                    .placeholder(R.drawable.placeholder_image).into(imageView, new ImageCallback(callback));
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        // Thumbnails are scaled to fit within 100 by 100 pixels without cropping.
        if (file != null)
            Picasso.get().load(file).resize(100, 100)
                    .placeholder(R.drawable.placeholder_image).centerInside().into(thumbnailView, new ImageCallback(callback));
        else
            Picasso.get().load(url).resize(100, 100)
                    .placeholder(R.drawable.placeholder_image).centerInside().into(thumbnailView, new ImageCallback(callback));

    }

    /**
     * Adapts Picasso's callback; onError does nothing, so the caller hears only of success.
     */
    private static class ImageCallback implements Callback {

        private final SuccessCallback callback;

        public ImageCallback(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onError(Exception e) {

        }
    }
}
