/*
 * Screen of account bindings where a tap on the phone row opens ReBindPhoneActivity through
 * UIHelper.jump. onCreate sets the layout, binds the views with ButterKnife, and then calls
 * initActivity. initActivity attaches listeners to four rows and finishes by setting up the top
 * bar. In the top bar a literal title is set and the click area goes back through onBackPressed.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.UIHelper;

public class ChangeBindActivity extends BaseActivity {

    @Bind(R.id.iv_common_topbar_icon)
    ImageView ivCommonTopbarIcon;
    @Bind(R.id.fl_common_topbar_click)
    FrameLayout flCommonTopbarClick;
    @Bind(R.id.tv_common_topbar_title)
    TextView tvCommonTopbarTitle;
    @Bind(R.id.iv_common_topbar_right)
    ImageView ivCommonTopbarRight;
    @Bind(R.id.tv_changebd_account)
    TextView tvChangebdAccount;
    @Bind(R.id.ll_changebinding_account)
    LinearLayout llChangebindingAccount;
    @Bind(R.id.tv_changebd_phone)
    TextView tvChangebdPhone;
    @Bind(R.id.ll_changebd_phonebd)
    LinearLayout llChangebdPhonebd;
    @Bind(R.id.tv_changebd_weibo)
    TextView tvChangebdWeibo;
    @Bind(R.id.ll_changebd_weibobd)
    LinearLayout llChangebdWeibobd;
    @Bind(R.id.tv_changebd_wechat)
    TextView tvChangebdWechat;
    @Bind(R.id.ll_changebd_wechatbd)
    LinearLayout llChangebdWechatbd;
    @Bind(R.id.tv_changebd_qq)
    TextView tvChangebdQq;
    @Bind(R.id.ll_changebd_qq)
    LinearLayout llChangebdQq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebind);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initActivity dereferences the bound row fields.
        initActivity();
    }

    private void initActivity() {
        llChangebdPhonebd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the context to jump from and the target class.
                UIHelper.jump(ChangeBindActivity.this, ReBindPhoneActivity.class);
            }
        });
        llChangebdWeibobd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llChangebdWechatbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llChangebdQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Top bar setup runs after the row listeners and also needs the bound fields.
        initTopBar();
    }

    private void initTopBar() {
        // Literal text here, whereas ChangePwActivity reads its title from a string resource.
        tvCommonTopbarTitle.setText("绑定修改");
        flCommonTopbarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the activity's normal back handling decides what
                // happens.
                onBackPressed();
            }
        });
    }

}
