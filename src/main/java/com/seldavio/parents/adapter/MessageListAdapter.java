/*
 * Fills a ListView with an array of Message objects. Each row shows the creation time formatted by
 * Util, the sender and the body text.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Message;
import com.seldavio.parents.util.Util;

public class MessageListAdapter extends ArrayAdapter<Message> {
    Context context;

    public MessageListAdapter(Context context, Message[] messages) {
        super(context, 0, messages);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is never reused, so each row's views
        // are looked up again.
        View view = inflater.inflate(R.layout.message_listview, parent, false);

        TextView tv_created_date = view.findViewById(R.id.txt_message_date);
        TextView tv_sent_by = view.findViewById(R.id.txt_message_sent_by);
        TextView tv_body = view.findViewById(R.id.txt_message);

        // MMM gives the short month name, hh gives a 12-hour clock, and a adds the AM/PM marker.
        // Parsing the raw created_at value is left to Util.
        String datePatternOut = "dd-MMM-yyyy hh:mm:ss a";

        tv_created_date.setText(Util.formatDateWithMonthNameAndTime(message.getCreated_at(), datePatternOut));

        tv_sent_by.setText(message.getSentBy());
        tv_body.setText(message.getBody());

        return view;
    }
}
