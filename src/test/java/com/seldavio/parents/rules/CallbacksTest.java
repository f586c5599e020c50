/*
 * Checks how the app's two Retrofit callback bases route replies: DataCallback turns a body whose
 * "error" flag is set into failure, and CallbackHandlerImpl maps a ZResponse status and code to
 * success or failure. Each test calls onResponse or onFailure directly with a hand-built Response
 * and a stub Call, while the overridden hooks record themselves in calls. expect then compares the
 * recorded hook and the latest toast and clears both, so each step is checked on its own.
 */
package com.seldavio.parents.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.seldavio.parents.CallbackHandlerImpl;
import com.seldavio.parents.ZResponse;
import com.seldavio.parents.activities.DefaultLoginActivity;
import com.seldavio.parents.util.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

/** DataCallback's "error" flag and CallbackHandlerImpl's status codes, HTTP errors and lost connections. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    /**
     * Application context from Robolectric, given to every callback for its toasts and screen
     * starts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Hooks that ran, in order, as text such as "failure 200"; expect clears it after each step.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Target type the handler builds from a ZResponse's data; success reads both fields.
     */
    static class Item {
        int id;
        String name;
    }

    /**
     * Not a JSON tree, so DataCallback has to read it through Gson; its defaults give a set error
     * flag and the message "Closed", which the test expects toasted.
     */
    static class Flag {
        boolean error = true;
        String message = "Closed";
    }

    /**
     * Stub Call whose only state is the canceled flag, used by the lost-connection test; execute
     * throws and enqueue does nothing, as the tests call the callbacks directly.
     */
    static class FakeCall<T> implements Call<T> {
        boolean canceled;

        public Response<T> execute() {
            throw new UnsupportedOperationException();
        }

        public void enqueue(retrofit2.Callback<T> callback) {
        }

        public boolean isExecuted() {
            return true;
        }

        public void cancel() {
            canceled = true;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public Call<T> clone() {
            return this;
        }

        public Request request() {
            return null;
        }

        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    /**
     * Builds a DataCallback whose hooks only record themselves; show decides whether failures
     * toast.
     */
    private DataCallback<Object> data(boolean show) {
        return new DataCallback<Object>(app, true, show) {
            protected void success(Response<Object> r) {
                calls.add("success");
            }

            protected void failure(Response<Object> r) {
                calls.add("failure " + r.code());
            }

            protected void failure(Throwable t) {
                calls.add("thrown " + t.getMessage());
            }
        };
    }

    /**
     * A null toLogin picks the constructor without that flag, whose default the code 101 test
     * shows to be moving to the login screen.
     */
    private CallbackHandlerImpl<Item> handler(boolean showError, boolean showNoInternet, Boolean toLogin) {
        return toLogin == null
                ? new CallbackHandlerImpl<Item>(app, showError, showNoInternet, Item.class) {
                    protected void failure(Throwable t) {
                        calls.add("thrown " + t.getMessage());
                    }

                    protected void failure(Response<ZResponse> r) {
                        calls.add("failure " + r.code());
                    }

                    protected void success(Item item) {
                        calls.add("success " + item.id + " " + item.name);
                    }
                }
                : new CallbackHandlerImpl<Item>(app, showError, showNoInternet, toLogin, Item.class) {
                    protected void failure(Throwable t) {
                        calls.add("thrown " + t.getMessage());
                    }

                    protected void failure(Response<ZResponse> r) {
                        calls.add("failure " + r.code());
                    }

                    protected void success(Item item) {
                        calls.add("success " + item.id + " " + item.name);
                    }
                };
    }

    private static Response<ZResponse> z(String json) {
        // Wraps the parsed ZResponse as an HTTP 200 success, so failures built this way are
        // recorded as "failure 200".
        return Response.success(new Gson().fromJson(json, ZResponse.class));
    }

    private static <T> Response<T> httpError(int code) {
        // An error response with the given code and a plain text body.
        return Response.error(code, ResponseBody.create(null, "oops"));
    }

    /** Checks what was called and which toast (or none) was shown, then starts afresh. */
    private void expect(String call, String toast) {
        // Exactly one hook must have run for the step.
        assertEquals(Collections.singletonList(call), calls);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        calls.clear();
        // Resetting the toast record makes the next step's null check mean that step showed no
        // toast.
        ShadowToast.reset();
    }

    @Test
    public void dataCallbackTurnsTheErrorFlagIntoFailure() {
        FakeCall<Object> call = new FakeCall<>();
        // With show true the server's message is toasted; with show false, or a null message,
        // nothing is.
        data(true).onResponse(call, Response.success(JsonParser.parseString("{\"error\":true,\"message\":\"Wrong key\"}")));
        expect("failure 200", "Wrong key");
        data(false).onResponse(call, Response.success(JsonParser.parseString("{\"error\":true,\"message\":\"Wrong key\"}")));
        expect("failure 200", null);
        data(true).onResponse(call, Response.success(JsonParser.parseString("{\"error\":true,\"message\":null}")));
        expect("failure 200", null);
        data(true).onResponse(call, Response.success(JsonParser.parseString("{\"error\":false,\"message\":\"x\"}")));
        expect("success", null);
        // an empty body (204) succeeds
        data(true).onResponse(call, Response.success(204, null));
        expect("success", null);
        // A body with no error flag counts as success.
        data(true).onResponse(call, Response.success(JsonParser.parseString("{\"status\":1}")));
        expect("success", null);
        // another body type is read through Gson: an object with the flag fails, a list succeeds
        data(true).onResponse(call, Response.success(new Flag()));
        expect("failure 200", "Closed");
        data(true).onResponse(call, Response.success(Arrays.asList("a", "b")));
        expect("success", null);
    }

    @Test
    public void dataCallbackHttpErrorAndLostConnection() {
        FakeCall<Object> call = new FakeCall<>();
        // An HTTP 500 reaches the failure hook with its code, and DataCallback shows no toast for
        // it.
        data(true).onResponse(call, httpError(500));
        expect("failure 500", null);
        // An IOException counts as a lost connection and toasts only when show is true.
        data(true).onFailure(call, new IOException("down"));
        expect("thrown down", "No Internet Connection");
        data(false).onFailure(call, new IOException("down"));
        expect("thrown down", null);
    }

    @Test
    public void handlerMapsStatusAndCodes() {
        FakeCall<ZResponse> call = new FakeCall<>();
        // Status 1 unwraps data into an Item; status 0 is a failure whose message is toasted only
        // when showError is true.
        handler(true, true, false).onResponse(call, z("{\"status\":1,\"data\":{\"id\":7,\"name\":\"Bus 7\"}}"));
        expect("success 7 Bus 7", null);
        handler(true, true, false).onResponse(call, z("{\"status\":0,\"code\":5,\"message\":\"Invalid key\"}"));
        expect("failure 200", "Invalid key");
        handler(false, true, false).onResponse(call, z("{\"status\":0,\"code\":5,\"message\":\"Invalid key\"}"));
        expect("failure 200", null);
        // code 101 (authentication) is passed on, and returns to login when the screen moves to login, the default
        handler(true, true, false).onResponse(call, z("{\"status\":0,\"code\":101,\"message\":\"Logged out\"}"));
        expect("failure 200", "Logged out");
        // With toLogin false, code 101 starts no screen; with the default, the login screen
        // starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        handler(false, true, null).onResponse(call, z("{\"status\":0,\"code\":101,\"message\":\"Logged out\"}"));
        expect("failure 200", null);
        assertEquals(DefaultLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // an HTTP error always toasts its code
        handler(false, false, false).onResponse(call, httpError(503));
        expect("failure 503", "ErrorCode:503");
    }

    @Test
    public void handlerToastsNoInternetOnlyForALiveIoFailure() {
        FakeCall<ZResponse> call = new FakeCall<>();
        // showNoInternet decides the toast for an IOException; a non-IO exception, or an
        // IOException on a canceled call, reaches the hook without one.
        handler(false, true, true).onFailure(call, new IOException("down"));
        expect("thrown down", "No Internet Connection");
        handler(false, false, true).onFailure(call, new IOException("down"));
        expect("thrown down", null);
        handler(false, true, true).onFailure(call, new IllegalStateException("bad json"));
        expect("thrown bad json", null);
        // Marking the stub canceled makes isCanceled true, which is what keeps the "Canceled"
        // failure silent.
        call.cancel();
        handler(false, true, true).onFailure(call, new IOException("Canceled"));
        expect("thrown Canceled", null);
    }
}
