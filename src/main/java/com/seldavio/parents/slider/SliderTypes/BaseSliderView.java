package com.seldavio.parents.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldavio.parents.R;

/**
 * One slide of a SliderLayout: an image loaded from its url with Glide.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        private final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    protected final Context mContext;
    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    /**
     * Builds the slide's view; SliderLayout calls it each time the pager shows the slide.
     */
    public abstract View getView();

    /**
     * Loads the image into target. The load is bound to the view, so it stops with the screen.
     */
    protected void bindEventAndShow(ImageView target) {
        target.setScaleType(mScaleType.imageScaleType);
        Glide.with(target).load(mUrl).placeholder(R.drawable.placeholder_image).into(target);
    }
}
