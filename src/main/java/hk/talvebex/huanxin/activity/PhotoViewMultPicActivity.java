/*
 * Shows a list of image paths as a swipeable full-screen pager that starts at a given index, with
 * an "n/total" counter kept in step with the current page. The static helper builds a column of
 * images whose taps launch this screen. It puts the whole path list and the tapped index in the
 * bundle under "path" and "position", the same keys onCreate reads back. The pager adapter creates
 * one zoomable view per page and loads its image through the application's display method.
 */
package hk.talvebex.huanxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.HackyViewPager;
import hk.talvebex.huanxin.view.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 多张网络图片的浏览，从position那张开始
 */
public class PhotoViewMultPicActivity extends BaseActivity {
    /**
     * Path list from the launching bundle. Both the adapter's page count and the counter read its
     * size, so it is set before the adapter is attached.
     */
    private ArrayList<String> paths;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_mult_pic);
        paths = _bundle.getStringArrayList("path");
        // Defaults to the first picture when the bundle has no "position".
        int position = _bundle.getInt("position", 0);
        tvIndex = (TextView) findViewById(R.id.tv_photo_view_index);
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.vp_photo_view);
        viewPager.setAdapter(new PicPagerAdapter());
        // Keeps the counter in step as the user swipes between pages.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly so the counter is filled even when no page-change event fires, as when
        // starting on the first page.
        showIndex(position);
    }

    /** Shows the pictures one under another in column; a tap opens them here, from the one tapped. */
    static void showPictures(final Activity activity, LinearLayout column, final ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            // Per-iteration final copy, so each click listener opens the pager at its own index
            // rather than at the loop's last value.
            final int position = i;
            ImageView iv = new ImageView(activity);
            // With adjusted bounds, full width and wrap_content height, each image keeps its
            // aspect ratio across the column's width.
            iv.setAdjustViewBounds(true);
            column.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((HuanhuanApplication) activity.getApplication()).displayImageBySetting(paths.get(i), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole list is passed, not just the tapped path, so the pager can swipe
                    // through every picture.
                    bundle.putStringArrayList("path", paths);
                    bundle.putInt("position", position);
                    UIHelper.jump(activity, PhotoViewMultPicActivity.class, bundle);
                }
            });
        }
    }

    private void showIndex(int position) {
        // The counter is 1-based: position 2 with five paths shows "3/5".
        tvIndex.setText((position + 1) + "/" + paths.size());
    }

    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mApplication.displayImageBySetting(paths.get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
