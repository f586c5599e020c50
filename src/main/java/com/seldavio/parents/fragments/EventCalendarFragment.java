/*
 * Caldroid calendar in which every month grid is an EventCalendarAdapter, built from the
 * calendar's own data and its extraData.
 */
package com.seldavio.parents.fragments;

import com.seldavio.parents.adapter.EventCalendarAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class EventCalendarFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new EventCalendarAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }

}
