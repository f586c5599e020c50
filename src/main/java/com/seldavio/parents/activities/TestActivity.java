/*
 * Shows tests grouped by subject as swipeable tabs, one WeeklyTestSubjectTabFragment per subject
 * of the locally stored student. onCreate loads the student and calls setupViewPager, which binds
 * the tab layout and requests the tests from the server. On success, getTests turns the "tests"
 * object into a map keyed by subject id. A page is then added for each subject, carrying that
 * subject's array. Tab taps move the pager through onTabSelected.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.fragments.WeeklyTestSubjectTabFragment;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.model.Test;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class TestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setTitle("Tests");
        // The student's subject list, not the keys in the response, decides which tabs exist.
        Student student = Util.getStudentObject(getBaseContext());
        setupViewPager(student);
    }

    private void setupViewPager(Student student) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The tab layout is bound to a pager that has no adapter yet; the adapter is set later, in
        // the response callback.
        setupViewPager(viewPager,student);
        TabLayout tabLayout = findViewById(R.id.weekly_test_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setupViewPager(final ViewPager viewPager,final Student student) {
        AppService services = ServiceLoader.createService(AppService.class);
        String authorizationKey = Util.getAuthorizationKey(this);
        Call<JsonObject> call = services.tests(authorizationKey);
        call.enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // Continues only when Util.validateResponseKey accepts the "tests" key and its
                // value is a JSON object. Any other shape leaves the pager without an adapter.
                if (Util.validateResponseKey(jsonObject, "tests") && jsonObject.get("tests")
                        .isJsonObject()) {
                    try {
                        Map<Integer, Test[]> tests = getTests(jsonObject);
                        ViewPagerAdapter adapter = new ViewPagerAdapter
                                (getSupportFragmentManager());
                        // A student with no subjects gets no adapter and so no tabs.
                        if (student.getSubjects() != null && student.getSubjects().length > 0) {
                            Student.Subject[] subjects = student.getSubjects();
                            for (Student.Subject subject : subjects) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("subject_id", subject.getId());
                                bundle.putString("subject_name", subject.getName());
                                // A subject with no entry in the map still gets a tab, but
                                // tests.get returns null, so that fragment's "tests" argument is
                                // null.
                                bundle.putParcelableArray("tests", tests.get(subject.getId
                                        ()));
                                Fragment fragment = new WeeklyTestSubjectTabFragment();
                                fragment.setArguments(bundle);
                                adapter.addFrag(fragment, subject.getName());
                            }
                            viewPager.setAdapter(adapter);
                            // The offscreen limit equals the subject count, so with five subjects
                            // every page stays alive and swiping back does not rebuild fragments.
                            viewPager.setOffscreenPageLimit(subjects.length);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Neither failure callback does anything here, so on a failed request the pager simply
            // stays empty.
            @Override
            protected void failure(Throwable throwable) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager is looked up again on each tap because no field holds it.
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds fragments and titles in two parallel lists that addFrag and clear always change
     * together, so a position in one always indexes the matching entry in the other.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Each key of the "tests" object is taken as a subject id and its value converted to a Test
     * array. For example, a key "12" whose value is an array of three tests maps 12 to a
     * three-element array. Keys must be decimal integers for Integer.valueOf to accept them.
     */
    public static Map<Integer, Test[]> getTests(JsonObject jsonObject) throws JSONException {
        JsonObject tests = jsonObject.get("tests").getAsJsonObject();
        Map<Integer, Test[]> testMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : tests.entrySet()) {
            Test[] subjectTests = Util.convert(
                                Util.json(entry.getValue()),Test[].class);
            testMap.put(Integer.valueOf(entry.getKey()), subjectTests);
        }
        return testMap;
    }
}
