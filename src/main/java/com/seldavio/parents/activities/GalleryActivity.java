/*
 * Shows galleries in a two-column grid. The grid is drawn first from the copy stored under
 * "gallery" and then from the server when online. Each non-empty reply is written back to that
 * store and copied into the list the adapter holds. Tapping a cell opens GalleryAlbumActivity with
 * the whole list and the tapped position.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GalleryAdapter;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

import retrofit2.Response;

public class GalleryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private GalleryAdapter mAdapter;
    /**
     * The adapter was built with this list and showGalleries refills it in place, so reassigning it
     * would leave the adapter showing the old instance.
     */
    private ArrayList<Gallery> galleries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        setTitle("Gallery");
        relativeLayout = findViewById(R.id.relativeLayout);
        recyclerView = findViewById(R.id.recycler_view);

        galleries = new ArrayList<>();
        mAdapter = new GalleryAdapter(this, galleries);

        // The listener hands over the adapter position, which matches an index in galleries
        // because showGalleries keeps the list in the adapter's order.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(GalleryActivity.this, recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent i = new Intent(GalleryActivity.this, GalleryAlbumActivity.class);
                // The full list travels as a serializable extra, so GalleryAlbumActivity must read
                // "position" to find the chosen gallery.
                i.putExtra("galleries", galleries);
                i.putExtra("position", position);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }
        ));

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached array is drawn before the network call so the grid is not empty while
        // waiting; a null or empty cache leaves the list as it was.
        Gallery[] gallery_array = Util.readObject(Gallery[].class, this, "gallery", null);
        if (gallery_array != null && gallery_array.length > 0) {
            showGalleries(gallery_array);
        }
        // Offline, only the cached grid stays and a snackbar says so.
        if (isConnectedToInternet()) {
            fetchGalleries();
        } else {
            Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }

    }

    private void fetchGalleries() {

        AppService service = ServiceLoader.createService(AppService.class);
        service.gallery().enqueue(new DataCallback<JsonArray>(GalleryActivity.this, true, false) {
            @Override
            protected void failure(Response<JsonArray> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }

            // Only a non-empty reply replaces the cache and the grid. Both failure callbacks do
            // nothing, so a failed request keeps the cached grid.
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray resposne = response.body();
                if (!resposne.isJsonNull() && resposne.size() > 0) {
                    Gallery[] gallery_array = Util.convert(Util.json(resposne), Gallery[].class);
                    Util.writeObject(GalleryActivity.this, "gallery", gallery_array);
                    showGalleries(gallery_array);
                }
            }

        });
    }

    /**
     * Clears and refills the shared list in place, then redraws every cell; a reply of three
     * galleries after a cache of five leaves exactly three cells.
     */
    private void showGalleries(Gallery[] gallery_array) {
        galleries.clear();
        for (Gallery gallery : gallery_array) {
            try {
                galleries.add(gallery);
            } catch (JsonIOException e) {
                Log.e("Tag", "Json parsing error: " + e.getMessage());
            }

        }
        // notifying list adapter about data changes
        // so that it renders the list view with updated data
        mAdapter.notifyDataSetChanged();
    }
}
