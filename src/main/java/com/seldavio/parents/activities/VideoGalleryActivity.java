/*
 * Lists video albums from the videoGallery service in a RecyclerView, through a
 * VideoGalleryAdapter that is also handed that RecyclerView. The fetch runs once from onCreate,
 * with no connectivity check and no progress dialog, and failed calls leave the list as it is.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.VideoGalleryAdapter;
import com.seldavio.parents.model.VideoGallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * Video albums; tapping one opens its videos (VideoGalleryAdapter starts VideoListActivity).
 */
public class VideoGalleryActivity extends BaseActivity {

    private VideoGalleryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setTitle("Video Gallery");
        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list that the reply fills.
        mAdapter = new VideoGalleryAdapter(this, recyclerView, new ArrayList<VideoGallery>());
        recyclerView.setAdapter(mAdapter);
        fetchData();
    }

    private void fetchData() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.videoGallery(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (Util.validateResponseStatus(jsonObject, VideoGalleryActivity.this) && Util.validateResponseKey(jsonObject, "gallery")) {
                    mAdapter.removeItem(null);
                    // The "gallery" array becomes VideoGallery objects, wrapped in a new ArrayList
                    // because Arrays.asList alone gives a fixed-size list.
                    VideoGallery[] galleries = Util.convert(Util.json(jsonObject.get("gallery").getAsJsonArray()), VideoGallery[].class);
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(galleries)));
                } else {
                    // Shown both for a failing status and for a reply without a "gallery" key.
                    Toast.makeText(VideoGalleryActivity.this, "No video gallery available", Toast.LENGTH_SHORT).show();
                }
            }

            // Both failure paths do nothing, leaving the empty list.
            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }
}
