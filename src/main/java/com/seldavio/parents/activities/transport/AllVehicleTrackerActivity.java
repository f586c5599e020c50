/*
 * Tracks a vehicle picked from the full list: a forced update opens the list, otherwise polling
 * restarts.
 */
package com.seldavio.parents.activities.transport;

public class AllVehicleTrackerActivity extends AbstractVehicleTrackerActivity {
	@Override
	protected void scheduleMapUpdate(boolean force) {
		if (force) {
			fetchData();
		} else if (vehicle != null) {
			rescheduleTask(100, vehicle);
		}
	}

	@Override
	protected boolean trackAllVehicles() {
		return true;
	}
}
