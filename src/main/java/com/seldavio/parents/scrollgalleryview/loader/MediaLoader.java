package com.seldavio.parents.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one gallery item into an image view, full size or as a thumbnail.
 */
public interface MediaLoader {

    boolean isImage();

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    /**
     * Told when the image has been shown.
     */
    interface SuccessCallback {
        void onSuccess();
    }
}
