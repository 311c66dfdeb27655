/*
 * Lists the goods the signed-in user has collected, fetched page by page from a server into a
 * pull-to-refresh list. A refresh sends an empty last id and replaces the rows, while load-more
 * sends the goods id of the last row and appends. Each request bumps a counter so that only the
 * newest reply is applied. Every outcome posts one of four codes to a weakly bound handler, which
 * hides the loading dialog and stops the matching list indicator. Tapping an item remembers which
 * row was opened, so a delete event from the detail screen can drop that row.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.adapter.NearbyGoodsAdapter;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.event.DetailDeleteEvent;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {

    private static final String TAG = CollectionActivity.class.getSimpleName();

    @Bind(R.id.lw_collection_content)
    RefreshSwipeListView mListView;
    @Bind(R.id.mh_collection_header)
    Myheader mHeader;


    private ACache aCache;
    private static final String ACACHE_TAG = "acache_collection_tag";//缓存标签部分
    /**
     * Message codes from sendMessage: the REFRESH pair ends a pull-to-refresh and the LOADING pair
     * ends a load-more, while MyHandler treats success and failure alike.
     */
    private static final int REFRESH_OK = 1;
    private static final int REFRESH_FAIL = 2;
    private static final int LOADING_OK = 10;
    private static final int LOADING_FAIL = 11;
    /**
     * Built during construction with Handler's default constructor, so it uses the looper of the
     * thread creating the activity; onDestroy clears its reference.
     */
    private MyHandler mHandler = new MyHandler(this);


    /**
     * Goods id of the last row, sent as LastGoodId on load-more; an empty value makes loadData
     * treat the request as a refresh.
     */
    private String lastId;
    //refresh timeStamp联动
    private String timeStamp;
    //加载请求数
    private int loadCount;

    private NearbyGoodsAdapter mAdapter;
    /**
     * Same list instance the adapter displays, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<GoodsDetailEntity> mCollectionList;

    /**
     * Index into mCollectionList of the row last opened; it stays -1 until a row is tapped, which
     * keeps delete events from removing anything.
     */
    private int oldPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        // Registration is what delivers DetailDeleteEvent to onEventMainThread; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference turns any replies that arrive after destruction into no-ops
        // in MyHandler.
        mHandler.clear();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the row last opened after a delete in the detail screen, but only when that goods'
     * owner id equals the signed-in user's id.
     */
    public void onEventMainThread(DetailDeleteEvent event) {
        if(oldPosition >= 0) {
            String userId = mCollectionList.get(oldPosition).getOwnerId();
            String myId = LogInConfig.getUser(this).getUserId();
            if(userId.equals(myId)) {
                mCollectionList.remove(oldPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initActivity() {
        aCache = ACache.get(this);
        initTopBar();
        initListView();

    }

    private void initTopBar() {
        //top bar
        mHeader.init(R.mipmap.common_arrow_left_white,
                0,
                getString(R.string.collection_title),
                new Myheader.Action() {
                    @Override
                    public void leftActio() {
                        finish();
                    }

                    @Override
                    public void rihtActio() {

                    }
                });
    }

    private void initListView() {
        // Dismissed by the first message MyHandler handles, whichever code it carries.
        showLoadingDialog();
        mCollectionList = new ArrayList<>();
        mAdapter = new NearbyGoodsAdapter(this, mCollectionList);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a page of at least 20 items arrives.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 maps to no item, so positions are shifted by one: tapping position 3 opens
                // mCollectionList.get(2) and stores 2 in oldPosition.
                if(position > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GoodsId", mCollectionList.get(position-1).getGoodsId());
                    oldPosition = (position - 1);
                    UIHelper.jump(CollectionActivity.this, GoodsDetailsActivity.class, bundle);
                }
            }
        });
        mListView.setXListViewListener(new RefreshSwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // An empty last id makes loadData fetch the first page and replace the list.
                loadData("",timeStamp);
            }

            @Override
            public void onLoadMore() {
                // Continues after the last loaded goods id and appends the results.
                loadData(lastId, timeStamp);
            }
        });
        mListView.setOnRefresh();
    }

    private void initCache() {

    }

    /**
     * Builds the query: a null or empty timestamp is sent as "0", a missing stored longitude or
     * latitude is sent as "10", and lastId goes through StringUtil.parseString.
     */
    private Map<String ,String> getParams(String lastId, String timeStamp) {
        Map<String ,String> map = new HashMap<>();
        if(timeStamp == null || timeStamp.equals("")) timeStamp = "0";
        String locLong = AppConfig.getAppConfig(this).get("location_lng");
        String locLat = AppConfig.getAppConfig(this).get("location_lat");
        if(locLong == null || locLong.equals("")) locLong = "10";
        if(locLat == null || locLat.equals("")) locLat = "10";
        map.put("LastGoodId", StringUtil.parseString(lastId));
        map.put("timestamp", timeStamp);
        map.put("LocLong", locLong);
        map.put("LocLat", locLat);
        return map;
    }

    /**
     * Applies a reply only if it belongs to the newest request. For example, two quick refreshes
     * raise loadCount to 2; when the reply tagged 1 arrives, 1 != 2, so it only ends the indicator
     * as a failure and leaves the list untouched.
     */
    private void handData(Response response,final boolean refresh, int loadCount) {
        if(loadCount != this.loadCount) {//保证最后一次的请求生效
            sendMessage(refresh, false);
        } else {
            try {
                // Expects data to be an object holding a UserCollectionsList array; any other
                // shape throws and ends in the catch as a failure.
                final List<GoodsDetailEntity> list = new Gson().fromJson(response.getData().getAsJsonObject().get("UserCollectionsList").getAsJsonArray()
                        , new TypeToken<List<GoodsDetailEntity>>(){}.getType());

                if(list != null) {
                    // A full page suggests more rows remain: 20 items enable load-more, while 19
                    // disable it.
                    if(list.size() >= 20) mListView.setPullLoadEnable(true);
                    else mListView.setPullLoadEnable(false);
                    // Clearing and appending happen together under the activity's lock.
                    synchronized (this) {
                        if(refresh) {
                            mCollectionList.clear();
                        }
                        mCollectionList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    lastId = mCollectionList.get(mCollectionList.size() - 1).getGoodsId();
                } else mListView.setPullLoadEnable(false);

                sendMessage(refresh, true);
            } catch (Exception e) {
                sendMessage(refresh, false);
            }
        }
    }

    /**
     * Decides between refresh and load-more from lastId, then tags the request with the
     * incremented loadCount; handData compares that tag against the field to drop outdated
     * replies.
     */
    private void loadData(String lastId,String timeStamp) {
        final boolean refresh;
        if(lastId == null || lastId.equals("")) {
            refresh = true;
        } else {
            refresh = false;
        }
        loadCount++;
        final int count = loadCount;
        LogUtil.i(TAG, "lastId:" + StringUtil.parseString(lastId));
        // GET request carrying the stored user token as the Authorization header.
        new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/UserCollectionGet/")
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .params(getParams(lastId, timeStamp))
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        sendMessage(refresh,false);
                    }

                    @Override
                    public void onResponse(String res) {
                        Response response = null;
                        try {
                            // A parse failure leaves response null, which is reported as a failed
                            // load.
                            response = new Gson().fromJson(res, Response.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            try {
                                // Code 1 means success; any other code, including null, shows the
                                // server message as a toast and ends the indicator as failed.
                                if (response.getCode() != null && response.getCode() == 1) {//请求成功
                                    handData(response, refresh, count);
                                }else {
                                    LogUtil.e(TAG, "loadData:" + response.getMessage() + LogInConfig.getUser(CollectionActivity.this).getUserId());
                                    makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                                    sendMessage(refresh,false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "loadData:" + e.toString());
                                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                                sendMessage(refresh,false);

                            }
                        } else {
                            sendMessage(refresh,false);
                        }
                    }
                });
    }

    /**
     * Picks the code from both flags; for example, a failed load-more posts LOADING_FAIL. Posting
     * through mHandler runs the indicator updates on its looper.
     */
    private void sendMessage(boolean refresh, boolean isOk) {
        if(refresh) {
            if(isOk) mHandler.sendEmptyMessage(REFRESH_OK);
            else mHandler.sendEmptyMessage(REFRESH_FAIL);
        } else {
            if(isOk) mHandler.sendEmptyMessage(LOADING_OK);
            else mHandler.sendEmptyMessage(LOADING_FAIL);
        }
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable.
     */
    static class MyHandler extends Handler {
        //持有弱引用HandlerActivity
        private WeakReference<CollectionActivity> weakReference;
        //传入父activity对象
        public MyHandler(CollectionActivity activity) {
            weakReference = new WeakReference<CollectionActivity>(activity);
        }

        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once onDestroy has cleared the reference or the activity has been collected;
            // the message is then ignored.
            CollectionActivity mActivity = weakReference.get();
            if (mActivity != null) {
                mActivity.dismissLoadingDialog();
                switch (msg.what) {
                    // Success and failure differ only in their code; both stop the matching
                    // indicator.
                    case REFRESH_OK://更新成功
                        mActivity.mListView.stopRefresh();
                        break;
                    case REFRESH_FAIL:
                        mActivity.mListView.stopRefresh();
                        break;
                    case LOADING_OK:
                        mActivity.mListView.stopLoadMore();
                        break;
                    case LOADING_FAIL:
                        mActivity.mListView.stopLoadMore();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
