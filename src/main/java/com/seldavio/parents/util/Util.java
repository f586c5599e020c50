/*
 * A set of static helpers built around one private SharedPreferences file that holds the login
 * flag, the active authorization key and student index, payment gateway details, school settings,
 * the map type and the file base URL, all written with commit. Student profiles live under
 * "profiles" as one JSON object keyed by authorization key. updateUserAccount fills it and makes
 * the first entry active, the getStudent* readers look entries up, and removeAccount with
 * checkAccountContain either falls back to the first remaining entry or logs out. Other helpers
 * format dates, size list views, show dialogs and toasts, open links, and register the device for
 * push messages. The base URL is kept only in a static field, not in preferences.
 */
package com.seldavio.parents.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.BuildConfig;
import com.seldavio.parents.activities.DefaultLoginActivity;
import com.seldavio.parents.activities.ESchoolLoginActivity;
import com.seldavio.parents.model.AppSetting;
import com.seldavio.parents.model.School;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.pushnotificatons.RegistrationIntentService;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every member is static except atEndOfDay and atStartOfDay, which need an instance to call.
 */
public class Util {

    /**
     * Sums the measured heights of every adapter row at the list's current width and sets that sum
     * plus dividers as the list's height, so all rows show without the list scrolling. A list with
     * no adapter is left unchanged.
     */
    public static void updateListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        //measure every item in a loop to get the total height
        int totalHeight = 0;
        // The width comes from getWidth, so before the list has been laid out it is 0 and rows are
        // measured at zero width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int position = 0; position < myListAdapter.getCount(); position++) {
            // A null convertView makes the adapter build a fresh row for each position, so the
            // cost grows with the item count.
            View listItem = myListAdapter.getView(position, null, myListView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height lets each row report its full natural height, including
            // wrapped text.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        //set the list view height to fit all items and dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1 (none for no rows). For example, 4 rows
        // of 100px with 2px dividers give 400 + 3 * 2 = 406px.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        // Setting the params again requests a new layout, which applies the new height.
        myListView.setLayoutParams(params);
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    // Shared pref mode
    public static final int MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    public static final String PREF_NAME = "ENUMERATOR_PREFERENCES";
    // All Shared Preferences Keys

    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private static final String KEY_MOBILE = "mobile";

    private static final String KEY_MOBILE_NUMBER = "mobile_number";

    /**
     * commit writes synchronously and blocks until the value is on disk. Every setter in this
     * class uses it, so calls made on the main thread do disk I/O.
     */
    public static void createLogin(Context context) {
        // Storing login value as TRUE
        getEditor(context).putBoolean(KEY_IS_LOGGED_IN, true).commit();
    }

    /**
     * Returns the raw string stored under the gateway name. When setupPaymentGateways wrote it,
     * that string is the JSON text of the details object. Returns null if nothing was stored.
     */
    public static String getPaymentGateway(Context context, String name) {
        return getPreferences(context).getString(name, null);
    }

    /**
     * The name is used directly as the preference key. A name equal to another key here, such as
     * "profiles", replaces that entry.
     */
    public static void setPaymentGateway(Context context, String name, String access_token) {
        getEditor(context).putString(name, access_token).commit();
    }

    /**
     * Only clears the login flag. Profiles, the authorization key and the other settings stay,
     * unlike logout, which wipes the whole file.
     */
    public static void userLogout(Context context) {
          getEditor(context).putBoolean(KEY_IS_LOGGED_IN, false).commit();
    }

    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";

    public static void setIsWaitingForSms(Context context, boolean IsWaitingForSms) {
        getEditor(context).putBoolean(KEY_IS_WAITING_FOR_SMS, IsWaitingForSms).commit();
    }

    /**
     * Returns false until the flag has been set.
     */
    public static boolean isWaitingForSms(Context context) {
        return getPreferences(context).getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public static void setMobileNumber(Context context, String mobileNumber) {
        getEditor(context).putString(KEY_MOBILE_NUMBER, mobileNumber).commit();
    }

    public static void setAuthorizationKey(Context context, String key) {
        getEditor(context).putString("authorization_key", key).commit();
    }


    public static String getAuthorizationKey(Context context) {
        return getPreferences(context).getString("authorization_key", null);
    }

    /**
     * The Long is unboxed for putLong, so a null index throws NullPointerException.
     */
    public static void setStudentIndex(Context context, Long index) {
        getEditor(context).putLong("student_index", index).commit();
    }


    /**
     * Defaults to 0, the first student in getStudentList order.
     */
    public static Long getStudentIndex(Context context) {
        return getPreferences(context).getLong("student_index", 0);
    }

    /**
     * Removes every key in the file, exactly as clearSession and clear do.
     */
    public static void clearAllData(Context context){
        getEditor(context).clear().commit();
    }

    public static String getMobileNumber(Context context) {
        return getPreferences(context).getString(KEY_MOBILE_NUMBER, null);
    }

    public static void setChangeBaseUrl(Context context, String base_url) {
        getEditor(context).putString("__change_base_url__", base_url).commit();
    }

    public static String getChangeBaseUrl(Context context) {
        return getPreferences(context).getString("__change_base_url__", null);
    }

    public static boolean isLoggedIn(Context context) {
        return getPreferences(context).getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public static void clearSession(Context context) {
        getEditor(context).clear().commit();
    }

    /**
     * Returns a one-entry map whose value is null when nothing is stored under "mobile".
     */
    public static HashMap<String, String> getUserDetails(Context context) {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_MOBILE, getPreferences(context).getString(KEY_MOBILE, null));
        return user;
    }

    /**
     * A new formatter is built per call because SimpleDateFormat is not thread-safe. The pattern
     * is trimmed, and the default locale and time zone apply.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.trim());
        return format.format(date);
    }

    /**
     * Returns "" for null or blank input and null when parsing fails. parse reads from the start
     * of the string and ignores any trailing text.
     */
    public static String formatDate(final String date, final String inputFormat, final String outputFormat) {
        try {
            String outputString="";
            if (date!=null && date.trim().length()>0) {
                //Convert to date from the given format
                Date parsedDate = new SimpleDateFormat(inputFormat).parse(date);
                //Convert the date to the output format
                outputString = new SimpleDateFormat(outputFormat).format(parsedDate);
                // Some locales format the a pattern as "a.m."/"p.m.", so "10:30 p.m." becomes
                // "10:30 PM". format never returns null, so the check only skips empty output.
                outputString=outputString!=null && outputString.trim().length()>0?outputString.replace("a.m.","AM").replace("p.m.","PM"):outputString;
            } return outputString;
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
            return null;
        }
    }

    public static void writeString(Context context, String key, String data) {
        getEditor(context).putString(key, data).commit();
    }

    public static String readString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    /**
     * True only when the object exists, is not JSON null and has the key. A member holding JSON
     * null still passes, because get returns JsonNull for it, not null.
     */
    public static boolean validateResponseKey(JsonObject object, String key) {
        return object == null || object.isJsonNull() || !object.has(key) || object.get(key) == null ? false : true;
    }

    /**
     * Succeeds only when "status" is the number 1. On any other response the server's "message" is
     * shown as a toast if present and not JSON null, and false is returned.
     */
    public static boolean validateResponseStatus(JsonObject object, Context context) {
        // getAsInt throws on a non-numeric status such as "ok", while the string "1" parses and
        // passes.
        if (object == null || object.isJsonNull() || !object.has("status") || object.get("status") == null || object.get("status").getAsInt() != 1) {
            // When the object is null, validateResponseKey returns false first, so object.get is
            // never reached on a null object.
            if(validateResponseKey(object, "message") && !object.get("message").isJsonNull()){
                Toast.makeText(context, object.get("message").getAsString(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

    /**
     * Gson turns a null data value into the text "null", which readObject maps back to null.
     */
    public static void writeObject(Context context, String key, Object data) {
        String json = new Gson().toJson(data);
        getEditor(context).putString(key, json).commit();
    }

    /**
     * The default is used only when the key is absent. A stored "null" or a null default yields
     * null, and malformed stored JSON makes Gson throw JsonSyntaxException.
     */
    public static <T> T readObject(Class<T> type, Context context, String key, String defaultValue) {
        String data = getPreferences(context).getString(key, defaultValue);
        Gson gson = new Gson();
        return data == null || data.equals("null") ? null : gson.fromJson(data, type);
    }

    /**
     * Each call returns a new editor, so every chained put commits only its own change.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    /**
     * Merges the incoming fields into the stored "login_detail" object, with incoming values
     * overwriting keys that are already there. When editFlag is true the stored object is
     * discarded first, so only the new fields remain.
     */
    public static void updateLoginDetail(Context context, JsonObject jsonObject, boolean editFlag) {
        JsonObject object = readObject(JsonObject.class, context, "login_detail", null);
        if (object == null || editFlag) {
            object = new JsonObject();
        }
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            object.add(entry.getKey(), entry.getValue());
        }
        // This runs after the merge, so an "otp" coming from either the stored object or the
        // incoming one is never persisted.
        if (object.has("otp")) {
            object.remove("otp");
        }
        writeObject(context, "login_detail", object);
    }

    public static String json(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * convert(json(x), T) is used across this class as a round trip that maps a JsonObject onto a
     * model class.
     */
    public static <T> T convert(String json, Class<T> classType) {
        return new Gson().fromJson(json, classType);
    }

    /**
     * Expects three numeric dash-separated parts, year first. Fewer parts throw
     * ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException. Calendar
     * is lenient, so month 13 rolls into January of the following year.
     */
    public static Date convertToDate(String date) {
        String[] strs = date.split("-");
        Calendar cal = Calendar.getInstance();
        // The six-argument set does not touch milliseconds, so without this line the current
        // milliseconds would remain in the result.
        cal.set(Calendar.MILLISECOND, 0);
        // Calendar months are zero-based, hence the minus one.
        cal.set(Integer.valueOf(strs[0]), Integer.valueOf(strs[1]) - 1, Integer.valueOf(strs[2]), 0, 0, 0);
        return cal.getTime();
    }


    /**
     * Parses and reformats with the same pattern, which normalizes the value. A single-digit month
     * or day comes back zero-padded, and trailing text after the date is dropped. Returns null on
     * a parse failure.
     */
    public static String dateConvert(final String date) {
        try {
            //Convert to date from the given format
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            //Convert the date back to the same format
            return new SimpleDateFormat("yyyy-MM-dd").format(parsedDate);
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
            return null;
        }
    }

    /**
     * Behaves the same as formatStringDate: the input must be yyyy-MM-dd, the output uses the
     * given pattern, and a parse failure returns null.
     */
    public static String dateCustomFormat(final String date, String format) {
        try {
            //Convert to date from the given format
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            //Convert the date to the given format
            return new SimpleDateFormat(format).format(parsedDate);
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
            return null;
        }
    }

    /**
     * The input must include 24-hour time with seconds. Any mismatch returns "-".
     */
    public static String formatDateWithMonthNameAndTime(String date, final String format) {
        return formatDateWithFormat(date, "yyyy-MM-dd HH:mm:ss", format);
    }

    /**
     * Returns "-" for null, blank or unparsable input, so callers can display the result directly.
     */
    public static String formatDateWithFormat(final String date, final String inputFormat, final String outputFormat) {
        try {
            if (date!=null && date.trim().length()>0) {
                //Convert to date from the given format
                Date parsedDate = new SimpleDateFormat(inputFormat).parse(date);
                //Convert the date to the output format
                return new SimpleDateFormat(outputFormat).format(parsedDate);
            } return "-";
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
            return "-";
        }
    }

    public static String formatStringDate(String date, final String format) {
        try {
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return new SimpleDateFormat(format).format(parsedDate);
        } catch (ParseException e) {
            System.out.println("Exception :" + e);
            return null;
        }
    }

    /**
     * "mONDAY" becomes "Monday". An empty string throws StringIndexOutOfBoundsException and null
     * throws NullPointerException.
     */
    public static String convertToUCWord(String value) {
        return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
    }

    /**
     * Pages run Monday first. Calendar.SUNDAY is 1 and MONDAY is 2, so the explicit mapping puts
     * Monday on 0 and Sunday on 6. Any other value leaves the current page unchanged, and the
     * switch is animated.
     */
    public static void selectViewPagerTabByDay(ViewPager pager, int day) {
        if (Calendar.MONDAY == day) {
            pager.setCurrentItem(0, true);
        } else if (Calendar.TUESDAY == day) {
            pager.setCurrentItem(1, true);
        } else if (Calendar.WEDNESDAY == day) {
            pager.setCurrentItem(2, true);
        } else if (Calendar.THURSDAY == day) {
            pager.setCurrentItem(3, true);
        } else if (Calendar.FRIDAY == day) {
            pager.setCurrentItem(4, true);
        } else if (Calendar.SATURDAY == day) {
            pager.setCurrentItem(5, true);
        } else if (Calendar.SUNDAY == day) {
            pager.setCurrentItem(6, true);
        }
    }

    public static void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Stores each gateway's details JSON under its name. Elements whose name or details are JSON
     * null are skipped. An element missing either member makes get return null and throws, and a
     * non-object element makes getAsJsonObject throw.
     */
    public static void setupPaymentGateways(JsonArray array, Context context) {
        if (array == null || array.isJsonNull() || array.size() <= 0) {
            return;
        }
        JsonObject object = null;
        for (int index = 0; index < array.size(); index++) {
            object = array.get(index).getAsJsonObject();
            if (object.get("name").isJsonNull()) {
                continue;
            }
            if (object.get("details").isJsonNull()) {
                continue;
            }
            writeObject(context, object.get("name").getAsString(), object.get("details").getAsJsonObject());
        }
    }

    /**
     * Returns null when the key is not among the profiles. If "profiles" was never written,
     * readObject returns null and accounts.get throws.
     */
    public static JsonObject getUserObject(Context context, String key) {
        JsonObject accounts = readObject(JsonObject.class, context, "profiles", null);
        JsonElement user = accounts.get(key);
        if (user == null) {
            return null;
        }
        return user.getAsJsonObject();
    }

    /**
     * Returns false and writes nothing when the key is absent. After a removal,
     * checkAccountContain either activates the first remaining profile or logs out.
     */
    public static boolean removeAccount(Context context, String key) {
        JsonObject accounts = readObject(JsonObject.class, context, "profiles", null);
        if (accounts.has(key)) {
            accounts.remove(key);
            writeObject(context, "profiles", accounts);
            checkAccountContain(context);
            return true;
        }
        return false;
    }

    /**
     * Wipes every stored key, then opens the login screen as a new task with the back stack
     * cleared. NEW_TASK lets a non-activity context start it.
     */
    public static void logout(Context context) {
        clearAllData(context);
        Intent intent = new Intent(context, DefaultLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An empty profile list ends in logout. Otherwise the first profile's key becomes active, the
     * login flag is set and the student index resets to 0.
     */
    public static void checkAccountContain(Context context){
        List<Student> studentList = getStudentList(context);
        if(studentList == null || studentList.size() <= 0){
            logout(context);
            return;
        }
        if(studentList.size() > 0){
            setAuthorizationKey(context, studentList.get(0).getAuthorization_key());
            createLogin(context);
            setStudentIndex(context, 0l);
        }
    }

    /**
     * Starts the registration service only while the login flag is set and reports whether it was
     * started.
     */
    public static boolean updateDeviceInfo(Context context) {
        if (isLoggedIn(context)) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            context.startService(intent);
            return true;
        }
        return false;
    }


    /**
     * Resolves the active student through the stored authorization key and returns null when no
     * key is stored. A key that is not present in "profiles" makes getAsJsonObject throw
     * NullPointerException.
     */
    public static Student getStudentObject(Context context) {
        String key = getAuthorizationKey(context);
        if (key == null) {
            return null;
        }
        JsonObject accounts = readObject(JsonObject.class, context, "profiles", null);
        JsonObject user = accounts.get(key).getAsJsonObject();

        return convert(json(user), Student.class);
    }

    /**
     * Unlike the single-argument overload there is no null check, so an unknown key throws.
     */
    public static Student getStudentObject(Context context, String authorizationKey) {
        JsonObject accounts = readObject(JsonObject.class, context, "profiles", null);
        JsonObject user = accounts.get(authorizationKey).getAsJsonObject();
        return convert(json(user), Student.class);
    }


    /**
     * Reads the separate "profile" key. When it is absent, json(null) gives "null" and Gson
     * converts that back to null.
     */
    public static Student getStudent(Context context) {
        JsonObject student = readObject(JsonObject.class, context, "profile", null);
        return convert(json(student), Student.class);
    }

    /**
     * Keeps "profiles" as one JSON object mapping each authorization key to that student's JSON,
     * tagged with baseUrl as "url". If replaceAll is true the map is rebuilt from jsonArray alone;
     * otherwise entries merge and a repeated key replaces the older one.
     */
    public static void updateUserAccount(Context context, JsonArray jsonArray, String baseUrl, boolean replaceAll) {
        // Each array element must carry a string "authorization_key".
        JsonObject object = Util.readObject(JsonObject.class, context, "profiles", null);
        if (object == null || replaceAll) {
            object = new JsonObject();
        }
        for (int index = 0; index < jsonArray.size(); index++) {
            JsonObject user = jsonArray.get(index).getAsJsonObject();
            String authorizationKey = user.get("authorization_key").getAsString();

            // Removing before adding moves a repeated key to the end, because Gson's JsonObject
            // keeps insertion order. This changes which entry getStudentList returns first.
            if (object.has(authorizationKey)) {
                object.remove(authorizationKey);
            }
            // This mutates the caller's array element in place, since the element objects are
            // shared.
            user.addProperty("url", baseUrl);
            object.add(authorizationKey, user);
        }
        Util.writeObject(context, "profiles", object);
        // The first profile in insertion order becomes active. An empty array with replaceAll set
        // leaves "profiles" empty, and get(0) then throws IndexOutOfBoundsException.
        Student student = getStudentList(context).get(0);
        createLogin(context);
        setAuthorizationKey(context, student.getAuthorization_key());
        // The base URL lives only in the static field, so it is lost when the process restarts.
        // The service layer is rebuilt with the API root at url plus "/api/".
        setBaseUrl(student.getUrl());
        ServiceLoader.reCreate(context, student.getUrl() + "/api/");
    }

    /**
     * The order follows the insertion order of the stored JSON object. A missing "profiles" key
     * makes accounts null, and the loop throws.
     */
    public static List<Student> getStudentList(Context context) {
        JsonObject accounts = readObject(JsonObject.class, context, "profiles", null);

        List<Student> students = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : accounts.entrySet()) {
            students.add(convert(json(entry.getValue().getAsJsonObject()), Student.class));
        }
        return students;
    }

    public static void selectSchool(Activity activity) {
        Intent intent = new Intent(activity, ESchoolLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The single-quoted JSON is accepted by JsonParser's lenient parsing. The json and convert
        // round trip then turns the JsonArray into a School array for the extra.
        intent.putExtra("schools", Util.convert(Util.json(new JsonParser().parse("[{'id':2,'code':2,'name':'Hillside Academy'},{'id':2,'code':2,'name':'Riverside Academy'}]").getAsJsonArray()), School[].class));
        activity.startActivity(intent);
        // CLEAR_TASK already clears the task, and finishing the activity ends the current screen
        // as well.
        activity.finish();
    }

    public static String getDeviceId(Context context){
        return Settings.Secure.getString(
                        context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }
    /**
     * Defaults to the normal map type until setMapType is called.
     */
    public static int getMapType(Context context) {
        return getPreferences(context).getInt("map_type", GoogleMap.MAP_TYPE_NORMAL);
    }

    public static void setMapType(Context context, int mapType) {
        getEditor(context).putInt("map_type", mapType).commit();
    }

    /**
     * Returns null when no school settings are stored.
     */
    public static School getSchool(Context ctx){
        JsonObject schoolJson = readObject(JsonObject.class, ctx, "school_settings", null);
        if(schoolJson != null){
            return convert(json(schoolJson), School.class);
        }
        return null;
    }

    public static void setSchool(Context context, School school){
        writeObject(context, "school_settings", school);
    }


    /**
     * Set by updateUserAccount and null after process start until it is set.
     */
    private static String baseUrl = null;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        Util.baseUrl = baseUrl;
    }

    /**
     * Returns 0 when there is no drawable with that name in this package.
     */
    public static int getDrawableFromName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * An unknown colour id throws Resources.NotFoundException.
     */
    public static int getColor(Context context, int colorId) {
        return context.getApplicationContext().getResources().getColor(colorId);
    }

    /**
     * Shorter text gets a larger size in fixed length bands. For example, 100 characters falls in
     * the up-to-110 band and gives 31. Null text, or text longer than 270 characters, keeps 14.
     */
    public static int getFontSizeAsPerContent(String content) {
        int size = 14;
        if(content != null) {
            int len = content.length();
            size = len <= 35 ? 44 : len <= 75 ? 36 : len <= 110 ? 31 : len <= 150 ? 27 : len <= 190 ? 24 : len <= 230 ? 20 : len <= 270 ? 17 : size;
        }
        return size;
    }

    /**
     * The view must already be laid out so that getLayout and getLineCount are valid. maxLine - 1
     * is the zero-based index of the last kept line. For example, with maxLine 2 and the second
     * line ending at character 80, the first 77 characters are kept plus an ellipsis.
     */
    public static void restrictTextViewContent(TextView textView, int maxLine) {
        if(textView.getLineCount() > maxLine){
            int end = textView.getLayout().getLineEnd(maxLine - 1);
            textView.setText(textView.getText().subSequence(0, end - 3) + "\u2026");
        }
    }

    public static void sendRegistrationToServer(Context context, String authorization_key) throws JSONException {
        // Asynchronous: fetching the push token completes later, and only then is the device
        // posted with the authorization key. A failed token task is dropped silently.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();

                Call<JsonObject> call = ServiceLoader.createService(AppService.class)
                        .registerDevice(authorization_key, token, Util.getDevice(context));

                // The failure overrides only write to the log. The success override also records
                // the file base URL.
                call.enqueue(new DataCallback<JsonObject>(context, false, false) {
                    @Override
                    protected void failure(Throwable throwable){
                        Log.e("Registration Process",  "No Internet Connection");
                    }

                    @Override
                    protected void failure(Response<JsonObject> response){
                        Log.e("Registration Process",  "Something is wrong");
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        Log.e("Registration Process",  "Done");
                        JsonObject responseJsonObject = response.body();
                        // The URL is stored only when the response contains it, so an earlier
                        // value survives otherwise.
                        if (Util.validateResponseKey(responseJsonObject, "file_base_url")) {
                            Util.setFileBaseUrl(context,  responseJsonObject.get("file_base_url").getAsString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Form field names use the device[...] form.
     */
    public static Map<String, Object> getDevice(Context context) {
        // Values have mixed types: the SDK level and the version code are ints and the rest are
        // strings.
        Map<String, Object>  deviceInfo = new HashMap<>();
        deviceInfo.put("device[name]", Build.MODEL + " " + Build.DEVICE);
        deviceInfo.put("device[model]", Build.MODEL);
        deviceInfo.put("device[company]", Build.MANUFACTURER);
        deviceInfo.put("device[brand]", Build.BRAND);
        deviceInfo.put("device[version]", Build.VERSION.RELEASE);
        deviceInfo.put("device[platform]", "ANDROID");
        deviceInfo.put("device[os_version]", Build.VERSION.SDK_INT);
        deviceInfo.put("device[app_version]", BuildConfig.VERSION_NAME);
        deviceInfo.put("device[app_version_code]", BuildConfig.VERSION_CODE);
        // The id entry is added only when the platform returns one.
        if(Util.getDeviceId(context) != null) {
            deviceInfo.put("device[id]", Util.getDeviceId(context));
        }
        return deviceInfo;
    }

    /**
     * Unlike convertToUCWord, the rest of the string keeps its case. Returns null for null or
     * blank input. A leading space stays in place, so " ab" is returned unchanged.
     */
    public static String capitalizeFirstLetter(String s){
        if(s != null && s.trim().length() > 0) {
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        }
        return null;
    }

    /**
     * Reached through the active student. Returns null when no key is stored or the student has no
     * school.
     */
    public static AppSetting getAppSetting(Context context){
        Student student = getStudentObject(context);
        if(student != null && student.getSchool() != null) {
           return student.getSchool().getApp_settings();
        }
        return null;
    }

    /**
     * Uses the default time zone and returns the last millisecond of the same calendar day.
     */
    public Date atEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Uses the default time zone and returns midnight at the start of the same calendar day.
     */
    public Date atStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static void setFileBaseUrl(Context context, String fileBaseUrl) {
        Util.writeString(context, "file_base_url", fileBaseUrl);
    }

    public static String getFileBaseUrl(Context context) {
        return Util.readString(context, "file_base_url", null);
    }

    /**
     * Builds a new English locale for India on every call.
     */
    public static Locale getDefaultLocale(){
        return new Locale("en", "IN");
    }


    /**
     * An invalid number makes createWALink return null, and openLink then shows "Link not found".
     */
    public static void openWhatsApp(Context context, String number) {
        openLink(context, createWALink(number));
    }

    /**
     * Patterns.PHONE is loose and accepts a leading +, spaces, dots and dashes. The number is
     * appended unchanged.
     */
    public static String createWALink(String number) {
        if(number == null) return null;
        if (android.util.Patterns.PHONE.matcher(number).matches()) {
            return "https://wa.me/"+number;
        }
        return null;
    }

    public static void openLink(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            if (!URLUtil.isNetworkUrl(link)) {
                uri = Uri.parse("http://" + link);
            }
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                showToast(context, "No app found to open URL.");
            }
        } else {
            showToast(context, "Link not found", Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showSnackBar(View view, String msg, int showDuration) {
        Snackbar.make(view, msg, showDuration).show();
    }

    /**
     * Uses the application context, so the toast is not tied to an activity's lifetime.
     */
    public static void showToast(Context context, String msg, int showDuration) {
        if (SdkUtil.isVersion(Build.VERSION_CODES.S)){
            Toast.makeText(context.getApplicationContext(), msg, showDuration).show();
        } else {
            Toast.makeText(context.getApplicationContext(), msg, showDuration).show();
        }
    }
}
