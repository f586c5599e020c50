package com.seldavio.parents.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.seldavio.parents.R;
import com.seldavio.parents.util.NetworkUtil;
import com.seldavio.parents.util.Util;

/**
 * Base of the app's screens: a progress dialog, a connectivity check, the up arrow for the screens
 * opened from the dashboard and the account menu.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dashboard and the home screen are where the user lands, so they have no up arrow.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !(this instanceof ESchoolMainActivity) && !(this instanceof MainActivity)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean isConnectedToInternet() {
        return NetworkUtil.getConnectivityStatus(this) != 0;
    }

    /**
     * One dialog is reused, so a second call only changes its message. It cannot be cancelled and
     * stays until hideProgress.
     */
    public void showProgress(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * The account menu is offered only to a signed-in parent. Screens with a menu of their own
     * override this.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!Util.isLoggedIn(this)) {
            return false;
        }
        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_add_account:
                startActivity(new Intent(this, ESchoolLoginActivity.class));
                return true;
            case R.id.menu_manage_account:
                startActivity(new Intent(this, ManageAccountActivity.class));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return true;
            case R.id.menu_logout:
                Util.logout(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
