/*
 * Shows the stored student's profile: name, a course and batch line with the admission number, the
 * photo, and tabbed fragments in a ViewPager. The Student is read once in onCreate through
 * Util.getStudent. It fills the header and also decides which tabs exist. Tapping the photo opens
 * a dialog with a larger copy. Selecting a tab moves the pager through this activity's listener.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.tabs.TabLayout;
import com.seldavio.parents.R;
import com.seldavio.parents.fragments.AdditionalDetailTabFragment;
import com.seldavio.parents.fragments.ProfileDetailTabFragment;
import com.seldavio.parents.fragments.ProfileHealthTabFragment;
import com.seldavio.parents.fragments.ProfileSubjectTabFragment;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Holds the most recent photo dialog; each tap creates a new one and overwrites this
     * reference.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Methods are called on this directly, so a stored student must exist. The click listener
        // captures this same instance.
        Student student = Util.getStudent(getBaseContext());
        setupViewPager(student);
        setTitle("My Profile");
        final TextView student_name = findViewById(R.id.student_name);
        final TextView student_class = findViewById(R.id.student_class);
        final CircularImageView student_pic = findViewById(R.id.imageView);
        student_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The larger copy is loaded at 500 by 700 with fitCenter into a wrap-content
                // ImageView, which is the only content of the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

                ImageView imageView = new ImageView(MyProfileActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(MyProfileActivity.this).load(student.getImage_path()).placeholder(R.drawable.default_student).fitCenter().override(500, 700).into(imageView);
                builder.setView(imageView);
                dialog = builder.create();
                dialog.show();
            }
        });

        student_name.setText(student.getName());
        // For example, course "Grade 5", batch "B" and admission number "1021" give "Grade 5-B
        // (1021)".
        student_class.setText(student.getCourse_name() + "-" + student.getBatch_name() + " (" + student.getAdmission_no() + ")");

        Glide.with(this).load(student.getImage_path()).placeholder(R.drawable.default_student).into(student_pic);
    }

    private void setupViewPager(Student student) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager, student);
        TabLayout tabs = findViewById(R.id.profile_tabs);
        // The adapter is attached first, so setupWithViewPager builds the tabs from its page
        // titles.
        tabs.setupWithViewPager(viewPager);
        tabs.setOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager, Student student) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ProfileDetailTabFragment(), "Detail");
        adapter.addFrag(new ProfileHealthTabFragment(), "Health");
        // The Subjects tab exists only when the subjects array is non-empty, so the pager has
        // three or four pages.
        if (student.getSubjects() != null && student.getSubjects().length > 0) {
            adapter.addFrag(new ProfileSubjectTabFragment(), "Subjects");
        }
        adapter.addFrag(new AdditionalDetailTabFragment(), "Additional Detail");
        viewPager.setAdapter(adapter);
        // With at most four pages, a limit of 4 keeps every page loaded.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag and clear change together.
     * Position i therefore maps to fragment i and title i. The fragments are created up front and
     * held by the lists.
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

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The pager is looked up by id on each selection and moved to the tab's position.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
