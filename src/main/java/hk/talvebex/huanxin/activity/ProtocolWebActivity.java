/*
 * Shows the user agreement: a header whose left arrow closes the activity and whose right action
 * does nothing, above a web view. The web view loads an HTML page bundled in the app's assets.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.webkit.WebView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

/**
 * 用户协议
 */
public class ProtocolWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_web);
        Myheader header = (Myheader) findViewById(R.id.mh_protocol_header);
        header.init(R.mipmap.common_arrow_left_white, 0, "用户协议", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        ((WebView) findViewById(R.id.wv_protocol)).loadUrl("file:///android_asset/protocol.html");
    }
}
