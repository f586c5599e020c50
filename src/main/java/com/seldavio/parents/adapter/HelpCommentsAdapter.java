/*
 * Lists help-ticket comments in a ListView through ArrayAdapter. Each row shows the trimmed
 * comment text and its creation time formatted by Util.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.HelpComments;
import com.seldavio.parents.util.Util;

public class HelpCommentsAdapter extends ArrayAdapter<HelpComments> {

    public HelpCommentsAdapter(Context context, HelpComments[] comments) {
        // The resource id is 0 because getView inflates its own layout, so ArrayAdapter's default
        // row creation is never used.
        super(context, 0, comments);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HelpComments comment = getItem(position);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is ignored, so no reused row
        // carries old values.
        convertView = inflater.inflate(R.layout.row_message_details, parent, false);

        TextView text_comment = convertView.findViewById(R.id.text_comment);
        TextView text_date_time = convertView.findViewById(R.id.text_date_time);

        // trim() throws if the comment is null.
        text_comment.setText(comment.getComment().trim());

        // The string form of createdAt and the given pattern are passed to
        // Util.formatDateWithMonthNameAndTime.
        text_date_time.setText(Util.formatDateWithMonthNameAndTime(comment.getCreatedAt().toString(), "dd-MMM-yyyy hh:mm:ss a"));

        return convertView;
    }

}
