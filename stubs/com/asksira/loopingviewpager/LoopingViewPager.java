// Stand-in for com.asksira.android:loopingviewpager (not served here): a ViewPager that reports
// its page and scroll progress to an indicator.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        // The attributes go only to ViewPager, so looping or auto-scroll settings in the layout
        // are ignored here, unlike the library, which reads them.
        super(context, attrs);
    }

    public int getIndicatorCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    public void setIndicatorPageChangeListener(final IndicatorPageChangeListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onIndicatorProgress(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onIndicatorPageChange(position);
            }
        });
    }
}
