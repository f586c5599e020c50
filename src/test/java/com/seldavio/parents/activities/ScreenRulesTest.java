/*
 * Exercises the rules of four screens with their network calls cut out, so each test drives the
 * screen's own methods and then reads its views or what it would have sent. The paper screen comes
 * from paper(), which starts a PaperActivity for a 30-minute paper and then swaps in six fixed
 * questions; the answer-sheet, navigation and countdown tests all start from it. The event screen
 * is driven through the listener of its calendar fragment, with events set directly and tapped()
 * reading the toast that each tap shows. The subject grouping and the test-row checks call the
 * parsing method and the adapter directly, with no activity.
 */
package com.seldavio.parents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.WeeklyTestAdapter;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.model.Question;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.util.DateTimeUtil;
import com.seldavio.parents.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The answer sheet and countdown of a paper, the days an event covers, and tests by subject. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    /** The paper screen without its server calls: the questions are set here and what it would send is kept. */
    public static class PaperActivity extends QuestionAttemptActivity {
        /**
         * Each entry is the call's verb followed by the JSON it was given, so one list records
         * which of save, submit and quit ran and in what order.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The app theme is set before super.onCreate so that the views built there are created
            // under it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Left empty so that no request goes out; the questions come from paper() instead.
         */
        @Override
        public void getQuestions() {
        }

        @Override
        public void submit(JsonObject json) {
            sent.add("submit " + json);
        }

        @Override
        public void submitAttemptQuestion(JsonObject json) {
            sent.add("save " + json);
        }

        @Override
        public void quitPaper(JsonObject json) {
            sent.add("quit " + json);
        }
    }

    /** The event screen without its server call: the events are set here. */
    public static class CalendarActivity extends EventActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Empty so that the events list stays as the test sets it, and a month change works only
         * on those.
         */
        @Override
        public void getEvents() {
        }
    }

    /**
     * Builds the paper screen through create, start and resume with a question_paper extra, then
     * replaces its questions. The six questions cover each answer shape: single choice, many
     * choice, many choice holding only blanks, a capitalised type with no answer, and a filled and
     * a blank subjective.
     */
    private static PaperActivity paper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperActivity.class).putExtra("question_paper",
                Util.convert("{\"id\":3,\"title\":\"Science\",\"duration\":30}", QuestionPaper.class));
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class, intent).setup().get();
        // The questions are assigned after setup, so anything onCreate does with questions sees
        // none of these.
        activity.questionsList = Arrays.asList(Util.convert("["
                + "{\"type\":\"objective\",\"selection_type\":\"one\",\"answer\":\"2,4,\"},"
                + "{\"type\":\"objective\",\"selection_type\":\"many\",\"answer\":\"1,3,\"},"
                + "{\"type\":\"objective\",\"selection_type\":\"many\",\"answer\":\" , \"},"
                + "{\"type\":\"Objective\",\"selection_type\":\"one\"},"
                + "{\"type\":\"subjective\",\"answer\":\"Leaves make food\"},"
                + "{\"type\":\"subjective\",\"answer\":\"  \"}]", Question[].class));
        return activity;
    }

    @Test
    public void answerSheetHasAnEntryPerQuestion() {
        PaperActivity activity = paper();
        // Entries are keyed by question position. As asserted, the single-choice "2,4," keeps only
        // "2", the many-choice "1,3," becomes ["1","3"], " , " leaves an empty entry, the
        // no-answer objective and the blank subjective become answer null with attempted 0, and
        // the filled subjective carries its text with no attempted flag.
        String sheet = "{\"0\":{\"answer\":\"2\",\"attempted\":1},\"1\":{\"answer\":[\"1\",\"3\"],\"attempted\":1},\"2\":{},"
                + "\"3\":{\"answer\":null,\"attempted\":0},\"4\":{\"answer\":\"Leaves make food\"},"
                + "\"5\":{\"answer\":null,\"attempted\":0}}";
        // The three flag pairs give, in order, a save, a submit and a quit, and each carries the
        // same sheet.
        activity.makeJsonForSubmitAnswer(false, false);
        activity.makeJsonForSubmitAnswer(false, true);
        activity.makeJsonForSubmitAnswer(true, true);
        assertEquals(Arrays.asList("save " + sheet, "submit " + sheet, "quit " + sheet), activity.sent);
    }

    @Test
    public void movesAndPreviewWaitForTheQuestions() {
        PaperActivity activity = paper();
        // With no questions loaded, next, previous and the preview menu item must do nothing:
        // nothing is sent and the preview panel stays hidden.
        activity.questionsList = null;
        activity.findViewById(R.id.txtNext).performClick();
        activity.findViewById(R.id.txtPrev).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_preview);
        assertEquals(0, activity.sent.size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attempt_preview).getVisibility());
    }

    @Test
    public void countdownShowsTheTimeLeftThenSubmits() {
        PaperActivity activity = paper();
        activity.timeZone = "Asia/Kolkata";
        // 3725.5 seconds left is 3600 + 120 + 5.5, so the display reads 1hr 2min 5sec; the extra
        // half second keeps it from dropping to 4sec while the test runs.
        activity.endAt = DateTimeUtil.now("Asia/Kolkata").plusMillis(3725_500);
        // The task is created here and run() is called by hand, so no real timer has to fire.
        activity.initializeTimerTask();
        activity.timerTask.run();
        // Idling lets any work the task posted to the main thread run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1hr 2min 5sec", activity.tvTimeRemaining.getText().toString());
        assertEquals("1hr 2min 5sec", activity.tvSheetTimeRemaining.getText().toString());
        assertEquals(0, activity.sent.size());
        // With the end two seconds past, one run must send a single submit, and the shown time
        // stays at its last value instead of going to zero or below.
        activity.endAt = DateTimeUtil.now("Asia/Kolkata").minusSeconds(2);
        activity.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.sent.size());
        assertEquals("submit", activity.sent.get(0).split(" ")[0]);
        assertEquals("1hr 2min 5sec", activity.tvTimeRemaining.getText().toString());
    }

    /**
     * The toast record is reset first, so a tap that shows no toast returns null rather than an
     * earlier toast's text. The date is passed without a view.
     */
    private static String tapped(CaldroidListener listener, String day) {
        ShadowToast.reset();
        listener.onSelectDate(Util.convertToDate(day), null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eventsCoverEachDayFromStartToEndWithinTheMonth() {
        // AsyncTask work now runs inline on the calling thread, so a month change builds its day
        // map during the call and only its main-thread follow-up waits for idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CaldroidListener listener = ((CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getCaldroidListener();
        activity.events = Util.convert("[{\"id\":1,\"title\":\"Sports Week\",\"start\":\"2024-02-27\",\"end\":\"2024-03-02\"},"
                + "{\"id\":2,\"title\":\"PTM\",\"start\":\"2024-03-02\",\"end\":\"2024-03-02\"},"
                + "{\"id\":3,\"title\":\"Exams\",\"start\":\"2024-03-25\",\"end\":\"2024-04-01\"}]", Event[].class);
        // before the events have arrived a month change builds nothing, and a tap says nothing
        listener.onChangeMonth(3, 2024);
        assertNull(tapped(listener, "2024-03-02"));
        // Only once isConfigure is set does a month change build the days.
        activity.isConfigure = true;
        listener.onChangeMonth(3, 2024);
        shadowOf(Looper.getMainLooper()).idle();
        // Sports Week runs from 27 Feb to 2 Mar, so in March it covers the 1st and 2nd, and PTM
        // adds a second line on the 2nd. The titles follow the date, one per line, joined by CRLF.
        assertEquals("01 Mar 2024\r\nSports Week", tapped(listener, "2024-03-01"));
        assertEquals("02 Mar 2024\r\nSports Week\r\nPTM", tapped(listener, "2024-03-02"));
        assertEquals("No event on 03 Mar 2024", tapped(listener, "2024-03-03"));
        // 29 Feb lies inside Sports Week but outside March, so it shows no event while March is
        // the month built.
        assertEquals("No event on 29 Feb 2024", tapped(listener, "2024-02-29"));
        assertEquals("31 Mar 2024\r\nExams", tapped(listener, "2024-03-31"));
        // All three events touch March, so the list holds 3; in April only Exams, which ends on 1
        // Apr, remains, giving 1.
        assertEquals(3, activity.listView.getAdapter().getCount());
        listener.onChangeMonth(4, 2024);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01 Apr 2024\r\nExams", tapped(listener, "2024-04-01"));
        assertEquals(1, activity.listView.getAdapter().getCount());
    }

    @Test
    public void testsAreGroupedBySubjectId() throws Exception {
        // Each key under tests is read as an integer subject id: "12" maps to its two tests in
        // order, and "7" maps to an empty array rather than being dropped.
        Map<Integer, com.seldavio.parents.model.Test[]> tests = TestActivity.getTests(JsonParser.parseString(
                "{\"tests\":{\"12\":[{\"id\":1,\"title\":\"Unit 1\"},{\"id\":2,\"title\":\"Unit 2\"}],\"7\":[]}}").getAsJsonObject());
        assertEquals(2, tests.size());
        assertEquals("Unit 2", tests.get(12)[1].getTitle());
        assertEquals(0, tests.get(7).length);
        try {
            // A key that is not a number makes the parse throw NumberFormatException instead of
            // being skipped.
            TestActivity.getTests(JsonParser.parseString("{\"tests\":{\"maths\":[]}}").getAsJsonObject());
            fail("a subject key must be a number");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void aTestRowReusedForAnAbsenceWithoutStudentStatusShowsNoMarks() {
        // The second test has marks -1 and an empty student_status, unlike the first with 18 out
        // of 20.
        com.seldavio.parents.model.Test[] tests = Util.convert("[{\"id\":1,\"title\":\"Unit 1\",\"test_date\":\"2024-03-02\","
                + "\"status\":\"result_declared\",\"marks\":\"18\",\"maximum_marks\":\"20\"},{\"id\":2,\"title\":\"Unit 2\","
                + "\"test_date\":\"2024-03-09\",\"status\":\"result_declared\",\"marks\":\"-1\",\"student_status\":\"\"}]",
                com.seldavio.parents.model.Test[].class);
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        WeeklyTestAdapter adapter = new WeeklyTestAdapter(context, new ArrayList<>(Arrays.asList(tests)));
        // The first row is bound fresh and shows its marks as obtained/maximum.
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("18/20", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Binding the second test into the same row view must hide the status view, so the adapter
        // has to undo what the first binding set rather than leave "18/20" showing.
        adapter.getView(1, row, new FrameLayout(context));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.status).getVisibility());
    }
}
