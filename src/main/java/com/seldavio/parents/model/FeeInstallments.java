package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * A fee installment: amount, due date (yyyy-MM-dd) and status (paid, part paid, overdue, ...).
 */
public class FeeInstallments {
    private String amount;
    @SerializedName("due_date")
    private String dueDate;
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }
}
