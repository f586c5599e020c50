/*
 * Keeps one themed dialog listing vehicles and passes the user's choice back to the tracker
 * activity. The dialog is built once with the theme's material alert dialog theme. showDialog
 * binds a fresh adapter on every call, and selectVehicle dismisses the dialog before calling
 * onVehicleSelect.
 */
package com.seldavio.parents.activities.transport;

import android.app.Dialog;
import android.util.TypedValue;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;

public class DialogVehicleListUtils {
	private final AbstractVehicleTrackerActivity activity;
	private final Dialog mDialog;

	public DialogVehicleListUtils(AbstractVehicleTrackerActivity activity) {
		this.activity = activity;
		TypedValue typedValue = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);
		mDialog = new Dialog(activity, typedValue.resourceId);
		mDialog.setContentView(R.layout.dialog_vehicles);
	}

	public void showDialog(Vehicle[] vehicles) {
		// Showing the dialog first means the content view from the constructor supplies the
		// RecyclerView that is looked up next.
		mDialog.show();
		RecyclerView mRecyclerView = mDialog.findViewById(R.id.vehicle_list_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
		// The list view is reused, so the count check keeps repeated calls from stacking dividers.
		if (mRecyclerView.getItemDecorationCount() == 0) {
			mRecyclerView.addItemDecoration(dividerItemDecoration);
		}
		mRecyclerView.setHasFixedSize(true);
		VehicleListDialogAdapter adapter = new VehicleListDialogAdapter(activity, vehicles, this);
		mRecyclerView.setAdapter(adapter);
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	public void selectVehicle(Vehicle vehicle) {
		dismissDialog();
		activity.onVehicleSelect(vehicle);
	}
}
