/*
 * Shows circulars in pages of limit items, fetched with offset limit * page. The first page loads
 * in onPostCreate with a progress dialog. Later pages load when the adapter's load-more listener
 * fires and hasMoreData is still true. Each successful page is added to the adapter, and the whole
 * list is saved under "circulars". When a request fails, that saved list replaces the adapter
 * contents and page and hasMoreData are worked out again from its size.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.CircularListAdapter;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.scroll.OnLoadMoreListener;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class CircularActivity extends BaseActivity {

    private CircularListAdapter mAdapter;
    private RecyclerView recyclerView;

    /**
     * page counts the pages already requested; it is incremented when each request is sent.
     */
    int limit = 20;
    int page = 0;
    boolean hasMoreData = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);
        recyclerView= findViewById(R.id.circular_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        setTitle("Circulars");
        // Resets the paging state so every new instance starts from offset 0.
        limit = 20;
        page = 0;
        hasMoreData = true;
        mAdapter = new CircularListAdapter(
                this,
                recyclerView,
                new ArrayList<Circular>(),
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // When no more pages exist, removeItem(null) is called instead of a fetch,
                        // the same call fetchData's callbacks make before showing items.
                        if (hasMoreData)
                            fetchData(false);
                        else {
                            mAdapter.removeItem(null);
                        }
                    }
                });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        final AppService client = ServiceLoader.createService(AppService.class);

        // The offset is computed before page is incremented, so calls request offsets 0, 20, 40
        // and so on.
        Call<JsonObject> call = client.circulars(Util.getAuthorizationKey(CircularActivity.this), limit * page, limit);
        page++;

        if(showProgress) showProgress(CircularActivity.this, "Loading...");
        call.enqueue(new DataCallback<JsonObject>(CircularActivity.this, false, true) {
            @Override
            protected void failure(Throwable e) {
                hideProgress();
                mAdapter.removeItem(null);
                // On failure the last cached list is shown. page is recomputed from its size using
                // integer division, so 45 cached items give page 2 and the next offset is 40. A
                // short last page ended the list, so 45 items also stop further paging.
                Circular[] circulars = Util.readObject(Circular[].class, getBaseContext(), "circulars", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    page = circulars.length / limit;
                    hasMoreData = circulars.length % limit == 0;
                }
            }

            // Handles an error response the same way as a thrown failure.
            @Override
            protected void failure(Response<JsonObject> response) {
                hideProgress();
                mAdapter.removeItem(null);
                Circular[] circulars = Util.readObject(Circular[].class, getBaseContext(), "circulars", null);
                if (circulars != null) {
                    mAdapter.resetItems(Arrays.asList(circulars));
                    page = circulars.length / limit;
                    hasMoreData = circulars.length % limit == 0;
                }
            }

            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject returnedObject = response.body();
                // Expects a "circulars" array in the body.
                Circular[] circulars = Util.convert(Util.json(returnedObject.get("circulars").getAsJsonArray()), Circular[].class);
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<Circular>(Arrays.asList(circulars)));
                // Saves the whole list shown so far, not just this page, so the cache grows with
                // each page and the failure path can restore all of it.
                Util.writeObject(getBaseContext(), "circulars", mAdapter.getDataSet().toArray(new Circular[mAdapter.getItemCount()]));

                // A full page means more may follow: 20 items keep paging, while 7 items stop it.
                // When the total is an exact multiple of 20, one more request returns an empty
                // page.
                hasMoreData = limit == circulars.length;

            }
        });
    }
}
