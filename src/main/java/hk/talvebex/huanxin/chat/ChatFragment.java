/*
 * Switches one container between a chat list and a contacts pager, and keeps a four-tab bar and a
 * sliding indicator in step with that pager. onCreateView builds everything once: initFrag wires
 * the two header labels and the tab bar, then reuses child fragments found by tag or adds new
 * ones. After that it hooks the pager listener, sets up the indicator and shows the chat list. Tab
 * taps go through onMenuClick to move the pager and the indicator, while swipes come back through
 * the pager listener to restyle the tabs and slide the indicator. The host activity must implement
 * OnFragmentInteractionListener and hears about every header tap.
 */
package hk.talvebex.huanxin.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.AddFriendActivity;
import hk.talvebex.huanxin.activity.SearchShowActivity;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.IconWithText;

/**
 * chat聊天页面
 */
public class ChatFragment extends BaseFragment {
    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    private boolean isLogin = false;
    private LinearLayout headLineLayout;
    private TextView chatText;
    private TextView contactsText;
    private LinearLayout contactsLayout;
    private ChatListFragment chatListFrag;
    private ContactListFragment contactFrag;


    private View rootView;
    /**
     * Four slots in the order of the *_INDEX constants, which is also the page order of
     * ContactListFragment's pager.
     */
    private IconWithText tabMenu[] = new IconWithText[4];
    private ViewPager.OnPageChangeListener mPageListener;
    private View indicator;
    /**
     * Measured width of the first tab's title, which both initIndicator and updateIndicator use as
     * the indicator's width.
     */
    private int indicatorWidth;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    /**
     * Last selected tab or page index, reported to the host in onChatTabChanged.
     */
    private int curIndex;

