// Stand-in for the YouTube Android Player API (not served): loads a video's thumbnail into its
// view. No thumbnail can be fetched here, so the view keeps what it shows and the load is reported
// done.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(String videoId) {
        listener.onThumbnailLoaded(view, videoId);
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    /** Why a thumbnail failed to load; here none fails. */
    public enum ErrorReason {
    }
}
