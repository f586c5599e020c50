/*
 * Shows a row of image slides in a pager inside a RelativeLayout, with optional dots below and an
 * optional timer that advances the page. addSlider and removeAllSliders edit the adapter's list,
 * notify it and redraw the dots; page changes redraw the dots too. The timer is a Runnable on a
 * main-thread Handler that reposts itself, so setDuration and onDetachedFromWindow both remove it
 * first.
 */
package com.seldavio.parents.slider;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavio.parents.slider.SliderTypes.BaseSliderView;
import com.seldavio.parents.slider.Tricks.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of slides in a pager. After setDuration the slides turn every duration ms, the last
 * one followed by the first; an indicator shows one dot per slide.
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Default
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final InfiniteViewPager mViewPager;
    private final SliderAdapter mSliderAdapter = new SliderAdapter();
    private LinearLayout mIndicator;
    private final Handler mCycleHandler = new Handler(Looper.getMainLooper());
    private long mDuration;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // Reads the count on each turn, so slides added or removed while cycling are seen.
            // With 3 slides on page 2, the next page is (2 + 1) % 3 = 0.
            int count = mSliderAdapter.getCount();
            if (count > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts even when there are no slides, so the cycle goes on waiting. mDuration is
            // read here, so a new value applies from the next turn.
            mCycleHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new InfiniteViewPager(context);
        // The pager is the first child, so the indicator added later is drawn on top of the
        // slides.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(mSliderAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliderAdapter.sliders.add(slider);
        mSliderAdapter.notifyDataSetChanged();
        // The dots are rebuilt from the adapter's count, so one more dot appears.
        updateIndicator();
    }

    public void removeAllSliders() {
        mSliderAdapter.sliders.clear();
        mSliderAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    /**
     * Default is the plain sliding of the pager.
     */
    public void setPresetTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(false, null);
    }

    /**
     * Center_Bottom places the dots centred at the bottom of the slides.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // Created only once, so calling this again just redraws the dots instead of stacking a
        // second row.
        if (mIndicator == null) {
            mIndicator = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(mIndicator, params);
        }
        updateIndicator();
    }

    /**
     * Starts turning the slides, or changes the pace of a running cycle; the next turn comes
     * duration ms after this call.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        // Removing first keeps at most one turn pending, so calling this twice does not double the
        // pace.
        mCycleHandler.removeCallbacks(mCycleTask);
        mCycleHandler.postDelayed(mCycleTask, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the view goes, so the Handler no longer fires turns on a detached pager.
        mCycleHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    /**
     * One dot per slide; the current one is opaque.
     */
    private void updateIndicator() {
        if (mIndicator == null) {
            return;
        }
        // All dots are recreated on each call. With 3 slides and page 1 current, the alphas are
        // 0.4, 1 and 0.4.
        mIndicator.removeAllViews();
        for (int i = 0; i < mSliderAdapter.getCount(); i++) {
            TextView dot = new TextView(getContext());
            dot.setText("\u25CF");
            dot.setTextColor(Color.WHITE);
            // Padding is in pixels, so dot spacing varies with screen density.
            dot.setPadding(4, 0, 4, 4);
            dot.setAlpha(i == mViewPager.getCurrentItem() ? 1f : 0.4f);
            mIndicator.addView(dot);
        }
    }

    private static class SliderAdapter extends PagerAdapter {
        private final List<BaseSliderView> sliders = new ArrayList<>();

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the slide's view itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view, so it is removed directly.
            container.removeView((View) object);
        }

        /**
         * Every page is rebuilt after a change, so new slides replace the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
