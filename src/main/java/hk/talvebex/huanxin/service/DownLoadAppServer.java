/*
 * Downloads an APK from a URL given in the start intent, shows its progress in a custom
 * notification, and opens the package installer once the file is saved. onStartCommand reads the
 * "path" and "name" extras and calls downloadApp only while the application-wide download flag is
 * clear, so repeated starts do not begin a second transfer. downloadApp posts the notification and
 * hands the transfer to OkHttpRequest, whose callbacks send message codes to mHandler: 1 for
 * progress, 0 for success, 2 for failure. The handler edits the shared mNotification, clears the
 * flag on success or failure, and then installs or stops the service.
 */
package hk.talvebex.huanxin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.config.Constant;
import hk.talvebex.huanxin.utils.LogUtil;

import java.io.File;

public class DownLoadAppServer extends Service {
    /**
     * Fixed id, so every notify call replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 10086;
    private static final String saveDir = Constant.APP_TEMP_PATH;
    private HuanhuanApplication mApplication;
    Notification mNotification;
    private NotificationManager mNotificationManager;

    private Context mContext = this;
    private String downLoadPath = "";
    private String appVersion = "";
    /**
     * Last percentage forwarded to the handler; a progress message is sent only once the rate has
     * grown by 5 from this value.
     */
    private int lastRate = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (HuanhuanApplication) getApplication();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }


    /**
     * 设置Notification
     */
    private void setUpNotification() {
        int icon = R.mipmap.ic_launcher;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // 放置在"正在运行"栏目中
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // The handler later edits this same RemoteViews through mNotification.contentView and
        // re-posts it, so the layout must contain the tv_progress and progressbar views it
        // targets.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_update_notification);
        contentView.setTextViewText(R.id.name, "换信 正在下载...");

        mNotification.contentView = contentView;
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 下载模块
     */
    private void downloadApp() {
        setUpNotification();
        new OkHttpRequest.Builder()
                .url(downLoadPath)
                .destFileDir(saveDir)
                .destFileName("haunxin_" + appVersion + ".apk")
                .download(new ResultCallback<String>() {
                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        // Progress arrives as a fraction; values at or below 0.01 send nothing.
                        if (progress > 0.01) {
                            LogUtil.e("返回来的信息---", "" + (int) (progress * 100));
                            int rate = (int) (progress * 100);
                            // Throttles updates to steps of 5 points: with lastRate 0, a rate of 3
                            // is dropped, 5 is sent and stored, and the next message then needs at
                            // least 10.
                            if (rate >= lastRate + 5) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = (int) (progress * 100);
                                mHandler.sendMessage(msg);
                                lastRate = rate;
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure only posts code 2; the cleanup happens in the handler.
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onResponse(String response) {
                        mHandler.sendEmptyMessage(0);
                    }
                }, false);

    }

    /**
     * Created while the service object is constructed, so its messages are handled on that
     * thread's looper, the main thread, rather than on the thread that runs the download
     * callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clears the flag so a later start command can begin a new download.
                    mApplication.setDownload(false);
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    if (rate < 100) {
                        RemoteViews contentview = mNotification.contentView;
                        contentview.setTextViewText(R.id.tv_progress, rate + "%");
                        contentview.setProgressBar(R.id.progressbar, 100, rate, false);
                    } else {
                        // Swaps the ongoing flag for auto-cancel so the user can dismiss the
                        // finished notification.
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.contentView.setTextViewText(R.id.tv_progress, "完成下载");
                        stopSelf();
                        installApk();
                    }
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    break;
                case 2:
                    mApplication.setDownload(false);
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotification.contentView.setTextViewText(R.id.tv_progress, "下载失败");
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    stopSelf();
                    break;
            }
        }
    };


    private void installApk() {
        // Must match the destFileDir and destFileName given in downloadApp, including the
        // "haunxin_" prefix, or exists() fails and nothing is opened.
        File apkfile = new File(saveDir + "/haunxin_" + appVersion
                + ".apk");
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Needed when starting an activity from a Service context, which has no task of its
            // own.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 系统重启粘性服务时intent为空，没有要下载的内容
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Both extras are read on every start, before the download flag is checked.
        downLoadPath = intent.getStringExtra("path");
        appVersion = intent.getStringExtra("name");
        LogUtil.e("服务获取到的信息---", downLoadPath + "---" + appVersion);
        if (!mApplication.isDownload()) {
            mApplication.setDownload(true);
            downloadApp();
        }
        return super.onStartCommand(intent, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag even when the service is stopped mid-download, so the next start can
        // begin again.
        mApplication.setDownload(false);
    }
}
