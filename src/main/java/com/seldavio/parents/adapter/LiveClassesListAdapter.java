/*
 * Shows live classes as title rows, with the array supplied later through setLiveClasses. The list
 * has zero rows until that array is set. Tapping a row builds an Intent whose data is the class's
 * streaming URL and whose action is "high", then starts it from the stored context.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.LiveClass;

public class LiveClassesListAdapter extends RecyclerView.Adapter<LiveClassesListAdapter.ViewHolder> {
    Context context;
    LiveClass[] liveClasses;

    public LiveClassesListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole array and redraws every row with notifyDataSetChanged. Passing null
     * empties the list.
     */
    public void setLiveClasses(LiveClass[] liveClasses) {
        this.liveClasses = liveClasses;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtTitle, txtTeacherName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtTeacherName = itemView.findViewById(R.id.txt_teacher_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it indexes the current array. It is
                    // NO_POSITION while the list is being replaced, and such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The adapter position is read again here, after the NO_POSITION check, to
                    // index the current array.
                    Uri videoURI = Uri
                            .parse(liveClasses[getAdapterPosition()].getStreaming_url());
                    Intent intent = new Intent();
                    // startActivity throws ActivityNotFoundException if no activity matches this
                    // action and data.
                    intent.setData(videoURI).setAction("high");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_classes_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the title is bound; txtTeacherName is looked up but not set here.
        LiveClass liveClass = liveClasses[position];
        holder.txtTitle.setText(liveClass.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so the adapter can be attached before the data arrives.
        return liveClasses == null ? 0 : liveClasses.length;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they shift whenever the array is replaced.
        return position;
    }
}
