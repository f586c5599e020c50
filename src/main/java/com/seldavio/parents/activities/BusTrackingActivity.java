/*
 * Shows a school bus's live position on a Google map and keeps it moving with timed polls.
 * onCreate binds the labels, asks for the map and reads the auth token. When the map is ready,
 * getVehicleDetail fetches the tracker description, picks an ITracker by its name, stores the
 * tracker settings in gpsContext, fills the bus labels and starts polling. MyTimerTask calls
 * realTracker.locate on a Timer thread and posts each fix to the main thread, which places the
 * marker on the first fix, moves marker and camera, and books the next poll. The timer field is
 * the shared on/off switch: onPause and onDestroy cancel and null it, and the posted fix checks
 * it.
 */
package com.seldavio.parents.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.R;
import com.seldavio.parents.gps.GpsContext;
import com.seldavio.parents.gps.ITracker;
import com.seldavio.parents.gps.TrackerRegistry;
import com.seldavio.parents.gps.VehicleLocation;
import com.seldavio.parents.model.BusLocationUpdate;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import retrofit2.Response;


public class BusTrackingActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Created once by setMarkers on the first fix; updateBusLocation calls its setters without a
     * null check, so setMarkers must run first, which the first flag ensures.
     */
    Marker busMarker;
    TextView txt_bus_no, txt_vehicle_no, txt_bus_speed;
    private GoogleMap gMap;
    /**
     * Built once in setMarkers from the first fix; updateBusLocation keeps its anchor and rotation
     * in step with the latest bearing.
     */
    MarkerOptions busmarkeroptions;
    private RelativeLayout linearLayout;
    String token = null;
    BusLocationUpdate busLocationUpdate;
    HashMap<String, BusLocationUpdate> busLocationUpdateAndStudentHashMap = new HashMap<>();
    HashMap<String, BusLocationUpdate> oldbusLocationUpdateAndStudentHashMap = new HashMap<>();
    /**
     * True until the first fix reaches the main thread, so setMarkers runs only once.
     */
    boolean first = true;
    final Handler handler = new Handler();
    /**
     * Static and bound to the main looper, so the Timer thread can hand each fix to the UI thread.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * At most one live Timer: rescheduleTask replaces it, and null means polling is stopped. Each
     * Timer runs a single one-shot task, so polling continues only because each shown fix books
     * the next one.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Null until getVehicleDetail succeeds; MyTimerTask and onResume both check it before polling.
     */
    ITracker realTracker = null;
    /**
     * Holds the tracker settings from the server and is passed to every locate call.
     */
    final GpsContext gpsContext = new GpsContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tracking);
        linearLayout = findViewById(R.id.linearLayout);
        txt_bus_no = findViewById(R.id.txt_bus_no);
        txt_vehicle_no = findViewById(R.id.txt_vehicle_no);
        txt_bus_speed = findViewById(R.id.txt_bus_speed);
        final com.google.android.gms.maps.SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which is where the vehicle fetch starts.
        fragment.getMapAsync(this);
        // Sent with the vehicle request in getVehicleDetail.
        token = Util.getAuthorizationKey(this);
        setTitle("Bus Tracking");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancelled the poll; once the tracker is known, it starts again.
        if (realTracker != null) rescheduleTask(100);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Guards against a repeated callback, which would otherwise configure the map and fetch
        // the vehicle again.
        if (gMap == null) {
            gMap = googleMap;
            gMap.setTrafficEnabled(false);
            // Uses the map type saved by the options menu, so the user's choice carries over
            // between visits.
            gMap.setMapType(Util.getMapType(BusTrackingActivity.this));
            UiSettings uiSettings = gMap.getUiSettings();
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomGesturesEnabled(true);
            getVehicleDetail();
        }
    }

    /**
     * Fetches the tracker for the token and starts tracking. A body with a "message" key is only
     * shown as a toast. Otherwise a "tracker" object with a "name" is needed before anything is
     * tracked. Both failure callbacks are empty, so on failure the map stays empty and no poll is
     * booked.
     */
    public void getVehicleDetail() {
        AppService client = ServiceLoader.createService(AppService.class);
        client.getVehicleTracking(token)
                .enqueue(new DataCallback<JsonObject>(BusTrackingActivity.this, true, false) {
                    @Override
                    protected void failure(Throwable e) {
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        JsonObject returnedObject = response.body().getAsJsonObject();
                        if (!returnedObject.isJsonNull() && returnedObject.has("message")) {
                            Toast.makeText(BusTrackingActivity.this, returnedObject.get("message").getAsString(), Toast.LENGTH_SHORT).show();

                        } else {
                            if (Util.validateResponseKey(returnedObject, "tracker")) {
                                JsonObject data = returnedObject.getAsJsonObject("tracker");
                                if (Util.validateResponseKey(data, "name")) {
                                    // If the registry returns null, every scheduled task returns
                                    // at once and no fix is ever shown.
                                    realTracker = TrackerRegistry.get(data.get("name").getAsString());
                                    // The whole tracker object is converted, not just its name, so
                                    // the tracker implementation can read any field it needs from
                                    // gpsContext.
                                    gpsContext.setTracker(
                                            Util.convert(
                                                    Util.json(data),
                                                    GpsContext.Tracker.class
                                            )
                                    );
                                    updateBusView(data);
                                    // The first poll runs 100 ms later; after that, polls are 10 s
                                    // apart.
                                    rescheduleTask(100);
                                }

                            }
                        }
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                    }
                });
    }

    /**
     * Cancels any pending Timer before making a new one, so two poll chains never run at once.
     * Cancelling does not stop a task that is already running.
     */
    public void rescheduleTask(long delay_millis) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new MyTimerTask(), delay_millis);
    }

    /**
     * Runs on the Timer's own thread, so locate may block without freezing the UI. View and map
     * work is posted to the main thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if(realTracker == null)
                    return;
                // A null fix posts nothing, so no next poll is booked and polling stays stopped
                // until onResume starts it again.
                VehicleLocation location = realTracker.locate(BusTrackingActivity.this, gpsContext);
                if(location != null)
                    mainHandler.post(()->{
                        // onPause and onDestroy drop the timer: a fix that arrives after them
                        // schedules no further poll.
                        if (timer == null)
                            return;
                        if (first) {
                            setMarkers(location);
                            first = false;
                        }
                        updateBusLocation(location);
                        // Booked only after the fix is handled, so the real gap is 10 s plus the
                        // time locate takes.
                        rescheduleTask(10000);
                    });
            } catch (IOException | JSONException e) {
                // Thrown on the Timer thread, it would end the app; polling stops as for a null fix.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the options at the first fix's position with the bus icon scaled to 40 by 60 pixels,
     * then adds the marker once.
     */
    private void setMarkers(VehicleLocation vehicleLocationObj) {
        if (busmarkeroptions == null) {
            busmarkeroptions = new MarkerOptions()
                    .position(new LatLng(vehicleLocationObj.getLat(), vehicleLocationObj.getLng()))
                    .title("Bus")
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(R.drawable.bus_top, 40, 60)));
            busmarkeroptions.anchor((float) 0.5, (float) 0.5); // Centers the icon on the marker position
        }

        if (busMarker == null)
            busMarker = gMap.addMarker(busmarkeroptions);

    }

    /**
     * Posts even when called on the main thread, so the view update runs after the caller's
     * runnable, which has already booked the next poll.
     */
    public void updateBusLocation(VehicleLocation vehicleLocationObj) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The speed value is shown as returned, with no unit conversion.
                txt_bus_speed.setText("Speed : " + vehicleLocationObj.getSpeed());
                LatLng position = new LatLng(vehicleLocationObj.getLat(), vehicleLocationObj.getLng());
                busMarker.setPosition(position);
                // With no bearing, the marker keeps the rotation from an earlier fix.
                if (vehicleLocationObj.getBearing() != null) {
                    busMarker.setRotation(vehicleLocationObj.getBearing());
                }

                // A flat marker lies on the map, so its rotation stays tied to compass bearing as
                // the map turns.
                busMarker.setFlat(true);

                // The camera follows the bus at zoom 16.
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position,  16));

                if (vehicleLocationObj.getBearing() != null) {
                    busmarkeroptions.anchor((float) 0.5, (float) 0.5).rotation(vehicleLocationObj.getBearing());
                } else {
                    busmarkeroptions.anchor((float) 0.5, (float) 0.5);
                }

            }
        });
    }

    /**
     * Expects both "bus_no" and "vehicle_no" keys in busJson, and sets the labels on the main
     * thread.
     */
    public void updateBusView(JsonObject busJson) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A JSON null bus_no shows "Bus", a JSON null vehicle_no nothing.
                String busNo = busJson.get("bus_no").isJsonNull() ? "Bus" : busJson.get("bus_no").getAsString();
                txt_bus_no.setText(busNo);
                txt_vehicle_no.setText(busJson.get("vehicle_no").isJsonNull() ? "" : busJson.get("vehicle_no").getAsString());
            }
        });
    }

    /**
     * Decodes the full-size resource and then scales it; filter false means no smoothing when
     * resizing.
     */
    public Bitmap resizeMapIcons(int iconId, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), iconId);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Reads "timetable.json" from assets into a buffer sized by available() with one read, and
     * parses it as a JSON object. Returns null on an IOException.
     */
    public JsonObject loadJSONFromAsset() {
        String json = null;
        JsonObject jsonObject;
        try {
            InputStream is = getAssets().open("timetable.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return jsonObject;

    }

    /**
     * Stops polling while the screen is hidden; onResume starts it again once the tracker is
     * known.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.main, menu);
        // Return true so that menu is displayed in Toolbar.
        return true;
    }

    /**
     * Each map-type item applies the type, saves it for later visits, checks the item and stops
     * any camera animation. Before the map is ready, the item is still consumed but changes
     * nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.normal_map:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    Util.setMapType(BusTrackingActivity.this, GoogleMap.MAP_TYPE_NORMAL);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            case R.id.normal_satellite:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    Util.setMapType(BusTrackingActivity.this, GoogleMap.MAP_TYPE_SATELLITE);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            case R.id.normal_terrain:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    Util.setMapType(BusTrackingActivity.this, GoogleMap.MAP_TYPE_TERRAIN);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
