package com.seldavio.parents;

/**
 * Callback for network calls made through {@link Entity}.
 */
public interface Callback<T> {
    /**
     * Invoked on successful completion of network call
     *
     * @param t Respective Response object
     */
    void onSuccess(T t);

    /**
     * Invoked if there is any error or exception on network operation
     *
     * @param throwable Throwable that caused the failure, or null if the server returned an error response.
     */
    void onFailure(Throwable throwable);
}
