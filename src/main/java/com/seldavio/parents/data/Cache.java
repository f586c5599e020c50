/*
 * Prefetches server data for later reading. cacheData checks connectivity and then fires one
 * asynchronous Retrofit call per section, each on a new AppService from ServiceLoader. Each
 * callback checks its parsed value before storing it with Util.writeObject under a fixed key such
 * as "dashboard", "profile", "fee", "help" or "timetable". The attendance, gallery, help, homework
 * and events arrays are written only when non-empty, so an empty answer keeps the earlier cached
 * value. The static mContext set by cacheData is shared by isConnectedToInternet and the
 * attendance callback, so cacheData must run before either.
 */
package com.seldavio.parents.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.model.Gallery;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class Cache {

    private static Context mContext;

    /**
     * Returns true whether or not anything was fetched. The calls below are only enqueued, so
     * their results arrive later on their callbacks, and with no connection nothing is requested
     * at all. mContext is set first because isConnectedToInternet reads it.
     */
    public static boolean cacheData(String authKey, Context context) {

        mContext = context;

        // Nine sections are requested in the order below, but because each is enqueued, their
        // writes can finish in any order.
        if (isConnectedToInternet()) {

            // Cache Profile
            getStudentProfile(authKey, context);

            // Cache Dashboard
            getDashBoard(authKey, context);

            // Cache Fee
            getFeeData(authKey, context);

            // Cache Gallery
            getGallery(context);

            // Cache Help
            getHelps(authKey, context);

            // Cache Homework
            getHomework(authKey, context);

            // Cache Map
            getMap(authKey, context);

            // Cache Timetable
            getTimeTable(authKey, context);

            // Cache Attendance
            getAttendance(authKey, context);

        }

        return true;
    }

    /**
     * True when any network from ConnectivityManager reports CONNECTED. A null manager, a null
     * list or no connected entry gives false.
     */
    public static boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Caches the full dashboard response under "dashboard", the same key DashboardFragment reads
     * in onResume before its own refresh.
     */
    public static void getDashBoard(String authKey, final Context context) {

        Call<JsonObject> dashboardCall = ServiceLoader.createService(AppService.class).dashboard(authKey);

        dashboardCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject dashboardObject = response.body();
                if (dashboardObject != null && !dashboardObject.isJsonNull()) {
                    // Cache Dashboard Now
                    Util.writeObject(context, "dashboard", dashboardObject);
                }
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
                // Only error responses are logged, with their body; thrown failures are dropped
                // without a trace.
                Log.e("Cache", String.valueOf(serverResponse.body()));
            }

            @Override
            protected void failure(Throwable t) {
            }
        });

    }

    /**
     * Unlike the other fetchers, this is an instance method and cacheData does not call it. It
     * stores the whole message response under "messages".
     */
    public void getMessage(String authToken, final Context context) {

        Call<JsonObject> getMessage = ServiceLoader.createService(AppService.class).getMessage(authToken);
        getMessage.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject messageObject = response.body();
                if (messageObject != null && !messageObject.isJsonNull()) {
                    Util.writeObject(context, "messages", messageObject);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
            }
        });

    }

    public static void getStudentProfile(String authToken, final Context context) {

        Call<JsonObject> profileCall = ServiceLoader.createService(AppService.class).getProfile(authToken);
        profileCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject profileObject = response.body();
                // Only the nested student_profile object is cached under "profile". A response
                // without that key, or with it set to JSON null, leaves the cache as it was.
                if (profileObject != null && !profileObject.isJsonNull() && profileObject.has("student_profile") && profileObject.get("student_profile") != null && !profileObject.get("student_profile").isJsonNull()) {
                    Util.writeObject(context, "profile", profileObject.get("student_profile").getAsJsonObject());
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
            }
        });

    }

    public static void getHomework(String authToken, final Context context) {
        Call<JsonObject> homeworkCall = ServiceLoader.createService(AppService.class).homework(authToken);
        homeworkCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // The "homeworks" element is passed through Util.json and Util.convert to get a
                // JsonArray. An empty array is not written, so previously cached homework is kept
                // when the server returns none.
                JsonArray homeworkArray = Util.convert(Util.json(jsonObject.get("homeworks")), JsonArray.class);
                if (homeworkArray != null && !homeworkArray.isJsonNull() && homeworkArray.size() > 0) {
                    // Cache homework now
                    Util.writeObject(context, "homework", homeworkArray);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                JsonObject cResponse = response.body();
                if (cResponse != null && !cResponse.isJsonNull()) {
                    // Logs the "message" field of the error body.
                    Log.e("Tag", cResponse.get("message").getAsString());
                }
            }

            @Override
            protected void failure(Throwable t) {
                // String.valueOf turns a missing throwable message into the text "null" for the
                // log.
                Log.e("Tag", String.valueOf(t.getMessage()));
            }
        });
    }

    public static void getTimeTable(String authToken, final Context context) {

        Call<JsonObject> ttCall = ServiceLoader.createService(AppService.class).timetable(authToken);
        ttCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null && !jsonObject.isJsonNull()) {
                    // Cache timetable Now
                    Util.writeObject(context, "timetable", jsonObject.getAsJsonArray("timetable"));
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
            }
        });

    }

    public static void getAttendance(String authToken, final Context context) {

        Call<JsonArray> attendanceCall = ServiceLoader.createService(AppService.class).attendance(authToken);
        // Attendance arrives as a bare JSON array rather than an object, hence the JsonArray call
        // type.
        attendanceCall.enqueue(new DataCallback<JsonArray>(context, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray attendanceArray = response.body();
                if (attendanceArray != null && !attendanceArray.isJsonNull() && attendanceArray.size() > 0) {
                    // Writes through the static mContext rather than the context parameter, so the
                    // write uses whichever context the latest cacheData call stored.
                    Util.writeObject(mContext, "attendance", attendanceArray);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonArray> serverResponse) {
            }
        });

    }

    public static void getFeeData(String authToken, final Context context) {

        Call<JsonObject> feeDetailsCall = ServiceLoader.createService(AppService.class).feeDetails(authToken);
        feeDetailsCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject feeObject = response.body();
                if (feeObject != null && !feeObject.isJsonNull()) {
                    // The whole fee response is cached under "fee" as one object, without picking
                    // out any member.
                    Util.writeObject(context, "fee", feeObject);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
            }
        });
    }

    public static void getMap(String authToken, final Context context) {

        Call<JsonObject> mapCall = ServiceLoader.createService(AppService.class).getSchool(authToken);
        mapCall.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                // Caches the getSchool response under the key "map".
                JsonObject mapObject = response.body().getAsJsonObject();
                if (mapObject != null && !mapObject.isJsonNull()) {
                    Util.writeObject(context, "map", mapObject);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonObject> serverResponse) {
            }
        });

    }

    /**
     * Private and sent without an auth key. The array is converted to Gallery[] before writing, so
     * "gallery" holds Gallery objects rather than the raw JsonArray.
     */
    private static void getGallery(final Context context) {

        Call<JsonArray> galleryCall = ServiceLoader.createService(AppService.class).gallery();
        galleryCall.enqueue(new DataCallback<JsonArray>(context, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray galleryArray = response.body();
                if (galleryArray != null && !galleryArray.isJsonNull() && galleryArray.size() > 0) {
                    Gallery[] galleries = Util.convert(Util.json(galleryArray), Gallery[].class);
                    Util.writeObject(context, "gallery", galleries);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonArray> serverResponse) {
            }
        });

    }

    public static void getHelps(String authKey, final Context context) {

        Call<JsonArray> helps = ServiceLoader.createService(AppService.class).getHelp(authKey);
        helps.enqueue(new DataCallback<JsonArray>(context, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                // Stores the help array under "help" only when it has at least one entry.
                JsonArray jsonArray = response.body().getAsJsonArray();
                if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                    Util.writeObject(context, "help", jsonArray);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<JsonArray> serverResponse) {
            }
        });

    }

    /**
     * Retrofit parses this response straight into Event[]. cacheData does not call this method,
     * and a non-empty array is stored under "events".
     */
    public static void getEvents(String authToken, final Context context) {

        Call<Event[]> events = ServiceLoader.createService(AppService.class).events(authToken);
        events.enqueue(new DataCallback<Event[]>(context, true, false) {
            @Override
            protected void success(Response<Event[]> response) {
                Event[] events = response.body();
                if (events != null && events.length > 0) {
                    Util.writeObject(context, "events", events);
                }
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<Event[]> serverResponse) {
            }
        });

    }

}
