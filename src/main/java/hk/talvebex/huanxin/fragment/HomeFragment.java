/*
 * Builds the home screen: an ad carousel, a horizontal strip of nearby goods, six nearby-user
 * portraits, four hot-category shortcuts and a top bar with a city picker, search and a popup
 * menu. Each data section first shows a reply cached in ACache, then asks the server for data
 * newer than the cached TimeStamp, caches good replies and redraws. For ads, goods and users,
 * worker threads and network callbacks send message codes to RefreshHandler, which updates the
 * views and counts the three results so a pull-to-refresh finishes once all have reported. All
 * setup runs once, from onCreateView, and the host activity must implement HomeListener.
 */
package hk.talvebex.huanxin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.NearbyGoodsActivity;
import hk.talvebex.huanxin.activity.NearbyUserActivity;
import hk.talvebex.huanxin.activity.SearchActivity;
import hk.talvebex.huanxin.activity.SwingActivity;
import hk.talvebex.huanxin.activity.TypeListActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.activity.WaitingActivity;
import hk.talvebex.huanxin.activity.cityselect.ProviceListActivity;
import hk.talvebex.huanxin.adapter.HomeHVAdapter;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.AdEntity;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.entities.HomeNearbyGoodsEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.UmengHelper;
import hk.talvebex.huanxin.view.HomeMidView;
import hk.talvebex.huanxin.view.IconWithText;
import hk.talvebex.huanxin.view.flashview.FlashView;
import hk.talvebex.huanxin.view.flashview.listener.FlashViewListener;
import hk.talvebex.huanxin.view.pullablelistview.PullToRefreshLayout;
import hk.talvebex.huanxin.view.pullablelistview.PullableScrollView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment{

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Request codes for screens opened for a result; of these, onActivityResult here acts only on
     * CITYLIST_CODE.
     */
    private static final int LOGIN_CODE = 0;//登录acitivity
    private static final int RECENT_GOODS_CODE = 1;
    private static final int CATEGORY_CODE = 2;
    private static final int NEARBY_USER_CODE = 3;
    private static final int SWING_CODE = 4;
    private static final int CITYLIST_CODE = 6;
    private static final int SHARE_CODE = 5;

    /**
     * Message codes that make RefreshHandler redraw one section from data already stored in the
     * fields; they do not count toward finishing a pull-to-refresh.
     */
    private static final int REFRESH_WHAT_AD = 10;//刷新homepage的轮播页
    private static final int REFRESH_WHAT_GOODS = 11;//刷新homepage的附近的好货
    private static final int REFRESH_WHAT_USER = 12;//刷新homepage的附近的用户头像

    /**
     * Status codes, one OK or FAIL per section request, that RefreshHandler counts; their values
     * must stay distinct from the redraw codes above because both sets share one switch.
     */
    private static final int REFRESH_WHAT_AD_OK = 1;//广告轮播图获取成功刷新的消息代码
    private static final int REFRESH_WHAT_AD_FAIL = 2;//获取失败刷新的消息代码
    private static final int REFRESH_WHAT_GOODS_OK = 3;//附近的好货列表获取成功刷新的消息代码
    private static final int REFRESH_WHAT_GOODS_FAIL = 4;//获取失败刷新的消息代码
    private static final int REFRESH_WHAT_USER_OK = 5;//附近的用户头像获取成功刷新的消息代码
    private static final int REFRESH_WHAT_USER_FAIL = 6;//获取失败刷新的消息代码

    /**
     * Carousel height as a fraction of screen width: a 1080-pixel-wide screen gives (int)(1080 *
     * 0.47) = 507 pixels of height.
     */
    private static final float AD_ASPECT_RATIO = 0.47f; //广告轮播图的宽高比例

    private PullToRefreshLayout mRefreshLayout;

    private View view;
    private LinearLayout searchLayout;
    private FrameLayout popupLayout;
    private LinearLayout location;
    private TextView city;
    private IconWithText[] topTypeIcon;
    private HomeMidView home_mid_quick_release;
    private IconWithText leftIcon;
    private IconWithText rightIcon;
    private HListView mHListView;
    private FrameLayout leftArrowClick, rightArrowClick;//左右箭头触发区域
    private ImageArrowClickListener imgListener;
    private View topBar;

    /**
     * Image URIs shown by adFlashView, in the same order as advertisementList, so carousel
     * position i maps to advertisementList entry i when a page is clicked.
     */
    private ArrayList<String> list;
    private FlashView adFlashView; //轮播图
    private TextView distanceText;
    /**
     * ACache keys under which the last good server reply for each section is stored as JSON, read
     * back at startup to show something before the network answers.
     */
    private final String TAG_ACACHE_HOME_AD_KEY = "tag_acache_homepage_ad";
    private final String TAG_ACACHE_HOME_USER_KEY = "tag_acache_homepage_user";
    private final String TAG_ACACHE_HOME_GOODS_KEY = "tag_acache_homepage_goods";
    private final String TAG_ACACHE_HOME_TOP_TYPE_KEY = "tag_acache_homepage_top_type";

    /**
     * Backing list of mGoodsAdapter; the adapter receives this exact instance, so updates clear
     * and refill it in place rather than assigning a new list.
     */
    private List<HomeNearbyGoodsEntity> mGoodsList;
    private HomeHVAdapter mGoodsAdapter;
    /**
     * One map per nearby user with keys UserId, UserName, Range, AttachId, Path and Text; entry i
     * is drawn in nearbyFriends slot i and opened by a click on that slot.
     */
    private List<Map<String,Object>> userList;

    private CircleImageView[] nearbyFriends = new CircleImageView[6];
    /**
     * Login state sampled when the popup opens; both the items removed from the popup and the
     * meaning of each clicked position depend on it.
     */
    private boolean isLogin=false;
    private ACache aCache;
    private List<GoodsTypeEntity> topTypeList;

    private HomeListener mHomeListener;

    /**
     * Pull-to-refresh bookkeeping: refreshCount counts OK and FAIL status messages, and the three
     * flags record whether the ad, user and goods requests each succeeded since the last reset.
     */
    private int refreshCount;
    private boolean isAdRefresh;
    private boolean isUserRefresh;
    private boolean isGoodsRefresh;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; worker threads send to it so that UI work runs there.
     */
    private RefreshHandler refreshHandler=new RefreshHandler(this);

    /**
     * True until the carousel is first given a non-empty image list; after that, updates replace
     * images one index at a time instead of resetting the whole carousel.
     */
    private boolean isFirstInitAd=true;//判断首次广告数据初始化后有数据
    private Response adResponse;
    private List<AdEntity> advertisementList;

    /**
     * Callbacks the host activity must provide; clicks on the quick-publish view and on the left
     * middle icon are forwarded to it.
     */
    public interface HomeListener{
        void onQuickPublishClick();
        void onLeftIconClick();
    }

    @Override
    public void onAttach(Context context) {
        // A context that does not implement HomeListener makes attachment fail with a
        // ClassCastException, so the listener is set whenever the fragment is attached.
        try {
            mHomeListener=(HomeListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+" must implement OnFragmentInteractionListener");
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so inflation and all setup run only the first
        // time; later calls return the same view with its listeners and loaded data intact.
        if (view == null){
            view=inflater.inflate(R.layout.frag_home,container,false);
            initFragment();
        }
        return view;
    }

    /**
     * The pull layout is looked up before any load starts, because the loads started by the later
     * init calls send status messages that can call refreshFinish on it; topBar is read only
     * inside pull callbacks, so assigning it last is enough.
     */
    private void initFragment(){
        aCache=ACache.get(getActivity());
        // Found here because initHorizontalListView, called below, sizes this view and sets its
        // adapter.
        mHListView=(HListView)view.findViewById(R.id.hv_home_goods);
        home_mid_quick_release=(HomeMidView)view.findViewById(R.id.hmv_home_mid);
        home_mid_quick_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHomeListener!=null)
                    mHomeListener.onQuickPublishClick();
            }
        });
        initScrollRefresh();//刷新事件监听
        initHorizontalListView();
        initImageArrow();
        initNearbyFriendsImg();
        initBar();
        initAdFlash();//轮播图初始化
        initMidLayout();
        initHotTypeLayout();
        topBar=view.findViewById(R.id.common_topbar);
    }
    /**
     * The left middle icon is delegated to the host through HomeListener; the right one opens
     * FaceShowActivity directly.
     */
    private void initMidLayout(){
        leftIcon=(IconWithText)view.findViewById(R.id.iwt_home_mid_left);
        rightIcon=(IconWithText)view.findViewById(R.id.iwt_home_mid_right);
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iwt_home_mid_left:
                        if (mHomeListener!=null)
                        mHomeListener.onLeftIconClick();
                        break;
                    case R.id.iwt_home_mid_right:
                        UIHelper.jump(getActivity(), FaceShowActivity.class);
                        break;
                }
            }
        };
        leftIcon.setOnClickListener(onClickListener);
        rightIcon.setOnClickListener(onClickListener);
    }

    private void initScrollRefresh(){
        mRefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.ptrl_home);
        PullableScrollView scroll= (PullableScrollView) view.findViewById(R.id.psv_home);
        // Only pulling down is supported, so onLoadMore stays empty.
        scroll.setNeedPullUp(false);//不需要上拉
        //设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull reloads the three counted sections with isRefresh true: cached data is
                // not redrawn, only its TimeStamp is reused, and each request reports one status
                // message toward refreshCount. Hot categories are not reloaded here.
                initAdList(true);
                initNearbyUser(true);
                initNearbyGoods(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onPullYBegin() {
                // The top bar is hidden while the content is being pulled and shown again when the
                // pull ends.
                topBar.setVisibility(View.GONE);
            }

            @Override
            public void onPullYDone() {
                topBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sizes the carousel from the screen width, starts the ad load and routes page clicks.
     */
    private void initAdFlash(){
        adFlashView=(FlashView)view.findViewById(R.id.home_adflashview);
        LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams)adFlashView.getLayoutParams();
        int width= CommonUtils.getScreenWidth(getActivity());
        lps.height= (int) (width*AD_ASPECT_RATIO);
        adFlashView.setLayoutParams(lps);
        // The list must exist before initAdList, whose worker thread fills it.
        list = new ArrayList<>();
        initAdList(false);
        adFlashView.setOnPageClickListener(new FlashViewListener() {
            @Override
            public void onClick(int position) {
                LogUtil.i(TAG,"flash onclick");
                try {
                    if (advertisementList.get(position).getAdvType().equals("inner")) {
                        Bundle bundle=new Bundle();
                        String type=advertisementList.get(position).getPageCode();
                        if (type!=null){
                            if (type.equals("exchange")) {
                                bundle.putString("GoodsId",advertisementList.get(position).getObjId());
                                UIHelper.jump(getActivity(),GoodsDetailsActivity.class,bundle);
                            } else if (type.equals("show")) {
                                bundle.putString("ShowId",advertisementList.get(position).getObjId());
                                UIHelper.jump(getActivity(),FaceShowDetailActivity.class,bundle);
                            } else if (type.equals("member")) {
                                bundle.putString("userid",advertisementList.get(position).getObjId());
                                UIHelper.jump(getActivity(),UserCenterActivity.class,bundle);
                            }
                        }

                    } else {
                        Uri uri = Uri.parse("http://"+advertisementList.get(position).getAdvLink());
                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wires the three top-bar areas to one listener and shows the current city.
     */
    private void initBar(){
        popupLayout=(FrameLayout)view.findViewById(R.id.fl_home_pop_click);
        location=(LinearLayout)view.findViewById(R.id.ll_home_location);
        searchLayout=(LinearLayout)view.findViewById(R.id.ll_home_top_search);
        city=(TextView)view.findViewById(R.id.tv_home_location);
        try {
            // The city chosen in the picker (the globle_ keys) wins over the located district;
            // only the first two characters are shown, and a missing value or one shorter than two
            // characters throws and falls back to the default city string.
            if (TextUtils.isEmpty(AppConfig.getAppConfig(getActivity()).get("globle_location_district"))){
                city.setText(AppConfig.getAppConfig(getActivity()).get("location_district").substring(0,2));
            }else {
                city.setText(AppConfig.getAppConfig(getActivity()).get("globle_location_district").substring(0,2));
            }
        }catch (Exception e){
            e.printStackTrace();
            city.setText(R.string.citylist_location_default_city);
        }
        View.OnClickListener topBarOnclickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.fl_home_pop_click:
                        initPopupwindow();
                        break;
                    case R.id.ll_home_top_search:
                        UIHelper.jump(getActivity(), SearchActivity.class);
                        break;
                    case R.id.ll_home_location:
                        // Started through the fragment so the result comes back to
                        // onActivityResult here with CITYLIST_CODE.
                        UIHelper.jumpForResultByFragment(HomeFragment.this, ProviceListActivity.class, CITYLIST_CODE);
                        break;
                }
            }
        };
        popupLayout.setOnClickListener(topBarOnclickListener);
        location.setOnClickListener(topBarOnclickListener);
        searchLayout.setOnClickListener(topBarOnclickListener);
    }

    private void initNearbyFriendsImg(){
        // Slot ids in display order; index i here pairs with nearbyFriends[i] and userList entry
        // i.
        final int[] nearbyFriendsImgRes=new int[]{
                R.id.iv_home_user_1,R.id.iv_home_user_2,R.id.iv_home_user_3,
                R.id.iv_home_user_4,R.id.iv_home_user_5,R.id.iv_home_user_6};
        //头像点击事件
        View.OnClickListener portraitClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int targetId=v.getId();
                // Finds the clicked slot by comparing ids over the loaded users only, so clicking
                // a slot with no user behind it, for example slot 5 when two users are loaded,
                // does nothing.
                for (int i=0;i<userList.size();i++){
                    if (targetId==nearbyFriendsImgRes[i]) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userid",(String) userList.get(i).get("UserId"));
                        bundle.putString("username", (String) userList.get(i).get("UserName"));
                        LogUtil.i(TAG,"username:" + (String) userList.get(i).get("UserName")+"||||||userid:"+userList.get(i).get("UserId"));
                        UIHelper.jump(getActivity(), UserCenterActivity.class, bundle);
                        break;
                    }
                }
            }
        };
        for (int i=0;i<nearbyFriends.length;i++){
            nearbyFriends[i]=(CircleImageView)view.findViewById(nearbyFriendsImgRes[i]);
            nearbyFriends[i].setClickable(true);
            nearbyFriends[i].setOnClickListener(portraitClickListener);
        }
        // Starts the user load only after all six slots exist, since the redraw writes into them.
        initNearbyUser(false);
        TextView moreUser=(TextView)view.findViewById(R.id.tv_home_user_more);
        moreUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listing more nearby users needs a login token; without one only a toast is
                // shown.
                String token=LogInConfig.getKeyUserToken(getActivity());
                if (token!=null) {
                    UIHelper.jump(getActivity(), NearbyUserActivity.class);
                }else {
                    makeToast(getString(R.string.toast_need_login),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Creates the goods adapter over mGoodsList, sizes the strip and starts the goods load.
     */
    private void initHorizontalListView(){
        mGoodsList=new ArrayList<>();
        mGoodsAdapter=new HomeHVAdapter(mGoodsList,getActivity());
        int itemWidth=mGoodsAdapter.getWidth();
        LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams)mHListView.getLayoutParams();
        // The strip is made as tall as one item width plus 20 dp converted to pixels, so a full
        // item fits with a margin.
        lps.height=CommonUtils.dp2Px(getActivity(),20)+itemWidth;
        mHListView.setLayoutParams(lps);
        mHListView.setAdapter(mGoodsAdapter);
        mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
            HomeNearbyGoodsEntity entity=mGoodsList.get(position);
                // A goods entry with a null or empty id gets an error toast instead of opening the
                // detail screen.
                if (entity.getGoodsId()!=null&&!entity.getGoodsId().equals("")){
                    Bundle bundle=new Bundle();
                    bundle.putString("GoodsId",entity.getGoodsId());
                    UIHelper.jump(getActivity(),GoodsDetailsActivity.class,bundle);
                }else {
                    makeToast(getString(R.string.toast_error_default),Toast.LENGTH_SHORT);
                }

            }
        });
        distanceText=(TextView)view.findViewById(R.id.tv_home_goods_hint);
        // Called after the adapter is attached so cached or fetched goods can be shown through
        // notifyDataSetChanged.
        initNearbyGoods(false);
        TextView moreGoods=(TextView)view.findViewById(R.id.tv_home_goods_more);
        moreGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jump(getActivity(),NearbyGoodsActivity.class);
            }
        });
    }

    /**
     * Builds and shows the drop-down menu under the popup button each time it is clicked.
     */
    private void initPopupwindow(){
        View popContent= LayoutInflater.from(getActivity()).inflate(R.layout.home_top_popup, null);
        ListView  popListView=(ListView)popContent.findViewById(R.id.lv_home_top_popup);
        ArrayList<String> strList=new ArrayList<>();
        strList.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.home_popup_item)));
        // The last array item is never shown; when logged in the first is also removed, so every
        // later item shifts up one position. The switch below maps each position per login state:
        // position 0 opens login when logged out, but GoodsListActivity when logged in, which was
        // position 1 when logged out.
        strList.remove(strList.size()-1);
        isLogin= LogInConfig.IsLogin(getActivity());
        if (isLogin){
            strList.remove(0);
        }
        ArrayAdapter mAdapter=new ArrayAdapter(getActivity(),R.layout.home_popup_lv_item,R.id.tv_home_popup_lv_item,strList);
        popListView.setAdapter(mAdapter);
        final PopupWindow mPop=new PopupWindow(getActivity());
        mPop.setFocusable(true);
        mPop.setContentView(popContent);
        // Popup width is a quarter of the screen, 270 pixels on a 1080-pixel screen.
        int width=CommonUtils.getScreenWidth(getActivity())/4;//popuwindow宽为屏幕宽的四分之一
        mPop.setWidth(width);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        mPop.setBackgroundDrawable(dw);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is shifted 5 dp right and 5 dp up from its default place below popupLayout.
        int yOffset=-CommonUtils.dp2Px(getActivity(),5);
        int xOffset=CommonUtils.dp2Px(getActivity(),5);
        mPop.showAsDropDown(popupLayout,xOffset,yOffset);
        popListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first so the menu is gone whatever action follows.
                mPop.dismiss();
                switch (position){
                    case 0:
                        if (!isLogin) {
                            UIHelper.jumpForResult(getActivity(), LoginActivity.class, LOGIN_CODE);
                        }else {
                            UIHelper.jump(getActivity(), GoodsListActivity.class);
                        }
                        break;
                    case 1:
                        if (!isLogin)
                            UIHelper.jump(getActivity(), GoodsListActivity.class);
                        else
                            UIHelper.jump(getActivity(),WaitingActivity.class);
                        break;
                    case 2:
                        if (!isLogin)
                            UIHelper.jump(getActivity(),WaitingActivity.class);
                        else
                            UIHelper.jump(getActivity(),TypeListActivity.class);
                        break;
                    case 3:
                        if (!isLogin)
                            UIHelper.jump(getActivity(),TypeListActivity.class);
                        else
                            UIHelper.jump(getActivity(), NearbyUserActivity.class);
                        break;
                    case 4:
                        // When logged out, this position only shows a login-required toast.
                        if (!isLogin)
                            makeToast(getString(R.string.toast_need_login),Toast.LENGTH_SHORT);
                        else
                            UIHelper.jump(getActivity(), SwingActivity.class);
                        break;
                    case 5:
                        if (!isLogin)
                            UIHelper.jump(getActivity(),LoginActivity.class);
                        else
                            initShareUi();
                        break;
                    case 6:
                        initShareUi();
                        break;
                }
            }
        });
    }

    //分享面板
    private void initShareUi(){
        // Bottom dialog with four share targets; each click builds content for its platform and
        // hands it to UmengHelper.
        final Dialog shareDialog=new Dialog(getActivity(),R.style.bottom_dialog);
        final View shareView= LayoutInflater.from(getActivity()).inflate(R.layout.home_share, null);
        shareDialog.setContentView(shareView);
        shareDialog.setCanceledOnTouchOutside(true);
        // The dialog's window attributes are edited in place to fill the width, wrap the height
        // and sit at the bottom of the screen.
        WindowManager.LayoutParams lps=shareDialog.getWindow().getAttributes();
        lps.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lps.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        lps.gravity=Gravity.BOTTOM;
        shareDialog.show();
        final IconWithText[] menu=new IconWithText[4];
        int[] idRes={R.id.iwt_home_share_wx,R.id.iwt_home_share_wxq,R.id.iwt_home_share_qq,R.id.iwt_home_share_wb};
        View.OnClickListener menuOnclickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is made per click, and every platform gets the same text and image;
                // only the content class and the SHARE_MEDIA value differ.
                UmengHelper umengHelper=new UmengHelper(getActivity());
                switch (v.getId()){
                    case R.id.iwt_home_share_wx:
                        LogUtil.i(TAG,"share_to_wx");
                        WeiXinShareContent wxContent=new WeiXinShareContent();
                        wxContent.setShareContent("今天天气好晴朗");
                        wxContent.setShareImage(new UMImage(getActivity(), "http://pic1.nipic.com/2008-12-25/2008122510134038_2.jpg"));
                        umengHelper.setShareContent(SHARE_MEDIA.WEIXIN, wxContent);
                        umengHelper.share2Platform(SHARE_MEDIA.WEIXIN,null);
                        break;
                    case R.id.iwt_home_share_wxq:
                        LogUtil.i(TAG,"share_to_wxq");
                        CircleShareContent wxCircle=new CircleShareContent();
                        wxCircle.setShareContent("今天天气好晴朗");
                        wxCircle.setShareImage(new UMImage(getActivity(), "http://pic1.nipic.com/2008-12-25/2008122510134038_2.jpg"));
                        umengHelper.setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE, wxCircle);
                        umengHelper.share2Platform(SHARE_MEDIA.WEIXIN_CIRCLE,null);
                        break;
                    case R.id.iwt_home_share_qq:
                        LogUtil.i(TAG,"share_to_qq");
                        QQShareContent qqShareContent=new QQShareContent();
                        qqShareContent.setShareContent("今天天气好晴朗");
                        qqShareContent.setShareImage(new UMImage(getActivity(), "http://pic1.nipic.com/2008-12-25/2008122510134038_2.jpg"));
                        umengHelper.setShareContent(SHARE_MEDIA.QQ, qqShareContent);
                        umengHelper.share2Platform(SHARE_MEDIA.QQ,null);
                        break;
                    case R.id.iwt_home_share_wb:
                        SinaShareContent sinaShareContent=new SinaShareContent();
                        sinaShareContent.setShareContent("今天天气好晴朗");
                        sinaShareContent.setShareImage(new UMImage(getActivity(), "http://pic1.nipic.com/2008-12-25/2008122510134038_2.jpg"));
                        umengHelper.setShareContent(SHARE_MEDIA.SINA, sinaShareContent);
                        umengHelper.share2Platform(SHARE_MEDIA.SINA,null);
                        break;
                }
            }
        };
        // menu and idRes are parallel arrays of four; listeners are attached after the dialog is
        // already shown.
        for (int i=0;i<menu.length;i++) {
            menu[i] = (IconWithText) shareView.findViewById(idRes[i]);
            menu[i].setOnClickListener(menuOnclickListener);
        }
    }

    /**
     * 初始化左右箭头点击区域
     */
    private void initImageArrow(){
        leftArrowClick=(FrameLayout)view.findViewById(R.id.fl_home_left_arrow);
        rightArrowClick=(FrameLayout)view.findViewById(R.id.fl_home_right_arrow);
        leftArrowClick.setClickable(true);
        rightArrowClick.setClickable(true);
        imgListener=new ImageArrowClickListener();
        leftArrowClick.setOnClickListener(imgListener);
        rightArrowClick.setOnClickListener(imgListener);
    }


    /**
     * Scrolls the goods strip: left jumps three items back from the first visible one, right
     * starts the strip at the item just after the last visible one.
     */
    class ImageArrowClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            LogUtil.i("onclick","first:"+mHListView.getFirstVisiblePosition()+"|last:"+mHListView.getLastVisiblePosition());
            int firstP=mHListView.getFirstVisiblePosition();//第一个可见item
            int lastP=mHListView.getLastVisiblePosition();//最后一个可见item
            if (v.equals(leftArrowClick)){
                // Back three, clamped at zero: first visible 5 selects 2, first visible 2 selects
                // 0.
                if (firstP>=3) {
                    mHListView.setSelection(firstP - 3);
                }else {
                    mHListView.setSelection(0);
                }
            }else {
                // With 10 items and the last visible at 4, item 5 is selected; once the last item
                // is visible, the selection is set to the count, 10.
                if (lastP<mGoodsAdapter.getCount()-1){
                    mHListView.setSelection(lastP+1);
                }else {
                    mHListView.setSelection(mGoodsAdapter.getCount());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("返回来home", "ok，requestCode="+requestCode+"resultCode="+resultCode);
        // Only a successful city pick is handled; the result is shown and also saved under the
        // globle_ keys, which initBar prefers over the located district the next time the view is
        // built.
        if (requestCode==CITYLIST_CODE && resultCode==Activity.RESULT_OK) {
            LogUtil.i("HomeFragment 选择城市返回", data.getStringExtra("resultLat") + "," + data.getStringExtra("resultLong") + "," + data.getStringExtra("resultProvince") + "," + data.getStringExtra("resultCity") + "," + data.getStringExtra("resultDistrict"));
            resultLat = data.getStringExtra("resultLat");
            resultLong = data.getStringExtra("resultLong");
            resultProvince = data.getStringExtra("resultProvince");
            resultCity = data.getStringExtra("resultCity");
            resultDistrict=data.getStringExtra("resultDistrict");
            // Same two-character city label as initBar.
            city.setText(resultDistrict.substring(0,2));
            AppConfig.getAppConfig(_context).set("globle_location_province", resultProvince);
            AppConfig.getAppConfig(_context).set("globle_location_city", resultCity);
            AppConfig.getAppConfig(_context).set("globle_location_district",resultDistrict);
            AppConfig.getAppConfig(_context).set("globle_location_lat", resultLat);
            AppConfig.getAppConfig(_context).set("globle_location_lng", resultLong);

        }
    }
    /**
     * Last values returned by the city picker, empty strings until a pick succeeds.
     */
    private String resultProvince="";
    private String resultCity="";
    private String resultDistrict="";
    private String resultLat="";
    private String resultLong="";

    /**
     * Sets the top-bar city label to the given text as is, without the two-character cut used
     * elsewhere.
     */
    public void setCity(String city){
        this.city.setText(city);
    }

    /**
     * Runs on a new thread: shows cached ads unless refreshing, then requests ads newer than the
     * cached TimeStamp. A missing cache or TimeStamp leaves the timestamp at "0".
     */
    private void initAdList(boolean isRefresh){
        Thread initAdThread=new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=aCache.getAsJSONObject(TAG_ACACHE_HOME_AD_KEY);
                String timeStame="0";
                if (jsonObject!=null) {
                    Gson gson = new Gson();
                    Response response = gson.fromJson(jsonObject.toString(), Response.class);
                    if (response != null ) {
                        // On a pull refresh the cached ads are not redrawn; the cache is read only
                        // for its TimeStamp.
                        if (!isRefresh){
                            LogUtil.i(TAG,"adflash_cache:"+jsonObject.toString());
                            adResponse=response;
                            handAdData(response,isRefresh);//广告轮播数据处理并初始化
                        }
                        try {
                            // The TimeStamp is read from the raw cached JSON under Data; if it is
                            // absent the JSONException is logged and "0" is sent.
                            timeStame=String.valueOf((jsonObject.getJSONObject("Data").get("TimeStamp")));
                            LogUtil.i(TAG,"ad timeStamp:"+timeStame);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
                // The request is sent asynchronously, so the check below runs before its reply is
                // handled.
                loadAdData(timeStame);

                //未访问过安卓接口，无缓存
                if (list == null || list.size() == 0) {
                    list.add("drawable://" + R.drawable.home_ad_1);
                    list.add("drawable://" + R.drawable.home_ad_2);
                    list.add("drawable://" + R.drawable.home_ad_3);
                    list.add("drawable://" + R.drawable.home_ad_4);
                    list.add("drawable://" + R.drawable.home_ad_5);
                }
            }
        });
        initAdThread.start();

    }

    /**
     * Turns a reply's AdvertisementList into advertisementList and list, asks the handler to
     * redraw, and when isRefresh is set writes the merged list back into the cache. It can run on
     * a worker thread, so it leaves the view update to REFRESH_WHAT_AD.
     */
    private void handAdData(Response response,boolean isRefresh){
        JsonArray array= response.getData().getAsJsonObject().get("AdvertisementList").getAsJsonArray();
        Gson gson=new Gson();
        List<AdEntity> adEntityList = gson.fromJson(array, new TypeToken<List<AdEntity>>() {}.getType());
        // First load: ads are ordered by AdvItem, read as a 1-based position. For i from 0 to
        // size-1 the first ad with AdvItem i+1 is taken, so items 2, 1, 3 come out as 1, 2, 3; an
        // AdvItem outside 1..size is dropped, and for a repeated position only the first in reply
        // order is kept.
        if (advertisementList == null || advertisementList.size() == 0) {//没有缓存
            if (adEntityList != null) {
                List<AdEntity> newList=new ArrayList<AdEntity>();
                list.clear();
                LogUtil.i(TAG, "adlist.size" + adEntityList.size());
                for (int i = 0; i < adEntityList.size(); i++) {
                    for (AdEntity ad : adEntityList) {
                        if (ad.getAdvItem() == i + 1) {
                            list.add(ad.getPath());
                            newList.add(ad);
                            break;
                        }
                    }
                }
                advertisementList=newList;
                refreshHandler.sendEmptyMessage(REFRESH_WHAT_AD);
            }
        }else {//有缓存，刷新轮播图
            // Later loads merge by position: each ad replaces advertisementList[AdvItem-1], so a
            // reply holding only AdvItem 2 changes just the second page. An out-of-range AdvItem
            // throws and that ad is skipped.
            if (adEntityList!= null) {
                for(AdEntity entity:adEntityList){
                    try {
                        int index=entity.getAdvItem();
                        advertisementList.set(index-1, entity);
                        LogUtil.i(TAG,"handAdData:"+index);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            refreshHandler.sendEmptyMessage(REFRESH_WHAT_AD);
        }
        // The merged list, not the raw reply, is cached: the reply's AdvertisementList is swapped
        // for the serialized advertisementList, so a later startup reads back the full set of
        // pages.
        if (isRefresh) {
            String adList=new Gson().toJson(advertisementList, new TypeToken<List<AdEntity>>(){}.getType());
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonArray adArray = (JsonArray) parser.parse(adList);
            JsonElement ele=response.getData();
            ele.getAsJsonObject().remove("AdvertisementList");
            ele.getAsJsonObject().add("AdvertisementList",adArray);
            response.setData(ele);
            aCache.put(TAG_ACACHE_HOME_AD_KEY, new Gson().toJson(response));
        }
    }

    /**
     * Requests ads newer than the given timestamp. Every reply while the activity is alive sends
     * REFRESH_WHAT_AD_OK, even when its code is not 1 or parsing fails; only a network error sends
     * the FAIL status.
     */
    private void loadAdData(String timestamp){
        Map<String,String> param=new HashMap<>();
        param.put("timestamp",timestamp);
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/HomeAdvertisementGet/")
                .params(param)
                .get(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG,e.getMessage());
                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_AD_FAIL);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // A reply arriving after the activity has started finishing is dropped
                        // without any status message, so refreshCount does not move for it.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            if (response!=null&&response.getCode()!=null&&response.getCode()==1) {
                                // A JsonNull AdvertisementList leaves the current pages and the
                                // cache untouched.
                                if (!(response.getData().getAsJsonObject().get("AdvertisementList") instanceof JsonNull))
                                    handAdData(response, true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_AD_OK);
                        }
                    }

                });
    }

    /**
     * The first non-empty list is adopted whole and all its URIs go to the carousel. After that,
     * each index i is refreshed in place from advertisementList[i]'s path, so later replies only
     * replace images at existing indexes.
     */
    public void updateAdFlash(ArrayList<String> newList) {
        if (newList!=null&&newList.size()>0&&isFirstInitAd){
            list=newList;
            LogUtil.i(TAG,"initAdFlash"+newList.size());
            adFlashView.setImageUris(list);
            isFirstInitAd=false;
        }else {
            for (int i = 0; i < newList.size(); i++) {
                list.set(i,advertisementList.get(i).getPath());
                adFlashView.updateImagebyIndex(list.get(i), i);
                LogUtil.i(TAG,"updateAdFlash"+i);
            }
        }
    }


    private static final String NEARBY_GOODS_LIST = "NearbyGoodsList";
    /**
     * Same cache-then-network pattern as the ads, using the located position from location_lng and
     * location_lat rather than the picked city.
     */
    private void initNearbyGoods(boolean isRefresh) {
        Thread initGoodsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = aCache.getAsJSONObject(TAG_ACACHE_HOME_GOODS_KEY);
                String timeStame = "0";
                String locLong = AppConfig.getAppConfig(getActivity()).get("location_lng");
                String locLat = AppConfig.getAppConfig(getActivity()).get("location_lat");
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    Response response = gson.fromJson(jsonObject.toString(), Response.class);
                    if (response != null) {
                         if (!isRefresh) {
                            // Cached goods are applied through refreshHandler.post, so mGoodsList
                            // is changed on the handler's thread and not on this worker thread.
                            refreshHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleNearbyGoodData(response);//附近好货数据处理并初始化
                                }
                            });
                        }
                        try {
                            // The cached reply's TimeStamp, read as a long, becomes the request
                            // timestamp.
                            timeStame = String.valueOf(response.getData().getAsJsonObject().get("TimeStamp").getAsLong());
                        } catch (JsonIOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                loadNearbyGoodData(timeStame, locLong, locLat);
            }
        });
        initGoodsThread.start();
    }

    /**
     * Replaces mGoodsList with the reply's NearbyGoodsList and asks the handler to notify the
     * adapter. An empty or missing array leaves the current goods shown; a malformed reply is
     * logged and ignored.
     */
    private void handleNearbyGoodData(Response response){
        try {
            JsonArray nearbyGoodsList = JsonUtil.getArrayValueByKey(NEARBY_GOODS_LIST, (JsonObject) response.getData());//NearbyGoodsList
            if (nearbyGoodsList != null && nearbyGoodsList.size() > 0) {
                mGoodsList.clear();
                Gson gson=new Gson();
                List<HomeNearbyGoodsEntity> goodsList=gson.fromJson(nearbyGoodsList, new TypeToken<List<HomeNearbyGoodsEntity>>(){}.getType());
                if (goodsList!=null&&goodsList.size()>0) {
                    mGoodsList.addAll(goodsList);
                }
                refreshHandler.sendEmptyMessage(REFRESH_WHAT_GOODS);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Fills defaults for request parameters: a null timestamp becomes "0", and a null or empty
     * longitude or latitude becomes "10", so a device without a location sends LocLong=10 and
     * LocLat=10.
     */
    private Map<String,String> parseParams(String timeStamp,String locLong,String locLat){
        if (timeStamp==null)
            timeStamp="0";
        if (locLong==null||locLong.equals(""))
            locLong="10";
        if (locLat==null||locLat.equals(""))
            locLat="10";
        Map<String,String> param=new HashMap<>();
        param.put("timestamp",timeStamp);
        param.put("LocLong",locLong);
        param.put("LocLat",locLat);
        return param;
    }
    /**
     * GOODS_OK is sent for every reply while the activity is alive, before the reply is inspected;
     * only a network error sends GOODS_FAIL.
     */
    private void loadNearbyGoodData(String timeStamp,String locLong,String locLat){
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/HomeNearbyGoodsGet/")
                .params(parseParams(timeStamp, locLong, locLat))
                .get(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG,e.toString());
                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_GOODS_FAIL);
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_GOODS_OK);
                        if (response!=null) {
                            try {
                                if (response.getCode()!=null&&response.getCode()==1) {
                                    JsonArray array = response.getData().getAsJsonObject().getAsJsonArray(NEARBY_GOODS_LIST);
                                    // Only a code-1 reply with a non-empty list is cached and
                                    // shown; an empty list keeps both the previous cache and the
                                    // current strip.
                                    if (array!=null&&array.size()>0) {
                                        aCache.put(TAG_ACACHE_HOME_GOODS_KEY, new Gson().toJson(response));
                                        handleNearbyGoodData(response);//附近好货数据处理并初始化
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtil.e(TAG,e.toString());
                            }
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
     * userList is replaced by a new empty list before the worker starts, so a redraw before data
     * arrives finds no users; cached users are then filled in on the worker thread unless
     * refreshing.
     */
    private void initNearbyUser(boolean isRefresh) {
        userList = new ArrayList<>();
        Thread initUserThread=new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=aCache.getAsJSONObject(TAG_ACACHE_HOME_USER_KEY);
                String timeStame="0";
                String locLong=AppConfig.getAppConfig(getActivity()).get("location_lng");
                String locLat=AppConfig.getAppConfig(getActivity()).get("location_lat");
                if (jsonObject!=null) {
                    Gson gson = new Gson();
                    Response response = gson.fromJson(jsonObject.toString(), Response.class);
                    if (response != null) {
                        LogUtil.i(TAG,"initNearbyUser_Ok");
                        if (!isRefresh) {
                            handNearbyUserData(response);//附近用户头像数据处理并显示
                        }
                        try {
                            timeStame = String.valueOf(response.getData().getAsJsonObject().get("TimeStamp").getAsLong());
                        }catch (JsonIOException e){
                            e.printStackTrace();
                        }
                    }
                }
                // The request runs after the cache is read so it can send the cached TimeStamp, or
                // "0" without one.
                loadNearbyUserData(timeStame,locLong, locLat);
            }
        });
        initUserThread.start();
    }

    private static final String NEARBY_USER_LIST = "NearbyUserList";
    /**
     * Builds userList from NearbyUserList; the list is cleared only when the new array is
     * non-empty, and entries whose UserId is null are skipped. REFRESH_WHAT_USER is sent even if
     * parsing failed, so the portraits are redrawn from whatever userList holds.
     */
    private void handNearbyUserData(Response response){
        try {
            JsonArray nearbyUsersList = JsonUtil.getArrayValueByKey(NEARBY_USER_LIST, (JsonObject)response.getData());//NearbyUserList
            if (nearbyUsersList!=null&&nearbyUsersList.size()>0){
                userList.clear();
            }
            for (JsonElement ele : nearbyUsersList) {
                Map<String, Object> map = new HashMap<String,Object>();
                JsonObject object = ele.getAsJsonObject();
                map.put("UserId", JsonUtil.getStringByKey("UserId", object));
                map.put("UserName", JsonUtil.getStringByKey("UserName", object));
                map.put("Range", JsonUtil.getStringByKey("Range", object));
                map.put("AttachId", JsonUtil.getStringByKey("AttachId", object));
                map.put("Path", JsonUtil.getStringByKey("Path", object));
                map.put("Text", JsonUtil.getStringByKey("Text", object));
                if (map.get("UserId")!=null)
                    userList.add(map);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e.toString());
        }
        refreshHandler.sendEmptyMessage(REFRESH_WHAT_USER);
    }

    /**
     * Mirrors loadNearbyGoodData for users: USER_OK for any reply while the activity is alive,
     * USER_FAIL only on a network error, and only a code-1 reply with a non-empty list is cached
     * and drawn.
     */
    private void loadNearbyUserData(String timeStamp,String locLong,String locLat){
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/HomeNearbyUserGet/")
                .params(parseParams(timeStamp, locLong, locLat))
                .get(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG,e.toString());
                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_USER_FAIL);
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshHandler.sendEmptyMessage(REFRESH_WHAT_USER_OK);
                        if (response!=null&&response.getCode()!=null&&response.getCode()==1) {
                            try {
                                JsonArray array = response.getData().getAsJsonObject().getAsJsonArray(NEARBY_USER_LIST);
                                if (array != null && array.size() > 0) {
                                    aCache.put(TAG_ACACHE_HOME_USER_KEY, new Gson().toJson(response));
                                    handNearbyUserData(response);//附近用户头像数据处理并显示
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtil.e(TAG,e.toString());
                            }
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
     * Four shortcut icons in fixed order, mapped to topTypeList entries 0 to 3.
     */
    private void initHotTypeLayout(){
        final int[] idRes={R.id.iwt_home_digital,R.id.iwt_home_house,R.id.iwt_home_phone,R.id.iwt_home_more};
        topTypeIcon=new IconWithText[4];
        View.OnClickListener iconClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // A list is used by position only when it has exactly four entries, as when the
                // server returns three types and handTopTypeData appends the "all" entry. Any
                // other size, including the empty list before data arrives, opens the goods list
                // with the root "all" type.
                if (topTypeList.size()==4) {
                    switch (v.getId()) {
                        case R.id.iwt_home_digital:
                            bundle.putSerializable("GoodsTypeEntity", topTypeList.get(0));
                            break;
                        case R.id.iwt_home_house:
                            bundle.putSerializable("GoodsTypeEntity", topTypeList.get(1));
                            break;
                        case R.id.iwt_home_phone:
                            bundle.putSerializable("GoodsTypeEntity", topTypeList.get(2));
                            break;
                        default:
                            bundle.putSerializable("GoodsTypeEntity", topTypeList.get(3));
                            break;
                    }
                }else {
                    bundle.putSerializable("GoodsTypeEntity",addRootType());
                }
                UIHelper.jump(getActivity(), GoodsListActivity.class, bundle);
            }
        };
        for (int i=0;i<topTypeIcon.length;i++) {
            topTypeIcon[i] = (IconWithText) view.findViewById(idRes[i]);
            topTypeIcon[i].setOnClickListener(iconClickListener);
        }
        initHotTypeData();
    }

    /**
     * Root type: the localized "all" name with a null id, used when no specific category applies.
     */
    private GoodsTypeEntity addRootType(){
        GoodsTypeEntity entity=new GoodsTypeEntity();
        entity.setGoodsTypeName(getString(R.string.common_all));
        entity.setGoodsTypeID(null);
        return entity;
    }

    /**
     * Shows cached categories, then requests newer ones. A missing or unreadable cache makes
     * handTopTypeData fail inside its own try and return 0, so the request asks from timestamp 0.
     */
    private void initHotTypeData(){
        topTypeList=new ArrayList<>();
        try {
            JsonObject object=aCache.getAsJsonObject(TAG_ACACHE_HOME_TOP_TYPE_KEY);
            Response response=new Gson().fromJson(object,Response.class);
            long time=handTopTypeData(response,false);//热门分类数据处理并初始化
            loadTopTypeDate(time);

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG,e.toString());
        }
    }
    /**
     * Categories are not part of the pull refresh: neither callback sends a status message, and
     * errors only show a toast.
     */
    private void loadTopTypeDate(long time){
      //加载热点分类
        String token=LogInConfig.getKeyUserToken(getActivity());
        OkHttpRequest.Builder request=new OkHttpRequest.Builder();
        // The Authorization header is added only when a non-empty login token exists; otherwise
        // the request goes without it.
        if (token!=null&&!token.equals(""))//传token就要包含Authorization
             request.addHeader("Authorization", token);
        request.addParams("timestamp", String.valueOf(time))
                .url("http://203.0.113.10:8000/api/HomeTopGoodsTypeGet/")
                .get(new ResultCallback<Response>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // The toast tells a missing network apart from other failures.
                        if (PhoneUtil.isNetworkAvailable(getActivity()))
                            makeToast(getString(R.string.toast_error_default),Toast.LENGTH_SHORT);
                        else makeToast(getString(R.string.common_net_error), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (response != null) {
                                try {
                                    handTopTypeData(response,true);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    LogUtil.e(TAG,e.toString());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reads TopGoodsTypeList and TimeStamp from a reply and returns the TimeStamp, or 0 when the
     * reply fails before the TimeStamp is read.
     */
    private long handTopTypeData(Response response,boolean isRefresh){
        long time=0;
        try {
            Gson gson = new Gson();
            JsonObject object=response.getData().getAsJsonObject();
            JsonArray array = object.get("TopGoodsTypeList").getAsJsonArray();
            time=object.get("TimeStamp").getAsLong();
            List<GoodsTypeEntity> list=gson.fromJson(array, new TypeToken<List<GoodsTypeEntity>>() {
            }.getType());
            // A non-empty list replaces topTypeList and is cached when isRefresh is set; an empty
            // one keeps the old entries. Either way the root "all" entry is appended, so three
            // server types give the four entries the icons expect.
            if (list!=null&&list.size()>0){
                if (isRefresh)
                aCache.put(TAG_ACACHE_HOME_TOP_TYPE_KEY,gson.toJson(response));
                topTypeList.clear();
                topTypeList.addAll(list);
            }
            topTypeList.add(addRootType());
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG,e.toString());
        }
        return time;
    }

    /**
     * static Handler,避免handler引用Activity或Fragment而造成内存泄露
     */
    static class RefreshHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep the fragment alive; once it is cleared
         * or collected, messages are ignored.
         */
        private WeakReference<HomeFragment> weakReference;
        public RefreshHandler(HomeFragment fragment){
            weakReference=new WeakReference<HomeFragment>(fragment);
        }

        /**
         * Drops the fragment reference; every message handled after this does nothing.
         */
        public void clear(){
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // Status messages update the counter and flags; redraw messages update one section.
            HomeFragment fragment=weakReference.get();
            if (fragment!=null){
                switch (msg.what) {
                    case REFRESH_WHAT_AD_OK:
                        fragment.refreshCount++;
                        fragment.isAdRefresh = true;
                        break;
                    case REFRESH_WHAT_AD_FAIL:
                        fragment.refreshCount++;
                        fragment.isAdRefresh = false;
                        break;
                    case REFRESH_WHAT_GOODS_OK:
                        fragment.refreshCount++;
                        fragment.isGoodsRefresh = true;
                        break;
                    case REFRESH_WHAT_GOODS_FAIL:
                        fragment.refreshCount++;
                        fragment.isGoodsRefresh = false;
                        break;
                    case REFRESH_WHAT_USER_OK:
                        fragment.refreshCount++;
                        fragment.isUserRefresh = true;
                        break;
                    case REFRESH_WHAT_USER_FAIL:
                        fragment.refreshCount++;
                        fragment.isUserRefresh = false;
                        break;
                    case REFRESH_WHAT_AD:
                        // handAdData has already rebuilt list, so the carousel is redrawn from it.
                        fragment.updateAdFlash(fragment.list);
                        break;
                    case REFRESH_WHAT_GOODS:
                        // The adapter reads mGoodsList directly, so notifying is enough once the
                        // list was refilled in place.
                        fragment.mGoodsAdapter.notifyDataSetChanged();
                        break;
                    case REFRESH_WHAT_USER:
                        // With more than six users only the first six are drawn. With six or
                        // fewer, users fill slots 0 to size-1 and the remaining slots keep their
                        // previous image. A user without a Path gets the default portrait.
                        if (fragment.userList.size()>6){
                            for (int i=0;i<fragment.nearbyFriends.length;i++){
                                String path=(String)fragment.userList.get(i).get("Path");
                                if (path!=null&&!path.equals("")){
                                    HuanhuanApplication.getInstance().displayAvater(path,fragment.nearbyFriends[i]);
                                }else {
                                    fragment.nearbyFriends[i].setImageResource(R.mipmap.common_portrait_default);
                                }
                            }
                        }else {
                            for (int i=0;i<fragment.userList.size();i++){
                                String path=(String)fragment.userList.get(i).get("Path");
                                if (path!=null&&!path.equals("")){
                                    HuanhuanApplication.getInstance().displayAvater(path,fragment.nearbyFriends[i]);
                                }else {
                                    fragment.nearbyFriends[i].setImageResource(R.mipmap.common_portrait_default);
                                    LogUtil.i(TAG,"load userlist portrait");
                                }
                            }
                        }
                        break;
                }
                // After the third status message the pull finishes: SUCCEED if the ad, user and
                // goods requests all reported OK, otherwise refreshFinish is given 1; then the
                // counter and flags reset. Initial loads send status messages too, so they are
                // counted here as well.
                if (fragment.refreshCount==3){
                    if (fragment.isUserRefresh&&fragment.isGoodsRefresh&&fragment.isAdRefresh) {
                        fragment.mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else {
                        fragment.mRefreshLayout.refreshFinish(1);
                    }
                    fragment.refreshCount=0;
                    fragment.isUserRefresh=false;
                    fragment.isGoodsRefresh=false;
                    fragment.isAdRefresh=false;
                }
            }
            super.handleMessage(msg);
        }
    }

    private int testPosition=1;

}
