/*
 * Lists the periods passed in the fragment arguments. onCreateView inflates the layout, turns the
 * "periods" Parcelable array into Period objects with Period.toObjects, and sets a
 * TimeTableAdapter over them on the ListView.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.seldavio.parents.R;
import com.seldavio.parents.adapter.TimeTableAdapter;
import com.seldavio.parents.model.Period;

public class TimeTableFragment extends Fragment {
    private View view;
    private ProgressBar progressbar;
    public TimeTableAdapter timeTableAdapter;
    public ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_time_table, container, false);

        listView=view.findViewById(R.id.list);

        // getArguments() is used without a null check, so the fragment must be given arguments
        // before its view is created.
        Parcelable[] p = getArguments().getParcelableArray("periods");
        Period[] periods = Period.toObjects(p);

        // timeTableAdapter and listView are public, so code holding this fragment can reach them
        // once onCreateView has run.
        timeTableAdapter = new TimeTableAdapter(getContext(),periods);
        listView.setAdapter(timeTableAdapter);

        return view;
    }

}
