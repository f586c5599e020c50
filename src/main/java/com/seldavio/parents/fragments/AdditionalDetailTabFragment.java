/*
 * Shows extra details of the student returned by Util.getStudent: the parents' occupations, the
 * student's and parents' adhar numbers and the government family id. Each value is written into
 * its TextView only when it is non-null and non-empty, so missing fields keep whatever text the
 * layout supplies.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

public class AdditionalDetailTabFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Factory that stores the two strings in the argument bundle so they survive re-creation.
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static AdditionalDetailTabFragment newInstance(String param1, String param2) {
        AdditionalDetailTabFragment fragment = new AdditionalDetailTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and the two
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Read once per view creation, so the tab shows the values returned at that moment and
        // does not refresh afterwards.
        Student student = Util.getStudent(getContext());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_additional_detail_tab, container, false);
        TextView fatherOccupation = view.findViewById(R.id.father_occupation_value);
        TextView motherOccupation = view.findViewById(R.id.mother_occupation_value);
        TextView adharNo = view.findViewById(R.id.adhar_no_value);
        TextView gov_family_id = view.findViewById(R.id.gov_family_id);
        TextView fatherAdharNo = view.findViewById(R.id.father_adhar_no_value);
        TextView motherAdharNo = view.findViewById(R.id.mother_adhar_no_value);
        View adhar_view = view.findViewById(R.id.adhar_no_view);
        // The same null-and-empty check guards each field below. For example, an empty occupation
        // string leaves the layout's default text in place.
        if (student.getFather_occupation() != null && !student.getFather_occupation().isEmpty()) {
            fatherOccupation.setText(student.getFather_occupation());
        }
        if (student.getMother_occupation() != null && !student.getMother_occupation().isEmpty()) {
            motherOccupation.setText(student.getMother_occupation());
        }
        if (student.getStudent_aadhar_no() != null && !student.getStudent_aadhar_no().isEmpty()) {
            adharNo.setText(student.getStudent_aadhar_no());
        }
        if (student.getFather_aadhar_no() != null && !student.getFather_aadhar_no().isEmpty()) {
            fatherAdharNo.setText(student.getFather_aadhar_no());
            // The adhar_no_view container is made visible only when the father's number is
            // present. The student's or the mother's number alone does not show it.
            adhar_view.setVisibility(View.VISIBLE);
        }
        if (student.getMother_aadhar_no() != null && !student.getMother_aadhar_no().isEmpty()) {
            motherAdharNo.setText(student.getMother_aadhar_no());
        }
        if (student.getGov_family_id() != null && !student.getGov_family_id().isEmpty()) {
            gov_family_id.setText(student.getGov_family_id());
        }
        return view;
    }
}
