/*
 * Shows one of four address-book lists (friends, followers, following or recommended) for the
 * logged-in user in a pull-to-refresh list that pages by the last row's user ID. On first view
 * creation it works out the list kind from the arguments and fills the shared dataList from a
 * per-user cache. It then asks the server for the first page: a refresh clears the rows and
 * rewrites the cache, and load-more appends. Network callbacks report their outcome through
 * sendMessage to a weakly held Handler, which notifies the adapter and stops the refresh or
 * load-more indicator. EventBus events for login, logout and new follows reload or empty the list,
 * and registration in onAttach is paired with unregistration in onDetach.
 */
package hk.talvebex.huanxin.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.dao.FriendDao;
import hk.talvebex.huanxin.entities.FriendDefaultEntity;
import hk.talvebex.huanxin.entities.FriendEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.event.AddFocusEvent;
import hk.talvebex.huanxin.event.LoginEvent;
import hk.talvebex.huanxin.event.LogoutEvent;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends BaseFragment {
    private static final String TAG = FriendFragment.class.getSimpleName();
    private View       rootView;
    private LinearLayout headView;

    /**
     * Each row is a map with the keys "UserName", "UserID", "AvatarPath", "Signature", "UserHXId",
     * "FollowTime" and "IsFollowing". The adapter, the click handlers and the network callback all
     * share this list, and list view positions are one higher than its indices.
     */
    private List<Map<String, Object>> dataList;
    private FriendAdapter             mAdapter;
    private RefreshSwipeListView      friendListView;

    /**
     * typeInt comes from the arguments, and bookType is the AddressBookType value sent to the
     * server. lastUserId is the paging cursor: null or empty asks for the first page.
     */
    private int typeInt;
    private String bookType;//地址类型
    private String lastUserId;//最后一个userId

    /**
     * The cache key is this prefix plus the user ID plus bookType, so each user and each list kind
     * get their own entry.
     */
    private static final String ACACHE_TAG_SUFFIX = "acache_friend_";
    private ACache aCache;
    private String acacheTag;
    private FriendDao friendDao;

    enum FriendType{
        TYPE_FRIEND,//好友
        TYPE_FANS,//粉丝
        TYPE_FOCUS,//关注
        TYPE_RECOMMEND//推荐
    }

    private static final String FRIEND_TYPE     = "friend_type";
    /**
     * Handler message codes: 1 and 10 end a refresh (success or failure), and 2 and 20 end a
     * load-more.
     */
    private static final int REFRESH_OK = 1;
    private static final int REFRESH_FAIL = 10;
    private static final int LOAD_MORE_OK = 2;
    private static final int LOAD_MORE_FAIL = 20;
    private static final String BOOK_TYPE_FRIEND = "Friend";
    private static final String BOOK_TYPE_FANS = "Followers";
    private static final String BOOK_TYPE_FOCUS = "Following";
    private static final String BOOK_TYPE_RECOMMEND = "Recommend";
    /**
     * Passed when opening the user center from a portrait tap, so the result comes back to this
     * fragment.
     */
    private static final int REQUEST_CODE_INFO = 0x0A;

    private RefreshSwipeListView.IXListViewListener mIXListener;
    private long    refreshTime;//刷新的时间

    /**
     * Holds the fragment only weakly; see RefreshHandler.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * The type's int is stored in the arguments, which Android keeps when it recreates the
     * fragment, and initType reads it back.
     */
    public static FriendFragment newInstance(FriendEntity.FriendType type) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRIEND_TYPE, type.getType());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        //注册eventBus
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (friendDao == null)
            friendDao = new FriendDao(getActivity());
        // rootView is kept across onCreateView calls, so the layout is inflated, and initFrag run,
        // only once; a recreated view reuses the same list and rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_friend, null);
            initFrag();
        }
        return rootView;
    }

    private void initFrag() {
        initType();
        initData();
        initListView();

        // Twenty rows counts as a full page. With 15 cached rows pull-to-load is off. The
        // asynchronous load started in initData sets this again from its own page size.
        if (dataList.size() < 20) {
            friendListView.setPullLoadEnable(false);
        } else {
            friendListView.setPullLoadEnable(true);
        }
    }

    /**
     * 初始化friend type
     */
    private void initType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments or no type key, the default type is used, which maps to
            // "Friend". An int that matches none of the four types leaves bookType null.
            typeInt = bundle.getInt(FRIEND_TYPE, FriendEntity.FriendType.FRIEND_TYPE_DEFAULT.getType());
        } else {
            typeInt = FriendEntity.FriendType.FRIEND_TYPE_DEFAULT.getType();
        }
        if (typeInt == FriendEntity.FriendType.FRIEND_TYPE_DEFAULT.getType()) {
            bookType = BOOK_TYPE_FRIEND;
        } else if (typeInt == FriendEntity.FriendType.FRIEND_TYPE_FANS.getType()) {
            bookType = BOOK_TYPE_FANS;
        } else if (typeInt == FriendEntity.FriendType.FRIEND_TYPE_FOCUS.getType()) {
            bookType = BOOK_TYPE_FOCUS;
        } else if (typeInt == FriendEntity.FriendType.FRIEND_TYPE_RECOMMEND.getType()) {
            bookType = BOOK_TYPE_RECOMMEND;
        }
        // For example, user ID "42" with the followers list gives the key
        // "acache_friend_42Followers". initType runs again on login so that the key follows the
        // new user.
        acacheTag = ACACHE_TAG_SUFFIX + LogInConfig.getUser(getActivity())
                .getUserId() + bookType;
    }

    protected void initData() {
        dataList = new ArrayList<>();
        if (aCache == null) {
            aCache = ACache.get(getActivity());
        }
        // Cached rows are shown before the network answers. When nothing is cached, the failure is
        // caught and logged here and the list starts empty.
        try {
            JsonObject jsonObject = aCache.getAsJsonObject(acacheTag);
            handleData(jsonObject);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

        // Only a logged-in user is loaded. lastUserId is still null at this point, so this first
        // request is treated as a refresh.
        if(LogInConfig.IsLogin(getActivity())){
            loadFriendListByType(bookType,lastUserId);
        }
    }

    private void handleData(JsonObject jsonObject) {
        Gson gson = new Gson();

        try {
            // Reads the "Data" array of a Response serialized as JSON, which is what a successful
            // refresh stores under acacheTag.
            List<FriendDefaultEntity> friendList = gson.fromJson(jsonObject.get("Data")
                            .getAsJsonArray(), new TypeToken<List<FriendDefaultEntity>>() {}
                    .getType());

            if (friendList != null && friendList.size() > 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    dataList.add(user2Map(friendList.get(i)));
                }
            }
        } catch (JsonParseException e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 设置快捷索引的头试图
     */
    private void initLVHeadView() {
        headView = new LinearLayout(getActivity());
        AbsListView.LayoutParams lps = new AbsListView.LayoutParams(ViewGroup
                .LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lps);

        View view          = new View(getActivity());
        LinearLayout.LayoutParams viewLps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, CommonUtils
                .dp2Px(getActivity(), 10));
        view.setLayoutParams(viewLps);
        view.setBackgroundColor(getResources().getColor(R.color.colorGray));
        headView.addView(view);
    }

    /**
     * 设置好友选择的ListView
     */
    private void initListView() {
        friendListView = (RefreshSwipeListView) rootView.findViewById(R.id.lv_friend_list);
        mAdapter = new FriendAdapter(getActivity(), dataList, new
                MyOnclickListener());
        friendListView.setAdapter(mAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is not a data row, so the row for a position is at index position -
                // 1; these four values go to ChatActivity.
                if (position >= 1) {
                    String userId = (String) dataList.get(position - 1).get(
                            "UserID");
                    String username = (String) dataList.get(position - 1).get(
                            "UserName");
                    String hxId = (String) dataList.get(position - 1).get("UserHXId");
                    String avatar = (String) dataList.get(position - 1).get("AvatarPath");
                    Bundle bundle = new Bundle();
                    bundle.putString("UserName", username);
                    bundle.putString("UserId", userId);
                    bundle.putString("HxId", hxId);
                    bundle.putString("AvatarPath", avatar);
                    LogUtil.i(TAG, "swipeListView.position:" + position + "|userid:" + userId + "|username:" + username + ""
                            + "|hxid:" + hxId);
                    UIHelper.jump(getActivity(), ChatActivity.class, bundle);
                }
            }
        });

        mIXListener = new RefreshSwipeListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                //重新开始刷新
                lastUserId = "";
                loadFriendListByType(bookType, lastUserId);
            }

            @Override
            public void onLoadMore() {
                // The cursor is the UserID of the last row, set after the previous successful
                // load.
                loadFriendListByType(bookType, lastUserId);
            }

        };

        friendListView.setXListViewListener(mIXListener);
    }

    private Map<String, String> parseParams(String bookType, String lastUserId) {
        //从头拉取
        if (lastUserId == null) lastUserId = "";

        Map<String, String> params = new HashMap<>();
        params.put("AddressBookType", bookType);
        params.put("LastUserId", lastUserId);

        return params;
    }

    private void loadFriendListByType(String bookType, final String lastUserId) {
        refreshTime = System.currentTimeMillis();
        // Refresh versus load-more is decided now from the argument and captured, so the callback
        // reports to the matching pair of handler messages.
        final boolean isRefresh = lastUserId == null || lastUserId.equals("") ? true : false;

        // GET request with AddressBookType and LastUserId parameters and the user's token in the
        // Authorization header.
        new OkHttpRequest.Builder().params(parseParams(bookType, lastUserId))
                .addHeader("Authorization", LogInConfig.getUser(getActivity())
                        .getToken())
                .url("http://203.0.113.10:8000/api/MessageAddressBookGet/").get(new ResultCallback<Response>
                () {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.toString());
                sendMessage(isRefresh, false);
            }

            @Override
            public void onResponse(Response response) {
                //判断activity是否处于关闭状态
                if (getActivity() == null || getActivity().isFinishing()) return;

                if (response != null) {
                    LogUtil.i(TAG, response.getCode() + response.getMessage());
                    try {
                        // Only code 1 counts as success. Any other code, a null response or a
                        // parse exception is reported as a failure.
                        if (response.getCode() == 1) {
                            Gson gson = new Gson();
                            List<FriendDefaultEntity> friendList = gson.fromJson(response
                                            .getData(),
                                    new TypeToken<List<FriendDefaultEntity>>() {}.getType());
                            if (friendList != null) {
                                //刷新的情况才将数据缓存
                                if (lastUserId == null || lastUserId.equals("")) {
                                    dataList.clear();
                                    aCache.put(acacheTag, new Gson().toJson(response));
                                }
                                for (FriendDefaultEntity followEntity : friendList) {
                                    dataList.add(user2Map(followEntity));
                                }
                                // The cursor moves to the last row. For example, if the rows end
                                // with UserID "u20", the next load-more sends LastUserId "u20".
                                if (dataList.size() > 0) {
                                    FriendFragment.this.lastUserId = (String) dataList.get(dataList
                                            .size() - 1)
                                            .get("UserID");
                                }

                                // A full page of 20 or more means more may exist; a shorter page
                                // turns load-more off.
                                if (friendList.size() >= 20) {
                                    friendListView.setPullLoadEnable(true);
                                } else {
                                    friendListView.setPullLoadEnable(false);
                                }
                            }
                            sendMessage(isRefresh, true);
                        } else {
                            //TODO 解决失败原因,如token无效,网络原因,提示客户
                            sendMessage(isRefresh, false);
                        }
                    } catch (Exception e) {
                        //TODO 服务器请求失败,提示
                        sendMessage(isRefresh, false);
                    }
                } else {
                    sendMessage(isRefresh, false);
                }
            }
        });
    }

    /**
     * 刷新，加载更多的mHandler
     */
    static class RefreshHandler extends Handler {
        /**
         * The weak reference lets pending messages leave the fragment collectable. onDetach clears
         * it, after which messages are ignored.
         */
        private WeakReference<FriendFragment> weakReference;

        public RefreshHandler(FriendFragment friendFragment) {
            this.weakReference = new WeakReference<>(friendFragment);
        }

        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            FriendFragment fragment = weakReference.get();
            if (fragment != null) {
                // The adapter is notified only on success; both outcomes stop the matching
                // indicator.
                switch (msg.what) {
                    case REFRESH_OK:
                        //刷新数据
                        fragment.mAdapter.notifyDataSetChanged();
                        LogUtil.i(TAG, "refresh ok");
                        //停止刷新
                        fragment.friendListView.stopRefresh();
                        break;

                    case REFRESH_FAIL:
                        //停止刷新
                        fragment.friendListView.stopRefresh();
                        break;

                    case LOAD_MORE_OK:
                        fragment.mAdapter.notifyDataSetChanged();
                        fragment.friendListView.stopLoadMore();
                        break;

                    case LOAD_MORE_FAIL:
                        fragment.friendListView.stopLoadMore();
                        break;

                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 根据刷新还是加载更多进行handle的消息传递
     *
     * @param isRefrsh true为刷新，false为加载更多
     * @param isOk     刷新成功还是失败
     */
    private void sendMessage(boolean isRefrsh, boolean isOk) {
        // The four outcomes map to the four message codes: refresh or load-more, each as success
        // or failure.
        if (isRefrsh) {
            if (isOk)
                refreshHandler.sendEmptyMessage(REFRESH_OK);
            else
                refreshHandler.sendEmptyMessage(REFRESH_FAIL);
        } else {
            if (isOk)
                refreshHandler.sendEmptyMessage(LOAD_MORE_OK);
            else
                refreshHandler.sendEmptyMessage(LOAD_MORE_FAIL);
        }
    }

    /**
     * 将map类型转换成user
     */
    public FriendDefaultEntity map2User(Map<String, Object> map) {
        // The reverse of user2Map using the same keys. A null map gives null, and IsFollowing must
        // hold a Boolean or the cast fails.
        FriendDefaultEntity       user = null;
        if (map != null) {
            user = new FriendDefaultEntity();
            user.setAvatarPath((String) map.get("AvatarPath"));
            user.setUerID((String) map.get("UserID"));
            user.setUserName((String) map.get("UserName"));
            user.setUserHXId((String) map.get("UserHXId"));
            user.setFollowTime((String) map.get("FollowTime"));
            user.setSignature((String) map.get("Signature"));
            user.setIsFollowing((Boolean) map.get("IsFollowing"));
        }
        return user;
    }

    /**
     * 将user转换为map类型
     */
    public Map<String, Object> user2Map(FriendDefaultEntity user) {
        // A null user gives a null map, and the caller stores it as it is.
        Map<String, Object> userMap = null;
        if (user != null) {
            userMap = new HashMap<>();
            userMap.put("UserName", user.getUserName());
            userMap.put("UserID", user.getUserID());
            userMap.put("AvatarPath", user.getAvatarPath());
            userMap.put("Signature", user.getSignature());
            userMap.put("UserHXId", user.getUserHXId());
            userMap.put("FollowTime", user.getFollowTime());
            userMap.put("IsFollowing", user.getIsFollowing());
        }
        return userMap;
    }

    /**
     * Returns null when the map lacks either UserID or UserHXId, so a returned entity always has
     * both IDs.
     */
    public FriendEntity map2FriendEntity(Map<String, Object> map) {
        FriendEntity friend = null;
        String userId;
        String userHXId;
        if (map != null) {
            userId = (String) map.get("UserID");
            userHXId = (String) map.get("UserHXId");
            if (userId == null || userHXId == null) {
                return null;
            }
            friend = new FriendEntity();
            friend.setUserId(userId);
            friend.setUsername((String) map.get("UserName"));
            friend.setHxName(userHXId);
            friend.setAvatar((String) map.get("AvatarPath"));
            friend.setUsername((String) map.get("UserName"));
            friend.setSignature((String) map.get("Signature"));
        }
        return friend;
    }

    /**
     *  关注
     * @param userId 好友userid
     * @param position 好友在list中的位置
     */
    public void addFocus(String userId, final int position) {
        // The body is {"ToUserId": userId}. If the put fails, the error is logged and the request
        // is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ToUserId", userId);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
        // The POST sets the follow, using the stored user token as Authorization.
        new OkHttpRequest.Builder().jsonObject(jsonObject)
                .url("http://203.0.113.10:8000/api/UserFollowingSet/")
                .addHeader("Authorization", LogInConfig.getKeyUserToken(getActivity()))
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, final Exception e) {
                        LogUtil.e(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(final Response response) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // On code 1, other lists are told through AddFocusEvent to reload.
                        if (response != null && response.getCode() != null && response.getCode() == 1) {
                            makeToast(getString(R.string.toast_focus_succeed), Toast
                                    .LENGTH_SHORT);
                            //通知关注页面刷新数据
                            EventBus.getDefault().post(new AddFocusEvent());
                        } else {
                            // Rolls back the optimistic IsFollowing=true set on click. position is
                            // a list view position, hence the index position - 1.
                            makeToast(response == null ? getString(R.string.toast_error_default) : response.getMessage(), Toast.LENGTH_SHORT);
                            Map<String, Object> map = dataList.get(position - 1);
                            map.put("IsFollowing", false);
                            dataList.set(position - 1, map);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void onEventMainThread(AddFocusEvent event) {
        // The friends, following and recommended lists reload after a new follow; the followers
        // list does not.
        if (typeInt == FriendEntity.FriendType.FRIEND_TYPE_FOCUS.getType() ||
                typeInt == FriendEntity.FriendType.FRIEND_TYPE_RECOMMEND.getType()
                || typeInt == FriendEntity.FriendType.FRIEND_TYPE_DEFAULT.getType()) {
            //刷新好友列表
            friendListView.setOnRefresh();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        //下次登录从第一页拉取
        lastUserId = "";
        try {
            //清空关注列表
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        //登录的可能是另一个用户,缓存的key随之更新
        initType();
        loadFriendListByType(bookType, lastUserId);
    }

    /**
     * One listener is shared by every row's follow and portrait buttons. It finds the owning row
     * by comparing the clicked view with each visible child's buttons.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int firstPosition = friendListView.getFirstVisiblePosition();
            int lastPosition = friendListView.getLastVisiblePosition();
            // Child index is i - firstPosition, and the row is dataList index i - 1. For example,
            // with first visible 3 and the third visible child clicked, i is 5 and the row is
            // index 4.
            for (int i = firstPosition; i <= lastPosition; i++) {
                //添加关注的点击监听事件
                if (v.equals(friendListView.getChildAt(i - firstPosition)
                        .findViewById(R.id.iv_contact_lv_add))) {
                    LogUtil.i(TAG, "add is click " + i);
                    Map<String, Object> map = dataList.get(i - 1);
                    //1.修改当前状态
                    map.put("IsFollowing", true);
                    dataList.set(i - 1, map);
                    mAdapter.notifyDataSetChanged();

                    //2.请求网络
                    addFocus((String) map.get("UserID"), i);
                } else if (v.equals(friendListView.getChildAt(i - firstPosition).findViewById(R.id
                        .iv_contact_lv_portrait))) {
                    //跳转到用户信息界面
                    Bundle bundle = new Bundle();
                    // This bundle uses lowercase keys "username" and "userid", unlike the keys
                    // sent to ChatActivity.
                    bundle.putString("username", (String) dataList.get(i - 1).get("UserName"));
                    bundle.putString("userid", (String) dataList.get(i - 1).get("UserID"));
                    UIHelper.jumpForResultByFragment(FriendFragment.this, UserCenterActivity.class, bundle,
                            REQUEST_CODE_INFO);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注销eventBus
        EventBus.getDefault().unregister(this);
        // Unregisters from EventBus and drops the handler's reference so that later messages do
        // not reach the detached fragment.
        refreshHandler.clear();
    }
}
