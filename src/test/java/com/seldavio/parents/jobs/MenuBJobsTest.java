/*
 * Drives the app's screens through Robolectric against the test server held by the base class.
 * Each test opens a screen, waits for its data, then checks the views, toasts, dialogs, started
 * intents and what the server recorded. The helpers here read view text, tap rows while draining
 * the main looper, tap calendar days, take the map from a map fragment, and wait in real time for
 * tracker fixes. The tracking screens poll on a java.util.Timer rather than the main looper, so
 * they need those real-time waits. Checks that depend on the date are worked out from today, so
 * they hold in any month.
 */
package com.seldavio.parents.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.BusTrackingActivity;
import com.seldavio.parents.activities.CircularActivity;
import com.seldavio.parents.activities.CircularDetailActivity;
import com.seldavio.parents.activities.CreateNewHelpActivity;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.EventActivity;
import com.seldavio.parents.activities.GatePassActivity;
import com.seldavio.parents.activities.HelpAndCommentActivity;
import com.seldavio.parents.activities.HelpListActivity;
import com.seldavio.parents.activities.MediaActivity;
import com.seldavio.parents.activities.MediaDetailActivity;
import com.seldavio.parents.activities.MessagesActivity;
import com.seldavio.parents.activities.SyllabusActivity;
import com.seldavio.parents.activities.SyllabusDetailActivity;
import com.seldavio.parents.activities.VideoGalleryActivity;
import com.seldavio.parents.activities.VideoListActivity;
import com.seldavio.parents.activities.transport.AllVehicleTrackerActivity;
import com.seldavio.parents.adapter.CircularListAdapter;
import com.seldavio.parents.adapter.VideoGalleryAdapter;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.util.Util;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs 22 to 32: tracking, events, messages, syllabus, circulars, galleries, help desk, gate passes and links. */
public class MenuBJobsTest extends JobTestBase {

    /** A tracking screen polls on a Timer of its own: it is closed after the test. */
    private ActivityController<?> tracking;

    /**
     * Runs after every test. The null check skips tests that never open a tracking screen. The
     * field needs no reset, because JUnit 4 builds a fresh instance of the class for each test
     * method.
     */
    @After
    public void closeTracking() {
        if (tracking != null) {
            tracking.pause().stop().destroy();
        }
    }

