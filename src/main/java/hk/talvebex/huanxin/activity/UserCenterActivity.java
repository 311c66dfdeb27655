/*
 * Hosts the user page fragment for the user id and name given in the launch bundle. Without a
 * bundle, both are passed as null.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.fragment.UserCenterFragment;

/**
 * 用户主页（他人或自己），内容由UserCenterFragment完成
 */
public class UserCenterActivity extends BaseActivity {
    private static final String FRAG_TAG = "UserCenterFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // After a configuration change, the fragment manager restores the fragment under this tag.
        // Adding only when it is missing keeps a single copy on screen.
        if (getSupportFragmentManager().findFragmentByTag(FRAG_TAG) == null) {
            String userid = null;
            String username = null;
            if (_bundle != null) {
                userid = _bundle.getString("userid");
                username = _bundle.getString("username");
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_user_center_container, UserCenterFragment.newInstance(username, userid, false), FRAG_TAG)
                    .commit();
        }
    }
}