    /**
     * Picks which child fragment updateContent shows: true for the chat list, false for contacts.
     */
    private boolean isChatPage = true;
    /**
     * Positions shared by the tab bar, the icon arrays in onMenuClick and the contacts pager
     * pages.
     */
    private static final int FRIENDS_INDEX = 0;
    private static final int FUNS_INDEX = 1;
    private static final int FOCUS_INDEX = 2;
    private static final int RECOMMEND_INDEX = 3;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChatFragment.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the public constructor is used without newInstance, so both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        //创建好view的同时，就将需要的fragment同时创建
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_chat, container, false);

            initFrag(rootView);
            initTopBar(rootView);
        }


        return rootView;
    }
    private void initFrag(View view) {

        chatText = (TextView) view.findViewById(R.id.tv_chat_chat);
        contactsText = (TextView) view.findViewById(R.id.tv_chat_contacts);
        headLineLayout = (LinearLayout) view.findViewById(R.id.ll_chat_headline);
        contactsLayout = (LinearLayout) view.findViewById(R.id.ll_chat_contacts);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_chat_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_chat_right);

        // Restyles the two rounded halves so the tapped side turns white with red text, then flips
        // isChatPage and shows the matching child. In both cases the host is then told the new
        // state together with curIndex.
        View.OnClickListener headLineClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("ChatFragment", "fragments.size:" + getChildFragmentManager().getFragments().size());
                for (Fragment frag :
                        getChildFragmentManager().getFragments()) {
                    LogUtil.i("ChatFragment", "fragment:" + frag.toString());
                }
                switch (v.getId()){
                    case R.id.tv_chat_chat:

                        leftLayout.setBackgroundResource(R.drawable.shape_left_white_circle);
                        chatText.setTextColor(getResources().getColor(R.color.red));
                        contactsText.setTextColor(getResources().getColor(R.color.white));
                        rightLayout.setBackgroundResource(R.drawable.shape_right_red_circle);
                        contactsLayout.setVisibility(View.GONE);
                        isChatPage = true;
                        updateContent();
                        // Reloads the chat list each time the chat side is chosen.
                        chatListFrag.refresh();

                        break;
                    case R.id.tv_chat_contacts:


                        leftLayout.setBackgroundResource(R.drawable.shape_left_red_circle);
                        rightLayout.setBackgroundResource(R.drawable.shape_right_white_circle);
                        chatText.setTextColor(getResources().getColor(R.color.white));
                        contactsText.setTextColor(getResources().getColor(R.color.red));
                        contactsLayout.setVisibility(View.VISIBLE);
                        isChatPage = false;
                        updateContent();

                        break;
                }
                mListener.onChatTabChanged(isChatPage, curIndex);
            }
        };

        chatText.setOnClickListener(headLineClickListener);
        contactsText.setOnClickListener(headLineClickListener);

        //tabMenu init
        initTabMenu(view);

        // After the fragment is recreated, the child manager restores children under these tags,
        // and finding them here stops duplicates from being added.
        contactFrag = (ContactListFragment) getChildFragmentManager()
                .findFragmentByTag("contactFrag");
        chatListFrag = (ChatListFragment) getChildFragmentManager()
                .findFragmentByTag("chatListFrag");

        try {
            isLogin = true;
            if (isLogin) {    //已经登录聊天服务器
                // Both children go into the same container, fl_chat_frag, and updateContent then
                // hides one of them.
                if (contactFrag == null) {
                    contactFrag = new ContactListFragment();
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.fl_chat_frag, contactFrag, "contactFrag")
                            .commit();
                }
                //初始化indicator

                initContactFragPageChangeListener();
                // contactFrag must be non-null before the previous call, which hands it the
                // listener. initIndicator reads rootView, which onCreateView assigns before
                // calling initFrag.
                initIndicator();
                if (chatListFrag == null) {
                    chatListFrag = ChatListFragment.newInstance("chat");
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.fl_chat_frag, chatListFrag, "chatListFrag")
                            .commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isChatPage starts true, so the first pass shows the chat list and hides contacts.
        updateContent();

    }

    /**
     * Opens the add-friend or search screen from the two top-bar buttons.
     */
    private void initTopBar(View view) {
        final FrameLayout addFrameLayout = (FrameLayout) view.findViewById(R.id.fl_chat_bar_add);
        final FrameLayout searchFrameLayout= (FrameLayout) view.findViewById(R.id.fl_chat_bar_search);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_chat_bar_add:
                        UIHelper.jump(getActivity(), AddFriendActivity.class);
                        break;
                    case R.id.fl_chat_bar_search:
                        UIHelper.jump(getActivity(), SearchShowActivity.class);
                        break;
                }
            }
        };

        addFrameLayout.setOnClickListener(onClickListener);
        searchFrameLayout.setOnClickListener(onClickListener);
    }


    /**
     * Shows one child and hides the other in a single transaction, so exactly one is visible. Both
     * children must already exist, which initFrag ensures before it calls this.
     */
    private void updateContent() {

        if (isChatPage) {

            getChildFragmentManager().beginTransaction()
                    .show(chatListFrag)
                    .hide(contactFrag)
                    .commit();

        } else {

            getChildFragmentManager().beginTransaction()
                    .show(contactFrag)
                    .hide(chatListFrag)
                    .commit();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Looks up each tab view only while its slot is empty, then gives every tab one shared
     * listener that maps the view id to its index.
     */
    private void initTabMenu(View view) {
        int[] tabMenuID = new int[]{R.id.iwt_chat_friends, R.id.iwt_chat_fans, R.id.iwt_chat_focus, R.id.iwt_chat_recommend};
        View.OnClickListener tabMenuOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iwt_chat_friends:
                        onMenuClick(FRIENDS_INDEX,true);
                        break;
                    case R.id.iwt_chat_fans:
                        onMenuClick(FUNS_INDEX,true);
                        break;
                    case R.id.iwt_chat_focus:
                        onMenuClick(FOCUS_INDEX,true);
                        break;
                    case R.id.iwt_chat_recommend:
                        onMenuClick(RECOMMEND_INDEX,true);
                        break;
                }
            }
        };
        for (int i = 0; i < tabMenu.length; i++) {
            if (tabMenu[i] == null) {
                tabMenu[i] = (IconWithText) view.findViewById(tabMenuID[i]);
            }
            tabMenu[i].setOnClickListener(tabMenuOnclickListener);
        }
    }
    /**
     * @param position
     * @param needChangePage 是否需要联动改变friendlist
     */
    private void onMenuClick(int position,boolean needChangePage) {
        curIndex = position;
        int imgResGray[] = new int[]{R.mipmap.chat_friends_gray, R.mipmap.chat_fans_gray, R.mipmap.chat_focus_gray, R.mipmap.chat_recommend_gray};
        int imgResWhite[] = new int[]{R.mipmap.chat_friends_red, R.mipmap.chat_fans_red, R.mipmap.chat_focus_red, R.mipmap.chat_recommend_red};
        for (int i = 0; i < tabMenu.length; i++) {
            if (i == position) {
                tabMenu[i].updateIconWithText(imgResWhite[i], android.R.color.black);
            } else {
                tabMenu[i].updateIconWithText(imgResGray[i], R.color.colorGray);
            }
        }
        if (needChangePage) {
            contactFrag.updatePageAdapter(position);
            updateIndicator(position);
        }
    }

    private void initContactFragPageChangeListener() {
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes a fractional index, so the indicator follows the finger: halfway from
                // page 1 to page 2 gives 1.5.
                updateIndicator(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i(TAG, "onPageSelected");
                // Only the tab styling and curIndex change here; the indicator is already handled
                // by onPageScrolled.
                onMenuClick(position,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Hands the listener to the contacts fragment, which forwards its pager events to it.
        contactFrag.setPageChangeListener(mPageListener);
    }

    /**
     * Measured widths are 0 until layout runs, so the listener waits for a layout pass with a
     * non-zero title width. It then sizes the indicator and removes itself. The margin centres the
     * indicator in the first quarter of the screen: with a 1080 px screen and a 90 px title, (270
     * - 90) / 2 = 90.
     */
    private void initIndicator() {
        indicator = rootView.findViewById(R.id.view_chat_bar_indicator);
        indicator.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        indicatorWidth = tabMenu[0].getTitle().getMeasuredWidth();
                        LogUtil.i(TAG, "addOnGlobalLayoutListener:" + indicatorWidth);

                        if (indicatorWidth!=0) {
                            FrameLayout.LayoutParams indicatorLps = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                            indicatorLps.width = indicatorWidth;
                            LogUtil.i(TAG, "initIndicator:" + indicatorWidth);
                            indicatorLps.leftMargin = ((CommonUtils.getScreenWidth(getActivity()) / 4 - indicatorWidth) / 2);
                            LogUtil.i(TAG, "leftMargin:" + indicatorLps.leftMargin);
                            indicator.setLayoutParams(indicatorLps);
                            indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

    }

    /**
     * Adds one quarter-screen step per tab to the centring offset. With a 1080 px screen, a 90 px
     * width and index 1.5: 90 + 270 * 1.5 = 495. The screen width is divided by 4 as an integer
     * before it is multiplied by the float index.
     */
    private void updateIndicator(float index) {
        FrameLayout.LayoutParams indicatorLps = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        int left = (CommonUtils.getScreenWidth(getActivity()) / 4 - indicatorWidth) / 2;
        indicatorLps.leftMargin = (int) (left + CommonUtils.getScreenWidth(getActivity()) / 4 * index);
        LogUtil.i(TAG, "updateIndicator" + indicatorLps.leftMargin);
        indicator.setLayoutParams(indicatorLps);
    }

    /**
     * Forces the host activity to implement the listener, and rethrows the cast failure with a
     * message that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Delegates to the chat list, so it can only be called after onCreateView has created or found
     * that child.
     */
    public void refresh() {
        chatListFrag.refresh();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onChatTabChanged(boolean isChatPage, int curIndex);
    }


}
