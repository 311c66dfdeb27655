/*
 * Provides a single-field editor for a username, a signature or the current password, chosen by
 * the modifyInfo extra. For a username or signature, the header's right action returns the text to
 * the caller with RESULT_OK. For a password, the text is checked against the server, and
 * ChangePwActivity opens if it is accepted. While the user types, a TextWatcher keeps the text
 * within MAX_NUM units as measured by StringUtil.length, cutting off the end when it overflows and
 * showing how many units are left. Typed text is not logged in password mode.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.RequestUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

public class ModifyNextActivity extends BaseActivity {
    private static final String TAG = ModifyNextActivity.class.getSimpleName();

    /**
     * Values of the modifyInfo extra; any other value matches no case in initActivity, which
     * leaves the header uninitialised and the input in its default state.
     */
    private static final int USERNAME = 0x01;
    private static final int PASSWORD = 0x02;
    private static final int SIGNATURE = 0x03;
    //长度限制28
    private static final int MAX_NUM = 28;
    @Bind(R.id.mh_modify_next_header)
    Myheader mHeader;
    @Bind(R.id.et_modify_next_input)
    EditText inputEdit;
    @Bind(R.id.tv_modify_num)
    TextView tvModifyNum;

    /**
     * Set only from the intent extras in initData; it stays 0 when no extras are passed, so it
     * then matches none of the three modes.
     */
    private int flag;
    private String username;
    private String signature;
    /**
     * Measured length of the text passed in, used only to set the initial counter.
     */
    private int textCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_next);
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        initData();
        // initData must run first, because the switch and the initial text both depend on the
        // extras it reads.
        switch (flag) {
            case USERNAME:
                initTopBar(getString(R.string.personalinfo_name), getString(R.string.common_finish));
                inputEdit.setText(username);
                if (username!=null){
                    inputEdit.setSelection(username.length());
                    // The counter shows what is left; for example, a name measuring 10 gives 28 -
                    // 10 = 18.
                    textCount = StringUtil.length(username);
                    LogUtil.i(TAG,"old.length:"+textCount);
					tvModifyNum.setText(String.valueOf(MAX_NUM - textCount));
                }

                break;
            case PASSWORD:
                initTopBar(getString(R.string.personalinfo_hint_pw), getString(R.string.common_next));
                // Password mode masks the input and hides the counter, but the length limit in the
                // watcher still applies.
                inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				tvModifyNum.setVisibility(View.GONE);
                break;
            case SIGNATURE:
                initTopBar(getString(R.string.personalinfo_signature), getString(R.string.common_finish));
                inputEdit.setText(signature);
				if (signature!=null){
                     inputEdit.setSelection(signature.length());
                    textCount = StringUtil.length(signature);
                    LogUtil.i(TAG,"old.length:"+textCount);
					tvModifyNum.setText(String.valueOf(MAX_NUM - textCount));
                }
                break;
        }

        initEditText();
    }

	private void initEditText() {
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes Enter key events so they do not trigger the default editor action;
                // other actions, including IME actions that come with no key event, fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        };
        inputEdit.setOnEditorActionListener(listener);

        InputFilter f1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // password input stays out of the log
                if (flag != PASSWORD) {
                    LogUtil.i(TAG, "source:" + source + "||  start:" + start + "||    end:" + end);
                    LogUtil.i(TAG, "dest:" + dest.toString() + "|| start:" + dstart + "||    end:" + dend);
                    LogUtil.i(TAG, "inputEdit:" + inputEdit.getText().toString());
                }
                String lastStr = dest.toString();
                String str = lastStr.substring(dstart, dend);
               // Returning null accepts the change as it is, so this filter only logs and never
               // alters the input.
               return null;
            }
        };
        inputEdit.setFilters(new InputFilter[]{f1});
		inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                String str = s.toString();
                if (flag != PASSWORD) {
                    LogUtil.i(TAG, "textWatcher:" + s + "||  start:" + start + "||   count:" + count + "||   after:" + after);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (flag != PASSWORD) {
                    LogUtil.i(TAG, "textWatcher_changed:" + s + "||  start:" + start + "||   count:" + count + "||   before:" + before);
                }
                String lastStr=s.toString();
                // left becomes negative when a paste or the latest keystroke pushes the measured
                // length past MAX_NUM.
                int left = MAX_NUM-StringUtil.length(lastStr.toString());
                if (left<0){
                    // cut the text back until it fits the limit
					for (int i = (lastStr.length()); i >= 0; i--){
						int length = StringUtil.length(lastStr.substring(0, i));
                        if (flag != PASSWORD) {
                            LogUtil.i(TAG,"textWatcher_changed"+lastStr.substring(0, i));
                        }
                        if (length<=MAX_NUM){
                            // setText fires this watcher again with the shortened text, which now
                            // fits, so that nested call updates the counter through the else
                            // branch.
                            inputEdit.setText(lastStr.substring(0, i));
                            // Puts the cursor back at the end of the kept text, so typing
                            // continues from there.
                            inputEdit.setSelection(inputEdit.getText().toString().length());
							return;
						}
					}
                }else {
                    tvModifyNum.setText(String.valueOf(left));
                }

			}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
			}


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // Defaults to USERNAME when extras exist but carry no modifyInfo.
                flag = bundle.getInt("modifyInfo", USERNAME);
                username = bundle.getString("username");
                signature = bundle.getString("signature");
            }
        }
    }

    private void initTopBar(String title, String right) {
        mHeader.init(R.mipmap.common_arrow_left_white, right, title, new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
                LogUtil.i(TAG, "next click");
                Intent intent = new Intent();
                String input = inputEdit.getText().toString();
                // Empty input is refused for username and password but allowed for signature, so a
                // signature can be cleared.
                if (input == null || input.equals("")) {
                    if (flag != SIGNATURE) {
                        makeToast(getString(R.string.toast_input_null), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                switch (flag) {
                    case USERNAME:
                        intent.putExtra("name", input);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case PASSWORD:

                        // Password mode does not finish here; passwordValidate decides whether to
                        // move on.
                        passwordValidate(input);
                        break;
                    case SIGNATURE:
                        intent.putExtra("signature", input);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
    }

    private void passwordValidate(String password) {
        showLoadingDialog(getString(R.string.toast_validate_pw));
        // The phone number and token come from the stored login, and the token is sent as the
        // Authorization header.
        String mobilePhone = LogInConfig.getUser(_activity).getMobilePhone();
        String token = LogInConfig.getUser(_activity).getToken();
        new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/PasswordValidity").addHeader("Authorization", token).
                jsonObject(RequestUtil.requestValidityPw(mobilePhone, password)).post(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                dismissLoadingDialog();
                if (response != null) {
                    try {

                        // Code 1 means the password was accepted, so ChangePwActivity opens and
                        // this screen finishes; the server message is shown as a toast in either
                        // case.
                        if (response.getCode() == 1) {
                            UIHelper.jump(ModifyNextActivity.this, ChangePwActivity.class);
                            finish();
                        }
                        makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
