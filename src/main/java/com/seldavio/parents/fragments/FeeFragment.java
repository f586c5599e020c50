/*
 * Renders one fee tab as a list. The arguments name the tab and carry the fee data as a JSON
 * string, which is parsed; one array from it is then converted to model objects for the matching
 * adapter. "Fee Detail" uses installments, "Receipts" uses receipts and "Transactions" uses
 * transactions, each with its own layout.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.FeeInstallmentAdapter;
import com.seldavio.parents.adapter.FeeReceiptAdapter;
import com.seldavio.parents.adapter.FeeTransactionAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.model.FeeInstallments;
import com.seldavio.parents.model.FeeReceipts;
import com.seldavio.parents.model.FeeTransactions;
import com.seldavio.parents.util.Util;

public class FeeFragment extends BaseFragment implements View.OnClickListener {

    public ListView listView;
    public FeeInstallmentAdapter feeInstallmentAdapter;
    public FeeReceiptAdapter feeReceiptAdapter;
    public FeeTransactionAdapter feeTransactionAdapter;
    /**
     * Kept as a field because each branch assigns it and the single return reads it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both "fee_tab" and "fee_data" must be in the arguments. Without an argument bundle, or
        // with either key missing, the calls below throw.
        Bundle data = getArguments();
        String feeTab = data.getString("fee_tab");
        String fee = data.getString("fee_data");

        JsonParser jsonParser = new JsonParser();
        JsonObject feeObject = jsonParser.parse(fee).getAsJsonObject();

        // Tab names are compared ignoring case, so "receipts" also matches. Any other name
        // inflates nothing, and the method returns the view field as it stands, which is null on a
        // fresh fragment.
        if (feeTab.equalsIgnoreCase("Fee Detail")) {
            feeObject.get("fees").getAsJsonObject();
            view = inflater.inflate(R.layout.fragment_fee_detail, container, false);
            listView = view.findViewById(R.id.list);
            JsonArray installmentsArray = feeObject.get("installments").getAsJsonArray();
            // The array is passed through Util.json and Util.convert into FeeInstallments[]. The
            // receipt and transaction branches below follow the same pattern with their own model
            // types.
            FeeInstallments[] installments = Util.convert(Util.json(installmentsArray), FeeInstallments[].class);
            feeInstallmentAdapter = new FeeInstallmentAdapter(getContext(), installments);
            listView.setAdapter(feeInstallmentAdapter);
        } else if (feeTab.equalsIgnoreCase("Receipts")) {
            view = inflater.inflate(R.layout.fee_receipts, container, false);
            listView = view.findViewById(R.id.list);
            JsonArray receiptsArray = feeObject.get("receipts").getAsJsonArray();
            FeeReceipts[] receipts = Util.convert(Util.json(receiptsArray), FeeReceipts[].class);
            feeReceiptAdapter = new FeeReceiptAdapter(getContext(), receipts);
            listView.setAdapter(feeReceiptAdapter);
        } else if (feeTab.equalsIgnoreCase("Transactions")) {
            view = inflater.inflate(R.layout.fee_transactions, container, false);
            listView = view.findViewById(R.id.list);
            JsonArray transactionsArray = feeObject.get("transactions").getAsJsonArray();
            FeeTransactions[] transactions = Util.convert(Util.json(transactionsArray), FeeTransactions[].class);
            feeTransactionAdapter = new FeeTransactionAdapter(getContext(), transactions);
            listView.setAdapter(feeTransactionAdapter);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

    }
}
