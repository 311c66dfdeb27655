/*
 * A search screen: the user types keywords, sees suggestions from a hot-keyword endpoint, and on
 * confirm the term is saved to a recent-history list and handed on. Saved history is read from
 * shared preferences as a count plus numbered entries and is shown while the input is empty.
 * Typing switches to a suggestion list filled by getHotKey, which first checks an in-memory cache
 * (saveList). On a cache miss it sends a request whose reply is accepted only if it is the newest
 * one (loadCount). searchOnClick moves the term to the front of history, rewrites preferences,
 * then returns the term to the caller or opens GoodsListActivity, finishing either way.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.SPUtils;
import hk.talvebex.huanxin.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {
    /**
     * History lives in the "search_history" prefs file as "count" plus "history_0" up to
     * "history_{count-1}", with index 0 the most recent.
     */
    private static final String SEARCH_HISTORY_PRE = "history_";
    private static final String SEARCH_HISTORY = "search_history";
    /**
     * Extra key for the chosen term, used both in the result intent and in the bundle sent to
     * GoodsListActivity.
     */
    private static final String SEARCH_INPUT = "search_words";
    private static final String SEARCH_HISTORY_COUNT = "count";
    /**
     * Map keys of each saveList cache entry: the keyword and its list of suggestions.
     */
    private static final String HOT_RESULT = "result";
    private static final String HOT_KEY = "hot_key";
    /**
     * MyHandler only acts on WHAT_NET_ERROR.
     */
    private static final int WHAT_NET_ERROR = 1;
    private static final int WHAT_LOADING_OK = 2;
    private static final int WHAT_LOADING_FAIL = 3;
    private static final String TAG = SearchActivity.class.getSimpleName();
    @Bind(R.id.fl_search_back)
    FrameLayout flSearchBack;
    @Bind(R.id.et_search_input)
    EditText etSearchInput;
    @Bind(R.id.iv_search_clear)
    ImageView ivSearchClear;
    @Bind(R.id.tv_search_confirm)
    TextView tvSearchConfirm;
    @Bind(R.id.btn_search_clear)
    Button btnSearchClear;
    @Bind(R.id.lv_search_history)
    ListView historyListview;
    @Bind(R.id.lv_search_result)
    ListView resultListView;
    @Bind(R.id.rl_search_history)
    RelativeLayout rlSearchHistory;
    private boolean isFromGoods = false;//从商品列表进入，则结果回传
    /**
     * Backing list of mAdapter; edits show only after mAdapter.notifyDataSetChanged().
     */
    private ArrayList<String> searchHistory;
    private ArrayAdapter mAdapter;
    private MyHandler handler = new MyHandler(this);
    /**
     * Backing list of resultAdapter, displayed in resultListView below headView.
     */
    private ArrayList<String> resultList;
    private ArrayAdapter resultAdapter;
    /**
     * Header of resultListView; it holds netErrorView while offline and shifts every result item's
     * position by one.
     */
    private LinearLayout headView;
    /**
     * True while the input is non-empty, i.e. the suggestion list is showing; the shared item
     * listener uses it to map positions.
     */
    private boolean isResult = false;
    /**
     * Raised by one per network request; a reply whose captured count differs from this value is
     * ignored in handData.
     */
    private int loadCount;
    /**
     * Suggestions cached per keyword for the activity's lifetime, so retyping a keyword needs no
     * request.
     */
    private List<Map<String, Object>> saveList;
    private LinearLayout netErrorView;
    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views are bound after setContentView and before initActivity, because every init step
        // uses the bound fields.
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        // Order matters: initSearchHistory creates searchHistory and resultList before
        // initListView wraps them in adapters, and the text watcher is attached last.
        initData();
        initSearchHistory();
        initListView();
        initInputEdit();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // A missing flag means false, so confirming opens GoodsListActivity instead of
                // returning a result.
                isFromGoods = b.getBoolean("GoodsListActivity", false);
            }
        }
    }

    private void initInputEdit() {
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean res = false;
                // Only an action carrying an Enter key event searches; IME action buttons with a
                // null event return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    /*按键点击处理*/
                    searchOnClick();
                    res = true;
                }
                return res;
            }
        };

        //设置监听
        TextWatcher watcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke with non-empty text requests suggestions for the whole text, e.g.
                // typing "ab" asks for "a" and then "ab".
                String str = String.valueOf(s);
                if (str != null && !str.equals("")) {
                    rlSearchHistory.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    isResult = true;
                    getHotKey(String.valueOf(s));
                } else {
                    // Emptying the input shows history again; resultList keeps its old
                    // suggestions.
                    rlSearchHistory.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                    isResult = false;
                }
            }
        };

        etSearchInput.addTextChangedListener(watcher);
        etSearchInput.setOnEditorActionListener(listener);
        etSearchInput.requestFocus();
    }

    private void initSearchHistory() {
        searchHistory = new ArrayList<String>();
        resultList = new ArrayList<String>();
        Map<String, Object> map = (Map<String, Object>) SPUtils.getAll(SEARCH_HISTORY, SearchActivity.this);
        if (map != null) {
            if (map.get(SEARCH_HISTORY_COUNT) != null) {
                // The cast relies on "count" being stored as an int, as saveHistory does with
                // putInt.
                int sizeCount = (Integer) map.get(SEARCH_HISTORY_COUNT);
                for (int i = 0; i < sizeCount; i++) {
                    String data = (String) map
                            .get(SEARCH_HISTORY_PRE + String.valueOf(i));
                    searchHistory.add(data);
                }
            }
        }
    }

    private void initListView() {
        saveList = new ArrayList<Map<String, Object>>();
        mAdapter = new ArrayAdapter<String>(this, R.layout.items_lv,
                R.id.tv_items, searchHistory);
        historyListview.setAdapter(mAdapter);
        // One listener serves both lists; isResult tells which list is on screen.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // In result mode position 0 is headView, so position n maps to resultList[n-1];
                // tapping position 3 picks resultList.get(2), and a tap on the header does
                // nothing.
                if (isResult && position > 0) {
                    etSearchInput.setText(resultList.get(position - 1));
                    searchOnClick();
                } else if (!isResult) {
                    // setText also fires the text watcher, which switches to suggestion mode and
                    // may start a request before searchOnClick finishes the activity.
                    etSearchInput.setText(searchHistory.get(position));
                    searchOnClick();
                }
            }
        };
        historyListview.setOnItemClickListener(itemClickListener);
        resultAdapter = new ArrayAdapter<String>(this, R.layout.items_lv,
                R.id.tv_items, resultList);
        // A bare container that stays GONE until MyHandler puts netErrorView into it.
        headView = new LinearLayout(this);
        AbsListView.LayoutParams lps = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lps);
        // Inflated with no parent, so it is attached only when MyHandler adds it to headView.
        netErrorView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.error_network,null);
        headView.setVisibility(View.GONE);
        // The header is added before setAdapter, the order older ListView versions require.
        resultListView.addHeaderView(headView);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(itemClickListener);

        //hide keyboard
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        };
        resultListView.setOnTouchListener(listener);
        historyListview.setOnTouchListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_search_clear)
    public void btnSearchClearClick() {
        // Clears the list in memory, refreshes it, and wipes the prefs file including "count", so
        // the next launch starts empty.
        searchHistory.clear();
        mAdapter.notifyDataSetChanged();
        SPUtils.clear(SEARCH_HISTORY, SearchActivity.this);
    }

    @OnClick(R.id.fl_search_back)
    public void backOnClick() {
        // Uses onBackPressed so this button acts like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.tv_search_confirm)
    public void searchOnClick() {
        String searchInput = etSearchInput.getText().toString();
        // A lone newline is treated as empty input.
        if (searchInput != null && searchInput.equals("\n")) {
            searchInput = "";
        }
        // Empty input is not saved to history, but the code below still passes "" on as the search
        // term.
        if (searchInput != null && !searchInput.equals("")) {
            // Strips embedded newlines before the duplicate check, e.g. "shoe\n" becomes "shoe".
            searchInput = searchInput.replace("\n", "");
            boolean isHave = false;
            int removeNum = -1;
            // An existing equal entry is removed and the term is reinserted at the front, so [a,
            // b, c] becomes [b, a, c] when searching "b", with no duplicates.
            for (int i = 0; i < searchHistory.size(); i++) {
                if (searchHistory.get(i).equals(searchInput)) {
                    isHave = true;
                    removeNum = i;
                    break;
                }
            }
            if (isHave) {
                searchHistory.remove(removeNum);
            }
            searchHistory.add(0, searchInput);
            // Saved right away because the activity finishes a few lines later.
            saveHistory();
        }
        // When opened from the goods list, the term goes back as RESULT_OK with SEARCH_INPUT;
        // otherwise GoodsListActivity is started with it.
        if (isFromGoods) {
            Intent intent = new Intent();
            intent.putExtra(SEARCH_INPUT, searchInput);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_INPUT, searchInput);
            UIHelper.jump(this, GoodsListActivity.class, bundle);
            finish();
        }
    }

    private void saveHistory() {
        // Same prefs file that initSearchHistory reads through SPUtils; mode 0 is MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first removes "history_i" keys left by a longer earlier list, so the stored
        // keys match "count".
        editor.clear();
        editor.putInt(SEARCH_HISTORY_COUNT, searchHistory.size());
        for (int i = 0; i < searchHistory.size(); i++) {
            editor.putString(SEARCH_HISTORY_PRE + String.valueOf(i), searchHistory.get(i));
        }
        // commit writes synchronously before the activity finishes.
        editor.commit();
    }

    @OnClick(R.id.iv_search_clear)
    public void clearInputOnClick() {
        // The empty text reaches the watcher's empty branch, which brings the history list back.
        etSearchInput.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Drops the handler's weak reference so messages handled after destruction do nothing.
        handler.clear();
    }

    private void getHotKey(String keys) {
        /*缓存检测*/
        ArrayList<String> checkList = checkSaveList(keys);
        // Non-null means a cache hit; an empty cached list leaves the shown suggestions unchanged.
        if (checkList != null) {
            if (checkList.size() > 0) {
                resultList.clear();
                resultList.addAll(checkList);
                resultAdapter.notifyDataSetChanged();
            }
        } else {

            //okHttp
            String token = LogInConfig.getKeyUserToken(this);
            OkHttpRequest.Builder request = new OkHttpRequest.Builder();
            // The Authorization header is sent only when a non-empty token exists.
            if (token != null && !token.equals("")) {
                request.addHeader("Authorization", token);
            }
            loadCount++;
            // The captured count tags this request: typing "a" then "ab" gives 1 and 2, and if the
            // reply for "a" arrives last its 1 no longer equals loadCount, so it is dropped.
            final int count = loadCount;
            request.addParams("Keywords", keys).url("http://203.0.113.10:8000/api/HotKeywordsListGet/").get(new ResultCallback<Response>(){
                @Override
                public void onError(Request request, Exception e) {
                    // With network available, a failure clears and hides any error header; when
                    // offline it asks the handler to show netErrorView.
                    boolean hasNet = PhoneUtil.isNetworkAvailable(SearchActivity.this);
                    if (hasNet) {
                        //上一次加载网络错误
                        headView.removeAllViews();
                        headView.setVisibility(View.GONE);
                    } else {
                        handler.sendEmptyMessage(WHAT_NET_ERROR);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    // Any reply hides the error header, even one that is later rejected as stale
                    // or malformed.
                    headView.setVisibility(View.GONE);
                    if (response != null) {
                        // Code 1 means success; any other code, a null response or a parse error
                        // shows the default error toast.
                        if (response.getCode() != null && response.getCode() == 1) {
                            try {
                                handData(keys, response, count);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, e.toString());
                                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                            }
                        } else {
                            makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                        }
                    }else{
                        makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /*数据处理*/
    private void handData(String keys, Response response, int count) {
        // Stale replies from older requests are ignored here.
        if (count == loadCount) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(HOT_KEY, keys);
            try {
                JsonArray resultArray = response.getData().getAsJsonArray();
                // An empty array is neither shown nor cached, so the same keyword is requested
                // again next time.
                if (resultArray.size() != 0) {
                    ArrayList<String> newList = new ArrayList<String>();
                    for (int i = 0; i < resultArray.size(); i++) {
                        // Each element must be an object with a string "Content"; any other shape
                        // throws before resultList is touched, so the displayed list stays as it
                        // was.
                        String tmp = resultArray.get(i).getAsJsonObject().get("Content").getAsString();
                        newList.add(tmp);
                    }
                    map.put(HOT_RESULT, newList);

                    synchronized (resultList) {
                        resultList.clear();
                        resultList.addAll(newList);
                        resultAdapter.notifyDataSetChanged();
                    }
                    saveList.add(map);

                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    /*缓存检测*/
    private ArrayList<String> checkSaveList(String keys) {
        // Linear scan where the first matching keyword wins; the cached list itself is returned,
        // and getHotKey copies it into resultList.
        ArrayList<String> res = new ArrayList<String>();
        for (int i = 0; i < saveList.size(); i++) {
            if (saveList.get(i).get(HOT_KEY).equals(keys)) {
                if (saveList.get(i).get(HOT_RESULT) == null) {
                    res = new ArrayList<String>();
                } else {
                    res = (ArrayList<String>) saveList.get(i).get(HOT_RESULT);
                }
                return res;
            }
        }
        // null marks a cache miss, distinct from a cached empty list.
        return null;
    }

    private void hideKeyboard() {
        // Compares the whole softInputMode value with SOFT_INPUT_STATE_HIDDEN and skips hiding
        // only on an exact match.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                if (manager == null) {
                    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A static handler with a weak reference, so queued messages do not keep a destroyed activity
     * alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<SearchActivity> weakReference;

        public MyHandler(SearchActivity activity) {
            weakReference = new WeakReference<SearchActivity>(activity);
        }

        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity mActivity = weakReference.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case WHAT_NET_ERROR: {
                        // netErrorView is added only once, because adding a view that already has
                        // a parent throws.
                        if (mActivity.headView.getChildCount() == 0) {
                            mActivity.headView.addView(mActivity.netErrorView);
                        }
                        mActivity.headView.setVisibility(View.VISIBLE);
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
