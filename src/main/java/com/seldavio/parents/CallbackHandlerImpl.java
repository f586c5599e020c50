/*
 * Turns each finished Retrofit call into one of three subclass hooks. HTTP 2xx replies with status
 * 1 go to success(T). Other replies, whether a non-2xx HTTP code or a server status other than 1,
 * go to failure(Response). Transport or conversion errors go to failure(Throwable). The
 * constructor flags only decide which toasts appear and whether a code 101 reply also calls
 * Util.logout.
 */
package com.seldavio.parents;

import android.content.Context;

import com.google.gson.Gson;
import com.seldavio.parents.util.Util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Maps a call's ZResponse onto success(T) or one of two failure hooks. A status of 1 means
 * success, and its data is parsed with Gson into responseClass.
 */
public abstract class CallbackHandlerImpl<T> implements retrofit2.Callback<ZResponse> {

    private static final int SUCCESS = 1;

    /**
     * Used for toasts and for Util.logout; HTTP error and no-internet toasts go through its
     * application context.
     */
    private Context context;

    /**
     * Only controls the server-message toast when the status is not 1; the HTTP error-code toast
     * is shown regardless.
     */
    private boolean showErrorMessage;

    /**
     * Checked only for IOException failures on calls that were not cancelled.
     */
    private boolean showNoInternetMessage;

    private Class<T> responseClass;

    private boolean moveToLoginPageOnFailure;

    private static final int FAILURE = 0;
    /**
     * Compared with the envelope's code, not its status, in onResponse.
     */
    private static final int AUTHENTICATION_FAILED_EXCEPTION = 101;

    public CallbackHandlerImpl(Context context,
                               boolean showErrorMessage,
                               boolean showNoInternetMessage,
                               Class<T> responseClass) {
        // Defaults moveToLoginPageOnFailure to true, so authentication failures (code 101) also
        // return to the login page.
        this(context, showErrorMessage, showNoInternetMessage, true,responseClass);
    }

    public CallbackHandlerImpl(Context context,
                               boolean showErrorMessage,
                               boolean showNoInternetMessage,
                               boolean moveToLoginPageOnFailure,
                               Class<T> responseClass) {
        this.context = context;
        this.showErrorMessage = showErrorMessage;
        this.showNoInternetMessage = showNoInternetMessage;
        this.moveToLoginPageOnFailure = moveToLoginPageOnFailure;
        this.responseClass = responseClass;
    }

    @Override
    public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
        // True for HTTP 2xx; only then is the body parsed as a ZResponse envelope.
        if (response.isSuccessful()) {
            ZResponse zResponse = response.body();
            if (zResponse.getStatus() == SUCCESS) {
                success(new Gson().fromJson(zResponse.getData(), responseClass));
            } else {

                if (showErrorMessage) {
                    Util.showToast(context, zResponse.getMessage());
                }

                // The subclass hook runs before Util.logout, so it still sees the failed response.
                failure(response);
                // An authentication failure returns to the login page when moveToLoginPageOnFailure is set
                if (moveToLoginPageOnFailure && zResponse.getCode() == AUTHENTICATION_FAILED_EXCEPTION) {
                    Util.logout(context);
                }

            }
        } else {
            // A 500 reply, for example, shows "ErrorCode:500" and then goes to failure(response).
            Util.showToast(context.getApplicationContext(), "ErrorCode:" + response.code());
            failure(response);
        }
    }

    @Override
    public void onFailure(Call<ZResponse> call, Throwable t) {
        t.printStackTrace();
        if (t.getCause() != null) {
            t.getCause().printStackTrace();
        }
        // Cancelled calls and non-IO errors show no toast but still reach failure(t).
        if (!call.isCanceled() && t instanceof IOException && showNoInternetMessage) {
            Util.showToast(context.getApplicationContext(), "No Internet Connection");
        }

        failure(t);
    }

    protected abstract void failure(Throwable t);
    protected abstract void failure(Response<ZResponse> response);
    protected abstract void success(T data);

}
