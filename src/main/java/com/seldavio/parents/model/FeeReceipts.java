/*
 * A receipt's number, amount, date and payment method as Gson reads them; @SerializedName maps the
 * snake_case JSON keys onto camelCase fields.
 */
package com.seldavio.parents.model;

import com.google.gson.annotations.SerializedName;

/**
 * A fee receipt.
 */
public class FeeReceipts {
    @SerializedName("receipt_no")
    private String receiptNo;
    /**
     * amount needs no annotation because its JSON key and field name already match.
     */
    private String amount;
    @SerializedName("receipt_date")
    private String receiptDate;
    @SerializedName("payment_method")
    private String paymentMethod;

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
