// Stand-in for the Umeng social SDK's listeners of a share and of a sign-in (authorization).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
    public interface SnsPostListener {
        /** eCode 200 为分享成功 */
        void onComplete(SHARE_MEDIA platform, int eCode);
    }

    public interface UMAuthListener {
        /** 授权成功时 value 带平台的 "uid" */
        void onComplete(Bundle value, SHARE_MEDIA platform);
    }
}
