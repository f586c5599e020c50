/*
 * Lists help tickets in a ListView, with one freshly inflated row per item. Each row shows the
 * formatted creation date, title, description, ticket id prefixed with "#", and a status. The raw
 * status code is first mapped to a display label, and that label then picks the text colour.
 * Pending is red, resolved or closed is green, and everything else is blue, including unknown
 * codes, which show a blank label.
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
import com.seldavio.parents.model.HelpList;
import com.seldavio.parents.util.Util;

public class HelpListAdapter extends ArrayAdapter<HelpList> {
    Context context;

    public HelpListAdapter(Context context, HelpList[] helplist) {
        // The resource id is 0 because getView inflates help_listview itself.
        super(context, 0, helplist);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        HelpList helpItem = getItem(position);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced on every call, so rows are never reused.
        convertView = inflater.inflate(R.layout.help_listview, parent, false);

        TextView txt_help_date = convertView.findViewById(R.id.txt_help_date);
        TextView txt_help_title = convertView.findViewById(R.id.txt_help_title);
        TextView txt_help_discription = convertView.findViewById(R.id.txt_help_discription);
        TextView txt_help_ticket_id = convertView.findViewById(R.id.txt_help_ticket_id);
        TextView txt_help_status = convertView.findViewById(R.id.txt_help_status);

        txt_help_date.setText(Util.formatDateWithMonthNameAndTime(helpItem.getCreated_at(), "dd-MMM-yyyy hh:mm:ss a"));
        txt_help_title.setText(helpItem.getTitle());
        txt_help_discription.setText(helpItem.getDescription());
        // For example, ticket id 42 shows as "#42".
        txt_help_ticket_id.setText("#"+String.valueOf(helpItem.getTicketId()));

        // A null status throws at the first comparison below.
        String status = helpItem.getStatus();


        // Matching ignores case, so "PENDING" also gives "Pending". Any code not listed gives an
        // empty label.
        if(status.equalsIgnoreCase("pending")){
            status = "Pending";
        }else if(status.equalsIgnoreCase("resolved")){
            status = "Resolved";
        }else if(status.equalsIgnoreCase("response_awaited")){
            status = "Response Awaited";
        }else if(status.equalsIgnoreCase("in_process")){
            status = "In Process";
        }else if(status.equalsIgnoreCase("closed")){
            status="Closed";
        }else{
            status="";
        }


        txt_help_status.setText(status);

        // From API 23 the two-argument getColor resolves colours against the theme. Older versions
        // fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The colour is chosen from the display label, not the raw code. "Response Awaited",
            // "In Process" and the empty label all fall through to blue.
            txt_help_status.setTextColor(
                    status.equalsIgnoreCase("pending") ?
                            getContext().getResources().getColor(R.color.material_red_400, getContext().getTheme()) :
                            status.equalsIgnoreCase("resolved") || status.equalsIgnoreCase("closed") ?
                                    getContext().getResources().getColor(R.color.material_green_400, getContext().getTheme()) :
                                    getContext().getResources().getColor(R.color.material_blue_400, getContext().getTheme()));

        } else {
            // Makes the same label-to-colour choice as the branch above, using the pre-23
            // getColor.
            txt_help_status.setTextColor(
                    status.equalsIgnoreCase("pending") ?
                            getContext().getResources().getColor(R.color.material_red_400) :
                            status.equalsIgnoreCase("resolved") || status.equalsIgnoreCase("closed") ?
                                    getContext().getResources().getColor(R.color.material_green_400) :
                                    getContext().getResources().getColor(R.color.material_blue_400)
            );

        }

        return convertView;
    }


}
