/*
 * Checks how TrackerRegistry maps mode strings to trackers, and how FleetHuntGpsTracker and
 * OneQlikTracker turn a service reply into a VehicleLocation. A loopback HTTP server answers each
 * request with the JSON a test last put in reply and stores the request's query string in query,
 * so a test can check both what a tracker sent and how it read the answer. context() builds a
 * GpsContext whose tracker points at that server with the path and key given, vehicle 4 and device
 * D9. The server starts before each test and stops after it.
 */
package com.seldavio.parents.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.seldavio.parents.gps.FleetHuntGpsTracker;
import com.seldavio.parents.gps.GpsContext;
import com.seldavio.parents.gps.ITracker;
import com.seldavio.parents.gps.OneQlikTracker;
import com.seldavio.parents.gps.TrackerRegistry;
import com.seldavio.parents.gps.VehicleLocation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The registry's modes and how each tracker reads its service's reply. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Read by the handler on the server's thread; locate sets it before every request, since a
     * null here would fail in getBytes.
     */
    private String reply;
    /**
     * Raw query of the latest request, overwritten on each one.
     */
    private String query;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; context() reads it back for the tracker URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private GpsContext context(String path, String key) {
        GpsContext gpsContext = new GpsContext();
        gpsContext.setTracker(new GpsContext.Tracker());
        // The path given ends in "key=", and the queries seen show the key following it directly,
        // e.g. "/fleet?key=" with K1 gives "key=K1&device_id=D9".
        gpsContext.getTracker().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        gpsContext.getTracker().setKey(key);
        // Comes back as the location's getVehicle_pk.
        gpsContext.getTracker().setVehicle_id(4);
        // OneQlik matches this against each Device_ID ignoring case, as the "d9" entry shows.
        gpsContext.getTracker().setDevice_id("D9");
        return gpsContext;
    }

    private VehicleLocation locate(ITracker tracker, GpsContext gpsContext, String json) throws Exception {
        reply = json;
        return tracker.locate(app, gpsContext);
    }

    @Test
    public void registryNamesOneSharedTrackerPerMode() {
        assertTrue(TrackerRegistry.get("fleet_hunt_gps_tracker") instanceof FleetHuntGpsTracker);
        assertTrue(TrackerRegistry.get("one_qlik") instanceof OneQlikTracker);
        // Every lookup of a mode returns the same instance.
        assertSame(TrackerRegistry.get("one_qlik"), TrackerRegistry.get("one_qlik"));
        // An unknown mode gives null, not a fallback tracker.
        assertNull(TrackerRegistry.get("gps_tracker"));
    }

    @Test
    public void fleetHuntReadsTheDeviceOfAStatusOneReply() throws Exception {
        ITracker tracker = TrackerRegistry.get("fleet_hunt_gps_tracker");
        GpsContext gpsContext = context("/fleet?key=", "K1");
        VehicleLocation location = locate(tracker, gpsContext, "{\"status\":1,\"device\":{\"latitude\":\"12.5\","
                + "\"longitude\":\"77.25\",\"ignition\":\"1\",\"server_time\":\"2024-05-01 10:00:00\",\"speed\":\"40\","
                + "\"angle\":\"90\",\"address\":\"MG Road\"}}");
        // The fleet tracker sends the device id as a second query parameter after the key.
        assertEquals("key=K1&device_id=D9", query);
        assertEquals(12.5, location.getLat(), 0);
        assertEquals(77.25, location.getLng(), 0);
        // An ignition of "1" reads as "ON".
        assertEquals("ON", location.getStatus());
        assertEquals(90f, location.getBearing(), 0);
        assertEquals("MG Road", location.getAddress());
        assertEquals("2024-05-01 10:00:00", location.getLastUpdated());
        // The reply has no interval field, so 10000 is filled in by the tracker itself.
        assertEquals(10000L, (long) location.getInterval());
        assertEquals(4L, (long) location.getVehicle_pk());
        // other ignition, no angle, no address (the geocoder finds none here)
        location = locate(tracker, gpsContext, "{\"status\":1,\"device\":{\"latitude\":\"12.5\",\"longitude\":\"77.25\","
                + "\"ignition\":\"0\",\"angle\":\"\",\"address\":\" \"}}");
        // An ignition of "0" reads as "OFF", an empty angle leaves the bearing null, and a blank
        // address becomes "".
        assertEquals("OFF", location.getStatus());
        assertNull(location.getBearing());
        assertEquals("", location.getAddress());
        // no ignition at all
        location = locate(tracker, gpsContext, "{\"status\":1,\"device\":{\"latitude\":\"1\",\"longitude\":\"2\",\"address\":\"x\"}}");
        // With no ignition field the status stays null rather than defaulting to "OFF".
        assertNull(location.getStatus());
        // no fix, or a position that is not a number
        assertNull(locate(tracker, gpsContext, "{\"status\":0,\"device\":{\"latitude\":\"1\",\"longitude\":\"2\"}}"));
        // A latitude that is not a number gives null instead of an exception.
        assertNull(locate(tracker, gpsContext, "{\"status\":1,\"device\":{\"latitude\":\"n/a\",\"longitude\":\"2\"}}"));
    }

    @Test
    public void oneQlikPicksTheMatchingDevice() throws Exception {
        ITracker tracker = TrackerRegistry.get("one_qlik");
        GpsContext gpsContext = context("/oneqlik?key=", "K2");
        VehicleLocation location = locate(tracker, gpsContext, "{\"devices\":["
                + "{\"Device_ID\":\"D1\",\"last_location\":{\"lat\":1,\"long\":2},\"ignitionLock\":false},"
                + "{\"Device_ID\":\"d9\",\"last_location\":{\"lat\":12.5,\"long\":77.25},\"ignitionLock\":true}]}");
        // One Qlik sends only the key and picks the device from the list in the reply.
        assertEquals("key=K2", query);
        // The second entry is chosen because its "d9" matches D9 ignoring case; D1 is skipped.
        assertEquals(12.5, location.getLat(), 0);
        assertEquals(77.25, location.getLng(), 0);
        // Note the casing: One Qlik writes "On"/"Off" where the fleet tracker writes "ON"/"OFF".
        assertEquals("On", location.getStatus());
        assertEquals(4L, (long) location.getVehicle_pk());
        assertEquals("", location.getAddress());
        location = locate(tracker, gpsContext, "{\"devices\":[{\"Device_ID\":\"d9\",\"last_location\":{\"lat\":1,\"long\":2}}]}");
        // A device without ignitionLock reads as "Off".
        assertEquals("Off", location.getStatus());
        // no device of that id: an empty location, not null
        location = locate(tracker, gpsContext, "{\"devices\":[{\"Device_ID\":\"D1\",\"last_location\":{\"lat\":1,\"long\":2}}]}");
        assertNotNull(location);
        // Nothing is filled in when no device matches.
        assertNull(location.getStatus());
        // a reply without devices: null, and its error is toasted
        assertNull(locate(tracker, gpsContext, "{\"message\":\"expired\"}"));
        // The toast is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast carries the parse error for the missing devices key, not the reply's own
        // message "expired".
        assertEquals("No value for devices", ShadowToast.getTextOfLatestToast());
    }
}
