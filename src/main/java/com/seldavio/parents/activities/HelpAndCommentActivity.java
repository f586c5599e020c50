/*
 * Shows one help ticket with its details, status and comment thread, and lets the user add a
 * comment. The ticket is chosen by the "complaint_id" extra, and one request returns both the
 * ticket and its comments. configureComponent redraws the screen from that reply. A saved comment
 * triggers a fresh load, so it appears from the server's list.
 */
package com.seldavio.parents.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HelpCommentsAdapter;
import com.seldavio.parents.model.HelpComments;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class HelpAndCommentActivity extends BaseActivity {

    /**
     * Read once in onCreate and sent with both the load and the save requests.
     */
    String token = null;
    private HelpCommentsAdapter helpCommentsAdapter;
    private EditText edit_text_comment;
    public ListView listView;
    private int complaint_id;
    RelativeLayout relativeLayout;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_comment);

        edit_text_comment = findViewById(R.id.text_comment);
        relativeLayout = findViewById(R.id.linearLayout);

        // Defaults to 0 when the intent carries no "complaint_id".
        complaint_id = getIntent().getIntExtra("complaint_id", 0);
        token = Util.getAuthorizationKey(this);
        // onResume runs right after onCreate, so on first open the ticket is requested here and
        // again from onResume.
        getHelpAndComments();

        final Button button_send = findViewById(R.id.btn_send);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment of only spaces counts as empty, since the text is trimmed before its
                // length is checked.
                if (edit_text_comment.getText().toString().trim().length() > 0 && edit_text_comment.getText() != null) {
                    saveComment();
                } else {
                    Toast.makeText(HelpAndCommentActivity.this, "Please Enter Comment", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isConnectedToInternet()) {
            getHelpAndComments();
        } else {
            Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }


    public void saveComment() {
        AppService service = ServiceLoader.createService(AppService.class);
        // The untrimmed text is sent, so surrounding spaces reach the server as typed.
        service.saveComment(token, complaint_id, edit_text_comment.getText().toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                // The field is cleared right away, not when the reload finishes.
                getHelpAndComments();
                Toast.makeText(HelpAndCommentActivity.this, "Save Your Comment", Toast.LENGTH_SHORT).show();
                edit_text_comment.setText("");
            }
        });
    }

    public void getHelpAndComments() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.getHelpAndComment(complaint_id, token).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject object = response.body();
                configureComponent(object);
            }
        });
    }

    /**
     * Expects a "complaint" object and a "comments" array in the reply. If either key is missing,
     * get returns null and the method throws before the screen is filled.
     */
    public void configureComponent(JsonObject object) {
        JsonObject complaint = object.get("complaint").getAsJsonObject();

        TextView help_date = findViewById(R.id.txt_help_date);
        TextView help_title = findViewById(R.id.txt_help_title);
        TextView help_discription = findViewById(R.id.txt_help_discription);
        TextView help_ticket_id = findViewById(R.id.txt_help_ticket_id);
        TextView status = findViewById(R.id.txt_help_status);

        String help_date_string = Util.formatDateWithMonthNameAndTime(complaint.get("created_at").getAsString(), "dd-MMM-yyyy hh:mm:ss a");
        help_date.setText(help_date_string);
        help_title.setText(complaint.get("title").getAsString());
        help_discription.setText(complaint.get("description").getAsString());
        // The ticket number is shown with a leading "#".
        help_ticket_id.setText("#" + complaint.get("ticket_id").getAsString());
        String status_string = complaint.get("status").getAsString();
        // Maps the five known status codes, ignoring case, to display text, for example
        // "response_awaited" to "Response Awaited"; any other code gives an empty label.
        String status_label = status_string.equalsIgnoreCase("pending") ? "Pending" : status_string.equalsIgnoreCase("resolved") ? "Resolved" : status_string.equalsIgnoreCase("response_awaited") ? "Response Awaited" : status_string.equalsIgnoreCase("in_process") ? "In Process" : status_string.equalsIgnoreCase("closed") ? "Closed" : "";
        status.setText(status_label);
        int color;
        // Resources.getColor with a theme exists only from API 23, so older devices use the
        // one-argument form; both branches pick the same colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Pending is red, and resolved and closed are green. Every other status, unknown ones
            // included, is blue; "in_process" shows "In Process" in blue.
            if (status_string.equalsIgnoreCase("pending")) {
                color = getResources().getColor(R.color.material_red_400, getTheme());
            } else if (status_string.equalsIgnoreCase("resolved") || status_string.equalsIgnoreCase("closed")) {
                color = getResources().getColor(R.color.material_green_400, getTheme());
            } else {
                color = getResources().getColor(R.color.material_blue_400, getTheme());
            }
        } else {
            if (status_string.equalsIgnoreCase("pending")) {
                color = getResources().getColor(R.color.material_red_400);
            } else if (status_string.equalsIgnoreCase("resolved") || status_string.equalsIgnoreCase("closed")) {
                color = getResources().getColor(R.color.material_green_400);
            } else {
                color = getResources().getColor(R.color.material_blue_400);
            }
        }

        status.setTextColor(color);

        listView = findViewById(R.id.list);
        // A new adapter is built for each reply, replacing the whole comment list.
        HelpComments comments[] = Util.convert(Util.json(object.get("comments").getAsJsonArray()), HelpComments[].class);
        helpCommentsAdapter = new HelpCommentsAdapter(this, comments);
        listView.setAdapter(helpCommentsAdapter);

    }


}
