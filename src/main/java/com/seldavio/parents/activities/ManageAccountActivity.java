/*
 * Lists the stored student profiles. On each resume it reads the JSON object stored under
 * "profiles" and takes each of its values, in entry order, as one profile. It hands that list to a
 * new AccountAdapter, so changes made elsewhere show when this screen returns. Back clears the
 * task and starts ESchoolMainActivity, while the toolbar up arrow does the same but starts
 * MainActivity.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.AccountAdapter;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Map;

public class ManageAccountActivity extends AppCompatActivity {

    public AccountAdapter accountAdapter;
    Student students[];
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Manage Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView = findViewById(R.id.list);
        listView.setTextFilterEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<JsonObject> arrayList = new ArrayList<>();
        JsonObject profiles = Util.readObject(JsonObject.class, this, "profiles", "{}");
        // The keys are ignored and each value must be a JSON object. With the "{}" default and
        // nothing stored, the loop adds nothing and an empty adapter is set.
        for (Map.Entry<String, JsonElement> entry : profiles.entrySet()) {
            arrayList.add(entry.getValue().getAsJsonObject());
        }
        accountList(arrayList);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ESchoolMainActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the whole back stack, so the started activity
        // is left as the only one; finish() also ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        // After handling home, the call still falls through to the superclass, and its result is
        // what gets returned.
        return super.onOptionsItemSelected(menuItem);
    }

    public void accountList(ArrayList<JsonObject> profile) {
        accountAdapter = new AccountAdapter(this, profile);
        listView.setAdapter(accountAdapter);
    }
}
