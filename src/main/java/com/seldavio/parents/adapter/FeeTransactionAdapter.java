/*
 * Lists payment transactions, each showing the amount, the reference number, the creation time and
 * a status badge. The status is compared case-insensitively with initiated, success and failed,
 * and each match sets its own label and rounded yellow, green or red background. A null or
 * unmatched status leaves the badge as the layout defines it, since every row is freshly inflated.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeTransactions;
import com.seldavio.parents.util.Util;

public class FeeTransactionAdapter extends ArrayAdapter<FeeTransactions> {

    public FeeTransactionAdapter(Context context, FeeTransactions[] feeTransactions) {
        super(context, 0, feeTransactions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeTransactions feeTransaction = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fee_transaction_listview, parent, false);

        TextView txtTransactionAmount = rootView.findViewById(R.id.txt_amount);
        TextView txtTransactionRef = rootView.findViewById(R.id.text_transaction_ref);
        TextView txtTransactionDate = rootView.findViewById(R.id.text_transaction_datetime);
        TextView txtStatus = rootView.findViewById(R.id.txt_status);

        txtTransactionAmount.setText(getContext().getResources().getString(R.string.rupee) + " " + feeTransaction.getAmount());
        txtTransactionRef.setText("Ref. No. " + feeTransaction.getTransactionReference());
        // The pattern dd-MMM-yyyy hh:mm:ss a uses a 12-hour clock followed by an AM/PM marker.
        txtTransactionDate.setText("Date: " + Util.formatDateWithMonthNameAndTime(feeTransaction.getCreatedAt(), "dd-MMM-yyyy hh:mm:ss a"));

        if (null != feeTransaction.getStatus() && feeTransaction.getStatus().equalsIgnoreCase("initiated")) {
            txtStatus.setText("INITIATED");
            // From Lollipop on, the drawable is loaded with the context's theme; older versions
            // use the theme-less getDrawable with setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                txtStatus.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_yellow, getContext().getTheme()));
            } else {
                txtStatus.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rounded_yellow));
            }
        } else if (null != feeTransaction.getStatus() && feeTransaction.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setText("SUCCESS");
            txtStatus.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green));
        } else if (null != feeTransaction.getStatus() && feeTransaction.getStatus().equalsIgnoreCase("failed")) {
            txtStatus.setText("FAILED");
            txtStatus.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_red));
        }

        return rootView;
    }
}
