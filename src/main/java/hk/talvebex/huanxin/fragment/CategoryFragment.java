/*
 * Shows a searchable, sortable list of goods with a two-level category filter. On the first view
 * creation, it builds the three header labels and a CategoryPopup, then starts a thread that reads
 * cached goods types and requests fresh ones from the server. It turns each type list into a
 * parent/child menu, and it posts search requests whenever a label is clicked, the popup closes
 * with a new code, the list is pulled, or updateFragment is called. Network results come back
 * through ResultCallback and are checked against loadCount. They are then reported through
 * MyHandler and MenuHandler, which hold the fragment weakly and are cleared in onDetach.
 */
package hk.talvebex.huanxin.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.adapter.NearbyGoodsAdapter;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.event.DetailDeleteEvent;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.ViewUtil;
import hk.talvebex.huanxin.view.CategoryPopup;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {
    private static final String PARAM_1 = "params";
    private static final String PARAM_2 = "input";
    private static final String PARAM_3 = "entity";
    private static final String TAG = CategoryFragment.class.getSimpleName();
    /**
     * Codes for menuHandler. LOADING_OK applies the incoming entity to the menu, and LOADING_ERROR
     * shows a toast.
     */
    private static final int LOADING_OK = 1;
    private static final int LOADING_FAIL = 2;
    private static final int LOADING_ERROR = 3;
    /**
     * Each index selects an entry in tvTypes and a third of the screen width for the indicator.
     */
    private static final int LABEL_CATEGORY = 0, LABEL_PRICE = 1, LABEL_DISTANCE = 2;
    private static final int CATEGORY_ALL = 0, CATEGORY_PRICE = 1, CATEGORY_DISTANCE = 2;
    private static final int INIT_MENU_OK = 10;
    private static final int REFRESH_GOODS_LIST_OK = 12;
    private static final int REFRESH_GOODS_LIST_FAIL = 13;
    private static final int LOAD_GOODS_LIST_OK = 21;
    private static final int LOAD_GOODS_LIST_FAIL = 22;
    /**
     * HIDE_LOADING is handled by MenuHandler, which dismisses the loading dialog for it.
     */
    private static final int HIDE_LOADING = 20;
    private String mParam1;
    private String inputContent;
    private GoodsTypeEntity inputEntity;
    /**
     * updateHandler receives the search-result codes from sendMessage, and menuHandler receives
     * the goods-type menu codes. Both are created when the fragment is, and both refer to it
     * weakly.
     */
    private MyHandler updateHandler = new MyHandler(this);
    private MenuHandler menuHandler = new MenuHandler(this);
    /**
     * Index 0 is always the synthetic "all" entry from addRootGoodsType. Indexes from 1 are the
     * direct children of the root type. handMenuData clears and refills this same list object,
     * which was handed to CategoryPopup, rather than assigning a new one.
     */
    private ArrayList<GoodsTypeEntity> fatherArrayList = new ArrayList<GoodsTypeEntity>();
    /**
     * Holds types whose parent had not yet been added to fatherArrayList during the first pass of
     * handMenuData. The second pass attaches them.
     */
    private ArrayList<GoodsTypeEntity> leftArrayList = new ArrayList<GoodsTypeEntity>();
    @Bind(R.id.tv_nearby_goods_category)
    TextView tvCategory;
    @Bind(R.id.tv_nearby_goods_price)
    TextView tvPrice;
    @Bind(R.id.tv_nearby_goods_distance)
    TextView tvDistance;
    /**
     * The order matches LABEL_CATEGORY, LABEL_PRICE and LABEL_DISTANCE, which updateLabel and
     * initLabel use as indexes.
     */
    private TextView[] tvTypes;
    @Bind(R.id.view_nearby_goods_indicator)
    View indicator;
    /**
     * Stays 0 until a layout pass has measured the distance label. updateLabel relies on this to
     * choose between placing the indicator now or after layout.
     */
    private int indicatorWidth;
    @Bind(R.id.lv_goods_info)
    RefreshSwipeListView mListView;
    private NearbyGoodsAdapter mAdapter;
    @Bind(R.id.ll_nearby_goods_category)
    LinearLayout categoryLayout;
    @Bind(R.id.ll_category_no)
    LinearLayout noResultLayout;
    private CategoryPopup menuPopup;
    private List<GoodsDetailEntity> goodsList;
    /**
     * The id of the last item in goodsList. onLoadMore sends it as LastGoodsId to fetch the next
     * page.
     */
    private String lastGoodsId;
    /**
     * The category code used as GoodsType in every search. The synthetic "all" entry sets it to
     * the empty string.
     */
    private String goodsCode;
    /**
     * Each constant carries the string sent as SortColumn in the search body.
     */
    public enum SortColumn {
        CREATETIME("CreateTime"),RANGE("Range"),VALUATION("Valuation");
        private String column;
        SortColumn(String column){
            this.column = column;
        }
        private String getColumn(){
            return column;
        }
    };
    enum SortType{
        ASC("ASC"),DESC("DESC");
        private String type;
        SortType(String type){
            this.type=type;
        }
        private String getType(){
            return type;
        }
    };
    private SortColumn curSortColumn;
    private SortType curSortType;
    /**
     * Set by handData. It becomes true only when goodsList holds a non-zero multiple of 20 items,
     * and it switches pull-to-load on or off.
     */
    private boolean canLoadMore;
    private long refreshTime;
    private View rootView;
    /**
     * Incremented by every loadData call. Each request captures its own value, and handData drops
     * non-empty results whose captured value no longer matches.
     */
    private int loadCount;
    /**
     * The index in fatherArrayList of the parent clicked last. Child position 0 selects this
     * parent as a whole.
     */
    private int fatherPosition;
    /**
     * The goodsCode in effect when the last successful search was handled. Popup dismissal reloads
     * only when goodsCode is null or differs from it.
     */
    private String oldGoodsCode;
    private ACache aCache;
    /**
     * The goodsList index of the item opened last, or -1 when none has been opened.
     * onEventMainThread removes that index.
     */
    private int oldPosition = -1;
    /**
     * The entity must be a GoodsTypeEntity or null, because onCreate casts it back. param1 must
     * not be null, because initHeadView calls equals on it.
     */
    public static CategoryFragment newInstance(String param1, String input, Serializable entity) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_1, param1);
        args.putString(PARAM_2, input);
        args.putSerializable(PARAM_3, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(PARAM_1);
            inputContent = getArguments().getString(PARAM_2);
            inputEntity = (GoodsTypeEntity) getArguments().get(PARAM_3);
        }
        // Registers for EventBus so onEventMainThread receives DetailDeleteEvent. onDetach
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation and initFrag run only once per fragment
        // instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_category, container, false);
            ButterKnife.bind(this, rootView);
            initFrag();
        }
        // This bind is needed on every call, because onDestroyView unbinds the fields even though
        // rootView is kept.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    /**
     * initHeadView must run first. It creates tvTypes and menuPopup, which the menu thread's
     * results and the list callbacks use.
     */
    private void initFrag() {
        initHeadView();
        initMenuData();
        initListView();
        showLoadingDialog();
        // The key listener only logs and returns false, so keys keep their default handling in the
        // progress dialog.
        setProgressListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtil.i(TAG,"on key down:"+keyCode);
                return false;
            }
        });
    }

    /**
     * All tags start GRAY, so the first updateLabel turns the chosen label RED_DOWN and the sort
     * type stays ASC. The value "price" selects VALUATION and "distance" selects RANGE. Any other
     * value, "category" included, selects the category label with CREATETIME.
     */
    private void initHeadView() {
        initIndicator();
        tvCategory.setTag(ArrowState.GRAY);
        tvPrice.setTag(ArrowState.GRAY);
        tvDistance.setTag(ArrowState.GRAY);
        tvTypes = new TextView[]{tvCategory,tvPrice,tvDistance};
        initLabel();
        curSortType = SortType.ASC;
        if(mParam1.equals("price")) {
            updateLabel(LABEL_PRICE);
            curSortColumn = SortColumn.VALUATION;
        }else if(mParam1.equals("distance")){
            updateLabel(LABEL_DISTANCE);
            curSortColumn = SortColumn.RANGE;
        }else if(mParam1.equals("category")){
            updateLabel(LABEL_CATEGORY);
            curSortColumn = SortColumn.CREATETIME;
        }else{
            updateLabel(LABEL_CATEGORY);
            curSortColumn = SortColumn.CREATETIME;
        }
        // Parent position 0 is the synthetic "all" entry, which has no children, so the popup
        // closes at once. Other parents leave it open so a child can be picked.
        menuPopup = new CategoryPopup(getActivity(), fatherArrayList, new CategoryPopup.OnMenuItemclickListener() {
            @Override
            public void onParentItemClick(int position, GoodsTypeEntity parentEntity) {
                tvCategory.setText(fatherArrayList.get(position).getGoodsTypeName());
                fatherPosition = position;
                goodsCode = parentEntity.getCode();
                if (position == 0) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onChildItemClick(int position, GoodsTypeEntity entity) {
                // Child position 0 is the synthetic "all" entry that handMenuData puts at the head
                // of each child list, so it selects the whole parent at fatherPosition.
                if (position == 0) {
                    tvCategory.setText(fatherArrayList.get(fatherPosition).getGoodsTypeName());
                    goodsCode = fatherArrayList.get(fatherPosition).getCode();
                } else {
                    tvCategory.setText(entity.getGoodsTypeName());
                    goodsCode = entity.getCode();
                }
                menuPopup.dismiss();
            }
        });
        // Example: oldGoodsCode is "A". Picking "A" again does nothing, while picking "B" empties
        // the list and starts a first-page search with the current sort.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(goodsCode==null||!goodsCode.equals(oldGoodsCode)){
                    goodsList.clear();
                    mAdapter.notifyDataSetChanged();
                    loadData(null,inputContent,goodsCode,curSortColumn,curSortType);
                }
            }
        });
    }

    /**
     * One listener serves all three labels and dispatches by view id. A category click only opens
     * the popup; the reload happens when the popup is dismissed.
     */
    private void initLabel() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_nearby_goods_category:
                        updateLabel(LABEL_CATEGORY);
                        menuPopup.showAsDropDown(categoryLayout);
                        curSortColumn = SortColumn.CREATETIME;
                        break;
                    case R.id.tv_nearby_goods_price:
                        // updateLabel flips the tag before it is read here. A first price click
                        // goes from GRAY to RED_DOWN, which gives ASC. A second click goes to
                        // RED_UP, which gives DESC.
                        updateLabel(LABEL_PRICE);
                        ArrowState _priceState = (ArrowState) tvTypes[LABEL_PRICE].getTag();
                        updateCurSortType(_priceState);
                        curSortColumn = SortColumn.VALUATION;
                        // A null goodsId makes this a refresh, so handData replaces goodsList
                        // rather than appending to it.
                        loadData(null,inputContent,goodsCode,curSortColumn,curSortType);
                        break;
                    case R.id.tv_nearby_goods_distance:
                        updateLabel(LABEL_DISTANCE);
                        ArrowState _distanceState = (ArrowState) tvTypes[LABEL_DISTANCE].getTag();
                        updateCurSortType(_distanceState);
                        curSortColumn = SortColumn.RANGE;
                        loadData(null,inputContent,goodsCode,curSortColumn,curSortType);
                        break;
                }

            }
        };
        for (int i = 0; i < tvTypes.length; i++) {
            tvTypes[i].setOnClickListener(click);
        }
    }

    /**
     * Stored as each label's view tag. It records which arrow a label shows and, through
     * updateCurSortType, the sort direction.
     */
    enum ArrowState {RED_UP,RED_DOWN, GRAY}

    /**
     * RED_UP maps to DESC. Every other state, GRAY included, maps to ASC.
     */
    private void updateCurSortType(ArrowState newState) {
        if (newState == ArrowState.RED_UP) {
            curSortType = SortType.DESC;
        } else {
            curSortType = SortType.ASC;
        }
    }

    /**
     * The selected label toggles between RED_DOWN and RED_UP, with GRAY treated like RED_UP. The
     * other labels reset to GRAY, black text and a gray arrow. The indicator is centred in the
     * selected third of the screen. Example: a 1080 px screen gives a width of 360, and an
     * indicatorWidth of 200 at i = 2 gives a leftMargin of 80 + 720 = 800.
     */
    private void updateLabel(int index) {
        for (int i = 0; i < tvTypes.length; i++) {
            if (i == index) {
                ArrowState state = (ArrowState) tvTypes[i].getTag();
                tvTypes[i].setTextColor(getResources().getColor(R.color.red));
                if (state == ArrowState.GRAY || state == ArrowState.RED_UP) {
                    tvTypes[i].setTag(ArrowState.RED_DOWN);
                    ViewUtil.showTextViewRightArray(R.mipmap.common_arrow_vertical_red,_context,tvTypes[i]);
                } else {
                    tvTypes[i].setTag(ArrowState.RED_UP);
                    ViewUtil.showTextViewRightArray(R.mipmap.common_arrow_vertical_red_up,_context,tvTypes[i]);
                }
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                indicator.setLayoutParams(lps);
                final int width = CommonUtils.getScreenWidth(getActivity()) / 3;
                if (indicatorWidth > 0) {
                    lps.leftMargin = (width - indicatorWidth)/2 + i * width;
                    indicator.setLayoutParams(lps);
                } else {
                    // width not measured yet: position the indicator after layout
                    final TextView allTypeText = (TextView) rootView.findViewById(R.id.tv_nearby_goods_distance);
                    // The listener fires on each layout until the label reports a non-zero width,
                    // then removes itself so it runs only once with a real width.
                    indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The distance label's measured width serves as the indicator width
                            // here, just as in initIndicator.
                            indicatorWidth = allTypeText.getMeasuredWidth();
                            if (indicatorWidth > 0) {
                                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                                lps.leftMargin = (width - indicatorWidth)/2 + index * width;
                                indicator.setLayoutParams(lps);
                                indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            } else {
                tvTypes[i].setTag(ArrowState.GRAY);
                ViewUtil.showTextViewRightArray(R.mipmap.common_arrow_vertical_gray, _context, tvTypes[i]);
                tvTypes[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Sizes the indicator to the distance label's measured width. It waits for a layout pass with
     * a non-zero measurement, then removes its listener.
     */
    private void initIndicator() {
        final TextView allTypeText = (TextView) rootView.findViewById(R.id.tv_nearby_goods_distance);
        indicator = rootView.findViewById(R.id.view_nearby_goods_indicator);
        indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                indicatorWidth = allTypeText.getMeasuredWidth();
                if (indicatorWidth > 0) {

                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                    lps.width = indicatorWidth;
                    indicator.setLayoutParams(lps);
                    indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initMenuData() {
        aCache = ACache.get(getActivity());
        // Runs on a new thread so that reading the cache stays off the calling thread. The cached
        // menu is posted to menuHandler's thread before fresh data is requested.
        Thread initMenuDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Long timeStamp = 0l;
                    JsonObject jsonObject = aCache.getAsJsonObject("tag_acache_goodstypeactivity");
                    if (jsonObject != null) {
                        // The cached TimeStamp is read only when both Data and TimeStamp are
                        // non-null JSON. Any exception in this block is only printed, and
                        // loadMenuData is then not called.
                        if (!(jsonObject.get("Data") instanceof JsonNull)&&!(jsonObject.get("Data").getAsJsonObject().get("TimeStamp") instanceof JsonNull)) {
                            timeStamp = jsonObject.get("Data").getAsJsonObject().get("TimeStamp").getAsLong();
                        }
                        Response response = new Gson().fromJson(jsonObject, Response.class);
                        menuHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handMenuData(response);
                            }
                        });
                    }
                    // Passes the cached TimeStamp, or 0 when no cache entry had one.
                    loadMenuData(timeStamp == null ? 0 : timeStamp);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        initMenuDataThread.start();
    }
    /**
     * Builds a synthetic "all" entry with an empty code and an empty child list. It becomes index
     * 0 of fatherArrayList and of each child list created in handMenuData.
     */
    private GoodsTypeEntity addRootGoodsType(){
        GoodsTypeEntity getDefultEntity = new GoodsTypeEntity();
        getDefultEntity.setGoodsTypeName(this.getString(R.string.common_all));
        getDefultEntity.setCode("");
        getDefultEntity.setChildGoodsTypeEntities(new ArrayList<GoodsTypeEntity>());
        return getDefultEntity;
    }
    /**
     * Expects Data to hold a GoodsTypeList array. Example: given [R (no parent), X→R, Y→X, Z→W,
     * W→R], R is taken as root. The first pass makes X and W parents, puts Y under X and sets Z
     * aside. The second pass then puts Z under W. A type whose parent is not among the root's
     * direct children ends up in no list.
     */
    private void handMenuData(Response response) {
        try {
            JsonElement ele = response.getData();
            if(ele instanceof JsonNull) return;
            JsonArray jsonArray = ele.getAsJsonObject().get("GoodsTypeList").getAsJsonArray();
            List<GoodsTypeEntity> list = new Gson().fromJson(jsonArray, new TypeToken<List<GoodsTypeEntity>>() {
            }.getType());
            // An empty or missing list returns without sending any menu message, leaving the
            // current menu as it is.
            if(list==null||list.size()==0) return;
            List<GoodsTypeEntity> arrayList = list;
            GoodsTypeEntity root = null;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getParentsID() == null || arrayList.get(i).getParentsID().equals("")) {
                    root = arrayList.get(i);
                    arrayList.remove(i);
                    break;
                }
            }

            // When no entry has an empty ParentsID, root stays null. The exception this raises is
            // caught below, and LOADING_FAIL is sent.
            String rootId = root.getGoodsTypeID();
            fatherArrayList.clear();
            leftArrayList.clear();
            fatherArrayList.add(addRootGoodsType());
            // direct children of the root become parents; deeper types go under their parent,
            // or are kept aside when their parent has not been seen yet
            for (int i = 0; i < arrayList.size(); i++) {
                if (!arrayList.get(i).getParentsID().equals(rootId)) {
                    boolean isLeft = true;
                    // j starts at 1 to skip the synthetic "all" parent.
                    for (int j = 1; j < fatherArrayList.size(); j++) {
                        if (arrayList.get(i).getParentsID().equals(fatherArrayList.get(j).getGoodsTypeID())) {
                            ArrayList<GoodsTypeEntity> son = fatherArrayList.get(j).getChildGoodsTypeEntities();
                            // When a parent has no child list yet, one is created with the
                            // synthetic "all" entry first, so child position 0 means the whole
                            // parent.
                            if (son == null) {
                                son = new ArrayList<GoodsTypeEntity>();
                                son.add(addRootGoodsType());
                                fatherArrayList.get(j).setChildGoodsTypeEntities(son);
                            }
                            fatherArrayList.get(j).getChildGoodsTypeEntities().add(arrayList.get(i));
                            isLeft = false;
                            break;
                        }
                    }
                    if (isLeft) {
                        leftArrayList.add(arrayList.get(i));
                    }
                } else {
                    fatherArrayList.add(arrayList.get(i));
                }
            }

            LogUtil.i(TAG, "fatherArrayList.size:" + fatherArrayList.size());

            for (int i = 0; i < leftArrayList.size(); i++) {
                String leftParentId = leftArrayList.get(i).getParentsID();
                for (int j = 1; j < fatherArrayList.size(); j++) {
                    if (leftParentId.equals(fatherArrayList.get(j).getGoodsTypeID())) {
                        ArrayList<GoodsTypeEntity> son = fatherArrayList.get(j).getChildGoodsTypeEntities();
                        if (son == null) {
                            son = new ArrayList<GoodsTypeEntity>();
                            son.add(addRootGoodsType());
                            fatherArrayList.get(j).setChildGoodsTypeEntities(son);
                        }
                        fatherArrayList.get(j).getChildGoodsTypeEntities().add(leftArrayList.get(i));
                        break;
                    }
                }
            }
            LogUtil.i(TAG, "size:" + fatherArrayList.size() + "||");
            // LOADING_OK makes MenuHandler select inputEntity in the rebuilt menu.
            menuHandler.sendEmptyMessage(LOADING_OK);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.toString());
            menuHandler.sendMessage(android.os.Message.obtain(menuHandler, LOADING_FAIL));
        }
    }

    /**
     * Requests the goods types with the given timestamp, adding the user token as Authorization
     * when one exists. A code of 1 rebuilds the menu, any other code sends LOADING_ERROR, and a
     * null response is ignored.
     */
    private void loadMenuData(long timeStamp) {
        OkHttpRequest.Builder request = new OkHttpRequest.Builder();
        String token = LogInConfig.getKeyUserToken(getActivity());
        if (token != null) {
            request.addHeader("Authorization", token);
        }
        request.url("http://203.0.113.10:8000/api/GoodsTypeListGet/").addParams("timestamp", String.valueOf(timeStamp)).get(new ResultCallback<Response>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.toString());
                menuHandler.sendEmptyMessage(LOADING_FAIL);
            }

            @Override
            public void onResponse(Response response) {
                // Results arriving after the activity is gone or finishing are dropped before they
                // touch the menu lists.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response != null) {
                    if (response.getCode() != null && response.getCode() == 1) {
                        handMenuData(response);
                    } else {
                        menuHandler.sendMessage(android.os.Message.obtain(menuHandler, LOADING_ERROR, response.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. After clear() in
     * onDetach, every message is ignored.
     */
    static class MenuHandler extends Handler {
        private WeakReference<CategoryFragment> weakReference;

        public MenuHandler(CategoryFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }
        public void clear(){
            weakReference.clear();
        }
        @Override
        public void handleMessage(Message msg) {
            final CategoryFragment frag = weakReference.get();
            if (frag != null) {
                switch (msg.what) {
                    case LOADING_OK:
                        frag.updateTypeTextByEntity(frag.inputEntity);
                        break;
                    case LOADING_ERROR:
                        frag.makeToast(frag.getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                        break;
                    case HIDE_LOADING:
                        frag.dismissLoadingDialog();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Removes the goods item opened last, but only when its owner is the logged-in user. The list
     * is then refreshed.
     */
    public void onEventMainThread(DetailDeleteEvent event){
        if(oldPosition>=0){
            String userId = goodsList.get(oldPosition).getOwnerId();
            String myId = LogInConfig.getUser(getActivity()).getUserId();
            if(userId.equals(myId)){
                goodsList.remove(oldPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pull-to-load starts off and is switched on later only by canLoadMore. Refresh loads a first
     * page, and load-more continues from lastGoodsId with the same filter and sort.
     */
    private void initListView() {
        goodsList = new ArrayList<>();
        mAdapter = new NearbyGoodsAdapter(getActivity(), goodsList);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new RefreshSwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(null,inputContent,goodsCode,curSortColumn,curSortType);
            }

            @Override
            public void onLoadMore() {
                LogUtil.i(TAG, "lastGoodsId:" + lastGoodsId);
                loadData(lastGoodsId,inputContent,goodsCode,curSortColumn,curSortType);
            }
        });
        // Takes the starting filter from the passed entity before any search reads goodsCode.
        if (inputEntity != null && inputEntity.getCode() != null) {
            goodsCode = inputEntity.getCode();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are offset by one. Position 0 is ignored, and position p maps to
                // goodsList index p - 1.
                if (position >= 1) {
                    String goodsId = goodsList.get(position - 1).getGoodsId();
                    if (goodsId != null && !goodsId.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("GoodsId", goodsId);
                        oldPosition = position - 1;
                        UIHelper.jump(getActivity(), GoodsDetailsActivity.class, bundle);
                    } else {
                        makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        mListView.setOnRefresh();
    }
    /**
     * Builds the search body. SortColumn and SortType are added only when given, and the location
     * fields only when AppConfig holds non-empty values. The method returns null if JSONObject
     * rejects a value.
     */
    private JSONObject getPostJsonObject(String lastGoodsId,String content,String goodsType,SortColumn column,SortType type){
        JSONObject jsonObject = new JSONObject();
        String cityInfo = AppConfig.getAppConfig(getActivity()).get("location_city");
        String locLong = AppConfig.getAppConfig(getActivity()).get("location_lng");
        String locLat = AppConfig.getAppConfig(getActivity()).get("location_lat");
        try {
            jsonObject.put("Content", StringUtil.parseString(content));
            jsonObject.put("GoodsType", StringUtil.parseString(goodsType));
            jsonObject.put("LastGoodsId", StringUtil.parseString(lastGoodsId));
            if(column!=null){
                jsonObject.put("SortColumn", column.getColumn());
            }
            if(type!=null){
                jsonObject.put("SortType",type.getType());
            }
            if (locLong != null && !locLong.equals(""))
                jsonObject.put("LocLong", locLong);
            if (locLat != null && !locLat.equals(""))
                jsonObject.put("LocLat", locLat);
            if (cityInfo != null && !cityInfo.equals(""))
                jsonObject.put("CityInfo", cityInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Applies one search result to goodsList, then reports through sendMessage and records
     * goodsCode as handled. When Data is JSON null, it only records oldGoodsCode and returns
     * without sending any list message.
     */
    private void handData(Response response, boolean isRefresh,int count) {
        if (response.getData() instanceof JsonNull) {
            oldGoodsCode = goodsCode;
            return;
        }
        JsonArray jsonArray = response.getData().getAsJsonArray();
        List<GoodsDetailEntity> list = new Gson().fromJson(jsonArray, new TypeToken<List<GoodsDetailEntity>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            noResultLayout.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
            // Example: a price sort starts request 3 and a distance sort starts request 4. If
            // response 3 arrives last, loadCount is 4, so response 3 is dropped here without
            // sending any message.
            synchronized (this) {
                // a newer request has been started; drop this result
                if(loadCount!=count){
                    return;
                }
                if (isRefresh) {
                    goodsList.clear();
                }
                goodsList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
            // A non-zero multiple of 20 items is taken to mean more pages may exist. For example,
            // 40 items enable load-more, while 37 items disable it.
            if (goodsList.size() % 20 == 0&&goodsList.size()!=0) {
                canLoadMore = true;
            } else {
                canLoadMore = false;
            }
            if(goodsList.size()>0){
                lastGoodsId = goodsList.get(goodsList.size() - 1).getGoodsId();
            }
        } else {
            // An empty refresh shows the no-result layout. An empty load-more leaves the current
            // items and only turns load-more off.
            canLoadMore = false;
            if (isRefresh) {
                goodsList.clear();
                mAdapter.notifyDataSetChanged();
                noResultLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            }
        }
        sendMessage(isRefresh,true);
        oldGoodsCode = goodsCode;
    }

    /**
     * Every call starts a new generation through loadCount. An empty or null goodsId makes it a
     * refresh, and any other value loads the page after that id. The outcome always reaches
     * updateHandler through sendMessage, except when the fragment is detached, the data is JSON
     * null, or the result is stale.
     */
    private void loadData(String goodsId,String content, String goodsType,SortColumn column,SortType type) {
        loadCount++;
        refreshTime = System.currentTimeMillis();
        OkHttpRequest.Builder request = new OkHttpRequest.Builder();
        String token = LogInConfig.getKeyUserToken(getActivity());
        if (token != null&&!token.equals("")) {
            request.addHeader("Authorization", token);
        }
        final boolean isRefresh = (goodsId==null||goodsId.equals(""))?true:false;
        final int count = loadCount;
        LogUtil.i(TAG,getPostJsonObject(goodsId,content,goodsType,column,type).toString());
        request.jsonObject(getPostJsonObject(goodsId,content,goodsType,column,type)).url("http://203.0.113.10:8000/api/GoodsSearch/").
                post(new ResultCallback<Response>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, "response:" + e.toString());
                        sendMessage(isRefresh,false);
                        makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(Response response) {
                        // Callbacks for a fragment that is no longer added, or whose activity is
                        // finishing, are dropped.
                        if (!isAdded() || getActivity().isFinishing()) return;
                        LogUtil.i(TAG, "response:" + response.getMessage());
                        try {
                            if (response != null) {
                                if (response.getCode() != null && response.getCode() == 1) {
                                    if(goodsId==null||goodsId.equals("")){
                                        handData(response, true,count);
                                    }else{
                                        handData(response,false,count);
                                    }
                                } else {
                                    sendMessage(isRefresh,false);
                                    makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                                }
                            } else {
                                sendMessage(isRefresh,false);
                                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                            }
                        }catch (Exception e){
                            LogUtil.e(TAG,e.toString());
                            e.printStackTrace();
                            sendMessage(isRefresh,false);
                        }
                    }
                });
    }
    /**
     * Maps the pair of refresh-or-load and success-or-failure to one of four updateHandler codes.
     */
    private void sendMessage(boolean isRefresh,boolean isOk){
        if(isRefresh){
            if(isOk){
                updateHandler.sendEmptyMessage(REFRESH_GOODS_LIST_OK);
            }else{
                updateHandler.sendEmptyMessage(REFRESH_GOODS_LIST_FAIL);
            }
        }else{
            if(isOk){
                updateHandler.sendEmptyMessage(LOAD_GOODS_LIST_OK);
            }else{
                updateHandler.sendEmptyMessage(LOAD_GOODS_LIST_FAIL);
            }
        }
    }

    /**
     * Dismisses the loading dialog before handling any code. It then stops the matching refresh or
     * load-more indicator and, on success, also updates pull-to-load.
     */
    static class MyHandler extends Handler {
        private WeakReference<CategoryFragment> weakReference;

        public MyHandler(CategoryFragment fragment) {
            weakReference = new WeakReference<>(fragment);

        }
        public void clear(){
            if(weakReference!=null){
                weakReference.clear();
            }
        }
        @Override
        public void handleMessage(Message msg) {
            final CategoryFragment frag = weakReference.get();
            if (frag != null) {
                frag.dismissLoadingDialog();
                switch (msg.what) {
                    case REFRESH_GOODS_LIST_OK:
                        frag.updateRefreshListView();
                        break;
                    case REFRESH_GOODS_LIST_FAIL:
                        frag.mListView.stopRefresh();
                        break;
                    case LOAD_GOODS_LIST_OK:
                        frag.updateLoadMoreListView();
                        break;
                    case LOAD_GOODS_LIST_FAIL:
                        frag.mListView.stopLoadMore();
                        frag.makeToast(frag.getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Clearing both handlers makes queued or late messages no-ops once the fragment is detached.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        updateHandler.clear();
        menuHandler.clear();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields while rootView is kept. onCreateView binds them again when the
        // view is recreated.
        ButterKnife.unbind(this);
    }

    /**
     * Finds the entity first among the parents and then among all child lists, skipping the
     * synthetic index 0 each time. fPosition stays -1 when nothing matches. The inner break leaves
     * only that child list, so a later match overrides an earlier one. Example: a match at child 2
     * of parent 3 gives fPosition 3, position 2 and that child's code.
     */
    private void updateTypeTextByEntity(GoodsTypeEntity entity) {
        if (entity == null)
            return;
        String goodsID = entity.getGoodsTypeID();
        if (goodsID == null) {
            LogUtil.i(TAG, "goodsid is null");
            return;
        }
        int position = 0;
        int fPosition = -1;
        for (int i = 1; i < fatherArrayList.size(); i++) {
            if (fatherArrayList.get(i).getGoodsTypeID().equals(goodsID)) {
                fPosition = i;
                goodsCode = fatherArrayList.get(i).getCode();
                break;
            }
        }
        boolean isFind = false;
        if (!isFind) {
            for (int i = 1; i < fatherArrayList.size(); i++) {
                List<GoodsTypeEntity> list = fatherArrayList.get(i).getChildGoodsTypeEntities();
                for (int j = 1; j < list.size(); j++) {
                    if (list.get(j).getGoodsTypeID().equals(goodsID)) {
                        position = j;
                        fPosition = i;
                        goodsCode = list.get(j).getCode();
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, position + "|goodsID:" + goodsID);
        menuPopup.updatePopup(fPosition, 0);
        menuPopup.updatePopup(position, 1);
        if(entity.getGoodsTypeName()!=null){
            tvCategory.setText(entity.getGoodsTypeName());
        }
    }

    /**
     * Sets pull-to-load from canLoadMore, redraws the list and ends the refresh indicator.
     */
    private void updateRefreshListView() {
        if(canLoadMore){
            mListView.setPullLoadEnable(true);
        }else{
            mListView.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
    }
    /**
     * Does the same as updateRefreshListView, but ends the load-more indicator instead.
     */
    private void updateLoadMoreListView(){
        if(canLoadMore){
            mListView.setPullLoadEnable(true);
        }else{
            mListView.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
        mListView.stopLoadMore();
    }
    /**
     * Starts a new first-page search for the given text, keeping the current category code and
     * sort.
     */
    public void updateFragment(String inputContent){
        this.inputContent = inputContent;
        loadData(null,inputContent,goodsCode,curSortColumn,curSortType);
    }
}
