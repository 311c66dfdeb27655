/*
 * Shows a user profile with four paged lists (published goods, shows, followed accounts,
 * followers) under one shared header, for either the signed-in user or another user. initLimits
 * works out isLogin and isSelf from the stored login and the given user id, sets up the title bar
 * and calls loadAllData. loadAllData resets each list's paging cursor and starts the profile
 * request and four first-page list requests; each response fills its entity list and redraws the
 * matching inner adapter. EventBus events for login, logout, publishing and deleting reset cursors
 * and reload what changed. The show list also sends like, comment and delete requests.
 */
package hk.talvebex.huanxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.CollectionActivity;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.FaceShowVideoPlayActivity;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.PersonalInfoActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.entities.UserCenterFansEntity;
import hk.talvebex.huanxin.entities.UserCenterFollowEntity;
import hk.talvebex.huanxin.entities.UserCenterPublishGoodEntity;
import hk.talvebex.huanxin.entities.UserCenterShowEntity;
import hk.talvebex.huanxin.event.DetailDeleteEvent;
import hk.talvebex.huanxin.event.FaceShowListDeleteEvent;
import hk.talvebex.huanxin.event.LoginEvent;
import hk.talvebex.huanxin.event.LogoutEvent;
import hk.talvebex.huanxin.event.PublishEvent;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.ViewUtil;
import hk.talvebex.huanxin.utils.superlog.KLog;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.QRcodeDialog;
import hk.talvebex.huanxin.view.ninegrid.NineGridAdapter;
import hk.talvebex.huanxin.view.ninegrid.NineGridlayout;
import hk.talvebex.huanxin.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    CircleImageView profile_image;

    TextView location;

    TextView personal_desc;

    TextView tv_focus;

    TextView tv_chat;

    LinearLayout data_lay;

    RelativeLayout goods_tab;
    @Bind(R.id.goods_tab_sticky)
    RelativeLayout goodsTabSticky;
    TextView publish_tab_num;
    @Bind(R.id.publish_tab_sticky_num)
    TextView publishTabStickyNum;
    TextView publish_tab_title;
    @Bind(R.id.publish_tab_title)
    TextView publishTabTitle;
    TextView publish_tab_line;
    @Bind(R.id.publish_tab_sticky_line)
    TextView publishTabStickyLine;
    RelativeLayout show_tab;
    @Bind(R.id.show_tab_sticky)
    RelativeLayout showTabSticky;
    TextView publish_show_num;
    @Bind(R.id.show_tab_sticky_num)
    TextView showTabStickyNum;
    TextView publish_show_title;
    @Bind(R.id.publish_show_title)
    TextView publishShowTitle;
    TextView publish_show_line;
    @Bind(R.id.show_tab_sticky_line)
    TextView showTabStickyLine;
    RelativeLayout follow_tab;
    @Bind(R.id.follow_tab_sticky)
    RelativeLayout followTabSticky;
    TextView follow_tab_num;
    @Bind(R.id.follow_tab_sticky_num)
    TextView followTabStickyNum;
    TextView follow_tab_title;
    @Bind(R.id.follow_tab_title)
    TextView followTabTitle;
    TextView follow_tab_line;
    @Bind(R.id.follow_tab_sticky_line)
    TextView followTabStickyLine;
    RelativeLayout fance_tab;
    @Bind(R.id.fance_tab_sticky)
    RelativeLayout fanceTabSticky;
    TextView fance_tab_num;
    @Bind(R.id.fance_tab_sticky_num)
    TextView fanceTabStickyNum;
    TextView fance_tab_title;
    @Bind(R.id.fance_tab_title)
    TextView fanceTabTitle;
    TextView fance_tab_line;
    @Bind(R.id.fance_tab_sticky_line)
    TextView fanceTabStickyLine;


    /**
     * The adapters are inner classes that read the four entity lists below directly. Loaders
     * therefore change a list and then call notifyDataSetChanged on the matching adapter, rather
     * than passing data in.
     */
    private PublishAdapter publishAdapter;
    private ShowAdapter showAdapter;
    private FollowAdapter followAdapter;
    private FanceAdapter fanceAdapter;
    private int currentIndex = 1;
    /**
     * list1 to list4 are the ViewFlipper children in order: goods, shows, followed accounts,
     * followers. Child index n shows list n+1, and stickyLine, tabLine and lists use the same
     * order.
     */
    @Bind(R.id.list1)
    XListView list1;
    @Bind(R.id.list2)
    XListView list2;
    @Bind(R.id.list3)
    XListView list3;
    @Bind(R.id.list4)
    XListView list4;
    @Bind(R.id.header)
    Myheader header;

    @Bind(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    /**
     * Pinned copy of the tab row. onClick hides it when the chosen list has fewer than six
     * entries.
     */
    @Bind(R.id.sticky_lay)
    LinearLayout stickyLay;

    /**
     * llActionContent and llRealContent are swapped by showContent and hideContent. The real
     * content is revealed only after a profile response has been parsed and applied.
     */
    @Bind(R.id.ll_action_content)
    LinearLayout llActionContent;

    @Bind(R.id.ll_real_content)
    LinearLayout llRealContent;
    /**
     * Underline views indexed 0 to 3 in tab order. initTabLine colours entry index-1 red in both
     * lists and clears the others, so both lists must be filled in the same order.
     */
    private ArrayList<TextView> stickyLine = new ArrayList<>();
    private ArrayList<TextView> tabLine = new ArrayList<>();
    private ArrayList<XListView> lists = new ArrayList<>();

    /**
     * Whole response of the last successful profile request, including its Data object. It is null
     * until then, and the event handlers and refreshByState check it to tell whether a first load
     * has finished.
     */
    JSONObject userInfoObj;

    private EditText _commentEdit;

    private PopupWindow popWindow;

    private Button commentButton;

    /**
     * Paging cursors, one per list. An empty string asks for the first page, a value returned by
     * the server asks for the page after it, and the literal string "null" from the server means
     * no further page exists. loadAllData and the event handlers reset them to empty to start
     * over.
     */
    private String list1_index = "";

    private String list2_index = "";

    private String list3_index = "";

    private String list4_index = "";
    /**
     * avatar, qrImagePath and UserIdName feed the QR dialog. They keep their empty defaults until
     * loadUserInfo and loadUserQRCode have succeeded, so opening the menu before that passes empty
     * strings.
     */
    private String avatar = "";
    private String qrImagePath = "";
    private String UserIdName = "";
    /**
     * isSelf and isLogin are recomputed by initLimits and decide which endpoints, headers, labels
     * and menu items are used. isFromMainPage comes from the arguments and marks the copy hosted
     * by MainActivity: that copy has no back button, loads nothing while signed out, and reacts to
     * login and logout differently.
     */
    private boolean isSelf = false;
    private boolean isFromMainPage = false;
    private boolean isLogin = false;
    /**
     * One request code serves both the personal-info screen and the settings screen.
     * onActivityResult reloads the profile when it returns with RESULT_OK.
     */
    private static final int PERSONALIFNO_CODE = 1000;
    private static final int REQUEST_LOGIN_CODE = 2000;
    /**
     * Busy flags, one per list loader. Each is set when a request starts and cleared on error, on
     * response and in onAfter, so the load-more callbacks skip a new page request while one is
     * still running.
     */
    private boolean publishIsRun = false;
    private boolean showIsRun = false;
    private boolean followIsRun = false;
    private boolean fanceIsRun = false;
    /**
     * IsFollowing is taken from the profile response and decides how initViewByUser draws the
     * follow button. hxUserId is the chat id from the same response, and gotoChat passes it on.
     */
    private boolean IsFollowing = false;
    private String hxUserId = "";

    /**
     * Saves the identity and mode under the same keys onCreate reads, so a recreated fragment
     * reopens the same profile. isSelf is saved too, although initLimits recomputes it from the
     * login state on the next load.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e("保存信息了", "-----");
        outState.putString("username", username);
        outState.putString("userid", userid);
        outState.putBoolean("isfrommainpage", isFromMainPage);
        outState.putBoolean("isSelf", isSelf);

    }

    /**
     * Shows the profile and hides the placeholder. It is called only at the end of a successful
     * profile parse.
     */
    private void showContent() {
        llRealContent.setVisibility(View.VISIBLE);
        llActionContent.setVisibility(View.GONE);
    }


    /**
     * Opposite of showContent: shows the action placeholder and hides the profile area.
     */
    private void hideContent() {
        llRealContent.setVisibility(View.GONE);
        llActionContent.setVisibility(View.VISIBLE);
    }

    /**
     * The keys written here are the ones onCreate reads when there is no saved state. An empty or
     * null userid means the signed-in user's own profile, because initLimits then fills the id and
     * name from the stored login.
     */
    public static UserCenterFragment newInstance(String username, String userid, boolean isfrommainpage) {
        UserCenterFragment f = new UserCenterFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("userid", userid);
        args.putBoolean("isfrommainpage", isfrommainpage);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments. After recreation, userid and username hold the values
        // last taken from the server, not only what was first passed in.
        if (savedInstanceState != null) {
            LogUtil.e("获取信息了", "-----");
            username = savedInstanceState.getString("username");
            userid = savedInstanceState.getString("userid");
            isFromMainPage = savedInstanceState.getBoolean("isfrommainpage", false);
            isSelf = savedInstanceState.getBoolean("isSelf", false);

        } else if (getArguments() != null) {
            username = getArguments().getString("username");
            userid = getArguments().getString("userid");
            isFromMainPage = getArguments().getBoolean("isfrommainpage", false);
        }
        // Registered here and unregistered in onDestroyView. While registered, the
        // onEventMainThread methods below receive login, logout, publish and delete events on the
        // main thread.
        EventBus.getDefault().register(this);

        LogUtil.i("过来的用户名", username);
        LogUtil.i("过来的用户id", userid);
        LogUtil.i("是不是自己===", "" + isSelf);
        LogUtil.i("是不是首页的个人中心===", "" + isFromMainPage);
        LogUtil.i("是否已经登录===", "" + isLogin);


        // The entity lists are created here, before any view exists. The adapters read them in
        // getCount as soon as they are attached, and loadAllData clears them.
        publishGoodEntities = new ArrayList<>();
        showEntities = new ArrayList<>();
        followEntities = new ArrayList<>();
        fanceEntities = new ArrayList<>();

    }

    private ArrayList<UserCenterPublishGoodEntity> publishGoodEntities;
    private ArrayList<UserCenterShowEntity> showEntities;
    private ArrayList<UserCenterFollowEntity> followEntities;
    private ArrayList<UserCenterFansEntity> fanceEntities;

    /**
     * On the main-page copy the user id is cleared, so initLimits treats the new session as the
     * user's own profile and copies in the signed-in id and name. Other copies keep the viewed
     * user and only recompute isSelf and reload.
     */
    public void onEventMainThread(LoginEvent event) {
        LogUtil.e("LoginEvent", "----");
        if (isFromMainPage) {
            userid = "";
        }
        initLimits();

    }

    /**
     * When the main-page copy was showing the user's own profile, MainActivity is first switched
     * back to its first page without animation. In every case initLimits then recomputes isLogin
     * and isSelf, so the data is reloaded with the signed-out endpoints. On the main page nothing
     * is reloaded while signed out.
     */
    public void onEventMainThread(LogoutEvent event) {
        LogUtil.e("LogoutEvent", "----");
        if (isSelf && isFromMainPage) {
            ((MainActivity) getActivity()).mainViewPager.setCurrentItem(0, false);
            ((MainActivity) getActivity()).onMenuClick(0);
            initLimits();
        } else {
            initLimits();
        }
    }

    /**
     * Acts only on the user's own profile once it has loaded. Type 1 reloads the goods list and
     * any other type reloads the show list. The cursor is reset first so the load replaces the
     * list from its first page, and loadUserInfo runs too so the tab counts change.
     */
    public void onEventMainThread(DetailDeleteEvent event) {
        if (isSelf && userInfoObj != null) {
            if (event.getType() == 1) {
                list1_index = "";
                loadUserInfo();
                loadUserPublish(list1_index);
            } else {
                list2_index = "";
                loadUserInfo();
                loadUserShow(list2_index);
            }
        }
    }

    /**
     * Unlike the other delete event, this one is not gated on isSelf or a loaded profile. It
     * always restarts the show list from its first page and refreshes the counts.
     */
    public void onEventMainThread(FaceShowListDeleteEvent event) {
        list2_index = "";
        loadUserInfo();
        loadUserShow(list2_index);
    }

    /**
     * Same handling as DetailDeleteEvent. After publishing, type 1 restarts the goods list and any
     * other type restarts the show list, together with the profile counts.
     */
    public void onEventMainThread(PublishEvent event) {
        if (isSelf && userInfoObj != null) {
            if (event.getType() == 1) {
                list1_index = "";
                loadUserInfo();
                loadUserPublish(list1_index);
            } else {
                list2_index = "";
                loadUserInfo();
                loadUserShow(list2_index);
            }
        }
    }


    private void jump2HomePage() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_other_center, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * One header instance, inflated once and handed to all four lists as their header row.
     */
    View headerView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. findHeaderView must fill the header fields before they are put in
        // tabLine and given listeners. Each addHeaderView comes before setAdapter, as older
        // ListView versions require. The adapters must exist before initLimits starts requests
        // whose responses call notifyDataSetChanged.
        LayoutInflater layoutInflater = (LayoutInflater) _aActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = layoutInflater.inflate(R.layout.view_personal_center, null);
        findHeaderView(headerView);
        stickyLine.add(publishTabStickyLine);
        stickyLine.add(showTabStickyLine);
        stickyLine.add(followTabStickyLine);
        stickyLine.add(fanceTabStickyLine);

        tabLine.add(publish_tab_line);
        tabLine.add(publish_show_line);
        tabLine.add(follow_tab_line);
        tabLine.add(fance_tab_line);

        list1.addHeaderView(headerView);
        list2.addHeaderView(headerView);
        list3.addHeaderView(headerView);
        list4.addHeaderView(headerView);
        lists.add(list1);
        lists.add(list2);
        lists.add(list3);
        lists.add(list4);

        publishAdapter = new PublishAdapter(_aActivity);
        list1.setAdapter(publishAdapter);
        list1.setOnItemClickListener(publishAdapter);
        // Pull-to-refresh on any of the four lists reloads the profile and all four lists from
        // their first pages. Reaching the end loads only this list's next page, using its stored
        // cursor.
        list1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                loadAllData();
            }

            @Override
            public void onLastItemVisible() {
                // The flag is set here as well as inside loadUserPublish, so a second end-of-list
                // callback arriving straight after is ignored.
                if (!publishIsRun) {
                    publishIsRun = true;
                    loadUserPublish(list1_index);
                }
            }
        });

        showAdapter = new ShowAdapter(_aActivity);
        list2.setAdapter(showAdapter);
        list2.setOnItemClickListener(showAdapter);
        list2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                loadAllData();
            }

            @Override
            public void onLastItemVisible() {
                // loadUserShow sets showIsRun itself as its first step, so repeated callbacks are
                // skipped once the first request has begun.
                if (!showIsRun) {
                    loadUserShow(list2_index);
                }
            }
        });

        followAdapter = new FollowAdapter(_aActivity);
        list3.setAdapter(followAdapter);
        list3.setOnItemClickListener(followAdapter);
        list3.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                loadAllData();
            }

            @Override
            public void onLastItemVisible() {
                if (!followIsRun) {
                    // Same guard for the followed list: the flag is set before the call so
                    // overlapping end-of-list callbacks start only one request.
                    followIsRun = true;
                    loadFollowing(list3_index);
                }
            }
        });

        fanceAdapter = new FanceAdapter(_aActivity);
        list4.setAdapter(fanceAdapter);
        list4.setOnItemClickListener(fanceAdapter);
        list4.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                loadAllData();
            }

            @Override
            public void onLastItemVisible() {
                // loadFollower sets fanceIsRun as its first step, so repeated callbacks are
                // skipped while that page is loading.
                if (!fanceIsRun) {
                    loadFollower(list4_index);
                }
            }
        });

        // Starts on the goods list. initTabLine is not called here, so the underline colours are
        // whatever the layouts define until the first tab click.
        viewFlipper.setDisplayedChild(0);
        initListner();
        initListObserver();
        initLimits();
    }

    /**
     * Works out whose profile is shown and reloads everything. Signed in with an empty userid
     * means the own profile, and the stored login id and name are copied in. Signed in with an id
     * equal to the stored one is also the own profile. Any other id, and every signed-out case, is
     * treated as another user. isAdded skips all of this when an event arrives while the fragment
     * is detached.
     */
    private void initLimits() {
        if (isAdded()) {
            isLogin = LogInConfig.IsLogin(getActivity());
            if (isLogin) {
                if (TextUtils.isEmpty(userid)) {
                    isSelf = true;
                    userid = LogInConfig.getUser(_context).getUserId();
                    username = LogInConfig.getUser(_context).getUserName();
                } else {
                    if (userid.equals(LogInConfig.getUser(_context).getUserId())) {
                        isSelf = true;
                    } else {
                        isSelf = false;
                    }
                }
            } else {
                isSelf = false;
            }

            // The main-page copy sets up and loads nothing while signed out, but elsewhere a
            // signed-out visitor can still view another user's profile. The main-page header gets
            // no left icon and an empty left action; other copies get a back arrow that finishes
            // the host activity.
            if (isLogin || !isFromMainPage) {
                if (isFromMainPage) {
                    header.init(0, R.mipmap.common_3_dots_white, username, new Myheader.Action() {
                        @Override
                        public void leftActio() {

                        }

                        @Override
                        public void rihtActio() {
                            showActionBottomMenu(isSelf);
                        }
                    });
                } else {
                    header.init(R.mipmap.common_arrow_left_white, R.mipmap.common_3_dots_white, username, new Myheader.Action() {
                        @Override
                        public void leftActio() {
                            _aActivity.finish();
                        }

                        @Override
                        public void rihtActio() {
                            showActionBottomMenu(isSelf);
                        }
                    });
                }
                loadAllData();
            }
        }
    }

    /**
     * Resets every cursor and clears every entity list before starting the five requests, so each
     * first-page response replaces rather than appends. The requests run side by side and may
     * finish in any order, and each response only touches its own list and views.
     */
    private void loadAllData() {
        list1_index = "";
        list2_index = "";
        list3_index = "";
        list4_index = "";
        publishGoodEntities.clear();
        showEntities.clear();
        followEntities.clear();
        fanceEntities.clear();
        loadUserInfo();
        loadUserPublish(list1_index);
        loadUserShow(list2_index);
        loadFollowing(list3_index);
        loadFollower(list4_index);
    }

    /**
     * Fetches the QR image link and the user-id name shown in the QR dialog, for the userid that
     * loadUserInfo has just set from the server. It is started only after a successful profile
     * load. A non-OK reply shows the server message and leaves the previous values in place.
     */
    private void loadUserQRCode() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("UserId", userid);
        Map<String, String> headers = new HashMap<String, String>();
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserQRCodeGet/").params(param).headers(headers)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError ", e.getMessage());
                        UIHelper.t(_aActivity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("二维码---onResponse ", response);
                        // Callbacks can arrive after the host activity starts finishing or the
                        // fragment is detached. This check skips touching views and resources in
                        // that case.
                        if (!_aActivity.isFinishing() && isAdded()) {
                            list1.onRefreshComplete();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    qrImagePath = dataObj.getString("QRCodeLink");
                                    UserIdName = dataObj.getString("UserIdName");
                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }


    /**
     * Posts the show id together with the login token. On an OK reply the entity is removed from
     * showEntities and the show list is redrawn; a non-OK reply only shows the server message.
     */
    private void deleteShow(final UserCenterShowEntity showEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShowId", showEntity.getShowID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowDelete").headers(headers)
                .tag("URL_USER_SHOWDELETE")
                .jsonObject(jsonObject).post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.t(_aActivity, R.string.delete_fail);
                    }

                    @Override
                    public void onResponse(String response) {
                        // As in the loaders, nothing is changed once the activity is finishing or
                        // the fragment is detached.
                        if (!_aActivity.isFinishing() && isAdded()) {
                            LogUtil.i("删除showonResponse 返回来的数据", "" + response);
                            JSONObject resultObj;
                            try {
                                resultObj = new JSONObject(response);
                                if (JsonUtil.isOK(resultObj)) {
                                    UIHelper.t(_aActivity, getString(R.string.delete_success));
                                    showEntities.remove(showEntity);
                                    showAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }


    /**
     * Position 0 always shows the loading dialog and reloads. Position 1 does so only while no
     * profile has loaded yet, so coming back to it later keeps the current data. The dialog is
     * dismissed from the goods-list callbacks.
     */
    @Override
    public void refreshByState(int position) {
        super.refreshByState(position);
        if (position == 0) {
            showLoadingDialog();
            initLimits();
        }
        if (position == 1 && userInfoObj == null) {
            showLoadingDialog();
            initLimits();
        }
    }

    /**
     * Builds one of three bottom menus. For another user while signed in: QR code, then follow or
     * unfollow based on the loaded profile, then back. For the own profile: favourites (opening
     * CollectionActivity), QR code, back. While signed out: QR code and back. The callback
     * receives the tapped index, so each case number must match the order the items are added.
     */
    private void showActionBottomMenu(final boolean isSelf) {
        if (isLogin) {
            if (!isSelf) {
                ArrayList<String> data = new ArrayList<String>();
                data.add("他的二维码");
                // The follow item is added only when a profile is loaded and its Data holds
                // IsFollowing; a JSONException from getBoolean leaves the item out.
                if (userInfoObj != null) {
                    try {
                        // The value is kept in isFocous so the callback, which runs later, chooses
                        // unfollow (tag 1) or follow (tag 0) to match what the menu showed.
                        isFocous = userInfoObj.getJSONObject("Data").getBoolean("IsFollowing");
                        LogUtil.e("是否为真", isFocous + "");
                        if (isFocous) {
                            data.add("取消关注");
                        } else {
                            data.add("关注");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data.add(getString(R.string.common_back));
                MenuBottomDialog dialog = new MenuBottomDialog(getActivity(), R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
                    @Override
                    public void action(int position) {
                        switch (position) {
                            case 0:
                                QRcodeDialog dialog = new QRcodeDialog(_aActivity, R.style.bottom_dialog, username, UserIdName, avatar, qrImagePath);
                                dialog.show();
                                break;
                            case 1:
                                if (isFocous) {
                                    followUnFollow(1, tv_focus);
                                } else {
                                    followUnFollow(0, tv_focus);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                ArrayList<String> data = new ArrayList<String>();
                data.add(getString(R.string.personal_my_favorites));
                data.add(getString(R.string.personal_my_quickmark));
                data.add(getString(R.string.common_back));
                MenuBottomDialog dialog = new MenuBottomDialog(getActivity(), R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
                    @Override
                    public void action(int position) {
                        switch (position) {
                            case 0:
                                UIHelper.jump(getActivity(), CollectionActivity.class);
                                break;
                            case 1:
                                QRcodeDialog dialog = new QRcodeDialog(_aActivity, R.style.bottom_dialog, username, UserIdName, avatar, qrImagePath);
                                dialog.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        } else {
            ArrayList<String> data = new ArrayList<String>();
            data.add(getString(R.string.user_profile_quickmark));
            data.add(getString(R.string.common_back));
            MenuBottomDialog dialog = new MenuBottomDialog(getActivity(), R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
                @Override
                public void action(int position) {
                    switch (position) {
                        case 0:
                            QRcodeDialog dialog = new QRcodeDialog(_aActivity, R.style.bottom_dialog, username, UserIdName, avatar, qrImagePath);
                            dialog.show();
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    private void setOtherNickName() {

    }

    /**
     * Sets tab titles on both the header and sticky copies and rewires the two header buttons. On
     * the own profile the buttons open personal info and settings. On another user's profile the
     * first button follows or unfollows depending on IsFollowing from the latest profile, and the
     * second opens chat. It runs after every successful profile load, so the buttons track the
     * server state after each follow change.
     */
    private void initViewByUser(boolean isSelf) {
        if (isSelf) {
            publish_tab_title.setText(R.string.personal_my_release);
            publishTabTitle.setText(R.string.personal_my_release);
            publish_show_title.setText(R.string.personal_my_show);
            publishShowTitle.setText(R.string.personal_my_show);
            follow_tab_title.setText(R.string.personal_my_focus);
            followTabTitle.setText(R.string.personal_my_focus);
            fance_tab_title.setText(R.string.personal_my_fans);
            fanceTabTitle.setText(R.string.personal_my_fans);

            tv_focus.setText(R.string.personal_info);
            tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoUserInfo();
                }
            });
            tv_chat.setText(R.string.action_settings);
            tv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSetting();
                }
            });
        } else {
            publish_tab_title.setText(R.string.personal_ta_release);
            publishTabTitle.setText(R.string.personal_ta_release);
            publish_show_title.setText(R.string.personal_ta_show);
            publishShowTitle.setText(R.string.personal_ta_show);
            follow_tab_title.setText(R.string.personal_ta_focus);
            followTabTitle.setText(R.string.personal_ta_focus);
            fance_tab_title.setText(R.string.personal_ta_fans);
            fanceTabTitle.setText(R.string.personal_ta_fans);

            // Each call replaces the button listeners rather than adding to them, so only the
            // latest follow state decides what a click does.
            tv_chat.setText("换信");
            if (IsFollowing) {
                tv_focus.setText("已关注");
                tv_focus.setTextColor(getResources().getColor(R.color.gray_title));
                tv_chat.setTextColor(getResources().getColor(R.color.black));
                tv_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUnFollow(1, tv_focus);
                    }
                });
                tv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoChat();
                    }
                });
            } else {
                tv_focus.setText("+ 关注");
                tv_focus.setTextColor(getResources().getColor(R.color.red));
                tv_chat.setTextColor(getResources().getColor(R.color.black));
                tv_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUnFollow(0, tv_focus);
                    }
                });
                tv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoChat();
                    }
                });
            }
        }
    }

    /**
     * Flag 1 adds an upvote and any other flag removes it; both post the show id with an IsUpvote
     * string of "1" or "0". Signed-out users are sent to login instead. On success the entity's
     * flag and count are changed locally and the list is redrawn, without fetching the show again.
     */
    private void likeUnLike(final UserCenterShowEntity showEntity, final int flag) {
        if (LogInConfig.IsLogin(_context)) {
            if (flag == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ShowId", showEntity.getShowID());
                    jsonObject.put("IsUpvote", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowUpvoteSet/").headers(headers)
                        .tag("URL_USER_SHOWUPVOTESETT")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                UIHelper.t(_aActivity, "点赞失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("点赞onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            showEntity.setIsUpvoteCount(true);
                                            // Counts are kept as strings: "0" becomes "1"
                                            // directly, otherwise the text is parsed and
                                            // incremented, so "7" becomes "8".
                                            if (showEntity.getUpvoteCount().equals("0")) {
                                                showEntity.setUpvoteCount("1");
                                            } else {
                                                showEntity.setUpvoteCount(String.valueOf(Integer.valueOf(showEntity.getUpvoteCount()) + 1));
                                            }
                                            showAdapter.notifyDataSetChanged();
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                            }
                        });
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ShowId", showEntity.getShowID());
                    jsonObject.put("IsUpvote", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowUpvoteSet/").headers(headers)
                        .tag("URL_USER_SHOWUPVOTESETT")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                UIHelper.t(_aActivity, "检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("取消点赞onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            showEntity.setIsUpvoteCount(false);
                                            // The reverse step: "1" becomes "0" directly,
                                            // otherwise the text is parsed and decremented, so "5"
                                            // becomes "4".
                                            if (showEntity.getUpvoteCount().equals("1")) {
                                                showEntity.setUpvoteCount("0");
                                            } else {
                                                showEntity.setUpvoteCount(String.valueOf(Integer.valueOf(showEntity.getUpvoteCount()) - 1));
                                            }
                                            showAdapter.notifyDataSetChanged();
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                            }
                        });
            }
        } else {
            gotoLogin();
        }


    }

    /**
     * Tag 0 follows the viewed userid and any other tag unfollows it. The button is disabled while
     * the request runs and re-enabled on error, on response and again in onAfter, so it is usable
     * again whatever the outcome. Success reloads the profile, which refreshes IsFollowing and,
     * through initViewByUser, the button text and action.
     */
    private void followUnFollow(int tag, final TextView tvFocus) {
        if (LogInConfig.IsLogin(_context)) {
            tvFocus.setEnabled(false);
            if (tag == 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ToUserId", userid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserFollowingSet/").headers(headers)
                        .tag("URL_USER_FOLLOWING_SET")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                tvFocus.setEnabled(true);
                                LogUtil.e("关注错误onError 返回来的数据", "" + e.getMessage());
                                UIHelper.t(_aActivity, "关注失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("关注onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_aActivity, "关注成功");
                                            loadUserInfo();
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    tvFocus.setEnabled(true);
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                tvFocus.setEnabled(true);
                            }
                        });
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ToUserId", userid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());

                LogUtil.e("取消guanzhu ", "过来了");

                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserUnFollowingSet/").headers(headers)
                        .tag("URL_USER_UN_FOLLOWING_SET")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                tvFocus.setEnabled(true);
                                LogUtil.e("关注错误onError 返回来的数据", "" + e.getMessage());
                                UIHelper.t(_aActivity, "取消关注失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("关注onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_aActivity, "取消关注成功");
                                            loadUserInfo();
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    tvFocus.setEnabled(true);
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                tvFocus.setEnabled(true);
                            }
                        });
            }
        } else {
            gotoLogin();
        }
    }

    /**
     * Follows a user from a row in the followed or followers list. With isFollow true only
     * followEntity is read; otherwise only fansEntity is read, so the other argument may be null,
     * as the adapters pass it. Both branches post to the same follow endpoint, and neither
     * unfollows.
     */
    private void followOnly(final UserCenterFollowEntity followEntity, final UserCenterFansEntity fansEntity, boolean isFollow) {
        if (LogInConfig.IsLogin(_context)) {
            if (isFollow) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ToUserId", followEntity.getUserID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserFollowingSet/").headers(headers)
                        .tag("URL_USER_FOLLOWING_SET")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("关注错误onError 返回来的数据", "" + e.getMessage());
                                UIHelper.t(_aActivity, "关注失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("关注onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_aActivity, "关注成功");
                                            // Only the row changes: setting the flag hides its add
                                            // button on the next redraw. The profile counts are
                                            // not reloaded in this branch.
                                            followEntity.setIsMyFollowing(true);
                                            followAdapter.notifyDataSetChanged();
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                            }
                        });

            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ToUserId", fansEntity.getUserID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserFollowingSet/").headers(headers)
                        .tag("URL_USER_FOLLOWING_SET")
                        .jsonObject(jsonObject).post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtil.e("关注错误onError 返回来的数据", "" + e.getMessage());
                                UIHelper.t(_aActivity, "关注失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("关注onResponse 返回来的数据", "" + response);
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_aActivity, "关注成功");
                                            fansEntity.setIsMyFollowing(true);
                                            fanceAdapter.notifyDataSetChanged();

                                            // Following one of one's own followers adds that user
                                            // to one's own followed list. So on the own profile
                                            // the counts are reloaded and the followed list
                                            // restarts from its first page.
                                            if (isSelf) {
                                                LogUtil.e("刷新界面");
                                                loadUserInfo();
                                                list3_index = "";
                                                loadFollowing(list3_index);
                                            }
                                        } else {
                                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                            }
                        });
            }
        } else {
            gotoLogin();
        }
    }


    /**
     * Passes the viewed user's id, name, avatar and chat id to ChatActivity. The server sends the
     * literal string "null" for a missing avatar, and that is turned into an empty string here.
     * hxUserId stays empty if the profile had no HxUserId.
     */
    private void gotoChat() {
        if (LogInConfig.IsLogin(_context)) {
            Bundle bundle = new Bundle();
            bundle.putString("UserId", userid);
            bundle.putString("UserName", username);
            bundle.putString("AvatarPath", "null".equals(avatar) ? "" : avatar);
            bundle.putString("HxId", hxUserId);
            UIHelper.jump(_aActivity, ChatActivity.class, bundle);
        } else {
            gotoLogin();
        }

    }

    /**
     * Opens the login screen for a result with REQUEST_LOGIN_CODE. Every action that needs a
     * session falls back to this when signed out.
     */
    private void gotoLogin() {
        UIHelper.jumpForResultByFragment(this, LoginActivity.class, REQUEST_LOGIN_CODE);
    }

    /**
     * Hands the whole profile response to the info screen as a JSON string, or no extra at all if
     * no profile has loaded yet. A RESULT_OK return reloads the profile in onActivityResult.
     */
    private void gotoUserInfo() {
        Bundle bundle = new Bundle();
        if (userInfoObj != null) {
            bundle.putString("jsonObject", userInfoObj.toString());
        }
        UIHelper.jumpForResultByFragment(this, PersonalInfoActivity.class, bundle, PERSONALIFNO_CODE);
    }

    /**
     * Started through the host activity with the same request code as the info screen, and an
     * empty bundle.
     */
    private void gotoSetting() {
        Bundle bundle = new Bundle();
        UIHelper.jumpForResult(getActivity(), SettingActivity.class, bundle, PERSONALIFNO_CODE);
    }

    /**
     * Looks up each header widget by id inside the separately inflated header view. The ids must
     * exist in that header layout, since findViewById returns null for a missing id and later
     * calls on the field would fail.
     */
    private void findHeaderView(View view1) {
        profile_image = (CircleImageView) view1.findViewById(R.id.profile_image);
        location = (TextView) view1.findViewById(R.id.location);
        personal_desc = (TextView) view1.findViewById(R.id.personal_desc);
        tv_focus = (TextView) view1.findViewById(R.id.tv_focus);
        tv_chat = (TextView) view1.findViewById(R.id.tv_chat);

        data_lay = (LinearLayout) view1.findViewById(R.id.data_lay);
        goods_tab = (RelativeLayout) view1.findViewById(R.id.goods_tab);
        publish_tab_num = (TextView) view1.findViewById(R.id.publish_tab_num);
        publish_tab_title = (TextView) view1.findViewById(R.id.publish_tab_title);
        publish_tab_line = (TextView) view1.findViewById(R.id.publish_tab_line);
        show_tab = (RelativeLayout) view1.findViewById(R.id.show_tab);
        publish_show_num = (TextView) view1.findViewById(R.id.publish_show_num);
        publish_show_title = (TextView) view1.findViewById(R.id.publish_show_title);
        publish_show_line = (TextView) view1.findViewById(R.id.publish_show_line);
        follow_tab = (RelativeLayout) view1.findViewById(R.id.follow_tab);
        follow_tab_num = (TextView) view1.findViewById(R.id.follow_tab_num);
        follow_tab_title = (TextView) view1.findViewById(R.id.follow_tab_title);
        follow_tab_line = (TextView) view1.findViewById(R.id.follow_tab_line);
        fance_tab = (RelativeLayout) view1.findViewById(R.id.fance_tab);
        fance_tab_num = (TextView) view1.findViewById(R.id.fance_tab_num);
        fance_tab_title = (TextView) view1.findViewById(R.id.fance_tab_title);
        fance_tab_line = (TextView) view1.findViewById(R.id.fance_tab_line);
    }

    /**
     * All eight tab views share this fragment as their listener; onClick tells them apart by view
     * id.
     */
    private void initListner() {
        goodsTabSticky.setOnClickListener(this);
        showTabSticky.setOnClickListener(this);
        followTabSticky.setOnClickListener(this);
        fanceTabSticky.setOnClickListener(this);

        goods_tab.setOnClickListener(this);
        show_tab.setOnClickListener(this);
        follow_tab.setOnClickListener(this);
        fance_tab.setOnClickListener(this);
    }

    /**
     * Passes the pinned tab bar and the header's tab row to each of the four lists, so every list
     * is set up with the same pair of views.
     */
    private void initListObserver() {
        list1.setSticky(stickyLay, data_lay);
        list2.setSticky(stickyLay, data_lay);
        list3.setSticky(stickyLay, data_lay);
        list4.setSticky(stickyLay, data_lay);
    }

    /**
     * index is 1-based in tab order. For example, initTabLine(2) makes entry 1 (the show tab) red
     * in both rows and the other three transparent. It also ends any pull-to-refresh still showing
     * on any of the four lists.
     */
    private void initTabLine(int index) {
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).onRefreshComplete();
        }
        for (int i = 0; i < stickyLine.size(); i++) {
            if (i == index - 1) {
                stickyLine.get(i).setBackgroundColor(getResources().getColor(R.color.red));
                tabLine.get(i).setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                stickyLine.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
                tabLine.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    private void initNum() {

    }

    /**
     * Sticky-bar clicks switch the flipper and select position 2, which the item-click handlers
     * map to entity index 0. Header-row clicks switch the flipper and select position 0 at the
     * very top. Both kinds highlight the chosen tab through initTabLine first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_tab_sticky:
                initTabLine(1);
                viewFlipper.setDisplayedChild(0);
                // Fewer than six entries hides the bar, for example with three goods rows. The
                // count is taken on the entity list, so for goods and shows it includes the
                // placeholder row.
                if (publishGoodEntities.size() < 6) {
                    stickyLay.setVisibility(View.GONE);
                }
                list1.setSelection(2);
                break;
            case R.id.show_tab_sticky:
                initTabLine(2);
                viewFlipper.setDisplayedChild(1);
                if (showEntities.size() < 6) {
                    stickyLay.setVisibility(View.GONE);
                }
                list2.setSelection(2);
                break;
            case R.id.follow_tab_sticky:
                initTabLine(3);
                viewFlipper.setDisplayedChild(2);
                if (followEntities.size() < 6) {
                    stickyLay.setVisibility(View.GONE);
                }
                list3.setSelection(2);
                break;
            case R.id.fance_tab_sticky:
                initTabLine(4);
                viewFlipper.setDisplayedChild(3);
                if (fanceEntities.size() < 6) {
                    stickyLay.setVisibility(View.GONE);
                }
                list4.setSelection(2);
                break;
            case R.id.goods_tab:
                initTabLine(1);
                viewFlipper.setDisplayedChild(0);
                list1.setSelection(0);
                break;
            case R.id.show_tab:
                initTabLine(2);
                viewFlipper.setDisplayedChild(1);
                list2.setSelection(0);
                break;
            case R.id.follow_tab:
                initTabLine(3);
                viewFlipper.setDisplayedChild(2);
                list3.setSelection(0);
                break;
            case R.id.fance_tab:
                initTabLine(4);
                viewFlipper.setDisplayedChild(3);
                list4.setSelection(0);
                break;
            default:
                break;
        }
    }

    /**
     * Loads one page of goods, where an empty LastGoodsId asks for the first page. The own profile
     * sends the token and no user id. Every other case, signed in or not, sends UserId without a
     * token. All variants send the longitude and latitude stored in AppConfig along with a
     * timestamp of "0".
     */
    public void loadUserPublish(String LastGoodsId) {
        publishIsRun = true;
        Map<String, String> param = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        final String urls;
        if (isLogin) {
            if (isSelf) {
                urls = "http://203.0.113.10:8000/api/UserGoodsGet/";
                param.put("timestamp", "0");
                param.put("LocLong", AppConfig.getAppConfig(_aActivity).get("location_lng"));
                param.put("LocLat", AppConfig.getAppConfig(_aActivity).get("location_lat"));
                param.put("LastGoodsId", LastGoodsId);
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
            } else {
                urls = "http://203.0.113.10:8000/api/HerGoodsGet/";
                param.put("timestamp", "0");
                param.put("UserId", userid);
                param.put("LocLong", AppConfig.getAppConfig(_aActivity).get("location_lng"));
                param.put("LocLat", AppConfig.getAppConfig(_aActivity).get("location_lat"));
                param.put("LastGoodsId", LastGoodsId);
            }
        } else {
            urls = "http://203.0.113.10:8000/api/HerGoodsGet/";
            param.put("timestamp", "0");
            param.put("LocLong", AppConfig.getAppConfig(_aActivity).get("location_lng"));
            param.put("UserId", userid);
            param.put("LocLat", AppConfig.getAppConfig(_aActivity).get("location_lat"));
            param.put("LastGoodsId", LastGoodsId);
        }
        LogUtil.i("传的参数----", "" + param.toString());
        LogUtil.i("传的header----", "" + headers.keySet().toString());

        new OkHttpRequest.Builder().url(urls).headers(headers).params(param)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors clear the busy flag and dismiss the loading dialog, so a later
                        // scroll or refresh can try again.
                        publishIsRun = false;
                        dismissLoadingDialog();
                        LogUtil.e("onError ", e.getMessage());
                        UIHelper.t(_aActivity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse ", response);
                        publishIsRun = false;
                        dismissLoadingDialog();

                        if (!_aActivity.isFinishing() && isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    // The cursor is overwritten before the branch below. When it
                                    // is "null", a first-page request empties the list, while a
                                    // later page only hides the footer and keeps what was already
                                    // loaded.
                                    list1_index = dataObj.getString("LastGoodsId").toString();
                                    if ("null".equals(list1_index)) {
                                        if (TextUtils.isEmpty(LastGoodsId)) {
                                            publishGoodEntities.clear();
                                            publishAdapter.notifyDataSetChanged();
                                            list1.isShowFoot(false);
                                        } else {
                                            list1.isShowFoot(false);
                                        }
                                    } else {
                                        // On a first page the list is cleared and one entity with
                                        // an empty goods name is put at index 0; PublishAdapter
                                        // draws it as the empty layout and real items follow it. A
                                        // page of fewer than 20 items hides the load-more footer,
                                        // for example 13 items means no further page is expected.
                                        list1.isShowFoot(true);
                                        if (TextUtils.isEmpty(LastGoodsId)) {
                                            publishGoodEntities.clear();
                                            JSONArray allList = dataObj.getJSONArray("UserGoodsList");
                                            ArrayList<UserCenterPublishGoodEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterPublishGoodEntity>>() {
                                            }.getType());
                                            UserCenterPublishGoodEntity entity = new UserCenterPublishGoodEntity();
                                            entity.setGoodsName("");
                                            publishGoodEntities.add(entity);
                                            publishGoodEntities.addAll(allDataArrayList);
                                            LogUtil.e("数目", publishGoodEntities.size() + "");
                                            publishAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list1.isShowFoot(false);
                                            } else {
                                                list1.isShowFoot(true);
                                            }
                                        } else {
                                            // Later pages are appended after the existing items,
                                            // with the placeholder still first.
                                            JSONArray allList = dataObj.getJSONArray("UserGoodsList");
                                            ArrayList<UserCenterPublishGoodEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterPublishGoodEntity>>() {
                                            }.getType());
                                            publishGoodEntities.addAll(allDataArrayList);
                                            publishAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list1.isShowFoot(false);
                                            } else {
                                                list1.isShowFoot(true);
                                            }
                                        }
                                    }

                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                            // The busy flag is cleared at the top of this callback, again here and
                            // in onAfter, so a response ignored because the fragment is detached
                            // still does not block the next load.
                            publishIsRun = false;
                            list1.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        publishIsRun = false;
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same paging scheme as loadUserPublish, with LastShowId as the cursor. The own profile sends
     * the token. Another user's profile sends HerId for the viewed user and UserId for the viewer,
     * which is an empty string when signed out.
     */
    private void loadUserShow(String LastShowId) {
        showIsRun = true;
        Map<String, String> param = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        String urls;
        if (isLogin) {
            if (isSelf) {
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                param.put("timestamp", "0");
                param.put("LastShowId", LastShowId);
                urls = "http://203.0.113.10:8000/api/UserShowGet/";
            } else {
                urls = "http://203.0.113.10:8000/api/HerShowGet/";
                param.put("HerId", userid);
                param.put("UserId", LogInConfig.getUser(_aActivity).getUserId());
                param.put("timestamp", "0");
                param.put("LastShowId", LastShowId);
            }
        } else {
            urls = "http://203.0.113.10:8000/api/HerShowGet/";
            param.put("HerId", userid);
            param.put("UserId", "");
            param.put("timestamp", "0");
            param.put("LastShowId", LastShowId);
        }
        new OkHttpRequest.Builder().url(urls).headers(headers).params(param)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError ", e.getMessage());
                        showIsRun = false;
                        if (!_aActivity.isFinishing() && isAdded()) {
                            // On error the refresh indicator is stopped only while the fragment is
                            // still attached, but the network toast is shown either way.
                            list2.onRefreshComplete();
                        }
                        UIHelper.t(_aActivity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse ", response);
                        if (!_aActivity.isFinishing() && isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    list2_index = dataObj.getString("LastShowId").toString();
                                    // A "null" cursor ends paging: a first-page request empties
                                    // the list, and a later page only hides the footer.
                                    if ("null".equals(list2_index)) {
                                        if (TextUtils.isEmpty(LastShowId)) {
                                            showEntities.clear();
                                            showAdapter.notifyDataSetChanged();
                                            list2.isShowFoot(false);
                                        } else {
                                            list2.isShowFoot(false);
                                        }
                                    } else {
                                        list2.isShowFoot(true);
                                        if (TextUtils.isEmpty(LastShowId)) {
                                            showEntities.clear();
                                            JSONArray allList = dataObj.getJSONArray("UserShowList");
                                            ArrayList<UserCenterShowEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterShowEntity>>() {
                                            }.getType());
                                            // An entity with an empty show id is put first so
                                            // ShowAdapter draws the empty layout in that row. The
                                            // item-click handler skips it because clicks start at
                                            // index 1.
                                            UserCenterShowEntity entity = new UserCenterShowEntity();
                                            entity.setShowID("");
                                            showEntities.add(entity);
                                            showEntities.addAll(allDataArrayList);
                                            showAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list2.isShowFoot(false);
                                            } else {
                                                list2.isShowFoot(true);
                                            }
                                        } else {
                                            JSONArray allList = dataObj.getJSONArray("UserShowList");
                                            ArrayList<UserCenterShowEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterShowEntity>>() {
                                            }.getType());
                                            showEntities.addAll(allDataArrayList);
                                            showAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list2.isShowFoot(false);
                                            } else {
                                                list2.isShowFoot(true);
                                            }
                                        }

                                    }

                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                            // Cleared here for the attached case and in onAfter for every case, so
                            // load-more works again after this page.
                            showIsRun = false;
                            list2.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        showIsRun = false;
                    }
                });
    }

    /**
     * Kept in a field so the latest confirmation dialog stays referenced while it is showing.
     */
    private MaterialDialog materialDialog;

    /**
     * Asks for confirmation first. Only the confirm button calls deleteShow; cancel does nothing.
     */
    private void deleteFaceShow(final UserCenterShowEntity entity) {
        materialDialog = new MaterialDialog(_aActivity);
        materialDialog.init("提示", "您是否要删除数据?", "取消", "确定", false, new MaterialDialog.CallBack() {
            @Override
            public void ok() {
                deleteShow(entity);
            }

            @Override
            public void cancel() {
            }
        });
        materialDialog.show();
    }

    /**
     * Loads one page of accounts the viewed user follows, with LastconId as the cursor. Unlike
     * goods and shows, no placeholder row is inserted, so the item-click offset starts at the
     * first real entity.
     */
    private void loadFollowing(String LastconId) {
        followIsRun = true;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        final String urls;
        // The own profile sends only the token. The other variants send HerId and the viewer id
        // from the stored login, and an empty timestamp.
        if (isLogin) {
            if (isSelf) {
                param.put("timestamp", "0");
                param.put("LastconId", LastconId);
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                urls = "http://203.0.113.10:8000/api/UserFollowingGet/";
            } else {
                urls = "http://203.0.113.10:8000/api/HerFollowingGet/";
                param.put("HerId", userid);
                param.put("UserId", LogInConfig.getUser(_aActivity).getUserId());
                param.put("timestamp", "");
                param.put("LastconId", LastconId);
            }
        } else {
            urls = "http://203.0.113.10:8000/api/HerFollowingGet/";
            param.put("HerId", userid);
            param.put("UserId", LogInConfig.getUser(_aActivity).getUserId());
            param.put("timestamp", "");
            param.put("LastconId", LastconId);
        }
        LogUtil.i("获取关注传的参数", "参数=" + param.toString() + "头文件=" + headers.keySet().toString());
        new OkHttpRequest.Builder().url(urls).headers(headers).params(param)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError ", e.getMessage());
                        UIHelper.t(_aActivity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        KLog.json("用户个人中心获取关注", response.toString());
                        if (!_aActivity.isFinishing() && isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    list3_index = dataObj.getString("LastconId").toString();
                                    if ("null".equals(list3_index)) {
                                        if (TextUtils.isEmpty(LastconId)) {
                                            followEntities.clear();
                                            followAdapter.notifyDataSetChanged();
                                            list3.isShowFoot(false);
                                        } else {
                                            list3.isShowFoot(false);
                                        }
                                    } else {
                                        // On a first page the list is cleared and refilled with
                                        // the server entries only; fewer than 20 of them hides the
                                        // footer.
                                        if (TextUtils.isEmpty(LastconId)) {
                                            followEntities.clear();
                                            JSONArray allList = dataObj.getJSONArray("UserFollowingList");
                                            ArrayList<UserCenterFollowEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterFollowEntity>>() {
                                            }.getType());
                                            followEntities.addAll(allDataArrayList);
                                            followAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list3.isShowFoot(false);
                                            } else {
                                                list3.isShowFoot(true);
                                            }
                                        } else {
                                            JSONArray allList = dataObj.getJSONArray("UserFollowingList");
                                            ArrayList<UserCenterFollowEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterFollowEntity>>() {
                                            }.getType());
                                            followEntities.addAll(allDataArrayList);
                                            followAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list3.isShowFoot(false);
                                            } else {
                                                list3.isShowFoot(true);
                                            }
                                        }
                                    }

                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                            list3.onRefreshComplete();
                            followIsRun = false;
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        followIsRun = false;
                    }
                });
    }

    /**
     * Same scheme for followers. The own profile sends the token. Otherwise HerId carries the
     * viewed user and UserId the viewer, which is empty when signed out.
     */
    private void loadFollower(String LastconId) {
        fanceIsRun = true;
        Map<String, String> param = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        final String urls;
        if (isLogin) {
            if (isSelf) {
                param.put("timestamp", "0");
                param.put("LastconId", LastconId);
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                urls = "http://203.0.113.10:8000/api/UserFollowersGet/";
            } else {
                urls = "http://203.0.113.10:8000/api/HerFollowersGet/";
                param.put("timestamp", "0");
                param.put("LastconId", LastconId);
                param.put("HerId", userid);
                param.put("UserId", LogInConfig.getUser(_context).getUserId());
            }
        } else {
            urls = "http://203.0.113.10:8000/api/HerFollowersGet/";
            param.put("timestamp", "0");
            param.put("LastconId", LastconId);
            param.put("HerId", userid);
            param.put("UserId", "");
        }

        new OkHttpRequest.Builder().url(urls).headers(headers).params(param)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.t(_aActivity, R.string.Network_error);
                        fanceIsRun = false;

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse ", response);
                        if (!_aActivity.isFinishing() && isAdded()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    list4_index = dataObj.getString("LastconId").toString();
                                    if ("null".equals(list4_index)) {
                                        if (TextUtils.isEmpty(LastconId)) {
                                            fanceEntities.clear();
                                            fanceAdapter.notifyDataSetChanged();
                                            list4.isShowFoot(false);
                                        } else {
                                            list4.isShowFoot(false);
                                        }
                                    } else {
                                        // On a first page the list is cleared and refilled without
                                        // a placeholder; later pages append, and fewer than 20
                                        // items hides the footer.
                                        if (TextUtils.isEmpty(LastconId)) {
                                            fanceEntities.clear();
                                            JSONArray allList = dataObj.getJSONArray("UserFollowersList");
                                            ArrayList<UserCenterFansEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterFansEntity>>() {
                                            }.getType());
                                            fanceEntities.addAll(allDataArrayList);
                                            fanceAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list4.isShowFoot(false);
                                            } else {
                                                list4.isShowFoot(true);
                                            }
                                        } else {
                                            JSONArray allList = dataObj.getJSONArray("UserFollowersList");
                                            ArrayList<UserCenterFansEntity> allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<UserCenterFansEntity>>() {
                                            }.getType());
                                            fanceEntities.addAll(allDataArrayList);
                                            fanceAdapter.notifyDataSetChanged();
                                            if (allDataArrayList.size() < 20) {
                                                list4.isShowFoot(false);
                                            } else {
                                                list4.isShowFoot(true);
                                            }
                                        }
                                    }

                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                            list4.onRefreshComplete();
                            fanceIsRun = false;
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        fanceIsRun = false;
                    }
                });
    }

    /**
     * userid starts from the arguments, is filled from the login store for the own profile, and is
     * replaced by the UserId of each profile response. username likewise follows the server's
     * UserName.
     */
    private String userid;
    private String username;

    /**
     * Picks one of three variants: own profile with the token only, another user with the token
     * plus targetId, or signed out with targetId only. A successful reply is stored in
     * userInfoObj. Its Data fields update the avatar, ids, chat id, follow state, title,
     * signature, location and all eight count labels. Then the buttons are rebuilt, the content is
     * shown and the QR data is requested.
     */
    private void loadUserInfo() {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        final String urls;
        if (isLogin) {
            if (isSelf) {
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                urls = "http://203.0.113.10:8000/api/UserMyCenterGet";
            } else {
                param.put("targetId", userid);
                urls = "http://203.0.113.10:8000/api/UserCenterWithTokenGet";
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
            }
        } else {
            param.put("targetId", userid);
            urls = "http://203.0.113.10:8000/api/UserCenterGet";
        }
        new OkHttpRequest.Builder().url(urls).params(param).headers(headers)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError ", e.getMessage());
                        UIHelper.t(_aActivity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse ", response);
                        if (!_aActivity.isFinishing() && isAdded()) {
                            // Any pull-to-refresh on the goods list is ended here as soon as the
                            // profile answers.
                            list1.onRefreshComplete();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    userInfoObj = jsonObject;
                                    Log.i("user", "jsonObject  " + jsonObject);
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    final String AvatarPath = dataObj.getString("AvatarPath").toString();
                                    // For the own profile the avatar path is also saved through
                                    // LogInConfig.
                                    if (isLogin && isSelf) {
                                        LogInConfig.setUserLogo(_context, AvatarPath);
                                    }
                                    avatar = AvatarPath;
                                    String Province = dataObj.getString("Province").toString();
                                    String City = dataObj.getString("City").toString();
                                    String UserName = dataObj.getString("UserName").toString();
                                    userid = dataObj.getString("UserId").toString();
                                    username = dataObj.getString("UserName").toString();
                                    String Signature = dataObj.getString("Signature").toString();
                                    String GoodsCount = dataObj.getString("GoodsCount").toString();
                                    String ShowCount = dataObj.getString("ShowCount").toString();
                                    String FollowingCount = dataObj.getString("FollowingCount").toString();
                                    String FollowersCount = dataObj.getString("FollowersCount").toString();
                                    // HxUserId and IsFollowing are read only when present, so a
                                    // reply without them keeps the previous values. The other keys
                                    // are read with getString, which throws JSONException when a
                                    // key is missing; that ends in the parse-failure toast with
                                    // the views only partly updated.
                                    if (dataObj.has("HxUserId")) {
                                        hxUserId = dataObj.getString("HxUserId");
                                    }
                                    if (dataObj.has("IsFollowing")) {
                                        IsFollowing = dataObj.getBoolean("IsFollowing");
                                    }
                                    // The server sends the literal string "null" for a missing
                                    // avatar. Only a real path is loaded and made tappable,
                                    // opening the photo viewer with that single image at index 0.
                                    if (!"null".equals(AvatarPath)) {
                                        _mApp.displayImageBySetting(AvatarPath, profile_image);
                                        final ArrayList<String> imageList = new ArrayList<String>();
                                        imageList.add(AvatarPath);
                                        profile_image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle bundle = new Bundle();
                                                bundle.putStringArrayList("path", imageList);
                                                bundle.putInt("position", 0);
                                                UIHelper.jump(_aActivity, PhotoViewMultPicActivity.class, bundle);
                                            }
                                        });
                                    } else {
                                        profile_image.setImageResource(R.mipmap.common_portrait_default);
                                    }
                                    if (!"null".equals(UserName)) {
                                        header.getCenterTv().setText(UserName);
                                        username = UserName;
                                    } else {
                                        personal_desc.setText("");
                                    }
                                    if (Signature != null) {
                                        if (!"null".equals(Signature)) {
                                            personal_desc.setText(Signature);
                                        } else {
                                            personal_desc.setText("");
                                        }
                                    } else {
                                        personal_desc.setText("");
                                    }
                                    // The location shows the first two characters of the province,
                                    // followed by the first two of the city when the two differ.
                                    // For example, Province "Abcde" and City "Fghij" give "Ab Fg",
                                    // while equal values give just "Ab". If a needed name is
                                    // shorter than two characters the text is not set and keeps
                                    // what it showed before.
                                    if (Province != null) {
                                        if ("null".equals(Province) || "null".equals(City)) {
                                            location.setText("");
                                        } else if (Province.equals(City)) {
                                            if (Province.length() > 1) {
                                                location.setText(Province.substring(0, 2));
                                            }
                                        } else {
                                            if (Province.length() > 1 && City.length() > 1)
                                                location.setText(Province.substring(0, 2) + " " + City.substring(0, 2));
                                        }
                                    } else {
                                        location.setText("");
                                    }

                                    // Each count goes to both the header copy and the sticky copy
                                    // of its tab.
                                    publish_tab_num.setText(GoodsCount);
                                    publishTabStickyNum.setText(GoodsCount);
                                    publish_show_num.setText(ShowCount);
                                    showTabStickyNum.setText(ShowCount);
                                    follow_tab_num.setText(FollowingCount);
                                    followTabStickyNum.setText(FollowingCount);
                                    fance_tab_num.setText(FollowersCount);
                                    fanceTabStickyNum.setText(FollowersCount);

                                    initViewByUser(isSelf);
                                    showContent();

                                    // The QR request is chained here so it runs with the userid
                                    // just taken from the server.
                                    loadUserQRCode();
                                } else {
                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

    /**
     * View holder stored in each goods row's tag, so getView looks up the child views only once
     * per inflated row.
     */
    public final class PublishHolder {
        private ImageView iv_nearbygoods_img;

        private RelativeLayout rl_real_content;

        private LinearLayout ll_empty;

        private TextView tv_nearbygoods_title;

        private TextView tv_nearbygoods_desc;

        private TextView tv_location_time;

        private TextView tv_nearbygoods_price;

        private TextView tv_nearbygoods_location;

        private TextView tv_status;
    }

    /**
     * Draws goods rows straight from publishGoodEntities by position. It also handles row clicks,
     * opening the goods detail screen.
     */
    private class PublishAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public PublishAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return publishGoodEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PublishHolder holder;
            // Recycled rows reuse their holder from the tag; only new rows are inflated and looked
            // up.
            if (convertView == null) {
                holder = new PublishHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_user_publish_goods_item, null);
                holder.iv_nearbygoods_img = (ImageView) convertView.findViewById(R.id.iv_nearbygoods_img);
                holder.rl_real_content = (RelativeLayout) convertView.findViewById(R.id.rl_real_content);
                holder.ll_empty = (LinearLayout) convertView.findViewById(R.id.ll_empty);
                holder.tv_nearbygoods_title = (TextView) convertView.findViewById(R.id.tv_nearbygoods_title);
                holder.tv_nearbygoods_desc = (TextView) convertView.findViewById(R.id.tv_nearbygoods_desc);
                holder.tv_location_time = (TextView) convertView.findViewById(R.id.tv_location_time);
                holder.tv_nearbygoods_price = (TextView) convertView.findViewById(R.id.tv_nearbygoods_price);
                holder.tv_nearbygoods_location = (TextView) convertView.findViewById(R.id.tv_nearbygoods_location);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (PublishHolder) convertView.getTag();
            }
            UserCenterPublishGoodEntity entity = publishGoodEntities.get(position);
            // An empty goods name marks the placeholder row that the loader puts first on each
            // first page. That row shows the empty layout and hides the item content.
            if (TextUtils.isEmpty(entity.getGoodsName())) {
                holder.ll_empty.setVisibility(View.VISIBLE);
                holder.rl_real_content.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.GONE);
                holder.rl_real_content.setVisibility(View.VISIBLE);
                holder.tv_nearbygoods_title.setText(entity.getGoodsName());
                holder.tv_nearbygoods_desc.setText(entity.getGoodsDetails());
                // The price is shown as a currency sign followed by the raw valuation text.
                holder.tv_nearbygoods_price.setText("￥ " + entity.getValuation());
                String locationStr = "";
                // Same two-character rule as the profile header. With a null province or city, or
                // a name shorter than two characters, the location part stays empty and the line
                // starts with a space before the time.
                if (entity.getProvince() != null && entity.getCity() != null) {
                    if (entity.getProvince().equals(entity.getCity())) {
                        if (entity.getProvince().length() > 1) {
                            locationStr = entity.getProvince().substring(0, 2);
                        }
                    } else {
                        if (entity.getProvince().length() > 1 && entity.getCity().length() > 1) {
                            locationStr = entity.getProvince().substring(0, 2) + " " + entity.getCity().substring(0, 2);
                        }
                    }
                }
                String time = "";
                if (entity.getIssueTime() != null) {
                    time = DateUtils.fromTodayByApp(entity.getIssueTime().toString());
                }

                holder.tv_location_time.setText(locationStr + " " + time);

                // The distance is shown only when the entity has a Range, formatted by
                // StringUtil.getLocationDistance; otherwise the view is hidden so a recycled row
                // does not keep old text.
                if (entity.getRange() != null) {
                    holder.tv_nearbygoods_location.setText(StringUtil.getLocationDistance(entity.getRange()));
                    holder.tv_nearbygoods_location.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_nearbygoods_location.setVisibility(View.GONE);
                }

                // Only the first file is used as the thumbnail; a goods item with an empty file
                // list gets the default image.
                if (entity.getFileList().size() > 0) {
                    _mApp.displayImageBySetting(entity.getFileList().get(0).getFileLink(), holder.iv_nearbygoods_img);
                } else {
                    holder.iv_nearbygoods_img.setImageResource(R.mipmap.default_image);
                }
                holder.tv_status.setVisibility(View.VISIBLE);
                // ExchangeStatus "Y" selects nearby_goods_state_ing; any other value, including
                // null, selects nearby_goods_state_end.
                if ("Y".equals(entity.getExchangeStatus())) {
                    holder.tv_status.setText(R.string.nearby_goods_state_ing);
                } else {
                    holder.tv_status.setText(R.string.nearby_goods_state_end);
                }

            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("点击位置", position + "");
            // Click positions run two ahead of entity indexes, and index 0 of this list is the
            // placeholder, so only positions 3 to size+1 open a goods detail. For example, with 5
            // entities (placeholder plus 4 goods), positions 3 to 6 map to indexes 1 to 4.
            if (position > 2 && position <= publishGoodEntities.size() + 1) {
                Bundle bundle = new Bundle();
                LogUtil.e("传过去的id----", publishGoodEntities.get(position - 2).getGoodsID());
                bundle.putString("GoodsId", publishGoodEntities.get(position - 2).getGoodsID());
                UIHelper.jump(_aActivity, GoodsDetailsActivity.class, bundle);
            }
        }
    }

    /**
     * View holder for show rows, covering the author line, media blocks, counters and delete
     * action.
     */
    public final class ShowHolder {
        private CircleImageView profile_image;

        private TextView tv_user_name;

        private TextView tv_time;

        private TextView tv_location;

        private NineGridlayout iv_ngrid_layout;

        private TextView tv_content;

        private TextView tv_comment;

        private TextView tv_like;

        private LinearLayout ll_delete_line;

        private LinearLayout ll_delete;

        private TextView tv_delete;

        private LinearLayout ll_like;

        private LinearLayout ll_comment;

        private LinearLayout ll_empty;

        private RelativeLayout rl_content_detail;

        private FrameLayout fl_video;
        private ImageView iv_video_bg;
        private LinearLayout ll_goto_video;


    }

    /**
     * Draws each show with its author, time, optional city, media, comment and like counters, plus
     * a delete action on the user's own profile. Listeners are set on every getView call because
     * rows are recycled and must act on the entity bound now.
     */
    private class ShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public ShowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return showEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShowHolder holder;
            if (convertView == null) {
                holder = new ShowHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_showshow_list_item, null);
                holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                holder.iv_ngrid_layout = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
                holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
                holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.ll_delete_line = (LinearLayout) convertView.findViewById(R.id.ll_delete_line);
                holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.ll_empty = (LinearLayout) convertView.findViewById(R.id.ll_empty);
                holder.rl_content_detail = (RelativeLayout) convertView.findViewById(R.id.rl_content_detail);

                holder.fl_video = (FrameLayout) convertView.findViewById(R.id.fl_video);
                holder.iv_video_bg = (ImageView) convertView.findViewById(R.id.iv_video_bg);
                holder.ll_goto_video = (LinearLayout) convertView.findViewById(R.id.ll_goto_video);

                convertView.setTag(holder);
            } else {
                holder = (ShowHolder) convertView.getTag();
            }
            final UserCenterShowEntity entity = showEntities.get(position);
            // An empty show id marks the placeholder row added at the start of each first page; it
            // shows only the empty layout.
            if (TextUtils.isEmpty(entity.getShowID())) {
                holder.ll_empty.setVisibility(View.VISIBLE);
                holder.rl_content_detail.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.GONE);
                holder.rl_content_detail.setVisibility(View.VISIBLE);
                // A null avatar link falls back to the default portrait, so a recycled row never
                // keeps another author's picture.
                if (entity.getAvatarLink() != null) {
                    _mApp.displayAvater(entity.getAvatarLink(), holder.profile_image);
                } else {
                    holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
                }
                holder.tv_user_name.setText(entity.getUserName());
                holder.tv_content.setText(entity.getContent());
                if (entity.getIssueTime() != null) {
                    holder.tv_time.setText(DateUtils.fromTodayByApp(entity.getIssueTime()));
                } else {
                    holder.tv_time.setText("");
                }

                // The city is shown only when the show allows its address and the city is non-null
                // and at least two characters long; then only its first two characters appear.
                if (entity.isDisplayAddress()) {
                    if (entity.getCity() != null) {
                        holder.tv_location.setVisibility(View.VISIBLE);
                        if (entity.getCity().length() > 1) {
                            holder.tv_location.setVisibility(View.VISIBLE);
                            holder.tv_location.setText(entity.getCity().substring(0, 2));
                        } else {
                            holder.tv_location.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_location.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_location.setVisibility(View.GONE);
                }

                // A null or empty file list shows neither media block. If the first file's link
                // contains ".mp4" the show is treated as video, and the second file, if present,
                // becomes its cover; otherwise the cover is the default image. Any other first
                // file makes the whole list an image grid.
                if (entity.getFileList() == null) {
                    holder.fl_video.setVisibility(View.GONE);
                    holder.iv_ngrid_layout.setVisibility(View.GONE);
                } else {
                    if (entity.getFileList().size() > 0) {
                        // 判断是图片还是视频
                        if (entity.getFileList().get(0).getFileLink().indexOf(".mp4") != -1) {
                            // 是视频
                            holder.fl_video.setVisibility(View.VISIBLE);
                            holder.iv_ngrid_layout.setVisibility(View.GONE);
                            if (entity.getFileList().size() > 1) {
                                _mApp.displayImageBySetting(entity.getFileList().get(1).getFileLink(), holder.iv_video_bg);
                                holder.ll_goto_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", entity.getFileList().get(0).getFileID());
                                        bundle.putString("path", entity.getFileList().get(0).getFileLink());
                                        UIHelper.jump(_aActivity, FaceShowVideoPlayActivity.class, bundle);
                                    }
                                });
                            } else {
                                holder.iv_video_bg.setImageResource(R.mipmap.default_image);
                                holder.ll_goto_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", entity.getFileList().get(0).getFileID());
                                        bundle.putString("path", entity.getFileList().get(0).getFileLink());
                                        UIHelper.jump(_aActivity, FaceShowVideoPlayActivity.class, bundle);
                                    }
                                });
                            }
                        } else {
                            // 是图片
                            holder.fl_video.setVisibility(View.GONE);
                            holder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                            // A new grid adapter is created on each bind over the entity's file
                            // list. Tapping an image opens the photo viewer at that index with
                            // every file link of the show.
                            holder.iv_ngrid_layout.setAdapter(new Adapter(_context, entity.getFileList()));
                            holder.iv_ngrid_layout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    ArrayList<String> paths = new ArrayList<>();
                                    for (int i = 0; i < entity.getFileList().size(); i++) {
                                        paths.add(entity.getFileList().get(i).getFileLink());
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("path", paths);
                                    bundle.putInt("position", position);
                                    UIHelper.jump(_aActivity, PhotoViewMultPicActivity.class, bundle);

                                }
                            });
                        }

                    } else {
                        holder.fl_video.setVisibility(View.GONE);
                        holder.iv_ngrid_layout.setVisibility(View.GONE);
                    }
                }
                // A comment count of "0" shows a text label instead of the number; likes follow
                // the same rule below.
                if ("0".equals(entity.getCommentCount())) {
                    holder.tv_comment.setText("评论");
                } else {
                    holder.tv_comment.setText(entity.getCommentCount());
                }
                holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentShowPop(entity, v);
                    }
                });
                if ("0".equals(entity.getUpvoteCount())) {
                    holder.tv_like.setText("赞");
                } else {
                    holder.tv_like.setText(entity.getUpvoteCount());
                }
                // The red heart and red text mark a show the viewer has upvoted. A tap calls
                // likeUnLike with 0 to remove the upvote or 1 to add it, depending on the current
                // flag.
                if (entity.isUpvoteCount()) {
                    ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_red, context, holder.tv_like);
                    holder.tv_like.setTextColor(getResources().getColor(R.color.red));
                } else {
                    ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_gray, context, holder.tv_like);
                    holder.tv_like.setTextColor(getResources().getColor(R.color.gray_title));
                }
                holder.ll_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isUpvoteCount()) {
                            likeUnLike(entity, 0);
                        } else {
                            likeUnLike(entity, 1);
                        }
                    }
                });
                // 是否显示删除按钮
                if (isLogin && isSelf) {
                    // The delete row appears only on the signed-in user's own profile, and its
                    // click asks for confirmation before deleting.
                    holder.ll_delete_line.setVisibility(View.VISIBLE);
                    holder.ll_delete.setVisibility(View.VISIBLE);
                    holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteFaceShow(entity);
                        }
                    });
                } else {
                    holder.ll_delete_line.setVisibility(View.GONE);
                    holder.ll_delete.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("点击位置", position + "");
            // Same offset as the goods list: the index is the position minus 2, and requiring
            // position 3 or more skips the placeholder at index 0.
            if (position > 2 && position <= showEntities.size() + 1) {
                LogUtil.e("点击到的内容", showEntities.get(position - 2).getShowID() + "");
                Bundle bundle = new Bundle();
                bundle.putString("ShowId", showEntities.get(position - 2).getShowID());
                UIHelper.jump(_aActivity, FaceShowDetailActivity.class, bundle);
            }
        }
    }

    /**
     * View holder for followed-account rows, shared in shape with FanceHolder since both use the
     * same row layout.
     */
    public final class FollowHolder {
        private CircleImageView profile_image;

        private TextView tv_contact_lv_name;

        private TextView tv_contact_lv_sign;

        private FrameLayout fl_add_friend;

        private LinearLayout ll_empty;

        private LinearLayout ll_content_detail;
    }

    /**
     * Rows show the name, avatar and optional signature. The add button appears only for users the
     * viewer does not follow yet, and a tap follows them through followOnly with the follow
     * entity.
     */
    private class FollowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public FollowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return followEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FollowHolder holder;
            if (convertView == null) {
                holder = new FollowHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_friend_list_item, null);
                holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                holder.tv_contact_lv_name = (TextView) convertView.findViewById(R.id.tv_contact_lv_name);
                holder.tv_contact_lv_sign = (TextView) convertView.findViewById(R.id.tv_contact_lv_sign);
                holder.ll_content_detail = (LinearLayout) convertView.findViewById(R.id.ll_content_detail);
                holder.ll_empty = (LinearLayout) convertView.findViewById(R.id.ll_empty);
                holder.fl_add_friend = (FrameLayout) convertView.findViewById(R.id.fl_add_friend);
                convertView.setTag(holder);
            } else {
                holder = (FollowHolder) convertView.getTag();
            }
            final UserCenterFollowEntity entity = followEntities.get(position);
            // An empty user name selects the empty layout. The loader adds no placeholder to this
            // list, so this only covers entries the server sends without a name.
            if (TextUtils.isEmpty(entity.getUserName())) {
                holder.ll_empty.setVisibility(View.VISIBLE);
                holder.ll_content_detail.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.GONE);
                holder.ll_content_detail.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(entity.getSignature())) {
                    holder.tv_contact_lv_sign.setVisibility(View.GONE);
                } else {
                    holder.tv_contact_lv_sign.setVisibility(View.VISIBLE);
                    holder.tv_contact_lv_sign.setText(entity.getSignature());
                }
                holder.tv_contact_lv_name.setText(entity.getUserName());
                if (entity.getAvatarPath() == null) {
                    holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
                } else {
                    _mApp.displayImageBySetting(entity.getAvatarPath(), holder.profile_image);
                }
                // Already-followed rows hide the add button. A recycled row keeps its old
                // listener, but the button is hidden while that holds.
                if (entity.isMyFollowing()) {
                    holder.fl_add_friend.setVisibility(View.GONE);
                } else {
                    holder.fl_add_friend.setVisibility(View.VISIBLE);
                    holder.fl_add_friend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followOnly(entity, null, true);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("点击位置", position + "");
            // No placeholder here, so position 2 is already index 0. Positions 2 to size+1 open
            // that user's profile in a new UserCenterActivity with their id and name; for example,
            // position 4 opens entity 2.
            if (position > 1 && position <= followEntities.size() + 1) {
                LogUtil.e("点击到的人", followEntities.get(position - 2).getUserName() + "");
                Bundle bundle = new Bundle();
                bundle.putString("userid", followEntities.get(position - 2).getUserID());
                bundle.putString("username", followEntities.get(position - 2).getUserName());
                UIHelper.jump(_aActivity, UserCenterActivity.class, bundle);
            }
        }
    }

    /**
     * View holder for follower rows, the same fields as FollowHolder over the same row layout.
     */
    public final class FanceHolder {
        private CircleImageView profile_image;

        private TextView tv_contact_lv_name;

        private TextView tv_contact_lv_sign;

        private FrameLayout fl_add_friend;

        private LinearLayout ll_empty;

        private LinearLayout ll_content_detail;
    }

    /**
     * Same row layout and rules as FollowAdapter, over the followers list. The add button uses
     * followOnly's follower branch, which on the own profile also reloads the counts and the
     * followed list.
     */
    private class FanceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public FanceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return fanceEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FanceHolder holder;
            if (convertView == null) {
                holder = new FanceHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_friend_list_item, null);
                holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                holder.tv_contact_lv_name = (TextView) convertView.findViewById(R.id.tv_contact_lv_name);
                holder.tv_contact_lv_sign = (TextView) convertView.findViewById(R.id.tv_contact_lv_sign);
                holder.fl_add_friend = (FrameLayout) convertView.findViewById(R.id.fl_add_friend);
                holder.ll_content_detail = (LinearLayout) convertView.findViewById(R.id.ll_content_detail);
                holder.ll_empty = (LinearLayout) convertView.findViewById(R.id.ll_empty);
                convertView.setTag(holder);
            } else {
                holder = (FanceHolder) convertView.getTag();
            }
            final UserCenterFansEntity entity = fanceEntities.get(position);
            if (TextUtils.isEmpty(entity.getUserName())) {
                holder.ll_empty.setVisibility(View.VISIBLE);
                holder.ll_content_detail.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.GONE);
                holder.ll_content_detail.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(entity.getSignature())) {
                    holder.tv_contact_lv_sign.setVisibility(View.GONE);
                } else {
                    holder.tv_contact_lv_sign.setVisibility(View.VISIBLE);
                    holder.tv_contact_lv_sign.setText(entity.getSignature());
                }
                holder.tv_contact_lv_name.setText(entity.getUserName());
                if (entity.getAvatarPath() == null) {
                    holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
                } else {
                    _mApp.displayImageBySetting(entity.getAvatarPath(), holder.profile_image);
                }
                if (entity.isMyFollowing()) {
                    holder.fl_add_friend.setVisibility(View.GONE);
                } else {
                    holder.fl_add_friend.setVisibility(View.VISIBLE);
                    holder.fl_add_friend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followOnly(null, entity, false);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("点击位置", position + "");
            // Same mapping as the followed list: positions 2 to size+1 become indexes 0 to size-1
            // and open that follower's profile.
            if (position > 1 && position <= fanceEntities.size() + 1) {
                LogUtil.e("点击到的人", fanceEntities.get(position - 2).getUserName() + "");
                Bundle bundle = new Bundle();
                bundle.putString("userid", fanceEntities.get(position - 2).getUserID());
                bundle.putString("username", fanceEntities.get(position - 2).getUserName());
                UIHelper.jump(_aActivity, UserCenterActivity.class, bundle);
            }
        }
    }

    /**
     * Follow state captured when the other-user menu is built, and read by that menu's callback.
     */
    boolean isFocous = false;

    /**
     * Creates the comment popup once and reuses it afterwards. Its height is a twelfth of the
     * screen height from getPhoneResolution, for example 160 pixels on a 1920-pixel-high display.
     * Each call reapplies focus, a semi-transparent black background (alpha 0xc0) and resize input
     * mode before showing it at the bottom of the window.
     */
    private void showPopup(View parent) {

        if (popWindow == null) {
            int h = getPhoneResolution();
            LayoutInflater layoutInflater = (LayoutInflater) _aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.view_input_dialog, null);
            _commentEdit = (EditText) view.findViewById(R.id.commentEdit);
            commentButton = (Button) view.findViewById(R.id.commentButton);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, h, true);
        }
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(0xc0000000));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Returning false lets every touch go on to the popup's own views as normal.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Returns one twelfth of the display height in pixels, using integer division, so 1000 pixels
     * gives 83.
     */
    private int getPhoneResolution() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        _aActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int H = mDisplayMetrics.heightPixels;
        return H / 12;
    }

    /**
     * Signed-out users are sent to login. Otherwise the popup and keyboard are shown, and the send
     * button gets a new listener for this show that replaces any listener set for an earlier show.
     * The button is disabled while sending and enabled again after an empty-text warning, an error
     * or a response.
     */
    private void commentShowPop(final UserCenterShowEntity showEntity, final View view) {
        if (LogInConfig.IsLogin(_aActivity)) {
            showPopup(view);
            popupInputMethodWindow();
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentButton.setEnabled(false);
                    if (TextUtils.isEmpty(_commentEdit.getText().toString())) {
                        UIHelper.t(_aActivity, "评论内容不能为空");
                        commentButton.setEnabled(true);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ShowId", showEntity.getShowID());
                            jsonObject.put("ReplyUserId", "");
                            jsonObject.put("Content", _commentEdit.getText().toString());
                            // ClientDeviceInfo is "Android " plus PhoneUtil.getPhoneVersion, and
                            // ClientIp is filled from PhoneUtil.getPhoneId. ReplyUserId is left
                            // empty.
                            jsonObject.put("ClientDeviceInfo", "Android " + PhoneUtil.getPhoneVersion());
                            jsonObject.put("ClientIp", PhoneUtil.getPhoneId(_context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                        LogUtil.e("评论传的参数", "" + jsonObject.toString());
                        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowCommentAdd").headers(headers)
                                .tag("URL_SHOWCOMMENTADD")
                                .jsonObject(jsonObject).post(new ResultCallback<String>() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        commentButton.setEnabled(true);
                                        UIHelper.t(_aActivity, "评论失败，检查网络再试一次");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (!_aActivity.isFinishing()) {
                                            LogUtil.i("评论onResponse 返回来的数据", "" + response);
                                            JSONObject resultObj;
                                            try {
                                                resultObj = new JSONObject(response);
                                                if (JsonUtil.isOK(resultObj)) {
                                                    _commentEdit.setText("");
                                                    popWindow.dismiss();
                                                    hideInputMethodWindow();
                                                    // On success the text is cleared, the popup and
                                                    // keyboard are closed, and the comment count rises
                                                    // locally: "0" becomes "1", otherwise the text is
                                                    // parsed plus one, so "12" becomes "13".
                                                    if (showEntity.getCommentCount().equals("0")) {
                                                        showEntity.setCommentCount("1");
                                                    } else {
                                                        showEntity.setCommentCount(String.valueOf(Integer.valueOf(showEntity.getCommentCount()) + 1));
                                                    }
                                                    showAdapter.notifyDataSetChanged();
                                                } else {
                                                    UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                                                }


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            commentButton.setEnabled(true);
                                        }
                                    }
                                });
                    }
                }
            });
        } else {
            gotoLogin();
        }
    }

    /**
     * Posts the keyboard toggle 100 ms later on the current thread's looper, so it runs after the
     * popup has been shown. toggleSoftInput flips the keyboard state rather than forcing it open.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) _commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Hides the keyboard through PhoneUtil after the same 100 ms delay, once the popup dismissal
     * has been posted.
     */
    private void hideInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneUtil.hideInputMethod(_aActivity);
            }
        }, 100);
    }

    /**
     * Grid adapter over one show's file list, whose items are UserCenterShowEntity.Files. A null
     * list counts as empty.
     */
    class Adapter extends NineGridAdapter {
        public Adapter(Context mContext, List mList) {
            super(mContext, mList);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            // Returns null when there is no item, otherwise the file link used both to load the
            // image and as the view tag.
            return getItem(position) == null ? null : ((UserCenterShowEntity.Files) getItem(position)).getFileLink();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled view only when it is an ImageView, otherwise creates one. The image
         * is centre-cropped and loaded from the file link, and the link is stored as the view's
         * tag only when it is not empty.
         */
        @Override
        public View getView(int i, View convertView) {
            ImageView iv;
            if (convertView == null || !(convertView instanceof ImageView)) {
                iv = new ImageView(context);
            } else {
                iv = (ImageView) convertView;
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(context.getResources().getColor(
                    android.R.color.transparent));
            String url = getUrl(i);

            _mApp.displayImageBySetting(getUrl(i), iv);
            if (!TextUtils.isEmpty(url)) {
                iv.setTag(url);
            }
            return iv;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for PERSONALIFNO_CODE reloads the profile; other codes and
        // cancelled results change nothing.
        if (requestCode == PERSONALIFNO_CODE && resultCode == Activity.RESULT_OK) {
            LogUtil.e("更改用户信息返回", "过来了");
            loadUserInfo();
        }
    }
}
