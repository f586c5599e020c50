/*
 * Runs a timed attempt at one question paper. It opens the attempt on the server, shows the
 * questions one at a time with a preview panel of all of them, and sends answers back both as
 * progress saves and as a final submission. Answers are held on the Question objects in
 * questionsList, and makeJsonForSubmitAnswer reads every one of them to build each request.
 * getQuestions must finish first, because it sets questionsList, attempt_id and the end time and
 * then starts a one-second timer. The timer shows the time left and, once the end time has passed,
 * sends the final submission until one succeeds.
 */
package com.seldavio.parents.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuestionOptionsAdapter;
import com.seldavio.parents.adapter.QuestionPaperPreviewAdapter;
import com.seldavio.parents.model.Question;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.DateTimeUtil;
import com.seldavio.parents.util.NetworkUtil;
import com.seldavio.parents.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import retrofit2.Response;

public class QuestionAttemptActivity extends BaseActivity implements View.OnClickListener, QuestionOptionsAdapter.QuestionOptionsAdapterListener, QuestionPaperPreviewAdapter.QuestionPaperPreviewListener {
    LinearLayout llSubjective;
    TextView txtPrev, txtNext;
    TextView tvQuestionIndex, tvQuestionCount,tvTimeRemaining, tvQuestion,tvSheetTimeRemaining,tvScore;
    ImageView imgQuestion, img_cancel;
    RelativeLayout rl_attempt;
    EditText edt_answer;
    RecyclerView optionRecyclerView, previewRecyclerView;
    List<Question> questionsList;
    /**
     * Zero-based position of the question on screen. next and previous keep it between 0 and
     * questionsList.size() - 1.
     */
    int index = 0;
    QuestionPaper questionPaper;
    QuestionOptionsAdapter questionOptionsAdapter;
    QuestionPaperPreviewAdapter questionPaperPreviewAdapter;
    TextView txt_attempt, txt_not_attempt, txt_all;
    Button btn_submit;
    LinearLayout ll_attempt_preview, ll_no_connection;
    /**
     * Attempt id returned by the server when the attempt is opened, and sent with every progress
     * save, submission and quit.
     */
    int attempt_id;
    Timer timer;
    TimerTask timerTask;
    /**
     * Built with the activity on the main thread. Timer ticks run on the Timer's own thread, so
     * they post through this handler to touch views.
     */
    final Handler handler = new Handler();
    String timeZone;
    DateTime startAt;
    /**
     * Set only when questions load, as startAt plus the paper's duration in minutes. The timer
     * counts down to it.
     */
    DateTime endAt;
    /**
     * True while a final submission is on its way, so that no other is sent meanwhile.
     */
    boolean submitting;

    Menu mainMenu;

    NetworkChangeReceiver networkChangeReceiver;

