/*
 * Routes a broadcast that carries a push type string to a screen, choosing the destination by
 * whether the app is in the foreground. onReceive reads the type extra and compares it with a
 * fixed set of literal values. When the app is in front it opens the matching activity directly;
 * otherwise it restarts SplashActivity in a fresh task, with extras describing the push for most
 * types. Maintenance and notice types act only in the background, and an unknown or missing type
 * starts nothing.
 */
package hk.talvebex.huanxin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EasyUtils;

import hk.talvebex.huanxin.activity.AboutActivity;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.SplashActivity;
import hk.talvebex.huanxin.utils.LogUtil;

public class NotificationReceiver extends BroadcastReceiver {
    private boolean isPush = false;
    /**
     * Overwritten from the intent on every broadcast, so it reflects only the most recent one;
     * when the extra is absent it becomes null rather than keeping its empty starting value.
     */
    private String type = "";
    private String reference = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("过来了","papap");
        // A missing extra yields null, and then none of the branches below run.
        type = intent.getStringExtra("type");
        if (type != null) {
            //检测新版本
            if ("AndroidClientUpdate".equals(type)) {
                // The blocks below are separate ifs, but type can equal at most one literal, so at
                // most one of them runs per broadcast.
                if (EasyUtils.isAppRunningForeground(context)) {
                    Intent intents = new Intent(context, AboutActivity.class);
                    // NEW_TASK is required because context belongs to a receiver, not an Activity,
                    // and Android refuses to start an activity from such a context without it.
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                } else {
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    // isPush and type tell SplashActivity which push brought it up. Here type
                    // repeats the incoming value, while the social types below pass faceshow
                    // instead.
                    resultIntent.putExtra("isPush", true);
                    resultIntent.putExtra("type", "AndroidClientUpdate");
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK only takes effect together with NEW_TASK; the pair finishes the
                    // activities already in the app's task, so SplashActivity starts as its root.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }

            }

            //系统维护
            if ("SystemMaintainace".equals(type)) {
                // Only the background case is handled; with the app in front a maintenance push
                // starts nothing. Unlike the update branch, no extras are attached, so
                // SplashActivity gets no hint of why it was opened.
                if (!EasyUtils.isAppRunningForeground(context)) {
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }
            }

            //后台系统通知
            if ("SystemNotice".equals(type)) {
                // Same handling as maintenance: background only, with no extras.
                if (!EasyUtils.isAppRunningForeground(context)) {
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }
            }
            //别人关注你
            if ("Concern".equals(type)) {
                //前台通知
                if (EasyUtils.isAppRunningForeground(context)) {
                    // Concern and the three Faceshow types below share identical handling. In
                    // front they open FaceShowActivity with isPush set; in the background they
                    // relaunch SplashActivity with type faceshow, so the receiving screen cannot
                    // tell which of the four arrived.
                    Intent intents = new Intent(context, FaceShowActivity.class);
                    intents.putExtra("isPush", true);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                }else{
                    //后台消息
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.putExtra("isPush", true);
                    // The incoming type is mapped to the single value faceshow, e.g. both Concern
                    // and FaceshowCommentReply reach SplashActivity as type=faceshow.
                    resultIntent.putExtra("type", "faceshow");
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }

            }
            //关注的人的秀场有新点赞
            if ("FaceshowThumpUp".equals(type)) {
                //前台通知
                if (EasyUtils.isAppRunningForeground(context)) {
                    Intent intents = new Intent(context, FaceShowActivity.class);
                    intents.putExtra("isPush", true);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                } else {
                    //后台消息
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.putExtra("isPush", true);
                    resultIntent.putExtra("type", "faceshow");
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }

            }

            //关注的人的秀场有新评论
            if ("FaceshowComment".equals(type)) {
                //前台通知
                if (EasyUtils.isAppRunningForeground(context)) {
                    Intent intents = new Intent(context, FaceShowActivity.class);
                    intents.putExtra("isPush", true);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                } else {
                    //后台消息
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.putExtra("isPush", true);
                    resultIntent.putExtra("type", "faceshow");
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }
            }

            //回复评论
            if ("FaceshowCommentReply".equals(type)) {
                //前台通知
                if (EasyUtils.isAppRunningForeground(context)) {
                    // Reply pushes take the same route. A new push type needs its own literal
                    // check in this method, or it is ignored.
                    Intent intents = new Intent(context, FaceShowActivity.class);
                    intents.putExtra("isPush", true);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                } else {
                    //后台消息
                    Intent resultIntent = new Intent(context, SplashActivity.class);
                    resultIntent.putExtra("isPush", true);
                    resultIntent.putExtra("type", "faceshow");
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resultIntent);
                }
            }


        }
    }
}
