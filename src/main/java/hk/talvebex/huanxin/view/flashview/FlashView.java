/*
 * Banner FrameLayout with a ViewPager filling it and a row of dot indicators at the bottom center.
 * setImageUris rebuilds the image views and the dots together, so image i in mImages always
 * matches dot i, and a page-change listener recolors the dots. A self-reposting Runnable advances
 * the page every FLASH_DELAY ms and wraps back to the first page. That Runnable is started on
 * attach and on each setImageUris, and removed on detach. Clicking an image passes its index to
 * the listener.
 */
package hk.talvebex.huanxin.view.flashview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import hk.talvebex.huanxin.view.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图：图片自动轮换，底部圆点指示当前页，点击回调图片序号
 */
public class FlashView extends FrameLayout {

    private static final int FLASH_DELAY = 4000; // 自动切换间隔(毫秒)

    private ViewPager mViewPager;
    private LinearLayout mIndex;
    /**
     * The adapter hands out these same instances, so each position always shows the same
     * ImageView.
     */
    private List<ImageView> mImages = new ArrayList<>();
    private FlashViewListener mListener;

    /**
     * Reposts itself every time, so once started it runs until removeCallbacks. With zero or one
     * image it only reschedules. With three images on page 2, the next page is (2 + 1) % 3 = 0,
     * back to the first.
     */
    private Runnable mFlash = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, FLASH_DELAY);
        }
    };

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager is added first, so the indicator row added later is drawn on top of it.
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIndex = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndex, lp);
        // Dots follow every page change, whether it comes from the auto-advance or from a swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
    }

    public void setOnPageClickListener(FlashViewListener listener) {
        mListener = listener;
    }

    public LinearLayout getIndex() {
        return mIndex;
    }

    /**
     * uris must not be null; an empty list leaves an empty pager and no dots.
     */
    public void setImageUris(List<String> uris) {
        mImages.clear();
        mIndex.removeAllViews();
        for (int i = 0; i < uris.size(); i++) {
            // A final copy is captured by the click listener, so each image reports its own index.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(uris.get(i), iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
            mImages.add(iv);
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, because updateIndex recolors each one
            // separately through setColor.
            dot.setBackground(circle);
            LinearLayout.LayoutParams dotLps = new LinearLayout.LayoutParams(dp(7), dp(7));
            dotLps.setMargins(dp(3), 0, dp(3), 0);
            mIndex.addView(dot, dotLps);
        }
        // A new adapter is set because the view list has changed; the dots are then marked for the
        // first page.
        mViewPager.setAdapter(new FlashAdapter());
        updateIndex(0);
        // Removing before posting keeps a single pending Runnable, so repeated calls don't stack
        // timers; the first auto-advance comes a full FLASH_DELAY after the new images.
        removeCallbacks(mFlash);
        postDelayed(mFlash, FLASH_DELAY);
    }

    public void updateImagebyIndex(String uri, int index) {
        // An index beyond the current images is ignored; the index must not be negative.
        if (index < mImages.size()) {
            ImageLoader.getInstance().displayImage(uri, mImages.get(index));
        }
    }

    private void updateIndex(int position) {
        for (int i = 0; i < mIndex.getChildCount(); i++) {
            ((GradientDrawable) mIndex.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xffffffff : 0x88ffffff);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.0, dp(7) is 14; at density 1.5, 10.5 + 0.5
        // gives 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second pending Runnable when one was already posted by
        // setImageUris.
        removeCallbacks(mFlash);
        postDelayed(mFlash, FLASH_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting loop while the view is off the window.
        removeCallbacks(mFlash);
        super.onDetachedFromWindow();
    }

    private class FlashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the ImageViews themselves.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added here, and destroyItem removes it, so it can be added again
            // when the user pages back.
            container.addView(mImages.get(position));
            return mImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
