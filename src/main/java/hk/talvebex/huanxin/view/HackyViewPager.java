/*
 * ViewPager that catches an IllegalArgumentException thrown by super's touch interception and
 * reports that it is not intercepting, so the gesture stays with the child view.
 */
package hk.talvebex.huanxin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：缩放手势时ViewPager可能抛出的IllegalArgumentException在这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child instead of letting the exception
            // propagate.
            return false;
        }
    }
}
