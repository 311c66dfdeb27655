/*
 * Screen where the user enters a phone number and a code, with a send button that starts
 * RegisterCodeTimerService. onCreate binds the views, hands mCodeHandler to that service through a
 * static setter, and builds the one intent used both to start and to stop it. A tap on the send
 * button disables it and starts the service. The handler then rewrites the button text on each
 * running message and enables the button again on the end message. onDestroy stops the service
 * before unbinding the views.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.service.RegisterCodeTimerService;
import hk.talvebex.huanxin.utils.RegisterCodeTimer;
import hk.talvebex.huanxin.view.Myheader;

public class BindPhoneActivity extends BaseActivity {

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.et_input_phone)
    EditText etInputPhone;
    @Bind(R.id.et_input_pin)
    EditText etInputPin;
    @Bind(R.id.bt_send_pin)
    Button btSendPin;
    @Bind(R.id.bt_next)
    Button btNext;
    private Intent mIntent;
    /**
     * Bound to the looper of the thread that constructs the activity, so the button is updated on
     * that thread; msg.obj must be non-null in both handled cases, and any other what value is
     * ignored.
     */
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {
                btSendPin.setText(msg.obj.toString());
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {
                // Only the end message enables the button again; running messages change just its
                // text.
                btSendPin.setEnabled(true);
                btSendPin.setText(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        // Set before any click can start the service, so its messages have a receiver from the
        // first one on.
        RegisterCodeTimerService.setHandler(mCodeHandler);
        mIntent = new Intent(BindPhoneActivity.this, RegisterCodeTimerService.class);
        header.init(R.mipmap.common_arrow_left_white, 0, "绑定手机", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        btSendPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so further taps cannot start the service again until
                // END_RUNNING arrives.
                btSendPin.setEnabled(false);
                btSendPin.setBackgroundResource(R.drawable.shape_gray);
                startService(mIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same intent that started the service; stopping a service that was never started
        // has no effect.
        stopService(mIntent);
        ButterKnife.unbind(this);
    }
}
