/*
 * Feeds a main ViewPager with fragments from a list given by the caller, in list order, with the
 * page count equal to the list size. The list reference is kept as passed, not copied.
 */
package hk.talvebex.huanxin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hk.talvebex.huanxin.fragment.BaseFragment;

import java.util.List;

/**
 * 主页ViewPager适配器：首页、聊天、发现、个人中心四页
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragList;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragList) {
        super(fm);
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only the first time a page is needed, so the list's own
        // instances are the ones shown.
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
