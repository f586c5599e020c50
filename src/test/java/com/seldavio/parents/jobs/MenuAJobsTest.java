/*
 * Walks through the screens behind the dashboard tiles against the test school server, as a parent
 * would, starting each from a fresh sign-in through tile() and follow(). Each test reads what is
 * shown through the base class's text helpers and acts through clicks, typed text, date dialogs
 * and touch events. Where a screen sends data, the test checks the server's stored state through
 * server.leaves, server.attempts or server.data. Expected dates are built at run time with day(),
 * because the expected values are relative to the current day. Replies arrive on other threads, so
 * most steps wait with waitFor or settle before reading.
 */
package com.seldavio.parents.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.AcademicFilesActivity;
import com.seldavio.parents.activities.AlbumImagesActivity;
import com.seldavio.parents.activities.AttendanceActivity;
import com.seldavio.parents.activities.FeeActivity;
import com.seldavio.parents.activities.GalleryActivity;
import com.seldavio.parents.activities.GalleryAlbumActivity;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.activities.LeaveRequestActivity;
import com.seldavio.parents.activities.MyProfileActivity;
import com.seldavio.parents.activities.QuestionAttemptActivity;
import com.seldavio.parents.activities.QuestionPaperDetailActivity;
import com.seldavio.parents.activities.QuestionPaperListActivity;
import com.seldavio.parents.activities.TestActivity;
import com.seldavio.parents.activities.ThoughtOfTheDayActivity;
import com.seldavio.parents.activities.TimeTableActivity;
import com.seldavio.parents.activities.WeeklyTestDetailActivity;
import com.seldavio.parents.adapter.AcademicFileAdapter;
import com.seldavio.parents.adapter.AcademicFileDownloadsAdapter;
import com.seldavio.parents.fragments.LeaveApplyTabFragment;
import com.seldavio.parents.model.AcademicFile;
import com.seldavio.parents.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs 11 to 21: the menu screens that a dashboard tile opens, used as a parent would use them. */
public class MenuAJobsTest extends JobTestBase {

    /**
     * Formats today shifted by offset days in the default locale; for example, offset -30 with "dd
     * MMM yyyy" gives the date thirty days back in the form the screens print.
     */
    private static String day(int offset, String pattern) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    /** The view of the fragment that the pager shows now. */
    private static View page(Activity a, int pagerId) {
        ViewPager pager = a.findViewById(pagerId);
        PagerAdapter adapter = pager.getAdapter();
        // The adapter is cast to whichever of the two fragment adapter kinds it is, and a pager
        // with any other adapter fails the cast.
        Fragment f = adapter instanceof FragmentPagerAdapter ? ((FragmentPagerAdapter) adapter).getItem(pager.getCurrentItem())
                : ((FragmentStatePagerAdapter) adapter).getItem(pager.getCurrentItem());
        return f.getView();
    }

