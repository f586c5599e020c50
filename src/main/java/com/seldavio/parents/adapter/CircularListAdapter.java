/*
 * Feeds circulars into a RecyclerView through AbstractRecyclerViewFooterAdapter, which receives
 * the list, the view and a load-more listener and calls back here to create and bind basic item
 * rows. Each row shows the date, month, subject and description, plus an attachment marker when
 * the circular's file path is not blank. Tapping a row opens CircularDetailActivity with the
 * circular put under the "circular" extra, so Circular has to be a type putExtra accepts, such as
 * Serializable or Parcelable.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.CircularDetailActivity;
import com.seldavio.parents.model.Circular;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.scroll.OnLoadMoreListener;

import java.util.List;

public class CircularListAdapter extends AbstractRecyclerViewFooterAdapter<Circular> {

    public CircularListAdapter(Context context, RecyclerView recyclerView,
                               List<Circular> collection, OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, collection, loadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false);
        return new CircularListAdapter.MyViewHolder(rootView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvh, int position) {
        final MyViewHolder holder = (MyViewHolder) rvh;
        Circular circular = getItem(position);

        holder.circularDateView.setText(circular.getDate());
        holder.circularMonthView.setText(circular.getMonth());
        holder.circularTitleView.setText(circular.getSubject());
        // A null description is replaced by an empty string before it is shown.
        String description = circular.getDescription() == null ? "" : circular.getDescription();
        holder.circularDescriptionView.setText(description);
        // A whitespace-only path counts as no attachment: "  " trims to length 0 and hides the
        // marker. Both branches set the visibility, so a recycled row never keeps the previous
        // circular's marker.
        if (null != circular.getFile_path() && circular.getFile_path().trim().length() > 0) {
            holder.circularAttachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.circularAttachmentView.setVisibility(View.GONE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView circularDateView;
        private final TextView circularMonthView;
        private final TextView circularTitleView;
        private final TextView circularDescriptionView;
        private final TextView circularAttachmentView;

        public MyViewHolder(View view) {
            super(view);
            // The whole row is the tap target.
            view.setOnClickListener(this);
            circularDateView = view.findViewById(R.id.circular_date);
            circularMonthView = view.findViewById(R.id.circular_month);
            circularTitleView = view.findViewById(R.id.circular_title);
            circularDescriptionView = view.findViewById(R.id.circular_description);
            circularAttachmentView = view.findViewById(R.id.circular_attachment);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION while the list is being updated: such a tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Circular circular = getItem(adapterPosition);

            // The detail screen has to read the circular back under the same "circular" key.
            Intent intent = new Intent(context, CircularDetailActivity.class);
            intent.putExtra("circular", circular);
            context.startActivity(intent);
        }
    }
}
