/*
 * Shows the screen for entering a new phone number when changing the bound one. onCreate inflates
 * the layout, lets ButterKnife fill the view fields and then sets up the header. The header is the
 * only view given behaviour here, and its back action closes the screen.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

/**
 * 更换绑定手机号-输入新手机号
 */
public class ReBindPhoneActivity extends BaseActivity {
    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.unbundling_phone_tv)
    TextView unbundlingPhoneTv;
    @Bind(R.id.unbundling_phoneNum)
    TextView unbundlingPhoneNum;
    @Bind(R.id.unbundling_phone_tiptv)
    TextView unbundlingPhoneTiptv;
    @Bind(R.id.retrievepwd_tip_tv)
    TextView retrievepwdTipTv;
    @Bind(R.id.unbundling_Newphone_et)
    EditText unbundlingNewphoneEt;
    @Bind(R.id.unbundling_Newphone_ll)
    LinearLayout unbundlingNewphoneLl;
    @Bind(R.id.unbundlingphone_SecurityCodeinput_et)
    EditText unbundlingphoneSecurityCodeinputEt;
    @Bind(R.id.unbundlingphone_getSecurityCodeinput_bt)
    Button unbundlingphoneGetSecurityCodeinputBt;
    @Bind(R.id.unbundling_phone_SecurityCode)
    LinearLayout unbundlingPhoneSecurityCode;
    @Bind(R.id.unbundlingphone_next_bt)
    Button unbundlingphoneNextBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebind_phone);
        // Binding has to follow setContentView, because the generated binder looks up each field's
        // view in the inflated layout.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitle();
    }

    private void initTitle() {
        // A left arrow icon, null for the right-hand slot and the title text are passed. In the
        // callback, leftActio ends the activity and rihtActio does nothing.
        header.init(R.mipmap.common_arrow_left_white, null, getString(R.string.changebind_rebing), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
    }
}
