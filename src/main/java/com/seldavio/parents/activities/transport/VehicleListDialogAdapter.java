/*
 * Binds an array of vehicles to list rows showing bus number and vehicle number, and turns a row
 * tap into a selection. Each view holder listens for clicks on its own row and resolves the
 * current adapter position. That position picks the vehicle, which goes to the dialog helper,
 * which dismisses the dialog and notifies the activity.
 */
package com.seldavio.parents.activities.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;

public class VehicleListDialogAdapter extends RecyclerView.Adapter<VehicleListDialogAdapter.MyViewHolder> {
	private final Context context;
	private final DialogVehicleListUtils mDialog;
	private final Vehicle[] vehicles;

	public VehicleListDialogAdapter(Context context, Vehicle[] vehicles, DialogVehicleListUtils dialog) {
		this.context = context;
		this.vehicles = vehicles;
		mDialog = dialog;
	}

	@Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.vehicle_list_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override public void onBindViewHolder(MyViewHolder holder, int position) {
		final Vehicle vehicle = vehicles[position];
		holder.titleView.setText(vehicle.getBus_no());
		holder.subtitleView.setText(vehicle.getVehicle_no());
	}

	@Override public int getItemCount() {
		// A null array gives an empty list instead of an exception.
		return vehicles == null ? 0 : vehicles.length;
	}

	private void onVehicleSelect(MyViewHolder myViewHolder, int position) {
		Vehicle vehicle = vehicles[position];
		mDialog.selectVehicle(vehicle);
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView titleView;
		private final TextView subtitleView;

		public MyViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.title);
			subtitleView = view.findViewById(R.id.subtitle);
			view.setOnClickListener(this);
		}

		@Override public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION occurs while a row is being removed or rebound. The tap is ignored then,
			// so no invalid index reaches the array.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			onVehicleSelect(this, position);
		}
	}
}
