/*
 * Lets the user publish either an exchange listing or a show post; isFaceShow, read from the
 * launch bundle, picks the mode, the visible rows and the endpoint. onCreate seeds the location
 * fields from stored config, and GetTempPathAnsy turns paths in MyPicAdapter.mSelectedImage into
 * UpLoadImage entries in the static upLoadImages list. It then shows them through MyAdapter and
 * uploads each one; upload callbacks set each entry's status and message refreshHandler to redraw
 * the grid. The camera, gallery, category, location and preview screens report back through
 * onActivityResult, which edits upLoadImages or the location and category fields. Submit
 * validates, joins the server ids and posts a JSON body; on success it posts a PublishEvent and
 * finishes.
 */
package hk.talvebex.huanxin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.commen.photoview.PublicActivityPreView;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.event.PublishEvent;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.FileUtil;
import hk.talvebex.huanxin.utils.ImageUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.MapUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.MyGridView;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.galleryview.bean.UpLoadImage;
import hk.talvebex.huanxin.view.galleryview.imageloader.MyPicAdapter;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布界面
 */
public class PublishNewActivity extends BaseActivity {
    private static final String TAG = PublishNewActivity.class.getSimpleName();
    /**
     * Request codes tell onActivityResult which launched screen a result came from; the gallery
     * picker uses the literal 102 instead of a named constant.
     */
    private static final int REQUEST_TAKE_PICTURE = 100;
    /**
     * Path of the file the camera is asked to write, set in selectPicFromCamera and read back when
     * REQUEST_TAKE_PICTURE returns.
     */
    private String path = "";
    private Uri photoUri;

    private final int REQUEST_GOGOODSTYPE = 200;
    private final int REQUEST_ADRESS = 300;
    private final int REQUEST_PROVIEW_PIC = 400;

    private boolean isTakePic = false;

    /**
     * Public and static, so its entries outlive a single activity instance until onDestroy clears
     * it; the grid adapter, the submit checks and the upload callbacks all read this one list.
     */
    public static ArrayList<UpLoadImage> upLoadImages = new ArrayList<>();

    @Bind(R.id.header)
    Myheader header;

    @Bind(R.id.sure_submit)
    TextView sure_submit;

    @Bind(R.id.bottom)
    LinearLayout bottom;

    @Bind(R.id.wupinName)
    EditText wupinName;

    @Bind(R.id.wupinDesc)
    EditText wupinDesc;

    @Bind(R.id.noScrollgridview)
    MyGridView noScrollgridview;

    @Bind(R.id.location_ico)
    ImageButton locationIco;

    @Bind(R.id.location_arraw)
    ImageButton locationArraw;

    @Bind(R.id.loaction_value)
    TextView loactionValue;

    @Bind(R.id.location_lay)
    RelativeLayout locationLay;

    @Bind(R.id.GujiaTitle)
    TextView GujiaTitle;

    @Bind(R.id.GujiaValue)
    EditText GujiaValue;

    @Bind(R.id.wantChange)
    TextView wantChange;

    @Bind(R.id.anything)
    TextView anything;

    @Bind(R.id.changeValue)
    EditText changeValue;

    @Bind(R.id.typeTitle)
    TextView typeTitle;

    @Bind(R.id.type_arraw)
    ImageButton typeArraw;

    @Bind(R.id.typeValue)
    TextView typeValue;

    @Bind(R.id.gujiaLay)
    RelativeLayout gujiaLay;

    @Bind(R.id.wantChangeLay)
    RelativeLayout wantChangeLay;

    @Bind(R.id.typeLay)
    RelativeLayout typeLay;

    @Bind(R.id.parent)
    RelativeLayout parent;

    /**
     * Category picked in GoodsTypeActivity: the ids are sent back to the picker for preselection,
     * and Submit sends the child id when set, otherwise the parent id.
     */
    private String defaultSonId = "";
    private String defaultParentId = "";
    private String defaultParentName = "";
    private String defaultSonName = "";

    /**
     * Seeded in onCreate from stored config, replaced by the location picker's result, and sent
     * as-is in both request bodies.
     */
    private String Province = "";
    private String City = "";
    private String District = "";
    private String LocLong = "";
    private String LocLat = "";
    private String resultAdress = "";
    /**
     * Only sent in show mode, as IsDisplayAddress 1 or 0.
     */
    private boolean isShowLocation = false;
    /**
     * false means exchange mode, which reveals the name, value, wanted-item and category rows;
     * true means show mode, where only the description is required.
     */
    private boolean isFaceShow = false;

