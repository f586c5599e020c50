/*
 * Shows question papers in four tabs (pending, upcoming, attempted and not attempted), each a
 * RecyclerView list on its own ViewPager page. The pages are views already in the activity layout.
 * The tab strip and the pager stay in step through changeActiveTab, which is reached from tab taps
 * via onClick and from swipes via the page-change listener. Each onResume checks connectivity and
 * requests the papers. A usable reply is unpacked into a Paper, and its four arrays go to the four
 * adapters with the server's timezone id. Tab order 0 to 3 is fixed separately in onClick,
 * changeActiveTab and the pager adapter, so all three must change together.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuestionPaperListAdapter;
import com.seldavio.parents.model.Paper;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Arrays;

import retrofit2.Response;

public class QuestionPaperListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One adapter per tab, each built with the status string it lists; each receives a new list
     * through addToPaperRecyclers after every usable reply.
     */
    private QuestionPaperListAdapter attemptedListAdapter;
    private QuestionPaperListAdapter notAttemptedListAdapter;
    private QuestionPaperListAdapter pendingListAdapter;
    private QuestionPaperListAdapter upcomingListAdapter;

    /**
     * Indicator and text colors for the highlighted and plain tabs, read once in onCreate; both
     * selected colors are the primary color and both plain ones are grey 400.
     */
    private int indicatorColorSelectedTab;
    private int indicatorColorUnSelectedTab;

    /**
     * Index of the highlighted tab, from 0 for pending to 3 for not attempted, written by
     * changeActiveTab.
     */
    int mActiveTab = 0;
    ViewPager mViewPager;
    LinearLayout tabAttempted;
    LinearLayout tabNotAttempted;
    LinearLayout tabPending;
    private TextView tabSelectorAttempted;
    private TextView tabSelectorNotAttempted;
    private TextView tabSelectorPending;
    private TextView tabSelectorUpcoming;
    private TextView tabTextAttempted;
    private TextView tabTextNotAttempted;
    private TextView tabTextPending;
    private TextView tabTextUpcoming;
    LinearLayout tabUpcoming;
    private int textColorSelectedTab;
    private int textColorUnSelectedTab;

    /**
     * Set to "failed" when the papers reply cannot be unpacked; this class never sets it to
     * anything else afterwards.
     */
    String status = "";
    QuestionPaperTabAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper_list);
        // All four lists are set up the same way: a vertical linear layout, fixed size, and an
        // adapter tagged with the status it shows.
        RecyclerView pendingRecyclerView = findViewById(R.id.recyclerViewPending);
        pendingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pendingRecyclerView.setHasFixedSize(true);
        this.pendingListAdapter = new QuestionPaperListAdapter(this, "pending");
        pendingRecyclerView.setAdapter(this.pendingListAdapter);

        RecyclerView upcomingRecyclerview = findViewById(R.id.recyclerViewUpcoming);
        upcomingRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        upcomingRecyclerview.setHasFixedSize(true);
        this.upcomingListAdapter = new QuestionPaperListAdapter(this, "upcoming");
        upcomingRecyclerview.setAdapter(this.upcomingListAdapter);

        RecyclerView attemptedRecyclerView = findViewById(R.id.recyclerViewAttempted);
        attemptedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        attemptedRecyclerView.setHasFixedSize(true);
        this.attemptedListAdapter = new QuestionPaperListAdapter(this, "attempted");
        attemptedRecyclerView.setAdapter(this.attemptedListAdapter);


        RecyclerView notattemptedRecyclerView = findViewById(R.id.recyclerViewNotAttempted);
        notattemptedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notattemptedRecyclerView.setHasFixedSize(true);
        this.notAttemptedListAdapter = new QuestionPaperListAdapter(this, "not_attempted");
        notattemptedRecyclerView.setAdapter(this.notAttemptedListAdapter);

        mViewPager = findViewById(R.id.viewPager);
        this.textColorSelectedTab = ContextCompat.getColor(this, R.color.primary);
        this.textColorUnSelectedTab = ContextCompat.getColor(this, R.color.material_grey_400);
        this.indicatorColorSelectedTab = ContextCompat.getColor(this, R.color.primary);
        this.indicatorColorUnSelectedTab = ContextCompat.getColor(this, R.color.material_grey_400);
        this.tabPending = findViewById(R.id.tab_pending);
        this.tabPending.setOnClickListener(this);
        this.tabUpcoming = findViewById(R.id.tab_upcoming);
        this.tabUpcoming.setOnClickListener(this);
        this.tabAttempted = findViewById(R.id.tab_attempted);
        this.tabAttempted.setOnClickListener(this);
        this.tabNotAttempted = findViewById(R.id.tab_notattempted);
        this.tabNotAttempted.setOnClickListener(this);
        this.tabSelectorPending = findViewById(R.id.tv_tab_selector_pending);
        this.tabSelectorUpcoming = findViewById(R.id.tv_tab_selector_upcoming);
        this.tabSelectorAttempted = findViewById(R.id.tv_tab_selector_attempted);
        this.tabSelectorNotAttempted = findViewById(R.id.tv_tab_selector_notattempted);
        this.tabTextPending = findViewById(R.id.tab_text_pending);
        this.tabTextUpcoming = findViewById(R.id.tab_text_upcoming);
        this.tabTextAttempted = findViewById(R.id.tab_text_attempted);
        this.tabTextNotAttempted = findViewById(R.id.tab_text_notattempted);
        // The pager opens on page 0, so the pending tab is highlighted here directly rather than
        // through the page-change listener.
        this.tabSelectorPending.setBackgroundColor(this.indicatorColorSelectedTab);
        this.tabTextPending.setTextColor(this.textColorSelectedTab);
        this.mAdapter = new QuestionPaperTabAdapter();
        this.mViewPager.setAdapter(this.mAdapter);
        // With four pages and a limit of 4, every page stays attached, so the pager never has to
        // drop one of the shared layout views.
        this.mViewPager.setOffscreenPageLimit(4);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A swipe recolors the tabs; the setCurrentItem inside changeActiveTab then names the
            // page that is already shown.
            public void onPageSelected(int position) {
                QuestionPaperListActivity.this.changeActiveTab(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        this.mViewPager.setCurrentItem(0);
        setTitle("Question Papers");
    }

    /**
     * Reloads every time the screen comes back into view, so the lists are refreshed after the
     * user returns from another screen.
     */
    public void onResume() {
        super.onResume();
        callApi();
    }

    public void callApi() {
        // When offline, only a toast is shown and the lists keep whatever they last held.
        if (isConnectedToInternet()) {
            getQuestions();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void getQuestions() {
        // The reply is expected to hold a papers object and a timezone string; both failure
        // callbacks are empty, so a failed request leaves the lists as they were.
        ServiceLoader.createService(AppService.class).questionPapers(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this, true, false) {
            protected void success(Response<JsonObject> response) {
                JsonObject civResponse = response.body();
                if (civResponse != null && !civResponse.isJsonNull()) {
                    try {
                        // Serialising the papers object and reading it back gives a separate
                        // JsonObject; if the papers key is missing, get returns null and the
                        // resulting exception lands in the catch below.
                        JsonObject papersJson = Util.convert(Util.json(civResponse.get("papers").getAsJsonObject()), JsonObject.class);
                        // An empty papers object, for example {}, skips the update, so the lists
                        // keep their earlier content.
                        if (papersJson != null && !papersJson.isJsonNull() && papersJson.size() > 0) {
                            Paper paper = Util.convert(Util.json(papersJson), Paper.class);
                            // The timezone is read only when there are papers, and it goes to
                            // every adapter along with that adapter's list.
                            String currentTimezoneId = civResponse.get("timezone").getAsString();
                            QuestionPaperListActivity.this.addToPaperRecyclers(paper, currentTimezoneId);
                        }
                    } catch (Exception e) {
                        // Any exception raised inside the try, including one from
                        // addToPaperRecyclers, is logged and marks status as failed; no message
                        // reaches the user.
                        Log.e("Exception", e.getMessage());
                        QuestionPaperListActivity.this.status = "failed";
                    }
                }
            }

            protected void failure(Throwable e) {
            }

            protected void failure(Response<JsonObject> response) {
            }
        });
    }

    /**
     * Each array from the Paper is wrapped by Arrays.asList and passed to the matching adapter's
     * setList; a null array makes Arrays.asList throw, and the catch in getQuestions handles it.
     */
    public void addToPaperRecyclers(Paper paper, String currentTimezoneId) {
        QuestionPaper[] pending = paper.getPending();
        QuestionPaper[] upcoming = paper.getUpcoming();
        QuestionPaper[] attempted = paper.getAttempted();
        QuestionPaper[] not_attempted = paper.getNot_attempted();
        this.pendingListAdapter.setList(Arrays.asList(pending), currentTimezoneId);
        this.upcomingListAdapter.setList(Arrays.asList(upcoming), currentTimezoneId);
        this.attemptedListAdapter.setList(Arrays.asList(attempted), currentTimezoneId);
        this.notAttemptedListAdapter.setList(Arrays.asList(not_attempted), currentTimezoneId);
    }

    /**
     * Resets every tab to the plain colors first, then highlights only the chosen one, so exactly
     * one tab is colored for indices 0 to 3 and any other index leaves all four plain.
     */
    private void changeActiveTab(int activeTabIndex) {
        unselectedTabs();
        // Moves the pager when the change came from a tap; after a swipe the pager is already on
        // this page.
        this.mViewPager.setCurrentItem(activeTabIndex);
        if (activeTabIndex == 0) {
            this.tabSelectorPending.setBackgroundColor(this.indicatorColorSelectedTab);
            this.tabTextPending.setTextColor(this.textColorSelectedTab);
        } else if (activeTabIndex == 1) {
            this.tabSelectorUpcoming.setBackgroundColor(this.indicatorColorSelectedTab);
            this.tabTextUpcoming.setTextColor(this.textColorSelectedTab);
        } else if (activeTabIndex == 2) {
            this.tabSelectorAttempted.setBackgroundColor(this.indicatorColorSelectedTab);
            this.tabTextAttempted.setTextColor(this.textColorSelectedTab);
        } else if (activeTabIndex == 3) {
            this.tabSelectorNotAttempted.setBackgroundColor(this.indicatorColorSelectedTab);
            this.tabTextNotAttempted.setTextColor(this.textColorSelectedTab);
        }
        this.mActiveTab = activeTabIndex;
    }

    private void unselectedTabs() {
        this.tabTextPending.setTextColor(this.textColorUnSelectedTab);
        this.tabTextUpcoming.setTextColor(this.textColorUnSelectedTab);
        this.tabTextAttempted.setTextColor(this.textColorUnSelectedTab);
        this.tabTextNotAttempted.setTextColor(this.textColorUnSelectedTab);
        this.tabSelectorPending.setBackgroundColor(this.indicatorColorUnSelectedTab);
        this.tabSelectorUpcoming.setBackgroundColor(this.indicatorColorUnSelectedTab);
        this.tabSelectorAttempted.setBackgroundColor(this.indicatorColorUnSelectedTab);
        this.tabSelectorNotAttempted.setBackgroundColor(this.indicatorColorUnSelectedTab);
    }

    public void onClick(View view) {
        // Maps the tapped tab to its page by its position in this list, so tapping tab_attempted
        // gives index 2; this order must match the pager pages and changeActiveTab.
        changeActiveTab(Arrays.asList(R.id.tab_pending, R.id.tab_upcoming, R.id.tab_attempted, R.id.tab_notattempted).indexOf(view.getId()));
    }

    /**
     * Serves the four pages as layout views the activity already holds, so it never inflates views
     * or adds them to the container.
     */
    class QuestionPaperTabAdapter extends PagerAdapter {
        Context context;

        QuestionPaperTabAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view and its key are matched by
            // identity.
            return view == object;
        }

        // Pages are the tab layouts already inflated in the activity
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount keeps positions between 0 and 3; resId stays 0 only for a position outside
            // that range.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.tab_layout_pending;
                    break;
                case 1:
                    resId = R.id.tab_layout_upcoming;
                    break;
                case 2:
                    resId = R.id.tab_layout_attempted;
                    break;
                case 3:
                    resId = R.id.tab_layout_notattempted;
                    break;
            }
            return findViewById(resId);
        }

        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed when notified of
            // a data change, so the pages are looked up again.
            return POSITION_NONE;
        }

        public int getCount() {
            // Fixed at four pages, one per tab.
            return 4;
        }
    }
}
