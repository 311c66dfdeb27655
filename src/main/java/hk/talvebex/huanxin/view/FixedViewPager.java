/*
 * A ViewPager that ignores swipes until setIsScrollabe(true) is called. While disabled it neither
 * intercepts nor consumes touch events, so touches reach its children and pages change only from
 * code.
 */
package hk.talvebex.huanxin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {

	private boolean isScrollable = false;

	public FixedViewPager(Context context) {
		super(context);
	}

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 允许滑动
	 * */
	public void setIsScrollabe(boolean isScrollabe) {
		this.isScrollable = isScrollabe;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false reports the event as unhandled.
		return isScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

}
