/*
 * Runs a fee payment in three steps. payFee asks the server for a transaction reference, then
 * passes it to PaymentGateway.pay with stored account details and the amount. The gateway's result
 * comes back to responseFee, which reports the outcome to the server and shows a dialog chosen
 * from the gateway's response code. The amount passes between the steps in the static fee_amount,
 * so a second payFee call replaces it.
 */
package com.seldavio.parents.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;

import paymentgateway.PaymentGateway;

import retrofit2.Call;
import retrofit2.Response;

public class FeeTransaction {
    static ArrayList<HashMap<String, String>> custom_post_parameters;
    static String fee_amount;
    private static int ACC_ID;
    private static String SECRET_KEY = "";


    /**
     * The dialog cannot be cancelled, so every callback path must dismiss it.
     */
    public static void payFee(Context context, String amount) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // Kept in a static field because the gateway call is made later, inside the server
        // callback.
        fee_amount = amount;

        AppService s = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = s.feeRedirect(amount, Util.getAuthorizationKey(context));

        // The last argument turns off DataCallback's toasts, so these overrides show the only
        // messages. A reply with error set to true arrives at failure(Response).
        call.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void failure(Throwable t) {
                Toast.makeText(context, "Your Request Not Completed Yet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                Toast.makeText(context, "Your Request Not Completed Yet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject fee = response.body();
                // The dialog is closed before the body is read, so it still closes if the fields
                // below are missing and reading them throws.
                progressDialog.dismiss();
                // The reply must carry txn_reference; a blank value stops the payment here.
                String res_reference = fee.get("txn_reference").getAsString();
                if (res_reference != null && res_reference.trim().length() > 0) {
                    // The account id and key come from a locally stored JsonObject. If none is
                    // stored, nothing further happens and the user sees no message.
                    JsonObject object = Util.readObject(JsonObject.class, context, "HDFC", null);
                    if (object != null && !object.isJsonNull()) {
                        ACC_ID = object.get("account_id").getAsInt();
                        SECRET_KEY = object.get("secret_key").getAsString();
                        PaymentGateway.pay(context, ACC_ID, SECRET_KEY, res_reference, fee_amount, result -> responseFee(context, result));
                    }

                }


            }
        });
    }

    public static void responseFee(Context context, JsonObject response) {
        // The gateway reference joins two ids with a dash, so PaymentId 123 and TransactionId 456
        // give "123-456".
        String pg_reference = response.get("PaymentId").getAsString() + "-" + response.get("TransactionId").getAsString();
        String res_reference = response.get("MerchantRefNo").getAsString();
        String status;
        // Only a ResponseCode that is present and equal to 0 counts as success; a missing code is
        // reported as failed.
        if (response.has("ResponseCode"))
            status = response.get("ResponseCode").getAsInt() == 0 ? "success" : "failed";
        else
            status = "failed";

        AppService s = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = s.feeResponse(Util.getAuthorizationKey(context), res_reference, pg_reference, status);

        call.enqueue(new DataCallback<JsonObject>(context, true, false) {
            @Override
            protected void failure(Throwable t) {
                Util.showAlertDialog(context, "Your payment not copmleted yet");
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                Util.showAlertDialog(context, "Your payment not copmleted yet");
            }

            @Override
            protected void success(Response<JsonObject> resp) {
                JsonObject object = resp.body();
                // The message is chosen from the outer gateway response, not from the server's
                // reply. The server call only decides whether this dialog or the "not completed"
                // dialog appears.
                if (response.has("ResponseCode") && response.get("ResponseCode").getAsInt() == 0)
                    Util.showAlertDialog(context, "Your payment of Rs. " + response.get("Amount").getAsString() + " with reference " + pg_reference + " is successful. Payment subject to realization");
                else
                    Util.showAlertDialog(context, "Your payment with reference " + pg_reference + " is failed.");

            }
        });

    }

}
