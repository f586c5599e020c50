/*
 * Inflates the subject tab, reads the stored student and shows its subject array as a vertical
 * list through StudentSubjectAdapter.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.adapter.StudentSubjectAdapter;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

/**
 * Profile tab listing the stored student's subjects with their teachers. MyProfileActivity adds it
 * only when there is at least one subject.
 */
public class ProfileSubjectTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_profile_subject_tab, container, false);
        Student student = Util.getStudent(getContext());
        RecyclerView recyclerView = root.findViewById(R.id.subject_list_rv);
        // A RecyclerView draws no rows without a layout manager; LinearLayoutManager stacks them
        // vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The student's subject array is handed to the adapter as it is, with no copy or filtering
        // here.
        recyclerView.setAdapter(new StudentSubjectAdapter(getContext(), student.getSubjects()));
        return root;
    }
}
