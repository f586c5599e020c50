/*
 * Feeds a spinner with plain school-name strings, using one layout for the closed spinner and
 * another for each row of the opened drop-down. Both layouts must contain a TextView with the id
 * tv_tinted_spinner, because both methods look the name up by that id. Each call inflates a fresh
 * view, and convertView is not reused.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;

public class SchoolAdapter extends ArrayAdapter<String> {
    Context context;

    public SchoolAdapter(Context context, String[] data) {
        // Resource id 0 is passed because both view methods inflate their own layouts instead of
        // relying on the base class's default row.
        super(context, 0, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String schoolName = getItem(position);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinnerView = inflater.inflate(R.layout.spinner_white_textview, parent, false);
        TextView textView = spinnerView.findViewById(R.id.tv_tinted_spinner);
        textView.setText(schoolName);
        return spinnerView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String schoolName = getItem(position);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The drop-down uses a different layout from the closed view, so the two can look
        // different while showing the same text.
        View spinnerView = inflater.inflate(R.layout.spinner_layout_getview, parent, false);
        TextView textView = spinnerView.findViewById(R.id.tv_tinted_spinner);
        textView.setText(schoolName);
        return spinnerView;
    }

}
