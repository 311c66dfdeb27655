/*
 * Lists users near the device, fetched page by page from a server, with a header menu that filters
 * by girls, boys or everyone. Each filter keeps its own list and adapter, so switching shows rows
 * already loaded and only fetches a first page when that list is empty. loadNearbyUserByFilter
 * sends the stored location, the gender and a row offset, stores the returned page through
 * updateDataList, and posts a message that makes MyHandler stop the list's refresh or load-more
 * indicator. An offset of 0 replaces a list and a larger offset appends to it. A successful
 * location lookup triggers another first-page load.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.adapter.NearbyUserAdapter;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.entities.NearByUserEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.MapUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyUserActivity extends BaseActivity {
    private static final String TAG = NearbyUserActivity.class.getSimpleName();
    /**
     * These match the order in which initPopup adds its four strings: girl at 0, boy at 1, all at
     * 2, cancel at 3.
     */
    private static final int POPUP_MENU_BOY = 1;
    private static final int POPUP_MENU_GIRL = 0;
    private static final int POPUP_MENU_ALL = 2;
    private static final int POPUP_MENU_CANCEL = 3;
    /**
     * sendMessage tells refresh and load-more apart by whether the request's row offset was 0.
     */
    private static final int REFRESH_OK = 1;  // 刷新数据成功
    private static final int REFRESH_FAIL = 2;  // 刷新数据失败
    private static final int LOAD_MORE_OK = 3; // 加载更多成功
    private static final int LOAD_MORE_FAIL = 4; // 加载更多失败
    @Bind(R.id.pb_nearby_man_loading)
    ProgressBar pbNearbyManLoading;
    @Bind(R.id.lv_nearby_user)
    RefreshSwipeListView mListView;
    @Bind(R.id.mh_nearby_user_header)
    Myheader mhNearbyUserHeader;
    /**
     * There is one adapter and one backing list per GenderType. updateDataList puts the adapter
     * for currentType on the list view, and the other lists keep their rows while a different
     * filter is shown.
     */
    private NearbyUserAdapter boyAdapter;
    private NearbyUserAdapter girlAdapter;
    private NearbyUserAdapter allAdapter;
    private List<NearByUserEntity> boyList;
    private List<NearByUserEntity> girlList;
    private List<NearByUserEntity> allList;
    /**
     * This is created together with the activity, so it exists before any request callback runs,
     * and it holds the activity only weakly.
     */
    private NearbyUserActivity.MyHandler mHandler = new MyHandler(this);
    private int pageIndex; //起加载索引
    private int pageNum = 20; // 每次加载条数
    private GenderType currentType; // 现在的男女全部类型

    private boolean girlMore;
    private boolean boyMore;
    private boolean allMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_user);
        ButterKnife.bind(this);

        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields. Clearing the handler's reference makes any message
        // still queued, or posted later by a request that ends after this point, do nothing.
        ButterKnife.unbind(this);
        mHandler.clear();
    }

    private void initActivity() {
        // The progress bar stays visible until the location lookup reports success or failure.
        pbNearbyManLoading.setVisibility(View.VISIBLE);
        getLocation();
        initTopBar();
        // initListView creates the lists, the adapters and currentType that every later load and
        // filter works on, and it sends the first page request.
        initListView();
    }

    private void initTopBar() {
        // The left button acts like the back key, and the three-dot right button opens the gender
        // filter menu.
        mhNearbyUserHeader.init(R.mipmap.common_arrow_left_white, R.mipmap.common_3_dots,
                getString(R.string.discovery_man), new Myheader.Action() {
                    @Override
                    public void leftActio() {
                        onBackPressed();
                    }

                    @Override
                    public void rihtActio() {
                        initPopup();
                    }
                });
    }

    private void initListView() {
        allList = new ArrayList<>();
        boyList = new ArrayList<>();
        girlList = new ArrayList<>();
        currentType = GenderType.ALL;
        allAdapter = new NearbyUserAdapter(this, allList);
        boyAdapter = new NearbyUserAdapter(this, boyList);
        girlAdapter = new NearbyUserAdapter(this, girlList);
        mListView.setAdapter(allAdapter);
        // Pull-to-load-more stays off until checkCanLoadMore sees a full page.
        mListView.setPullLoadEnable(false);

        mListView.setXListViewListener(new RefreshSwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the current filter from offset 0, so the response
                // replaces that filter's list.
                loadNearbyUserByFilter(currentType, 0);

            }

            @Override
            public void onLoadMore() {
                // The offset of the next page is the number of rows the current filter already
                // holds. For example, it is 40 after two full pages of 20.
                int lastIndex = getLastIndex(currentType);
                loadNearbyUserByFilter(currentType, lastIndex);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i(TAG, "onclick:" + position);
                NearByUserEntity entity = null;
                // Position 0 is skipped and the rest are shifted by one, so list position 3 opens
                // index 2 of the list that matches currentType.
                if (position >= 1) {
                    if (currentType == GenderType.ALL)
                        entity = allList.get(position - 1);
                    else if (currentType == GenderType.GIRL)
                        entity = girlList.get(position - 1);
                    else if (currentType == GenderType.BOY)
                        entity = boyList.get(position - 1);

                    // The tapped user's id and name are passed to UserCenterActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", entity.getUserId());
                    bundle.putString("username", entity.getUserName());
                    UIHelper.jump(NearbyUserActivity.this, UserCenterActivity.class, bundle);
                }
            }
        });

        // This first page for the ALL filter is sent here without waiting for the location;
        // getParams then uses whatever coordinates are stored, or its fallback.
        loadNearbyUserByFilter(currentType, 0);

    }

    private void initPopup() {
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.nearby_man_girl));
        data.add(getString(R.string.nearby_man_boy));
        data.add(getString(R.string.nearby_man_all));
        data.add(getString(R.string.common_cancel));
        // The switch treats the callback position as an index into data. Cancel (3), and any other
        // value, changes nothing.
        new MenuBottomDialog(this, R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
            @Override
            public void action(int position) {
                switch (position) {
                    case NearbyUserActivity.POPUP_MENU_GIRL:
                        filterGirl();
                        break;
                    case NearbyUserActivity.POPUP_MENU_BOY:
                        filterBoy();
                        break;
                    case NearbyUserActivity.POPUP_MENU_ALL:
                        filterNothing();
                        break;
                    case NearbyUserActivity.POPUP_MENU_CANCEL:
                        break;
                }
            }
        }).show();
    }

    /**
     * Each filter method switches currentType first, so the updateDataList call with null data
     * only swaps in that filter's adapter, redraws it and recomputes load-more. A network fetch of
     * the first page follows only when that list is still empty.
     */
    private void filterNothing() {
        currentType = GenderType.ALL;
        updateDataList(null, currentType, false);
        if (allList.size() == 0)
            loadNearbyUserByFilter(GenderType.ALL, 0);

    }


    private void filterGirl() {
        currentType = GenderType.GIRL;
        updateDataList(null, currentType, false);
        if (girlList.size() == 0) {
            loadNearbyUserByFilter(GenderType.GIRL, 0);
        }

    }

    private void filterBoy() {
        currentType = GenderType.BOY;
        updateDataList(null, currentType, false);
        if (boyList.size() == 0) {
            loadNearbyUserByFilter(GenderType.BOY, 0);
        }


    }

    private void getLocation() {
        MapUtil.locateByBaiduMap(_context, 2000, new MapUtil.LocateListener() {

            @Override
            public void onLocatfail() {
                // On failure the stored location is left as it was and locating is stopped, so
                // later requests use whatever getParams finds or its fallback.
                makeToast(getString(R.string.toast_error_2), Toast.LENGTH_SHORT);
                pbNearbyManLoading.setVisibility(View.GONE);
                LogUtil.i(TAG, "location error");
                MapUtil.stopAndDestroyLocate();
            }

            @Override
            public void onLocating() {
            }

            @Override
            public void onLocateSucceed(LocationEntity locationBean) {
                mApplication.updateLocation(locationBean);

                LogUtil.i(TAG, "location ok");
                // The progress bar is hidden, and the current filter reloads from offset 0, which
                // replaces the rows the earlier request showed.
                pbNearbyManLoading.setVisibility(View.GONE);
                loadNearbyUserByFilter(currentType, 0); // the first page went out before the location was known
            }
        });

    }

    /**
     * Builds the query for one page. It holds the coordinates read from AppConfig under
     * location_lng and location_lat, each falling back to "10" when absent or empty; the
     * timestamp, or "0" when none is given (every call here passes null); the gender code; and
     * RowID as the row offset.
     */
    private Map<String, String> getParams(GenderType gender, String rowId, String timeStamp) {
        Map<String, String> map = new HashMap<>();
        String locLong = AppConfig.getAppConfig(_activity).get("location_lng");
        String locLat = AppConfig.getAppConfig(_activity).get("location_lat");
        if (locLong == null || locLong.equals("")) locLong = "10";
        if (locLat == null || locLat.equals("")) locLat = "10";
        map.put("timestamp", (timeStamp == null || timeStamp.equals("")) ? "0" : timeStamp);
        map.put("LocLat", locLat);
        map.put("LocLong", locLong);
        // ALL has code -1 and is sent as an empty Gender value; BOY sends "1" and GIRL sends "0".
        if (gender.getType() == -1) map.put("Gender", "");
        else map.put("Gender", String.valueOf(gender.getType()));
        map.put("RowID", rowId);
        return map;
    }

    /**
     * gender and rowId are final because the callback needs them to choose which list gets the
     * page and whether the page replaces or appends.
     */
    private void loadNearbyUserByFilter(final GenderType gender, final int rowId) {
        new OkHttpRequest.Builder()
                .params(getParams(gender, String.valueOf(rowId), null))
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .url("http://203.0.113.10:8000/api/UserNearbyUserGet/")
                .get(new ResultCallback<Response>() {


                    @Override
                    public void onError(Request request, Exception e) {
                        makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);

                        LogUtil.e(TAG, e.toString());
                        // onError does not check isFinishing. The message it posts is dropped by
                        // MyHandler once onDestroy has cleared it.
                        sendMessage(rowId, false);
                    }

                    @Override
                    public void onResponse(Response response) {

                        // Responses that arrive after the activity has started finishing are
                        // ignored, and no message is posted for them.
                        if (!isFinishing()) {

                            if (response != null) {
                                // A first-page response resets the more flags for all three
                                // filters, not just for the requested one.
                                if (rowId == 0) {
                                    allMore = true;
                                    boyMore = true;
                                    girlMore = true;
                                }
                                // Code 1 means success. The indicator is told to stop right away,
                                // before the data is parsed.
                                if (response.getCode() != null && response.getCode() == 1) {
                                    //无加载错误
                                    sendMessage(rowId, true);

                                    // When data is JsonNull, nothing in the lists changes.
                                    if (!(response.getData() instanceof JsonNull)) {
                                        JsonElement element = response.getData().getAsJsonObject().get("UserNearbyUserList");

                                        // An empty or JsonNull user list leaves the shown rows as
                                        // they were and clears only the more flag for the
                                        // requested gender.
                                        if (!(element instanceof JsonNull) && element.getAsJsonArray().size() > 0) {
                                            JsonArray userArray = element.getAsJsonArray();
                                            List<NearByUserEntity> userList = new Gson().fromJson(userArray, new TypeToken<List<NearByUserEntity>>() {
                                            }.getType());
                                            // needclear is true only for offset 0, so a refresh
                                            // replaces the list and a load-more appends to it.
                                            boolean needclear = rowId > 0 ? false : true;
                                            if (userList.size() > 0) {

                                                // Exceptions thrown while updating the list are
                                                // logged and not rethrown, so the callback still
                                                // returns normally.
                                                try {
                                                    updateDataList(userList, gender, needclear);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    LogUtil.e(TAG, ex.toString());
                                                }
                                            }
                                        } else if (gender == GenderType.ALL) {
                                            allMore = false;
                                        } else if (gender == GenderType.BOY) {
                                            boyMore = false;
                                        } else if (gender == GenderType.GIRL) {
                                            girlMore = false;
                                        }

                                    }
                                } else {
                                    // The server's message is shown for any other code, including
                                    // a null code.
                                    makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                                    sendMessage(rowId, false);
                                }
                            } else {
                                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                                sendMessage(rowId, false);
                            }

                        }

                    }
                });
    }

    /**
     * For example, rowId 0 with isOk true posts REFRESH_OK, and rowId 40 with isOk false posts
     * LOAD_MORE_FAIL.
     */
    private void sendMessage(int rowId, boolean isOk) {
        boolean isRefresh = rowId > 0 ? false : true;
        if (isRefresh) {
            if (isOk) mHandler.sendEmptyMessage(REFRESH_OK);
            else mHandler.sendEmptyMessage(REFRESH_FAIL);
        } else {
            if (isOk) mHandler.sendEmptyMessage(LOAD_MORE_OK);
            else mHandler.sendEmptyMessage(LOAD_MORE_FAIL);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateDataList(List<NearByUserEntity> list, GenderType type, boolean isClear) {
        if (type != currentType) { // 晚到的其他性别的数据只存下，不换掉正在显示的列表
            addOrClearList(type == GenderType.ALL ? allList : type == GenderType.BOY ? boyList : girlList, list, isClear);
            return;
        }
        // Remembers the first visible row and its pixel offset so that setSelectionFromTop can
        // return the list there after the data or the adapter changes. For example, row 5 scrolled
        // 12 px up gives i = 5 and x = -12.
        int x = 0;
        int i = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        if (v != null) x = v.getTop();

        if (type == GenderType.ALL) {
            addOrClearList(allList, list, isClear);
            // The adapter is set again only when a different filter's adapter is showing;
            // notifyDataSetChanged then redraws with the new rows.
            if (!mListView.getAdapter().equals(allAdapter))
                mListView.setAdapter(allAdapter);
            allAdapter.notifyDataSetChanged();
            checkCanLoadMore(allList.size());
        } else if (type == GenderType.BOY) {
            addOrClearList(boyList, list, isClear);
            if (!mListView.getAdapter().equals(boyAdapter))
                mListView.setAdapter(boyAdapter);
            boyAdapter.notifyDataSetChanged();
            checkCanLoadMore(boyList.size());
        } else if (type == GenderType.GIRL) {
            addOrClearList(girlList, list, isClear);
            if (!mListView.getAdapter().equals(girlAdapter))
                mListView.setAdapter(girlAdapter);
            girlAdapter.notifyDataSetChanged();
            checkCanLoadMore(girlList.size());
        }
        // This is also applied after a filter switch, so the newly shown list opens at the same
        // row index and offset as the previous one.
        mListView.setSelectionFromTop(i, x);

    }

    /**
     * Clears first when asked and then appends. A null temp with isClear false leaves the list
     * unchanged, which the filter methods rely on.
     */
    private void addOrClearList(List<NearByUserEntity> list, List<NearByUserEntity> temp, boolean isClear) {

        if (isClear) {
            list.clear();
        }
        if (temp != null)
            list.addAll(temp);

    }

    /**
     * Load-more is enabled only when the list holds a whole number of full pages of pageNum rows.
     * For example, 40 rows enable it, and 37 or 0 rows disable it.
     */
    private void checkCanLoadMore(int length) {
        if (length != 0 && length % pageNum == 0) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * Returns the row count of the given filter's list, which becomes the offset of the next page;
     * it returns 0 for a null type.
     */
    private int getLastIndex(GenderType type) {
        int last = 0;
        if (type == GenderType.ALL) last = allList.size();
        else if (type == GenderType.BOY) last = boyList.size();
        else if (type == GenderType.GIRL) last = girlList.size();
        return last;
    }

    /**
     * type is the gender code that getParams sends to the server.
     */
    enum GenderType {
        ALL(-1),
        BOY(1),
        GIRL(0);

        private int type;


        GenderType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 当前所有可视range
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            for (int i = first; i < last; i++) {
                if (v.equals(mListView.getChildAt(i - first).findViewById(R.id.iv_nearby_man_portrait))) {
                    Bundle bundle = new Bundle();

                    UIHelper.jumpForResult(NearbyUserActivity.this, UserCenterActivity.class, bundle, 100);
                }
            }

        }
    }

    /**
     * The handler is static and holds only a weak reference, so a queued message does not keep a
     * destroyed activity in memory.
     */
    static class MyHandler extends Handler {

        private WeakReference<NearbyUserActivity> weakReference;

        public MyHandler(NearbyUserActivity activity) {
            this.weakReference = new WeakReference(activity);
        }

        /**
         * Called from onDestroy; after this, handleMessage finds null and ignores every message.
         */
        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            NearbyUserActivity activity = weakReference.get();
            if (activity != null) {
                // Success and failure end the same way: only the indicator that matches refresh or
                // load-more is stopped.
                switch (msg.what) {
                    case REFRESH_OK:
                        activity.mListView.stopRefresh();
                        break;
                    case REFRESH_FAIL:
                        activity.mListView.stopRefresh();
                        break;
                    case LOAD_MORE_OK:
                        activity.mListView.stopLoadMore();
                        break;
                    case LOAD_MORE_FAIL:
                        activity.mListView.stopLoadMore();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
