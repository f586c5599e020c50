/*
 * A transaction's amount, reference, time and status as Gson fills them; only the two keys whose
 * names differ from their fields carry @SerializedName.
 */
package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * An online fee transaction; created_at is yyyy-MM-dd HH:mm:ss.
 */
public class FeeTransactions {
    private String amount;
    @SerializedName("transaction_reference")
    private String transactionReference;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * status is kept as the server's text; no value is checked here.
     */
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }
}
