/*
 * Renders gate pass entries as cards in a list built on AbstractRecyclerViewFooterAdapter, and
 * passes the given OnLoadMoreListener to that base class. Each card shows a title made of name and
 * relation, the remarks, the date, and an image loaded through Glide.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seldavio.parents.R;
import com.seldavio.parents.model.GatePass;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.scroll.OnLoadMoreListener;

import java.util.List;

/**
 * Adapter used to create the gate pass list.
 */

public class GatePassAdapter extends AbstractRecyclerViewFooterAdapter<GatePass> {

    /**
     * The load-more listener is only handed to the base class; this class never calls it.
     */
    public GatePassAdapter(Context context, RecyclerView recyclerView, List<GatePass> gatePasses, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, gatePasses, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_card, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int listIndex) {

        final MyViewHolder listItemHolder = (MyViewHolder) holder;
        GatePass gatePass = getItem(listIndex);

        // The title joins name and relation with " - ". A null value prints as the text "null", so
        // name "A" with a null relation shows "A - null".
        listItemHolder.titleView.setText(String.format("%s - %s", gatePass.getName(), gatePass.getRelation()));

        // The remarks go into the layout's description view, as the holder wires remarksView to
        // R.id.description.
        listItemHolder.remarksView.setText(gatePass.getRemarks());

        listItemHolder.dateView.setText(gatePass.getDate());


        // Loading into the holder's ImageView replaces the request a recycled holder had, so an
        // image from an older item doesn't stay on this card. The ALL strategy keeps both the
        // source and the transformed result on disk.
        Glide.with(context)
                .load(gatePass.getImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(listItemHolder.imageView);
    }

    /**
     * Represents the holder used to hold the individual components of the card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView, remarksView, dateView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            remarksView = view.findViewById(R.id.description);
            dateView = view.findViewById(R.id.date);
        }


    }

}
