package com.seldavio.parents.model;

/**
 * A leave request; date is the range shown, status Pending, Approved, Cancelled or Rejected.
 */
public class LeaveRequest {
    private int id;
    private String date;
    private String reason;
    private String status;
    private boolean cancellable;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCancellable() {
        return cancellable;
    }
}
