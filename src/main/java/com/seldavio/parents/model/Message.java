package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * A message from the school; created_at is yyyy-MM-dd HH:mm:ss.
 */
public class Message {
    private String body;
    @SerializedName("sent_by")
    private String sentBy;
    private String created_at;

    public String getBody() {
        return body;
    }

    public String getSentBy() {
        return sentBy;
    }

    public String getCreated_at() {
        return created_at;
    }
}
