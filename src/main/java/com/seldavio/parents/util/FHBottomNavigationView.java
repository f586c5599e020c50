/*
 * Bottom navigation bar that gives each item label a bold font from assets and a text color that
 * depends on whether the item is checked. It does this once, right after the superclass builds the
 * menu. It walks the menu view that the Material library places as the first child, and casts that
 * view's children, so it relies on the library's internal child layout.
 */
package com.seldavio.parents.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.BaselineLayout;
import com.seldavio.parents.R;

public class FHBottomNavigationView extends BottomNavigationView {

    public FHBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNavigation(context);
    }

    private void setupNavigation(Context context) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        int itemCount = menuView.getChildCount();
        Typeface font = FontTypeface.nunitoBold(getContext());
        // This first pass only resyncs each item's checked state with its menu item, and logs any
        // failure instead of throwing it.
        try {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setChecked(itemView.getItemData().isChecked());
            }
        } catch (Throwable e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        }

        for (int i = 0; i < itemCount; i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            itemView.setChecked(itemView.getItemData().isChecked());

            // The checked state is listed first because a ColorStateList uses the first matching
            // state set; the empty set then matches every other state.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked

                    new int[]{}, // any other state
            };

            int[] colors = new int[]{
                    context.getResources().getColor(R.color.card_bg),
                    context.getResources().getColor(R.color.text_color_grey)
            };

            ColorStateList textColors = new ColorStateList(states, colors);

            //setting color
            itemView.setTextColor(textColors);

            // Child 1 of an item is expected to hold the small label at index 0 and the large
            // label at index 1. Both get the font, so whichever label the item shows uses it.
            BaselineLayout labelLayout = (BaselineLayout) itemView.getChildAt(1);
            TextView smallLabel = (TextView) labelLayout.getChildAt(0);
            smallLabel.setTypeface(font);
            TextView largeLabel = (TextView) labelLayout.getChildAt(1);
            largeLabel.setTypeface(font);

        }
    }

}
