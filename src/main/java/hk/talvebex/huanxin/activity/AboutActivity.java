/*
 * Shows the About screen: the header with a back button, the installed version, and entries for
 * the license page and for updating. On create, checkVersion(false) queries the version endpoint
 * without a "latest version" toast. When the server reports an update, the response stores
 * VersionNo, VersionDescription and DownloadURL and shows or hides the new-version marker. A tap
 * on update reads those stored fields. If nothing is stored yet, it queries again with isClick
 * true. If the stored version is newer and no download is running, it opens a dialog whose OK
 * starts DownLoadAppServer. The fields are filled asynchronously, so a tap before the first reply
 * sends a second request.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.service.DownLoadAppServer;
import hk.talvebex.huanxin.utils.AppUtil;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.SettingItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 关于界面
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Stays empty until a response with IsUpdate true arrives. softwareUpdate treats empty as "no
     * update info yet" and re-queries on every tap until then.
     */
    private String VersionNo = "";//版本no
    private String VersionDescription;
    private String DownloadURL;//下载地址
    private boolean hasUpdate = false;

    @Bind(R.id.mh_about_header)
    Myheader mhAboutHeader;
    @Bind(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @Bind(R.id.tv_app_name)
    TextView tvAppName;
    @Bind(R.id.tv_app_version)
    TextView tvAppVersion;
    @Bind(R.id.rl_about_top)
    RelativeLayout rlAboutTop;
    @Bind(R.id.si_about_protocol)
    SettingItem siAboutProtocol;
    @Bind(R.id.si_about_update)
    SettingItem siAboutUpdate;
    @Bind(R.id.tv_companyName)
    TextView tvCompanyName;
    @Bind(R.id.tv_new_vertion)
    TextView tv_new_vertion;    //新版本标识

    /**
     * Replaced by a new dialog each time showVersionDialog runs.
     */
    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run before initActivity, which uses mhAboutHeader and tvAppVersion.
        ButterKnife.bind(this);
        initActivity();
        // false keeps the startup check quiet about being up to date. Network, server and parse
        // failures still toast.
        checkVersion(false);
        // Logs the isPush extra, read as false when the intent lacks it.
        LogUtil.e("过来",getIntent().getBooleanExtra("isPush",false)+"");
    }

    /**
     * 创建activity时完成的步骤
     */
    private void initActivity(){
        initTopBar();
        initVersionText();
    }

    @OnClick(R.id.si_about_update)
    public void softwareUpdate(){
        // checkVersion(true) only reports or marks the result. It does not open the dialog, so
        // after a newer version arrives the user taps again to reach showVersionDialog.
        if(TextUtils.isEmpty(VersionNo)){
            checkVersion(true);
        }else {
            // When the stored version is not newer, the tap does nothing. The "latest" message
            // comes only from checkVersion.
            if(AppUtil.isNewVersion(VersionNo,_context)){
                // Keeps a second DownLoadAppServer start from being offered while the application
                // reports a download in progress.
                if (mApplication.isDownload()) {
                    UIHelper.t(_activity, "新版本正在下载中...");
                } else {
                    showVersionDialog();
                }
            }
        }
    }

    private void initTopBar() {
        // Left icon plus no right icon (0) and the localized title. Only the left action does
        // anything: it closes the screen.
        mhAboutHeader.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.setting_about), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
    }

    private void initVersionText() {
        // Shows the installed version, the same value checkVersion sends to the server.
        tvAppVersion.setText(AppUtil.getAppVersion(_context));
    }

    /**
     * 检查是否有新版本
     */
    private void checkVersion(final boolean isClick) {
        String localVersion = AppUtil.getAppVersion(_context);//版本no
        Map<String, String> headers = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        // The fixed ClientDeviceInfo value and the local version are sent as query parameters. The
        // header map stays empty, so no Authorization is sent.
        param.put("ClientDeviceInfo", "2");
        param.put("VersionNo", localVersion);
        String urls = "http://203.0.113.10:8000/api/SystemVersionGet/";
        new OkHttpRequest.Builder().url(urls).
                params(param).headers(headers).get(new ResultCallback<String>() {
            @Override
            public void onError (Request request, Exception e){
                LogUtil.e("onError ", e.getMessage());
                UIHelper.t(_activity, R.string.Network_error);
            }

            @Override
            public void onResponse (String response){
                LogUtil.i("检查版本更新返回--onResponse ", response);
                // Skips all UI work when the reply arrives after the activity has started
                // finishing.
                if (!isFinishing()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (JsonUtil.isOK(jsonObject)) {
                            JSONObject infoObj = jsonObject.getJSONObject("Data");
                            // The server's IsUpdate is checked first, then AppUtil.isNewVersion
                            // compares again locally. The marker appears only when both agree.
                            if (infoObj.getBoolean("IsUpdate")) {
                                // These three fields are what softwareUpdate and showVersionDialog
                                // later read.
                                VersionNo = infoObj.getString("VersionNo");
                                VersionDescription = infoObj.getString("VersionDescription");
                                DownloadURL = infoObj.getString("DownloadURL");
                                if(AppUtil.isNewVersion(VersionNo,_context)) {
                                    tv_new_vertion.setVisibility(View.VISIBLE);
                                } else {
                                    tv_new_vertion.setVisibility(View.GONE);
                                    // isClick only controls this toast. The marker is updated on
                                    // both silent and clicked checks.
                                    if (isClick) {
                                        UIHelper.t(_activity, "当前版本是最新版本");
                                    }
                                }
                            } else if (isClick) {
                                UIHelper.t(_activity, "当前版本是最新版本");
                            }
                        } else {
                            // A not-OK server result is reported even on the silent startup check.
                            UIHelper.t(_activity, "检查版本更新失败");
                        }

                    } catch (JSONException e) {
                        // Also reached when Data or any of its keys is missing, because
                        // getJSONObject, getBoolean and getString throw JSONException.
                        e.printStackTrace();
                        UIHelper.t(_activity, R.string.parser_fail);
                    }
                }
            }

            @Override
            public void onAfter () {
                // Only delegates to the base callback. No state is reset here.
                super.onAfter();
            }
        });
    }

    /**
     * 展示新版本下载对话框
     */
    private void showVersionDialog() {
        materialDialog = new MaterialDialog(this);
        // The message appends VersionNo to the localized text, e.g. the text for about_update_2
        // followed by the version string.
        materialDialog.init(getString(R.string.about_update_1), getString(R.string.about_update_2) + VersionNo,
                getString(R.string.about_update_3), getString(R.string.about_update_4),false, new MaterialDialog.CallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        // The service receives the download URL as "path" and the version string
                        // as "name", both taken from the last successful check.
                        Intent downLoad = new Intent(_context, DownLoadAppServer.class);
                        downLoad.putExtra("path", DownloadURL);
                        downLoad.putExtra("name",VersionNo);
                        startService(downLoad);
                    }
                });
        materialDialog.show();

    }

    @OnClick(R.id.si_about_protocol)
    public void onLicenseClick() {
        // Opens ProtocolWebActivity with no extras.
        UIHelper.jump(this, ProtocolWebActivity.class);
    }
}
