/*
 * Runs the phone-number registration screen: it asks the server for an SMS code, counts down
 * before the code can be requested again, checks the entered fields and posts the registration.
 * Clicks on the captcha button, the password-eye area and the next button all go to one listener
 * that switches on the view id. A successful registration stores the returned user, posts a
 * LoginEvent, starts the EMChatManager login and opens MainActivity. The countdown runs on
 * MyHandler, which reads and writes the activity's count and timer fields and holds the activity
 * only weakly, so onDestroy clears it before the views are unbound.
 */
package hk.talvebex.huanxin.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.AppUser;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.event.LoginEvent;
import hk.talvebex.huanxin.receiver.SmsReceiver;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.RequestUtil;
import hk.talvebex.huanxin.utils.SPUtils;
import hk.talvebex.huanxin.utils.UIHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    @Bind(R.id.fl_common_topbar_click)
    FrameLayout flCommonTopbarClick;//返回
    @Bind(R.id.tv_common_topbar_title)
    TextView tvCommonTopbarTitle;
    @Bind(R.id.et_register_num)
    EditText etRegisterNum;
    @Bind(R.id.et_register_captcha)
    EditText etRegisterCaptcha;
    @Bind(R.id.btn_register_captcha)
    Button btnRegisterCaptcha;  //获取验证码
    @Bind(R.id.et_register_pw)
    EditText etRegisterPw;//密码
    @Bind(R.id.iv_register_eye)
    ImageView ivRegisterEye;//密码可视化
    @Bind(R.id.fl_register_eye_click)
    FrameLayout flRegisterEyeClick;
    @Bind(R.id.btn_register_next)
    Button btnRegisterNext;//下一步

    /**
     * Flipped by each click on flRegisterEyeClick; its new value picks the password input type and
     * the eye icon.
     */
    private boolean isEyeOpen = false;

    private static final String SMS_RECEIVER_ACTION = "android.provider.Telephony,SMS_RECEIVED";
    /**
     * Created with the activity itself, so every countdown message is handled against this
     * instance until onDestroy clears the handler.
     */
    private MyHandler handler = new MyHandler(this);
    private SmsReceiver mRecevier;

    /**
     * The three values below are the message codes that MyHandler.handleMessage switches on.
     */
    private static final int MSG_WHAT_UPDATE_CAPTCHA = 0x0001;
    private static final int MSG_WHAT_TIMER = 0x0002;
    private static final int MSG_WHAT_RESET_CAPTCHA = 0x0003;
    /**
     * TIME_WAIT is the number of one-second ticks before the captcha button is enabled again;
     * updateCaptchaBtn copies it into count and TIME_VALIDATE into timer.
     */
    private static final int TIME_WAIT = 60;
    private static final int TIME_VALIDATE = 100;
    private static final int TIME_TOAST_SHOW = 1000;

    private static final int RESULT_CODE_OK = 1;
    /**
     * register compares the response code against these two values; a code that matches neither
     * shows no toast and leaves the screen as it is.
     */
    private static final int REGISTER_CODE_OK = 1;
    private static final int REGISTER_CODE_FAIL = 2;

    private static final int TYPE_DEFAULT = 1; //默认注册验证

    /**
     * Seconds left in the countdown; every MSG_WHAT_UPDATE_CAPTCHA decrements it, so after the
     * last tick it rests at -1.
     */
    private int count = 0;
    /**
     * Set to TIME_VALIDATE when a code is sent, to -1 when registering, and to 40 when the
     * countdown ends; while count is not positive, MSG_WHAT_TIMER counts it down once a second.
     */
    private int timer = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which finds the views in it, and
        // initActivity must run after, because it uses the bound fields.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        initTopBar();
        initBtn();
    }

    private void initTopBar() {
        tvCommonTopbarTitle.setText(R.string.register_title);
        flCommonTopbarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.onBackPressed();
            }
        });
    }

    private void initBtn() {
        // One listener is shared by the three clickable views and decides what to do from the id
        // of the clicked view.
        View.OnClickListener btnOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_register_captcha://获取验证码
                        String phoneNum = etRegisterNum.getText().toString();
                        if (checkPhoneNum(phoneNum)) {
                            // Disabled before the request so repeated taps cannot send several pin
                            // requests; it is re-enabled on a network error, on a non-success
                            // code, or when the countdown ends.
                            btnRegisterCaptcha.setClickable(false);
                            getCaptcha(phoneNum);
                        } else {
                            makeToast(getString(R.string.toast_register_1), TIME_TOAST_SHOW);
                        }
                        break;
                    case R.id.fl_register_eye_click://密码可视化开关
                        isEyeOpen = !isEyeOpen ? true : false;

                        ImageView eye = (ImageView) RegisterActivity.this.findViewById(R.id.iv_register_eye);

                        if (isEyeOpen) {
                            etRegisterPw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            eye.setImageResource(R.mipmap.register_eye_open);
                        } else {
                            etRegisterPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            eye.setImageResource(R.mipmap.register_eye_close);
                        }
                        break;
                    case R.id.btn_register_next://下一步
                        onNextOnclick();
                        break;
                }
            }
        };
        flRegisterEyeClick.setOnClickListener(btnOnclickListener);
        btnRegisterCaptcha.setOnClickListener(btnOnclickListener);
        btnRegisterNext.setOnClickListener(btnOnclickListener);
    }

    /**
     * The checks run in order and stop at the first failure: any empty field shows
     * toast_register_3, then a captcha whose length is not exactly 6 shows toast_register_4, then
     * a password rejected by CommonUtils.checkPw shows toast_register_5. For example, a filled
     * phone number with captcha "12345" shows toast_register_4 without the password being checked.
     */
    private void onNextOnclick() {
        String phone = etRegisterNum.getText().toString();
        String captcha = etRegisterCaptcha.getText().toString();
        String password = etRegisterPw.getText().toString();
        if (password.equals("") || captcha.equals("") || phone.equals("")) {
            makeToast(getString(R.string.toast_register_3), TIME_TOAST_SHOW);
        } else {
            if (captcha.length() != 6) {
                makeToast(getString(R.string.toast_register_4), TIME_TOAST_SHOW);
            } else if (!CommonUtils.checkPw(password)) {
                makeToast(getString(R.string.toast_register_5), TIME_TOAST_SHOW);
            } else {
                register(phone, captcha, password, PhoneUtil.getPhoneId(_activity));
            }
        }
    }

    private void register(String phoneNum, String captcha, String pw, String deviceInfo) {
        showLoadingDialog();
        // With timer at -1 the condition timer > 0 fails, so a pending MSG_WHAT_TIMER tick stops
        // rescheduling itself.
        timer = -1;

        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserRegister")
                .jsonObject(RequestUtil.requestRegister(this, phoneNum, pw, captcha, deviceInfo, null))
                .post(new ResultCallback<Response>() {


                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.i(TAG, "register_fail");
                        makeToast(getString(R.string.toast_register_7), TIME_TOAST_SHOW);
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onResponse(Response response) {
                        // Dismissed first so the dialog closes on every outcome, including an
                        // exception thrown below.
                        dismissLoadingDialog();
                        try {
                            int rs_coder = response.getCode();
                            if (rs_coder == REGISTER_CODE_OK) //注册成功
                            {
                                makeToast(getString(R.string.toast_register_6), TIME_TOAST_SHOW);
                                LogUtil.i(TAG, new Gson().toJson(response).toString());
                                // The data is read as an array whose first element is the user
                                // object; if it is not an array, is empty or is missing, the call
                                // throws and the catch below shows toast_error_default.
                                JsonObject userInfo = response.getData().getAsJsonArray().get(0).getAsJsonObject();
                                AppUser appUserBean = new Gson().fromJson(userInfo, AppUser.class);
                                // The password typed on this screen is put on the user before
                                // LogInConfig stores it.
                                appUserBean.setPassword(pw);
                                LogInConfig.setUserInfo(RegisterActivity.this, appUserBean);

                                EventBus.getDefault().post(new LoginEvent());

                                // The chat login runs through a callback, so the jump to
                                // MainActivity and finish happen without waiting for it.
                                loginChatModel(appUserBean.getHxName(), appUserBean.getHxPassword());
                                UIHelper.jump(RegisterActivity.this, MainActivity.class);
                                RegisterActivity.this.finish();
                            } else if (rs_coder == REGISTER_CODE_FAIL)//注册失败
                            {
                                makeToast(response.getMessage(), TIME_TOAST_SHOW);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            makeToast(getString(R.string.toast_error_default), TIME_TOAST_SHOW);
                        }

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * 验证输入的手机号是否合法
     *
     * @param num
     * @return true:合法 false:不合法
     */
    private boolean checkPhoneNum(String num) {
        // Only the length after trimming is tested, so " 13800000000 " counts as 11 and passes,
        // and non-digit characters are not rejected.
        return num.trim().length() == 11;
    }


    /**
     * Posts the number built into a request by RequestUtil.requestPin; a response code of 1 starts
     * the countdown, and any other code shows the server's message and makes the button clickable
     * again.
     */
    private void getCaptcha(String phoneNum) {
        showLoadingDialog();
        JSONObject getPinJsonObject = RequestUtil.requestPin(phoneNum, 0);

        new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserPhonePinGet")
                .jsonObject(getPinJsonObject)
                .post(new ResultCallback<Response>() {


                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, "获取Pin失败!" + e.toString());
                        if (btnRegisterCaptcha != null) { // null once the screen is gone
                            btnRegisterCaptcha.setClickable(true);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) {
                        // A response that arrives while the screen is finishing is ignored, so no
                        // countdown starts on a closing screen.
                        if (!isFinishing()) {
                            try {
                                dismissLoadingDialog();
                                if (response != null) {
                                    if (response.getCode() == 1) {
                                        updateCaptchaBtn();
                                    } else {
                                        makeToast(response.getMessage(), TIME_TOAST_SHOW);
                                        btnRegisterCaptcha.setClickable(true);
                                    }
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference first means delayed countdown messages still queued find no
        // activity and do nothing, instead of touching views that ButterKnife.unbind nulls on the
        // next line.
        handler.clear();
        ButterKnife.unbind(this);
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_RECEIVER_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
    }

    /**
     * The null check makes this do nothing while no receiver is held.
     */
    private void unRegisterReceiver() {
        if (mRecevier != null) {
            this.unregisterReceiver(mRecevier);
        }
    }


    private void updateCaptchaBtn() {
        // Starting values of the countdown: count 60 and timer 100; the first message is sent
        // immediately, so the button shows "(60)" at once.
        count = TIME_WAIT;
        timer = TIME_VALIDATE;
        handler.sendEmptyMessage(MSG_WHAT_UPDATE_CAPTCHA);
    }


    /**
     * On success it records the chat credentials on HuanhuanApplication, loads the conversations,
     * then updates the nickname with the value SPUtils.get returns for "username" in "LoginUser",
     * with an empty default.
     */
    public void loginChatModel(final String hxName, final String hxPw) {

        EMChatManager.getInstance().login(hxName, hxPw, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "login chat success");

                HuanhuanApplication.getInstance().setUserName(hxName);
                HuanhuanApplication.getInstance().setPassword(hxPw);
                try {
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If loading the conversations throws, the nickname update below is skipped.
                    return;
                }

                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(String.valueOf(SPUtils.get("LoginUser", RegisterActivity.this, "username", "")));
                if (!updatenick) {
                    LogUtil.e("LoginModel", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                //若出现错误情况则不处理

            }
        });
    }


    /**
     * Static, so it holds no implicit reference to the activity; the WeakReference lets the
     * activity be released while delayed messages are still queued.
     */
    static class MyHandler extends Handler {
        private WeakReference<RegisterActivity> activity;

        public MyHandler(RegisterActivity registerActivity) {
            this.activity = new WeakReference<RegisterActivity>(registerActivity);
        }

        public void clear() {
            activity.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null after clear() or after the activity has been collected; the
            // message is then dropped without being rescheduled, which ends any countdown loop.
            RegisterActivity registerActivity = activity.get();
            if (registerActivity != null) {
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_CAPTCHA:
                        StringBuffer strBuffer = new StringBuffer(registerActivity.getString(R.string.register_btn_captcha));
                        // Trace from count 60: the button reads the label with "(60)" and count
                        // drops to 59, one tick per second, down to "(1)" with count 0. The next
                        // tick takes the else branch, shows the plain label, re-enables the button
                        // and leaves count at -1.
                        if (registerActivity.count > 0) {
                            strBuffer.append("(");
                            strBuffer.append(registerActivity.count);
                            strBuffer.append(")");
                            sendEmptyMessageDelayed(MSG_WHAT_UPDATE_CAPTCHA, 1000);
                        } else {
                            registerActivity.btnRegisterCaptcha.setClickable(true);
                            // From 40, MSG_WHAT_TIMER decrements timer once a second until it
                            // reaches 0; a new countdown that makes count positive stops that
                            // loop.
                            registerActivity.timer = 40;
                            sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
                        }
                        registerActivity.btnRegisterCaptcha.setText(strBuffer.toString());
                        registerActivity.count--;
                        break;
                    case MSG_WHAT_TIMER:
                        if (registerActivity.count <= 0 && registerActivity.timer > 0) {
                            registerActivity.timer--;
                            sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
                        }
                        break;
                    case MSG_WHAT_RESET_CAPTCHA:
                        // Zeroes both counters; an MSG_WHAT_UPDATE_CAPTCHA arriving afterwards
                        // takes the else branch and re-enables the button.
                        registerActivity.count = 0;
                        registerActivity.timer = 0;
                        break;
                }
            }
        }

    }
}
