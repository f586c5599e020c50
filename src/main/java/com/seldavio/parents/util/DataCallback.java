package com.seldavio.parents.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base Retrofit callback that sends every outcome to one of three hooks: success, failure with a
 * response, or failure with a throwable.
 */
public abstract class DataCallback<T> implements Callback<T> {
    private Context context;
    private boolean handleLogin;
    /**
     * When false, neither the server's error message nor the "No Internet Connection" toast is
     * shown.
     */
    private boolean showNoInternetMessage = true;

    public DataCallback(Context context, boolean handleLogin) {

        this.context = context;
        this.handleLogin = handleLogin;
    }

    /**
     * The third argument sets showNoInternetMessage, which controls both toasts in this class.
     */
    public DataCallback(Context context, boolean handleLogin, boolean show) {
        this.context = context;
        this.handleLogin = handleLogin;
        showNoInternetMessage = show;
    }

    public DataCallback(Context context) {
        this(context, true);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T t = response.body();
            Gson gson = new Gson();
            System.out.print(String.valueOf(t));
            // A body already parsed as JsonObject is checked as it is. Any other type is converted
            // with Gson so its "error" flag can still be read. A body that does not become a JSON
            // object, such as a list or an empty body, goes straight to success.
            if (t instanceof JsonObject) {
                handleResponse(response, (JsonObject) t);
            } else {
                JsonElement element = gson.toJsonTree(t);
                if (element.isJsonObject()) {
                    handleResponse(response, element.getAsJsonObject());
                } else {
                    success(response);
                }
            }
        } else {

            // Non-2xx codes never reach handleResponse, so no toast is shown for them.
            Log.e("ErrorCode:", String.valueOf(response.code()));

            failure(response);
        }
    }

    /**
     * Method used to handle response.
     * Supports Error case by the server
     *
     * @param o instance of data received from the server
     */
    private void handleResponse(Response<T> response, JsonObject o) {
        // An "error" field that is present and true turns a 2xx reply into failure. If it is
        // absent or false, the reply is a success. When it is true, "message" must also be
        // present; a JSON null message shows no toast.
        JsonElement element = o.get("error");
        if (element != null && element.getAsBoolean()) {
            if (showNoInternetMessage && !o.get("message").isJsonNull())
                Toast.makeText(context, o.get("message").getAsString(), Toast.LENGTH_SHORT).show();
            failure(response);
        } else {
            success(response);
        }
    }

    /**
     * Method triggered when request is completed and successful
     *
     * @param response instance of the response for the request
     */
    protected abstract void success(Response<T> response);

    /**
     * Method triggered when request is completed but failed due to some reason
     *
     * @param response instance of the response for the request
     */
    protected abstract void failure(Response<T> response);

    /**
     * Method triggered when there is a request problem such as no Internet usually
     *
     * @param t Throwable that occurred during the failure
     */
    protected abstract void failure(Throwable t);

    /**
     * Transport-level failure with no HTTP response at all.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        if (t.getCause() != null)
            t.getCause().printStackTrace();
        if (showNoInternetMessage)
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        failure(t);
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void clearLoader() {

    }

    public void clearLoader(Response<T> r) {

    }

}
