/*
 * Runs the password-recovery screen: the user enters a phone number, requests a captcha, then
 * types the captcha and the new password twice and saves. A successful pin request starts a
 * MyHandler countdown that relabels the captcha button once a second and re-enables it after 60
 * ticks. Saving checks the captcha length and the password pair, POSTs the recovery request, and
 * on success hands username and password back to the caller through setResult before finishing.
 * The activity and the handler share count and timer, and the handler reaches the activity through
 * a weak reference that is cleared in onDestroy.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.RequestUtil;

import java.lang.ref.WeakReference;

public class RecoveryPwActivity extends BaseActivity {

    private static final String TAG = RecoveryPwActivity.class.getSimpleName();

    @Bind(R.id.fl_common_topbar_click)
    FrameLayout flCommonTopbarClick;
    @Bind(R.id.tv_common_topbar_title)
    TextView tvCommonTopbarTitle;

    @Bind(R.id.et_recovery_pw_phone)
    EditText etRecoveryPwPhone;
    @Bind(R.id.et_recovery_pw_captcha)
    EditText etRecoveryPwCaptcha;
    @Bind(R.id.btn_recovery_pw_captcha)
    Button btnRecoveryPwCaptcha;
    @Bind(R.id.et_recovery_pw_first)
    EditText etRecoveryPwFirst;
    @Bind(R.id.et_recovery_pw_confirm)
    EditText etRecoveryPwConfirm;
    @Bind(R.id.btn_recovery_pw_save)
    Button btnRecoveryPwSave;

    private static final String REGISTER_DEVICE_INFO = "DeviceInfo";
    private static final int REGISTER_CODE_OK = 1;
    private static final int REGISTER_CODE_FAIL = 2;
    private static final int TYPE_DEFAULT = 1;
    private static final int CAPTCHA_CODE_OK = 1;
    private static final int CAPTCHA_CODE_FAIL = 2;
    private static final int RESULT_CODE_OK = 1;
    /**
     * Starting value of timer after a pin request. When the button countdown ends, timer is reset
     * to TIME_VALIDATE * 2 / 5, that is 40, and then counted down once a second.
     */
    private static final int TIME_VALIDATE = 100;
    private static final int TIME_WAIT = 60;
    private static final int TIME_TOAST_SHOW = 1000;

    private static final int MSG_WHAT_UPDATE_CAPTCHA = 1;
    private static final int MSG_WHAT_TIMER = 2;
    private static final int MSG_WHAT_RESET_CAPTCHA = 3;

    private static final String PHONE_NO = "PhoneNo";
    private static final String PIN_TYPE = "type";
    private static final String RECOVERY_USERNAME = "UserName";
    private static final String RECOVERY_PW = "password";
    private static final String RECOVERY_PIN = "Pin";

    /**
     * Remaining ticks of the captcha button countdown. It runs from 60 down to -1, and staying at
     * or below zero is what lets the timer messages keep running.
     */
    private int count;
    /**
     * Countdown driven by MSG_WHAT_TIMER messages. A negative value, set when a recovery request
     * is sent, stops that chain.
     */
    private int timer;
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_pw);
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        initTopBar();
    }

    /**
     * This runs after ButterKnife.bind, so this plain listener replaces the debounced one the
     * binder put on the back area. Both end in onBackPressed.
     */
    private void initTopBar() {
        flCommonTopbarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvCommonTopbarTitle.setText(getString(R.string.retrievepwd_title));
    }

    /**
     * Only the trimmed length is checked, and it must be exactly 11 characters. The content is not
     * checked, so any 11 non-space characters pass while a 10-character entry fails.
     */
    private boolean checkPhoneNum(String phoneNum) {
        return !(phoneNum == null || phoneNum.trim().length() != 11);
    }

    private boolean checkCaptcha(String captcha) {
        return !(captcha == null || captcha.trim().length() != 6);
    }

    /**
     * The two entries must match exactly before anything else is looked at. A matching password
     * shorter than 6 characters, or one rejected by CommonUtils.checkPw, gets the same toast. Each
     * failure shows its own toast here, so callers act only on true.
     */
    private boolean checkPw(String pw1, String pw2) {
        boolean isOK = false;
        if (!pw1.equals(pw2)) {
            makeToast(getString(R.string.register_password_error), TIME_TOAST_SHOW);
        } else {
            if (pw2.length() < 6) {
                makeToast(getString(R.string.toast_register_5), TIME_TOAST_SHOW);
            } else if (!CommonUtils.checkPw(pw2)) {
                makeToast(getString(R.string.toast_register_5), TIME_TOAST_SHOW);
            } else {
                isOK = true;
            }
        }
        return isOK;
    }

    @OnClick(R.id.fl_common_topbar_click)
    public void onBackIconClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_recovery_pw_save)
    public void onSaveBtnClick() {
        // The captcha is validated before the passwords. The phone field is not rechecked here,
        // and its text is sent as the user name.
        if (!checkCaptcha(etRecoveryPwCaptcha.getText().toString())) {
            makeToast(getString(R.string.toast_register_4), TIME_TOAST_SHOW);
        } else if (checkPw(etRecoveryPwFirst.getText().toString(), etRecoveryPwConfirm.getText().toString())) {
            // checkPw has proved both entries equal, so passing the confirm field sends the same
            // password as the first field.
            revoceryPw(etRecoveryPwPhone.getText().toString(), etRecoveryPwConfirm.getText().toString(), etRecoveryPwCaptcha.getText().toString());
        }
    }

    private void revoceryPw(final String username, final String pw, String captcha) {
        // Setting timer to -1 makes the next MSG_WHAT_TIMER message fail its timer >= 0 test, so
        // any running validity countdown stops once recovery is attempted.
        timer = -1;
        new OkHttpRequest.Builder()
                .jsonObject(RequestUtil.requestRecoveryPw(username, pw, captcha))
                .url("http://203.0.113.10:8000/api/UserPasswordRecover")
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        makeToast(e.toString(), TIME_TOAST_SHOW);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) {
                        dismissLoadingDialog();
                        // getCode() is checked for null first because comparing it with an int
                        // unboxes it, which would throw on null.
                        if (response == null || response.getCode() == null || response.getCode() != CAPTCHA_CODE_OK) {
                            String msg = response == null ? getString(R.string.toast_error_default) : response.getMessage();
                            makeToast(msg, TIME_TOAST_SHOW);
                            LogUtil.i(TAG, msg);
                        } else {
                            makeToast(getString(R.string.toast_recovery_pw_1), TIME_TOAST_SHOW);
                            Intent intent = new Intent();
                            intent.putExtra("username", username);
                            intent.putExtra("password", pw);
                            // The caller receives result code 1, with the phone text under
                            // "username" and the new password under "password".
                            setResult(RESULT_CODE_OK, intent);
                            finish();
                        }
                    }
                });
    }

    @OnClick(R.id.btn_recovery_pw_captcha)
    public void onCaptchaBtnClick() {
        String phoneNum = etRecoveryPwPhone.getText().toString();
        if (checkPhoneNum(phoneNum)) {
            // The button is made unclickable before the request so that repeated taps cannot send
            // several pin requests. It becomes clickable again on an error, on a failure response,
            // or when the countdown reaches zero.
            btnRecoveryPwCaptcha.setClickable(false);
            getCaptcha(phoneNum);
        } else {
            makeToast(getString(R.string.toast_register_1), TIME_TOAST_SHOW);
        }
    }

    private void getCaptcha(String phoneNum) {
        showLoadingDialog();
        new OkHttpRequest.Builder()
                .jsonObject(RequestUtil.requestPin(phoneNum, 2))
                .url("http://203.0.113.10:8000/api/UserPhonePinGet")
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, request.toString() + e.toString());
                        if (btnRecoveryPwCaptcha != null) { // null once the screen is gone
                            btnRecoveryPwCaptcha.setClickable(true);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) {
                        dismissLoadingDialog();
                        if (response != null && response.getCode() != null && response.getCode() == CAPTCHA_CODE_OK) {
                            LogUtil.i(TAG, response.getCode() + response.getMessage() + response.getData().toString());
                            updateCaptchaBtn();
                        } else {
                            makeToast(response == null ? getString(R.string.toast_error_default) : response.getMessage(), TIME_TOAST_SHOW);
                            if (btnRecoveryPwCaptcha != null) {
                                btnRecoveryPwCaptcha.setClickable(true);
                            }
                        }
                    }
                });

    }

    /**
     * Trace: count starts at 60 and the first message is sent at once, showing the label with
     * (60). Each later second shows one less, and after (1) count is left at 0. The next message
     * takes the else branch, which re-enables the button, sets timer to 40 and starts the timer
     * chain, and count then drops to -1.
     */
    private void updateCaptchaBtn() {
        count = TIME_WAIT;
        timer = TIME_VALIDATE;
        handler.sendEmptyMessage(MSG_WHAT_UPDATE_CAPTCHA);
    }

    /**
     * Clearing the weak reference makes every still-queued message return early, so no message
     * touches the button fields after unbind has nulled them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        handler.clear();

    }

    // Drives the captcha button countdown and the captcha validity timer
    static class MyHandler extends Handler {

        /**
         * The reference is weak so that delayed messages waiting in the queue do not keep a
         * finished activity reachable.
         */
        private WeakReference<RecoveryPwActivity> activity;

        public MyHandler(RecoveryPwActivity recoveryPwActivity) {
            this.activity = new WeakReference<RecoveryPwActivity>(recoveryPwActivity);
        }

        public void clear() {
            activity.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            RecoveryPwActivity recoveryPwActivity = activity.get();
            if (recoveryPwActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_UPDATE_CAPTCHA:
                    StringBuffer strBuffer = new StringBuffer(recoveryPwActivity.getString(R.string.register_btn_captcha));
                    if (recoveryPwActivity.count > 0) {
                        strBuffer.append("(");
                        strBuffer.append(recoveryPwActivity.count);
                        strBuffer.append(")");
                        sendEmptyMessageDelayed(MSG_WHAT_UPDATE_CAPTCHA, 1000);
                    } else {
                        recoveryPwActivity.btnRecoveryPwCaptcha.setClickable(true);
                        recoveryPwActivity.timer = TIME_VALIDATE * 2 / 5;
                        sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
                    }
                    recoveryPwActivity.btnRecoveryPwCaptcha.setText(strBuffer.toString());
                    // count is decremented in both branches, so after the final relabel it is -1.
                    // That keeps the count <= 0 test of MSG_WHAT_TIMER true.
                    recoveryPwActivity.count--;
                    break;
                case MSG_WHAT_TIMER:
                    // The chain runs only while no button countdown is active. If a new pin
                    // request sets count back to 60, the pending timer message does nothing and
                    // the chain ends until the countdown restarts it. The chain also stops
                    // rescheduling once timer reaches 0.
                    if (recoveryPwActivity.timer >= 0 && recoveryPwActivity.count <= 0) {
                        if (recoveryPwActivity.timer > 0) {
                            recoveryPwActivity.timer--;
                            sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
                        }
                    }
                    break;
                // Zeroes both counters, so the next update message takes its final branch and
                // re-enables the button.
                case MSG_WHAT_RESET_CAPTCHA:
                    recoveryPwActivity.count = 0;
                    recoveryPwActivity.timer = 0;
                    break;
            }
        }
    }
}
