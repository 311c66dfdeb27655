// Stand-in for the Umeng social SDK's base of a platform's share content (text and image).
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    private String shareContent;
    private UMImage shareImage;

    public void setShareContent(String text) {
        shareContent = text;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }
}
