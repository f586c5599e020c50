/*
 * Hosts two tab pages in one ViewPager, the leave requests and the apply form, using the
 * ViewPagerAdapter nested in TestActivity. The apply fragment is given the requests fragment
 * before either page is added, which links the two pages.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldavio.parents.R;
import com.seldavio.parents.fragments.LeaveApplyTabFragment;
import com.seldavio.parents.fragments.LeaveRequestsTabFragment;

/**
 * Leaves: the requests (tab 0, with cancel) and the form to apply, which returns to the requests
 * and reloads them after a leave is applied.
 */
public class LeaveRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        setTitle("Leaves");

        LeaveRequestsTabFragment requestsFragment = new LeaveRequestsTabFragment();
        LeaveApplyTabFragment applyFragment = new LeaveApplyTabFragment();
        // Set before the pages are added, so the apply form holds the same instance that the pager
        // shows.
        applyFragment.setLeaveRequestFragment(requestsFragment);

        TestActivity.ViewPagerAdapter adapter = new TestActivity.ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFrag calls fixes the tab order, which puts the requests at tab 0.
        adapter.addFrag(requestsFragment, "Requests");
        adapter.addFrag(applyFragment, "Apply Leave");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
