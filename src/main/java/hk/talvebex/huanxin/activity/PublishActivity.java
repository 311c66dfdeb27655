/*
 * Publishes either an exchange listing (name, description, valuation, wanted item, category,
 * location, pictures) or, when the launching bundle sets isFaceShow, a show post with only
 * description, location and pictures. Selected picture paths live in the static lists of
 * MyPicAdapter. GetTempPathAnsy reconciles them with upLoadImages, makes a scaled-down temp copy
 * of each new picture, then starts one upload per picture, and each upload callback updates the
 * picture's status and asks refreshHandler to redraw the grid. Category and location come back
 * from picker screens through onActivityResult. Submit builds a JSON body from the fields, and
 * every way of leaving the screen clears the static selection and deletes the temp copies.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.LocationEntity;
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
 * 发布物品/FACESHOW
 */
public class PublishActivity extends BaseActivity {
    private static final String TAG = PublishActivity.class.getSimpleName();
    @Bind(R.id.header)
    Myheader header;

    private static final int REQUEST_TAKE_PICTURE = 100;  //拍照
    /**
     * Set by selectPicFromCamera just before the camera starts and read back in onActivityResult.
     * The camera writes to this file, so the path must be kept until the result arrives.
     */
    private String path = "";   //拍照所存路径
    private Uri photoUri;  //拍照所生成Uri
    /**
     * Assigned only in GetTempPathAnsy.onPostExecute, so it stays null until the first
     * reconciliation pass finishes.
     */
    private MyAdapter myAdapter;  //当前页面适配器
    private ProgressDialog mProgressDialog;  //处理图片进度条

    @Bind(R.id.sure_submit)
    TextView sure_submit;




    @Bind(R.id.bottom)
    LinearLayout bottom;
    @Bind(R.id.wupinName)
    EditText wupinName;     //物件名称
    @Bind(R.id.wupinDesc)
    EditText wupinDesc;     //物件描述
    @Bind(R.id.noScrollgridview)
    MyGridView noScrollgridview;     //图片展示GridView
    @Bind(R.id.location_ico)
    ImageButton locationIco;         //地理位置图标
    @Bind(R.id.location_arraw)
    ImageButton locationArraw;         //地理位置指示图标
    @Bind(R.id.loaction_value)
    TextView loactionValue;         //地理位置描述
    @Bind(R.id.GujiaTitle)
    TextView GujiaTitle;    //估价描述
    @Bind(R.id.GujiaValue)
    EditText GujiaValue;            //估价金额
    @Bind(R.id.wantChange)
    TextView wantChange;        //想要交换的物件
    @Bind(R.id.anything)
    TextView anything;         //想要交换物件描述文字
    @Bind(R.id.changeValue)
    EditText changeValue;          //想要交换的物件
    @Bind(R.id.typeTitle)
    TextView typeTitle;          //物品种类文字
    @Bind(R.id.type_arraw)
    ImageButton typeArraw;        //物品种类图标
    @Bind(R.id.typeValue)
    TextView typeValue;        //物品种类描述
    @Bind(R.id.gujiaLay)
    RelativeLayout gujiaLay;        //估价布局
    @Bind(R.id.wantChangeLay)
    RelativeLayout wantChangeLay;        //想要交换的布局
    @Bind(R.id.typeLay)
    RelativeLayout typeLay;        //物件种类布局
    @Bind(R.id.parent)
    RelativeLayout parent;        //parentLay
    @Bind(R.id.location_lay)
    RelativeLayout locationLay;        //地点布局

    //选择物品种类requestCode
    private final int REQUEST_GOGOODSTYPE = 200;
    /**
     * Request code for PublishLocationActivity. onActivityResult handles both RESULT_OK and the
     * custom result code 1000 for it.
     */
    private final int REQUEST_ADRESS = 300;

    private MaterialDialog materialDialog;

    private boolean isTakePic = false;          //是否通过拍照来的,默认是不是
    private boolean isFaceShow = false;         //是否是faceshow

