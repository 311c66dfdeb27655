package hk.talvebex.huanxin.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Provides one prebuilt rotation: a full turn about the view's center every 1000 ms at constant
 * speed, repeating without end.
 */
public class AnimationUtil {

    /**
     * 绕中心匀速一直旋转（加载图标用）
     */
    public static Animation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