    /**
     * Returns the view of the first fragment of that type that the activity's manager holds, or
     * null when there is none.
     */
    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Sends a down and then an up, 40 ms apart, through the list itself rather than calling
     * performClick, so the list's own touch handling sees the gesture as it would a finger. The
     * point is the child's centre in the list's frame; for example, a child at left 0 and top 300
     * with size 200 by 100 is hit at (100, 350).
     */
    private static void tap(RecyclerView list, View child) {
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes when every wanted text is among those shown, in any order; the failure message gives
     * both lists.
     */
    private static void shows(List<String> shown, String... want) {
        assertTrue(shown + " lacks one of " + Arrays.toString(want), shown.containsAll(Arrays.asList(want)));
    }

    /** The student's attempt of that paper as the server holds it. */
    private JsonObject attempt(int paperId) {
        // Scans the server's attempts for the signed-in key and returns the first whose paper_id
        // matches, or null if none does.
        for (JsonElement a : server.attempts(key)) {
            if (a.getAsJsonObject().get("paper_id").getAsInt() == paperId) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static void pickDate(int offset) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(offset);
        // DatePickerDialog months run from 0 to 11, hence the minus one: 15 March is set as month
        // 2. The positive button then confirms, and idling lets the screen take the date.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attendanceColoursTheMonthAndCountsEachCode() throws Exception {
        // follow starts the screen named by the tile's intent, with that intent's extras.
        AttendanceActivity a = (AttendanceActivity) follow(tile("attendance"));
        // The counts appear only after the attendance reply has been shown.
        waitFor(() -> texts(a).contains("Absent: 1"));
        shows(texts(a), "Present: 18", "Absent: 1", "Leave: 1");
        CaldroidFragment month = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<String> marked = new ArrayList<>();
        // The map's keys are Caldroid's DateTime values, whose pattern letters are upper case;
        // "YYYY-MM-DD" gives the same text as day()'s "yyyy-MM-dd".
        month.getBackgroundForDateTimeMap().keySet().forEach(d -> marked.add(d.format("YYYY-MM-DD")));
        // Each marked day has one background: 18 present, 1 absent and 1 leave make 20, and a day
        // with no code, such as a week ago, has none.
        assertEquals(20, marked.size());
        assertTrue(marked.containsAll(Arrays.asList(day(0, "yyyy-MM-dd"), day(-12, "yyyy-MM-dd"), day(-4, "yyyy-MM-dd"))));
        assertFalse(marked.contains(day(-7, "yyyy-MM-dd")));
    }

    @Test
    public void feesShowTheDueAmountInstallmentsAndReceipts() throws Exception {
        FeeActivity a = (FeeActivity) follow(tile("fees"));
        // The amount shows first; settle then lets the remaining replies fill in the installments
        // and receipts.
        waitFor(() -> texts(a).contains("4500"));
        settle();
        assertTrue(texts(a).contains("Due Date: " + day(10, "yyyy-MM-dd")));
        View detail = page(a, R.id.viewpager);
        // The detail page lists four installments, and their rows together show each payment
        // state.
        assertEquals(4, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
        shows(texts(detail), "PAID", "PART PAID", "DUE");
        // Tapping the tab title switches the pager, so page() now returns the receipts fragment's
        // view.
        clickText(a, "Receipts");
        View receipts = page(a, R.id.viewpager);
        assertEquals(2, ((ListView) receipts.findViewById(R.id.list)).getAdapter().getCount());
        shows(texts(receipts), "Receipt No: #R-1021", "Receipt No: #R-1187", "Payment Mode: Cheque");
    }

    @Test
    public void testsHaveATabPerSubjectAndATestOpensItsDetail() throws Exception {
        TestActivity a = (TestActivity) follow(tile("tests"));
        // The pager gets an adapter only once the tests reply has been grouped by subject; four
        // subjects give four tabs.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
        settle();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        clickText(a, "English");
        shows(texts(page(a, R.id.viewpager)), "Grammar Test", "15/20", "Ms. Ritu Singh");
        clickText(a, "Mathematics");
        View maths = page(a, R.id.viewpager);
        shows(texts(maths), "Unit Test 1", "18/20", "Unit Test 2", "AB");
        // The sticky-header list wraps a plain ListView, and item positions and clicks belong to
        // that inner list, so the row is looked up and clicked there.
        ListView list = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) maths.findViewById(R.id.weekly_test_list)).getWrappedList();
        View unitTest1 = row(list, "Unit Test 1");
        int position = list.getPositionForView(unitTest1);
        list.performItemClick(unitTest1, position, list.getItemIdAtPosition(position));
        // The click starts the detail screen, which is opened with the same intent and must show
        // the test from thirty days back with its result.
        Intent intent = nextStarted();
        assertEquals(WeeklyTestDetailActivity.class.getName(), intent.getComponent().getClassName());
        List<String> shown = texts(follow(intent));
        shows(shown, "Mathematics", "Unit Test 1", day(-30, "dd MMM yyyy"), "Mr. Anil Kapoor",
                "RESULT DECLARED", "18/20");
    }

    @Test
    public void testsTabsComeBackAfterTheProcessIsRestored() throws Exception {
        Intent intent = tile("tests");
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class, intent).setup();
        waitFor(() -> ((ViewPager) c.get().findViewById(R.id.viewpager)).getAdapter() != null);
        settle();
        // The saved state is written to a Parcel and read back, so every value in it must survive
        // real parcelling, as it would when the process is killed and restored.
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The new screen is created from that bundle with the same intent, and its tabs must show
        // the tests again, for example the first unit test's 18/20.
        TestActivity a = Robolectric.buildActivity(TestActivity.class, intent).setup(parcel.readBundle(getClass().getClassLoader())).get();
        settle();
        shows(texts(a.findViewById(R.id.viewpager)), "Unit Test 1", "18/20");
    }

