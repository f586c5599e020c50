/*
 * Builds the leave application form: instruction lines from the student's school settings, a
 * from-date and a to-date picker that bound each other, a reason field and an apply button. The
 * picker listeners store the picked dates in a Leave holder, and the button reads them back. The
 * button checks the inputs in order, then posts the request with status "pending". A successful
 * apply clears the form, selects the first tab and makes the LeaveRequestsTabFragment given to
 * setLeaveRequestFragment reload. leaveConfig, started at the end of onCreateView, decides from
 * the server's reply whether the form or a message panel is shown.
 */
package com.seldavio.parents.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveApplyTabFragment extends BaseFragment {
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private TextView fromDateText, toDateText;
    private EditText reasonTextView;
    /**
     * Set through setLeaveRequestFragment. A successful apply calls resetLeaves on it whenever the
     * first tab exists, so it must be set before a leave is sent.
     */
    private LeaveRequestsTabFragment leaveRequestFragment;
    private LinearLayout instructionBox;
    /**
     * Panel shown instead of app_form when leaveConfig's reply fails its status check; txt_message
     * carries the server's message.
     */
    LinearLayout linearNotApply;
    TextView txt_message;
    ScrollView app_form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        CoordinatorLayout v = (CoordinatorLayout) inflater.inflate(R.layout.leave_apply_fragment, parent, false);
        init(v);

        app_form = v.findViewById(R.id.app_form);
        linearNotApply = v.findViewById(R.id.linearNotApply);
        txt_message = v.findViewById(R.id.txt_message);
        RelativeLayout fromDateLayout = v.findViewById(R.id.from_date_layout);
        RelativeLayout toDateLayout = v.findViewById(R.id.to_date_layout);
        reasonTextView = v.findViewById(R.id.reason);
        instructionBox = v.findViewById(R.id.instruction_box);

        fromDateText = v.findViewById(R.id.from_date_text);
        toDateText = v.findViewById(R.id.to_date_text);

        String[] instructions = null;

        // Captured by the picker listeners and the apply button, which share the dates it holds.
        final Leave leave = new Leave();
        // A missing school or missing app settings leaves instructions null, which hides the
        // instruction box.
        if(Util.getStudentObject(getActivity()).getSchool() != null && Util.getStudentObject(getActivity()).getSchool().getApp_settings() != null){
            instructions = Util.getStudentObject(getActivity()).getSchool().getApp_settings().getLeave_instructions();
        }
        if(instructions != null && instructions.length > 0){
            instructionBox.setVisibility(View.VISIBLE);
            for(String instruction: instructions){
                // Each line is inflated against instructionBox without attaching, so it takes that
                // box's layout params, and is then added by hand.
                TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.leave_apply_instruction_text,
                        instructionBox, false);
                textView.setText(instruction);
                instructionBox.addView(textView);
            }
        }else{
            instructionBox.setVisibility(View.GONE);
        }
        // All three calendars start at the moment the view is built, time of day included. Picking
        // a date changes only year, month and day, so a picked from date keeps a time a few
        // milliseconds at or after today's.
        final Calendar today = Calendar.getInstance();
        final Calendar currentFromDate = Calendar.getInstance();
        final Calendar currentToDate = Calendar.getInstance();

        // Date Select Listener.
        fromDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Store the picked date and limit the "to" picker to it
                currentFromDate.set(Calendar.YEAR, year);
                currentFromDate.set(Calendar.MONTH, monthOfYear);
                currentFromDate.set(Calendar.DATE, dayOfMonth);
                // From now on the to picker offers no day before the picked from date.
                toDatePicker.getDatePicker().setMinDate(0);
                toDatePicker.getDatePicker().setMinDate(currentFromDate.getTimeInMillis());

                toDatePicker.setTitle(null);
                Date d = currentFromDate.getTime();
                leave.setFromDate(d);
                fromDateText.setText(Util.formatDate(d, "dd MMM yyyy"));

            }

        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));

        // Date Select Listener.
        toDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Store the picked date and limit the "from" picker to the end of that day
                currentToDate.set(Calendar.YEAR, year);
                currentToDate.set(Calendar.MONTH, monthOfYear);
                currentToDate.set(Calendar.DATE, dayOfMonth);
                Calendar endCalendar = Calendar.getInstance();
                // Ending the bound at 23:59:59 keeps the picked day itself selectable in the from
                // picker, whatever time of day its calendar carries.
                endCalendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                fromDatePicker.getDatePicker().setMaxDate(0);
                fromDatePicker.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
                final Calendar minCal = Calendar.getInstance();
                // The to picker's lower bound is the last picked from date, or today if none was
                // picked. The from picker is moved back to that day after its maximum changes.
                minCal.setTimeInMillis(toDatePicker.getDatePicker().getMinDate());
                fromDatePicker.updateDate(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH),
                        minCal.get(Calendar.DATE));
                fromDatePicker.setTitle(null);
                Date d = currentToDate.getTime();
                leave.setToDate(d);
                toDateText.setText(Util.formatDate(d, "dd MMM yyyy"));
            }

        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));


        // At first neither picker offers a day before today. Afterwards the from picker's minimum
        // stays, while the to picker's minimum follows each picked from date.
        fromDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());

        // On click Listener for Date.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDatePicker.show();
            }
        });

        toDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePicker.show();
            }
        });

        Button applyLeave = v.findViewById(R.id.apply_leave_btn);
        applyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, in this order: from date, to date,
                // non-blank reason, then from date not before today.
                if(leave.getFromDate() == null){
                    Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_LONG).show();
                    return;
                }
                if(leave.getToDate() == null){
                    Toast.makeText(getActivity(), "Select To Date" , Toast.LENGTH_LONG).show();
                    return;
                }
                String reason = reasonTextView.getText().toString();
                // Only a reason that is blank after trimming is rejected; the untrimmed text is
                // what gets sent.
                if (reason.trim().length() == 0) {
                    reasonTextView.setError(getString(R.string.error_field_required));
                    reasonTextView.requestFocus();
                    return;
                }
                // today is fixed when the view is built. A from date picked for that same day
                // passes, because its time of day was copied from a calendar created just after
                // today.
                if(leave.getFromDate().getTime() < today.getTimeInMillis()){
                    Toast.makeText(getActivity(), "From Date Must Be Greater Than Or Equal To Current Date" , Toast.LENGTH_LONG).show();
                    return;
                }


                // All details are valid.
                AppService instance = ServiceLoader.createService(AppService.class);
                // Dates go out as yyyy-MM-dd text, and every new request carries the status
                // "pending".
                Call<JsonObject> call = instance.leaveApply(
                        Util.getAuthorizationKey(getContext()),
                        Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"),
                        Util.formatDate(leave.getToDate(), "yyyy-MM-dd"),
                        reason,
                        "pending");
                // Each callback below turns the progress indicator off again.
                showProgress(true);
                call.enqueue(new DataCallback<JsonObject>(getContext(), false, true) {
                    @Override
                    protected void failure(Throwable t) {
                        LeaveApplyTabFragment.this.showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        JsonObject obj = response.body();
                        if(obj != null && !obj.isJsonNull() && Util.validateResponseKey(obj, "message")){
                            Toast.makeText(LeaveApplyTabFragment.this.getContext(), obj.get("message").getAsString(), Toast.LENGTH_LONG).show();
                        }
                        LeaveApplyTabFragment.this.showProgress(false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        // Progress is hidden before the isAdded check, so the indicator is
                        // switched off even when the screen was left.
                        LeaveApplyTabFragment.this.showProgress(false);
                        // The screen may have been left before the reply came.
                        if(!isAdded()){
                            return;
                        }
                        JsonObject obj = response.body();
                        if(Util.validateResponseStatus(obj, LeaveApplyTabFragment.this.getContext())){
                            if(Util.validateResponseKey(obj, "message")){
                                Toast.makeText(LeaveApplyTabFragment.this.getContext(), obj.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                            // Reset Values.
                            fromDateText.setText("");
                            toDateText.setText("");
                            reasonTextView.setText("");
                            // Clearing the dates makes the next apply demand fresh picks, while
                            // the pickers keep the bounds set by the last picks.
                            leave.setFromDate(null);
                            leave.setToDate(null);
                            // The tab layout is looked up in the host activity. After the first
                            // tab is selected, the requests list is emptied and fetched again from
                            // the server.
                            TabLayout tabLayout = LeaveApplyTabFragment.this.getActivity().findViewById(R.id.tab_layout);
                            if(tabLayout != null && tabLayout.getTabAt(0) != null){
                                tabLayout.getTabAt(0).select();
                                leaveRequestFragment.resetLeaves();
                            }
                        } else {
                            if(Util.validateResponseKey(obj, "message")){
                                Toast.makeText(LeaveApplyTabFragment.this.getContext(), obj.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        leaveConfig();

        return v;
    }


    /**
     * Holds the picked dates. Each is null until its picker is used, and again once a leave is applied.
     */
    private class Leave{
        Date fromDate;
        Date toDate;

        public Date getFromDate() {
            return fromDate;
        }

        public void setFromDate(Date fromDate) {
            this.fromDate = fromDate;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setToDate(Date toDate) {
            this.toDate = toDate;
        }
    }

    public void setLeaveRequestFragment(LeaveRequestsTabFragment leaveRequestFragment){
        this.leaveRequestFragment = leaveRequestFragment;
    }

    /**
     * Asks the server whether leave can be applied. A reply that passes validateResponseStatus
     * shows the form; any other shows linearNotApply with the server's message. Network and HTTP
     * failures change nothing, so the views keep whatever visibility the layout gave them.
     */
    public void leaveConfig(){
        AppService instance = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = instance.leavesConfig(Util.getAuthorizationKey(getContext()));
        call.enqueue(new DataCallback<JsonObject>(getContext(), false, true) {
            @Override
            protected void failure(Throwable t) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void success(Response<JsonObject> response) {
                // The screen may have been left before the reply came.
                if(!isAdded()){
                    return;
                }
                JsonObject obj = response.body();
                if(Util.validateResponseStatus(obj, LeaveApplyTabFragment.this.getContext())){
                    linearNotApply.setVisibility(View.GONE);
                    app_form.setVisibility(View.VISIBLE);
                    txt_message.setText("");

                }else{
                    linearNotApply.setVisibility(View.VISIBLE);
                    app_form.setVisibility(View.GONE);
                    // Without a "message" key, txt_message keeps its earlier text.
                    if(Util.validateResponseKey(obj, "message")){
                        txt_message.setText(obj.get("message").getAsString());
                    }
                }
            }
        });
    }

}
