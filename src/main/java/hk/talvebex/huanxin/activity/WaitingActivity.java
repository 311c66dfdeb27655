/*
 * Placeholder screen for features not yet open: just a header whose left arrow closes the activity
 * and whose right action does nothing.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

/**
 * 暂未开放的功能
 */
public class WaitingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        Myheader header = (Myheader) findViewById(R.id.mh_waiting_header);
        header.init(R.mipmap.common_arrow_left_white, 0, "敬请期待", new Myheader.Action() {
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
