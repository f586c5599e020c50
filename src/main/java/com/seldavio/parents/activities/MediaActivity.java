/*
 * Shows media gallery entries in a vertical RecyclerView backed by MediaAdapter. The adapter
 * starts empty in onCreate, and onPostCreate triggers one fetchData call. That call requests
 * AppService.mediaGallery and, on a valid reply, appends the "gallery" array as MediaGallery
 * items. If the request fails, items stored under "media" replace the adapter contents instead.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.MediaAdapter;
import com.seldavio.parents.model.MediaGallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class MediaActivity extends BaseActivity {

    MediaAdapter mAdapter;
    int limit = 10;
    /**
     * Incremented once per fetchData call. The failed-response path overwrites it with the cached
     * item count divided by limit, so 25 cached items with a limit of 10 give 2.
     */
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        setTitle("Media Gallery");
        RecyclerView recyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;
        mAdapter = new MediaAdapter(this, recyclerView, new ArrayList<MediaGallery>());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean update) {
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> mediaCall = appService.mediaGallery(Util.getAuthorizationKey(this));
        page++;
        mediaCall.enqueue(new DataCallback<JsonObject>(this, true, true) {
            @Override
            protected void failure(Throwable t) {
                // On a thrown error, the cached items replace the list, and page keeps its
                // incremented value. A missing or empty cache leaves the list unchanged.
                MediaGallery[] mediaItems = Util.readObject(MediaGallery[].class, MediaActivity.this, "media", null);
                if (mediaItems != null && mediaItems.length > 0) {
                    ArrayList<MediaGallery> items = new ArrayList<>(Arrays.asList(mediaItems));
                    mAdapter.resetItems(items);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                MediaGallery[] mediaItems = Util.readObject(MediaGallery[].class, MediaActivity.this, "media", null);
                if (mediaItems != null && mediaItems.length > 0) {
                    ArrayList<MediaGallery> items = new ArrayList<>(Arrays.asList(mediaItems));
                    mAdapter.resetItems(items);
                    page = mediaItems.length / limit;
                }
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (Util.validateResponseStatus(jsonObject, MediaActivity.this)) {
                    mAdapter.removeItem(null);
                    // The JSON array is turned into a MediaGallery array through Util.json and
                    // Util.convert. addItems appends the items, so rows already present stay. When
                    // the status check fails, only the toast shows and the adapter is left as it
                    // was.
                    MediaGallery[] mediaItems = Util.convert(Util.json(jsonObject.get("gallery").getAsJsonArray()), MediaGallery[].class);
                    ArrayList<MediaGallery> items = new ArrayList<>(Arrays.asList(mediaItems));
                    mAdapter.addItems(items);
                } else {
                    Toast.makeText(MediaActivity.this, "No media gallery available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
