/*
 * Pops up a context menu for one chat message and returns the chosen action to the caller as a
 * result code. The caller passes the message's list position and the ordinal of its message type.
 * initActivity then builds the item list for that type, and OnMenuItemClickListener maps a tapped
 * row to one of the action methods. Each action method sets result code 1 to 6 with the position
 * and then finishes. The window is two thirds of the screen wide, and a touch that reaches the
 * activity closes it without setting a result.
 */
package hk.talvebex.huanxin.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMMessage;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.utils.CommonUtils;

import java.util.ArrayList;

public class MsgMenuActivity extends BaseActivity {
    private int position;
    private OnMenuItemClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_menu);

        // Defaults to -1 when the caller passes no position; the value is returned as it is with
        // every result.
        position = getIntent().getIntExtra("position", -1);
        int type = -1;
        EMMessage.Type msgType = EMMessage.Type.TXT;
        type = msgType.ordinal();
        // The intent extra decides the type. Its default of -1 matches no message type and gives
        // an empty menu.
        type = getIntent().getIntExtra("type", -1);
        initActivity(position, type);

        //设置活动宽度占屏幕宽度的2/3
        Window               window = getWindow();
        WindowManager.LayoutParams lps    = window.getAttributes();
        int                        w      = CommonUtils.getScreenWidth(this);
        // Divides first, so for widths not divisible by 3 it rounds down: a width of 1080 gives
        // 720, and 1081 gives 360 * 2 = 720.
        lps.width = w / 3 * 2;
        window.setAttributes(lps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 4.4及以上、5.0以下时，设置顶部状态栏背景色为透明
         */
        int sdkVersion = Build.VERSION.SDK_INT;
        // The translucent status bar is applied only on API 19 and 20.
        if (sdkVersion < 19 || sdkVersion >= 21) {
            return;
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView   = (ViewGroup) findViewById(android.R.id.content);
        //状态栏填充
        if (statusView != null) {
            statusView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the menu. No result is set, so the caller
        // gets the default cancelled result.
        finish();
        return true;
    }

    /**
     * Copy message, for txt message only
     */
    public void copy(View view) {
        // Result codes: copy 1, delete 2, forward 3, open 4, download 5, toCloud 6. Each carries
        // the same "position" extra.
        setResult(1, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Delete message
     */
    public void delete(View view) {
        setResult(2, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Close this context menu and forward the message to somebody
     */
    public void forward(View view) {
        setResult(3, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Open message
     */
    public void open(View v) {
        setResult(4, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Download message for video and voice
     */
    public void download(View v) {
        setResult(5, new Intent().putExtra("position", position));
        finish();
    }

    public void toCloud(View v) {
        setResult(6, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Init the context menu with corresponding items by type
     */
    public void initActivity(int position, Integer msgType) {
        if (msgType == null) {
            // A null type is treated as -1, which gives an empty menu.
            msgType = -1;
        }

        ListView lv_chat_menu = (ListView) findViewById(R.id.lv_chat_msg_menu);

        ArrayList<String> alMsgMenu = new ArrayList<>();
        {
            // The order of items for each type must match the position cases in
            // OnMenuItemClickListener. For text it is copy, delete, forward at positions 0, 1 and
            // 2.
            if (msgType == EMMessage.Type.TXT.ordinal()) {
                alMsgMenu.add(getString(R.string.copy_message));
                alMsgMenu.add(getString(R.string.delete_message));
                alMsgMenu.add(getString(R.string.forward));
            } else if (msgType == EMMessage.Type.LOCATION.ordinal()) {
                alMsgMenu.add(getString(R.string.delete_message));
            } else if (msgType == EMMessage.Type.IMAGE.ordinal()) {
                alMsgMenu.add(getString(R.string.common_del));
            } else if (msgType == EMMessage.Type.VOICE.ordinal()) {
                alMsgMenu.add(getString(R.string.delete_voice));
            } else if (msgType == EMMessage.Type.VIDEO.ordinal()) {
                alMsgMenu.add(getString(R.string.delete_video));
            }

        }
        ArrayAdapter<String> aaForMsgMenu = new ArrayAdapter<>(this, R.layout.msg_menu_item, R.id
                .tv_popup_chat_item, alMsgMenu);
        lv_chat_menu.setAdapter(aaForMsgMenu);
        // The listener is given the same type, so it picks actions by the same rules that built
        // the list.
        lv_chat_menu.setOnItemClickListener(new OnMenuItemClickListener(msgType));
    }

    class OnMenuItemClickListener implements AdapterView.OnItemClickListener {
        private int type;

        OnMenuItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // For text messages, positions 0, 1 and 2 run copy, delete and forward, and any other
            // position does nothing.
            if (type == EMMessage.Type.TXT.ordinal()) {
                switch (position) {
                    //copy item
                    case 0:
                        copy(view);
                        break;

                    //delete item
                    case 1:
                        delete(view);
                        break;

                    //forward item
                    case 2:
                        forward(view);
                        break;

                    default:
                        break;
                }
            } else if (type == EMMessage.Type.LOCATION.ordinal()) {
                delete(view);
            } else if (type == EMMessage.Type.IMAGE.ordinal()) {
                switch (position) {

                    //delete item
                    case 0:
                        delete(view);
                        break;

                    //forward item
                    case 1:
                        forward(view);
                        break;

                    default:
                        break;
                }
            } else if (type == EMMessage.Type.VOICE.ordinal()) {
                delete(view);
            } else if (type == EMMessage.Type.VIDEO.ordinal()) {
                delete(view);
            }
        }
    }
}
