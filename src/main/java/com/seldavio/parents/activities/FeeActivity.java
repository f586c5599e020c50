/*
 * Shows the outstanding fee amount, the due date and a two-tab pager of fee details and receipts.
 * Each resume first redraws from the reply stored under "fee", then, when online, fetches fresh
 * data; a successful reply is stored again and redraws the same views. updateFeeTab builds a new
 * pager adapter every time, and each tab's fragment receives the whole reply as a string together
 * with its tab title. The tab and page listener callbacks are all empty.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.FeeTabAdapter;
import com.seldavio.parents.fragments.FeeFragment;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class FeeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    TextView txtOutstandingPay;
    TextView txtDueDate;
    private ConstraintLayout constraintLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        txtOutstandingPay = findViewById(R.id.txt_oustanding_amount);
        txtDueDate = findViewById(R.id.fee_due_date);
        constraintLayout = findViewById(R.id.contraintLayout);
        tabLayout = findViewById(R.id.tab_layout);
        // Set here and again in updateFeeTab after the tabs are rebuilt.
        tabLayout.setOnTabSelectedListener(this);
        viewPager = findViewById(R.id.viewpager);

        setTitle("Fees");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored copy appears at once, so the screen is not empty while the request runs.
        JsonObject jsonObject = Util.readObject(JsonObject.class, FeeActivity.this, "fee", null);
        if (jsonObject != null && !jsonObject.isJsonNull()) {
            updateFeeTab(jsonObject);
        }
        if (isConnectedToInternet()) {
            getFeeData(Util.getAuthorizationKey(this));
        } else {
            Snackbar.make(constraintLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    public void getFeeData(String authKey) {
        AppService appService = ServiceLoader.createService(AppService.class);
        // Failures are only logged; an error body is expected to carry a "message" string.
        appService.feeDetails(authKey).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Throwable t) {
                Log.e("fee faliur", String.valueOf(t.getMessage()));
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                JsonObject jTemp = response.body();
                if (jTemp != null && !jTemp.isJsonNull()) {
                    Log.e("fee failer", jTemp.get("message").getAsString());
                }

            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jTemp = response.body();
                // The stored copy is overwritten only on success, so a failed request keeps
                // showing the last good data.
                if (!jTemp.isJsonNull()) {
                    Util.writeObject(FeeActivity.this.getApplicationContext(), "fee", jTemp);
                    updateFeeTab(jTemp);
                }

            }
        });

    }

    public void updateFeeTab(JsonObject jTemp) {
        // The reply must hold a "fees" object with "outstanding" and "due_date" values.
        final JsonObject jObjFee = jTemp.get("fees").getAsJsonObject();
        txtOutstandingPay.setText(jObjFee.get("outstanding").getAsString());
        String dueDate = jObjFee.get("due_date").getAsString();
        // A blank due date shows "No Due"; any other value v shows as "Due Date: v".
        txtDueDate.setText(dueDate != null && dueDate.trim().length() > 0 ? "Due Date: " + jObjFee.get("due_date").getAsString() : "No Due");
        // A new adapter replaces the pager's pages, so a resume with a cached copy and a fresh
        // reply builds the tabs twice.
        FeeTabAdapter adapter = new FeeTabAdapter(getSupportFragmentManager());
        JsonArray tab = new JsonArray();
        tab.add("Fee Detail");
        tab.add("Receipts");

        if (tab.size() > 0) {
            for (int j = 0; j < tab.size(); j++) {
                String strTabTitle = tab.get(j).getAsString();
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                FeeFragment listViewfragment = new FeeFragment();
                Bundle bundle = new Bundle();
                // Every fragment gets the full reply; the tab title tells it which part to show.
                bundle.putString("fee_data", jTemp.toString());
                bundle.putString("fee_tab", strTabTitle);
                listViewfragment.setArguments(bundle);
                adapter.addFrag(listViewfragment, strTabTitle);
            }
        }
        viewPager.setAdapter(adapter);
        // Creates the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        // Removing before adding keeps repeated calls from stacking the same listener.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
