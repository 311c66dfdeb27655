/*
 * Shows a paged feed of posts with an optional advertisement carousel above it, and lets the user
 * like, comment on, delete or start a chat about each post. onActivityCreated adds the ad header,
 * loads ads and the first page, and wires pull-to-refresh and load-more to loadShowlist.
 * loadShowlist keeps its paging cursor in lastShowId and fills showEntities. ShowAdapter renders
 * showEntities and routes row actions to the like, comment, delete and chat methods, each of which
 * posts to the server, edits the shared entity in place and calls notifyDataSetChanged. EventBus
 * events and a successful login result all reset lastShowId to empty and reload the first page.
 */
package hk.talvebex.huanxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.FaceShowVideoPlayActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.entities.FaceShowAdEntity;
import hk.talvebex.huanxin.entities.FaceShowEntity;
import hk.talvebex.huanxin.event.DetailDeleteEvent;
import hk.talvebex.huanxin.event.FaceShowListDeleteEvent;
import hk.talvebex.huanxin.event.LoginEvent;
import hk.talvebex.huanxin.event.PublishEvent;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.ViewUtil;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.flashview.FlashView;
import hk.talvebex.huanxin.view.flashview.listener.FlashViewListener;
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

public class FaceShowFragment extends BaseFragment {
    /**
     * Ad banner height as a fraction of screen width: 60 / 400 = 0.15, so a 1080-pixel-wide screen
     * gives handData a 162-pixel-high carousel.
     */
    private static final float AD_ASPECT_RATIO = 60 / 400f;
    /**
     * Request code that gotoLogin passes to LoginActivity; onActivityResult reloads the feed only
     * when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_LOGIN_CODE = 2000;

    /**
     * Filled by FaceShowFragment$$ViewBinder in onCreateView and set back to null in
     * onDestroyView, so it is usable only between those two calls.
     */
    @Bind(R.id.list_faceshow)
    XListView listFaceshow;

    /**
     * Inflated once in onActivityCreated and added as a list header, so the adapter positions that
     * onItemClick receives come after it.
     */
    private View headerView;
    FlashView showAdList;
    /**
     * Paging cursor sent as LastFaceshowId. Empty means the first page. After a full page it holds
     * the id of the last row received, and the next load-more asks for the rows after it.
     */
    private String lastShowId = "";
    /**
     * Cached login flag set by initPromission. ShowAdapter.getView reads it to decide whether a
     * row offers delete, so it must be re-read whenever the login state changes.
     */
    private boolean isLogin = false;
    private boolean showAd = true;
    /**
     * Raised by a type-2 PublishEvent so that the reload it triggers skips the blocking loading
     * dialog; loadShowlist clears it once a response arrives.
     */
    private boolean isPublish = false;
    FrameLayout flAdLay;
    private ShowAdapter showAdapter;
    private ArrayList<FaceShowEntity> showEntities = new ArrayList<>();
    /**
     * Carousel image paths, kept in the same order as addsEntity so a page index reported by
     * FlashView picks the matching ad entity.
     */
    private ArrayList<String> addImanges;
    private ArrayList<FaceShowAdEntity> addsEntity;
    /**
     * Disk cache where loadAddData stores the last ad response that reached handData.
     */
    private ACache aCache;
    /**
     * Created lazily by showPopup and reused for every comment, together with _commentEdit and
     * commentButton found inside its layout.
     */
    private PopupWindow popWindow;
    private EditText _commentEdit;
    private Button commentButton;
    private MaterialDialog materialDialog;

    /**
     * Reloads from the first page. The cursor is cleared before loadShowlist so the response
     * replaces showEntities instead of being appended to it.
     */
    public void onEventMainThread(DetailDeleteEvent event) {
        initPromission();
        lastShowId = "";
        loadShowlist(lastShowId);
    }

    /**
     * After login, both the owner check in getView and the Authorization header depend on fresh
     * state, so the flag is re-read before the first page is reloaded.
     */
    public void onEventMainThread(LoginEvent event) {
        initPromission();
        lastShowId = "";
        loadShowlist(lastShowId);
    }


