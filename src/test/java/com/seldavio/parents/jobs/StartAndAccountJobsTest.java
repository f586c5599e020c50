/*
 * Drives the app's screens end to end under Robolectric against a test school server whose data
 * the tests edit through server.data(), one test per step from launch through school code, login,
 * dashboard, home, accounts, password change, logout and device registration. Each test sets up
 * state with the base class's helpers (loggedIn, schoolVerified), starts or follows activities,
 * and reads the next started intent to see where the app went. Timed steps move the main looper's
 * clock by hand, and results that arrive after a network reply are awaited with waitFor. The small
 * helpers here turn intents, toasts, stored profiles, popup menus and list rows into plain strings
 * the assertions can compare.
 */
package com.seldavio.parents.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.AttendanceActivity;
import com.seldavio.parents.activities.ChangePasswordActivity;
import com.seldavio.parents.activities.DefaultLoginActivity;
import com.seldavio.parents.activities.ESchoolLoginActivity;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.activities.MainActivity;
import com.seldavio.parents.activities.ManageAccountActivity;
import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.activities.SplashScreenActivity;
import com.seldavio.parents.data.Cache;
import com.seldavio.parents.fragments.DashboardFragment;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.pushnotificatons.RegistrationIntentService;
import com.seldavio.parents.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

/** Jobs 1-10 of the plan: launch, school code, login, dashboard, home, accounts, password, logout, device. */
public class StartAndAccountJobsTest extends JobTestBase {

    /**
     * Authorization key the login is expected to store for the first profile; stored keys, server
     * transactions and device registrations are all checked against it.
     */
    private static final String AARAV = "ak-aarav-5f2c";

    /**
     * Gives the class name of an intent's target, or null when nothing was started, so one
     * assertEquals covers both a wrong screen and no screen at all.
     */
    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Waits until the latest toast matches, for messages that only appear after a network reply
     * rather than straight from the click.
     */
    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the stored profiles back through Util in stored order, so tests check what was
     * persisted rather than what a screen shows.
     */
    private List<String> profileNames() {
        List<String> names = new ArrayList<>();
        for (Student s : Util.getStudentList(app)) {
            names.add(s.getName());
        }
        return names;
    }

    /** The dashboard as the login opens it, with a menu item picked from its options menu. */
    private Activity fromDashboardMenu(int item) throws Exception {
        ESchoolMainActivity main = start(ESchoolMainActivity.class, null);
        // The dashboard's own loads are let finish before the menu click, so later checks see only
        // what the picked screen does.
        settle();
        shadowOf(main).clickMenuItem(item);
        // The screen the menu item started is created and handed back for the caller to drive.
        return follow(nextStarted());
    }

    /** Picks an item of the popup menu that is showing (androidx PopupMenu shows a list popup). */
    private void pickPopup(String title) {
        // The popup's content is taken to be a ListView whose adapter items are the MenuItems
        // themselves.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // contentEquals compares with the CharSequence title as it is; every row with that
            // title is clicked, not just the first.
            if (title.contentEquals(((MenuItem) adapter.getItem(i)).getTitle())) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // Idling runs the work the click posted, such as removing an account, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job01_launchShowsSplashThenSchoolCodeOrDashboard() throws Exception {
        // The launcher intent is used so the test also checks that the splash is the declared
        // entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = follow(launch);
        assertEquals(SplashScreenActivity.class, splash.getClass());
        // The splash waits between 2900 and 3100 ms: nothing has started at 2900 ms, and after
        // another 200 ms the login opens and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = nextStarted();
        assertEquals(DefaultLoginActivity.class.getName(), name(next));
        assertTrue(splash.isFinishing());
        // With no school stored, the login screen passes straight on to the school code screen.
        follow(next);
        assertEquals(SchoolCodeVerificationActivity.class.getName(), name(nextStarted()));

        // On a second launch with a stored login, the same splash delay leads through the login
        // screen to the dashboard instead.
        loggedIn();
        follow(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        follow(nextStarted());
        assertEquals(ESchoolMainActivity.class.getName(), name(nextStarted()));
    }

    @Test
    public void job01_leavingTheSplashAndComingBackOpensTheLoginOnce() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Leaving after 1000 ms and staying away until 3500 ms in all starts nothing, so the timer
        // does not fire while the splash is stopped; after resuming, a full 3100 ms wait opens the
        // login, and the last assertNull shows it opened once, not twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(nextStarted());
        splash.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(DefaultLoginActivity.class.getName(), name(nextStarted()));
        assertNull(nextStarted());
    }

