/*
 * Screen that publishes a short video with text and an optional location. onCreate shows the
 * video's thumbnail and immediately starts uploading the file, and fills the location fields first
 * from saved config and then from a fresh locate. A successful upload stores the server-returned
 * name in upPath, renames the local file, builds playPath and clears isUp, after which tapping the
 * thumbnail plays the video. submit refuses to post until upPath is set and the text is non-empty,
 * then posts the text, location fields and upPath as JSON with the user's token. The location
 * picker's result overwrites the location fields, and both the header's back arrow and the back
 * key ask for confirmation before finishing.
 */
package hk.talvebex.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.event.PublishEvent;
import hk.talvebex.huanxin.utils.FileUtil;
import hk.talvebex.huanxin.utils.ImageUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.MapUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.Myheader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布个人视频页面
 */
public class PublishVideoActivity extends BaseActivity {
    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.etShareNewVedio)
    EditText etShareNewVedio;
    @Bind(R.id.iv_vedio_ico)
    ImageView ivVedioIco;
    @Bind(R.id.location_lay)
    RelativeLayout locationLay;
    @Bind(R.id.sure_submit)
    TextView sureSubmit;
    @Bind(R.id.pb_uploading)
    ProgressBar pbUploading;
    @Bind(R.id.iv_upload_fail)
    ImageView ivUploadFail;
    @Bind(R.id.loaction_value)
    TextView loactionValue;
    @Bind(R.id.bottom)
    LinearLayout bottom;

    /**
     * Local path from the launch bundle; uploadAgain reuses it for retries.
     */
    private String vediopath;
    /**
     * Request code that onActivityResult matches to recognise the location picker's result.
     */
    private final int REQUEST_ADRESS = 300;
    //视频存储在服务器上的新名字
    private String upPath = "";
    //位置数据获取
    private String Province = "";
    private String City = "";
    private String District = "";
    private String LocLong = "";
    private String LocLat = "";
    private String resultAdress = "";
    /**
     * Sent as IsDisplayAddress (1 or 0) and set only from the picker's result extras.
     */
    private boolean isShowLocation = false;
    private MaterialDialog materialDialog;
    /**
     * True from the start of each upload until one succeeds, so the thumbnail click does nothing
     * while uploading or after a failure.
     */
    private boolean isUp = true;
    /**
     * Ends with a slash, so playPath is basePath + name + ".mp4" with no extra separator;
     * isInsideBasePath resolves names against this same directory.
     */
    private final String basePath = Environment.getExternalStorageDirectory() + File.separator + "huanxin/video/";
    /**
     * Playback path built only after a successful upload; it stays empty until then.
     */
    private String playPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // The @Bind fields are null until this call, so header and the other views must not be
        // touched above it.
        ButterKnife.bind(this);
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.publish), new Myheader.Action() {
            @Override
            public void leftActio() {
                // A new dialog is built on every tap; only ok finishes the activity, and cancel
                // just closes the dialog.
                materialDialog = new MaterialDialog(PublishVideoActivity.this);
                materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                    @Override
                    public void ok() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });

                materialDialog.show();
            }

            @Override
            public void rihtActio() {

            }
        });

        // Without the launch bundle no path is set and no upload starts, so submit keeps showing
        // the uploading message.
        if (_bundle != null) {
            vediopath = _bundle.getString("vediopath");
            LogUtil.e("视频路劲----", vediopath);
            Bitmap bitmap =  ImageUtils.getVideoThumbnail(vediopath);
            LogUtil.e("视频缩略图是否为空----", (bitmap==null)+"");
            // A null thumbnail falls back to a placeholder image; the upload starts either way.
            if(bitmap==null){
                ivVedioIco.setImageResource(R.mipmap.show_video_bg);
            }else{
                ivVedioIco.setImageBitmap(bitmap);
            }
            uploadVedio(vediopath);
        }
        //先使用已保存的定位信息，再重新定位
        if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("location_city"))) {
            Province = AppConfig.getAppConfig(_activity).get("location_province");
            City = AppConfig.getAppConfig(_activity).get("location_city");
            District = AppConfig.getAppConfig(_activity).get("location_district");
            LocLong = AppConfig.getAppConfig(_activity).get("location_lng");
            LocLat = AppConfig.getAppConfig(_activity).get("location_lat");
        }
        // A successful locate overwrites whatever came from config; otherwise the saved values, or
        // the empty defaults, are what submit sends.
        MapUtil.locateByBaiduMap(_context, 2000, new MapUtil.LocateListener() {
            @Override
            public void onLocateSucceed(LocationEntity locationBean) {
                Province = locationBean.getProvince();
                City = locationBean.getCity();
                District = locationBean.getDistrict();
                LocLong = locationBean.getLongitude().toString();
                LocLat = locationBean.getLatitude().toString();
                LogUtil.e("返回来信息", Province + City + District + LocLong + LocLat);
                mApplication.updateLocation(locationBean);
            }

            @Override
            public void onLocatfail() {

            }

            @Override
            public void onLocating() {

            }
        });
        ivVedioIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is allowed only once an upload has succeeded and playPath has been
                // built.
                if(!isUp&&!TextUtils.isEmpty(playPath)){
                    rePlay(playPath);
                }
            }
        });

    }

    /**
     * 选择定位位置
     */
    @OnClick(R.id.location_lay)
    public void gotoLocationSelect() {
        // Opens the picker for a result under REQUEST_ADRESS; the choice comes back through
        // onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFaceShow", true);
        UIHelper.jumpForResult(this, PublishLocationActivity.class, bundle, REQUEST_ADRESS);
    }

    /**
     * 分享
     */
    @OnClick(R.id.sure_submit)
    public void submit() {
        //先判断是否视频正在上传中
        if (TextUtils.isEmpty(upPath)) {
            // An empty upPath means no upload has succeeded yet, whether it is still running or
            // has failed.
            UIHelper.t(_activity, R.string.upload_video_ing);
        } else if (TextUtils.isEmpty(etShareNewVedio.getText().toString())) {
            UIHelper.t(_activity, R.string.share_new_thing_tips);
        } else {
            showLoadingDialog("发布中...");
            // The button stays disabled while the post is pending and is re-enabled in onError,
            // onTimeOut, onResponse and onAfter, so repeated taps cannot send duplicate posts.
            sureSubmit.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ShowContent", etShareNewVedio.getText().toString());
                jsonObject.put("Province", Province);
                jsonObject.put("City", City);
                jsonObject.put("District", District);
                jsonObject.put("LocLong", LocLong);
                jsonObject.put("LocLat", LocLat);
                // Location is the label text shown on screen, which is empty until a place is
                // picked and is cleared again by the picker's 1000 result.
                jsonObject.put("Location", loactionValue.getText().toString());
                jsonObject.put("IsDisplayAddress", isShowLocation ? 1 : 0);
                // FileList carries the single name returned by the upload, not a local path.
                jsonObject.put("FileList", upPath);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> headers = new HashMap<String, String>();
            // The logged-in user's token is sent in the Authorization header.
            headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
            LogUtil.i("发布小视频传的参数", jsonObject.toString());

            new OkHttpRequest.Builder()
                    .url("http://203.0.113.10:8000/api/ShowRelease")
                    .headers(headers)
                    .tag("URL_SHOWRELEASE")
                    .jsonObject(jsonObject)
                    .post(new ResultCallback<String>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            sureSubmit.setEnabled(true);
                            UIHelper.t(_activity, R.string.publish_fail);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onTimeOut() {
                            super.onTimeOut();
                            UIHelper.t(_activity, R.string.time_out_tips);
                            sureSubmit.setEnabled(true);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(String response) {
                            // UI work is skipped when the activity is already closing.
                            if (!isFinishing()) {
                                dismissLoadingDialog();
                                sureSubmit.setEnabled(true);
                                LogUtil.i("onResponse 返回来的数据", response + "");
                                try {
                                    JSONObject resultObj = new JSONObject(response);
                                    // On success, PublishEvent(2) is posted on the default
                                    // EventBus for subscribers and the screen closes; otherwise
                                    // the server's message is shown and the user can submit again.
                                    if (JsonUtil.isOK(resultObj)) {
                                        UIHelper.t(_activity, R.string.publish_success);
                                        EventBus.getDefault().post(new PublishEvent(2));
                                        finish();
                                    } else {
                                        UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                                    }

                                } catch (JSONException e) {
                                    // An unparseable response is only logged, leaving the screen
                                    // open with the button enabled.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            sureSubmit.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 使劲上传啊
     */
    @OnClick(R.id.iv_upload_fail)
    public void uploadAgain() {
        // Retries with the original local path from the launch bundle.
        uploadVedio(vediopath);
    }

    /**
     * 文件上传
     */
    private void uploadVedio(final String path) {
        // Resets the state for a new attempt: playback is blocked, the failure icon is hidden and
        // the spinner is shown.
        isUp = true;
        ivUploadFail.setVisibility(View.GONE);
        pbUploading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("Module", "Show");
        final File file = new File(path);
        // The file name is used both as the request tag and as the name of the uploaded part, and
        // the extra Module=Show parameter goes with it.
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/UploadFile/")
                .tag(file.getName())
                .params(params)
                .files(new Pair<String, File>(file.getName(), file))
                .upload(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError返回来的数据", "" + e.getMessage());
                        // A failed request swaps the spinner for the retry icon and leaves upPath
                        // unchanged.
                        pbUploading.setVisibility(View.GONE);
                        ivUploadFail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse 返回来的数据", response + "");
                        pbUploading.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every key is visited and each value overwrites upPath, so the last
                            // key iterated wins; for example, {"name":"v123"} gives upPath "v123".
                            Iterator keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next().toString();
                                upPath = jsonObject.getString(key);

                            }
                            // A name that would resolve outside basePath is rejected: upPath is
                            // cleared so submit stays blocked, and the retry icon is shown.
                            if (!isInsideBasePath(upPath)) {
                                upPath = "";
                                ivUploadFail.setVisibility(View.VISIBLE);
                                return;
                            }
                            //将原来视频重命名
                            FileUtil.renameVideoFile(path, upPath);
                            playPath = basePath + upPath + ".mp4";
                            LogUtil.e("获取到的视频地址---", playPath);
                            // This is reached only when parsing and the path check both succeed,
                            // so a JSON error leaves isUp true and the thumbnail click does
                            // nothing.
                            isUp = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returned a place, so the coordinates, region names, label and display flag
        // are all replaced from the extras.
        if (requestCode == REQUEST_ADRESS && resultCode == Activity.RESULT_OK) {
            LogUtil.e("返回来home", "ok，requestCode=" + requestCode + "resultCode=" + resultCode);
            LogUtil.i("HomeFragment 选择城市返回", data.getStringExtra("resultLat") + "," + data.getStringExtra("resultLong") + ","
                    + data.getStringExtra("resultProvince") + "," + data.getStringExtra("resultCity") + "," + data.getStringExtra("resultDistrict"));
            LocLat = data.getStringExtra("resultLat");
            LocLong = data.getStringExtra("resultLong");
            Province = data.getStringExtra("resultProvince");
            City = data.getStringExtra("resultCity");
            District = data.getStringExtra("resultDistrict");
            resultAdress = data.getStringExtra("resultAdress");
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            loactionValue.setText(resultAdress);
        }
        // Result code 1000 only updates the display flag and clears the label; coordinates and
        // region names keep their previous values and are still sent with an empty Location.
        if (requestCode == REQUEST_ADRESS && resultCode == 1000) {
            isShowLocation = data.getBooleanExtra("isShowLocation", false);
            loactionValue.setText("");

        }
    }
    /**
     * Resolves name + ".mp4" inside basePath to its canonical form and accepts it only if it lies
     * beneath basePath; empty names and I/O errors return false. For example, "v1" becomes
     * base/v1.mp4 and passes, while "../v1" canonicalises to huanxin/v1.mp4 and fails. Appending
     * the separator to base stops a sibling folder such as videoX from matching by prefix alone.
     */
    private boolean isInsideBasePath(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            File base = new File(basePath).getCanonicalFile();
            File target = new File(base, name + ".mp4").getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

   /**
    * Starts a view intent for the file with a file: URI typed video/mp4; startActivity throws
    * ActivityNotFoundException if no installed app handles that type.
    */
   private void rePlay(String realPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/mp4";
        Uri  uri = Uri.fromFile(new File(realPath));
        intent.setDataAndType(uri, type);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity finishes only through the dialog's
        // ok; all other keys get the default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            materialDialog = new MaterialDialog(this);
            materialDialog.init("提示", "是否放弃编辑内容?", "取消", "确定", false, new MaterialDialog.CallBack() {
                @Override
                public void ok() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });

            materialDialog.show();
            //由对话框决定是否退出
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
