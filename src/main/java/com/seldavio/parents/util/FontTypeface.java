/*
 * Loads font files from the app assets once and caches each in a static field. Each getter creates
 * its typeface on the first call and returns the cached object after that, so the context is used
 * only for that first load. The public fields stay null until their getter has run, so code that
 * reads them directly before then gets null.
 */
package com.seldavio.parents.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontTypeface {
    public static Typeface mbkFontTypeface;
    public static Typeface mbkBusAmenitiesTypeface;
    public static Typeface nunitoRegularTypeface;
    public static Typeface nunitoBoldTypeface;
    private static Typeface nunitoSemiBoldTypeface;
    public static Typeface nunitoLightTypeface;


    public static Typeface nunitoRegular(Context context) {
        if (nunitoRegularTypeface == null) {
            // If the path is missing from assets, createFromAsset throws on this first call and
            // nothing is cached.
            nunitoRegularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_regular.ttf");
        }

        return nunitoRegularTypeface;
    }

    public static Typeface nunitoLight(Context context) {
        if (nunitoLightTypeface == null) {
            nunitoLightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_light.ttf");
        }

        return nunitoLightTypeface;
    }

    public static Typeface nunitoBold(Context context) {
        if (nunitoBoldTypeface == null) {
            nunitoBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_bold.ttf");
        }

        return nunitoBoldTypeface;
    }

    public static Typeface mbkFont(Context context) {
        if (mbkFontTypeface == null) {
            mbkFontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/mbk_font.ttf");
        }

        return mbkFontTypeface;
    }


    public static Typeface mbkBusAmenities(Context context) {
        if (mbkBusAmenitiesTypeface == null) {
            mbkBusAmenitiesTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/MBK-Bus-Amenities.ttf");
        }
        return mbkBusAmenitiesTypeface;
    }

    public static Typeface nunitoSemiBold(Context context) {
        if (nunitoSemiBoldTypeface == null) {
            nunitoSemiBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nunito_semibold.ttf");

        }
        return nunitoSemiBoldTypeface;
    }


}
