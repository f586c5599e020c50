package com.seldavio.parents.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.activities.ESchoolLoginActivity;
import com.seldavio.parents.activities.ESchoolMainActivity;
import com.seldavio.parents.activities.SchoolCodeVerificationActivity;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.ContentProvider;
import com.seldavio.parents.util.Util;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Base of the job tests: a fresh server and app state per test, and a user's hands on the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static final String CODE = "SPS2024";
    protected static final String USER = "parent";
    protected static final String PASS = "secret123";

    protected SchoolServer server;
    /** The signed-in pupil's authorization key (set by dashboard()). */
    protected String key;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        Util.clearAllData(app);
        Util.setBaseUrl(null);
        installProviders();
    }

    /**
     * The host's part: the manifest's providers. FileProvider keeps its roots in a static map, made
     * with the cache folder of an earlier test, while each test has a data dir of its own.
     */
    public static void installProviders() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.seldavio.parents.com.squareup.picasso");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Verifies the school code on its screen; returns the intent that opens the login screen. */
    protected Intent schoolVerified() {
        Activity code = start(SchoolCodeVerificationActivity.class, null);
        type(code, R.id.username, CODE);
        click(code, R.id.sign_in_button);
        return waitStarted();
    }

    /** Signs in through the school code and login screens, waits for the caches; returns the key. */
    protected String loggedIn(String user, String pass) {
        Activity login = start(ESchoolLoginActivity.class, schoolVerified());
        type(login, R.id.username, user);
        type(login, R.id.password, pass);
        click(login, R.id.sign_in_button);
        waitStarted();
        waitFor(() -> Util.getPreferences(app).contains("profile") && Util.getPreferences(app).contains("dashboard"));
        return Util.getAuthorizationKey(app);
    }

    protected String loggedIn() {
        return loggedIn(USER, PASS);
    }

    /** Idles the main looper (letting 200 ms pass) and sleeps until the condition holds (at most ~10 s). */
    protected void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Lets pending replies arrive: idles and sleeps a few rounds. */
    protected void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(60);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected Intent waitStarted() {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted()) != null);
        return found[0];
    }

    /** The next intent the app started, skipping permission requests. */
    protected Intent nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(app).getNextStartedActivity();
        }
        return i;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(app, type);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that an intent started by the app names. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Signs in and opens the dashboard with its tiles. */
    protected ESchoolMainActivity dashboard() {
        key = loggedIn();
        ESchoolMainActivity dashboard = start(ESchoolMainActivity.class, null);
        waitFor(() -> Util.readObject(Student.AppPermission[].class, app, "app_permissions", null) != null
                && Util.getStudent(app) != null);
        while (nextStarted() != null) {
            // only what a tap starts
        }
        return dashboard;
    }

    /** Taps the tile of that menu key; returns what the tap started. */
    protected Intent tap(ESchoolMainActivity dashboard, String menu) {
        Student.AppPermission[] tiles = Util.readObject(Student.AppPermission[].class, app, "app_permissions", null);
        int i = 0;
        while (!tiles[i].getName().equals(menu)) {
            i++;
        }
        RecyclerView grid = dashboard.findViewById(R.id.quick_menu_bottom);
        grid.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        View tile = grid.findViewHolderForAdapterPosition(i).itemView;
        assertEquals(tiles[i].getDisplay_name(), ((TextView) tile.findViewById(R.id.title)).getText().toString());
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertNotNull("the tile started nothing", intent);
        return intent;
    }

    /** Signs in and taps the tile of a screen; returns the intent that opens it. */
    protected Intent tile(String menu) {
        Intent intent = tap(dashboard(), menu);
        assertEquals(ContentProvider.redirectMenu(app, menu).getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row of a list that holds the view showing the text. */
    protected static View row(View list, String text) {
        View v = find(list, text);
        assertNotNull("no row shows " + text, v);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected Intent waitViewer() {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = nextStarted();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(view, new ArrayList<>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first visible view whose text is exactly the given one (null if none). */
    protected static View find(View root, String text) {
        for (TextView t : textViews(root, new ArrayList<>())) {
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** Clicks the view with that text, or its nearest clickable parent. */
    protected static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
