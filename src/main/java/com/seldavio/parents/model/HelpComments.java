package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a help desk ticket; created_at is yyyy-MM-dd HH:mm:ss.
 */
public class HelpComments {
    private String comment;
    @SerializedName("created_at")
    private String createdAt;

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
