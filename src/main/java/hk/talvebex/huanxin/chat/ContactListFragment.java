/*
 * Shows four FriendFragment pages in a ViewPager, one per FriendType in the order default, fans,
 * focus, recommend, which matches ChatFragment's tab indices. The view is inflated once and kept.
 * Every pager event goes to an optional outside listener set with setPageChangeListener, and
 * updatePageAdapter lets the caller jump straight to a page. A static handler holds the fragment
 * only through a weak reference, and onDestroy clears that reference.
 */
package hk.talvebex.huanxin.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.FriendEntity;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactListFragment extends BaseFragment {
    public static final String TAG = ContactListFragment.class.getSimpleName();
    private FriendAdapter adapter;


    private View rootView;
    /**
     * Created with the fragment, before any view exists, and cleared in onDestroy.
     */
    private RefreshHandler mHandler = new RefreshHandler(this);
    private ListView contactListView;
    private List<Map<String, Object>> contactList;


    private ViewPager mViewPager;
    private FriendPageAdapter mPagerAdapter;
    private List<Fragment> fragmentList;
    /**
     * The outside listener read by the forwarding proxy at every event; null means events are
     * dropped.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_contact, null);
            initFrag(rootView);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initFrag(View view) {
        contactList = new ArrayList<>();
        initViewPager(view);
    }

    private void initViewPager(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_contact_list);

        fragmentList = new ArrayList<>();
        // Page order must stay in step with ChatFragment's FRIENDS/FUNS/FOCUS/RECOMMEND indices.
        fragmentList.add(FriendFragment.newInstance(FriendEntity.FriendType.FRIEND_TYPE_DEFAULT));
        fragmentList.add(FriendFragment.newInstance(FriendEntity.FriendType.FRIEND_TYPE_FANS));
        fragmentList.add(FriendFragment.newInstance(FriendEntity.FriendType.FRIEND_TYPE_FOCUS));
        fragmentList.add(FriendFragment.newInstance(FriendEntity.FriendType.FRIEND_TYPE_RECOMMEND));

        // Uses the child manager because the pages are nested inside this fragment.
        mPagerAdapter = new FriendPageAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);

        // The proxy reads mPageChangeListener at each event, so the listener can be set before or
        // after this view is built. ChatFragment sets it right after an asynchronous add, before
        // onCreateView has run.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the weak reference so a message still queued no longer reaches this fragment.
        mHandler.clear();

    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Jumps without smooth scrolling and needs the view to exist, since mViewPager is only set in
     * initViewPager.
     */
    public void updatePageAdapter(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * Serves pages from the fixed list built in initViewPager; a null list counts as zero pages.
     */
    class FriendPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public FriendPageAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Static with a WeakReference, so queued messages do not keep the fragment reachable.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<ContactListFragment> frag;

        public RefreshHandler(ContactListFragment fragment) {
            frag = new WeakReference<>(fragment);
        }

        public void clear() {
            frag.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            ContactListFragment fragment = frag.get();
            int what = msg.what;
            LogUtil.i(ContactListFragment.TAG, "handlerMessage");
            fragment.adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    }


}
