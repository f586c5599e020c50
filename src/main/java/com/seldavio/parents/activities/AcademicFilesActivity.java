/*
 * Lists academic file categories fetched once from the academicFiles service, and reuses the same
 * RecyclerView for the downloadable files of one category. openCategory, called from the category
 * adapter, attaches a fresh downloads adapter and retitles the screen, and onBackPressed puts the
 * kept categoryAdapter back. Both adapters share the single recyclerView field, and the adapter
 * attached at any moment tells the screen which list it is showing.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.AcademicFileAdapter;
import com.seldavio.parents.adapter.AcademicFileDownloadsAdapter;
import com.seldavio.parents.model.AcademicFile;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * Academic file categories; a tapped category (openCategory) lists its files for download, and
 * back returns to the categories.
 */
public class AcademicFilesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Kept for the screen's lifetime so back can reattach it with the categories already loaded,
     * without fetching them again.
     */
    private AcademicFileAdapter categoryAdapter;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_files);
        setTitle("Academic Files");
        linearLayout = findViewById(R.id.linearLayout);
        recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new AcademicFileAdapter(this);
        recyclerView.setAdapter(categoryAdapter);
        // Without a connection no request is made, so the list stays empty until the screen is
        // opened again.
        if (isConnectedToInternet()) {
            fetchData();
        } else {
            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void fetchData() {
        showProgress(this, "Loading...");
        AppService service = ServiceLoader.createService(AppService.class);
        service.academicFiles(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                // Each of the three callbacks dismisses the dialog first, so it closes whichever
                // way the request ends.
                hideProgress();
                JsonObject object = response.body();
                if (Util.validateResponseStatus(object, AcademicFilesActivity.this) && Util.validateResponseKey(object, "academic_files")) {
                    AcademicFile[] files = Util.convert(Util.json(object.get("academic_files").getAsJsonArray()), AcademicFile[].class);
                    // An empty array still reaches addItems below, after the toast.
                    if (files.length == 0) {
                        Toast.makeText(AcademicFilesActivity.this, "No Academic Files Available", Toast.LENGTH_SHORT).show();
                    }
                    categoryAdapter.addItems(files);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Called by AcademicFileAdapter when a category row is tapped.
     */
    public void openCategory(AcademicFile academicFile) {
        // A new adapter on each tap, so the category adapter and its items are left as they were
        // for back.
        AcademicFileDownloadsAdapter downloadsAdapter = new AcademicFileDownloadsAdapter(this);
        downloadsAdapter.addItems(academicFile.getFiles());
        recyclerView.setAdapter(downloadsAdapter);
        // The type becomes the title; for example "exam_papers" turns into "EXAM PAPERS".
        setTitle(academicFile.getType().replace("_", " ").toUpperCase());
    }

    @Override
    public void onBackPressed() {
        // Identity test: any adapter other than the kept category one means a category's files are
        // on screen.
        if (recyclerView.getAdapter() != categoryAdapter) {
            recyclerView.setAdapter(categoryAdapter);
            setTitle("Academic Files");
        } else {
            super.onBackPressed();
        }
    }
}