    /**
     * Only type-2 publish events reload this feed. isPublish is raised first so the reload runs
     * without the loading dialog.
     */
    public void onEventMainThread(PublishEvent event) {
        if (event.getType() == 2) {
            isPublish = true;
            lastShowId = "";
            loadShowlist(lastShowId);
        }
    }

    /**
     * The onEventMainThread handlers are registered here and unregistered in onDestroy, so they
     * stay registered from creation to destruction, across any recreation of the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_faceshow, container, false);
        // Binds listFaceshow through the generated ViewBinder; onDestroyView undoes this.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) _aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addHeaderView attaches it. It holds the ad frame, the
        // carousel and the close button looked up below.
        headerView = inflater.inflate(R.layout.view_show_list_ad_header,null);
        flAdLay = (FrameLayout) headerView.findViewById(R.id.fl_ad_lay);
        showAdList = (FlashView) headerView.findViewById(R.id.show_ad_list);
        ivCloseAdd = (ImageView) headerView.findViewById(R.id.iv_close_add);


        // Added before the adapter is set. onItemClick counts the leading header positions when
        // mapping a tap to a post.
        listFaceshow.addHeaderView(headerView);
        // The login flag must be read before the first rows are drawn, because getView uses it to
        // choose between delete and chat.
        initPromission();
        aCache = ACache.get(_aActivity);
        // Ads and the first page of posts are requested one after the other through callbacks, so
        // neither waits for the other's response.
        loadAddData("");
        showAdapter = new ShowAdapter(_context);
        listFaceshow.setAdapter(showAdapter);
        listFaceshow.setOnItemClickListener(showAdapter);
        loadShowlist("");
        // Pull-to-refresh clears the cursor and reloads page one. Reaching the last item requests
        // the page after the current lastShowId, whose rows are appended.
        listFaceshow.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lastShowId = "";
                loadShowlist(lastShowId);
            }

            @Override
            public void onLastItemVisible() {
                loadShowlist(lastShowId);
            }
        });

        // Closing hides the ad frame only in the current view; a later handData call sets it
        // visible again.
        ivCloseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flAdLay.setVisibility(View.GONE);
            }
        });

    }

    ImageView ivCloseAdd;

    /**
     * Fetches the ad list with a timestamp query parameter. The only caller shown passes an empty
     * string, which is the case that hides the ad frame when the server reports no ads.
     */
    private void loadAddData(final String timestamp) {
        Map<String, String> param = new HashMap<>();
        param.put("timestamp", timestamp);
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowAdvertisementGet/").params(param).get(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only shows a toast; the ad frame and carousel are not touched.
                UIHelper.t(_aActivity, R.string.Network_error);

            }

            @Override
            public void onResponse(String response) {
                LogUtil.i("onResponse ", response);
                // Callbacks can arrive after the fragment is detached or while the activity is
                // finishing; the response is dropped then so no view is touched.
                if (isAdded() && !_aActivity.isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // JsonUtil.isOK decides success from the parsed object; on failure the
                        // server's message is shown as a toast and the ads are left as they were.
                        if (JsonUtil.isOK(jsonObject)) {
                            // The server reports no ads with the literal text "null" for
                            // AdvertisementList inside Data. Any other value is handed to
                            // handData, which parses it as an array.
                            if ("null".equals(new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject)).getString("AdvertisementList").toString())) {
                                // Only the initial request, with an empty timestamp, hides the
                                // frame; with a timestamp the current carousel is kept.
                                if (TextUtils.isEmpty(timestamp))
                                    flAdLay.setVisibility(View.GONE);
                            } else {
                                handData(jsonObject);
                                // The cache key is fixed, so each successful response overwrites
                                // the previous entry.
                                aCache.put("tag_acache_faceshow_add", jsonObject);
                            }
                        } else
                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON shows a parse-failure toast and leaves the ad frame
                        // unchanged.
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
     * Rebuilds both ad lists from scratch, sizes the carousel to the screen width, and shows the
     * frame only if at least one ad was parsed.
     */
    private void handData(JSONObject addObj) {
        addImanges = new ArrayList<>();
        addsEntity = new ArrayList<>();
        // The cast requires the carousel's parent to be a LinearLayout; otherwise a
        // ClassCastException is thrown before any ad is parsed.
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) showAdList.getLayoutParams();
        int width = CommonUtils.getScreenWidth(getActivity());
        // Height follows width at the fixed ratio, truncated to whole pixels: a width of 720 gives
        // 720 * 0.15 = 108.
        lps.height = (int) (width * AD_ASPECT_RATIO);
        showAdList.setLayoutParams(lps);

