// Stand-in for the Umeng social SDK's config: the SSO handlers of the platforms' client apps.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** 没有平台客户端，就没有等待授权结果的 SSO handler */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
