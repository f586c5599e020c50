/*
 * Enqueues a call with a handler that always shows error and no-internet toasts. It forwards each
 * result to the caller's Callback. Both failure paths end in onFailure, with server or HTTP errors
 * passing null.
 */
package com.seldavio.parents;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Response;

public class Entity {
    protected static <T> void callService(Context context, Callback<T> callback, Call<ZResponse> call, boolean moveToLoginPageOnFailure, Class<T> responseClass) {
        call.enqueue(new CallbackHandlerImpl<T>(context, true, true, moveToLoginPageOnFailure, responseClass) {
            @Override
            protected void failure(Throwable t) {
                callback.onFailure(t);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                // Null tells callers the server answered with an error.
                callback.onFailure(null);
            }

            @Override
            protected void success(T data) {
                callback.onSuccess(data);
            }
        });
    }
}
