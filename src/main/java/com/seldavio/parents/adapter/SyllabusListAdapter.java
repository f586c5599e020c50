/*
 * Shows syllabus entries as rows with a date, month, title and an attachment marker, and opens a
 * detail screen for the tapped entry. The array is set in the constructor and never replaced. Each
 * holder listens for clicks on its whole row. On a tap it looks up the entry by its current
 * adapter position and sends it to SyllabusDetailActivity in the intent extra "syllabus". Passing
 * the object through putExtra requires Syllabus to be Parcelable or Serializable.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.SyllabusDetailActivity;
import com.seldavio.parents.model.Syllabus;

public class SyllabusListAdapter extends RecyclerView.Adapter<SyllabusListAdapter.MyViewHolder> {
    private Syllabus[] dataset;
    private Context mContext;

    public SyllabusListAdapter(Context context, Syllabus[] syllabuses) {
        this.mContext = context;
        this.dataset = syllabuses;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.syllabus_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Syllabus syllabus = dataset[position];
        holder.syllabusDateView.setText(syllabus.getDate());
        holder.syllabusMonthView.setText(syllabus.getMonth());
        holder.syllabusTitleView.setText(syllabus.getTitle());
        // The marker shows only for a non-blank file path. Both branches set visibility, so a
        // reused holder does not carry over the previous row's marker.
        if (syllabus.getFile_path() != null && syllabus.getFile_path().trim().length() > 0) {
            holder.syllabusAttachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.syllabusAttachmentView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The array must be non-null, because its length is read directly.
        return dataset.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView syllabusDateView;
        private final TextView syllabusMonthView;
        private final TextView syllabusTitleView;
        private final TextView syllabusAttachmentView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // One listener per holder. It works out which row was tapped only at tap time, so the
            // holder stays correct as it is rebound.
            itemView.setOnClickListener(this);
            syllabusDateView = itemView.findViewById(R.id.syllabus_date);
            syllabusMonthView = itemView.findViewById(R.id.syllabus_month);
            syllabusTitleView = itemView.findViewById(R.id.syllabus_title);
            syllabusAttachmentView = itemView.findViewById(R.id.syllabus_attachment);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION while the list is being updated: such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            final Syllabus syllabus = dataset[position];
            Intent intent = new Intent(mContext, SyllabusDetailActivity.class);
            // The entry travels under the key "syllabus", so the receiving screen has to read the
            // same key.
            intent.putExtra("syllabus", syllabus);
            // Starting the screen from this context opens one detail screen per tap.
            mContext.startActivity(intent);

        }
    }
}