    @Test
    public void job02_schoolCodeIsCheckedStoredAndThenSkipped() {
        Activity screen = start(SchoolCodeVerificationActivity.class, null);
        // An empty code is rejected on the field itself, before any request is made.
        click(screen, R.id.sign_in_button);
        assertEquals("Enter School Code", ((EditText) screen.findViewById(R.id.username)).getError().toString());
        // An unknown code is rejected by the server with a toast and stores no school.
        type(screen, R.id.username, "NOPE99");
        click(screen, R.id.sign_in_button);
        waitToast("Invalid School Code");
        assertNull(Util.getSchool(app));
        assertNull(nextStarted());

        // The surrounding spaces show the code is trimmed before checking; the accepted code
        // stores the school and points the base URL at the test server's host.
        type(screen, R.id.username, " SPS2024 ");
        click(screen, R.id.sign_in_button);
        assertEquals(ESchoolLoginActivity.class.getName(), name(waitStarted()));
        assertEquals("Sunrise Public School", Util.getSchool(app).getName());
        assertEquals(SchoolServer.HOST, Util.getBaseUrl());

        // Once a school is stored, reopening this screen finishes it at once and forwards to the
        // login.
        Activity again = start(SchoolCodeVerificationActivity.class, null);
        assertTrue(again.isFinishing());
        assertEquals(ESchoolLoginActivity.class.getName(), name(nextStarted()));
    }

    @Test
    public void job03_loginStoresProfilesAndCachesThenOpensDashboard() {
        Activity login = start(ESchoolLoginActivity.class, schoolVerified());
        // Empty fields fail locally with a field error; a wrong password is rejected by the server
        // and leaves nobody logged in.
        click(login, R.id.sign_in_button);
        assertEquals("This field is required", ((EditText) login.findViewById(R.id.username)).getError().toString());
        type(login, R.id.username, USER);
        type(login, R.id.password, "wrong");
        click(login, R.id.sign_in_button);
        waitToast("Invalid user name or password");
        assertFalse(Util.isLoggedIn(app));

        type(login, R.id.password, PASS);
        click(login, R.id.sign_in_button);
        assertEquals(ESchoolMainActivity.class.getName(), name(waitStarted()));
        assertTrue(Util.isLoggedIn(app));
        // Both profiles of this login are stored in server order, and the first one's key becomes
        // the active key.
        assertEquals(Arrays.asList("Aarav Sharma", "Diya Sharma"), profileNames());
        assertEquals(AARAV, Util.getAuthorizationKey(app));
        // The screen caches are filled in the background after the dashboard opens, so the test
        // waits for all nine preference keys instead of checking at once.
        waitFor(() -> Util.getPreferences(app).getAll().keySet().containsAll(Arrays.asList(
                "profile", "dashboard", "fee", "gallery", "help", "homework", "map", "timetable", "attendance")));
        // the events are cached with the pupil's key
        Cache.getEvents(AARAV, app);
        // The events entry is also written in the background, so it is awaited rather than checked
        // straight after the call.
        waitFor(() -> Util.getPreferences(app).contains("events"));
    }

    @Test
    public void job04_dashboardShowsCardAttendanceSliderTilesAndUpdate() {
        loggedIn();
        // A server version code of 7, above the "6" the app reports in job10, makes the dashboard
        // offer an update.
        server.data().getAsJsonObject("app").addProperty("version_code", 7);
        server.data().getAsJsonObject("app").addProperty("version_name", "1.1.7");
        ESchoolMainActivity main = start(ESchoolMainActivity.class, null);
        TextView present = main.findViewById(R.id.txt_present);
        int white = main.getResources().getColor(R.color.white);
        // Waits for both the update dialog and the attendance text turning white, since one
        // finishing does not mean the other has.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && present.getCurrentTextColor() == white);
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Aarav Sharma", "SPS/2019/0142", "Class V-A", "12")));
        // The ViewPager sits as the first child of the slider view.
        ViewPager slides = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());

