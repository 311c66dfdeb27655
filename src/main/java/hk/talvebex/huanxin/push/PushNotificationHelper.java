/*
 * Turns one incoming push message into a system notification or, for social messages while the app
 * is in the foreground, an EventBus event. init must run first: it stores the context, the static
 * NotificationManager and the package name that sendNotification and the cancel methods rely on.
 * sendNotification prepares one notification builder, then compares the message's target page
 * against a series of fixed page names and completes the builder in the branch that matches. In
 * each branch, a message without an external URL is routed to NotificationReceiver by broadcast,
 * and one with a URL opens that URL through an ACTION_VIEW intent. The four social types need a
 * logged-in user, save the message through PushMsgDao, and reuse one fixed notification ID per
 * type so that newer messages replace the older notification with a combined count.
 */
package hk.talvebex.huanxin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.entities.PushMessageEntity;
import hk.talvebex.huanxin.event.PushMsgEvent;
import hk.talvebex.huanxin.utils.AppUtil;

import java.util.Random;

/**
 * 消息通知helper
 * 收到push消息后，交给这个类来处理
 *
 */
public class PushNotificationHelper {
    /**
     * These four fixed IDs serve both as notify IDs and as broadcast request codes, so each social
     * type keeps a single notification slot. cancelAllFaceShowNotificaton cancels exactly these
     * four.
     */
    protected static int ConcernNotifyID = 72;//被人关注
    protected static int UpNotifyID = 73;//换换秀被人点赞
    protected static int CommentNotifyID = 74;//其他人评论了自己的换换秀
    protected static int ReplyNotifyID = 75;//别人回复了自己的评论
    /**
     * Set only by init and null until then, so calling sendNotification before init fails on its
     * first use of the context.
     */
    protected Context appContext;
    /**
     * Static, so every instance shares it and the most recent init call decides its value. Only
     * the cancel methods check it for null.
     */
    public static NotificationManager notificationManager = null;
    /**
     * Replaced by a new PushMsgDao on every social message, and read only inside the branch that
     * created it.
     */
    private PushMsgDao msgDao;

    protected String packageName;

    /**
     * Returns this so that construction and init can be chained; it must be called before any
     * other method.
     */
    public PushNotificationHelper init(Context context) {
        this.appContext = context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        return this;
    }

    /**
     * Removes every notification this app has posted, including the random-ID ones; it does
     * nothing if init has not run.
     */
    public void cancelAllNotificaton() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Only the four fixed social IDs are cancelled, so notifications posted under a random msgId
     * (updates, notices, URL messages) stay visible.
     */
    public void cancelAllFaceShowNotificaton() {
        if (notificationManager != null) {
            notificationManager.cancel(ConcernNotifyID);
            notificationManager.cancel(UpNotifyID);
            notificationManager.cancel(CommentNotifyID);
            notificationManager.cancel(ReplyNotifyID);
        }
    }

