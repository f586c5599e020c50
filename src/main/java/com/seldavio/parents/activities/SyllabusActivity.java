/*
 * Lists syllabuses in a vertical RecyclerView. onCreate sets up the list without an adapter, and
 * onPostCreate then requests the syllabuses once per creation. A non-empty reply gets a new
 * SyllabusListAdapter, while an empty reply or a failure shows a toast instead.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.SyllabusListAdapter;
import com.seldavio.parents.model.Syllabus;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class SyllabusActivity extends BaseActivity {
    private SyllabusListAdapter mAdapter;
    private RecyclerView recyclerView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        initializeUI();
    }

    private void initializeUI() {
        this.recyclerView = findViewById(R.id.syllabus_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        setTitle("Syllabus");
    }

    /**
     * Runs after onCreate has finished, so the RecyclerView is ready before the request starts.
     */
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    private void fetchData() {
        // Each callback below hides this progress before doing anything else.
        showProgress(this, "Loading...");
        ServiceLoader.createService(AppService.class).syllabus(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, false, true) {
            protected void success(Response<JsonObject> response) {
                SyllabusActivity.this.hideProgress();
                JsonObject civResponse = response.body();
                // A reply without a syllabuses key leaves the list empty and shows no message.
                if (Util.validateResponseKey(civResponse, "syllabuses")) {
                    Syllabus[] syllabuses = Util.convert(Util.json(civResponse.get("syllabuses").getAsJsonArray()), Syllabus[].class);
                    // A null or zero-length array shows a toast and returns, so no adapter is
                    // attached.
                    if (syllabuses == null || syllabuses.length == 0) {
                        Toast.makeText(SyllabusActivity.this, "No Syllabus Available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The adapter is built around the received array and replaces any adapter set
                    // earlier.
                    SyllabusActivity.this.mAdapter = new SyllabusListAdapter(SyllabusActivity.this, syllabuses);
                    SyllabusActivity.this.recyclerView.setAdapter(SyllabusActivity.this.mAdapter);
                }
            }

            protected void failure(Throwable t) {
                SyllabusActivity.this.hideProgress();
                // Shows the error's own message.
                Toast.makeText(SyllabusActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            protected void failure(Response<JsonObject> response) {
                SyllabusActivity.this.hideProgress();
                // Shows the HTTP status message carried by the error response.
                Toast.makeText(SyllabusActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
