/*
 * Inflates the health tab's layout and reads the stored student once. It then passes each of four
 * health values, with its text view, through setIfPresent, which leaves the view untouched unless
 * the value has real content.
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

/**
 * Profile tab with the stored student's health details. A field is written only when its value is
 * non-blank, so missing data leaves the layout's "-".
 */
public class ProfileHealthTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_profile_health_tab, container, false);
        // Expects a stored student, because its getters are called with no null check.
        Student student = Util.getStudent(getContext());
        setIfPresent(root.findViewById(R.id.blood_group), student.getBlood_group());
        setIfPresent(root.findViewById(R.id.height), student.getHeight());
        setIfPresent(root.findViewById(R.id.weight), student.getWeight());
        setIfPresent(root.findViewById(R.id.medical_history), student.getMedical_history());
        return root;
    }

    private void setIfPresent(TextView view, String value) {
        // The null test must come first, or trim would be called on null. trim() makes an
        // all-space value count as missing: "  " has length 0 after trimming, so that view keeps
        // its placeholder.
        if (value != null && value.trim().length() > 0) {
            view.setText(value);
        }
    }
}
