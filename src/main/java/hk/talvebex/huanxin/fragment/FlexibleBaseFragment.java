/*
 * Hosts one scrollable list inside a parent PersonalFragment, with a blank header spacer standing
 * in for the parent's flexible header. onCreateView inflates the layout, and initFrag builds the
 * spacer and reports the starting scroll position to the parent. initData then picks an adapter
 * for the start type, fills dataList on a worker thread, and posts NOTIFY_DATA_SET_CHANGE to
 * MyHandler, which attaches the adapter and refreshes the list. Each scroll of the list is
 * forwarded to the parent through updateFlexibleSpace, and the parent can push a position back
 * with setScrollY.
 */
package hk.talvebex.huanxin.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.adapter.FaceShowAdapter;
import hk.talvebex.huanxin.adapter.NearbyGoodsAdapter;
import hk.talvebex.huanxin.chat.FriendAdapter;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.view.scrollviews.ObservableListView;
import hk.talvebex.huanxin.view.scrollviews.ObservableScrollViewCallbacks;
import hk.talvebex.huanxin.view.scrollviews.ScrollState;
import hk.talvebex.huanxin.view.scrollviews.ScrollUtils;
import hk.talvebex.huanxin.view.scrollviews.Scrollable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * S only sets the return type of getScrollable, which casts the list view to S without a check.
 */
public class FlexibleBaseFragment<S extends Scrollable> extends BaseFragment implements ObservableScrollViewCallbacks {
    private static final String TAG = FlexibleBaseFragment.class.getSimpleName();

    /**
     * Optional argument: when it is absent, initFrag reports a scroll position of 0 to the parent.
     */
    protected static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
    protected static final String START_TYPE = "Start_Type";
    protected ObservableListView mListView;
    private LinearLayout headerView;
    private LinearLayout appendView;
    private View view;
    protected List<Map<String, Object>> dataList;
    protected BaseAdapter mAdapter;
    /*当前flexible 高度*/
    private int flexHeight;

    private int afterTop;
    private int beforeTop;

    private int midHeight;

    /*TAB部分的高度*/
    private int tabHeight;

    /**
     * Values for the START_TYPE argument that select the adapter and data filler in initData; any
     * other value falls to the default branch and sets up no adapter.
     */
    private static final int TYPE_RELEASE = 1;
    private static final int TYPE_SHOW = 2;
    private static final int TYPE_FOCUS = 3;
    private static final int TYPE_FANS = 4;

    /**
     * Map keys used only by getReleaseTestData to build a row.
     */
    private static final String MAP_IMAGE = "image";
    private static final String MAP_PORTRAIT = "portrait";
    private static final String MAP_LOCATION = "city";
    private static final String MAP_DESC = "description";
    private static final String MAP_TITLE = "title";
    private static final String MAP_TIME = "time";
    private static final String MAP_DISTANCE = "distance";
    private static final String MAP_OWNER = "owner";
    private static final String MAP_PRICE = "price";

    /**
     * The what code sent from the worker threads in initData and handled by MyHandler.
     */
    private static final int NOTIFY_DATA_SET_CHANGE = 1;

    public static FlexibleBaseFragment newInstance(int scrollY, int startType) {
        FlexibleBaseFragment fragment = new FlexibleBaseFragment();
        fragment.setArguments(scrollY,startType);
        return fragment;
    }

    /**
     * A negative scrollY leaves ARG_SCROLL_Y out. For example, (-1, 2) stores only START_TYPE = 2,
     * so initFrag takes its else branch.
     */
    public void setArguments(int scrollY, int startType){
        Bundle args = new Bundle();
        if (scrollY >= 0) {
            args.putInt(ARG_SCROLL_Y, scrollY);
        }
        args.putInt(START_TYPE, startType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs mListView from initFrag, because the release branch sets its divider. Each branch
     * fills dataList off the main thread, then sends a message so the adapter is attached and
     * notified on the handler's thread.
     */
    public void initData(int type){
        dataList = new ArrayList<>();
        switch (type){
            case TYPE_RELEASE:
                mAdapter = new NearbyGoodsAdapter(getActivity(),null,1);
                mListView.setDivider(new ColorDrawable(Color.WHITE));
                mListView.setDividerHeight((int) getResources().getDimension(R.dimen.nearby_man_divider));
                Thread getReleaseData = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getReleaseTestData();
                        updateHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGE);
                    }
                });
                getReleaseData.start();

