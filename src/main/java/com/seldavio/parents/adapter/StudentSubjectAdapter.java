/*
 * Lists a student's subjects as rows with a one-letter badge, the subject name and the teacher
 * name. The array is fixed when the adapter is constructed, and a null array shows no rows. Each
 * badge shows the upper-cased first letter of the name on a background picked by row position from
 * a fixed cycle of six drawables.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Student;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.MyViewHolder> {
    private final Context context;
    private final Student.Subject[] subjects;
    /**
     * Cycled by position: rows 0 to 5 each get a different drawable, and row 6 starts again at
     * cyan.
     */
    private final int[] backgrounds = {
            R.drawable.text_bg_cyan, R.drawable.text_bg_green,
            R.drawable.text_bg_indigo, R.drawable.text_bg_red,
            R.drawable.text_bg_purple, R.drawable.text_bg_brown,
    };

    public StudentSubjectAdapter(Context context, Student.Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Student.Subject subject = subjects[position];
        // The name must be non-null and non-empty, since charAt(0) is read without a check. For
        // example, "math" gives the badge M.
        holder.subjectIconView.setText(String.valueOf(subject.getName().toUpperCase().charAt(0)));
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getName());

        // The placeholder is set first so a reused holder never keeps the previous row's teacher.
        // It stays in place when the teacher is null or only whitespace.
        holder.teacherNameView.setText("Teacher Not Assigned");
        if (subject.getTeacher() != null && subject.getTeacher().trim().length() > 0) {
            holder.teacherNameView.setText(subject.getTeacher());
        }
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.length;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectIconView;
        TextView subjectNameView;
        TextView teacherNameView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectIconView = itemView.findViewById(R.id.subject_icon);
            subjectNameView = itemView.findViewById(R.id.subject_name);
            teacherNameView = itemView.findViewById(R.id.teacher);
        }
    }
}
