/*
 * Checks Util's static rules against the Robolectric application. It covers date conversion for
 * blank, malformed and valid input; the status check on server replies, including when it toasts;
 * and the account store. In that store, a login merges or replaces profiles, the login detail is
 * saved without its otp, and removing profiles repoints the session or logs out. Every test reads
 * results back through Util's own getters and through the toast and started-activity shadows,
 * never through the stored format directly. profiles() and keys() build the login input and read
 * back the stored order.
 */
package com.seldavio.parents.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.activities.DefaultLoginActivity;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Util's date formats, its reply check, the stored login detail and profiles (merging, removal). */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * Two distinct base URLs, so a test can tell which login each profile came from.
     */
    private static final String URL1 = "http://127.0.0.1:8089";
    private static final String URL2 = "http://127.0.0.1:8090";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dateFormatsTreatBlankBadAndShortInput() throws Exception {
        // Null and blank input give "", while input that fails to parse gives null.
        assertEquals("", Util.formatDate(null, "yyyy-MM-dd", "dd MMM"));
        assertEquals("", Util.formatDate("  ", "yyyy-MM-dd", "dd MMM"));
        assertNull(Util.formatDate("05/03/2024", "yyyy-MM-dd", "dd MMM"));
        assertEquals("05 Mar 2024", Util.formatDate("2024-03-05", "yyyy-MM-dd", "dd MMM yyyy"));
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CANADA); // writes "p.m."
            // PM despite that default shows formatDate's output does not follow the default
            // locale; the finally restores the default so later tests see the usual one.
            assertEquals("02:30 PM", Util.formatDate("2024-03-05 14:30", "yyyy-MM-dd HH:mm", "hh:mm a"));
        } finally {
            Locale.setDefault(locale);
        }
        // These two formatters give "-" rather than "" for blank or unparsable input.
        assertEquals("-", Util.formatDateWithFormat(" ", "yyyy-MM-dd", "dd"));
        // Date-only input fails the date-and-time parse, so it too gives "-".
        assertEquals("-", Util.formatDateWithMonthNameAndTime("2024-03-05", "dd MMM"));
        assertEquals("05 Mar 02:30 PM", Util.formatDateWithMonthNameAndTime("2024-03-05 14:30:00", "dd MMM hh:mm a"));
        // Single-digit month and day are padded to two digits.
        assertEquals("2024-03-05", Util.dateConvert("2024-3-5"));
        // Parsing is lenient: month 13 of 2024 rolls over to January 2025.
        assertEquals("2025-01-01", Util.dateConvert("2024-13-01"));
        // Input that matches no date gives null.
        assertNull(Util.dateConvert("5 March"));
        // The expected Date is midnight of that day in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), Util.convertToDate("2024-03-05"));
    }

    @Test
    public void responseStatusMustBeOne() {
        assertTrue(Util.validateResponseStatus(JsonParser.parseString("{\"status\":1}").getAsJsonObject(), app));
        // A status of 0 fails and toasts the reply's message.
        assertFalse(Util.validateResponseStatus(JsonParser.parseString("{\"status\":0,\"message\":\"Closed\"}").getAsJsonObject(), app));
        assertEquals("Closed", ShadowToast.getTextOfLatestToast());
        // Cleared so the check below proves none of the following cases toasts.
        ShadowToast.reset();
        assertFalse(Util.validateResponseStatus(new JsonObject(), app));
        assertFalse(Util.validateResponseStatus(null, app));
        // A missing status, a null reply or a null message all fail without a toast.
        assertFalse(Util.validateResponseStatus(JsonParser.parseString("{\"status\":0,\"message\":null}").getAsJsonObject(), app));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each profile holds an authorization_key and the name "Pupil " plus that key.
     */
    private static JsonArray profiles(String... keys) {
        JsonArray array = new JsonArray();
        for (String key : keys) {
            array.add(JsonParser.parseString("{\"authorization_key\":\"" + key + "\",\"name\":\"Pupil " + key + "\"}"));
        }
        return array;
    }

    /**
     * Authorization keys in the stored order of the profiles.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Student student : Util.getStudentList(app)) {
            keys.add(student.getAuthorization_key());
        }
        return keys;
    }

    @Test
    public void loginsMergeIntoTheStoredProfiles() {
        // With the flag set, the stored profiles are replaced; A, the first, becomes active, and
        // URL1 becomes the base url.
        Util.updateUserAccount(app, profiles("A", "B"), URL1, true);
        assertEquals(Arrays.asList("A", "B"), keys());
        assertTrue(Util.isLoggedIn(app));
        assertEquals("A", Util.getAuthorizationKey(app));
        assertEquals(URL1, Util.getBaseUrl());
        // a second login adds its profiles; one signed in again moves to the end with its new url
        Util.updateUserAccount(app, profiles("C", "A"), URL2, false);
        assertEquals(Arrays.asList("B", "C", "A"), keys());
        assertEquals(URL2, Util.getStudentObject(app, "A").getUrl());
        assertEquals(URL1, Util.getStudentObject(app, "B").getUrl());
        // The active key is now B, first in the merged list, and the base url stays B's URL1.
        assertEquals("B", Util.getAuthorizationKey(app));
        assertEquals(URL1, Util.getBaseUrl());
        // the flag replaces them all
        Util.updateUserAccount(app, profiles("D"), URL2, true);
        assertEquals(Arrays.asList("D"), keys());
        assertEquals("Pupil D", Util.getStudentObject(app).getName());
    }

    @Test
    public void loginDetailIsStoredWithoutItsOtp() {
        Util.updateLoginDetail(app, JsonParser.parseString("{\"user\":\"parent\",\"otp\":\"4711\"}").getAsJsonObject(), false);
        // The otp is dropped and the other fields are kept.
        assertEquals("{\"user\":\"parent\"}", Util.getPreferences(app).getString("login_detail", null));
        // the flag starts afresh instead of adding to what is stored
        Util.updateLoginDetail(app, JsonParser.parseString("{\"mobile\":\"98765\"}").getAsJsonObject(), true);
        assertEquals("{\"mobile\":\"98765\"}", Util.getPreferences(app).getString("login_detail", null));
    }

    @Test
    public void removingProfilesRepointsTheSessionThenLogsOut() {
        Util.updateUserAccount(app, profiles("A", "B"), URL1, true);
        // Index 1 points at B, the second profile.
        Util.setStudentIndex(app, 1L);
        // An unknown key returns false and changes nothing.
        assertFalse(Util.removeAccount(app, "Z"));
        assertNull(Util.getUserObject(app, "Z"));
        assertEquals(Arrays.asList("A", "B"), keys());
        assertTrue(Util.removeAccount(app, "A"));
        assertEquals(Arrays.asList("B"), keys());
        assertEquals("B", Util.getAuthorizationKey(app));
        // With one profile left, the index falls back to 0 and B becomes active.
        assertEquals(0L, (long) Util.getStudentIndex(app));
        // No login screen starts while a profile remains.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Removing the last profile logs out: no key remains and the login screen is started.
        assertTrue(Util.removeAccount(app, "B"));
        assertFalse(Util.isLoggedIn(app));
        assertNull(Util.getAuthorizationKey(app));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultLoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so no earlier screen can be returned
        // to.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