    @Test
    public void leavesAreListedAppliedWithTheirChecksAndCancelled() throws Exception {
        LeaveRequestActivity a = (LeaveRequestActivity) follow(tile("leaves"));
        RecyclerView requests = a.findViewById(R.id.request_list_rv);
        waitFor(() -> find(requests, "Fever") != null);
        // Of the two requests listed, only one offers cancelling; the other's cancel button is
        // hidden.
        assertEquals(View.VISIBLE, row(requests, "Family function").findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, row(requests, "Fever").findViewById(R.id.cancel).getVisibility());

        clickText(a, "Apply Leave");
        settle();
        View form = fragmentView(a, LeaveApplyTabFragment.class).findViewById(R.id.app_form);
        TextView reason = form.findViewById(R.id.reason);
        assertEquals(View.VISIBLE, form.getVisibility());
        shows(texts(form), "Apply at least one day in advance.");
        // Checks run in order: with no from date, a toast asks for it first; with both dates
        // picked but no reason, the reason field gets the required-field error; only then is the
        // leave sent.
        click(a, R.id.apply_leave_btn);
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        click(a, R.id.from_date_layout);
        pickDate(7);
        click(a, R.id.to_date_layout);
        pickDate(8);
        shows(texts(form), day(7, "dd MMM yyyy"), day(8, "dd MMM yyyy"));
        click(a, R.id.apply_leave_btn);
        assertEquals(a.getString(R.string.error_field_required), reason.getError().toString());
        reason.setText("Cousin's wedding");
        click(a, R.id.apply_leave_btn);
        waitFor(() -> find(requests, "Cousin's wedding") != null);
        assertEquals("Leave applied successfully", ShadowToast.getTextOfLatestToast());
        // After a successful apply, the pager returns to the first tab, where the new request
        // appears.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        // The server puts the new leave at index 0, which is why the earlier "Family function"
        // request is read at index 1 below.
        JsonObject applied = server.leaves(key).get(0).getAsJsonObject();
        assertEquals(Arrays.asList(day(7, "yyyy-MM-dd"), day(8, "yyyy-MM-dd"), "Cousin's wedding", "Pending"), Arrays.asList(applied.get("from_date")
                .getAsString(), applied.get("to_date").getAsString(), applied.get("reason").getAsString(), applied.get("status").getAsString()));

        // Cancelling asks for confirmation first, and only the positive button sends it.
        row(requests, "Family function").findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Cancelled".equals(server.leaves(key).get(1).getAsJsonObject().get("status").getAsString()));
        // The cancelled request stays in the list with its cancel button now hidden, leaving three
        // rows.
        waitFor(() -> find(requests, "Family function") != null
                && row(requests, "Family function").findViewById(R.id.cancel).getVisibility() == View.GONE);
        assertEquals(3, requests.getAdapter().getItemCount());
    }

    /** Fills the leave form with the days 7 and 8 days ahead and the reason. */
    private void fillLeave(LeaveRequestActivity a, String reason) {
        // The tab is opened and settled before the date layouts are clicked, so the form's
        // fragment already exists.
        clickText(a, "Apply Leave");
        settle();
        click(a, R.id.from_date_layout);
        pickDate(7);
        click(a, R.id.to_date_layout);
        pickDate(8);
        ((TextView) fragmentView(a, LeaveApplyTabFragment.class).findViewById(R.id.reason)).setText(reason);
    }