    /**
     * 发送通知
     *
     * @param message PushMessage
     */
    protected void sendNotification(PushMessageEntity message, boolean isForeground) {
        // create notification
        int msgId = new Random().nextInt(Integer.MAX_VALUE);

        // The application label becomes the title of every notification built below, whatever the
        // message type.
        PackageManager pm = appContext.getPackageManager();
        String appname = (String) pm.getApplicationLabel(appContext.getApplicationInfo());

        // The launcher mipmap is used as the large icon; the cast requires that resource to load
        // as a BitmapDrawable.
        Drawable drawable = appContext.getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        // The sound is set explicitly because DEFAULT_VIBRATE below covers only vibration.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // One builder is shared by all branches, and only the content text and content intent
        // differ between them. The page checks are separate if statements, but a page string can
        // equal at most one name, so at most one branch posts anything, and an unknown page posts
        // nothing.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                .setLargeIcon(bmp)
                .setSound(defaultSoundUri)
                .setContentTitle(appname)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setColor(appContext.getResources().getColor(R.color.bg_red))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // 5.0 status bar change
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the status bar draws small icons from their alpha channel only, so a
            // white silhouette is used there instead of the full-colour launcher icon.
            mBuilder.setSmallIcon(R.mipmap.app_icon_white);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        //app update
        if ("AndroidClientUpdate".equals(message.getToAppPage())) {
            // An empty or null external URL sends the tap to NotificationReceiver; a non-empty one
            // is opened instead.
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                // The update notice is posted only if AppUtil reports the referenced version as
                // new and the application is not already downloading; otherwise this message is
                // dropped silently.
                if (AppUtil.isNewVersion(message.getReferenceId(), appContext) && !HuanhuanApplication.getInstance().isDownload()) {
                    Intent intent = new Intent(appContext, NotificationReceiver.class);
                    intent.setAction("hk.talvebex.android");
                    intent.putExtra("type", "AndroidClientUpdate");
                    intent.putExtra("reference", message.getReferenceId());
                    // Every receiver-bound PendingIntent here has the same component and action,
                    // and extras do not count when matching PendingIntents. Each therefore takes
                    // the ID of its notification as request code, so FLAG_UPDATE_CURRENT only
                    // overwrites the extras of the notification it replaces.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentText(message.getAlert());
                    mBuilder.setContentIntent(contentIntent);
                    // msgId is drawn afresh on every call, so each update notification appears as
                    // a separate entry and never replaces an earlier one.
                    notificationManager.notify(msgId, mBuilder.build());
                }
            } else {
                // ACTION_VIEW with the parsed URL lets the system pick whichever activity handles
                // it. This same URL path recurs in every branch below.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }

        //application server maitenance
        if ("SystemMaintainace".equals(message.getToAppPage())) {
            // Unlike the update branch, maintenance messages have no version or download check and
            // are always shown.
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                Intent intent = new Intent(appContext, NotificationReceiver.class);
                intent.setAction("hk.talvebex.android");
                intent.putExtra("type", "SystemMaintainace");
                PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }

        //push system notice
        if ("SystemNotice".equals(message.getToAppPage())) {
            // Handled exactly like maintenance messages; only the type extra that
            // NotificationReceiver reads differs.
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                Intent intent = new Intent(appContext, NotificationReceiver.class);
                intent.setAction("hk.talvebex.android");
                intent.putExtra("type", "SystemNotice");
                PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }

        //push Concern
        if ("Concern".equals(message.getToAppPage()) && LogInConfig.IsLogin(appContext)) {
            // A logged-out user fails the branch condition, so the message is neither saved nor
            // shown. Saving happens before counting, so a count over the saved messages already
            // includes this one.
            msgDao = new PushMsgDao(appContext);
            msgDao.savePushMsg(message);
            int count = msgDao.getConcernPushMsgCount();
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                // In the foreground no notification is posted; subscribers only receive a
                // PushMsgEvent, and the message stays saved.
                if (isForeground) {
                    EventBus.getDefault().post(new PushMsgEvent());
                } else {
                    Intent intent = new Intent(appContext, NotificationReceiver.class);
                    intent.setAction("hk.talvebex.android");
                    intent.putExtra("type", "Concern");
                    // Using ConcernNotifyID as both request code and notify ID means each new
                    // follow notification replaces the previous one instead of stacking.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, ConcernNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // With a count above one the text names only the current sender; for example,
                    // a count of 3 and sender A gives "A等3人关注了你". A count of 0 or 1 falls back to
                    // the server's alert text.
                    if (count > 1) {
                        String text = message.getUserName() + "等" + count + "人关注了你";
                        mBuilder.setContentText(text);
                    } else {
                        mBuilder.setContentText(message.getAlert());
                    }
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(ConcernNotifyID, mBuilder.build());
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                // Messages with a URL ignore isForeground and the count and post under the random
                // msgId, so they neither replace the fixed-ID notification nor get cleared by
                // cancelAllFaceShowNotificaton.
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }

        //push face show thumpup
        if ("FaceshowThumpUp".equals(message.getToAppPage()) && LogInConfig.IsLogin(appContext)) {
            // Same flow as the follow branch, but counted with getAllUpPushMsgCount and posted
            // under UpNotifyID.
            msgDao = new PushMsgDao(appContext);
            msgDao.savePushMsg(message);
            int count = msgDao.getAllUpPushMsgCount();
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                if (isForeground) {
                    EventBus.getDefault().post(new PushMsgEvent());
                } else {
                    Intent intent = new Intent(appContext, NotificationReceiver.class);
                    intent.setAction("hk.talvebex.android");
                    intent.putExtra("type", "FaceshowThumpUp");
                    PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, UpNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (count > 1) {
                        // For example, a count of 2 and sender B gives "B等2人点赞了你的换换秀".
                        String text = message.getUserName() + "等" + count + "人点赞了你的换换秀";
                        mBuilder.setContentText(text);
                    } else {
                        mBuilder.setContentText(message.getAlert());
                    }
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(UpNotifyID, mBuilder.build());
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }

        //push face show comment
        if ("FaceshowComment".equals(message.getToAppPage())) {
            // The login check is nested here rather than joined with &&, but the effect is the
            // same: a logged-out user gets nothing saved or shown.
            if (LogInConfig.IsLogin(appContext)) {
                msgDao = new PushMsgDao(appContext);
                msgDao.savePushMsg(message);
                int count = msgDao.getAllCommentPushMsgCount();
                if (TextUtils.isEmpty(message.getToExternalUrl())) {
                    if (isForeground) {
                        // Unlike the follow and like branches, the foreground event here carries
                        // the total saved-message count from getAllPushMsgCount rather than the
                        // comment count.
                        int allMsgCount = msgDao.getAllPushMsgCount();
                        EventBus.getDefault().post(new PushMsgEvent(allMsgCount));
                    } else {
                        Intent intent = new Intent(appContext, NotificationReceiver.class);
                        intent.setAction("hk.talvebex.android");
                        intent.putExtra("type", "FaceshowComment");
                        PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, CommentNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (count > 1) {
                            String text = message.getUserName() + "等" + count + "人评论了你的换换秀";
                            mBuilder.setContentText(text);
                        } else {
                            mBuilder.setContentText(message.getAlert());
                        }
                        mBuilder.setContentIntent(contentIntent);
                        // CommentNotifyID keeps a single comment notification whose text is
                        // rewritten with the latest count.
                        notificationManager.notify(CommentNotifyID, mBuilder.build());
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(message.getToExternalUrl()));
                    PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentText(message.getAlert());
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(msgId, mBuilder.build());
                }
            }
        }

        //push face show reply
        if ("FaceshowCommentReply".equals(message.getToAppPage()) && LogInConfig.IsLogin(appContext)) {
            // Reply messages follow the comment branch: they are saved, counted with
            // getAllReplyPushMsgCount, and reported by an event with the total count in the
            // foreground or under ReplyNotifyID in the background.
            msgDao = new PushMsgDao(appContext);
            msgDao.savePushMsg(message);
            int count = msgDao.getAllReplyPushMsgCount();
            if (TextUtils.isEmpty(message.getToExternalUrl())) {
                if (isForeground) {
                    int allMsgCount =  msgDao.getAllPushMsgCount();
                    EventBus.getDefault().post(new PushMsgEvent(allMsgCount));
                } else {
                    Intent intent = new Intent(appContext, NotificationReceiver.class);
                    intent.setAction("hk.talvebex.android");
                    intent.putExtra("type", "FaceshowCommentReply");
                    PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, ReplyNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (count > 1) {
                        // For example, a count of 4 and sender C gives "C等4人回复了你的评论".
                        String text = message.getUserName() + "等" + count + "人回复了你的评论";
                        mBuilder.setContentText(text);
                    } else {
                        mBuilder.setContentText(message.getAlert());
                    }
                    mBuilder.setContentIntent(contentIntent);
                    notificationManager.notify(ReplyNotifyID, mBuilder.build());
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getToExternalUrl()));
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentText(message.getAlert());
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(msgId, mBuilder.build());
            }
        }
    }
}
