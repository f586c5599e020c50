/*
 * Shows one selected vehicle's live position on a Google Map. The map-ready callback calls the
 * subclass's scheduleMapUpdate, and picking a vehicle from the list dialog resets the map and
 * starts polling. Each poll is a one-shot TimerTask on the Timer's background thread: it reads the
 * student's transport settings, looks up a tracker by name, and posts the fix to the main thread.
 * There the marker is created on the first fix or animated toward later ones, the trail is
 * extended, the text views are refreshed and the next poll is scheduled. The active flag and the
 * timer are shared between lifecycle callbacks and the task.
 */
package com.seldavio.parents.activities.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.seldavio.parents.Callback;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.BaseActivity;
import com.seldavio.parents.gps.GpsContext;
import com.seldavio.parents.gps.ITracker;
import com.seldavio.parents.gps.TrackerRegistry;
import com.seldavio.parents.gps.VehicleLocation;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONException;

public abstract class AbstractVehicleTrackerActivity extends BaseActivity implements OnMapReadyCallback {
	/**
	 * Item order matches the switch cases 0 to 3 in showMapTypeSelectorDialog, and mapTypeIndex
	 * remembers the checked item.
	 */
	private static final CharSequence[] MAP_TYPE_ITEMS = {"Road Map", "Hybrid", "Satellite", "Terrain"};
	private int mapTypeIndex = 0;
	/**
	 * Timer tasks run off the main thread, so they post all map and view work through this
	 * handler.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static final int DEFAULT_ZOOM_LEVEL = 16;
	private GoogleMap mMap;
	private Marker marker;
	private MarkerOptions markerOptions;
	protected Vehicle vehicle;
	protected boolean active;
	/**
	 * The last drawn fix as "lng,lat". A fix with the same string skips drawing and only
	 * reschedules.
	 */
	private String pointStr;
	protected List<Polyline> routeLines;
	/**
	 * Trail positions in order. redrawLine draws each new segment from the last entry.
	 */
	private List<LatLng> points;
	private Timer timer;
	private DialogVehicleListUtils dialogVehicleListUtils;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_vehicle_tracker);
		setTitle("Buses Location");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		View v = findViewById(R.id.vehicle_selector);
		// Only the all-vehicle variant makes the selector open the vehicle list; otherwise the
		// view gets no click handler.
		if (trackAllVehicles()) {
			v.setOnClickListener(view -> fetchData());
		}
		findViewById(R.id.map_type_selector).setOnClickListener(view -> showMapTypeSelectorDialog());
		active = true;
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setBuildingsEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Runs only once mMap is set, so the drawing code reached from here has a map to use.
		scheduleMapUpdate(true);
	}

	/**
	 * Nulling marker and pointStr sends the next fix through the first-fix branch, which re-zooms
	 * and recreates the marker. Before the map is ready this does nothing.
	 */
	protected void clearMapIfNotNull() {
		if (mMap != null) {
			mMap.clear();
			if (points != null) {
				points.clear();
			}
			clearRouteLines();
			pointStr = null;
			marker = null;
			markerOptions = null;
			mMap.resetMinMaxZoomPreference();
		}
	}

	private void clearRouteLines() {
		if (routeLines != null) {
			for (Polyline routeLine : routeLines) {
				routeLine.remove();
			}
			routeLines.clear();
		}
	}

	protected void fetchData() {
		// Both outcomes hide the progress indicator, but only success opens the list dialog.
		Vehicle.vehicleList(this, Util.getAuthorizationKey(this), new Callback<Vehicle[]>() {
			@Override public void onSuccess(Vehicle[] vehicles) {
				hideProgress();
				getDialogVehicleListUtils().showDialog(vehicles);
			}

			@Override public void onFailure(Throwable throwable) {
				hideProgress();
			}
		});
		AppService service = ServiceLoader.createService(AppService.class);
	}

	/**
	 * Created once and reused, so every fetch shows the same dialog.
	 */
	private DialogVehicleListUtils getDialogVehicleListUtils() {
		if (dialogVehicleListUtils == null) {
			dialogVehicleListUtils = new DialogVehicleListUtils(this);
		}
		return dialogVehicleListUtils;
	}

	public void onVehicleSelect(Vehicle vehicle) {
		Log.e("vehicle", "" + vehicle);
		// The map is cleared before the new vehicle is stored, so the old trail and marker never
		// mix with the new one. The first poll runs after 100 ms.
		clearMapIfNotNull();
		this.vehicle = vehicle;
		rescheduleTask(100, vehicle);
	}

	/**
	 * Cancelling first keeps at most one pending poll. Each task runs once because it has no
	 * period, so polling continues only because each result calls this again.
	 */
	public void rescheduleTask(long delay, Vehicle vehicle) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new MyTimerTask(vehicle), delay);
	}

	/**
	 * Requires a non-null marker. Moves the marker and camera from the marker's current position
	 * to the fix over getInterval() milliseconds, one frame about every 16 ms on the calling
	 * thread's looper.
	 */
	public void moveVehicle(VehicleLocation vehicleLocation) {
		setMarkerRotation(marker, vehicleLocation);
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final float durationInMs = vehicleLocation.getInterval();

		final LatLng latLng = marker.getPosition();

		handler.post(new Runnable() {
			long elapsed;
			float t;
			float v;

			@Override public void run() {
				if (marker == null) {
					return;
				}
				// Calculate progress using interpolator
				elapsed = SystemClock.uptimeMillis() - start;
				// Float division. Capping at 1 makes the last frame land exactly on the fix.
				t = Math.min(1, elapsed / durationInMs);
				v = interpolator.getInterpolation(t);

				// Linear blend by t. With an interval of 10000 and 2500 ms elapsed, t is 0.25, so
				// the position is 75% old plus 25% new.
				LatLng position = new LatLng(latLng.latitude * (1 - t) + vehicleLocation.getLat() * t, latLng.longitude * (1 - t) + vehicleLocation.getLng() * t);
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mMap.getCameraPosition().zoom));
				marker.setPosition(position);

				// Every frame appends one short polyline, so the trail grows by one segment per
				// frame.
				redrawLine(position);

				// Repeat till progress is complete.
				if (t < 1) {
					// Post again 16ms later.
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * A reported bearing wins. Otherwise the heading is computed from the marker's current
	 * position to the new fix.
	 */
	private void setMarkerRotation(Marker marker, VehicleLocation vehicleLocation) {
		if (vehicleLocation.getBearing() != null) {
			rotateMarker(marker, vehicleLocation.getBearing());
		} else {
			float bearingBetweenLocations = bearingBetweenLocations(marker.getPosition(), new LatLng(vehicleLocation.getLat(), vehicleLocation.getLng()));
			rotateMarker(marker, bearingBetweenLocations);
		}
	}

	/**
	 * The first call, with no route lines, draws the stored points and then records the point.
	 * Later calls draw a two-point segment from the last recorded point. Route lines and points
	 * are only cleared together, so a non-empty routeLines means points has a last entry.
	 */
	private void redrawLine(LatLng point) {
		if (points == null) {
			points = new ArrayList<>();
		}
		if (routeLines != null && routeLines.size() > 0) {
			PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
			options.add(points.get(points.size() - 1), point);
			routeLines.add(mMap.addPolyline(options));
			points.add(point);
		} else {
			routeLines = new ArrayList<>();
			PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
			options.addAll(points);
			routeLines.add(mMap.addPolyline(options));
			points.add(point);
		}
	}

	private void updateView(VehicleLocation vehicleLocation) {
		TextView vehicleView = findViewById(R.id.vehicle);
		vehicleView.setText(vehicle.getBus_no() + "(" + vehicle.getVehicle_no() + ")");
		TextView statusView = findViewById(R.id.status);
		// A null or empty status or address shows as blank text, while an empty last-updated value
		// hides its view.
		if (vehicleLocation.getStatus() != null && vehicleLocation.getStatus().length() > 0) {
			statusView.setText(vehicleLocation.getStatus());
		} else {
			statusView.setText("");
		}

		TextView visitorAddressView = findViewById(R.id.visitor_address);
		if (vehicleLocation.getAddress() != null && vehicleLocation.getAddress().length() > 0) {
			visitorAddressView.setText(vehicleLocation.getAddress());
		} else {
			visitorAddressView.setText("");
		}
		TextView lastUpdatedView = findViewById(R.id.last_updated);
		if (vehicleLocation.getLastUpdated() != null && vehicleLocation.getLastUpdated()
			.length() > 0) {
			lastUpdatedView.setVisibility(View.VISIBLE);
			lastUpdatedView.setText(vehicleLocation.getLastUpdated());
		} else {
			lastUpdatedView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the map is ready. Picking an item applies it at once and closes the
	 * dialog.
	 */
	private void showMapTypeSelectorDialog() {
		if (mMap == null) {
			return;
		}

		MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this);
		b.setTitle("Select Map Type");
		b.setSingleChoiceItems(MAP_TYPE_ITEMS, mapTypeIndex, (dialog, which) -> {
			mapTypeIndex = which;
			switch (which) {
				case 1:
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					break;
				case 2:
					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					break;
				case 3:
					mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					break;
				case 0:
				default:
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					break;
			}
			dialog.dismiss();
		});
		AlertDialog dialog = b.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected abstract void scheduleMapUpdate(boolean force);

	protected abstract boolean trackAllVehicles();

	@Override protected void onResume() {
		super.onResume();
		active = true;
		// Polling restarts only if a vehicle was already chosen. The false flag asks for a
		// reschedule rather than a full refresh.
		if (vehicle != null)
			scheduleMapUpdate(false);
	}

	@Override protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		active = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override protected void onPause() {
		super.onPause();
		// Clearing active and cancelling the timer stops new polls. A task already running sees
		// active false when its result is posted.
		active = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// Initial bearing in degrees (0-360) from the first point to the second
	private float bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
		double lat1 = Math.toRadians(latLng1.latitude);
		double long1 = Math.toRadians(latLng1.longitude);
		double lat2 = Math.toRadians(latLng2.latitude);
		double long2 = Math.toRadians(latLng2.longitude);

		double dLon = (long2 - long1);

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

		double brng = Math.atan2(y, x);
		brng = Math.toDegrees(brng);
		// atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps it to 0 to
		// 360, so -90 becomes 270.
		brng = (brng + 360) % 360;
		return Float.parseFloat(brng + "");
	}

	private void rotateMarker(final Marker marker, final float toRotation) {
		marker.setRotation(toRotation);
	}

	public Bitmap resizeMapIcons(int iconId, int width, int height) {
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), iconId);
		// Scales to the exact size given without filtering, so the aspect ratio is not kept. The
		// bus icon uses 40 by 60.
		return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
	}

	private class MyTimerTask extends TimerTask {
		OkHttpClient client = new OkHttpClient();
		private final Vehicle vehicle;

		MyTimerTask(Vehicle vehicle) {
			this.vehicle = vehicle;
		}

		@Override public void run() {
			// An early return here schedules nothing, so polling stops until rescheduleTask is
			// called again.
			if (!active) {
				return;
			}
			if (vehicle == null) {
				return;
			}
			final Context context = getContext();
			// Settings are parsed again on every poll, so the current student's transport setting
			// is always used.
			TransportSetting setting = Util.convert(Util.json(Util.getStudent(getContext()).getTransport_setting()), TransportSetting.class);
			String name = setting != null ? setting.getName() : null;
			String gps_user = setting != null ? setting.getGps_user() : null;
			String gps_pass = setting != null ? setting.getGps_pass() : null;
			String key = setting != null ? setting.getKey() : null;
			String url = setting != null ? setting.getUrl() : null;
			boolean isEmptyGpsUser = TextUtils.isEmpty(setting != null ? setting.getGps_user() : "");
			boolean isEmptyGpsPass = TextUtils.isEmpty(setting != null ? setting.getGps_pass() : "");
			boolean isEmptyKey = TextUtils.isEmpty(setting != null ? setting.getKey() : "");
			boolean isEmptyUrl = TextUtils.isEmpty(setting != null ? setting.getUrl() : "");

			// Without a tracker name there is nothing to look up, and polling stops.
			if (name == null) {
				return;
			}

			try {
				GpsContext gpsContext = new GpsContext();
				gpsContext.setTracker(new GpsContext.Tracker());
				// A null or empty key becomes the empty string.
				gpsContext.getTracker().setKey(isEmptyKey ? "" : key);
				gpsContext.getTracker().setUrl(url);
				gpsContext.getTracker().setVehicle_id((int) vehicle.getId());
				gpsContext.getTracker().setDevice_id(vehicle.getDevice_id());
				// The tracker is chosen by the settings name. If none is registered, a toast is
				// shown and polling stops.
				ITracker tracker = TrackerRegistry.get(name);
				if (tracker == null) {
					Util.showToast(getApplicationContext(), "Tracker not available", Toast.LENGTH_LONG);
					return;
				}
				// Runs synchronously on the timer thread, which keeps the main thread free during
				// the lookup.
				VehicleLocation vehicleLocation = tracker.locate(context, gpsContext);
				if (vehicleLocation == null) {
					// With no fix, retry after 10 s, but only if the activity is still active and
					// the same vehicle is still selected.
					mainHandler.post(() -> {
						if (active && vehicle.getId() == AbstractVehicleTrackerActivity.this.vehicle.getId()) {
							rescheduleTask(10000, vehicle);
						}
					});
					return;
				}
				mainHandler.post(() -> {
					// Drops a fix that arrives after onPause, or whose vehicle is no longer the
					// selected one: a switch or a pause has already cancelled this task's polling.
					if (!active || vehicleLocation.getVehicle_pk() != AbstractVehicleTrackerActivity.this.vehicle.getId()) {
						return;
					}
					String pointStr = vehicleLocation.getLng() + "," + vehicleLocation.getLat();
					// An unchanged position skips drawing but keeps polling at the reported
					// interval.
					if (pointStr.equals(AbstractVehicleTrackerActivity.this.pointStr)) {
						rescheduleTask(vehicleLocation.getInterval(), vehicle);
						return;
					}
					AbstractVehicleTrackerActivity.this.pointStr = pointStr;
					// On the first fix the camera jumps to zoom 16 and a flat, rotated bus marker
					// is added. Later fixes animate instead.
					if (marker == null) {
						LatLng position = new LatLng(vehicleLocation.getLat(), vehicleLocation.getLng());
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM_LEVEL));
						markerOptions = new MarkerOptions().position(position).flat(true);
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(R.drawable.bus_top, 40, 60)));
						marker = mMap.addMarker(markerOptions);
						setMarkerRotation(marker, vehicleLocation);
					} else {
						moveVehicle(vehicleLocation);
					}
					updateView(vehicleLocation);
					// The next poll is due after the same interval the move animation lasts.
					rescheduleTask(vehicleLocation.getInterval(), vehicle);
				});
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		}

		private boolean isJson(String s) {
			return s != null && s.startsWith("{") && s.endsWith("}");
		}
	}

	/**
	 * Returns the activity itself, which code inside the inner task cannot reach through this.
	 */
	protected Context getContext() {
		return this;
	}
}
