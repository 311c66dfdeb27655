// Stand-in for the EaseMob chat SDK's entry point: init starts the in-memory chat state of this app process.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** 每次应用启动时一个新的内存聊天状态，同真机上进程重启 */
    public void init(Context context) {
        EMChatManager.instance = new EMChatManager();
    }
}
