/*
 * Resolves a menu key to the Activity class that serves it, and supplies the YouTube API key from
 * the stored app setting. The key-to-class table is a static map built on the first redirectMenu
 * call and reused by every later call. getApiKey reads the setting through Util.getAppSetting on
 * each call and falls back to DEFAULT.
 */
package com.seldavio.parents.util;

import android.content.Context;

import com.seldavio.parents.activities.AcademicFilesActivity;
import com.seldavio.parents.activities.AttendanceActivity;
import com.seldavio.parents.activities.BusTrackingActivity;
import com.seldavio.parents.activities.CircularActivity;
import com.seldavio.parents.activities.EventActivity;
import com.seldavio.parents.activities.FacebookActivity;
import com.seldavio.parents.activities.FeeActivity;
import com.seldavio.parents.activities.GalleryActivity;
import com.seldavio.parents.activities.GatePassActivity;
import com.seldavio.parents.activities.HelpListActivity;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.activities.InstagramActivity;
import com.seldavio.parents.activities.LeaveRequestActivity;
import com.seldavio.parents.activities.MediaActivity;
import com.seldavio.parents.activities.MessagesActivity;
import com.seldavio.parents.activities.MyProfileActivity;
import com.seldavio.parents.activities.QuestionPaperListActivity;
import com.seldavio.parents.activities.SyllabusActivity;
import com.seldavio.parents.activities.TestActivity;
import com.seldavio.parents.activities.ThoughtOfTheDayActivity;
import com.seldavio.parents.activities.TimeTableActivity;
import com.seldavio.parents.activities.VideoGalleryActivity;
import com.seldavio.parents.activities.WebsiteActivity;
import com.seldavio.parents.activities.WhatsAppActivity;
import com.seldavio.parents.activities.transport.AllVehicleTrackerActivity;
import com.seldavio.parents.model.AppSetting;

import java.util.HashMap;
import java.util.Map;

public class ContentProvider {

    /**
     * Value getApiKey returns whenever the app setting has no non-empty YouTube key.
     */
    public static final String DEFAULT = "uuuu";
    /**
     * Stays null until the first redirectMenu call fills it; after that it holds the 25
     * key-to-Activity entries below.
     */
    private static Map<String, Class> menuMap;

    /**
     * Lookup is an exact, case-sensitive match on key; an unknown key, or null, yields null, so
     * callers must handle that. For example "fees" returns FeeActivity.class, but "fee" returns
     * null. "bus_tracking" and "buses_tracking" are separate keys that open different activities.
     */
    public static Class redirectMenu(Context context, String key) {
        if (menuMap == null) {
            menuMap = new HashMap<>();
            menuMap.put("attendance", AttendanceActivity.class);
            menuMap.put("fees", FeeActivity.class);
            menuMap.put("tests", TestActivity.class);
            menuMap.put("leaves", LeaveRequestActivity.class);
            menuMap.put("homework", HomeworkActivity.class);
            menuMap.put("timetable", TimeTableActivity.class);
            menuMap.put("myprofile", MyProfileActivity.class);
            menuMap.put("question_paper", QuestionPaperListActivity.class);
            menuMap.put("thoughts", ThoughtOfTheDayActivity.class);
            menuMap.put("academic_files", AcademicFilesActivity.class);
            menuMap.put("gallery", GalleryActivity.class);
            menuMap.put("bus_tracking", BusTrackingActivity.class);
            menuMap.put("buses_tracking", AllVehicleTrackerActivity.class);
            menuMap.put("event_calendar", EventActivity.class);
            menuMap.put("messages", MessagesActivity.class);
            menuMap.put("syllabus", SyllabusActivity.class);
            menuMap.put("circulars", CircularActivity.class);
            menuMap.put("media_gallery", MediaActivity.class);
            menuMap.put("video_gallery", VideoGalleryActivity.class);
            menuMap.put("help_desk", HelpListActivity.class);
            menuMap.put("gate_pass", GatePassActivity.class);
            menuMap.put("website", WebsiteActivity.class);
            menuMap.put("facebook", FacebookActivity.class);
            menuMap.put("instagram", InstagramActivity.class);
            menuMap.put("whatsapp", WhatsAppActivity.class);
        }
        return menuMap.get(key);
    }

    public static String getApiKey(Context context) {
        AppSetting appSetting = Util.getAppSetting(context);
        // The null checks come before length(), so a missing setting, a null key and an empty key
        // all fall through to DEFAULT; only a key of one or more characters is returned as stored.
        if (appSetting != null && appSetting.getYoutube_api_key() != null && appSetting.getYoutube_api_key().length() > 0) {
            return appSetting.getYoutube_api_key();
        }
        return DEFAULT;
    }
}
