/*
 * Lists the user's help tickets. Tapping a ticket opens its thread, and the floating button opens
 * a form for a new ticket. On resume it first draws any array cached under "help", then asks the
 * server with the stored authorization key when online. Each non-empty array becomes HelpList
 * items in a newly built adapter.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HelpListAdapter;
import com.seldavio.parents.model.HelpList;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class HelpListActivity extends BaseActivity {

    public HelpListAdapter helpListAdapter;
    public ListView listView;
    RelativeLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_list);

        listView = findViewById(R.id.list);
        coordinatorLayout = findViewById(R.id.coordinatorLyout);

        listView.setDivider(null);

        // onResume follows onCreate, so on first open the list is requested again from onResume.
        getHelps();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                HelpList helpList;
                // The item comes from the adapter set last, cached or fetched.
                helpList = (HelpList) listView.getItemAtPosition(position);
                Intent intent = new Intent(HelpListActivity.this, HelpAndCommentActivity.class);
                // The extra is named "complaint_id" but holds the item's ticket id, and
                // HelpAndCommentActivity reads it under that name.
                intent.putExtra("complaint_id", helpList.getTicketId());
                startActivity(intent);
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HelpListActivity.this, CreateNewHelpActivity.class);
                startActivity(intent);
            }
        });

        setTitle("Help Desk");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null, JSON-null or empty cached array is skipped, leaving the list as it was.
        JsonArray complaintJson = Util.readObject(JsonArray.class, this, "help", null);
        if (complaintJson != null && !complaintJson.isJsonNull() && complaintJson.size() > 0) {
            updateList(complaintJson);
        }

        if (isConnectedToInternet()) {
            getHelps();
        } else {
            Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    public void getHelps() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.getHelp(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonArray>(this, true, false) {
            @Override
            protected void failure(Response<JsonArray> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void success(Response<JsonArray> response) {
                // An empty reply keeps the earlier list, and the failure callbacks do nothing.
                JsonArray object = response.body().getAsJsonArray();
                if (object != null && !object.isJsonNull() && object.size() > 0) {
                    updateList(object);
                }
            }
        });
    }

    /**
     * Replaces the adapter instead of changing its data, so each call redraws the list from the
     * given array alone.
     */
    public void updateList(JsonArray jsonArray) {
        HelpList help[] = Util.convert(Util.json(jsonArray), HelpList[].class);
        helpListAdapter = new HelpListAdapter(this, help);
        listView.setAdapter(helpListAdapter);
    }

}