    @Test
    public void leavesAppliedAgainNeedTheirDatesPickedAgain() throws Exception {
        LeaveRequestActivity a = (LeaveRequestActivity) follow(tile("leaves"));
        fillLeave(a, "Cousin's wedding");
        click(a, R.id.apply_leave_btn);
        waitFor(() -> "Leave applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        int applied = server.leaves(key).size();
        // Reopening the tab after a successful apply shows a form whose dates were cleared, so
        // with only a reason filled the screen must ask for the from date again.
        clickText(a, "Apply Leave");
        ((TextView) fragmentView(a, LeaveApplyTabFragment.class).findViewById(R.id.reason)).setText("Doctor's visit");
        click(a, R.id.apply_leave_btn);
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        settle();
        // The server's count is unchanged after settling, so no second request went out.
        assertEquals(applied, server.leaves(key).size());
    }

    @Test
    public void leavesScreenLeftBeforeTheApplyReplyCloses() throws Exception {
        ActivityController<LeaveRequestActivity> c = Robolectric.buildActivity(LeaveRequestActivity.class, tile("leaves")).setup();
        // The count before applying lets the wait below detect the one new entry.
        int before = server.leaves(key).size();
        fillLeave(c.get(), "Cousin's wedding");
        synchronized (server) {
            // the server answers once the screen is left
            click(c.get(), R.id.apply_leave_btn);
            c.pause().stop().destroy();
        }
        // The request still reaches the server once the monitor is released. settle then lets the
        // reply come back to the destroyed screen, and the test passes only if that reply is
        // handled without an exception.
        waitFor(() -> server.leaves(key).size() == before + 1);
        settle();
    }

    @Test
    public void leavesScreenLeftBeforeAClosedConfigReplyCloses() throws Exception {
        Intent intent = tile("leaves");
        // The stored key is replaced after sign-in, so the screen's first request goes out with
        // this value instead of the signed-in pupil's key.
        Util.setAuthorizationKey(app, "ak-diya-91d0");
        synchronized (server) {
            // the server answers once the screen is left
            Robolectric.buildActivity(LeaveRequestActivity.class, intent).setup().pause().stop().destroy();
        }
        // Settling delivers the held reply to the destroyed screen; nothing is asserted, so any
        // exception there fails the test.
        settle();
    }

    @Test
    public void homeworkShowsThePickedDaysWork() throws Exception {
        HomeworkActivity a = (HomeworkActivity) follow(tile("homework"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The screen opens on today, so the first list shows today's homework.
        waitFor(() -> texts(list).contains("Exercise 4.2, questions 1 to 10."));
        shows(texts(list), "Mathematics", "English", "Write a paragraph on 'My Favourite Festival'.");
        // The first child of the calendar strip holds one view per day; the selected one is today,
        // and the one after it is tomorrow.
        LinearLayout days = (LinearLayout) ((ViewGroup) a.findViewById(R.id.calendarView)).getChildAt(0);
        int today = 0;
        while (!days.getChildAt(today).isSelected()) {
            today++;
        }
        days.getChildAt(today + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tomorrow has only one subject and task, so the list must be replaced rather than added
        // to.
        assertEquals(Arrays.asList("Hindi", "Learn the poem on page 32."), texts(list));
    }

    @Test
    public void timetableHasATabPerDayWithItsPeriods() throws Exception {
        TimeTableActivity a = (TimeTableActivity) follow(tile("timetable"));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // With six tabs and index 5 titled Saturday, Monday sits at 0 and Tuesday at 1.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        settle();
        assertEquals("Saturday", pager.getAdapter().getPageTitle(5));
        clickText(a, "Tuesday");
        assertEquals(1, pager.getCurrentItem());
        // Each period shows as its time range on three lines, then the subject, the teacher in
        // brackets and the length with a leading space; 08:00 to 08:45 gives 45 min, and 08:45 to
        // 09:25 gives 40 min.
        assertEquals(Arrays.asList("08:00\nto\n08:45", "Science", "(Mrs. Neha Verma)", " 45 min", "08:45\nto\n09:25", "Hindi",
                "(Mrs. Sunita Das)", " 40 min"), texts(page(a, R.id.viewpager)));
    }

    @Test
    public void profileShowsDetailHealthSubjectsAndAdditionalTabs() throws Exception {
        MyProfileActivity a = (MyProfileActivity) follow(tile("myprofile"));
        // The name and class line sit in the header, outside the pager.
        shows(texts(a), "Aarav Sharma", "Class V-A (SPS/2019/0142)");
        shows(texts(page(a, R.id.viewpager)), "2014-06-18", "Rohit Sharma", "9876500012", "Tagore");
        clickText(a, "Health");
        shows(texts(page(a, R.id.viewpager)), "B+", "138 cm", "32 kg", "Mild dust allergy");
        clickText(a, "Subjects");
        View subjects = page(a, R.id.viewpager);
        RecyclerView subjectList = subjects.findViewById(R.id.subject_list_rv);
        assertEquals(4, subjectList.getAdapter().getItemCount());
        shows(texts(subjects), "Mathematics", "Mr. Anil Kapoor");
        // RecyclerView binds only the rows in view, so the list is scrolled to its fourth and last
        // row before its texts are read.
        subjectList.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // A subject with no teacher shows placeholder text where the teacher's name would be.
        shows(texts(subjects), "Hindi", "Teacher Not Assigned");
        clickText(a, "Additional Detail");
        shows(texts(page(a, R.id.viewpager)), "Engineer", "Doctor", "4521 7788 1292", "FAM-88123");
    }

    @Test
    public void questionPapersAreListedByTabAndAPublishedResultIsDownloaded() throws Exception {
        QuestionPaperListActivity a = (QuestionPaperListActivity) follow(tile("question_paper"));
        // Each status has its own list, and waiting on the attempted one means the reply has
        // filled them.
        waitFor(() -> find(a.findViewById(R.id.recyclerViewAttempted), "Science Quiz: Plants") != null);
        assertNotNull(find(a.findViewById(R.id.recyclerViewPending), "Maths Practice Quiz"));
        assertNotNull(find(a.findViewById(R.id.recyclerViewUpcoming), "English Grammar Quiz"));
        assertNotNull(find(a.findViewById(R.id.recyclerViewNotAttempted), "Hindi Vocabulary Quiz"));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The attempted tab is the pager's third page, index 2, and its label turns the primary
        // colour when selected.
        click(a, R.id.tab_attempted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        int selected = ((TextView) a.findViewById(R.id.tab_text_attempted)).getCurrentTextColor();
        assertEquals(a.getResources().getColor(R.color.primary), selected);
        clickText(a, "Science Quiz: Plants");
        Intent intent = nextStarted();
        assertEquals("attempted", intent.getStringExtra("status"));
        QuestionPaperDetailActivity detail = (QuestionPaperDetailActivity) follow(intent);
        // An attempted paper shows its marks panel and answer key button but no attempt button.
        shows(texts(detail), "Science Quiz: Plants", "One mark per question.", "0 hour 15 min ", "1/3", "Expired On");
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_obtained_marks)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_marks_obtained).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_attempt).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_answer_key).getVisibility());

        // The first tap only asks for write-storage permission; the download happens on the second
        // tap, after the grant.
        click(detail, R.id.btn_result);
        assertTrue(Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.btn_result);
        // After the grant, the file is fetched into the cache folder, opened through the app's
        // file provider as a PDF, and checked on disk for a PDF header.
        Intent viewer = waitViewer();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("com.seldavio.parents.provider", viewer.getData().getAuthority());
        File result = new File(app.getCacheDir(), "vidya_/result/result_3_501.pdf");
        assertTrue(new String(Files.readAllBytes(result.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void aPendingPaperIsAnsweredMovedThroughPreviewedAndSubmitted() throws Exception {
        QuestionPaperListActivity a = (QuestionPaperListActivity) follow(tile("question_paper"));
        waitFor(() -> find(a.findViewById(R.id.recyclerViewPending), "Maths Practice Quiz") != null);
        clickText(a, "Maths Practice Quiz");
        // Each screen in the chain is opened from the intent that the screen before it started.
        QuestionPaperDetailActivity detail = (QuestionPaperDetailActivity) follow(nextStarted());
        click(detail, R.id.btn_attempt);
        QuestionAttemptActivity q = (QuestionAttemptActivity) follow(waitStarted());
        TextView question = q.findViewById(R.id.tvQuestion);
        waitFor(() -> "What is 7 x 8?".contentEquals(question.getText()));
        // Answers are sent as the option's value, not its text: tapping "56" stores "2" on the
        // server.
        clickText(q, "56");
        click(q, R.id.txtNext);
        assertEquals("Which of these are even numbers?", question.getText().toString());
        // Moving on saves the answered question in the background, so the server's attempt is
        // polled until question 0 holds it.
        waitFor(() -> {
            JsonObject saved = attempt(1).getAsJsonObject("answers");
            return saved.has("0") && "2".equals(saved.getAsJsonObject("0").get("answer").getAsString());
        });
        // The many-choice question takes two taps, and they are saved as a list.
        clickText(q, "12");
        clickText(q, "20");
        click(q, R.id.txtNext);
        clickText(q, "Triangle");
        // The index shown is one-based: going back from the third question shows 2.
        click(q, R.id.txtPrev);
        assertEquals("2", ((TextView) q.findViewById(R.id.tvQuestionIndex)).getText().toString());
        click(q, R.id.txtNext);
        click(q, R.id.txtNext);
        assertEquals("Explain how you add two fractions.", question.getText().toString());
        // On the last question, Next reads Preview, and tapping it opens the preview panel.
        assertEquals("Preview", ((TextView) q.findViewById(R.id.txtNext)).getText().toString());
        type(q, R.id.edt_answer, "Make the denominators equal, then add the numerators.");
        click(q, R.id.txtNext);
        assertEquals(View.VISIBLE, q.findViewById(R.id.ll_attempt_preview).getVisibility());
        // All four questions count as attempted, none as not attempted, out of four in all.
        assertEquals(Arrays.asList("4", "0", "4"), Arrays.asList(((TextView) q.findViewById(R.id.txt_attempt)).getText().toString(),
                ((TextView) q.findViewById(R.id.txt_not_attempt)).getText().toString(), ((TextView) q.findViewById(R.id.txt_all)).getText().toString()));
        click(q, R.id.btn_submit);
        waitFor(() -> attempt(1).get("is_submitted").getAsInt() == 1);
        JsonObject attempt = attempt(1);
        // The submitted sheet must match exactly: a list for the many-choice question, and no
        // attempted flag on the written answer.
        assertEquals("{\"0\":{\"answer\":\"2\",\"attempted\":1},\"1\":{\"answer\":[\"0\",\"2\"],\"attempted\":1},\"2\":{\"answer\":\"1\",\"attempted\":1},"
                + "\"3\":{\"answer\":\"Make the denominators equal, then add the numerators.\"}}", attempt.get("answers").toString());
        assertEquals("4", attempt.get("obtained_marks").getAsString());
        settle();
        // A second submit is refused with a toast.
        click(q, R.id.btn_submit);
        waitFor(() -> "You have already submitted this paper".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thoughtsOpenOnTheLatestAndPageBack() throws Exception {
        ThoughtOfTheDayActivity a = (ThoughtOfTheDayActivity) follow(tile("thoughts"));
        ViewPager pager = a.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // With two thoughts, the pager opens on index 1, the latest, dated today; its right arrow
        // is disabled because nothing comes after it.
        assertEquals(1, pager.getCurrentItem());
        View latest = row(pager, "Education is the passport to the future.");
        shows(texts(latest), "Malcolm X", day(0, "dd-MMM-yyyy"));
        assertFalse(latest.findViewById(R.id.right_arrow).isEnabled());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier thought, dated yesterday, has its right arrow enabled.
        View first = row(pager, "The beautiful thing about learning is that no one can take it away from you.");
        shows(texts(first), "B. B. King", day(-1, "dd-MMM-yyyy"));
        assertTrue(first.findViewById(R.id.right_arrow).isEnabled());
    }

    @Test
    public void academicFilesOpenACategoryAndDownloadAFile() throws Exception {
        AcademicFilesActivity a = (AcademicFilesActivity) follow(tile("academic_files"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        // At first the list shows only the categories.
        waitFor(() -> texts(list).equals(Arrays.asList("WORKSHEETS", "QUESTION BANKS")));
        // Tapping a category reuses the same list for its files and sets the title to the
        // category's name.
        clickText(a, "WORKSHEETS");
        assertEquals("WORKSHEETS", a.getTitle().toString());
        assertEquals(Arrays.asList("Fractions Worksheet", day(-3, "dd-MMM-yyyy"), "Reading List", day(-8, "dd-MMM-yyyy")), texts(list));
        row(list, "Reading List").findViewById(R.id.download_file).performClick();
        Intent viewer = waitViewer();
        assertEquals("text/plain", viewer.getType());
        assertEquals("com.seldavio.parents.provider", viewer.getData().getAuthority());
        // The file is written under the cache folder, opened through the file provider as plain
        // text, and announced with a toast.
        File file = new File(app.getCacheDir(), "vidya_/AcademicFiles/reading-list.txt");
        assertEquals("Sunrise Public School\nreading-list.txt\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
        // Back returns to the categories and restores the screen title instead of closing the
        // screen.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Academic Files", a.getTitle().toString());
        assertEquals(Arrays.asList("WORKSHEETS", "QUESTION BANKS"), texts(list));
    }

    @Test
    public void academicFilesRowsFollowANewList() throws Exception {
        AcademicFilesActivity a = (AcademicFilesActivity) follow(tile("academic_files"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        waitFor(() -> texts(list).equals(Arrays.asList("WORKSHEETS", "QUESTION BANKS")));
        // The server's own file list is parsed so that the adapter can be given the two categories
        // in reverse order.
        AcademicFile[] files = Util.convert(server.data().getAsJsonArray("academic_files").toString(), AcademicFile[].class);
        ((AcademicFileAdapter) list.getAdapter()).addItems(new AcademicFile[]{files[1], files[0]});
        shadowOf(Looper.getMainLooper()).idle();
        // After the swap, tapping a category's text must open the category now shown in that row,
        // so the click must follow the current list, not the old positions.
        clickText(a, "QUESTION BANKS");
        assertEquals("QUESTION BANKS", a.getTitle().toString());
        ((AcademicFileDownloadsAdapter) list.getAdapter()).addItems(files[0].getFiles());
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "Fractions Worksheet").findViewById(R.id.download_file).performClick();
        assertTrue(waitViewer().getData().getPath().endsWith("/fractions.pdf"));
    }

    @Test
    public void galleryOpensAnAlbumListAndAnAlbumsImages() throws Exception {
        // the host creates the manifest's providers on a device; Picasso.get() needs this one
        GalleryActivity a = (GalleryActivity) follow(tile("gallery"));
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        waitFor(() -> texts(grid).equals(Arrays.asList("Annual Day", "Sports")));
        // The grid is tapped with touch events, and the intent it starts carries the album's
        // position, 0 for the first.
        tap(grid, row(grid, "Annual Day"));
        Intent intent = nextStarted();
        assertEquals(0, intent.getIntExtra("position", -1));
        GalleryAlbumActivity albums = (GalleryAlbumActivity) follow(intent);
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        waitFor(() -> find(list, "Prize Giving") != null);
        shows(texts(row(list, "Stage Show")), "Dance and drama", "3 images");
        // The Prize Giving row hides its description view, while the Stage Show row shows its
        // description and image count.
        assertEquals(View.GONE, row(list, "Prize Giving").findViewById(R.id.description).getVisibility());
        clickText(albums, "Stage Show");
        AlbumImagesActivity images = (AlbumImagesActivity) follow(nextStarted());
        assertEquals("Stage Show", images.getTitle().toString());
        RecyclerView thumbnails = images.findViewById(R.id.thumbnails);
        // The images screen is titled with the album name and fills three thumbnails, and no toast
        // has been shown along the way.
        waitFor(() -> thumbnails.getAdapter().getItemCount() == 3);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
