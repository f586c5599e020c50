package com.seldavio.parents.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * The timetable's tabs, one day's fragment and the day's name each. They work as the fee screen's
 * tabs do (a new adapter for every reply), so the fee screen's adapter serves both.
 */
public class TimeTableTabFragmentAdapter extends FeeTabAdapter {

    public TimeTableTabFragmentAdapter(FragmentManager manager) {
        super(manager);
    }
}
