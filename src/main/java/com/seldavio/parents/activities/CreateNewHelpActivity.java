/*
 * Collects a help ticket's title and description and sends them to saveHelp, but only after the
 * button's checks find both fields filled. The screen sets RESULT_OK and closes only when the
 * reply's status passes; otherwise it stays open with the typed text.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * A new help ticket: title and description. On success it returns to the list, which reloads on
 * resume.
 */
public class CreateNewHelpActivity extends BaseActivity {

    private EditText title;
    private EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_help);
        setTitle("New Help");
        title = findViewById(R.id.text_title);
        description = findViewById(R.id.text_description);
        Button submit = findViewById(R.id.submit_help_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed only for the check, so whitespace-only input is refused, while the text
                // sent keeps any surrounding spaces.
                if (title.getText().toString().trim().length() == 0) {
                    Toast.makeText(CreateNewHelpActivity.this, "Please Enter Title", Toast.LENGTH_LONG).show();
                } else if (description.getText().toString().trim().length() == 0) {
                    Toast.makeText(CreateNewHelpActivity.this, "Please Enter Description", Toast.LENGTH_LONG).show();
                } else {
                    saveHelp();
                }
            }
        });
    }

    private void saveHelp() {
        showProgress(this, "Saving...");
        AppService service = ServiceLoader.createService(AppService.class);
        service.saveHelp(Util.getAuthorizationKey(this), title.getText().toString(), description.getText().toString()).enqueue(new DataCallback<JsonObject>(this, true, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                // Each callback dismisses the dialog first, so it closes however the call ends.
                hideProgress();
                JsonObject object = response.body();
                // A failing status leaves the screen open with the typed text, so the user can
                // submit again.
                if (Util.validateResponseStatus(object, CreateNewHelpActivity.this)) {
                    Toast.makeText(getApplicationContext(), "Help Request Saved", Toast.LENGTH_SHORT).show();
                    // RESULT_OK marks a saved ticket for the screen that started this one.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // After a failure the entered text stays in the fields.
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
