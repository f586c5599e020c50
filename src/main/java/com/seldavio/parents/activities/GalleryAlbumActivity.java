/*
 * Lists the albums of one gallery vertically, asking the server on every resume. The gallery comes
 * from the list and position that GalleryActivity puts in the intent. With no list, the title
 * becomes "Gallery" and the request carries a null id. Albums are not stored, so each reply
 * replaces the list the adapter was built with.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GalleryAlbumsAdapter;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.model.GalleryAlbums;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

import retrofit2.Response;

public class GalleryAlbumActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GalleryAlbumsAdapter mAdapter;
    private ArrayList<GalleryAlbums> galleryAlbumes;
    private RelativeLayout relativeLayout;
    /**
     * Stays null when the intent has no "galleries" extra; fetchAlbums then sends a null id.
     */
    Gallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_album);
        ArrayList<Gallery> galleries = (ArrayList<Gallery>) getIntent().getSerializableExtra("galleries");

        if (galleries != null) {
            // Position defaults to 0, so a missing position opens the first gallery; a position
            // past the list end makes get throw.
            int position = getIntent().getIntExtra("position", 0);
            gallery = galleries.get(position);

            setTitle("Albums");
        } else {
            setTitle("Gallery");
        }
        recyclerView = findViewById(R.id.recycler_view);
        relativeLayout = findViewById(R.id.relativeLayout);

        galleryAlbumes = new ArrayList<>();
        // The adapter gets the same list that showAlbums refills, so galleryAlbumes must not be
        // reassigned.
        mAdapter = new GalleryAlbumsAdapter(this, recyclerView, galleryAlbumes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isConnectedToInternet()) {
            fetchAlbums();
        } else {
            Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void fetchAlbums() {
        String gallery_id = null;
        if (gallery != null) {
            // The numeric id becomes text, for example 12 becomes "12".
            gallery_id = String.valueOf(gallery.getId());
        }
        AppService service = ServiceLoader.createService(AppService.class);
        service.getGalleryAlbums(gallery_id).enqueue(new DataCallback<JsonArray>(GalleryAlbumActivity.this, true, false) {
            // An error reply and a thrown failure both show the same snackbar, and the list keeps
            // its earlier albums.
            @Override
            protected void failure(Response<JsonArray> response) {
                Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Throwable t) {
                Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            }

            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray resposne = response.body();
                // An empty array leaves the earlier albums shown.
                if (!resposne.isJsonNull() && resposne.size() > 0) {
                    GalleryAlbums[] galleryAlbums_array = Util.convert(Util.json(resposne), GalleryAlbums[].class);
                    showAlbums(galleryAlbums_array);
                }
            }

        });
    }

    /**
     * Clears and refills the list in place and redraws all rows, so a reply replaces rather than
     * adds to earlier albums.
     */
    private void showAlbums(GalleryAlbums[] galleryAlbums_array) {
        galleryAlbumes.clear();
        for (GalleryAlbums galleryAlbum : galleryAlbums_array) {
            try {
                galleryAlbumes.add(galleryAlbum);
            } catch (JsonIOException e) {
                Log.e("Tag", "Json parsing error: " + e.getMessage());
            }

        }
        // notifying list adapter about data changes
        // so that it renders the list view with updated data
        mAdapter.notifyDataSetChanged();
    }

}
