package com.seldavio.parents;

import com.google.gson.JsonElement;

/**
 * The envelope of the transport services' replies: status 1 is success, code tells the kind of
 * failure (101 for a failed authentication) and data holds the payload.
 */
public class ZResponse {
    private int status;
    private int code;
    private String message;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
