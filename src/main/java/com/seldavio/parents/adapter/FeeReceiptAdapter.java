/*
 * Lists fee receipts, each row showing the receipt number after "Receipt No: #", the amount after
 * the rupee string, the receipt date and the payment method. A new row view is inflated on every
 * call.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeReceipts;

public class FeeReceiptAdapter extends ArrayAdapter<FeeReceipts> {

    public FeeReceiptAdapter(Context context, FeeReceipts[] feeReceipts) {
        super(context, 0, feeReceipts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeReceipts feeReceipt = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fee_receipt_listview, parent, false);

        TextView txtReceiptNo = rootView.findViewById(R.id.txt_receipt_no);
        TextView txtReceiptAmount= rootView.findViewById(R.id.txt_receipt_amount);

        TextView textReceiptDate= rootView.findViewById(R.id.text_receipt_date);
        TextView textPaymentMode= rootView.findViewById(R.id.text_payment_mode);

        txtReceiptNo.setText("Receipt No: #"+feeReceipt.getReceiptNo());
        // The rupee string and the amount are joined with no space between them.
        txtReceiptAmount.setText(getContext().getResources().getString(R.string.rupee)  + feeReceipt.getAmount());

        // A null receipt date shows as "Date: --".
        textReceiptDate.setText("Date: " + (feeReceipt.getReceiptDate() != null ? feeReceipt.getReceiptDate() : "--"));
        // The payment method is concatenated as is, so a null value prints as "null".
        textPaymentMode.setText("Payment Mode: " + feeReceipt.getPaymentMethod());

        return rootView;
    }
}
