/*
 * Shows the intro guide as a pager of five guide fragments. The adapter numbers pages from 1, so
 * pager index 0 builds page 1 and index 4 builds page 5.
 */
package hk.talvebex.huanxin.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;

/**
 * 引导页：GuideFragment的1到5页，最后一页进入主页
 */
public class GuideActivity extends BaseActivity {
    /**
     * Fixed page count; getItem is asked for indices 0 through PAGE_COUNT - 1.
     */
    private static final int PAGE_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        // FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem
        // only for pages it has not built yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GuideFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }
}
