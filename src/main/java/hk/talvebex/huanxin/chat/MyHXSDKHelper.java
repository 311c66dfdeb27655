/*
 * Extends the base helper so new-message notifications appear only while no activity has been
 * pushed. onInit runs the base setup, empties the tracked list and registers a listener for
 * new-message events alone. Activities that handle messages themselves call pushActivity and
 * popActivity to join and leave the list.
 */
package hk.talvebex.huanxin.chat;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类：记录前台的界面，没有界面在前台时由这里提示新消息
 */
public class MyHXSDKHelper extends HXSDKHelper {
    /**
     * 在前台、自己处理新消息的界面
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // 应用启动时还没有界面在前台
        activityList.clear();
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                // The list must be empty for a notification; any pushed activity suppresses it.
                if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && activityList.isEmpty()) {
                    getNotifier().onNewMsg((EMMessage) event.getData());
                }
            }
        }, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    /**
     * Duplicates are ignored, and the newest push is placed at index 0.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removal is by equality; popping an activity that was never pushed does nothing.
        activityList.remove(activity);
    }
}
