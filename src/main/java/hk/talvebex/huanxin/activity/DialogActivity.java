/*
 * Shows a notice that the account went offline, filling in the title, the message from the passed
 * bundle's "content" entry and the two button labels. The cancel button signs the user out locally
 * and opens the login screen.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.event.LogoutEvent;

public class DialogActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.bt_cancel)
    Button btCancel;
    @Bind(R.id.bt_ok)
    Button btOk;
    @Bind(R.id.parent)
    RelativeLayout parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_notice);
        ButterKnife.bind(this);
        // With no bundle, the layout keeps its default texts and no click listeners are set.
        if(_bundle!=null){
            tvTitle.setText("下线通知");
            tvContent.setText(_bundle.getString("content"));
            btCancel.setText("退出");
            btOk.setText("重新登录");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the stored login first, then the notification badges, stored push
                    // messages and chat session, so the login screen starts from a signed-out
                    // state.
                    LogInConfig.clear(_context);
                    //清空小红点，待处理计数器
                    HuanhuanApplication.getInstance().pushNotificationHelper.cancelAllFaceShowNotificaton();
                    //清空推送消息数据
                    new PushMsgDao(_context).clearAll();
                    //退出了im
                    EMChatManager.getInstance().logout();
                    // Lets subscribers registered on the default bus react to the logout.
                    EventBus.getDefault().post(new LogoutEvent());
                    //跳转到登陆界面
                    Intent intent = new Intent(_context, LoginActivity.class);
                    // Starts the login screen with the new-task flag; this activity itself is not
                    // finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

}
