// Stand-in for the fee payment gateway (a billing service, not rebuilt here): it takes the payment
// and always answers unpaid, with a gateway response of the fields FeeTransaction.responseFee reads.
package paymentgateway;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

public class PaymentGateway {
    private static final AtomicInteger sequence = new AtomicInteger();

    public interface Callback {
        void onResponse(JsonObject response);
    }

    public static void pay(Context context, int accountId, String secretKey, String reference, String amount, Callback callback) {
        int id = sequence.incrementAndGet();
        JsonObject response = new JsonObject();
        response.addProperty("PaymentId", "PG" + id);
        response.addProperty("TransactionId", String.valueOf(900000 + id));
        response.addProperty("MerchantRefNo", reference);
        response.addProperty("Amount", amount);
        response.addProperty("ResponseCode", 1);
        callback.onResponse(response);
    }
}