    /**
     * Visible only while GetTempPathAnsy is preparing thumbnails; onPostExecute cancels it.
     */
    private ProgressDialog mProgressDialog;

    //提醒对话框
    private MaterialDialog materialDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanwu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the system navigation bar is tinted to match the screen.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // Must run before header is used below, since all @Bind fields are null until bound.
        ButterKnife.bind(this);
        // Left arrow icon, no right icon (0), title from string resources; the left action asks
        // before discarding.
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.publish), new Myheader.Action() {
            @Override
            public void leftActio() {
                materialDialog = new MaterialDialog(PublishNewActivity.this);
                // Cancel does nothing; OK clears the shared selection and deletes the compressed
                // temp files, while upLoadImages itself is emptied later in onDestroy.
                materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        //清除缓存的图片
                        MyPicAdapter.mSelectedImage.clear();
                        for (UpLoadImage upLoadImage : upLoadImages) {
                            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                        }
                        finish();
                    }
                });
                materialDialog.show();
            }

            @Override
            public void rihtActio() {

            }
        });

        if (_bundle != null) {
            // When launched straight from a photo capture, that one path replaces any earlier
            // selection so only it is loaded.
            if (_bundle.getBoolean("isTakePic")) {
                MyPicAdapter.mSelectedImage.clear();
                MyPicAdapter.mSelectedImage.add(_bundle.getString("takePath"));
            }
            isFaceShow = _bundle.getBoolean("isFaceShow");
        }

        if (!isFaceShow) {
            wupinName.setVisibility(View.VISIBLE);
            gujiaLay.setVisibility(View.VISIBLE);
            wantChangeLay.setVisibility(View.VISIBLE);
            typeLay.setVisibility(View.VISIBLE);
            //优先使用全局定位的城市数据,没有时使用本地定位数据
            if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("globle_location_city"))) {
                loactionValue.setText(AppConfig.getAppConfig(_activity).get("globle_location_city") + AppConfig.getAppConfig(_activity).get("globle_location_district"));
                Province = AppConfig.getAppConfig(_activity).get("globle_location_province");
                City = AppConfig.getAppConfig(_activity).get("globle_location_city");
                District = AppConfig.getAppConfig(_activity).get("globle_location_district");
                LocLong = AppConfig.getAppConfig(_activity).get("globle_location_lng");
                LocLat = AppConfig.getAppConfig(_activity).get("globle_location_lat");

            } else {
                loactionValue.setText(AppConfig.getAppConfig(_activity).get("location_city") + AppConfig.getAppConfig(_activity).get("location_district"));
                Province = AppConfig.getAppConfig(_activity).get("location_province");
                City = AppConfig.getAppConfig(_activity).get("location_city");
                District = AppConfig.getAppConfig(_activity).get("location_district");
                LocLong = AppConfig.getAppConfig(_activity).get("location_lng");
                LocLat = AppConfig.getAppConfig(_activity).get("location_lat");
            }

        } else {

            Province = AppConfig.getAppConfig(_activity).get("location_province");
            City = AppConfig.getAppConfig(_activity).get("location_city");
            District = AppConfig.getAppConfig(_activity).get("location_district");
            LocLong = AppConfig.getAppConfig(_activity).get("location_lng");
            LocLat = AppConfig.getAppConfig(_activity).get("location_lat");

            wupinDesc.setHint(getString(R.string.share_new_thing));
        }

        //获得上传图片列表list
        GetTempPathAnsy getTempPathAnsy = new GetTempPathAnsy();
        getTempPathAnsy.execute();


        // Its success only refreshes the application-wide location and does not change this
        // screen's Province, City or label.
        MapUtil.locateByBaiduMap(_context, 1000, new MapUtil.LocateListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocatfail() {

            }

            @Override
            public void onLocateSucceed(LocationEntity locationBean) {
                //定位成功后更新位置
                mApplication.updateLocation(locationBean);

            }
        });

    }

    @OnClick(R.id.typeLay)
    public void gotoGoodsTypes() {
        // The current selection goes to the picker so it can be preselected; the choice returns
        // under REQUEST_GOGOODSTYPE.
        Bundle bundle = new Bundle();
        bundle.putString("defaultSonId", defaultSonId);
        bundle.putString("defaultParentId", defaultParentId);
        UIHelper.jumpForResult(_activity, GoodsTypeActivity.class, bundle, REQUEST_GOGOODSTYPE);
    }

    @OnClick(R.id.location_lay)
    public void gotoLocation() {
        // The picker learns the mode and replies either with RESULT_OK and an address or with code
        // 1000 to hide the location.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFaceShow", isFaceShow);
        UIHelper.jumpForResult(this, PublishLocationActivity.class, bundle, REQUEST_ADRESS);
    }


    /**
     * Checks the inputs for the current mode, disables the button, then posts the form; each
     * callback path re-enables the button and dismisses the loading dialog.
     */
    @OnClick(R.id.sure_submit)
    public void Submit() {
        if (isFaceShow == false) {
            //检查所有的图片是否上传成功了,如果上传成功了,才能进行下一步
            boolean notAllUploaded = false;
            // Any image whose status is not DONE, whether still uploading (INIT) or FAIL, blocks
            // submission; an empty list passes this loop and is rejected by the size check below.
            for (UpLoadImage upLoadImage : upLoadImages) {
                if (upLoadImage.getStatus() != UpLoadImage.Status.DONE) {
                    notAllUploaded = true;
                    break;
                }
            }
            //检查图片是否全部上传成功了
            if (notAllUploaded) {
                UIHelper.t(_activity, R.string.upload_image_ing);
                return;
            }


            //检查是否输入了物品名称
            if (TextUtils.isEmpty(wupinName.getText().toString())) {
                UIHelper.t(_activity, R.string.no_goodsname_tips);
                return;
            }

            //检查是否有物品的描述
            if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
                UIHelper.t(_activity, R.string.no_goodsdesc_tips);
                return;
            }

            //检查是否有物品的描述
            if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
                UIHelper.t(_activity, R.string.no_goodsdesc_tips);
                return;
            }

            if (upLoadImages.size() == 0) {
                UIHelper.t(_activity, R.string.no_goodsimage_tips);
                return;
            }

            // The estimated value is rejected unless StringUtil.isNumber accepts its text.
            if (!StringUtil.isNumber(GujiaValue.getText().toString())) {
                UIHelper.t(_activity, R.string.format_goodsvalue_tips);
                return;
            }

            //检查是否选择类型
            if (TextUtils.isEmpty(typeValue.getText().toString())) {
                UIHelper.t(_activity, R.string.no_goodstype_tips);
                return;
            }

            //检查是否填写位置
            if (TextUtils.isEmpty(loactionValue.getText().toString())) {
                UIHelper.t(_activity, "请给您发布的物品定位，方便其他用户看到");
                return;
            }

            showLoadingDialog("发布中..");
            // Disabling blocks repeat submits while the request is in flight; onError, onTimeOut
            // and onAfter turn it back on.
            sure_submit.setEnabled(false);

            String type = "";
            if (TextUtils.isEmpty(defaultSonId)) {
                type = defaultParentId;
            } else {
                type = defaultSonId;
            }

            // Server ids are joined with commas and the trailing comma cut, e.g. ids a and b build
            // "a,b," and become "a,b"; the size check keeps substring from receiving -1 on an
            // empty builder.
            String upFileIds = "";
            if (upLoadImages.size() > 0) {
                StringBuilder filelist = new StringBuilder();
                for (UpLoadImage upLoadImage : upLoadImages) {
                    filelist.append(upLoadImage.getServerId() + ",");
                }
                upFileIds = filelist.substring(0, filelist.length() - 1);
            }

            // An empty wanted-item field is sent as "任意" rather than an empty string.
            String targetValue = "任意";
            if (!TextUtils.isEmpty(changeValue.getText().toString())) {
                targetValue = changeValue.getText().toString();
            }

            //组织参数
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("GoodsName", wupinName.getText().toString());
                jsonObject.put("GoodsContent", wupinDesc.getText().toString());
                jsonObject.put("Province", Province);
                jsonObject.put("City", City);
                jsonObject.put("District", District);
                jsonObject.put("LocLong", LocLong);
                jsonObject.put("LocLat", LocLat);
                jsonObject.put("Valuation", GujiaValue.getText().toString());
                jsonObject.put("Target", targetValue);
                jsonObject.put("GoodsType", type);
                jsonObject.put("GoodsLocation", loactionValue.getText().toString());
                jsonObject.put("FileList", upFileIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //用头部发送用户信息
            Map<String, String> headers = new HashMap<>();
            // The logged-in user's token goes in the Authorization header for both publish
            // endpoints.
            headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
            LogUtil.i("发布物品传的参数", jsonObject.toString());
            new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/GoodsRelease").headers(headers).tag("URL_GOODSRELEASE").jsonObject(jsonObject).post(new ResultCallback<String>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);

                }

                @Override
                public void onError(Request request, Exception e) {
                    // sure_submit is nulled by unbind in onDestroy, so callbacks arriving after
                    // the activity is destroyed skip the button.
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                    LogUtil.e(TAG + "onError 返回来的数据", "" + e.getMessage());
                    UIHelper.t(_activity, R.string.publish_fail);
                    dismissLoadingDialog();
                }

                @Override
                public void onTimeOut() {
                    super.onTimeOut();
                    UIHelper.t(_activity, R.string.time_out_tips);
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    // A response arriving after finish is ignored so no toast or second finish
                    // happens on a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    LogUtil.i(TAG + "onResponse 返回来的数据", "" + response);
                    dismissLoadingDialog();
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        if (JsonUtil.isOK(resultObj)) {
                            UIHelper.t(_activity, R.string.publish_success);
                            // PublishEvent carries 1 for an exchange listing and 2 for a show post
                            // so subscribers can tell them apart.
                            EventBus.getDefault().post(new PublishEvent(1));
                            finish();
                        } else {
                            UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                }
            });

        } else {
            if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
                UIHelper.t(_activity, R.string.no_share_content);
                return;
            }

            sure_submit.setEnabled(false);
            showLoadingDialog("发布中...");
            String upFileIds = "";
            if (upLoadImages.size() > 0) {
                StringBuilder filelist = new StringBuilder();
                for (UpLoadImage upLoadImage : upLoadImages) {
                    filelist.append(upLoadImage.getServerId() + ",");
                }
                upFileIds = filelist.substring(0, filelist.length() - 1);
            }

            //组织参数
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ShowContent", wupinDesc.getText().toString());
                jsonObject.put("Province", Province);
                jsonObject.put("City", City);
                jsonObject.put("District", District);
                jsonObject.put("LocLong", LocLong);
                jsonObject.put("LocLat", LocLat);
                jsonObject.put("Location", loactionValue.getText().toString());
                // Sends the user's show-address choice from the location picker as 1 or 0.
                jsonObject.put("IsDisplayAddress", isShowLocation ? 1 : 0);
                jsonObject.put("FileList", upFileIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //用头部发送用户信息
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
            LogUtil.i("发布faceshow传的参数", jsonObject.toString());
            new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/ShowRelease").headers(headers).tag("URL_SHOWRELEASE").jsonObject(jsonObject).post(new ResultCallback<String>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onError(Request request, Exception e) {
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                    LogUtil.e(TAG + "onError 返回来的数据", "" + e.getMessage());
                    UIHelper.t(_activity, R.string.publish_fail);
                    dismissLoadingDialog();
                }

                @Override
                public void onTimeOut() {
                    super.onTimeOut();
                    UIHelper.t(_activity, R.string.time_out_tips);
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    if (isFinishing()) {
                        return;
                    }
                    LogUtil.i(TAG + "onResponse 返回来的数据", "" + response);
                    dismissLoadingDialog();
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        if (JsonUtil.isOK(resultObj)) {
                            UIHelper.t(_activity, R.string.publish_success);
                            EventBus.getDefault().post(new PublishEvent(2));
                            finish();
                        } else {
                            UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    if (sure_submit != null) {
                        sure_submit.setEnabled(true);
                    }
                }
            });


        }

    }


    /**
     * true while GetTempPathAnsy runs: getView returns empty placeholders and refreshHandler skips
     * redraws so the list is not drawn mid-rebuild.
     */
    private boolean isHandle = false;

    /**
     * 上传图片ASYNC,压缩图片以及生成缩略图
     */
    private class GetTempPathAnsy extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(_activity, null, "图片处理中...");
            isHandle = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each selected path gets a compressed copy from ImageUtils.getSmallBitmap; that copy,
            // not the original, is displayed and uploaded.
            for (String localPath : MyPicAdapter.mSelectedImage) {
                UpLoadImage upLoadImage = new UpLoadImage();
                upLoadImage.setLocalPath(localPath);
                upLoadImage.setTempPath(ImageUtils.getSmallBitmap(localPath));
                upLoadImage.setStatus(UpLoadImage.Status.INIT);
                upLoadImages.add(upLoadImage);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.cancel();

            //刷新 数据
            myAdapter = new MyAdapter(_activity);
            noScrollgridview.setAdapter(myAdapter);
            noScrollgridview.setOnItemClickListener(myAdapter);
            isHandle = false;
            noScrollgridview.setVisibility(View.VISIBLE);
            myAdapter.notifyDataSetChanged();

            //加载列表后,开始上传还没有上传或上传失败的图片
            for (UpLoadImage upLoadImage : upLoadImages) {
                if (upLoadImage.getStatus() == UpLoadImage.Status.FAIL || upLoadImage.getStatus() == UpLoadImage.Status.INIT) {
                    upLoadImage(upLoadImage);
                }
            }

        }
    }

    /**
     * Sends one compressed image to the upload endpoint and records its outcome on the entry;
     * Module is "Show" or "exchange" by mode, and the temp path serves as the request tag.
     */
    private synchronized void upLoadImage(final UpLoadImage upLoadImage) {
        //组织上传的Map<String, String>
        Map<String, String> params = new HashMap<>();
        if (isFaceShow) {
            params.put("Module", "Show");
        } else {
            params.put("Module", "exchange");
        }
        //组织上传的文件
        File file = new File(upLoadImage.getTempPath());

        new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/UploadFile/").tag(upLoadImage.getTempPath()).params(params).files(new Pair<>(file.getName(), file)).upload(new ResultCallback<String>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Resetting to INIT makes a retried FAIL entry count as in progress, so Submit
                // keeps waiting.
                upLoadImage.setStatus(UpLoadImage.Status.INIT);
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("onError返回来的数据", "" + e.getMessage());
                upLoadImage.setStatus(UpLoadImage.Status.FAIL);
                refreshHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response) {
                if (isFinishing()) {
                    return;
                }
                LogUtil.i("onResponse 返回来的数据", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every key/value pair overwrites the server name and id, so the last key
                    // iterated wins; e.g. {"k":"v"} leaves serverName k and serverId v, and an
                    // empty object still marks the entry DONE.
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = jsonObject.getString(key);
                        upLoadImage.setServerId(value);
                        upLoadImage.setServerName(key);

                    }
                    upLoadImage.setStatus(UpLoadImage.Status.DONE);
                    refreshHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not a JSON object marks the entry FAIL, which shows the
                    // retry icon in the grid.
                    upLoadImage.setStatus(UpLoadImage.Status.FAIL);
                    refreshHandler.sendEmptyMessage(0);
                }


            }
        });
    }


    private MyAdapter myAdapter;

    /**
     * Created on the main thread with the activity, so upload callbacks can post here to redraw
     * the grid on the UI thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e("过来刷新了");
            if (!isHandle) {
                myAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows each upload entry as a thumbnail with status and delete controls, followed by an add
     * tile while fewer than 9 images exist.
     */
    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Below 9 images one extra cell is the add tile, e.g. 3 images give 4 cells; at 9 or
            // more only the images are shown.
            return upLoadImages.size() < 9 ? upLoadImages.size() + 1 : upLoadImages.size();
        }

        @Override
        public Object getItem(int position) {
            // The add tile position yields null since it has no entry behind it.
            return upLoadImages.size() < 9 ? (position != upLoadImages.size() ? PublishNewActivity.upLoadImages.get(position) : null) : PublishNewActivity.upLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (isHandle) {//处理状态,出现一个空的textview
                view = new TextView(_context);
            } else {
                // convertView is never reused; a fresh item view is inflated on every call.
                view = layoutInflater.inflate(R.layout.create_image_griditem, parent, false);

                final ImageView selectImage = (ImageView) view.findViewById(R.id.iv_create_selected_item);
                final ImageView iv_create_selected_item_status = (ImageView) view.findViewById(R.id.iv_create_selected_item_status);
                ImageButton selectImageDelete = (ImageButton) view.findViewById(R.id.ib_create_delete);

                // The position one past the last image is the add tile, so it shows the add icon
                // and hides the delete and status controls.
                if (position == upLoadImages.size()) {
                    selectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.commen_add_pictrue));
                    selectImageDelete.setVisibility(View.GONE);
                    iv_create_selected_item_status.setVisibility(View.GONE);
                    if (position == 9) {
                        selectImage.setVisibility(View.GONE);
                    }

                } else {
                    final UpLoadImage upLoadImage = upLoadImages.get(position);
                    //是不是显示删除按钮的控制
                    selectImageDelete.setVisibility(View.VISIBLE);
                    //判断上传图片的状态
                    if (upLoadImage.getStatus() == UpLoadImage.Status.DONE) {//上传成功
                        iv_create_selected_item_status.setVisibility(View.GONE);
                        iv_create_selected_item_status.setOnClickListener(null);
                        selectImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.jumpForResult(_activity, PublicActivityPreView.class, REQUEST_PROVIEW_PIC);
                            }
                        });
                    } else if (upLoadImage.getStatus() == UpLoadImage.Status.FAIL) {//上传失败
                        iv_create_selected_item_status.setVisibility(View.VISIBLE);
                        iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_fail);
                        iv_create_selected_item_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The icon switches to in-progress right away; the real status
                                // arrives later through refreshHandler.
                                iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                                upLoadImage(upLoadImage);
                            }
                        });
                    } else { //其他状态
                        iv_create_selected_item_status.setVisibility(View.VISIBLE);
                        iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                        iv_create_selected_item_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.jumpForResult(_activity, PublicActivityPreView.class, REQUEST_PROVIEW_PIC);
                            }
                        });
                    }

                    HuanhuanApplication.getInstance().getImageLoader().displayImage("file://" + upLoadImage.getTempPath(), selectImage);

                    final int finalI = position;
                    selectImageDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the position captured when this view was built; the full
                            // redraw below rebuilds every cell, so later cells pick up their new
                            // positions.
                            upLoadImages.remove(finalI);
                            //移除缓存图片
                            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                            MyAdapter.this.notifyDataSetChanged();

                        }
                    });
                }
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only the add tile reacts to item clicks; image cells use their own listeners set in
            // getView.
            if (position == upLoadImages.size()) {
                if (PhoneUtil.getSdCardStatus()) {
                    showMenuPop();
                } else {
                    UIHelper.t(_activity, R.string.sdcard_tips);
                }

            }

        }
    }

    /**
     * Index 0 opens the camera, 1 the gallery; 2 ("取消") has no case, so choosing it just closes
     * the menu.
     */
    private void showMenuPop() {
        ArrayList<String> data = new ArrayList<String>();
        data.add("拍照");
        data.add("本地照片");
        data.add("取消");
        MenuBottomDialog menuBottomDialog = new MenuBottomDialog(_context, R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
            @Override
            public void action(int position) {
                switch (position) {
                    case 0:
                        selectPicFromCamera();
                        break;

                    case 1:
                        selectPicFromLocal();
                        break;
                }
            }
        });
        menuBottomDialog.show();

    }

    public void selectPicFromCamera() {

        if (!CommonUtils.isExitsSdcard()) {
            String res = getResources().getString(R.string.sd_card_does_not_exist);
            makeToast(res, Toast.LENGTH_SHORT);
            return;
        }

        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String sdcardState = Environment.getExternalStorageState();
            // The photo goes into a tempImage folder on external storage, created if absent and
            // named by the current time in milliseconds with a .JPEG suffix.
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，是否有tempImage文件夹
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // 拍照保存的文件
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            // If storage is not mounted, file stays null and the camera is never launched.
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                LogUtil.i(TAG, "photoUri:" + photoUri);
                // EXTRA_OUTPUT has the camera write the full image to path instead of returning a
                // thumbnail.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gallery result comes back under 102 and reruns GetTempPathAnsy on the updated selection.
     */
    public void selectPicFromLocal() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isInit", false);
        UIHelper.jumpForResult(_activity, SelectPicMainActivity.class, bundle, 102);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //清除缓存的图片
        MyPicAdapter.mSelectedImage.clear();
        for (UpLoadImage upLoadImage : upLoadImages) {
            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
        }
        upLoadImages.clear();
        // Unbinding nulls the view fields, which is why the request callbacks check sure_submit
        // for null.
        ButterKnife.unbind(this);
    }

    /**
     * Handles each launched screen's result by request code; canceled results fall through every
     * branch and change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照后进入上传页面
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK) {
            //整理图片
            LogUtil.i(TAG, "path:" + path);
            //生成上传实体,并且把上传列表加到List中进行显示
            UpLoadImage upLoadImage = new UpLoadImage();
            // A camera photo skips GetTempPathAnsy: it is compressed here, added, redrawn and
            // uploaded at once.
            upLoadImage.setLocalPath(path);
            upLoadImage.setTempPath(ImageUtils.getSmallBitmap(path));
            upLoadImage.setStatus(UpLoadImage.Status.INIT);
            upLoadImages.add(upLoadImage);

            myAdapter.notifyDataSetChanged();
            //开始上传图片
            upLoadImage(upLoadImage);
        }

        //从选择图片界面选择完毕后返回到此界面,在此上传
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // Hides the grid and marks it busy before the thumbnail task, so the list is not drawn
            // while it is being rebuilt.
            isHandle = true;
            noScrollgridview.setVisibility(View.GONE);
            //异步加载缩略图
            GetTempPathAnsy getTempPathAnsy = new GetTempPathAnsy();
            getTempPathAnsy.execute();
        }

        //返回选择的分类类
        if (requestCode == REQUEST_GOGOODSTYPE && resultCode == RESULT_OK) {
            defaultParentId = data.getStringExtra("defaultParentId");
            defaultSonId = data.getStringExtra("defaultSonId");
            defaultParentName = data.getStringExtra("defaultParentName");
            defaultSonName = data.getStringExtra("defaultSonName");
            // The label shows "parent-son" when a child was chosen, e.g. A and B give "A-B",
            // otherwise just the parent name.
            if (!TextUtils.isEmpty(defaultSonName)) {
                typeValue.setText(defaultParentName + "-" + defaultSonName);
            } else {
                typeValue.setText(defaultParentName);
            }

        }


        if (requestCode == REQUEST_ADRESS && resultCode == RESULT_OK) {
            LogUtil.e("返回来home", "ok，requestCode=" + requestCode + "resultCode=" + resultCode);
            LogUtil.i("HomeFragment 选择城市返回", data.getStringExtra("resultLat") + "," + data.getStringExtra("resultLong") + "," + data.getStringExtra("resultProvince") + "," + data.getStringExtra("resultCity") + "," + data.getStringExtra("resultDistrict"));

            LocLat = data.getStringExtra("resultLat");
            LocLong = data.getStringExtra("resultLong");
            Province = data.getStringExtra("resultProvince");
            City = data.getStringExtra("resultCity");
            District = data.getStringExtra("resultDistrict");
            resultAdress = data.getStringExtra("resultAdress");
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            // The label shows the picker's address text, while the separate fields feed the
            // request body.
            loactionValue.setText(resultAdress);
        }

        //隐藏位置
        if (requestCode == REQUEST_ADRESS && resultCode == 1000) {
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            loactionValue.setText("");
        }


        // Entries flagged by isCheck are kept: all flagged means no change, none flagged empties
        // the list, otherwise the rest are removed; e.g. 3 images with 2 flagged drop the third
        // and delete its temp file.
        if (requestCode == REQUEST_PROVIEW_PIC && resultCode == RESULT_OK) {
            //判断是不是全删了

            int countCheckPic = 0;
            for (UpLoadImage item : upLoadImages) {
                if (item.isCheck()) {
                    countCheckPic++;
                }
            }
            if (countCheckPic != upLoadImages.size()) {

                if (countCheckPic == 0) {
                    //如果为0,直接全删
                    for (UpLoadImage item : upLoadImages) {
                        FileUtil.deleteCacheFile(item.getTempPath());
                    }
                    upLoadImages.clear();
                    myAdapter.notifyDataSetChanged();
                } else {

                    //先进行删除,然后再更新界面
                    Iterator<UpLoadImage> iter = upLoadImages.iterator();
                    while (iter.hasNext()) {
                        UpLoadImage entity = iter.next();
                        if (!entity.isCheck()) {
                            FileUtil.deleteCacheFile(entity.getTempPath());
                            iter.remove();
                        }
                    }

                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the same discard dialog as the header arrow and returns true so the screen
        // stays open until OK; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            materialDialog = new MaterialDialog(this);
            materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    //清除缓存的图片
                    MyPicAdapter.mSelectedImage.clear();
                    for (UpLoadImage upLoadImage : upLoadImages) {
                        FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                    }
                    finish();
                }
            });
            materialDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