                break;
            case TYPE_SHOW:
                mAdapter = new FaceShowAdapter(getActivity(),dataList,new ShowOnclicListener());
                Thread getShowData = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getShowTestInfo();
                        updateHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGE);
                    }
                });
                getShowData.start();

                break;
            case TYPE_FOCUS:
                mAdapter = new FriendAdapter(getActivity(),dataList,new UserOnclickListener());
                Thread getFocusData = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getFocusTestData();
                        updateHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGE);
                    }
                });

                getFocusData.start();
                break;
            case TYPE_FANS:
                mAdapter = new FriendAdapter(getActivity(),dataList,new UserOnclickListener());
                Thread getFansData = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getFocusTestData();
                        updateHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGE);
                    }
                });

                getFansData.start();
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_flexible_base, null);
        // initFrag reads the view field, so it must run after the inflate above and before
        // initData, which uses mListView.
        initFrag();
        int type = TYPE_RELEASE;
        // With no arguments the fragment opens as TYPE_RELEASE.
        if (getArguments() != null) {
            type = getArguments().getInt(START_TYPE, TYPE_RELEASE);
        }

        initData(type);

        return view;
    }


    /**
     * Finds the list, adds a header spacer of flexHeight pixels so the first row starts below the
     * parent's flexible area, registers this fragment for scroll callbacks, and reports the
     * starting scroll position.
     */
    private void initFrag() {
        mListView = (ObservableListView) view.findViewById(R.id.olv_flexible);
        headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams absLps = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT);

        headerView.setLayoutParams(absLps);

        // The header is added here, before MyHandler calls setAdapter, because older ListView
        // versions accept header views only before an adapter is set.
        mListView.addHeaderView(headerView);

        appendView = new LinearLayout(getActivity());
        flexHeight = (int) getResources().getDimension(R.dimen.flexible_space_image_height);
        tabHeight = (int) getResources().getDimension(R.dimen.tab_height);

        // The spacer is full width and exactly flexHeight tall, so the header's own height matches
        // the flexible space.
        LinearLayout.LayoutParams appendLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, flexHeight);
        appendView.setLayoutParams(appendLps);
        headerView.addView(appendView);

        mListView.setScrollViewCallbacks(this);
        // Touch interception
        mListView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.root));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        mListView.setScrollViewCallbacks(this);
        mListView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fl_flexible_root));

        Bundle args = getArguments();
        // The saved offset is applied only after the first layout pass, since setSelectionFromTop
        // has no effect before the list has been measured.
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    // Keeps only the part of scrollY that falls inside the header. With flexHeight
                    // 300 and scrollY 450, offset is 150, and the header's top sits 150 px above
                    // the list's top.
                    int offset = scrollY % flexHeight;
                    mListView.setSelectionFromTop(0, -offset);
                }
            });
            // The freshly inflated view is passed in explicitly, because getView() still returns
            // null while onCreateView is running.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
    }


    /**
     * A null list is ignored; otherwise the rows of dataList are replaced in place, because the
     * adapters built earlier keep dataList itself.
     */
    public void updateListViewData(List<Map<String,Object>> list){
        // A non-null list needs mAdapter to be set, so initData must have run with one of the four
        // known types.
        if(list != null){
            dataList.clear();
            dataList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setScrollY(int scrollY, int threshold) {
        LogUtil.i(TAG, " set scrollY:" + scrollY);
        View view = getView();
        if (view != null) {
            ObservableListView listView = (ObservableListView) view.findViewById(R.id.olv_flexible);
            if (listView != null) {
                View firstVisibleChild = listView.getChildAt(0);
                if (firstVisibleChild != null) {
                    listView.setSelectionFromTop(0, -scrollY);
                    LogUtil.i(TAG,"|offset:-"+scrollY);
                }
            }
        }
    }
    public void updateFlexibleSpace(int scrollY) {
        updateFlexibleSpace(scrollY, getView());
    }



    // Forwards the scroll position to the parent PersonalFragment
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The parent, when present, must be a PersonalFragment or the cast throws. A fragment with
        // no parent just skips the update.
        PersonalFragment parentFragment = (PersonalFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.olv_flexible));
        }
    }





    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll callbacks can still arrive after the view is destroyed, and then there is no list
        // to look up.
        if (getView() != null) {
            updateFlexibleSpace(scrollY, getView());
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Returns null once the view is gone, so callers must check for null.
     */
    protected S getScrollable() {
        View view = getView();
        return view == null ? null : (S) view.findViewById(R.id.olv_flexible);
    }

    private void getReleaseTestData(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(MAP_IMAGE,"http://img2.imgtn.bdimg.com/it/u=1462500878,1435593486&fm=21&gp=0.jpg");
        map.put(MAP_PORTRAIT,"http://a.hiphotos.baidu.com/image/pic/item/838ba61ea8d3fd1f01f4e632324e251f95ca5f3c.jpg");
        map.put(MAP_DISTANCE,"2Km");
        map.put(MAP_DESC,"鸡蛋两个，爱要不要");
        map.put(MAP_TITLE,"鸡蛋");
        map.put(MAP_OWNER,"Lisa");
        map.put(MAP_LOCATION,"广东 广州");
        map.put(MAP_PRICE, 500);

        // Adds the same map instance 20 times, so every row shares one object and a change to one
        // row changes all of them.
        for(int i=0; i<20; i++){

            dataList.add(map);
        }
    }

    private void getShowTestInfo(){
        Map<String, Object> map = new HashMap<String, Object>();
        ArrayList<String> photos = new ArrayList<>();
        String photo = "http://img2.imgtn.bdimg.com/it/u=2469637794,1231617530&fm=206&gp=0.jpg";
        String photo1= "http://img5.imgtn.bdimg.com/it/u=3572074785,265614668&fm=206&gp=0.jpg";
        String photo2 ="http://img3.imgtn.bdimg.com/it/u=1074381366,2379436365&fm=206&gp=0.jpg";
        String photo3 = "http://img0.imgtn.bdimg.com/it/u=625091594,140557420&fm=206&gp=0.jpg";
        String photo4 = "http://img4.imgtn.bdimg.com/it/u=2326729635,522834313&fm=206&gp=0.jpg";
        photos.add(photo);
        photos.add(photo1);
        photos.add(photo2);
        photos.add(photo3);
        photos.add(photo4);

        map.put("name","王祖贤");
        map.put("portrait","http://img2.imgtn.bdimg.com/it/u=2469637794,1231617530&fm=206&gp=0.jpg");
        map.put("time","11：28，now");
        map.put("content","It's a test message");
        map.put("photos_url",photos);
        map.put("remarks", photos);
        map.put("city","广州");

        // Ten references to one map, so all ten rows show the same photos list, which is also
        // stored under "remarks".
        for(int i=0; i<10; i++){

            dataList.add(map);
        }
    }
    private void getFocusTestData(){
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String,Object> map1 = new HashMap<String, Object>();
        map.put("AvatarPath","http://a.hiphotos.baidu.com/image/pic/item/838ba61ea8d3fd1f01f4e632324e251f95ca5f3c.jpg");
        map.put("UserName","Angle");
        map.put("Signature","每天进步一点点");
        map.put("view_type",1);
        map1.put("AvatarPath","http://a.hiphotos.baidu.com/image/pic/item/838ba61ea8d3fd1f01f4e632324e251f95ca5f3c.jpg");
        map1.put("UserName", "我的心在远方");
        map1.put("Signature", "一路往北，向着蓝天前进");
        map1.put("view_type",0);
        // Adds 40 rows that alternate between the map with view_type 1 and the map with view_type
        // 0. Each even index holds the same instance, and each odd index holds the other.
        for(int i=0; i<20; i++){

            dataList.add(map);
            dataList.add(map1);
        }
    }


    class UserOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }
    class ShowOnclicListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage
     * runs on that thread rather than on the worker threads.
     */
    protected MyHandler updateHandler = new MyHandler(this);

    /**
     * Static, and it holds the fragment only weakly, so a pending message does not keep a
     * destroyed fragment alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<FlexibleBaseFragment> fragment;
        public MyHandler(FlexibleBaseFragment fragment) {
            this.fragment = new WeakReference<FlexibleBaseFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            FlexibleBaseFragment frag = fragment.get();
            // If the fragment has already been collected, the message is dropped.
            if(frag != null){
                // The adapter is attached only now, after the worker has filled dataList, and it
                // is attached again on every message. That attach runs for any what code, not only
                // NOTIFY_DATA_SET_CHANGE.
                frag.mListView.setAdapter(frag.mAdapter);
                switch (msg.what){
                    case NOTIFY_DATA_SET_CHANGE:
                        frag.mAdapter.notifyDataSetChanged();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

}
