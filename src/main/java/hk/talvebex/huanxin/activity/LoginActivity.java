/*
 * Signs the user in, either by sending a username and password to the app's login API or through
 * QQ, WeChat or Weibo quick login via UmengHelper. A successful password login stores the returned
 * user, posts a LoginEvent, starts a chat-service login with the user's chat credentials and
 * finishes with RESULT_OK. The register and password-recovery screens are started for a result.
 * When one of them returns result code 1 with a username and password, the fields are filled and
 * the login runs automatically. A loading dialog is shown around requests and quick logins, and it
 * is dismissed on error, cancel, resume and destroy.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.AppUser;
import hk.talvebex.huanxin.event.LoginEvent;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.RequestUtil;
import hk.talvebex.huanxin.utils.SPUtils;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.UmengHelper;
import hk.talvebex.huanxin.view.IconWithText;
import hk.talvebex.huanxin.view.Myheader;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.et_login_username)
    EditText etLoginUsername;
    @Bind(R.id.et_login_password)
    EditText etLoginPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_login_forgetpwd)
    TextView tvLoginForgetpwd;
    @Bind(R.id.tv_login_register)
    TextView tvLoginRegister;
    @Bind(R.id.iwt_login_quick_qq)
    IconWithText iwtLoginQuickQq;
    @Bind(R.id.iwt_login_quick_wechat)
    IconWithText iwtLoginQuickWechat;
    @Bind(R.id.iwt_login_quick_weibo)
    IconWithText iwtLoginQuickWeibo;
    // intent flag
    private static final int RESULT_CODE_OK = 1;
    private static final int RESULT_CODE_FAIL = 2;
    /**
     * Request codes for the screens started from here; onActivityResult logs them but does not
     * branch on these two values.
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_RECOVERY_PW = 2;
    /**
     * Created in initActivity and also used in onActivityResult, which checks it for null before
     * passing the result to its SSO handler.
     */
    private UmengHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView so that the views exist to be looked up.
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        helper = new UmengHelper(this);
        initTopBar();
    }

    private void initTopBar() {
        Myheader topBar = (Myheader) findViewById(R.id.mh_login);
        // The left icon goes back; no right icon or title is set, and the right action does
        // nothing.
        topBar.init(R.mipmap.common_arrow_left_white, 0, "", new Myheader.Action() {
            @Override
            public void leftActio() {
                onBackPressed();
            }

            @Override
            public void rihtActio() {

            }
        });
    }

    @OnClick(R.id.btn_login)
    public void onLoginBtnClick() {

        // The username is checked first, so when both fields are empty only the username hint is
        // shown.
        if (TextUtils.isEmpty(etLoginUsername.getText().toString())) {
            UIHelper.t(_activity, R.string.login_username_hint);
        } else if (TextUtils.isEmpty(etLoginPassword.getText().toString())) {
            UIHelper.t(_activity, R.string.login_password_hint);
        } else {
            // The button stays disabled until onAfter re-enables it, so no second login request is
            // sent while one is in flight.
            btnLogin.setEnabled(false);
            JSONObject jsonObject = RequestUtil.requestLogin(this,
                    etLoginUsername.getText().toString(),
                    etLoginPassword.getText().toString(),
                    PhoneUtil.getPhoneId(_activity), null);

            new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/UserLogin").jsonObject(jsonObject)
                    .post(new ResultCallback<String>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            showLoadingDialog(getString(R.string.login_ing));
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtil.e(TAG, e.toString());
                            UIHelper.t(_activity, R.string.network_anomalies);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissLoadingDialog();
                            // Handling is skipped when the activity is already closing, so no user
                            // is stored and no chat login starts for a screen that is going away.
                            if (!isFinishing()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (JsonUtil.isOK(jsonObject)) {

                                        // Only the first element of the Data array is read; an
                                        // empty array makes getJSONObject(0) throw JSONException,
                                        // which is caught below and only logged.
                                        JSONObject users = JsonUtil.getArrayValueByKey("Data", jsonObject).getJSONObject(0);
                                        AppUser appUser = new Gson().fromJson(users.toString(), AppUser.class);
                                        // The stored password is taken from the field rather than
                                        // from the response, so it is the one the user typed.
                                        appUser.setPassword(etLoginPassword.getText().toString());
                                        LogInConfig.setUserInfo(_activity, appUser);
                                        LogInConfig.setOutOfDate(_activity, false);
                                        EventBus.getDefault().post(new LoginEvent());
                                        // The chat login runs asynchronously; the activity
                                        // finishes right after without waiting for its outcome.
                                        loginChatModel(appUser.getHxName(),appUser.getHxPassword());
                                        setResult(RESULT_OK);
                                        finish();

                                    } else {
                                        UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
                                    }

                                } catch (JSONException e) {
                                    LogUtil.e(TAG, e.toString());
                                }
                            }
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            // btnLogin is null once the binder has unbound the views in onDestroy,
                            // so this check avoids a crash when the response arrives after the
                            // screen is gone.
                            if (btnLogin != null) {
                                btnLogin.setEnabled(true);
                            }
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Signs into the chat service. On success it keeps the credentials in the application object,
     * loads conversations and sets the chat nickname to the username saved under LoginUser, or to
     * an empty string when none is saved. Progress and errors are ignored.
     */
    public void loginChatModel(final String hxName,final String hxPw) {
        EMChatManager.getInstance().login(hxName, hxPw, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.i(TAG,"login chat success");
                HuanhuanApplication.getInstance().setUserName(hxName);
                HuanhuanApplication.getInstance().setPassword(hxPw);

                try {
                    // If loading conversations throws, the method returns early and the nickname
                    // is not updated.
                    EMChatManager.getInstance().loadAllConversations();

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(String.valueOf(SPUtils.get("LoginUser", LoginActivity.this, "username", "")));
                if (!updatenick) {
                    LogUtil.e("LoginModel", "update current user nick fail");
                }


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @OnClick(R.id.tv_login_register)
    public void onRegisterClick() {//注册
        UIHelper.jumpForResult(this, RegisterActivity.class, REQUEST_CODE_REGISTER);
    }


    @OnClick(R.id.tv_login_forgetpwd)
    public void onRecoveryPw() {
        UIHelper.jumpForResult(this, RecoveryPwActivity.class, REQUEST_CODE_RECOVERY_PW);
    }

    /**
     * Each quick login shows the loading dialog before handing off to UmengHelper; the dialog is
     * cleared in onActivityResult on cancel, or in onResume.
     */
    @OnClick(R.id.iwt_login_quick_weibo)
    public void onWeiBoQuickLogin() {
        showLoadingDialog();
        helper.quickLoginWb(null);
    }

    @OnClick(R.id.iwt_login_quick_qq)
    public void onQqQuickLogin() {
        showLoadingDialog();
        helper.quickLoginQq(null);
    }

    @OnClick(R.id.iwt_login_quick_wechat)
    public void onWeiXinQuickLogin() {
        showLoadingDialog();
        helper.quickLoginWx(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "activityResult:requsetCode:" + requestCode + "|resultCode:" + resultCode);

        // Only a result code of 1 that carries both username and password extras fills the form
        // and starts a login; any other result with data is ignored here.
        if (resultCode == RESULT_CODE_OK) {
            if (data != null) {
                String username = data.getStringExtra("username");
                String pw = data.getStringExtra("password");
                if (username != null && pw != null) {
                    etLoginUsername.setText(username);
                    etLoginPassword.setText(pw);
                    this.onLoginBtnClick();

                }
            }
            //返回键
        } else if (resultCode == RESULT_CANCELED) {
            LogUtil.i(TAG, "on cancel");
            dismissLoadingDialog();
        }
        // These two request and result code pairs re-show the loading dialog; the values are
        // compared as they stand.
        if ((requestCode == 5668 && resultCode == 5668)
                || (requestCode == 10100 && resultCode == 10100)) {
            showLoadingDialog();
        }
        // The result is then offered to the Umeng SSO handler registered for this request code, if
        // there is one, so the third-party login flow can complete.
        if (helper != null) {
            UMSsoHandler ssoHandler = helper.getLoginController().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any dialog still showing from a quick login when the user comes back to this
        // screen.
        dismissLoadingDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
