/*
 * Shows the tests passed in the "tests" argument in a list with sticky headers, and opens a detail
 * screen when a test is tapped. The tests are copied into a Test[] and added to a
 * WeeklyTestAdapter. That adapter is wrapped first in an alpha fade-in animation adapter and then
 * in a sticky-header decorator before being set on the list. A tap sends the tapped test and the
 * "subject_name" argument to WeeklyTestDetailActivity.
 */
package com.seldavio.parents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.WeeklyTestDetailActivity;
import com.seldavio.parents.adapter.WeeklyTestAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.model.Test;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WeeklyTestSubjectTabFragment extends BaseFragment {
    private StickyListHeadersListView listView;
    private Test[] tests;
    private WeeklyTestAdapter weeklyTestAdapter;
    int pageSize = 8;
    int page=0;
    boolean hasMoreData=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weekly_test_subject_fragment, container, false);
        // An unparcelled array comes back typed as Parcelable[], so it is copied into a Test[].
        Parcelable[] parcelables = getArguments().getParcelableArray("tests");
        // Arrays.copyOf with Test[].class throws ArrayStoreException if any element is not a Test.
        // A missing "tests" array leaves tests null, and the list then stays empty.
        tests = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Test[].class);
        init(view);

        listView = view.findViewById(R.id.weekly_test_list);

        listView.setFitsSystemWindows(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent intent = new Intent(getContext(), WeeklyTestDetailActivity.class);
                // The item is taken from the inner WeeklyTestAdapter and put in the Intent as a
                // Parcelable under "test".
                intent.putExtra("test", (Parcelable) weeklyTestAdapter.getItem(position));
                // The subject name is read from the arguments when the tap happens, not when the
                // view is created.
                intent.putExtra("subject",getArguments().getString("subject_name"));
                getContext().startActivity(intent);


            }
        });

        // The adapter starts empty; the tests are added only after the whole wrapper chain is on
        // the list, so the list is already bound when addAll and notifyDataSetChanged run.
        weeklyTestAdapter = new WeeklyTestAdapter(getContext(), new ArrayList<Test>());
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(weeklyTestAdapter);
        StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(animationAdapter);
        // The decorator gets the list through StickyListHeadersListViewWrapper so that its
        // animator can drive this sticky-header list type.
        stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
        // Both animators get a 500 ms initial delay: the inner fade-in and the decorator's own.
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);
        stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);

        listView.setAdapter(stickyListHeadersAdapterDecorator);
        if(tests!=null){
            weeklyTestAdapter.addAll(Arrays.asList(tests));
            weeklyTestAdapter.notifyDataSetChanged();
        }


        return view;
    }

}
