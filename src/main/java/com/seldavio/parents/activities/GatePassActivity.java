/*
 * Shows the parent's gate passes in a vertical list, loaded once when the screen is created. The
 * request sends the stored authorization key. The reply's "data" array becomes GatePass objects
 * appended to an adapter that starts empty.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.GatePassAdapter;
import com.seldavio.parents.model.GatePass;
import com.seldavio.parents.scroll.OnLoadMoreListener;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

public class GatePassActivity extends BaseActivity {
    /**
     * The load-more listener reads this field, so it works only once the constructor has returned
     * and the field is set.
     */
    private GatePassAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        RecyclerView recyclerView = findViewById(R.id.pass_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        setTitle("Gate Pass");
        mAdapter = new GatePassAdapter(this,
                recyclerView,
                new ArrayList<GatePass>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Every pass comes in one reply, so the loading row is taken away again.
                mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetching here rather than in onResume loads the list once per created screen; returning from
     * another screen does not reload it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    private void fetchData() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.getgatepasses(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, false, true) {
            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject object = response.body();
                // A reply without a "data" key makes get return null, and the next call throws.
                GatePass[] gatePasses = Util.convert(Util.json(object.get("data").getAsJsonArray()), GatePass[].class);
                // addItems appends, so with one load per screen the passes fill the empty starting
                // list.
                mAdapter.addItems(new ArrayList<>(Arrays.asList(gatePasses)));
            }
        });
    }
}
