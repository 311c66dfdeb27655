/*
 * Wraps two Umeng social service controllers bound to one Activity, one for sharing and one for
 * third-party OAuth login. To share, call setShareContent and then share2Platform. The
 * quickLoginWb, quickLoginQq and quickLoginWx methods all route to quickLogin with their platform.
 * When the caller passes no listener, default listeners toast the outcome, and the login default
 * also dismisses the loading dialog when the activity is a BaseActivity.
 */
package hk.talvebex.huanxin.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import hk.talvebex.huanxin.activity.BaseActivity;

/**
 * 友盟分享和第三方快捷登录
 */
public class UmengHelper {
    /**
     * Passed to every post and auth call, and used as the context for the default toasts.
     */
    private Activity activity;
    /**
     * Each controller is obtained with its own descriptor string, so sharing and login use
     * separate service instances.
     */
    private UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMSocialService loginController = UMServiceFactory.getUMSocialService("com.umeng.login");

    public UmengHelper(Activity activity) {
        this.activity = activity;
    }

    public UMSocialService getLoginController() {
        return loginController;
    }

    /**
     * 设置分享到该平台的内容
     */
    public void setShareContent(SHARE_MEDIA media, BaseShareContent content) {
        // Stores the content on the share controller; the next postShare call sends it.
        shareController.setShareMedia(content);
    }

    /**
     * 分享到平台，listener为null时提示分享结果
     */
    public void share2Platform(SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            listener = new SocializeListeners.SnsPostListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode) {
                    // Only eCode 200 is treated as success; any other code toasts a failure.
                    UIHelper.t(activity, eCode == 200 ? "分享成功" : "分享失败");
                }
            };
        }
        shareController.postShare(activity, media, listener);
    }

    public void quickLoginWb(SocializeListeners.UMAuthListener listener) {
        quickLogin(SHARE_MEDIA.SINA, listener);
    }

    public void quickLoginQq(SocializeListeners.UMAuthListener listener) {
        quickLogin(SHARE_MEDIA.QQ, listener);
    }

    public void quickLoginWx(SocializeListeners.UMAuthListener listener) {
        quickLogin(SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * 第三方授权，listener为null时提示授权结果并关闭加载框
     */
    private void quickLogin(SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        if (listener == null) {
            listener = new SocializeListeners.UMAuthListener() {
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    // Success is judged by a non-empty "uid" in the returned bundle; a null bundle
                    // counts as a failure.
                    if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                        UIHelper.t(activity, "授权成功");
                    } else {
                        UIHelper.t(activity, "授权失败");
                    }
                    // The dialog is dismissed on both success and failure, but only by this
                    // default listener; a caller-supplied listener must dismiss it itself.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                }
            };
        }
        // Starts authorization for the chosen platform; the outcome is delivered to the listener.
        loginController.doOauthVerify(activity, media, listener);
    }
}
