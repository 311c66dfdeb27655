/*
 * Lets the signed-in user set a new password by typing it twice and saving. Clicks reach this
 * class through the generated binder. Save runs checkPw, which shows a toast and returns false for
 * an empty field, a mismatch, or a value CommonUtils.checkPw rejects. Only on success does
 * saveChangePw post the mobile phone and new password, with the stored user token as the
 * Authorization header. On response code 1 it saves the password and returned token to
 * LogInConfig, sets result 1 and finishes; the server message is toasted for every non-null
 * response.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ChangePwActivity extends BaseActivity {

    private final static String TAG = ChangePwActivity.class.getSimpleName();

    @Bind(R.id.fl_common_topbar_click)
    FrameLayout flCommonTopbarClick;
    @Bind(R.id.tv_common_topbar_title)
    TextView tvCommonTopbarTitle;
    @Bind(R.id.et_change_pw_first)
    EditText etChangePwFirst;
    @Bind(R.id.et_change_pw_confirm)
    EditText etChangePwConfirm;
    @Bind(R.id.btn_change_pw_save)
    Button btnChangePwSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);
        ButterKnife.bind(this);
        initTopBar();
    }

    private void initTopBar() {
        tvCommonTopbarTitle.setText(R.string.change_pw_title);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reached through the binder's debounced listener on the top bar click area.
     */
    @OnClick(R.id.fl_common_topbar_click)
    public void onTopBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.btn_change_pw_save)
    public void onSaveBtnClick() {
        // Both fields are read again here; after checkPw passes they are equal, so saving the
        // confirm text saves the same value.
        boolean isPwOk = checkPw(etChangePwFirst.getText().toString(), etChangePwConfirm.getText().toString());
        if (isPwOk){
            Log.i(TAG,"------");
            saveChangePw(etChangePwConfirm.getText().toString());
        }
    }

    /**
     * Trace: ("", "a1") gives the empty-field toast; ("abc1", "abc2") gives the mismatch toast;
     * ("abc1", "abc1") returns whatever CommonUtils.checkPw says, and a rejection reuses the
     * empty-field message.
     */
    private boolean checkPw(String one, String two) {
        boolean changePwOk = false;
        // Only zero-length strings count as empty; text of spaces moves on to the later checks.
        if (one.equals("") || two.equals("")) {
            makeToast(getString(R.string.toast_register_5), Toast.LENGTH_SHORT);
        } else if (!one.equals(two)) {
            makeToast(getString(R.string.register_password_error), Toast.LENGTH_SHORT);
        } else {
            boolean isMode = CommonUtils.checkPw(two);
            if (isMode) {
                changePwOk = true;
            } else {
                makeToast(getString(R.string.toast_register_5), Toast.LENGTH_SHORT);
            }
        }
        return changePwOk;
    }

    private void saveChangePw(final String password) {
        // Shown before the request; both callbacks dismiss it first, so it never outlives the
        // request.
        showLoadingDialog(getString(R.string.toast_pw_save));
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LogInConfig.getKeyUserToken(this));
        String userName = LogInConfig.getUser(_activity).getUserName();
        // Of the stored user's fields, only the mobile phone goes into the request body, along
        // with the new password.
        String mobolePhone = LogInConfig.getUser(_activity).getMobilePhone();
        String token = LogInConfig.getUser(_activity).getToken();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("http://203.0.113.1:8000/api/UserPasswordModify")
                .jsonObject(RequestUtil.requestModifyPw(mobolePhone, password))
                .headers(headers)
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or parsing failure: hide the dialog, log the exception and show
                        // a generic network toast.
                        dismissLoadingDialog();
                        LogUtil.e(TAG, e.toString());
                        makeToast(getString(R.string.network_anomalies), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(Response response) {
                        dismissLoadingDialog();
                        // A null response only hides the dialog; no message is shown.
                        if (response != null) {
                            LogUtil.i(TAG, response.getCode() + "|" + response.getMessage());
                            if (response.getCode() == 1) {
                                // The result is set before finish so the calling activity receives
                                // code 1; the stored password and token are updated after it.
                                setResult(1);
                                LogInConfig.updatePassword(getApplicationContext(), password);
                                LogInConfig.updateToken(getApplicationContext(),response.getData().getAsString());
                                finish();
                            }
                            // finish does not return early, so this toast appears for success and
                            // failure codes alike.
                            makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


}
