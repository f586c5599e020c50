/*
 * Holds one ticket as Gson reads it. ticket_id is mapped onto a camelCase field, while created_at
 * keeps its JSON name as the field name, and no date parsing happens here.
 */
package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * A help desk ticket (complaint) of the list.
 */
public class HelpList {
    @SerializedName("ticket_id")
    private int ticketId;
    private String title;
    private String description;
    private String status;
    private String created_at;

    public int getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