    /**
     * The cast requires the id to name a TextView (or subclass) in the current layout. A missing
     * id fails with a NullPointerException rather than a failed assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the row through row(...) and clicks it. It then drains the main looper, so click
     * handlers that post work, dismiss dialogs or start activities have run before the caller
     * checks anything.
     */
    private static void clickIn(View root, String text) {
        View v = row(root, text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * LocalDate.toString gives yyyy-MM-dd, the form the date views checked below are expected to
     * show. Negative offsets give past days.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /**
     * True when today plus offset falls in the current calendar month. For example, on the 30th of
     * a 30-day month an offset of 2 lands in the next month and gives false.
     */
    private static boolean thisMonth(int offset) {
        return YearMonth.from(LocalDate.now().plusDays(offset)).equals(YearMonth.now());
    }

    /** The map that the screen's map fragment hands out. */
    private static GoogleMap map(FragmentActivity a) {
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals. Idling the main looper first lets a callback posted there run;
        // if it has not run, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Waits, in real time (the trackers poll on a java.util.Timer), up to 25 s for a fix. */
    private static void poll(BooleanSupplier done) {
        // Each pass moves the main looper's clock on by 100 ms, then sleeps 100 ms of real time.
        // That way main-thread work posted from the timer thread runs, and the timer gets time to
        // fire. 250 passes of about 100 ms give the 25 s limit.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(100);
        }
        // Checks once more after the loop, so a condition that turned true on the last pass still
        // passes and a timeout fails with a message.
        assertTrue("no fix arrived", done.getAsBoolean());
    }

    /** The position is where the server's vehicle now is (its tracker reply has 6 decimals). */
    private void assertAt(String deviceId, LatLng p) {
        // Reads the server's record as it is now, so it must run before the server moves the
        // vehicle again. The 1e-6 tolerance allows for that six-decimal rounding.
        JsonObject v = server.vehicle(deviceId);
        assertEquals(v.get("lat").getAsDouble(), p.latitude, 1e-6);
        assertEquals(v.get("lng").getAsDouble(), p.longitude, 1e-6);
    }

    /** Waits in real time, running nothing on the main thread, until the tracker is read again: its fix then waits there. */
    private void trackerRead(String deviceId) {
        // The vehicle's heading on the server is the read marker: the loop waits until it differs
        // from the value noted here. That is at most 200 passes of 50 ms, about 10 s.
        int heading = server.vehicle(deviceId).get("heading").getAsInt();
        for (int i = 0; i < 200 && server.vehicle(deviceId).get("heading").getAsInt() == heading; i++) {
            sleep(50);
        }
        // The extra 300 ms gives the reply time to reach the screen. The main looper is never
        // idled here, so the caller acts before the fix is handled.
        sleep(300);
    }

    @Test
    public void busTrackingFollowsTheStudentsBus() throws Exception {
        // setup() takes the screen through create, start and resume. Keeping the controller in the
        // field lets the @After method close it even when an assertion fails.
        tracking = Robolectric.buildActivity(BusTrackingActivity.class, tile("bus_tracking")).setup();
        BusTrackingActivity a = (BusTrackingActivity) tracking.get();
        // The vehicle number arrives asynchronously. Waiting on it first means the bus number is
        // read after the screen has its data.
        waitFor(() -> text(a, R.id.txt_vehicle_no).equals("HR 26 AB 1234"));
        assertEquals("Bus 1", text(a, R.id.txt_bus_no));
        GoogleMap map = map(a);
        // Polls with real sleeps because the first fix comes from the timer, not the main looper.
        poll(() -> map.getMarkers().size() == 1);
        Marker bus = map.getMarkers().get(0);
        LatLng first = bus.getPosition();
        assertAt("359710041", first);
        assertEquals("Speed : 28", text(a, R.id.txt_bus_speed));
        // The camera is centred on the bus at zoom 16.
        assertEquals(first.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        // leaving the screen and coming back asks the tracker again: the bus moves on, the camera follows it
        tracking.pause().resume();
        poll(() -> bus.getPosition().latitude != first.latitude);
        LatLng second = bus.getPosition();
        assertAt("359710041", second);
        // Still one marker: the moved bus keeps its marker instead of gaining a second one.
        assertEquals(1, map.getMarkers().size());
        assertEquals(second.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(second.longitude, map.getCameraPosition().target.longitude, 1e-9);
        // a fix that arrives after the screen is left asks for no more
        tracking.pause().resume();
        // The request is answered but its fix is still queued on the idle-free main looper when
        // pause runs.
        trackerRead("359710041");
        tracking.pause();
        // Idling after the pause means the late fix is handled once the screen has been left.
        shadowOf(Looper.getMainLooper()).idle();
        // The private field is read by reflection, so renaming timer in BusTrackingActivity breaks
        // this test with NoSuchFieldException. A null value shows that the late fix started no new
        // polling.
        Field timer = BusTrackingActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNull(timer.get(a));
        // Resumed again, so the menu click works on a running screen and the teardown's pause has
        // a resumed activity.
        tracking.resume();
        // the map type picked from the menu is kept for the next time
        shadowOf(a).clickMenuItem(R.id.normal_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, Util.getMapType(app));
    }

    @Test
    public void busTrackingShowsABusWithoutVehicleNumber() throws Exception {
        // JsonObject.add replaces the existing vehicle_no with JSON null before the screen opens.
        // The screen must still show the bus number, with an empty vehicle number.
        server.vehicle("359710041").add("vehicle_no", JsonNull.INSTANCE);
        tracking = Robolectric.buildActivity(BusTrackingActivity.class, tile("bus_tracking")).setup();
        BusTrackingActivity a = (BusTrackingActivity) tracking.get();
        waitFor(() -> text(a, R.id.txt_bus_no).equals("Bus 1"));
        assertEquals("", text(a, R.id.txt_vehicle_no));
    }

    /** The vehicle picker (a dialog of the school's vehicles) once it shows; taps a vehicle when named. */
    private static Dialog vehicles(String pick) {
        // Takes the latest dialog Robolectric recorded. Its list must hold both vehicles' bus and
        // vehicle numbers in this order, so changing the server's vehicles means changing this
        // list.
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.vehicle_list_rv);
        assertEquals(Arrays.asList("Bus 1", "HR 26 AB 1234", "Bus 2", "HR 26 CD 5678"), texts(list));
        // clickIn idles the main looper, so the pick's handlers, including closing the dialog,
        // have run when this returns.
        clickIn(list, pick);
        return d;
    }

    @Test
    public void allBusesPickAVehicleFollowItAndChooseTheMapType() throws Exception {
        tracking = Robolectric.buildActivity(AllVehicleTrackerActivity.class, tile("buses_tracking")).setup();
        AllVehicleTrackerActivity a = (AllVehicleTrackerActivity) tracking.get();
        GoogleMap map = map(a);
        // Waits for a dialog that is both present and showing, since the picker comes up only
        // after the vehicle list arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = vehicles("Bus 2");
        assertFalse(picker.isShowing());
        poll(() -> map.getMarkers().size() == 1);
        Marker bus = map.getMarkers().get(0);
        // Bus 2 is the device 359710042 on the server.
        assertAt("359710042", bus.getPosition());
        assertEquals("Bus 2(HR 26 CD 5678)", text(a, R.id.vehicle));
        assertEquals("ON", text(a, R.id.status));
        assertEquals("MG Road, Gurugram", text(a, R.id.visitor_address));
        // The last-updated view shows once a fix has been drawn.
        assertEquals(View.VISIBLE, a.findViewById(R.id.last_updated).getVisibility());
        assertEquals(bus.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        // back on the screen it asks at once; the bus glides to its new place over the interval, leaving a trail
        tracking.pause().resume();
        poll(() -> !map.getPolylines().isEmpty());
        // Eleven seconds of looper time, past the interval, let the animation finish. The wider
        // 1e-5 tolerance allows for the animated end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        JsonObject now = server.vehicle("359710042");
        assertEquals(now.get("lat").getAsDouble(), bus.getPosition().latitude, 1e-5);
        assertEquals(now.get("lng").getAsDouble(), bus.getPosition().longitude, 1e-5);
        // The last point of the newest polyline is the marker's final spot, so the trail ends
        // where the bus is.
        List<LatLng> end = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        assertEquals(bus.getPosition().latitude, end.get(end.size() - 1).latitude, 1e-9);
        assertEquals(bus.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        // the map type
        a.findViewById(R.id.map_type_selector).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = types.getListView();
        // Item 2 of the type list must read Satellite. getChildAt(2) needs the list to be laid
        // out, which idling has done.
        assertEquals("Satellite", items.getAdapter().getItem(2).toString());
        items.performItemClick(items.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertFalse(types.isShowing());
        // another vehicle: the map starts afresh with it
        a.findViewById(R.id.vehicle_selector).performClick();
        waitFor(picker::isShowing);
        // While the picker is up, pause and resume send a request for Bus 2. trackerRead waits
        // until it is answered without idling, so that fix is still queued when Bus 1 is picked.
        tracking.pause().resume();
        trackerRead("359710042");
        vehicles("Bus 1");
        // Bus 2's fix, still on its way at the switch, is dropped
        assertTrue(map.getMarkers().isEmpty());
        poll(() -> map.getMarkers().size() == 1);
        assertAt("359710041", map.getMarkers().get(0).getPosition());
        // No polylines: Bus 2's trail is gone and Bus 1's first fix draws none.
        assertTrue(map.getPolylines().isEmpty());
        assertEquals("Bus 1(HR 26 AB 1234)", text(a, R.id.vehicle));
        assertEquals("Sector 14 Road, Gurugram", text(a, R.id.visitor_address));
    }

    /** Taps a day of the month that the calendar shows; returns its cell. */
    private static View tapDay(CaldroidFragment calendar, LocalDate day) {
        // Uses the page at the calendar's current virtual position, so the day must be among that
        // page's dates. A date not in the list runs pos past the end and throws
        // IndexOutOfBoundsException.
        DateGridFragment page = calendar.getFragments().get(calendar.getCurrentVirtualPosition());
        GridView grid = page.getGridView();
        int pos = 0;
        // The list holds date4j DateTime values, and YYYY-MM-DD is date4j's pattern, not
        // SimpleDateFormat's. It yields the same text as LocalDate.toString.
        while (!page.getGridAdapter().getDatetimeList().get(pos).format("YYYY-MM-DD").equals(day.toString())) {
            pos++;
        }
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position to find the cell.
        View cell = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        // Clearing toasts makes the caller's getTextOfLatestToast report this tap only.
        ShadowToast.reset();
        grid.performItemClick(cell, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        return cell;
    }

    private static String shown(int offset) {
        // java.sql.Date.valueOf turns the LocalDate into a Date, formatted with the dd MMM yyyy
        // pattern the toasts use.
        return Util.formatDate(Date.valueOf(LocalDate.now().plusDays(offset)), "dd MMM yyyy");
    }

    @Test
    public void eventsListTheMonthAndATappedDayNamesItsEvents() throws Exception {
        EventActivity a = (EventActivity) follow(tile("event_calendar"));
        waitFor(() -> a.listView.getAdapter() != null);
        // Science Exhibition is today, Annual Sports Day two days ahead and Half-Yearly Exams
        // twenty days ahead. Each is expected in the list only if it falls in this month.
        List<String> month = new ArrayList<>(Arrays.asList("Science Exhibition"));
        if (thisMonth(2)) {
            month.add("Annual Sports Day");
        }
        if (thisMonth(20)) {
            month.add("Half-Yearly Exams");
        }
        ListAdapter list = a.listView.getAdapter();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            listed.add(((Event) list.getItem(i)).getTitle());
        }
        // Comparing as sets ignores order, and the size check then catches duplicates that a set
        // would hide.
        assertEquals(new HashSet<>(month), new HashSet<>(listed));
        assertEquals(month.size(), listed.size());
        // Both dates of the row come from yyyy-MM-dd turned into dd-MMM-yyyy, and both are
        // today's.
        String on = Util.formatDateWithFormat(day(0), "yyyy-MM-dd", "dd-MMM-yyyy");
        assertEquals(Arrays.asList("Science Exhibition", on + " To " + on),
                texts(list.getView(listed.indexOf("Science Exhibition"), null, a.listView)));
        CaldroidFragment calendar = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View today = tapDay(calendar, LocalDate.now());
        // The toast gives the date, a CRLF, then the title. The cell's event layout holds one
        // child for its single event.
        assertEquals(shown(0) + "\r\nScience Exhibition", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((LinearLayout) today.findViewById(R.id.event_layout)).getChildCount());
        tapDay(calendar, LocalDate.now().plusDays(1));
        assertEquals("No event on " + shown(1), ShadowToast.getTextOfLatestToast());
        tapDay(calendar, LocalDate.now().plusDays(2));
        // When day +2 falls in next month, its event is not among the loaded ones, so the tap must
        // report no event.
        assertEquals(thisMonth(2) ? shown(2) + "\r\nAnnual Sports Day" : "No event on " + shown(2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsOfAnEarlierMonthWithoutAnyListNone() throws Exception {
        EventActivity a = (EventActivity) follow(tile("event_calendar"));
        waitFor(() -> a.listView.getAdapter() != null);
        ((CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)).prevMonth();
        waitFor(() -> a.listView.getAdapter().getCount() == 0);
    }

    @Test
    public void messagesListTheSchoolsMessagesAndShowThemOffline() throws Exception {
        MessagesActivity a = (MessagesActivity) follow(tile("messages"));
        List<String> messages = Arrays.asList("Principal", "Parent-teacher meeting on Saturday at 10 am.",
                "Office", "School will remain closed on Monday for the festival.");
        // Each message shows as sender then text, and the count of 2 makes sure nothing else is
        // listed.
        waitFor(() -> texts(a.listView).containsAll(messages));
        assertEquals(2, a.listView.getAdapter().getCount());
        // without a connection the screen shows what it had and says so
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection. The new screen,
        // started with a null intent, must still list what was loaded before.
        shadowOf(cm).setActiveNetworkInfo(null);
        MessagesActivity offline = start(MessagesActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(offline.listView).containsAll(messages));
        assertTrue(texts(offline).contains("No Internet Connection"));
    }

    @Test
    public void syllabusOpensAnEntryAndDownloadsItsFile() throws Exception {
        SyllabusActivity a = (SyllabusActivity) follow(tile("syllabus"));
        RecyclerView list = a.findViewById(R.id.syllabus_list_rv);
        waitFor(() -> find(list, "English - Term 1") != null);
        // The attachment view shows only for entries that carry a file.
        assertEquals(View.VISIBLE, row(list, "Mathematics - Term 1").findViewById(R.id.syllabus_attachment).getVisibility());
        assertEquals(View.GONE, row(list, "English - Term 1").findViewById(R.id.syllabus_attachment).getVisibility());
        // an entry without a file shows its text only
        clickIn(list, "English - Term 1");
        SyllabusDetailActivity english = (SyllabusDetailActivity) follow(nextStarted());
        assertEquals("English - Term 1", text(english, R.id.syllabus_title));
        assertEquals(View.GONE, english.findViewById(R.id.syllabus_attachment).getVisibility());
        // an entry with a file: it downloads and opens; back on the screen, the file shows as there
        clickIn(list, "Mathematics - Term 1");
        // Built with its own controller rather than follow, so the test can later cycle it through
        // stop and restart.
        ActivityController<SyllabusDetailActivity> c = Robolectric.buildActivity(SyllabusDetailActivity.class, nextStarted()).setup();
        SyllabusDetailActivity maths = c.get();
        // The date is the entry's, sixty days back, after a " - " separator.
        assertEquals(" - " + day(-60), text(maths, R.id.syllabus_date));
        // The description goes into the WebView through loadDataWithBaseURL, and its data must
        // hold the syllabus text.
        assertTrue(shadowOf((WebView) maths.findViewById(R.id.webview_syllabus)).getLastLoadDataWithBaseURL().data.contains("Chapters 1 to 6"));
        assertEquals("maths-term1.pdf", text(maths, R.id.file_name));
        assertEquals(maths.getString(R.string.seldavio_icon_download), text(maths, R.id.download_file));
        // The tap downloads the file into the cache under vidya_/Syllabus and then starts a viewer
        // with the PDF type.
        maths.findViewById(R.id.syllabus_attachment).performClick();
        Intent viewer = waitViewer();
        assertEquals("application/pdf", viewer.getType());
        File file = new File(app.getCacheDir(), "vidya_/Syllabus/maths-term1.pdf");
        // ISO-8859-1 maps each byte to one char, so the check on the %PDF header holds whatever
        // bytes follow.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // Going through stop and restart runs resume again, after which the icon must show the
        // file as present.
        c.pause().stop().restart().resume();
        assertEquals(maths.getString(R.string.seldavio_icon_folder_open), text(maths, R.id.download_file));
    }

    @Test
    public void circularsComeInPagesOf20AndOneOpensWithItsAttachment() throws Exception {
        CircularActivity a = (CircularActivity) follow(tile("circulars"));
        RecyclerView list = a.findViewById(R.id.circular_list_rv);
        CircularListAdapter circulars = (CircularListAdapter) list.getAdapter();
        // The first page holds 20 circulars.
        waitFor(() -> circulars.getItemCount() == 20);
        assertEquals(View.VISIBLE, row(list, "Parent-Teacher Meeting").findViewById(R.id.circular_attachment).getVisibility());
        assertEquals(View.GONE, row(list, "Winter Uniform").findViewById(R.id.circular_attachment).getVisibility());
        // scrolling to the end brings the last 3; after that there is nothing more to ask for
        list.scrollBy(0, 100000);
        waitFor(() -> circulars.getItemCount() == 23 && circulars.getItem(22) != null);
        assertEquals("Welcome Back", circulars.getItem(22).getSubject());
        // A second scroll must bring nothing. settle lets any request finish, and the count stays
        // 23.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(23, circulars.getItemCount());
        // the newest circular, with its attachment: downloaded and opened
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        clickIn(list, "Parent-Teacher Meeting");
        CircularDetailActivity d = (CircularDetailActivity) follow(nextStarted());
        assertEquals("Parent-Teacher Meeting", text(d, R.id.circular_title));
        assertEquals(day(0), text(d, R.id.circular_date));
        assertEquals("PTM for all classes on Saturday, 10 am to 1 pm.", text(d, R.id.circular_description));
        assertEquals(d.getString(R.string.seldavio_icon_download), text(d, R.id.download_file));
        // The attachment is tapped by its file name inside the attachments layout.
        clickIn(d.findViewById(R.id.attachments), "ptm-notice.pdf");
        assertEquals("application/pdf", waitViewer().getType());
        assertTrue(new File(app.getCacheDir(), "vidya_/Circulars/ptm-notice.pdf").length() > 0);
        // opened again, the file is there: it opens at once, without downloading
        clickIn(list, "Parent-Teacher Meeting");
        CircularDetailActivity again = (CircularDetailActivity) follow(nextStarted());
        assertEquals(d.getString(R.string.seldavio_icon_folder_open), text(again, R.id.download_file));
        // Clearing dialogs means any dialog shown from here on is caught. None may show: the
        // cached file opens at once through a content URI of the app's provider authority.
        ShadowDialog.reset();
        clickIn(again.findViewById(R.id.attachments), "ptm-notice.pdf");
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("com.seldavio.parents.provider", viewer.getData().getAuthority());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mediaGalleryListsTheNewsAndOpensOne() throws Exception {
        MediaActivity a = (MediaActivity) follow(tile("media_gallery"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        waitFor(() -> find(list, "Tree plantation drive") != null);
        // Each row holds the summary, the date ten days back and the source.
        assertTrue(texts(row(list, "Students win state quiz")).containsAll(Arrays.asList(
                "Team Sunrise won the state level quiz.", day(-10), "City Times")));
        clickIn(list, "Tree plantation drive");
        MediaDetailActivity d = (MediaDetailActivity) follow(nextStarted());
        assertEquals("Tree plantation drive", text(d, R.id.subject));
        assertEquals(day(-25), text(d, R.id.date));
        assertEquals("School Newsletter", text(d, R.id.media_detail_source));
        assertEquals("Class V planted 200 saplings.", text(d, R.id.description));
    }

    @Test
    public void videoGalleryOpensAnAlbumsVideosAndPlaysOne() throws Exception {
        VideoGalleryActivity a = (VideoGalleryActivity) follow(tile("video_gallery"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        waitFor(() -> find(list, "Science Fair") != null);
        // The count text reads "1 videos" for one video as well, which is the form the screen
        // builds.
        assertTrue(texts(row(list, "Annual Day 2024")).contains("2 videos"));
        assertTrue(texts(row(list, "Science Fair")).contains("1 videos"));
        clickIn(list, "Annual Day 2024");
        VideoListActivity videos = (VideoListActivity) follow(waitStarted());
        ListView titles = videos.findViewById(R.id.list);
        assertEquals(Arrays.asList("Welcome Song", "Skit"), texts(titles));
        // Position 1 is Skit. Playing it starts a view intent on its watch URL.
        titles.performItemClick(titles.getChildAt(1), 1, 1);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=9bZkp7q19f0", play.getDataString());
    }

    @Test
    public void videoGalleryRowsRedrawnKeepTheirThumbnailLoaders() throws Exception {
        VideoGalleryActivity a = (VideoGalleryActivity) follow(tile("video_gallery"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        waitFor(() -> find(list, "Science Fair") != null);
        // Reads the adapter's private view-to-loader map by reflection, so renaming the field
        // breaks the test.
        Field field = VideoGalleryAdapter.class.getDeclaredField("thumbnailViewToLoaderMap");
        field.setAccessible(true);
        Map<?, ?> loaders = (Map<?, ?>) field.get(list.getAdapter());
        Map<?, ?> first = new HashMap<>(loaders);
        // All rows are redrawn. The map must keep the same two entries, meaning rebinding reuses
        // each view's loader rather than adding or replacing one.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, first.size());
        assertEquals(first, loaders);
    }

    private JsonObject ticket(int id) {
        // Searches the server's tickets for this key by ticket_id. It returns null when none
        // matches, so callers then fail with a NullPointerException.
        for (JsonElement t : server.tickets(key)) {
            if (t.getAsJsonObject().get("ticket_id").getAsInt() == id) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void helpDeskCommentsOnATicketAndRaisesANewOne() throws Exception {
        // Kept in its own controller so the list can be stopped while a new request is made and
        // resumed afterwards.
        ActivityController<HelpListActivity> c = Robolectric.buildActivity(HelpListActivity.class, tile("help_desk")).setup();
        HelpListActivity a = c.get();
        waitFor(() -> a.listView.getAdapter() != null && find(a.listView, "Library card") != null);
        assertTrue(texts(a.listView).containsAll(Arrays.asList("#301", "Bus arrives late", "In Process", "#302", "Library card", "Resolved")));
        // The click uses position 0, so ticket 301 must be the first row.
        a.listView.performItemClick(row(a.listView, "Bus arrives late"), 0, 0);
        HelpAndCommentActivity t = (HelpAndCommentActivity) follow(nextStarted());
        waitFor(() -> t.listView != null && t.listView.getAdapter().getCount() == 1);
        assertEquals("#301", text(t, R.id.txt_help_ticket_id));
        assertEquals("In Process", text(t, R.id.txt_help_status));
        // an empty comment is refused, and nothing is sent
        type(t, R.id.text_comment, "   ");
        click(t, R.id.btn_send);
        assertEquals("Please Enter Comment", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, ticket(301).getAsJsonArray("comments").size());
        type(t, R.id.text_comment, "The bus was on time today, thank you.");
        click(t, R.id.btn_send);
        // A sent comment is added to the list, and the input is cleared. On the server it is the
        // second comment of ticket 301.
        waitFor(() -> t.listView.getAdapter().getCount() == 2);
        assertEquals("Save Your Comment", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(t, R.id.text_comment));
        assertTrue(texts(t.listView).contains("The bus was on time today, thank you."));
        assertEquals("The bus was on time today, thank you.", ticket(301).getAsJsonArray("comments").get(1).getAsJsonObject().get("comment").getAsString());
        // a new request needs a title, then a description; saved, the list shows it on return
        click(a, R.id.fab);
        c.pause().stop();
        CreateNewHelpActivity n = (CreateNewHelpActivity) follow(nextStarted());
        // Checks run in order: the title first, then the description, each with its own toast.
        click(n, R.id.submit_help_btn);
        assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
        type(n, R.id.text_title, "Lost water bottle");
        click(n, R.id.submit_help_btn);
        assertEquals("Please Enter Description", ShadowToast.getTextOfLatestToast());
        type(n, R.id.text_description, "A blue bottle was left in the bus on Monday.");
        click(n, R.id.submit_help_btn);
        // The screen finishes once saved, and the server gives the new ticket the id 303.
        waitFor(n::isFinishing);
        assertEquals("Help Request Saved", ShadowToast.getTextOfLatestToast());
        JsonObject saved = ticket(303);
        assertEquals("Lost water bottle", saved.get("title").getAsString());
        assertEquals("A blue bottle was left in the bus on Monday.", saved.get("description").getAsString());
        // Back on the list, it loads again and shows the new ticket as Pending among 3.
        c.restart().resume();
        waitFor(() -> find(a.listView, "Lost water bottle") != null);
        assertTrue(texts(row(a.listView, "Lost water bottle")).containsAll(Arrays.asList("#303", "Pending")));
        assertEquals(3, a.listView.getAdapter().getCount());
    }

    @Test
    public void gatePassesListWhoTookThePupil() throws Exception {
        GatePassActivity a = (GatePassActivity) follow(tile("gate_pass"));
        RecyclerView list = a.findViewById(R.id.pass_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Each row shows the visitor with their relation, the reason and the date, in that order.
        assertEquals(Arrays.asList("Rohit Sharma - Father", "Dentist appointment", day(-7)), texts(row(list, "Rohit Sharma - Father")));
        assertEquals(Arrays.asList("Pooja Sharma - Mother", "Family function", day(-2)), texts(row(list, "Pooja Sharma - Mother")));
    }

    private String link(ESchoolMainActivity dashboard, String menu) {
        // tap opens the named dashboard menu and returns the intent it started, which must be a
        // view action. Its data string is the link.
        Intent intent = tap(dashboard, menu);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void theSchoolsLinksOpenFromTheirTiles() throws Exception {
        ESchoolMainActivity d = dashboard();
        // The website link stays on http, while the others use https. WhatsApp opens through wa.me
        // with the phone number.
        assertEquals("http://www.sunrise-school.example", link(d, "website"));
        assertEquals("https://facebook.com/sunrise.school.example", link(d, "facebook"));
        assertEquals("https://instagram.com/sunrise.school.example", link(d, "instagram"));
        assertEquals("https://wa.me/+919876543210", link(d, "whatsapp"));
    }
}
