/*
 * Shows academic file categories as a RecyclerView list, one row per AcademicFile, each with the
 * same unchecked-radio icon and a readable label built from the entry's type. The owning screen
 * pushes an array in with addItems, which replaces the reference and redraws every row; until then
 * the list is empty. Tapping a row hands that row's AcademicFile to
 * AcademicFilesActivity.openCategory, so the Context given to the constructor must be that
 * activity.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.AcademicFilesActivity;
import com.seldavio.parents.model.AcademicFile;

public class AcademicFileAdapter extends RecyclerView.Adapter<AcademicFileAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Package-visible so the inner holder can index into it on a tap; it is null until addItems is
     * first called, which getItemCount reports as zero rows.
     */
    AcademicFile[] academicFiles;

    public AcademicFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AcademicFileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_category_item, parent, false);
        // Holders read the adapter's current array, so a tap after addItems opens the row's entry.
        return new AcademicFileAdapter.MyViewHolder(rootView, context);
    }

    @Override
    public void onBindViewHolder(AcademicFileAdapter.MyViewHolder holder, final int position) {
        AcademicFile academicFile = academicFiles[position];
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_outline_radio_button_unchecked_24);
        holder.icon.setImageDrawable(drawable);
        // Underscores become spaces and the result is upper-cased, so a type of "home_work" shows
        // as "HOME WORK"; a null type would throw here.
        holder.name.setText(academicFile.getType().replace("_", " ").toUpperCase());
    }

    public void addItems(AcademicFile[] list) {
        this.academicFiles = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return academicFiles == null ? 0 : academicFiles.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final ImageView icon;
        private final Context context;

        public MyViewHolder(View view, Context context) {
            super(view);
            name = view.findViewById(R.id.category_name);
            icon = view.findViewById(R.id.category_icon);

            this.context = context;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap on a row with no adapter position is dropped; otherwise the entry goes to the
            // activity, and the cast throws ClassCastException unless the constructor received an
            // AcademicFilesActivity.
            if (position==RecyclerView.NO_POSITION) return;
            ((AcademicFilesActivity) context).openCategory(academicFiles[position]);
        }
    }
}
