/*
 * Changes the user's password from three text fields. The submit button checks that the current,
 * new and confirm fields are not blank and that the new and confirm values match, showing a toast
 * for the first problem it finds. changePassword then sends all three values with the auth key,
 * shows any server message, and closes the screen only when the reply has status 1.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    private EditText currentPassword,newPassword,matchPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        currentPassword=findViewById(R.id.text_current_password);
        newPassword=findViewById(R.id.text_new_password);
        matchPassword=findViewById(R.id.text_match_password);
        Button submitBtn=findViewById(R.id.submit_help_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order: current, new, then confirm. Text made only of
                // whitespace counts as empty.
                if(currentPassword.getText().toString().trim().length()>0&&currentPassword.getText()!=null){
                if(newPassword.getText().toString().trim().length()>0&&newPassword.getText()!=null){
                if(matchPassword.getText().toString().trim().length()>0&&matchPassword.getText()!=null){

                // This is an exact comparison without trimming, so "abc " and "abc" count as
                // different.
                if(!matchPassword.getText().toString().equals(newPassword.getText().toString())){
                    Toast.makeText(ChangePasswordActivity.this, "New and match password not same", Toast.LENGTH_LONG).show();
                }else{
                    changePassword();
                }
                }else
                    Toast.makeText(ChangePasswordActivity.this, "Please Enter Match password", Toast.LENGTH_LONG).show();}
                else
                Toast.makeText(ChangePasswordActivity.this, "Please Enter New Password", Toast.LENGTH_LONG).show();}
                else
                Toast.makeText(ChangePasswordActivity.this, "Please Enter Password", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reads the fields again at call time and sends them untrimmed, so spaces around a password
     * are sent as typed.
     */
    public void changePassword(){

        final String oldPassword =  currentPassword.getText().toString();
        final String newPasswd = newPassword.getText().toString();
        final String matchPasswd= matchPassword.getText().toString();

        AppService client = ServiceLoader.createService(AppService.class);
        client.changePassword(Util.getAuthorizationKey(this), oldPassword, newPasswd, matchPasswd)
                .enqueue(new DataCallback<JsonObject>(ChangePasswordActivity.this, true, false) {
                    @Override
                    protected void failure(Throwable e) {
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        JsonObject returnedObject = response.body();
                        // The server message is shown whatever the status, so the user sees both
                        // success and error messages.
                        if (returnedObject != null && !returnedObject.isJsonNull() && Util.validateResponseKey(returnedObject, "message")) {
                            Toast.makeText(getApplicationContext(), returnedObject.get("message").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        // Only status 1 closes the screen; any other status leaves the fields
                        // filled so the user can try again.
                        if (returnedObject != null && !returnedObject.isJsonNull() && Util.validateResponseKey(returnedObject, "status") && returnedObject.get("status").getAsInt() == 1) {
                            finish();
                        }
                    }

                    // Both failure callbacks are empty, so this screen shows nothing of its own
                    // when the request fails.
                    @Override
                    protected void failure(Response<JsonObject> response) {
                    }
                });
    }
}
