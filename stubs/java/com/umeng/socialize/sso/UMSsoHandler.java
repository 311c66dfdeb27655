// Stand-in for the Umeng social SDK's SSO handler, which takes a platform client app's authorization result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
