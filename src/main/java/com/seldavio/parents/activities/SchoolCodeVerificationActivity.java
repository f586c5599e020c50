/*
 * Picks the server the app talks to, using a school code, before login. On start it asks for
 * phone-state and storage permissions. If a school with a non-blank host was saved earlier, it
 * points the base URL and the service loader at that host and goes straight to
 * ESchoolLoginActivity; otherwise it points them at the default base_url resource. An entered code
 * is sent to verifySchoolCode on that default server, and a valid reply saves the school, repoints
 * the services at its host and opens the login screen. A single progress dialog that cannot be
 * cancelled covers the request, and every callback hides it.
 */
package com.seldavio.parents.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.School;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class SchoolCodeVerificationActivity extends Activity {

    EditText username;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // If any one of the three permissions is missing, all three are requested. The request
            // code must match the check in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE);
            }
        }
        // A school saved by an earlier successful verification lets the user skip the code screen.
        School schoolDetails = Util.getSchool(this);
        if (schoolDetails != null && schoolDetails.getHost() != null && schoolDetails.getHost().trim().length() > 0) {
            Util.setBaseUrl(schoolDetails.getHost());
            // The service loader gets the host plus /api/ while the base URL keeps the bare host;
            // for a host H the services call H/api/.
            ServiceLoader.reCreate(this, schoolDetails.getHost() + "/api/");
            startActivity(new Intent(this, ESchoolLoginActivity.class));
            // finish does not end onCreate, so the layout and button below are still set up before
            // the screen closes.
            finish();
        } else {
            // With no saved school, verification requests go to the default server named in
            // resources.
            Util.setBaseUrl(getString(R.string.base_url));
            ServiceLoader.reCreate(this, getString(R.string.base_url) + "/api/");
        }
        setContentView(R.layout.activity_school_code_verification);
        this.username = findViewById(R.id.username);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SchoolCodeVerificationActivity.this.username.getText().toString() != null) {
                    SchoolCodeVerificationActivity.this.login();
                }
            }
        });
    }

    /**
     * Checks the trimmed code and sends it for verification only if it is not empty; a code made
     * only of spaces counts as empty and shows the field error instead of calling the server.
     */
    private void login() {

        boolean cancel = false;
        View focusView = null;
        // Removes any error left on the field from the previous attempt.
        this.username.setError(null);
        String userid = this.username.getText().toString().trim();
        if (TextUtils.isEmpty(userid)) {
            this.username.setError("Enter School Code");
            focusView = this.username;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("Logging In");
            AppService service = ServiceLoader.createService(AppService.class);
            service.verifySchoolCode(userid).enqueue(new DataCallback<JsonObject>(this, true) {
                // A network-level failure only hides the dialog; no message is shown here.
                protected void failure(Throwable t) {
                    SchoolCodeVerificationActivity.this.hideProgress();
                }

                // Any error response is reported as an invalid code, whatever its status.
                protected void failure(Response<JsonObject> response) {
                    SchoolCodeVerificationActivity.this.hideProgress();
                    Toast.makeText(SchoolCodeVerificationActivity.this.getBaseContext(), "Invalid School Code", Toast.LENGTH_SHORT).show();
                }

                @SuppressLint("WrongConstant")
                protected void success(Response<JsonObject> response) {
                    SchoolCodeVerificationActivity.this.hideProgress();
                    JsonObject civResponse = response.body();
                    // If the status check fails, the server's message is shown when the reply
                    // carries one; with no message key nothing is shown.
                    if (Util.validateResponseStatus(civResponse, SchoolCodeVerificationActivity.this)) {
                        School school = Util.convert(Util.json(civResponse.get("school").getAsJsonObject()), School.class);
                        // Saving the school makes the next launch take the shortcut in onCreate.
                        Util.setSchool(SchoolCodeVerificationActivity.this, school);
                        String baseUrl = school.getHost() + "/api/";
                        Util.setBaseUrl(school.getHost());
                        // The services are repointed at the school's host before the login screen
                        // opens.
                        ServiceLoader.reCreate(SchoolCodeVerificationActivity.this, school.getHost() + "/api/");
                        SchoolCodeVerificationActivity.this.startActivity(new Intent(SchoolCodeVerificationActivity.this, ESchoolLoginActivity.class));
                        SchoolCodeVerificationActivity.this.finish();
                    } else if (Util.validateResponseKey(civResponse, "message")) {
                        String message = civResponse.get("message").getAsString();
                        Toast.makeText(SchoolCodeVerificationActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                // Hides the dialog when DataCallback calls clearLoader.
                public void clearLoader() {
                    SchoolCodeVerificationActivity.this.hideProgress();
                }
            });
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so any callback may
     * call it.
     */
    protected void hideProgress() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * One dialog is reused across attempts. It is a spinner that cannot be cancelled, so it stays
     * until a callback hides it.
     */
    protected void showProgress(String message) {
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.dialog.setCancelable(false);
        }
        this.dialog.setMessage(message);
        this.dialog.show();
    }

    /**
     * Dismisses a dialog that is still showing before the activity is destroyed.
     */
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != Constants.Requests.READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        // grantResults follows the order of the request, and any denial closes the app screen.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
            // An empty grantResults array also reaches this branch.
            Toast.makeText(this, "Please give proper permissions to access application.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
