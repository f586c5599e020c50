/*
 * Fetches the list of thoughts from the server on create and shows one thought per page in a
 * ViewPager, opening on the last entry of the array. ThoughtOfTheDayDataListener converts the
 * "thoughts" array into the shared thoughts field and then installs ThoughtOfTheDayAdpater. The
 * adapter's pages read that field by position. Each page enables its left and right arrow labels
 * depending on whether an earlier or a later page exists.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.model.Thought;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ThoughtOfTheDayActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Written by the data listener before it creates the adapter, and read by the adapter whenever
     * it builds a page.
     */
    private Thought[] thoughts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_of_the_day);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.thought(Util.getAuthorizationKey(this));
        // The request is queued before viewPager is looked up. The listener only touches viewPager
        // when the reply is delivered, which on Android happens on the main thread after onCreate
        // returns.
        call.enqueue(new ThoughtOfTheDayDataListener(getBaseContext()));
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(1);
        setTitle("Today Thought");
    }

    private class ThoughtOfTheDayDataListener extends DataCallback<JsonObject> {

        public ThoughtOfTheDayDataListener(Context context) {
            super(ThoughtOfTheDayActivity.this,true, false);
        }

        @Override
        protected void success(Response<JsonObject> response) {
            JsonObject jsonObject = response.body();
            // When Util.validateResponseStatus rejects the body, a toast says that no thought is
            // defined.
            if (Util.validateResponseStatus(jsonObject,ThoughtOfTheDayActivity.this)) {
                thoughts = Util.convert(
                        Util.json(jsonObject.get("thoughts").getAsJsonArray()),
                        Thought[].class);
                // An empty array leaves the pager with no adapter, and no message is shown.
                if(thoughts.length > 0) {
                    ThoughtOfTheDayAdpater adpater = new ThoughtOfTheDayAdpater(thoughts.length);
                    viewPager.setAdapter(adpater);
                    // Opens on the last element: with three thoughts it opens page 2, and earlier
                    // thoughts are reached by swiping back.
                    viewPager.setCurrentItem(thoughts.length - 1);
                }
            } else {
                Toast.makeText(getBaseContext() ,"Today's thought is not defined.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void failure(Throwable throwable) {

        }

        @Override
        protected void failure(Response<JsonObject> response) {

        }
    }

    private class ThoughtOfTheDayAdpater extends PagerAdapter {

        /**
         * Fixed when the adapter is built, so it matches the length of thoughts at that moment.
         */
        private int count;
        ThoughtOfTheDayAdpater(int count) {
            this.count = count;
        }
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Each page is keyed by its own root view, because instantiateItem returns the
            // inflated layout itself.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Thought thought = thoughts[position];
            View layout = LayoutInflater.from(ThoughtOfTheDayActivity.this).inflate(R.layout
                    .thought_of_the_day_item, container, false);
            // The page must be added to the container here, since the view is its own key;
            // destroyItem removes it again.
            container.addView(layout);
            TextView thoughtDate = layout.findViewById(R.id.thought_date);
            TextView thoughtView = layout.findViewById(R.id.thought);
            TextView thoughtBy = layout.findViewById(R.id.thought_by);
            ProgressBar indicator = layout.findViewById(R.id.progress_indicator);
            indicator.getIndeterminateDrawable().setColorFilter(Util.getColor(ThoughtOfTheDayActivity.this,R
                    .color.colorPrimaryLight), PorterDuff.Mode.MULTIPLY);
            View form = layout.findViewById(R.id.app_form);
            // Gives the distance from the last page: with count 3, position 2 gives 0 and position
            // 0 gives 2. The right arrow is enabled when a later page exists (distance above 0),
            // and the left arrow when an earlier page exists (distance below count - 1).
            int currentIndex = Math.abs(position - count + 1);
            TextView rightArrow = layout.findViewById(R.id.right_arrow);
            TextView leftArrow = layout.findViewById(R.id.left_arrow);
            if(currentIndex > 0) {
                rightArrow.setEnabled(true);
                rightArrow.setTextColor(Util.getColor(getBaseContext(),R.color.white));
            } else {
                rightArrow.setEnabled(false);
                rightArrow.setTextColor(Util.getColor(getBaseContext(),R.color.material_grey_200));
            }
            if(currentIndex < count - 1) {
                leftArrow.setEnabled(true);
                leftArrow.setTextColor(Util.getColor(getBaseContext(),R.color.white));
            } else {
                leftArrow.setEnabled(false);
                leftArrow.setTextColor(Util.getColor(getBaseContext(),R.color.material_grey_200));
            }
            // The data is already loaded, so the form is shown and the progress indicator hidden
            // at once.
            form.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
            thoughtDate.setText(Util.formatDate(thought.getDate(),"yyyy-MM-dd hh:mm:ss","dd-MMM-yyyy"));
            thoughtView.setText(thought.getThought());
            if(thought.getCreated_by() != null) {
                thoughtBy.setText(thought.getCreated_by());
            } else {
                thoughtBy.setText("");
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