    /*!
     *@function onCreate
     *@abstract load list of questions as per the question paper
     *@discussion QuestionAttemptActivity starts from here
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_attempt);
        IntentFilter intentFilter = new IntentFilter();
        networkChangeReceiver = new NetworkChangeReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
        ll_no_connection = findViewById(R.id.ll_no_connection);
        llSubjective = findViewById(R.id.llSubjective);
        edt_answer = findViewById(R.id.edt_answer);
        edt_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies typed text only into a subjective question. updateView clears the box for
                // objective questions, and this guard keeps that from overwriting their stored
                // answer.
                if (questionsList.get(index).getType().equalsIgnoreCase("subjective"))
                    questionsList.get(index).setAnswer(s.toString());
            }
        });
        txt_not_attempt = findViewById(R.id.txt_not_attempt);
        txt_attempt = findViewById(R.id.txt_attempt);
        txt_all = findViewById(R.id.txt_all);
        tvQuestionIndex = findViewById(R.id.tvQuestionIndex);
        tvQuestionCount = findViewById(R.id.tvQuestionCount);
        tvTimeRemaining = findViewById(R.id.tvTimeRemaining);
        tvSheetTimeRemaining = findViewById(R.id.tvSheetTimeRemaining);
        tvScore = findViewById(R.id.tvScore);

        //Next button
        txtNext = findViewById(R.id.txtNext);
        txtNext.setOnClickListener(this);
        //Previous button
        txtPrev = findViewById(R.id.txtPrev);
        txtPrev.setOnClickListener(this);
        //questions
        tvQuestion = findViewById(R.id.tvQuestion);
        imgQuestion = findViewById(R.id.imgQuestion);
        //Get QuestionPaper from intent
        questionPaper = (QuestionPaper) getIntent().getSerializableExtra("question_paper");
        //Initializing options adapter
        optionRecyclerView = findViewById(R.id.optionRecyclerView);
        optionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        optionRecyclerView.setHasFixedSize(true);
        questionOptionsAdapter = new QuestionOptionsAdapter(this, this);
        optionRecyclerView.setAdapter(questionOptionsAdapter);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        //preview recycler view show list of buttons with questions
        previewRecyclerView = findViewById(R.id.previewRecyclerView);
        previewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        previewRecyclerView.setHasFixedSize(true);
        questionPaperPreviewAdapter = new QuestionPaperPreviewAdapter(this, this);
        previewRecyclerView.setAdapter(questionPaperPreviewAdapter);
        img_cancel = findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);
        setTitle(questionPaper.getTitle());
        // The questions arrive asynchronously. Until then questionsList is unset, nothing is
        // shown, and Next, Previous and Preview do nothing.
        getQuestions();
        rl_attempt = findViewById(R.id.rl_attempt);
        ll_attempt_preview = findViewById(R.id.ll_attempt_preview);
    }

    /*!
     *@abstract get list of questions through api
     *@discussion attemptpaper from AppService
     */
    public void getQuestions() {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.attemptpaper(questionPaper.getId(), Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // Both keys must be present. Otherwise nothing is set, no question is shown and
                // the timer never starts. "timezone" and "started_at" are then read without a
                // check.
                if (Util.validateResponseKey(jsonObject, "questions") && Util.validateResponseKey(jsonObject, "question_paper_attempt_id")) {
                    attempt_id = jsonObject.get("question_paper_attempt_id").getAsInt();
                    timeZone = jsonObject.get("timezone").getAsString();
                    startAt = DateTimeUtil.parseDateTime(jsonObject.get("started_at").getAsString(), timeZone);
                    // The end comes from the server's start time, not the device clock. For
                    // example, started_at 10:00 with a 90-minute paper gives endAt 11:30 in the
                    // server's timezone.
                    endAt = startAt.plusMinutes(questionPaper.getDuration());
                    Question[] questionArray = Util.convert(Util.json(jsonObject.get("questions").getAsJsonArray()), Question[].class);
                    questionsList = Arrays.asList(questionArray);
                    // index is still 0 on first load, so the first question is shown before the
                    // countdown begins.
                    updateView(index);
                    startTimer();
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

    /*!
     *@abstract view question with option and marks
     */
    public void updateView(int i) {
        // Expects questionsList loaded and i within its bounds. The caller updates index first, so
        // the screen and index stay in step.
        Question question = questionsList.get(i);
        tvQuestionCount.setText(" / " + questionsList.size());
        tvQuestionIndex.setText("" + (i + 1));
        tvQuestion.setText(question.getTitle());
        tvScore.setText("Marks : "+questionsList.get(i).getMax_marks());
        String file = Util.getFileBaseUrl(this)+question.getFile_path();
        Glide.with(this).load(file).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgQuestion);
        txtPrev.setTextColor(getResources().getColor(R.color.primary));
        txtPrev.setBackground(getResources().getDrawable(R.drawable.primary_radius_border));
        txtNext.setTextColor(getResources().getColor(R.color.primary));
        txtNext.setBackground(getResources().getDrawable(R.drawable.primary_radius_border));
        // Both buttons are first reset to the active style, then Previous is greyed on the first
        // question. Next keeps the active style even on the last question.
        if(i == 0){
            txtPrev.setTextColor(getResources().getColor(R.color.material_grey_500));
            txtPrev.setBackground(getResources().getDrawable(R.drawable.grey_radius_border));
        }
        // On the last question the Next button reads "Preview". For 5 questions that is i == 4,
        // and next() then opens the preview instead of moving.
        if(i==questionsList.size()-1){
            txtNext.setText("Preview");
        } else {
            txtNext.setText("Next");
        }
        if (question.getType().equalsIgnoreCase("subjective")) {
            // Setting the text fires the watcher. Because index already points at this question,
            // its own saved answer is written back to it unchanged.
            edt_answer.setText(question.getAnswer());
            optionRecyclerView.setVisibility(View.GONE);
            llSubjective.setVisibility(View.VISIBLE);
            questionOptionsAdapter.setQuestion(question);
        } else {
            edt_answer.setText("");
            llSubjective.setVisibility(View.GONE);
            optionRecyclerView.setVisibility(View.VISIBLE);
            questionOptionsAdapter.setQuestion(question);
        }
    }
    /*!
     *@abstract go to the next question
     */
    private void next() {
        if (questionsList == null) return;
        // At the last question index stays put and the preview panel opens instead.
        int i = index + 1;
        if (i < questionsList.size()) {
            index = index + 1;
            updateView(index);
        } else {
            preview();
        }
        // Progress is saved after every press, even when nothing moved or the preview opened.
        makeJsonForSubmitAnswer(false, false);
    }
    /*!
     *@abstract go to the previous question
     */
    private void previous() {
        if (questionsList == null) return;
        int i = index - 1;
        // On the first question index stays at 0, yet the save below still runs.
        if (i >= 0) {
            index = index - 1;
            updateView(index);
        }
        makeJsonForSubmitAnswer(false, false);
    }
    /*!
     *@abstract go to the specific question
     */
    private void goTo(int i) {
        // Takes the position as given by the preview adapter with no bounds check of its own.
        index = i;
        updateView(index);
    }
    /*!
     *@abstract show the preview with attempted and not attempted counts
     */
    private void preview() {
        //go to preview from here
        if (questionsList == null) return;
        // Swaps the question panel for the preview panel. img_cancel, onBackPressed and index()
        // swap them back.
        questionPaperPreviewAdapter.setQuestions(questionsList);
        rl_attempt.setVisibility(View.GONE);
        ll_attempt_preview.setVisibility(View.VISIBLE);
        int attempted = 0;
        int not_attempted = 0;
        for (Question question : questionsList) {
            // An answer made only of spaces counts as not attempted. For example, answers "2", "
            // " and null give 1 attempted and 2 not attempted.
            if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
                attempted = attempted + 1;
            } else {
                not_attempted = not_attempted + 1;
            }
        }
        txt_attempt.setText("" + attempted);
        txt_not_attempt.setText("" + not_attempted);
        txt_all.setText("" + questionsList.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPrev:
                previous();
                break;
            case R.id.txtNext:
                next();
                break;
            case R.id.img_cancel:
                ll_attempt_preview.setVisibility(View.GONE);
                rl_attempt.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                makeJsonForSubmitAnswer(false, true);
                break;
        }
    }
    /*!
     *@abstract make json for submitting attempt
     */
    public void makeJsonForSubmitAnswer(boolean quit_paper, boolean submit_paper) {
        JsonObject final_json = new JsonObject();

        // Needs questionsList loaded. Each question gets one entry, and a type other than
        // objective or subjective gets an empty object.
        for (Question question : questionsList) {
            JsonObject option_json = new JsonObject();
            if (question.getType().equalsIgnoreCase("objective")) {
                if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
                    // Single-choice answers are stored comma-separated, and only the first part is
                    // sent. For example, "3,5" sends "3".
                    if (question.getSelection_type().equalsIgnoreCase("one")) {
                        option_json.addProperty("answer", question.getAnswer().split(",")[0]);
                        option_json.addProperty("attempted", 1);
                    } else {
                        // Multi-choice answers become a JSON array with blank parts dropped. For
                        // example, "3,,5" sends ["3","5"]. If every part is blank, such as " , ",
                        // the entry stays an empty object.
                        String[] ans = question.getAnswer().split(",");
                        if (ans.length > 0) {
                            JsonArray multi_choice_array = new JsonArray();
                            for (String a : ans) {
                                if (a != null && a.trim().length() > 0) {
                                    multi_choice_array.add(a);
                                }
                            }
                            if (multi_choice_array.size() > 0) {
                                option_json.add("answer", multi_choice_array);
                                option_json.addProperty("attempted", 1);
                            }
                        }

                    }
                } else {
                    // An explicit JSON null with attempted 0 marks an unanswered question.
                    option_json.add("answer", null);
                    option_json.addProperty("attempted", 0);
                }
            } else if (question.getType().equalsIgnoreCase("subjective")) {
                if (question.getAnswer() != null && question.getAnswer().trim().length() > 0) {
                    option_json.addProperty("answer", question.getAnswer());
                } else {
                    option_json.add("answer", null);
                    option_json.addProperty("attempted", 0);
                }
            }
            // Keys are positions as strings, so the third question is stored under "2".
            final_json.add("" + (questionsList.indexOf(question)), option_json);
        }
        // quit_paper takes precedence over submit_paper. With both false, the answers go as a
        // progress save.
        if (quit_paper) {
            quitPaper(final_json);
        } else if (submit_paper) {
            submit(final_json);
        } else {
            submitAttemptQuestion(final_json);
        }
    }
    /*!
     *@abstract submit the paper and stop the timer on success
     */
    public void submit(JsonObject jsonObject) {
        AppService appService = ServiceLoader.createService(AppService.class);
        // The flag 1 marks a final submission, where submitAttemptQuestion sends 0. Only a
        // successful status stops the timer. Until then, every tick after the end time calls this
        // again, once the submission before has failed.
        if (submitting) {
            return;
        }
        submitting = true;
        appService.submitPaper(Util.getAuthorizationKey(this), attempt_id, 1, jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // stopTimer runs only when the status check passes. Otherwise the timer keeps
                // running and a later tick calls submit again.
                if (Util.validateResponseStatus(jsonObject, QuestionAttemptActivity.this)) {
                    stopTimer();
                }
                // Cleared after every outcome so that the next tick can retry.
                submitting = false;
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                submitting = false;
            }

            @Override
            protected void failure(Throwable error) {
                submitting = false;
            }
        });
    }

    public void submitAttemptQuestion(JsonObject jsonObject) {
        AppService appService = ServiceLoader.createService(AppService.class);
        // The flag 0 saves progress without finishing the attempt. The response is not acted on.
        appService.submitPaper(Util.getAuthorizationKey(this), attempt_id, 0, jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable error) {

            }
        });

    }
    /*!
     *@abstract back pressed clicked
     */
    public void onBackPressed() {
        // Only closes the preview panel. When the question panel is showing, nothing happens.
        if (ll_attempt_preview.getVisibility() == View.VISIBLE) {
            ll_attempt_preview.setVisibility(View.GONE);
            rl_attempt.setVisibility(View.VISIBLE);
        }
    }
    /*!
     *@abstract quit from paper
     */
    public void quitPaper(JsonObject jsonObject) {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.quitPaper(Util.getAuthorizationKey(this), attempt_id, "", jsonObject.toString()).enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (Util.validateResponseStatus(jsonObject, QuestionAttemptActivity.this)) {
                    Util.validateResponseStatus(jsonObject, QuestionAttemptActivity.this);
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
    /*!
     *@abstract timer function
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, after the first 100ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 100, 1000);
    }

    public void stopTimer() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        // Must be called before timer.schedule, which takes the timerTask field built here.
        timerTask = new TimerTask() {
            public void run() {
                //use a handler to update the remaining time on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        DateTime now = DateTimeUtil.now(timeZone);
                        // The duration runs from now to endAt, so it turns negative once the end
                        // time has passed.
                        Duration duration = new Duration(now,endAt);
                        // For example, 3725 seconds left gives Hours 1, Minute 62 - 60 = 2 and
                        // Second 3725 - 3720 = 5, shown as "1hr 2min 5sec". Days are subtracted
                        // from the hours and not shown.
                        int seconds = (int)duration.getStandardSeconds();
                        int Day = (int) TimeUnit.SECONDS.toDays(seconds);
                        long Hours = TimeUnit.SECONDS.toHours(seconds) - (Day * 24);
                        long Minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
                        int Second = (int) (TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60));
                        // Java's remainder keeps the sign, so a few seconds past the end, for
                        // example -5, gives Second -5 and starts the final submission.
                        if (Second < 0) {
                            makeJsonForSubmitAnswer(false, true);
                        } else {
                            tvTimeRemaining.setText(Hours + "hr " + Minute + "min " + Second+"sec");
                            tvSheetTimeRemaining.setText(Hours + "hr " + Minute + "min " + Second+"sec");
                        }
                    }
                });
            }
        };
    }
    /*!
     *@abstract destroy activity
     */
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. The timer is stopped too, so no tick
        // touches views after the activity is gone.
        if(networkChangeReceiver!=null) {
            unregisterReceiver(networkChangeReceiver);
        }
        stopTimer();
    }

    @Override
    public void index(int i) {
        // Called by the preview adapter with a question position. It returns to the question panel
        // and shows that question.
        ll_attempt_preview.setVisibility(View.GONE);
        rl_attempt.setVisibility(View.VISIBLE);
        goTo(i);
    }

    @Override
    public void submitAttempt() {
        // Saves progress from the preview panel with flag 0, without the final submission.
        makeJsonForSubmitAnswer(false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //action bar action for detail
        getMenuInflater().inflate(R.menu.main, menu);
        mainMenu = menu;
        // Turns on the preview item, which opens the same panel as pressing Next on the last
        // question.
        mainMenu.findItem(R.id.action_preview).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_preview) {
            preview();
            return true;
        }
        return false;
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A status of 0 is taken as no connection and shows the banner. Any other value hides
            // it.
            int status = NetworkUtil.getConnectivityStatus(context);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (status == 0) {
                    ll_no_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_no_connection.setVisibility(View.GONE);
                }
            }
        }
    }
}
