/*
 * Shows leave requests in a list built on AbstractRecyclerViewFooterAdapter. Binding styles each
 * row's sidebar by status with a colour and an icon glyph, then fills in the date and reason. A
 * cancel link appears only for requests marked cancellable that are not already cancelled.
 * Confirming the dialog behind that link hands the request to the LeaveCanceller given at
 * construction. The adapter itself does not change the item or the list afterwards.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.base.LeaveCanceller;
import com.seldavio.parents.model.LeaveRequest;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.util.Util;

import java.util.List;

public class LeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<LeaveRequest> {

    /**
     * Receives a request only after the user confirms the cancel dialog.
     */
    private LeaveCanceller leaveCanceller;

    public LeaveRequestAdapter(Context context, RecyclerView recyclerView, List<LeaveRequest> leaveRequests, LeaveCanceller leaveCanceller) {
        // Uses the three-argument base constructor, so no load-more listener is supplied.
        super(context, recyclerView, leaveRequests);
        this.leaveCanceller = leaveCanceller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leave_request, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final LeaveRequest leaveRequest = getItem(position);

        // Statuses match without regard to case, and a null status throws. Each known status sets
        // both the background colour and the icon glyph, in the layout's white.
        viewHolder.sidebarView.setTextColor(Util.getColor(context, R.color.white));
        if (leaveRequest.getStatus().equalsIgnoreCase("Pending")) {
            // setBackgroundResource takes a colour resource here and fills the sidebar with it.
            viewHolder.sidebarView.setBackgroundResource(R.color.material_lime_500);
            viewHolder.sidebarView.setText(R.string.seldavio_icon_info_circled);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Approved")) {
            viewHolder.sidebarView.setBackgroundResource(R.color.material_green_500);
            viewHolder.sidebarView.setText(R.string.seldavio_icon_check);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            viewHolder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
            viewHolder.sidebarView.setText(R.string.seldavio_icon_cancel);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
            viewHolder.sidebarView.setBackgroundResource(R.color.material_red_500);
            viewHolder.sidebarView.setText(R.string.seldavio_icon_stop);
        } else {
            // An unknown status shows the info glyph in lime on no background of its own.
            viewHolder.sidebarView.setBackgroundResource(0);
            viewHolder.sidebarView.setText(R.string.seldavio_icon_info_circled);
            viewHolder.sidebarView.setTextColor(Util.getColor(context,R.color.material_lime_500));
        }

        //show the cancel option only for cancellable leaves
        if (leaveRequest.isCancellable() && !leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            // The listener captures this bind's leaveRequest, so rebinding a recycled holder
            // replaces it with the new row's request.
            viewHolder.cancelView.setVisibility(View.VISIBLE);
            viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The appcompat AlertDialog needs a context with an AppCompat theme, which
                    // means the adapter's context has to carry one.
                    new AlertDialog.Builder(context)
                            .setTitle("Cancel Leave")
                            .setMessage("Do you really want to cancel your leave?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // cancelLeave runs only on the positive button. The negative
                                    // button has no listener and just dismisses the dialog.
                                    leaveCanceller.cancelLeave(leaveRequest);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });
        } else {
            // Hiding the view again is needed because holders are recycled: a row that was
            // cancellable before would otherwise keep a visible link. While the view is GONE, its
            // old listener can't be tapped.
            viewHolder.cancelView.setVisibility(View.GONE);
        }

        // set the text
        viewHolder.dateView.setText(leaveRequest.getDate());
        // The date and reason are set on every bind whatever the status, so recycled rows never
        // show stale text.
        viewHolder.reasonView.setText(leaveRequest.getReason());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * cancelView is a TextView that is shown or hidden and given a click listener.
         */
        private final TextView sidebarView, cancelView, dateView, reasonView;

        public MyViewHolder(View view) {
            super(view);
            sidebarView = view.findViewById(R.id.sidebar);
            cancelView = view.findViewById(R.id.cancel);
            dateView = view.findViewById(R.id.date);
            reasonView = view.findViewById(R.id.reason);
        }

    }
}
