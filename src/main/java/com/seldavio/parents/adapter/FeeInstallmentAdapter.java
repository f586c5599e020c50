/*
 * Lists fee installments, each row showing the amount after the rupee string, the due date as a
 * bold day over a short month, and the status in upper case. The status also picks the text
 * colour: blue for part paid, green for paid, red for overdue. A new row is inflated on each call,
 * so a status that matches none of these keeps the colour set in the layout.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.FeeInstallments;
import com.seldavio.parents.util.Util;

public class FeeInstallmentAdapter extends ArrayAdapter<FeeInstallments> {

    public FeeInstallmentAdapter(Context context, FeeInstallments[] feeInstallments) {
        super(context, 0, feeInstallments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeInstallments installment = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fee_installment_listview, parent, false);

        TextView txtInstallmentAmount = rootView.findViewById(R.id.txt_installment_amount);
        TextView txtDueDay = rootView.findViewById(R.id.txt_due_day);
        TextView txtInstallmentStatus = rootView.findViewById(R.id.txt_installment_status);

        txtInstallmentAmount.setText(getContext().getResources().getString(R.string.rupee) + " " + installment.getAmount());
        // Html.fromHtml renders the strong tag and the line break, so the due date reads as two
        // lines, the day in bold above the month, each produced by Util.dateCustomFormat.
        txtDueDay.setText(Html.fromHtml("<strong>" + Util.dateCustomFormat(installment.getDueDate(), "dd") + "</strong><br>" + Util.dateCustomFormat(installment.getDueDate(), "MMM")));

        // Matching ignores case, so "Part Paid" and "PART PAID" both select blue; each branch
        // checks for null before comparing.
        if (null != installment.getStatus() && installment.getStatus().equalsIgnoreCase("part paid")) {
            txtInstallmentStatus.setTextColor(getContext().getResources().getColor(R.color.material_blue_400));
        } else if (null != installment.getStatus() && installment.getStatus().equalsIgnoreCase("paid")) {
            txtInstallmentStatus.setTextColor(getContext().getResources().getColor(R.color.material_green_400));
        } else if (null != installment.getStatus() && installment.getStatus().equalsIgnoreCase("overdue")) {
            txtInstallmentStatus.setTextColor(getContext().getResources().getColor(R.color.material_red_400));
        }

        // A null status shows as blank text.
        txtInstallmentStatus.setText(installment.getStatus() != null ? installment.getStatus().toUpperCase() : "");

        return rootView;
    }
}