        clickText(main, "Attendance");
        assertEquals(AttendanceActivity.class.getName(), name(nextStarted()));
        RecyclerView tiles = main.findViewById(R.id.quick_menu_bottom);
        // One tile is expected per permission the server returns.
        assertEquals(server.data().getAsJsonObject("permissions").size(), tiles.getAdapter().getItemCount());
        // Scrolling to the last tile and idling lays it out, so clickText can find "Live Classes"
        // among the laid-out views.
        tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, "Live Classes");
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.1.7", shadowOf(update).getTitle().toString());
        // The positive button of the update dialog opens the store listing and finishes the
        // dashboard.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStarted().getData().toString().startsWith("https://play.google.com/store/apps/details"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void job04_aTileTappedBeforeNewTilesAreLaidOutIsIgnored() {
        ESchoolMainActivity main = dashboard();
        RecyclerView tiles = main.findViewById(R.id.quick_menu_bottom);
        // The stored permissions are handed to updateTiles again; a tap on a tile before the new
        // layout pass starts nothing, while a later tap on attendance opens AttendanceActivity.
        main.updateTiles(Util.readObject(Student.AppPermission[].class, app, "app_permissions", null));
        tiles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertEquals(AttendanceActivity.class.getName(), name(tap(main, "attendance")));
    }

    @Test
    public void job05_homeShowsSummaryPaysFeeAndOpensHomework() throws Exception {
        loggedIn();
        // The homework dated today gets a 230-character text in its first entry, long enough that
        // the home screen shows its "View more" link, which the test waits for.
        String today = LocalDate.now().toString();
        for (JsonElement h : server.data().getAsJsonArray("homeworks")) {
            if (today.equals(h.getAsJsonObject().get("homework_date").getAsString())) {
                JsonObject first = h.getAsJsonObject().getAsJsonObject("homework_json").entrySet().iterator().next().getValue().getAsJsonObject();
                first.addProperty("homework", new String(new char[230]).replace('\0', 'x'));
            }
        }
        Activity accounts = start(ManageAccountActivity.class, null);
        // Home is reached through the account screen's up button, so this also checks that it
        // opens MainActivity.
        shadowOf(accounts).clickMenuItem(android.R.id.home);
        MainActivity home = (MainActivity) follow(nextStarted());
        TextView more = home.findViewById(R.id.txt_view_more_homework);
        waitFor(() -> more.isShown());
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Aarav Sharma", "Class V - A", "2024-2025", "4500", "P",
                "Parent-teacher meeting on Saturday at 10 am.")));

        // Transactions are counted first so the new one is found by index, whatever the server
        // already held.
        int before = server.transactions(AARAV).size();
        // A zero amount is refused locally with a toast.
        type(home, R.id.txt_outstanding_paid, "0");
        click(home, R.id.btn_payFee);
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        type(home, R.id.txt_outstanding_paid, "2500");
        click(home, R.id.btn_payFee);
        // The wait needs both the server's record and the appcompat result dialog, since the
        // dialog only follows the server's reply.
        waitFor(() -> server.transactions(AARAV).size() == before + 1 && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        JsonObject txn = server.transactions(AARAV).get(before).getAsJsonObject();
        assertEquals("2500", txn.get("amount").getAsString());
        // The test server marks this payment failed, and the dialog quotes its pg_reference.
        assertEquals("failed", txn.get("status").getAsString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your payment with reference " + txn.get("pg_reference").getAsString() + " is failed.", message.getText().toString());

        clickText(home, "View more");
        assertEquals(HomeworkActivity.class.getName(), name(nextStarted()));
    }

    @Test
    public void job05_homePaysADecimalAmount() {
        loggedIn();
        MainActivity home = start(MainActivity.class, null);
        settle();
        int before = server.transactions(AARAV).size();
        // A decimal amount must reach the server as the same "1250.50" text, neither rounded nor
        // reformatted.
        type(home, R.id.txt_outstanding_paid, "1250.50");
        click(home, R.id.btn_payFee);
        waitFor(() -> server.transactions(AARAV).size() == before + 1);
        assertEquals("1250.50", server.transactions(AARAV).get(before).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void job05_aMessageWithANullBodyShowsThePlaceholder() throws Exception {
        // The first message's body is set to JSON null before login, so the data the app loads
        // carries it.
        server.data().getAsJsonArray("messages").get(0).getAsJsonObject().add("body", JsonNull.INSTANCE);
        loggedIn();
        MainActivity home = start(MainActivity.class, null);
        // Also waiting for "4500" ensures the rest of the home data has loaded, so the placeholder
        // is not just the screen's state before loading.
        waitFor(() -> texts(home).contains("Recent Message Not Found") && texts(home).contains("4500"));
        // DashboardFragment shown alone in a bare FragmentActivity must give the same placeholder
        // for the null body.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DashboardFragment()).commitNow();
        settle();
        assertTrue(texts(host).contains("Recent Message Not Found"));
    }

    @Test
    public void job06_accountsListedAndRemovedTheLastLogsOut() throws Exception {
        loggedIn();
        Activity accounts = fromDashboardMenu(R.id.menu_manage_account);
        assertEquals(ManageAccountActivity.class, accounts.getClass());
        ListView list = accounts.findViewById(R.id.list);
        assertEquals(Arrays.asList("Aarav Sharma", "Diya Sharma"), rows(list));

        // Removing the first account leaves the second, whose key becomes the active one.
        clickText(accounts, "Options");
        pickPopup("Remove Account");
        assertEquals(Arrays.asList("Diya Sharma"), rows(list));
        assertEquals(Arrays.asList("Diya Sharma"), profileNames());
        assertEquals("ak-diya-91d0", Util.getAuthorizationKey(app));

        // Removing the last account logs out and returns to the login screen.
        clickText(accounts, "Options");
        pickPopup("Remove Account");
        assertEquals(DefaultLoginActivity.class.getName(), name(nextStarted()));
        assertFalse(Util.isLoggedIn(app));
    }

    @Test
    public void job06_accountsWithNoneStoredShowAnEmptyList() {
        // With no accounts stored, the accounts screen shows an empty list instead of failing.
        Activity accounts = start(ManageAccountActivity.class, null);
        assertEquals(0, ((ListView) accounts.findViewById(R.id.list)).getAdapter().getCount());
    }

    /**
     * Reads the account names from the rows the ListView has laid out, so only rows on screen are
     * counted.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_account)).getText().toString());
        }
        return out;
    }

    @Test
    public void job07_addAccountMergesTheOtherLoginsProfiles() throws Exception {
        loggedIn();
        Activity login = fromDashboardMenu(R.id.menu_add_account);
        // The add-account item opens a login screen, used here with a second user's credentials.
        type(login, R.id.username, "guardian");
        type(login, R.id.password, "guard456");
        click(login, R.id.sign_in_button);
        assertEquals(ESchoolMainActivity.class.getName(), name(waitStarted()));
        // The second login's profile is appended after the existing ones, and the active key stays
        // the first profile's.
        assertEquals(Arrays.asList("Aarav Sharma", "Diya Sharma", "Kabir Mehta"), profileNames());
        assertEquals(AARAV, Util.getAuthorizationKey(app));
    }

    @Test
    public void job08_changePasswordChecksThenChangesIt() throws Exception {
        loggedIn();
        Activity screen = fromDashboardMenu(R.id.menu_change_password);
        assertEquals(ChangePasswordActivity.class, screen.getClass());
        // An empty form is refused with a toast.
        click(screen, R.id.submit_help_btn);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.text_current_password, PASS);
        type(screen, R.id.text_new_password, "newpass77");
        // Mismatched new and repeat passwords are refused locally; settling and then checking the
        // server shows no change was sent.
        type(screen, R.id.text_match_password, "newpass78");
        click(screen, R.id.submit_help_btn);
        assertEquals("New and match password not same", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(PASS, server.password(USER));

        type(screen, R.id.text_match_password, "newpass77");
        // With matching fields the server password changes and the screen closes.
        click(screen, R.id.submit_help_btn);
        waitToast("Password changed successfully");
        assertTrue(screen.isFinishing());
        assertEquals("newpass77", server.password(USER));
    }

    @Test
    public void job09_logoutClearsEverythingAndReturnsToSchoolCode() throws Exception {
        loggedIn();
        ESchoolMainActivity main = start(ESchoolMainActivity.class, null);
        settle();
        // Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK and empties every stored
        // preference, so the login then goes on to the school code screen.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        Intent next = nextStarted();
        assertEquals(DefaultLoginActivity.class.getName(), name(next));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Util.getPreferences(app).getAll().isEmpty());
        follow(next);
        assertEquals(SchoolCodeVerificationActivity.class.getName(), name(nextStarted()));
    }

    @Test
    public void job10_deviceRegistrationSendsTokenAndStoresFileBaseUrl() {
        loggedIn();
        start(ESchoolMainActivity.class, null);
        // Opening the dashboard starts RegistrationIntentService; the test runs it by hand, as
        // Robolectric does not run started services by itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), name(service));
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // The file base URL is stored from the registration reply in the background, so it is
        // awaited and then compared with the server data.
        waitFor(() -> Util.getFileBaseUrl(app) != null);
        assertEquals(server.data().get("file_base_url").getAsString(), Util.getFileBaseUrl(app));
        JsonArray regs = server.registrations();
        // The latest registration must carry the active key, a non-empty token, the ANDROID
        // platform and the app's version code 6.
        JsonObject reg = regs.get(regs.size() - 1).getAsJsonObject();
        assertEquals(AARAV, reg.get("authorization_key").getAsString());
        assertFalse(reg.get("fcm_token").getAsString().isEmpty());
        assertEquals("ANDROID", reg.get("platform").getAsString());
        assertEquals("6", reg.get("app_version_code").getAsString());
    }
}