        try {
            JSONArray allList = addObj.getJSONObject("Data").getJSONArray("AdvertisementList");
            // Gson maps the array to FaceShowAdEntity objects; the cast to ArrayList relies on
            // Gson building an ArrayList for a List type.
            addsEntity = (ArrayList<FaceShowAdEntity>) new Gson().fromJson(allList.toString(), new TypeToken<List<FaceShowAdEntity>>() {
            }.getType());
            for (FaceShowAdEntity entity : addsEntity) {
                // Paths are collected in array order, so index i in addImanges matches
                // addsEntity.get(i) for the click handler below.
                addImanges.add(entity.getPath());
            }
            // An empty array hides the frame, the same result as the "null" case in loadAddData.
            if (addsEntity.size() > 0) {
                flAdLay.setVisibility(View.VISIBLE);
                showAdList.setImageUris(addImanges);
                showAdList.setOnPageClickListener(new FlashViewListener() {
                    @Override
                    public void onClick(int position) {
                        try {
                            Uri uri = Uri.parse("http://" + addsEntity.get(position).getAdvLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout index = showAdList.getIndex();
                // Page dots are shown only for two or more images; a single ad has nothing to page
                // through.
                if (addImanges.size() > 1)
                    index.setVisibility(View.VISIBLE);
                else
                    index.setVisibility(View.GONE);
            } else {
                flAdLay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the login state for getView. loadShowlist and the action methods ask LogInConfig
     * directly instead of reading this flag.
     */
    private void initPromission() {
        isLogin = LogInConfig.IsLogin(_context);
    }

    /**
     * Posts one page request. An empty rowId asks for the first page and replaces showEntities;
     * any other value asks for the rows after that id and appends them. A full page is 20 rows,
     * and a shorter page hides the footer.
     */
    private void loadShowlist(final String rowId) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = new HashMap<String, String>();
        try {
            jsonObject.put("LastFaceshowId", rowId);
            jsonObject.put("OwenId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Anonymous users can load the feed; the token header is added only when logged in.
        if (LogInConfig.IsLogin(_context)) {
            headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
        }
        LogUtil.e("传的参数", "rowId=" + rowId);
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/FaceShowListGet").headers(headers).tag("URL_FACESHOWLISTGET").jsonObject(jsonObject).post(new ResultCallback<String>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The blocking dialog appears only for a first-page load that was not triggered by
                // a publish; load-more and publish reloads run without it.
                if (TextUtils.isEmpty(rowId) && !isPublish)
                    showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                UIHelper.t(_aActivity, R.string.Network_error);
                // Only first-page loads start the pull-to-refresh spinner or the dialog, so only
                // they are stopped here.
                if (FaceShowFragment.this.isAdded() && TextUtils.isEmpty(rowId)) {
                    listFaceshow.onRefreshComplete();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(String response) {
                if (FaceShowFragment.this.isAdded() && !_aActivity.isFinishing()) {
                    // The publish-triggered reload counts as finished once any response arrives,
                    // so the flag is cleared before the rows are handled.
                    isPublish = false;
                    LogUtil.e("onResponse 返回来的数据", "" + response);
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        if (JsonUtil.isOK(resultObj)) {
                            // Data must be an array; any other shape throws JSONException and
                            // shows the parse-failure toast.
                            JSONArray allList = resultObj.getJSONArray("Data");
                            if (allList.length() > 0) {
                                if (TextUtils.isEmpty(rowId)) {
                                    // First page: old rows are dropped before the new ones are
                                    // added, so a refresh keeps no rows from the previous list.
                                    showEntities.clear();
                                    ArrayList<FaceShowEntity> allDataArrayList = (ArrayList<FaceShowEntity>) new Gson().fromJson(allList.toString(), new TypeToken<List<FaceShowEntity>>() {
                                    }.getType());
                                    showEntities.addAll(allDataArrayList);
                                    // Page size is 20. With 20 rows the cursor moves to the last
                                    // row's id and the footer is shown so the user can ask for
                                    // more. With, say, 12 rows the footer is hidden and lastShowId
                                    // stays as it was.
                                    if (allList.length() < 20) {
                                        listFaceshow.isShowFoot(false);
                                    } else {
                                        lastShowId = allDataArrayList.get(allDataArrayList.size()-1).getFaceshowId();
                                        listFaceshow.isShowFoot(true);
                                    }
                                    // The adapter reads showEntities directly, so this notify is
                                    // what makes the replaced rows visible.
                                    showAdapter.notifyDataSetChanged();
                                } else {

                                    // Later page: the rows are appended after the existing ones,
                                    // and the same 20-row rule sets the cursor and the footer.
                                    ArrayList<FaceShowEntity> allDataArrayList = (ArrayList<FaceShowEntity>) new Gson().fromJson(allList.toString(), new TypeToken<List<FaceShowEntity>>() {
                                    }.getType());
                                    showEntities.addAll(allDataArrayList);
                                    if (allList.length() < 20) {
                                        listFaceshow.isShowFoot(false);
                                    } else {
                                        lastShowId = allDataArrayList.get(allDataArrayList.size()-1).getFaceshowId();
                                        listFaceshow.isShowFoot(true);
                                    }
                                    showAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty first page empties the list. An empty later page
                                // changes nothing, leaving the rows and the footer as they were.
                                if (TextUtils.isEmpty(rowId)) {
                                    showEntities.clear();
                                    showAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A server-side failure shows the server's message and keeps the
                            // current rows.
                            UIHelper.t(_aActivity, JsonUtil.getServerMsg(resultObj));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper.t(_aActivity, R.string.parser_fail);
                    }
                    // Because isPublish was cleared above, this amounts to a first-page check. It
                    // runs after both success and parse failure, so the spinner and the dialog
                    // stop once any first-page response arrives.
                    if (TextUtils.isEmpty(rowId) && !isPublish) {
                        listFaceshow.onRefreshComplete();
                        dismissLoadingDialog();
                    }
                }

            }

        });
    }

    /**
     * Opens a chat with the post owner when logged in, and otherwise sends the user to login.
     */
    private void gotoMessage(FaceShowEntity entity) {
        if (LogInConfig.IsLogin(_context)) {
            Bundle bundle = new Bundle();
            bundle.putString("UserId", entity.getOwnerId());
            bundle.putString("UserName", entity.getOwner());
            // A literal "null" avatar path is passed on as an empty string, and any other value is
            // passed unchanged.
            bundle.putString("AvatarPath", "null".equals(entity.getAvatarPath()) ? "" : entity.getAvatarPath());
            bundle.putString("HxId", entity.getOwnerHxId());
            UIHelper.jump(_aActivity, ChatActivity.class, bundle);
        } else {
            gotoLogin();
        }
    }

    /**
     * Asks for confirmation first. Only the ok button calls deleteShow; cancel does nothing.
     */
    private void deleteFaceShow(final FaceShowEntity entity) {
        materialDialog = new MaterialDialog(_aActivity);
        materialDialog.init("提示", "您是否要删除数据?", "取消", "确定", false, new MaterialDialog.CallBack() {
            @Override
            public void cancel() {

            }

            @Override
            public void ok() {
                deleteShow(entity);

            }
        });
        materialDialog.show();
    }


    /**
     * Deletes the post on the server, then removes the same entity object from showEntities. The
     * caller must be logged in, because the token is read without a check; getView binds this path
     * only when isLogin is true and the user owns the row.
     */
    private void deleteShow(final FaceShowEntity showEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShowId", showEntity.getFaceshowId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowDelete")
                .headers(headers).tag("URL_USER_SHOWDELETE")
                .jsonObject(jsonObject)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; the row stays in the list.
                        UIHelper.t(_aActivity, getString(R.string.delete_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!_aActivity.isFinishing()) {
                            LogUtil.i("删除showonResponse 返回来的数据", "" + response);
                            try {
                                JSONObject resultObj = new JSONObject(response);
                                if (JsonUtil.isOK(resultObj)) {
                                    UIHelper.t(_aActivity, getString(R.string.delete_success));
                                    // Other screens are told through FaceShowListDeleteEvent. This
                                    // fragment has no handler for that event type, so it updates
                                    // its own list directly below.
                                    EventBus.getDefault().post(new FaceShowListDeleteEvent(2));
                                    // The entity passed in is the object stored in showEntities,
                                    // so removal finds it even if FaceShowEntity does not override
                                    // equals.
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
     * flag 1 adds an upvote and any other value removes it. Both branches send ShowId and IsUpvote
     * and, on success, update the shared entity so getView redraws the count and heart colour
     * without a reload. Users who are not logged in are sent to login instead.
     */
    private void likeUnLike(final FaceShowEntity showEntity, int flag) {
        if (LogInConfig.IsLogin(_context)) {
            if (flag == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ShowId", showEntity.getFaceshowId());
                    jsonObject.put("IsUpvote", "1");    //1 点赞  0 取消点赞
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowUpvoteSet/")
                        .headers(headers).tag("URL_USER_SHOWUPVOTESETT")
                        .jsonObject(jsonObject)
                        .post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // A failed upvote request only shows a toast; the entity keeps its
                                // previous count and state.
                                UIHelper.t(_aActivity, "点赞失败，检查网络再试一次");
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!_aActivity.isFinishing()) {
                                    LogUtil.i("点赞onResponse 返回来的数据", "" + response);
                                    try {
                                        JSONObject resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            // The count is stored as text: "0" becomes "1", and
                                            // any other value is parsed and incremented, e.g. "7"
                                            // becomes "8".
                                            showEntity.setIsUpvote(true);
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
                    jsonObject.put("ShowId", showEntity.getFaceshowId());
                    jsonObject.put("IsUpvote", "0");    //1 点赞  0 取消点赞
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowUpvoteSet/")
                        .headers(headers).tag("URL_USER_SHOWUPVOTESETT")
                        .jsonObject(jsonObject)
                        .post(new ResultCallback<String>() {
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
                                    try {
                                        JSONObject resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            // This is the reverse of the upvote update: "1"
                                            // becomes "0", and any other value is parsed and
                                            // decremented, e.g. "8" becomes "7".
                                            showEntity.setIsUpvote(false);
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
     * Builds the comment popup once and reuses it. Each call reapplies focus, background, touch
     * and soft-input settings, then shows the popup at the bottom of the window that holds the
     * given view.
     */
    private void showPopup(View parent) {
        if (popWindow == null) {
            int h = getPhoneResolution();
            LayoutInflater inflater = (LayoutInflater) _aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.view_input_dialog, null);
            _commentEdit = (EditText) view.findViewById(R.id.commentEdit);
            commentButton = (Button) view.findViewById(R.id.commentButton);
            // The popup is full width and one twelfth of the screen high. It is focusable so its
            // EditText can take keyboard input.
            popWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, h, true);
        }
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(0xc0000000));
        // ADJUST_RESIZE resizes the popup's window for the soft keyboard rather than letting the
        // keyboard cover it.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets every touch pass on to the popup's normal handling.
                return false;
            }
        });

    }

    /**
     * Returns a twelfth of the display height in pixels, e.g. 1920 / 12 = 160; integer division
     * drops any remainder.
     */
    private int getPhoneResolution() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        _aActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int H = mDisplayMetrics.heightPixels;
        return H / 12;
    }


    /**
     * Shows the shared popup for this post and opens the keyboard. Users who are not logged in are
     * sent to login instead.
     */
    private void commentShowPop(final FaceShowEntity showEntity, View view) {
        if (LogInConfig.IsLogin(_aActivity)) {
            showPopup(view);
            popupInputMethodWindow();
            // setOnClickListener replaces the previous listener, so the send button always targets
            // the post whose comment action was tapped last.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty text is rejected locally and no request is sent.
                    if (TextUtils.isEmpty(_commentEdit.getText().toString())) {
                        UIHelper.t(_aActivity, "评论内容不能为空");
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ShowId", showEntity.getFaceshowId());
                            jsonObject.put("ReplyUserId", "");
                            jsonObject.put("Content", _commentEdit.getText().toString());
                            jsonObject.put("ClientDeviceInfo", "Android " + PhoneUtil.getPhoneVersion());
                            jsonObject.put("ClientIp", PhoneUtil.getPhoneId(_context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", LogInConfig.getUser(_aActivity).getToken());
                        LogUtil.e("评论传的参数", "" + jsonObject.toString());
                        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/ShowCommentAdd")
                                .headers(headers).tag("URL_SHOWCOMMENTADD")
                                .jsonObject(jsonObject)
                                .post(new ResultCallback<String>() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);

                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        UIHelper.t(_aActivity, "评论失败，检查网络再试一次");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (!_aActivity.isFinishing()) {
                                            LogUtil.i("评论onResponse 返回来的数据", "" + response);
                                            try {
                                                JSONObject resultObj = new JSONObject(response);
                                                if (JsonUtil.isOK(resultObj)) {
                                                    // On success the input is cleared and the popup and
                                                    // keyboard are closed before the count is bumped,
                                                    // e.g. "4" becomes "5". On failure the popup stays
                                                    // open with the typed text.
                                                    _commentEdit.setText("");
                                                    popWindow.dismiss();
                                                    hideInputMethodWindow();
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
                                        }
                                    }

                                    @Override
                                    public void onAfter() {
                                        super.onAfter();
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
     * Started from the fragment so the result comes back to this fragment's onActivityResult.
     */
    private void gotoLogin() {
        UIHelper.jumpForResultByFragment(this, LoginActivity.class, REQUEST_LOGIN_CODE);
    }


    /**
     * Runs 100 ms after being posted, on a new Handler bound to the calling thread's looper.
     */
    private void popupInputMethodWindow() {
        Handler mHandler = new Handler();
        Runnable openRunnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) _commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown,
                // so the result depends on the keyboard's state at that moment.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        mHandler.postDelayed(openRunnable, 100);
    }

    /**
     * Hides the keyboard through PhoneUtil after the same 100 ms delay used for opening it.
     */
    private void hideInputMethodWindow() {
        Handler mHandler = new Handler();
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                PhoneUtil.hideInputMethod(_aActivity);
            }
        };
        mHandler.postDelayed(hideRunnable, 100);
    }


    @Override
    public void refreshByState(int state) {
        super.refreshByState(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reloads the feed; a cancelled login leaves the feed and the
        // flags as they were.
        if (requestCode == REQUEST_LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            showLoadingDialog();
            initPromission();
            lastShowId = "";
            loadShowlist(lastShowId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listFaceshow through the ViewBinder's unbind; the fragment's data and its
        // EventBus registration remain.
        ButterKnife.unbind(this);
    }

    /**
     * Feeds a post's files to NineGridlayout. Each item is a FaceShowEntity.Files, and its file
     * link is the image URL.
     */
    class Adapter extends NineGridAdapter {

        public Adapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            // A null item yields a null URL instead of a cast failure.
            return getItem(position) == null ? null : ((FaceShowEntity.Files) getItem(position)).getFileLink();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view) {
            ImageView iv;
            // Reuses the view passed in only when it is already an ImageView; anything else is
            // replaced by a new one.
            if (view != null && view instanceof ImageView) {
                iv = (ImageView) view;
            } else {
                iv = new ImageView(context);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String url = getUrl(i);
            // The image loader is given the URL even when it is null or empty; only the tag below
            // is guarded.
            _mApp.displayImageBySetting(getUrl(i), iv);
            // The URL is stored as the view's tag only when it is non-empty.
            if (!TextUtils.isEmpty(url)) {
                iv.setTag(url);
            }
            return iv;
        }
    }


    /**
     * Renders showEntities and handles row taps. Rows are read from showEntities by position, not
     * through getItem or getItemId.
     */
    private class ShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private Context context;


        public ShowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count follows showEntities directly, so every change to that list must be
            // followed by notifyDataSetChanged.
            return showEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ShowHolder holder;
            // A new row inflates the layout and caches its views in a ShowHolder tag; a recycled
            // row reads them back from that tag.
            if (convertView == null) {
                holder = new ShowHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_faceshow_list_item, null);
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

                // Every visibility, text and listener is set again below on each bind, because a
                // recycled row still carries the previous post's settings.
                final FaceShowEntity entity = showEntities.get(position);
                holder.ll_empty.setVisibility(View.GONE);
                holder.rl_content_detail.setVisibility(View.VISIBLE);
                // A null avatar path shows the bundled default portrait; any other value, even an
                // empty one, goes to the image loader.
                if (entity.getAvatarPath() != null) {
                    _mApp.displayAvater(entity.getAvatarPath(), holder.profile_image);
                } else {
                    holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
                }
                // Tapping the avatar opens the owner's user centre, passing lowercase userid and
                // username keys.
                holder.profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", entity.getOwnerId());
                        bundle.putString("username", entity.getOwner());
                        UIHelper.jump(_aActivity, UserCenterActivity.class, bundle);
                    }
                });
                holder.tv_user_name.setText(entity.getOwner());
                holder.tv_content.setText(entity.getFaceshowContent());
                // A missing create time clears the text, so a recycled row does not show the
                // previous post's time.
                if (entity.getCreateTime() != null) {
                    holder.tv_time.setText(DateUtils.fromTodayByApp(entity.getCreateTime()));
                } else {
                    holder.tv_time.setText("");
                }

                // Location is shown only when the post allows it and the city has at least two
                // characters, and then only its first two characters; an empty or one-character
                // city hides it.
                if (entity.isDisplayAddress()) {
                    holder.tv_location.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(entity.getCity())) {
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

                //图片或者是视频
                if (entity.getFileList() == null) {
                    holder.fl_video.setVisibility(View.GONE);
                    holder.iv_ngrid_layout.setVisibility(View.GONE);
                } else if (entity.getFileList().size() > 0) {
                    // A first file whose link contains ".mp4" marks a video post, and the second
                    // file, if present, becomes its cover image.
                    if (entity.getFileList().get(0).getFileLink().indexOf(".mp4") != -1) {  //视频
                        holder.fl_video.setVisibility(View.VISIBLE);
                        holder.iv_ngrid_layout.setVisibility(View.GONE);
                        // Both branches open the player with the first file's id and link; they
                        // differ only in the cover image.
                        if (entity.getFileList().size() > 1) {
                            _mApp.displayImageBySetting(entity.getFileList().get(1).getFileLink(), holder.iv_video_bg);
                            holder.ll_goto_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", entity.getFileList().get(0).getFileID());
                                    bundle.putString("path", entity.getFileList().get(0).getFileLink());
                                    UIHelper.jump(_aActivity, FaceShowVideoPlayActivity.class, bundle);
                                }
                            });
                        }

                    } else {  //图片
                        // Image post: the grid gets a new Adapter over all files, and a tap passes
                        // every link plus the tapped index to the photo viewer.
                        holder.fl_video.setVisibility(View.GONE);
                        holder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                        holder.iv_ngrid_layout.setAdapter(new Adapter(_context, entity.getFileList()));
                        holder.iv_ngrid_layout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ArrayList<String> paths = new ArrayList<String>();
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
                    // An empty file list hides both media areas, the same as a null list.
                    holder.fl_video.setVisibility(View.GONE);
                    holder.iv_ngrid_layout.setVisibility(View.GONE);
                }

                //评论
                if ("0".equals(entity.getCommentCount())) {
                    // A zero count shows a fixed label instead of the number; any other count is
                    // shown as its text.
                    holder.tv_comment.setText("评论");
                } else {
                    holder.tv_comment.setText(entity.getCommentCount());
                }
                // Comments go through commentShowPop, which needs the tapped view to anchor the
                // shared popup.
                holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentShowPop(entity, view);
                    }
                });


                //点赞
                if ("0".equals(entity.getUpvoteCount())) {
                    holder.tv_like.setText("赞");
                } else {
                    holder.tv_like.setText(entity.getUpvoteCount());
                }

                // The heart icon and text colour follow isUpvote: red when the user has upvoted,
                // grey otherwise.
                if (entity.isUpvote()) {
                    ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_red, context, holder.tv_like);
                    holder.tv_like.setTextColor(getResources().getColor(R.color.red));
                } else {
                    ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_gray, context, holder.tv_like);
                    holder.tv_like.setTextColor(getResources().getColor(R.color.gray_title));
                }


                holder.ll_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice uses the entity's current state, which likeUnLike updates on
                        // success, so repeated taps alternate between adding and removing the
                        // upvote.
                        if (entity.isUpvote()) {
                            likeUnLike(entity, 0);
                        } else {
                            likeUnLike(entity, 1);
                        }
                    }
                });


                //不是自己的Show显示换信
                if (isLogin && (LogInConfig.getUser(_context).getUserId().equals(entity.getOwnerId()))) {
                    // Logged-in owners get a delete action; every other row gets a chat action
                    // bound to gotoMessage. Both branches set visibility, icon, text and listener,
                    // since a recycled row may have shown the other action.
                    holder.ll_delete_line.setVisibility(View.VISIBLE);
                    holder.ll_delete.setVisibility(View.VISIBLE);
                    holder.tv_delete.setText("删除");
                    ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_del, context, holder.tv_delete);
                    holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFaceShow(entity);
                        }
                    });
                } else {
                    ViewUtil.showTextViewLeftArray(R.mipmap.connect_gray_icon, context, holder.tv_delete);
                    holder.tv_delete.setText("换信");
                    holder.ll_delete_line.setVisibility(View.VISIBLE);
                    holder.ll_delete.setVisibility(View.VISIBLE);
                    holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoMessage(entity);
                        }
                    });
                }
            return convertView;
        }


        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            LogUtil.e("点击位置", "" + position);
            // Positions 0 and 1 come before the posts, so position 2 maps to showEntities index 0;
            // taps on those leading positions or past the last post do nothing.
            if (position > 1 && position <= showEntities.size() + 1) {
                Bundle bundle = new Bundle();
                bundle.putString("ShowId", showEntities.get(position - 2).getFaceshowId());
                UIHelper.jump(_aActivity, FaceShowDetailActivity.class, bundle);
            }
        }
    }


    /**
     * Holds the row views found once in getView, so recycled rows skip the findViewById lookups.
     */
    public final class ShowHolder {
        private CircleImageView profile_image;
        private TextView tv_user_name;
        private TextView tv_time;
        private TextView tv_location;
        private NineGridlayout iv_ngrid_layout;
        private TextView tv_content;
        private LinearLayout ll_like;
        private TextView tv_like;
        private LinearLayout ll_comment;
        private TextView tv_comment;
        private LinearLayout ll_delete;
        private LinearLayout ll_delete_line;
        private TextView tv_delete;
        private LinearLayout ll_empty;
        private RelativeLayout rl_content_detail;
        private FrameLayout fl_video;
        private ImageView iv_video_bg;
        private LinearLayout ll_goto_video;
    }

}