    /**
     * The grid treats position mSelectedImage_final_select.size() as the add tile and deletes
     * index sign from both lists. The code therefore relies on this list matching that static list
     * position by position.
     */
    public ArrayList<UpLoadImage> upLoadImages = new ArrayList<>();  //已选择的待上传图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanwu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //底部的小白条变色（包括底下导航键等系统控件）
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // Has to run after setContentView and before any bound field is used; header is used on
        // the next line.
        ButterKnife.bind(this);
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.publish), new Myheader.Action() {
            @Override
            public void leftActio() {

                materialDialog = new MaterialDialog(PublishActivity.this);
                materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        // These selection lists are static and outlive the activity. Without
                        // clearing them, the next publish screen would start with these pictures
                        // already selected.
                        MyPicAdapter.mSelectedImage.clear();
                        MyPicAdapter.mSelectedImage_final_select.clear();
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
        // When a photo was taken before this screen opened, the selection is reset to just that
        // path, so GetTempPathAnsy below turns it into the only picture.
        if (_bundle != null) {
            if (_bundle.getBoolean("isTakePic")) {
                MyPicAdapter.mSelectedImage.clear();
                MyPicAdapter.mSelectedImage_final_select.clear();
                MyPicAdapter.mSelectedImage.add(_bundle.getString("takePath"));
                MyPicAdapter.mSelectedImage_final_select.add(_bundle.getString("takePath"));
            }
            isFaceShow = _bundle.getBoolean("isFaceShow");
        }
        // Exchange mode prefers the globle_location_* values when a city is stored under them,
        // otherwise it uses the location_* values. Show mode always uses location_* and swaps the
        // description hint.
        if (!isFaceShow) {
            wupinName.setVisibility(View.VISIBLE);
            gujiaLay.setVisibility(View.VISIBLE);
            wantChangeLay.setVisibility(View.VISIBLE);
            typeLay.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("globle_location_city"))){
                loactionValue.setText(AppConfig.getAppConfig(_activity).get("globle_location_city")
                        + AppConfig.getAppConfig(_activity).get("globle_location_district"));
                Province = AppConfig.getAppConfig(_activity).get("globle_location_province");
                City = AppConfig.getAppConfig(_activity).get("globle_location_city");
                District = AppConfig.getAppConfig(_activity).get("globle_location_district");
                LocLong = AppConfig.getAppConfig(_activity).get("globle_location_lng");
                LocLat = AppConfig.getAppConfig(_activity).get("globle_location_lat");
            }else{
                loactionValue.setText(AppConfig.getAppConfig(_activity).get("location_city")
                        + AppConfig.getAppConfig(_activity).get("location_district"));
                Province = AppConfig.getAppConfig(_activity).get("location_province");
                City = AppConfig.getAppConfig(_activity).get("location_city");
                District = AppConfig.getAppConfig(_activity).get("location_district");
                LocLong = AppConfig.getAppConfig(_activity).get("location_lng");
                LocLat = AppConfig.getAppConfig(_activity).get("location_lat");
            }
        } else {
            loactionValue.setText(AppConfig.getAppConfig(_activity).get("location_city")
                    + AppConfig.getAppConfig(_activity).get("location_district"));
            Province = AppConfig.getAppConfig(_activity).get("location_province");
            City = AppConfig.getAppConfig(_activity).get("location_city");
            District = AppConfig.getAppConfig(_activity).get("location_district");
            LocLong = AppConfig.getAppConfig(_activity).get("location_lng");
            LocLat = AppConfig.getAppConfig(_activity).get("location_lat");
            wupinDesc.setHint(getString(R.string.share_new_thing));
        }
        // Builds upLoadImages from whatever is already selected (for example the photo passed in
        // above), creates the grid adapter and starts the uploads.
        new GetTempPathAnsy().execute();
        // Refreshes the application-wide location. A successful fix does not touch the Province,
        // City or coordinate fields already filled in above.
        MapUtil.locateByBaiduMap(_context, 1000, new MapUtil.LocateListener() {
            @Override
            public void onLocatfail() {

            }

            @Override
            public void onLocating() {

            }

            @Override
            public void onLocateSucceed(LocationEntity locationBean) {
                mApplication.updateLocation(locationBean);
            }
        });
    }


    /**
     * 点击跳出物品种类列表
     */
    @OnClick(R.id.typeLay)
    public void gotoGoodsTypes() {
        // The current ids are sent along. Whatever comes back under REQUEST_GOGOODSTYPE replaces
        // them in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("defaultSonId", defaultSonId);
        bundle.putString("defaultParentId", defaultParentId);
        UIHelper.jumpForResult(_activity, GoodsTypeActivity.class, bundle, REQUEST_GOGOODSTYPE);
    }


    /**
     * Empty until a category is picked. Submit sends the son id when one is set, otherwise the
     * parent id.
     */
    private String defaultSonId = "";
    private String defaultParentId = "";
    private String defaultParentName = "";
    private String defaultSonName = "";


    /**
     * Filled in onCreate from the app config and replaced by a location picker result. They are
     * sent unchanged in both request bodies.
     */
    private String Province = "";
    private String City = "";
    private String District = "";
    private String LocLong = "";
    private String LocLat = "";

    /**
     * 点击跳出定位地点列表
     */
    @OnClick(R.id.location_lay)
    public void gotoLocation() {
        Bundle bundle = new Bundle();
        // The picker receives the mode, and its result may also carry the isShowLocation flag used
        // by show posts.
        bundle.putBoolean("isFaceShow", isFaceShow);
        UIHelper.jumpForResult(this, PublishLocationActivity.class, bundle, REQUEST_ADRESS);
    }

    /**
     * 提交物品晒单
     */
    @OnClick(R.id.sure_submit)
    public void Submit() {
        // Exchange mode: every picture must be uploaded and every required field filled before
        // anything is sent.
        if (!isFaceShow) {
            // An empty upLoadImages counts as all uploaded, so a listing with no pictures passes
            // this check.
            boolean notAllUploaded = false;
            for (UpLoadImage upLoadImage : upLoadImages) {
                if (upLoadImage.getStatus() != UpLoadImage.Status.DONE) {
                    notAllUploaded = true;
                    break;
                }
            }

            if (notAllUploaded) {
                UIHelper.t(_activity, R.string.upload_image_ing);
            } else {
                if (TextUtils.isEmpty(wupinName.getText().toString())) {
                    UIHelper.t(_activity, R.string.no_goodsname_tips);
                    return;
                }
                if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
                    UIHelper.t(_activity, R.string.no_goodsdesc_tips);
                    return;
                }
                if (TextUtils.isEmpty(GujiaValue.getText().toString())) {
                    UIHelper.t(_activity, R.string.no_goodsvalue_tips);
                    return;
                }
                // StringUtil.isNumber runs first, so only text it accepts reaches the int parse
                // below.
                if (!StringUtil.isNumber(GujiaValue.getText().toString())) {
                    UIHelper.t(_activity, R.string.format_goodsvalue_tips);
                    return;
                }
                boolean outOfRange;
                try {
                    // Example: "1000000000" passes, and "1000000001" is rejected. "12345678901"
                    // does not fit in an int, so it throws and is rejected by the catch.
                    outOfRange = Integer.valueOf(GujiaValue.getText().toString().trim()) > 1000000000;
                } catch (NumberFormatException e) {
                    // 超出int范围的数字同样视为超过范围
                    outOfRange = true;
                }
                if (outOfRange) {
                    UIHelper.t(_activity, "估值超过范围");
                    return;
                }
                if (TextUtils.isEmpty(typeValue.getText().toString())) {
                    UIHelper.t(_activity, R.string.no_goodstype_tips);
                    return;
                }
                // The location text is empty after the location picker returns result code 1000,
                // so the user must pick a place again before an exchange listing can be sent.
                if (TextUtils.isEmpty(loactionValue.getText().toString())) {
                    UIHelper.t(_activity, "请给您发布的物品定位，方便其他用户看到");
                    return;
                }
                showLoadingDialog("发布中...");
                // Disabling the button blocks a second submission while the request is in flight.
                // onError and onAfter enable it again.
                sure_submit.setEnabled(false);


                String type = "";
                // Example: parent "12" with no son gives type "12", and parent "12" with son "34"
                // gives "34".
                if (TextUtils.isEmpty(defaultSonId)) {
                    type = defaultParentId;
                } else {
                    type = defaultSonId;
                }

                String upFileIds = "";

                // Joins the server ids with commas and cuts the trailing comma. Ids "a" and "b"
                // give "a,b", and no pictures give an empty FileList.
                if (upLoadImages.size() > 0) {
                    StringBuilder filelist = new StringBuilder();
                    for (UpLoadImage upLoadImage : upLoadImages) {
                        filelist.append(upLoadImage.getServerId() + ",");
                    }
                    upFileIds = filelist.substring(0, filelist.length() - 1);
                }


                // Falls back to the fixed default text when the wanted-item field is left empty.
                String targetValue = "任意";
                if (!TextUtils.isEmpty(changeValue.getText().toString())) {
                    targetValue = changeValue.getText().toString();
                }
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

                Map<String, String> headers = new HashMap<String, String>();

                // Every publish request carries the logged-in user's token. This call needs a user
                // to be stored.
                headers.put("Authorization", LogInConfig.getUser(_activity).getToken());



                LogUtil.i("发布物品传的参数",jsonObject.toString());

                new OkHttpRequest.Builder().
                        url("http://203.0.113.10:8000/api/GoodsRelease")
                        .headers(headers)
                        .tag("URL_GOODSRELEASE")
                        .jsonObject(jsonObject).
                        post(new ResultCallback<String>() {
                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // The view may already be null if the activity was destroyed and
                                // unbound before the response arrived.
                                if (sure_submit != null) {
                                    sure_submit.setEnabled(true);
                                }
                                LogUtil.e(TAG + "onError 返回来的数据", "" + e.getMessage());
                                UIHelper.t(_activity, R.string.publish_fail);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onResponse(String response) {
                                // Responses arriving while the activity is finishing are ignored,
                                // so no toast or finish happens after the user has left.
                                if (!isFinishing()) {
                                    LogUtil.i(TAG + "onResponse 返回来的数据", "" + response);
                                    dismissLoadingDialog();
                                    try {
                                        JSONObject resultObj = new JSONObject(response);
                                        // On success the activity finishes, and onDestroy then
                                        // clears the static selection and deletes the temp picture
                                        // files. On failure the server's message is shown and the
                                        // form stays as it is.
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_activity, R.string.publish_success);
                                            finish();
                                        } else {
                                            UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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
        } else {
            // Show mode requires only the description, and unlike the exchange branch it does not
            // check upload status before sending.
            if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
                UIHelper.t(_activity, R.string.no_share_content);
            } else {

                String upFileIds = "";

                if (upLoadImages.size() > 0) {
                    StringBuilder filelist = new StringBuilder();
                    for (UpLoadImage upLoadImage : upLoadImages) {
                        filelist.append(upLoadImage.getServerId() + ",");
                    }
                    upFileIds = filelist.substring(0, filelist.length() - 1);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ShowContent", wupinDesc.getText().toString());
                    jsonObject.put("Province", Province);
                    jsonObject.put("City", City);
                    jsonObject.put("District", District);
                    jsonObject.put("LocLong", LocLong);
                    jsonObject.put("LocLat", LocLat);
                    jsonObject.put("Location", loactionValue.getText().toString());
                    // isShowLocation starts as true and is only changed by a result from the
                    // location picker.
                    jsonObject.put("IsDisplayAddress", isShowLocation ? 1 : 0);
                    jsonObject.put("FileList", upFileIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", LogInConfig.getUser(_activity).getToken());



                LogUtil.i("发布faceshow传的参数",jsonObject.toString());

                new OkHttpRequest.Builder().
                        url("http://203.0.113.10:8000/api/ShowRelease")
                        .headers(headers)
                        .tag("URL_SHOWRELEASE")
                        .jsonObject(jsonObject).
                        post(new ResultCallback<String>() {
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
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!isFinishing()) {
                                    LogUtil.i(TAG + "onResponse 返回来的数据", "" + response);
                                    try {
                                        JSONObject resultObj = new JSONObject(response);
                                        if (JsonUtil.isOK(resultObj)) {
                                            UIHelper.t(_activity, R.string.publish_success);
                                            finish();
                                        } else {
                                            UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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
    }

    private void getNewData() {
    }

    /**
     * 上传选中图片
     */

    private synchronized void upLoadImage(final UpLoadImage upLoadImage) {
        // The Module parameter follows the mode: "Show" for show posts, "exchange" for listings.
        Map<String, String> params = new HashMap<>();
        if (isFaceShow) {
            params.put("Module", "Show");
        } else {
            params.put("Module", "exchange");
        }
        // The scaled temp copy is uploaded, not the original. The request is tagged with its temp
        // path.
        File file = new File(upLoadImage.getTempPath());
        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UploadFile/")
                .tag(upLoadImage.getTempPath()).params(params).
                files(new Pair<String, File>(file.getName(), file)).
                upload(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Marks the picture as in progress, which getView draws as the uploading
                        // icon.
                        upLoadImage.setStatus(UpLoadImage.Status.INIT);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError返回来的数据", "" + e.getMessage());
                        upLoadImage.setStatus(UpLoadImage.Status.FAIL);
                        // Each outcome posts to refreshHandler so the grid redraws on the
                        // handler's thread with the new status.
                        refreshHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse 返回来的数据", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every key of the reply overwrites the stored pair, so only the last
                            // key survives. Example: {"f.jpg":"77"} gives serverName "f.jpg" and
                            // serverId "77".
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
                            // A reply that is not a JSON object counts as a failed upload, which
                            // shows the retry icon.
                            upLoadImage.setStatus(UpLoadImage.Status.FAIL);
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                });
    }


    /**
     * 刷新数据
     */

    private Handler refreshHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e("过来刷新了");

            // While isHandle is set, the grid is being rebuilt by GetTempPathAnsy and the redraw
            // is skipped; onPostExecute redraws anyway.
            if (!isHandle) {
                myAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * 弹出选择图片方式的底部菜单
     */
    private void showMenuPop() {

        ArrayList<String> data = new ArrayList<>();
        data.add("拍照");

        data.add("本地照片");

        data.add("取消");

        new MenuBottomDialog(_context, R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {
            @Override
            public void action(int position) {
                // Index 0 is the camera and 1 is the gallery. The cancel entry at index 2 matches
                // no case and only closes the menu.
                switch (position) {
                    case 0:
                        selectPicFromCamera();
                        break;
                    case 1:
                        selectPicFromLocal();
                        break;
                }
            }
        }).show();
    }

    /**
     * 拍照获取图片
     */
    public void selectPicFromCamera() {
        // Without external storage there is nowhere to put the photo, so the camera is not opened.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            makeToast(st, Toast.LENGTH_SHORT);
            return;
        }
        try {
            // 拍照
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            // Photos go into a tempImage folder at the external storage root, created on first
            // use, and each file is named by the current millisecond time.
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，是否有tempImage文件夹
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // 以当前时间命名照片文件
                file = new File(sdcardPathDir + System.currentTimeMillis()
                        + ".JPEG");
            }
            // When storage is not mounted, file stays null and nothing happens.
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                LogUtil.i(TAG, "photoUri:" + photoUri);
                // The camera writes the full photo to this file, which is why path, not the result
                // intent, is read back afterwards.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地选择图片
     */
    public void selectPicFromLocal() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInit", false);
        // 102 is the request code that onActivityResult treats as the gallery result.
        UIHelper.jumpForResult(_activity, SelectPicMainActivity.class, bundle, 102);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection and deletes the temp copies, as the discard dialogs do, so
        // nothing carries over to the next publish screen.
        MyPicAdapter.mSelectedImage.clear();
        MyPicAdapter.mSelectedImage_final_select.clear();
        for (UpLoadImage upLoadImage : upLoadImages) {
            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
        }
        // Nulls the bound views; upload and submit callbacks that arrive later must not use them
        // unchecked.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK) {
            LogUtil.i(TAG, "path:" + path);
            // Both static lists and upLoadImages get the new photo at the end, keeping their
            // positions aligned.
            MyPicAdapter.mSelectedImage.add(path);
            MyPicAdapter.mSelectedImage_final_select.add(path);
            UpLoadImage upLoadImage = new UpLoadImage();
            upLoadImage.setLocalPath(path);
            // ImageUtils.getSmallBitmap returns the path of a scaled-down copy, and that copy is
            // what gets displayed and uploaded.
            upLoadImage.setTempPath(ImageUtils.getSmallBitmap(path));
            upLoadImage.setStatus(UpLoadImage.Status.INIT);
            upLoadImages.add(upLoadImage);
            myAdapter.notifyDataSetChanged();
            // The camera photo is uploaded straight away, without a reconciliation pass.
            upLoadImage(upLoadImage);
        }

        //选择图片返回
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // Hides the grid and blocks redraws while GetTempPathAnsy matches upLoadImages against
            // the new selection.
            isHandle = true;
            noScrollgridview.setVisibility(View.GONE);
            LogUtil.e( "数量---", "" + upLoadImages.size());
            new GetTempPathAnsy().execute();
        }

        //选择物品种类
        if (requestCode == REQUEST_GOGOODSTYPE && resultCode == RESULT_OK) {
            // The extras replace the previous category. Example: parent "Phones" with son "Used"
            // shows "Phones-Used", and with no son shows "Phones".
            defaultParentId = data.getStringExtra("defaultParentId");
            defaultSonId = data.getStringExtra("defaultSonId");
            defaultParentName = data.getStringExtra("defaultParentName");
            defaultSonName = data.getStringExtra("defaultSonName");
            if (!TextUtils.isEmpty(defaultSonName)) {
                typeValue.setText(defaultParentName + "-" + defaultSonName);
            } else {
                typeValue.setText(defaultParentName);
            }
        }
        if (requestCode == REQUEST_ADRESS && resultCode == RESULT_OK) {
            LogUtil.e( "返回来home", "ok，requestCode=" + requestCode + "resultCode=" + resultCode);
            LogUtil.i("HomeFragment 选择城市返回", data.getStringExtra("resultLat") + "," + data.getStringExtra("resultLong") + "," + data.getStringExtra("resultProvince") + "," + data.getStringExtra("resultCity") + "," + data.getStringExtra("resultDistrict"));
            // Every location field, the label and the show-address flag come from the picker
            // result.
            LocLat = data.getStringExtra("resultLat");
            LocLong = data.getStringExtra("resultLong");
            Province = data.getStringExtra("resultProvince");
            City = data.getStringExtra("resultCity");
            District = data.getStringExtra("resultDistrict");
            resultAdress = data.getStringExtra("resultAdress");
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            loactionValue.setText(resultAdress);
        }
        // Result code 1000 keeps the old coordinates but clears the label. Exchange submission
        // then stops at the location check, and show posts send an empty Location.
        if (requestCode == REQUEST_ADRESS && resultCode == 1000) {
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            loactionValue.setText("");
        }

    }


    private String resultAdress = "";
    /**
     * Sent as IsDisplayAddress (1 or 0) in show posts only.
     */
    private boolean isShowLocation = true;

    /**
     * 图片GridView适配
     */

    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private LayoutInflater layoutInflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fewer than nine pictures adds one add tile: 3 pictures give 4 cells, and 9 give 9
            // cells with no add tile.
            return upLoadImages.size() < 9 ? upLoadImages.size() + 1 : upLoadImages.size();
        }

        @Override
        public Object getItem(int position) {
            // The position just past the pictures is the add tile, so it returns null when fewer
            // than nine pictures are present.
            return upLoadImages.size() < 9 ? (position == upLoadImages.size() ? null : upLoadImages.get(position)) : upLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.e( "是不是真的", "" + isHandle);
            // During reconciliation upLoadImages is being changed in the background, so empty
            // placeholder views are returned instead of reading it.
            if (isHandle) {
                convertView = new TextView(_context);
            } else {
                // Copies the position for the delete listener, which runs after getView has
                // returned.
                final int sign = position;
                convertView = layoutInflater.inflate(R.layout.create_image_griditem, parent, false);
                final ImageView selectImage = (ImageView) convertView.findViewById(R.id.iv_create_selected_item);
                final ImageView iv_create_selected_item_status = (ImageView) convertView.findViewById(R.id.iv_create_selected_item_status);
                ImageButton selectImageDelete = (ImageButton) convertView.findViewById(R.id.ib_create_delete);

                // The add tile is located by the size of the static selection list, which must
                // equal upLoadImages.size() for the tiles to line up.
                if (position == MyPicAdapter.mSelectedImage_final_select.size()) {
                    selectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.commen_add_pictrue));
                    selectImageDelete.setVisibility(View.GONE);
                    iv_create_selected_item_status.setVisibility(View.GONE);
                    // A tile at position 9 would be a tenth cell, so its picture is hidden.
                    if (position == 9) {
                        selectImage.setVisibility(View.GONE);
                    }
                } else {
                    final UpLoadImage upLoadImage = upLoadImages.get(position);
                    selectImageDelete.setVisibility(View.VISIBLE);
                    // DONE hides the status icon, FAIL shows a tappable retry icon, and any other
                    // status shows the uploading icon with no click action.
                    if (upLoadImage.getStatus() == UpLoadImage.Status.DONE) {
                        iv_create_selected_item_status.setVisibility(View.GONE);
                        iv_create_selected_item_status.setOnClickListener(null);

                    } else if (upLoadImage.getStatus() == UpLoadImage.Status.FAIL) {
                        iv_create_selected_item_status.setVisibility(View.VISIBLE);
                        iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_fail);
                        iv_create_selected_item_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                                // Retries with the same UpLoadImage object, whose status is
                                // updated by the upload callbacks.
                                upLoadImage(upLoadImage);
                            }
                        });
                    } else {
                        iv_create_selected_item_status.setVisibility(View.VISIBLE);
                        iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                        iv_create_selected_item_status.setOnClickListener(null);
                    }
                    LogUtil.e( "实际的路径---", upLoadImage.getTempPath());
                    ImageLoader.getInstance().displayImage("file://" + upLoadImage.getTempPath(), selectImage);
                    selectImageDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the same index from the static selection and from
                            // upLoadImages, then deletes the temp copy, keeping the two lists
                            // aligned.
                            MyPicAdapter.mSelectedImage_final_select.remove(sign);
                            upLoadImages.remove(sign);
                            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the add tile reacts to taps, and it opens the camera or gallery menu when the
            // SD card check passes.
            if (position == MyPicAdapter.mSelectedImage_final_select.size()) {
                if (PhoneUtil.getSdCardStatus()) {
                    showMenuPop();
                } else {
                    UIHelper.t(_activity, R.string.sdcard_tips);
                }
            }
        }
    }

    /**
     * True from GetTempPathAnsy.onPreExecute (or the gallery result) until onPostExecute. While
     * true, getView draws placeholders and refreshHandler skips redraws.
     */
    private boolean isHandle = false;

    /**
     * 获得图片缩略图
     */
    private class GetTempPathAnsy extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog blocks the screen while the temp copies are made, and
            // onPostExecute cancels it.
            mProgressDialog = ProgressDialog.show(_activity, null, "图片处理中...");
            isHandle = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // First pass: any picture whose original path is no longer selected is dropped, and
            // its temp copy is deleted.
            Iterator<UpLoadImage> iter = upLoadImages.iterator();
            while (iter.hasNext()) {
                UpLoadImage entity = iter.next();
                boolean haseDelete = true;
                LogUtil.e( "第一层对比", entity.getLocalPath() + "");
                for (String str : MyPicAdapter.mSelectedImage_final_select) {
                    if (str.equals(entity.getLocalPath())) {
                        haseDelete = false;
                        break;
                    }
                }
                if (haseDelete) {
                    FileUtil.deleteCacheFile(entity.getTempPath());
                    iter.remove();
                }
            }

            // Second pass: every selected path without an entry gets a new INIT entry with a
            // scaled temp copy, appended in selection order.
            for (String str : MyPicAdapter.mSelectedImage_final_select) {
                boolean haseSelect = false;
                for (int i = 0; i < upLoadImages.size(); i++) {
                    if (str.equals(upLoadImages.get(i).getLocalPath())) {
                        haseSelect = true;
                        break;
                    }
                }
                if (!haseSelect) {
                    LogUtil.w( "新建了", str);
                    UpLoadImage upLoadImage = new UpLoadImage();
                    upLoadImage.setLocalPath(str);
                    // Scaling runs here, off the main thread, because decoding large photos is
                    // slow.
                    upLoadImage.setTempPath(ImageUtils.getSmallBitmap(str));
                    LogUtil.w( "缩略图", upLoadImage.getTempPath());
                    upLoadImage.setStatus(UpLoadImage.Status.INIT);
                    upLoadImages.add(upLoadImage);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.cancel();
            LogUtil.e( "执行到这里的么--", upLoadImages.size() + "---");
            // A fresh adapter is set each time, and it is also the grid's item click listener.
            myAdapter = new MyAdapter(_activity);
            noScrollgridview.setAdapter(myAdapter);
            noScrollgridview.setOnItemClickListener(myAdapter);
            isHandle = false;
            noScrollgridview.setVisibility(View.VISIBLE);
            myAdapter.notifyDataSetChanged();
            // Starts uploads for entries still in INIT and retries those marked FAIL. Entries
            // already DONE keep their server id.
            for (UpLoadImage upLoadImage : upLoadImages) {
                if (upLoadImage.getStatus() == UpLoadImage.Status.FAIL || upLoadImage.getStatus() == UpLoadImage.Status.INIT) {
                    upLoadImage(upLoadImage);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same discard dialog as the header's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            materialDialog = new MaterialDialog(this);
            materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    MyPicAdapter.mSelectedImage.clear();
                    MyPicAdapter.mSelectedImage_final_select.clear();
                    for (UpLoadImage upLoadImage : upLoadImages) {
                        FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                    }
                    finish();
                }
            });
            materialDialog.show();
            // Returning true consumes the key, so the activity only closes if the user confirms.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
