/*
 * Shows the message list. On each resume it paints the copy stored under "messages". If the device
 * is connected, it then fetches through AppService.getMessage, stores a non-null reply and paints
 * that too. When offline it shows a snackbar instead, and request failures are silent, leaving the
 * cached list in place.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.MessageListAdapter;
import com.seldavio.parents.model.Message;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class MessagesActivity extends BaseActivity {

    public ListView listView;
    private RelativeLayout relativeLayout;

    public MessageListAdapter messageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        relativeLayout = findViewById(R.id.relativeLayout);
        listView = findViewById(R.id.list);
        // A null divider removes the lines between rows.
        listView.setDivider(null);
        setTitle("Messages");
    }

    @Override
    public void onResume() {
        super.onResume();
        callApi();
    }

    public void callApi() {

        // With a null default and nothing stored, no adapter is set until a reply arrives.
        JsonObject messageList = Util.readObject(JsonObject.class, this, "messages", null);
        if (messageList != null && !messageList.isJsonNull()) {
            updateMessage(messageList);
        }

        if (isConnectedToInternet()) {
            getMessage();
        } else {
            Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    public void getMessage() {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.getMessage(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject messageListResponse = response.body();
                if (messageListResponse != null && !messageListResponse.isJsonNull()) {
                    Util.writeObject(MessagesActivity.this, "messages", messageListResponse);
                    updateMessage(messageListResponse);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }

    public void updateMessage(JsonObject messageListResponse) {

        // The "messages" key must hold an array. Each call builds a new adapter that replaces the
        // old one.
        Message[] messages = Util.convert(Util.json(messageListResponse.get("messages").getAsJsonArray()), Message[].class);
        messageListAdapter = new MessageListAdapter(this, messages);
        listView.setAdapter(messageListAdapter);

    }
}
