/*
 * Shows a home dashboard with the student's profile, today's attendance and homework, the latest
 * message, the outstanding fee and an image slider. On each resume it first paints the copy stored
 * under "dashboard" through Util.readObject. It then requests fresh data through
 * AppService.dashboard. A successful reply is stored back under the same key and painted by
 * configureDashboard, so the screen keeps the last known data while a request is pending or after
 * it fails. onClick either hands the displayed outstanding figure to FeeTransaction.payFee or
 * opens HomeworkActivity.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.slider.SliderLayout;
import com.seldavio.parents.slider.SliderTypes.BaseSliderView;
import com.seldavio.parents.slider.SliderTypes.TextSliderView;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.FeeTransaction;
import com.seldavio.parents.util.Util;

import retrofit2.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private SliderLayout mDemoSlider;
    private LinearLayout linearLayout;

    JsonObject dashboardObject;

    Button btn_payFee;

    EditText txtOutstandingPay;
    /**
     * Holds the layout's own text colours for the outstanding field, so configureDashboard can
     * restore them once the amount is no longer positive.
     */
    ColorStateList outstandingColors;

    TextView txtLbl, txt_view_more_homework;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Home");

        mDemoSlider = findViewById(R.id.slider);

        btn_payFee = findViewById(R.id.btn_payFee);

        btn_payFee.setOnClickListener(this);

        txtOutstandingPay = findViewById(R.id.txt_outstanding_paid);

        txtOutstandingPay.setSelected(false);
        // These colours are captured before configureDashboard can ever run, which keeps them the
        // layout's colours and not the red set for a positive balance.
        outstandingColors = txtOutstandingPay.getTextColors();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.updateDeviceInfo(getBaseContext());

        // The cache is read with a null default, so on a first run nothing is painted until the
        // network reply arrives.
        dashboardObject = Util.readObject(JsonObject.class, this, "dashboard", null);
        if (dashboardObject != null && !dashboardObject.isJsonNull()) {
            configureDashboard(dashboardObject);
        }
        // The request runs on every resume, even after a cached paint, so returning to this screen
        // always refreshes it.
        callDashboardService();
    }

    public void callDashboardService() {
        AppService appService = ServiceLoader.createService(AppService.class);
        Util.getAuthorizationKey(this);
        // Both failure overrides are empty, so on any error the screen keeps whatever the cached
        // copy painted.
        appService.dashboard(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                dashboardObject = response.body();
                if (!dashboardObject.isJsonNull()) {
                    // The reply is stored before it is painted, so the next onResume can show it
                    // without the network.
                    Util.writeObject(MainActivity.this, "dashboard", dashboardObject);
                    configureDashboard(dashboardObject);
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

    /**
     * Only "slider", "homework" and "message" are checked for presence. "student_profile",
     * "attendance" and "fees", and the fields read from them, are read directly, so every
     * dashboard passed in must contain them.
     */
    public void configureDashboard(JsonObject dashboardObject) {

        if (Util.validateResponseKey(dashboardObject, "slider")) {
            JsonArray sliderarray = dashboardObject.get("slider").getAsJsonArray();
            configureSlider(sliderarray);
        }
        JsonObject student_profile = dashboardObject.get("student_profile").getAsJsonObject();
        JsonObject attendance = dashboardObject.get("attendance").getAsJsonObject();
        JsonObject homework;
        if (dashboardObject.has("homework") && dashboardObject.get("homework") != null && !dashboardObject.get("homework").isJsonNull()) {
            homework = dashboardObject.get("homework").getAsJsonObject();
        } else {
            homework = null;
        }
        JsonObject fees = dashboardObject.get("fees").getAsJsonObject();
        TextView txtStudentName = findViewById(R.id.txt_student_name);
        txtStudentName.setText(student_profile.get("name").getAsString());
        TextView txtBatch = findViewById(R.id.txt_batch_name);
        txtBatch.setText(student_profile.get("course_name").getAsString() + " - " + student_profile.get("batch_name").getAsString());
        TextView txtSession = findViewById(R.id.txt_session);
        txtSession.setText(student_profile.get("academic_session").getAsString());

        // The amount is read as an int and shown as plain digits. For example, 1500 turns red,
        // while 0 or -20 gets the stored original colours back.
        int outstanding = fees.get("outstanding").getAsInt();
        txtOutstandingPay.setText(String.valueOf(outstanding));

        if (outstanding > 0) {
            txtOutstandingPay.setTextColor(Color.RED);
        } else {
            txtOutstandingPay.setTextColor(outstandingColors);
        }

        TextView txtDueDate = findViewById(R.id.txt_dueDate);
        txtDueDate.setText("Due Date: " + fees.get("due_date").getAsString());
        TextView txt_attendance = findViewById(R.id.txt_attendance);
        TextView txt_homework = findViewById(R.id.txt_homework);
        txt_view_more_homework = findViewById(R.id.txt_view_more_homework);
        // This runs on every paint; setting the listener again replaces the previous one with the
        // same activity.
        txt_view_more_homework.setOnClickListener(this);
        TextView txt_message = findViewById(R.id.txt_message);
        txt_attendance.setText(attendance.get("attendance").getAsString());
        // Codes are compared ignoring case, so "p" also turns green. Any other value is replaced
        // by "NA", and the colour left by the previous paint stays.
        if ("P".equalsIgnoreCase(attendance.get("attendance").getAsString())) {
            txt_attendance.setTextColor(getResources().getColor(R.color.material_green_400));
        } else if ("A".equalsIgnoreCase(attendance.get("attendance").getAsString())) {
            txt_attendance.setTextColor(getResources().getColor(R.color.material_red_400));
        } else if ("L".equalsIgnoreCase(attendance.get("attendance").getAsString())) {
            txt_attendance.setTextColor(getResources().getColor(R.color.material_yellow_400));
        } else {
            txt_attendance.setText("NA");
        }
        if (homework != null && homework.has("homework") && homework.get("homework") != null && !homework.get("homework").isJsonNull()) {
            int length = homework.get("homework").getAsString().length();
            // Longer homework is cut to its first 200 characters plus "...." and the link is
            // shown. For example, 250 characters become 200 plus "....", while exactly 200 are
            // shown whole with the link hidden.
            if (length > 200) {
                txt_view_more_homework.setVisibility(View.VISIBLE);
                txt_homework.setText(homework.get("homework").getAsString().substring(0, 200) + "....");
            } else {
                txt_view_more_homework.setVisibility(View.GONE);
                txt_homework.setText(homework.get("homework").getAsString());
            }

            // The date is written only when homework is present. Otherwise it is cleared and the
            // link hidden, so nothing stays from an earlier copy.
            TextView txt_homework_date = findViewById(R.id.txt_homework_date);
            // "date" is read without a check, so it must be present whenever the homework text is.
            txt_homework_date.setText(homework.get("date").getAsString());
        } else {
            txt_view_more_homework.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txt_homework_date)).setText("");
            txt_homework.setText("Today homework not found");
        }
        JsonObject message = null;
        if (dashboardObject != null && dashboardObject.has("message") && dashboardObject.get("message") != null && !dashboardObject.get("message").isJsonNull()) {
            message = dashboardObject.get("message").getAsJsonObject();
        }
        // A message object without a "body" key, or with a JSON-null one, gets the same fallback
        // text as a missing message.
        if (message != null && message.has("body") && message.get("body") != null && !message.get("body").isJsonNull()) {
            txt_message.setText(message.get("body").getAsString());
        } else {
            txt_message.setText("Recent Message Not Found");
        }
    }

    /**
     * Clears the existing slides first, so the cached paint followed by the network paint does not
     * stack duplicates. Each array element must be a JSON string, which is used as the image
     * source of one slide. The transformer, the indicator and the 4000 ms duration are applied
     * again on every call.
     */
    public void configureSlider(JsonArray sliderarray) {
        mDemoSlider.removeAllSliders();
        for (int i = 0; i < sliderarray.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(sliderarray.get(i).getAsString())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setDuration(4000);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_payFee) {
            // The text is trimmed only for the check; the untrimmed text is what gets passed on.
            // An empty field, or one that parses to zero such as "0.00", shows the toast instead.
            if (txtOutstandingPay.getText().toString().trim().length() > 0 && Double.parseDouble(txtOutstandingPay.getText().toString().trim()) != 0) {
                FeeTransaction.payFee(this, txtOutstandingPay.getText().toString());
            } else {
                Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.txt_view_more_homework) {
            // HomeworkActivity is started with no extras.
            Intent intent = new Intent(this, HomeworkActivity.class);
            startActivity(intent);

        }
    }


}
