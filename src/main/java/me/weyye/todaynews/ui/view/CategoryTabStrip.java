/*
 * Builds one TextView tab per page of the ViewPager's adapter and keeps the red highlight in step
 * with the pager. setViewPager needs the pager to have its adapter already. Clicks call
 * setCurrentItem, the pager's page listener calls selectTab, and selectTab recolours every tab and
 * scrolls the chosen one toward the middle.
 */
package me.weyye.todaynews.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的频道标签栏：每页一个标签，点标签翻到该页，翻页时选中并滚到对应标签。
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#D43D3D");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private LinearLayout mTabsContainer;
    private ViewPager mPager;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        // Wrapping the width lets the row grow wider than the strip, which is what gives the
        // scroll view something to scroll.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        mTabsContainer.removeAllViews();
        // 12 dp converted to pixels: at density 2.0 each tab gets 24 px on both sides.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Before the first layout, the strip and its tabs all report 0 width. This call then only
        // sets the colours and scrolls to 0.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab. A 200 px tab at left 1500 in a 1080 px strip gives 1500 - 440 =
            // 1060. smoothScrollTo clamps any target outside the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
