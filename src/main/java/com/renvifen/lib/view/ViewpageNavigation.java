/*
 * Builds a horizontal tab strip from TextView items that share equal width. addChildItem styles
 * each TextView, adds it and wires a click that reports the item's child index to a
 * NavigationListener. setCurrentItem resets every child to the normal color and clears its
 * background, then gives one index the selected color, the label background and the selected
 * state. Normal and selected colors come from styled attributes, each defaulting to white.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.sdk.R;

/**
 * viewpage标签控件，，相当于tab
 *
 */
public class ViewpageNavigation extends LinearLayout {

    private int textNormalColor;
    private int textselectedColor;
    private float textSize;
    private NavigationListener navigationListener;

    public ViewpageNavigation(Context context) {
        this(context, null);
    }

    public ViewpageNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewpageNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Colors are read only in this constructor, to which the other two delegate.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.view_page_navigation);
        textNormalColor = ta
                .getColor(R.styleable.view_page_navigation_nav_text_normal_color,
                        getResources().getColor(android.R.color.white));
        textselectedColor = ta
                .getColor(R.styleable.view_page_navigation_nav_text_selected_color,
                        getResources().getColor(android.R.color.white));
        // This is a fixed value, not an attribute. setTextSize(float) reads it as scaled pixels,
        // so tabs are 22sp.
        textSize = 22;
        ta.recycle();
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * 添加一个标签项
     *
     * @param item
     */
    public void addChildItem(View item) {
        if (item != null) {
            // Only TextView items are styled and added. Any other view still gets the click
            // listener but is not a child, so indexOfChild reports -1 for it.
            if (item instanceof TextView) {
                TextView textView = (TextView) item;
                textView.setSelected(false);
                textView.setTextSize(textSize);
                textView.setTextColor(textNormalColor);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                // Width WRAP_CONTENT with weight 1 shares the strip's spare width equally among
                // the tabs.
                LinearLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                        1);
                addView(textView, params);
            }
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (navigationListener != null) {
                        // The index is looked up at click time, not stored when the item is added,
                        // so it stays right if children are later removed or reordered.
                        navigationListener.onNavigationClicked(v,
                                indexOfChild(v));
                    }

                }
            });
        }

    }

    /**
     * 设置当前选中的项
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        // The first pass clears every tab, so only the tab at index is left selected after the
        // call, even if another tab was selected before.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setSelected(false);
            if (item instanceof TextView) {
                TextView textView = (TextView) item;
                textView.setTextColor(textNormalColor);
                textView.setBackgroundResource(ResourceUtils
                        .getColor(R.color.transparent));
            }
        }
        View item = getChildAt(index);
        if (item instanceof TextView) {
            TextView textView = (TextView) item;
            textView.setTextColor(textselectedColor);
            textView.setBackgroundResource(R.drawable.bg_page_label);
        }
        item.setSelected(true);
    }

    public interface NavigationListener {
        public void onNavigationClicked(View v, int pos);
    }

}
