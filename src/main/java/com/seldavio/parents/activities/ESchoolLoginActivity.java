/*
 * Signs a parent in: the username, the password and a school code go to authenticate, and a reply
 * with a passing status and a "profiles" array is merged into the stored accounts. Payment
 * gateways and the data cache are set up next, and then the dashboard opens as the only screen of
 * a new task. The school code comes from the spinner when the intent carries schools, otherwise
 * from the stored school.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.SchoolAdapter;
import com.seldavio.parents.data.Cache;
import com.seldavio.parents.model.School;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

/**
 * Parent login for the stored school, or for the one picked from the "schools" extra. Reached
 * again through Add Account, it merges the new profiles into the stored ones.
 */
public class ESchoolLoginActivity extends BaseActivity {

    private EditText username;
    private EditText password;
    private Spinner schoolSpinner;
    /**
     * Null or empty when the intent brings no schools; schoolCode then falls back to the stored
     * school.
     */
    private School[] schools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eschool_login);
        setTitle("Login");
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        schoolSpinner = findViewById(R.id.school_spinner);

        schools = (School[]) getIntent().getSerializableExtra("schools");
        if (schools != null && schools.length > 0) {
            // Names are built in the same order as schools, so a spinner position indexes schools
            // directly.
            String[] names = new String[schools.length];
            for (int i = 0; i < schools.length; i++) {
                names[i] = schools[i].getName();
            }
            schoolSpinner.setAdapter(new SchoolAdapter(this, names));
            // Made visible only when there is a school to pick.
            schoolSpinner.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * The school picked in the spinner when there is one, else the stored school.
     */
    private String schoolCode() {
        School school = schools != null && schools.length > 0 ? schools[schoolSpinner.getSelectedItemPosition()] : Util.getSchool(this);
        // With neither a picked nor a stored school, the code sent is null.
        return school != null ? school.getCode() : null;
    }

    private void login() {
        // Clears the errors of an earlier attempt before checking again.
        username.setError(null);
        password.setError(null);
        String user = username.getText().toString().trim();
        // The password is not trimmed, so its spaces are sent as typed.
        String pass = password.getText().toString();
        // Checking stops at the first empty field, which gets the error and the focus, and no
        // request is made.
        if (TextUtils.isEmpty(user)) {
            username.setError(getString(R.string.error_field_required));
            username.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            password.setError(getString(R.string.error_field_required));
            password.requestFocus();
            return;
        }
        showProgress(this, "Logging In");
        AppService service = ServiceLoader.createService(AppService.class);
        // The server's refusal message is shown by DataCallback ("error") or by
        // validateResponseStatus (status other than 1).
        service.authenticate(user, pass, schoolCode()).enqueue(new DataCallback<JsonObject>(this, true, true) {
            @Override
            protected void success(Response<JsonObject> response) {
                hideProgress();
                JsonObject object = response.body();
                if (Util.validateResponseStatus(object, ESchoolLoginActivity.this) && Util.validateResponseKey(object, "profiles")) {
                    // Merged into the stored profiles, so Add Account keeps the earlier ones.
                    Util.updateUserAccount(ESchoolLoginActivity.this, object.get("profiles").getAsJsonArray(), Util.getBaseUrl(), false);
                    Util.setupPaymentGateways(object.getAsJsonArray("payment_gateways"), ESchoolLoginActivity.this);
                    // Called after updateUserAccount, so the authorization key is read only once
                    // the new profiles have been stored.
                    Cache.cacheData(Util.getAuthorizationKey(ESchoolLoginActivity.this), getApplicationContext());
                    Intent intent = new Intent(ESchoolLoginActivity.this, ESchoolMainActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every screen below, so back from
                    // the dashboard leaves the app instead of returning to a login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // A failed call only closes the dialog; the fields keep their input for another
                // try.
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }
        });
    }
}
