/*
 * Fills a student profile tab: onCreateView inflates the layout, reads the current Student from
 * Util.getStudent and writes each field into its TextView only when the value is non-null and not
 * blank. Several fields sit in wrapper rows that are switched to VISIBLE when their value is
 * present. The mother's contact row is also hidden with GONE when its value is blank, and the
 * house row's visibility is never changed. newInstance and onCreate carry two strings through the
 * argument Bundle into mParam1 and mParam2.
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

public class ProfileDetailTabFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The framework calls this public no-argument constructor when it recreates the fragment, so
     * it must stay empty and public.
     */
    public ProfileDetailTabFragment() {
    }

    /**
     * The values go into the argument Bundle rather than constructor fields, so the framework can
     * hand them back to a recreated instance through getArguments.
     */
    public static ProfileDetailTabFragment newInstance(String param1, String param2) {
        ProfileDetailTabFragment fragment = new ProfileDetailTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attachToRoot means container only supplies layout parameters, and the
        // fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_profile_detail_tab, container, false);
        //find the Views
        View dob_view = root.findViewById(R.id.dob_view);
        View father_contact_view = root.findViewById(R.id.father_contact_view);
        View mother_contact_view = root.findViewById(R.id.mother_contact_view);
        View category_view = root.findViewById(R.id.category_view);
        View board_reg_no_view = root.findViewById(R.id.board_reg_no_view);
        View house_view = root.findViewById(R.id.house_view);
        // The checks below call the student's getters directly, so Util.getStudent must return a
        // student by the time this view is created.
        Student student = Util.getStudent(getContext());
        //Start Setting the Text to views only if present
        TextView dob = root.findViewById(R.id.dob);
        TextView sr_no = root.findViewById(R.id.sr_no);
        TextView doa = root.findViewById(R.id.doa);
        TextView father_name = root.findViewById(R.id.father_name);
        TextView mother_name = root.findViewById(R.id.mother_name);
        TextView address = root.findViewById(R.id.address);
        TextView roll_no = root.findViewById(R.id.roll_no);
        TextView class_incharge = root.findViewById(R.id.class_incharge);
        TextView email = root.findViewById(R.id.email);
        TextView contact = root.findViewById(R.id.contact);
        TextView father_contact = root.findViewById(R.id.father_contact);
        TextView mother_contact = root.findViewById(R.id.mother_contact);
        TextView category = root.findViewById(R.id.category);
        TextView board_reg_no = root.findViewById(R.id.board_reg_no);
        TextView house = root.findViewById(R.id.house);
        View cast_view = root.findViewById(R.id.cast_view);
        TextView cast = root.findViewById(R.id.cast);
        // Every block below follows the same rule: a null value or one made only of spaces, such
        // as "  ", fails trim().length() > 0 and is skipped, so its TextView keeps the layout's
        // text. The dob_view row is switched to VISIBLE only for a present value, and nothing here
        // hides it otherwise.
        if (student.getDate_of_birth() != null && student.getDate_of_birth().trim().length() > 0) {
            dob.setText(student.getDate_of_birth());
            dob_view.setVisibility(View.VISIBLE);
        }
        if (student.getAdmission_no() != null && student.getAdmission_no().trim().length() > 0) {
            // The admission number goes into the doa view and has no wrapper row to toggle.
            doa.setText(student.getAdmission_no());
        }
        if (student.getSerial_no() != null && student.getSerial_no().trim().length() > 0) {
            sr_no.setText(student.getSerial_no());
        }
        if (student.getFather_mobile_no() != null && student.getFather_mobile_no().trim().length() > 0) {
            father_contact.setText(student.getFather_mobile_no());
            father_contact_view.setVisibility(View.VISIBLE);
        }
        if (student.getBoard_registration_no() != null && student.getBoard_registration_no().trim().length() > 0) {
            board_reg_no.setText(student.getBoard_registration_no());
            board_reg_no_view.setVisibility(View.VISIBLE);
        }
        // Unlike the other rows, the mother's contact row is set explicitly in both cases. A blank
        // number makes it GONE, so it takes no space whatever the layout's default is.
        if (student.getMother_mobile_no() != null && student.getMother_mobile_no().trim().length() > 0) {
            mother_contact.setText(student.getMother_mobile_no());
            mother_contact_view.setVisibility(View.VISIBLE);
        } else {
            mother_contact_view.setVisibility(View.GONE);
        }
        if (student.getFather_name() != null && student.getFather_name().trim().length() > 0) {
            father_name.setText(student.getFather_name());
        }
        if (student.getMother_name() != null && student.getMother_name().trim().length() > 0) {
            mother_name.setText(student.getMother_name());
        }
        if (student.getPermanent_address() != null && student.getPermanent_address().trim().length() > 0) {
            address.setText(student.getPermanent_address());
        }
        if (String.valueOf(student.getRoll_no()).trim().length() > 0 && student.getRoll_no() != null) {
            roll_no.setText(String.valueOf(student.getRoll_no()));
        }
        if (student.getClass_incharge() != null && student.getClass_incharge().trim().length() > 0) {
            class_incharge.setText(student.getClass_incharge());
        }
        if (student.getEmail() != null && student.getEmail().trim().length() > 0) {
            email.setText(student.getEmail());
        }
        if (student.getMobile_no() != null && student.getMobile_no().trim().length() > 0) {
            contact.setText(student.getMobile_no());
        }
        if (student.getCategory() != null && student.getCategory().trim().length() > 0) {
            category.setText(student.getCategory());
            category_view.setVisibility(View.VISIBLE);
        }
        if (student.getCast() != null && student.getCast().trim().length() > 0) {
            cast.setText(student.getCast());
            cast_view.setVisibility(View.VISIBLE);
        }
        // house_view is looked up above, but only the house text is set here, so the row's
        // visibility stays as the layout defines it.
        if (student.getHouse_name() != null && student.getHouse_name().trim().length() > 0) {
            house.setText(student.getHouse_name());
        }

        return root;
    }

}
