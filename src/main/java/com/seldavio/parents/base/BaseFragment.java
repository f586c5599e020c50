/*
 * Gives fragments shared screen helpers. init looks up a progress spinner and a form view in the
 * fragment's layout, and showProgress swaps which of the two is visible. The other helpers check
 * connectivity and show a long Snackbar. init must run on the inflated view before showProgress,
 * since showProgress uses both fields that init sets.
 */
package com.seldavio.parents.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.seldavio.parents.R;

public class BaseFragment extends Fragment {

    private View appForm;
    private ProgressBar mProgressView;

    public void init(View view) {

        mProgressView = view.findViewById(R.id.progress_indicator);
        if (mProgressView != null) {
            // API 23 and later use the getColor overload that takes a theme, and older versions
            // use the single-argument form. MULTIPLY tints the spinner drawable with colorPrimary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mProgressView.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.colorPrimary, getContext().getApplicationContext().getTheme()),
                        PorterDuff.Mode.MULTIPLY);
            } else {
                mProgressView.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY);
            }
        }

        appForm = view.findViewById(R.id.app_form);

    }

    /**
     * Shows the progress UI and hides the app form, or the other way round.
     */
    protected void showProgress(final boolean show) {

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is CONNECTED. A null
     * manager, a null list or no connected entry gives false.
     */
    public boolean isConnectedToInternet() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showSnackBar(String msg) {
        // Uses the fragment's root view, so call this only while that view exists.
        View v = getView();
        Snackbar.make(v, msg, Snackbar.LENGTH_LONG).show();
    }

}
