/*
 * Shows the details of one question paper passed in the intent and chooses which buttons to show
 * from the "status" extra and the paper's flags. Tapping Attempt asks the server to validate the
 * attempt, and only on a successful status does it open QuestionAttemptActivity with the same
 * paper. The "timezone" extra is used to decide whether the end date reads as expired or expiring.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.DateTimeUtil;
import com.seldavio.parents.util.DownloadClickListener;
import com.seldavio.parents.util.Util;

import org.joda.time.DateTime;

import retrofit2.Response;

public class QuestionPaperDetailActivity extends BaseActivity {
    TextView tv_title,tv_description,tv_duration,tv_start_at,tv_expire_at,tv_pass_max_marks,tv_obtained_marks,lbl_expire_on;
    QuestionPaper questionPaper;
    Button btn_attempt,btn_result,btn_answer_key;
    LinearLayout ll_marks_obtained;
    String status,timezone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper_detail);
        setTitle("Question Paper Description");
        tv_obtained_marks = findViewById(R.id.tv_obtained_marks);
        btn_result = findViewById(R.id.btn_result);
        btn_answer_key = findViewById(R.id.btn_answer_key);
        btn_attempt = findViewById(R.id.btn_attempt);
        btn_attempt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                attemptPaper();
            }
        });
        lbl_expire_on = findViewById(R.id.lbl_expire_on);
        ll_marks_obtained = findViewById(R.id.ll_marks_obtained);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);
        tv_start_at = findViewById(R.id.tv_start_at);
        tv_expire_at = findViewById(R.id.tv_expire_at);
        tv_duration = findViewById(R.id.tv_duration);
        tv_pass_max_marks = findViewById(R.id.tv_pass_max_marks);
        questionPaper = (QuestionPaper) getIntent().getSerializableExtra("question_paper");
        timezone = getIntent().getStringExtra("timezone");
        status = getIntent().getStringExtra("status");

        // Both checks are null-safe on status. questionPaper itself is used without a check and
        // must be in the intent.
        if(status != null && status.equalsIgnoreCase("pending"))
        {
            btn_attempt.setVisibility(View.VISIBLE);
        }
        // An attempted but unsubmitted paper shows the marks row and the Attempt button again.
        if(status != null && status.equalsIgnoreCase("attempted") && questionPaper.getIs_submitted()==0)
        {
            ll_marks_obtained.setVisibility(View.VISIBLE);
            btn_attempt.setVisibility(View.VISIBLE);
        }
        if(questionPaper.getPublish_answer_key() == 1){
            btn_answer_key.setVisibility(View.VISIBLE);
        }
        // The result link carries the attempt id and the authorization key as a query parameter.
        // For paper 12 and attempt 34, the file is saved as "result_12_34.pdf".
        if(questionPaper.getResult_published() == 1) {
            String downloadUrl = Util.getBaseUrl() + "/api/parent/questionpapers/attempt/" + questionPaper.getAttempt_id() + "/result?authorization_key=" + Util.getAuthorizationKey(QuestionPaperDetailActivity.this);
            String filename =  "result_" + questionPaper.getId()+ "_" + questionPaper.getAttempt_id() + ".pdf";
            btn_result.setVisibility(View.VISIBLE);
            ll_marks_obtained.setVisibility(View.VISIBLE);
            btn_result.setOnClickListener(new DownloadClickListener(this,QuestionPaperDetailActivity.this, filename, "application/pdf", questionPaper.getAttempt_id(), "result", downloadUrl));
            tv_obtained_marks.setText("" + questionPaper.getObtained_marks());
        }
        tv_title.setText(questionPaper.getTitle());
        if (questionPaper.getInstructions() != null) {
            tv_description.setText(questionPaper.getInstructions());
        }
        tv_start_at.setText(Util.formatDateWithMonthNameAndTime(questionPaper.getStart_at(), "dd-MMM-yyyy hh:mm a"));
        tv_expire_at.setText(Util.formatDateWithMonthNameAndTime(questionPaper.getEnd_at(), "dd-MMM-yyyy hh:mm a"));
        // Duration is in minutes. For example, 135 shows "2 hour 15 min".
        String duration = (questionPaper.getDuration() / 60) + " hour " + (questionPaper.getDuration() % 60) + " min ";
        tv_duration.setText(duration);
        tv_pass_max_marks.setText(questionPaper.getPassing_marks() + "/" + questionPaper.getMax_marks());
        // Current time and end date are both read in the timezone from the intent, so the label
        // does not depend on the device's zone.
        DateTime now = DateTimeUtil.now(timezone);
        DateTime end = DateTimeUtil.parseDateTime(questionPaper.getEnd_at(), timezone);
        if(now.isAfter(end)){
            lbl_expire_on.setText("Expired On");
        } else {
            lbl_expire_on.setText("Expiring On");
        }
    }

    public void attemptPaper()
    {
        AppService appService = ServiceLoader.createService(AppService.class);
        // The server checks whether the paper may be attempted now. On a failed status the user
        // stays on this screen.
        appService.attemptValidate(questionPaper.getId(),Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this,true,false){
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if(Util.validateResponseStatus(jsonObject,QuestionPaperDetailActivity.this)){
                    Intent intent = new Intent(QuestionPaperDetailActivity.this,QuestionAttemptActivity.class);
                    intent.putExtra("question_paper",questionPaper);
                    startActivity(intent);
                } else {
                    Util.validateResponseKey(jsonObject, "message");
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable error) {

            }
        });
    }


}
