/*
 * Runs a shake-to-match screen. Accelerometer readings above a speed threshold trigger a
 * vibration, a sound and a pair of slide animations, and one second later a GET request that
 * returns one nearby user. MyShakeListener feeds onShake, which closes the canShake gate until
 * WHAT_PREPARED_NEXT reopens it three seconds later. Every timed step goes through MyHandler,
 * which holds the activity only weakly. Request results are posted to it as success or failure no
 * sooner than 1.5 seconds after the request started, and only then is the matched user shown.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 摇一摇activity
 */
public class SwingActivity extends BaseActivity {
    /**
     * These are the message codes MyHandler switches on: WHAT_SHAKE starts the request,
     * WHAT_PREPARED_NEXT reopens the shake gate, and the last two show the result.
     */
    private static final int WHAT_SHAKE = 0;
    private static final int WHAT_CANCEL_VIBRATE = 2;
    private static final int WHAT_PREPARED_NEXT = 3;
    private static final int WHAT_SHAKE_SUCCESS = 10;
    private static final int WHAT_SHAKE_FAIL = 11;

    /**
     * Minimum milliseconds between the accelerometer samples that MyShakeListener evaluates;
     * samples that arrive sooner are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;
    /**
     * Delay in milliseconds after a handled shake before canShake is set back to true, so at most
     * one shake is handled per three seconds.
     */
    private static final int INTERNAL_TIMER = 3000;
    /**
     * Compared against the scaled speed computed in onSensorChanged, which shows the scale with
     * example numbers.
     */
    private static final int SPEED_SHRESHOLD = 2000;
    private static final String TAG = "SwingActivity";
    /**
     * JSON keys that handData reads from the response's data object.
     */
    private static final String MAP_RANGE = "Range";
    private static final String MAP_USERNAME = "UserName";
    private static final String MAP_USER_ID = "UserId";
    private static final String MAP_PORTRAIT = "ImageLink";
    private static final String MAP_HX = "ImageId";

    /**
     * Incremented before each request. The value a request captures is compared with this in
     * handData, so an older response that arrives late cannot overwrite a newer one.
     */
    private int loadCount;
    SensorManager mSensorManager = null;
    Vibrator mVibrator = null;
    MyShakeListener myShakeListener = null;
    /**
     * Created with the activity so it exists before any sensor event fires.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * onShake closes this gate and WHAT_PREPARED_NEXT reopens it; both run on the main thread.
     */
    private boolean canShake = true;
    /**
     * Checked before the shake and match sounds; notMatchVoice plays without checking it.
     */
    private boolean needVoice = true;
    /**
     * One player is reused for all three sounds. Each play stops and resets it before loading the
     * next asset, and onDestroy releases it.
     */
    private MediaPlayer mPlayer;

    private Sensor mSensor;
    /**
     * handData fills these from the latest applied response; updateInfo and onUserItemClick read
     * them.
     */
    private String username;
    private String userId;
    private String hxId;
    private String avatarPath;
    private String range;

    /**
     * ButterKnife.bind in onCreate assigns these through the generated binder, which is why they
     * are not private.
     */
    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.tv_swing_hint)
    TextView hintText;
    @Bind(R.id.pb_swing_loading)
    ProgressBar loadingBar;
    @Bind(R.id.iv_swing_up)
    ImageView ivSwingUp;
    @Bind(R.id.rl_swing_up)
    RelativeLayout rlSwingUp;
    @Bind(R.id.iv_swing_down)
    ImageView ivSwingDown;
    @Bind(R.id.ll_swing_loading)
    LinearLayout llSwingLoading;

    @Bind(R.id.civ_swing_portrait)
    CircleImageView avatarImg;
    @Bind(R.id.tv_swing_name)
    TextView nameText;
    @Bind(R.id.tv_swing_distance)
    TextView distanceText;
    @Bind(R.id.ll_swing_item)
    LinearLayout llSwingItem;
    @Bind(R.id.rl_swing_down)
    RelativeLayout rlSwingDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swing);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. It must also come before initActivity, which uses header.
        ButterKnife.bind(this);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the activity is in the foreground and is removed
        // in onPause. initSensor has already created both arguments during onCreate.
        mSensorManager.registerListener(myShakeListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unregistering is printed and ignored, so onPause always completes.
        try {
            mSensorManager.unregisterListener(myShakeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the sensor objects and the player that onResume and the shake path rely on.
     */
    private void initActivity() {
        initTopBar();
        initSensor();
        initMediaPlayer();
    }

    private void initTopBar() {
        // The left action closes the screen; the right action does nothing.
        header.init(R.mipmap.common_arrow_left_white, null, getString(R.string.discovery_swing),
                new Myheader.Action() {
                    @Override
                    public void leftActio() {
                        finish();
                    }

                    @Override
                    public void rihtActio() {
                    }
                });
    }

    @OnClick(R.id.ll_swing_item)
    public void onUserItemClick() {
        // Clicks before any match, or after the server returned an empty id, do nothing. Otherwise
        // the id and name are passed to UserCenterActivity under "userid" and "username".
        if (userId != null && !userId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("userid", userId);
            bundle.putString("username", username);
            UIHelper.jump(this, UserCenterActivity.class, bundle);
        }
    }

    private void initSensor() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        myShakeListener = new MyShakeListener();
    }

    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
    }

    /**
     * Loads the shake sound so onShake can start it right away. stop and reset return the player
     * to the idle state that setDataSource requires, and prepare blocks until the asset is ready.
     * An IOException is only logged.
     */
    private void shakeVoicePrepared() {
        if (needVoice) {
            try {
                mPlayer.stop();
                mPlayer.reset();
                AssetFileDescriptor afd = getAssets().openFd("shake_sound_male.mp3");
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "shakeVoicePrepared:" + e.toString());
            }
        }
    }


    /**
     * Follows the same stop, reset, load, prepare and start steps as matchVoice, using the
     * no-match asset.
     */
    private void notMatchVoice() {
        try {
            mPlayer.stop();
            mPlayer.reset();
            AssetFileDescriptor afd = getAssets().openFd("shake_nomatch.mp3");
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "notMatchVoice:" + e.toString());
        }

    }

    private void matchVoice() {
        if (needVoice) {
            try {
                mPlayer.stop();
                mPlayer.reset();
                AssetFileDescriptor afd = getAssets().openFd("shake_match.mp3");
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "matchVoice:" + e.toString());
            }
        }
    }

    /**
     * The parameter is the listener's read of the canShake field, passed on every event above the
     * threshold; when it is false the shake is ignored.
     */
    public void onShake(boolean canShake) {

        if (canShake) {
            // 摇动手机后，再伴随震动提示~~
            mVibrator.vibrate(1000);
            if (needVoice) {
                shakeVoicePrepared();
                mPlayer.start();
            }
            onShaking();
            // Timeline after a shake at t=0: the request is sent at 1000 ms, its result shows no
            // earlier than 2500 ms, and the next shake is accepted from 3000 ms.
            mHandler.sendEmptyMessageDelayed(WHAT_SHAKE, 1000);
            mHandler.sendEmptyMessageDelayed(WHAT_PREPARED_NEXT, INTERNAL_TIMER);
            // Any sensor event in the next three seconds passes false into onShake and is ignored.
            this.canShake = false;
        }
    }


    /**
     * Hides the loading row and starts both image animations at the same moment.
     */
    public void onShaking() {
        llSwingLoading.setVisibility(View.INVISIBLE);
        setDownAnimation();
        setUpAnimation();

    }

    /**
     * Moves ivSwingDown down 500 pixels and then back by the same amount; the return leg starts
     * 500 ms later, and the set's duration is set to 1000 ms.
     */
    private void setDownAnimation() {
        AnimationSet downAnimSet = new AnimationSet(true);
        TranslateAnimation downAnim1 = new TranslateAnimation(0, 0, 0, 500);
        downAnim1.setDuration(500);
        TranslateAnimation downAnim2 = new TranslateAnimation(0, 0, 0, -500);
        downAnim2.setDuration(500);
        downAnim2.setStartOffset(500);

        downAnimSet.addAnimation(downAnim1);
        downAnimSet.addAnimation(downAnim2);

        downAnimSet.setDuration(1000);
        ivSwingDown.startAnimation(downAnimSet);

        // When a previous match is showing, the item row slides down using downAnim1 alone and is
        // hidden when that finishes, which clears the old result before the new request is sent.
        if (llSwingItem.getVisibility() == View.VISIBLE) {

            downAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llSwingItem.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            llSwingItem.startAnimation(downAnim1);
        }
    }

    /**
     * Mirrors setDownAnimation for ivSwingUp: it moves up first, then down after a 500 ms offset.
     */
    private void setUpAnimation() {
        AnimationSet downAnimSet = new AnimationSet(true);
        TranslateAnimation upAnim1 = new TranslateAnimation(0, 0, 0, 500);
        upAnim1.setDuration(500);
        upAnim1.setStartOffset(500);
        TranslateAnimation upAnim2 = new TranslateAnimation(0, 0, 0, -500);
        upAnim2.setDuration(500);

        downAnimSet.addAnimation(upAnim2);
        downAnimSet.addAnimation(upAnim1);

        downAnimSet.setDuration(1000);

        // When the up animation ends, the loading bar and tip appear, so the waiting state shows
        // once the motion stops.
        downAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initLoadingBar();
                llSwingItem.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivSwingUp.startAnimation(downAnimSet);
    }

    /**
     * Reached through WHAT_SHAKE_FAIL. It plays the no-match sound, hides the item row and the
     * bar, and shows the no-match hint.
     */
    public void onShakeFail() {
        LogUtil.i(TAG, "onShakeFail");
        notMatchVoice();
        llSwingItem.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        hintText.setText(getString(R.string.swing_no_match));
    }

    /**
     * Shows the waiting state: the bar, the tip text, and the loading row that onShaking hid.
     */
    private void initLoadingBar() {
        loadingBar.setVisibility(View.VISIBLE);
        hintText.setText(getString(R.string.swing_tip));
        llSwingLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Reached through WHAT_SHAKE_SUCCESS after handData has filled the user fields. It swaps the
     * loading row for the item row and fills that row.
     */
    public void onShakeSuccess() {
        LogUtil.i(TAG, "onShakeSuccess");
        matchVoice();
        llSwingItem.setVisibility(View.VISIBLE);
        llSwingLoading.setVisibility(View.INVISIBLE);
        updateInfo();
    }

    /**
     * The location strings are read from app config under location_lng and location_lat and sent
     * as read, together with the current time in milliseconds.
     */
    private Map<String, String> getShakeParams() {
        long timeStamp = System.currentTimeMillis();
        String longitude = AppConfig.getAppConfig(_activity).get("location_lng");
        String latitude = AppConfig.getAppConfig(_activity).get("location_lat");
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(timeStamp));
        params.put("LocLong", longitude);
        params.put("LocLat", latitude);
        return params;
    }

    private void UserShakeGet() {
        // The captured count lets handData drop stale results, and the start time lets sendMessage
        // pace the result message.
        loadCount++;
        final int count = loadCount;
        final long time = System.currentTimeMillis();
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/UserShakeGet/")
                .params(getShakeParams())
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .get(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, e.toString());
                        makeToast("网络请求失败！", 1000);
                        long resultTime = System.currentTimeMillis() - time;
                        sendMessage(false, resultTime);
                    }

                    @Override
                    public void onResponse(Response response) {
                        long resultTime = System.currentTimeMillis() - time;
                        // A code of 1 goes to handData. Any other code shows the server's message
                        // and reports failure, as does a null response.
                        if (response != null) {
                            try {
                                if (response.getCode() == 1) {
                                    // If data is not a JSON object, getAsJsonObject throws, and
                                    // the catch below reports failure.
                                    JsonObject result = response.getData().getAsJsonObject();
                                    LogUtil.i(TAG, result.toString());
                                    if (result != null) {
                                        handData(response, count, resultTime);
                                    }
                                } else {
                                    makeToast(response.getMessage(), Toast.LENGTH_SHORT);
                                    sendMessage(false, resultTime);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
                                sendMessage(false, resultTime);

                            }

                        } else {
                            sendMessage(false, resultTime);
                        }


                    }
                });
    }

    /**
     * Posts the result no earlier than 1500 ms after the request began by delaying it by the
     * remainder. For example, time 400 gives a 1100 ms delay, while time 2000 posts at once.
     */
    private void sendMessage(boolean falg, long time) {
        if (falg) {
            if (time < 1500) {
                mHandler.sendEmptyMessageDelayed(WHAT_SHAKE_SUCCESS, 1500 - time);
            } else {
                mHandler.sendEmptyMessage(WHAT_SHAKE_SUCCESS);
            }

        } else {
            if (time < 1500) {
                mHandler.sendEmptyMessageDelayed(WHAT_SHAKE_FAIL, 1500 - time);
            } else {
                mHandler.sendEmptyMessage(WHAT_SHAKE_FAIL);
            }
        }
    }

    // Only the newest request's response is applied
    private void handData(Response response, int count, long time) {
        // Example: request A takes count 1 and request B takes count 2. If A answers after B was
        // sent, 1 >= 2 is false, so A is ignored and posts no message, and B's answer is applied.
        // If A answers before B is sent, A is applied.
        if (count >= loadCount) {
            try {
                JsonObject data = response.getData().getAsJsonObject();
                userId = JsonUtil.getStringByKey(MAP_USER_ID, data);
                username = JsonUtil.getStringByKey(MAP_USERNAME, data);
                range = JsonUtil.getStringByKey(MAP_RANGE, data);
                avatarPath = JsonUtil.getStringByKey(MAP_PORTRAIT, data);
                hxId = JsonUtil.getStringByKey(MAP_HX, data);
                sendMessage(true, time);
            } catch (Exception e) {
                LogUtil.e(TAG, "handleData:" + e.toString());
                e.printStackTrace();
                // A parse error here is reported as a failed shake, paced the same way as a
                // success.
                sendMessage(false, time);
            }
        }
    }

    private void updateInfo() {
        nameText.setText(username);
        HuanhuanApplication.getInstance().displayAvater(avatarPath, avatarImg);
        String distance = getString(R.string.swing_distance);
        // The field range is overwritten with the formatted display text.
        this.range = String.format(distance, range);
        // "km" is replaced before "m"; otherwise the m inside km would be replaced first and the
        // kilometre unit would never match.
        this.range = this.range.replace("km", getString(R.string.common_unit_km));
        this.range = this.range.replace("m", getString(R.string.common_unit_m));
        distanceText.setText(range);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference makes every message still queued, such as a delayed result
        // or the gate reset, do nothing after destruction. Errors from releasing the player are
        // printed and ignored.
        mHandler.clear();
        try {
            mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so it can read the activity's canShake and call onShake directly.
     */
    class MyShakeListener implements SensorEventListener {
        private long lastUpdateTime;
        private float lastX;
        private float lastY;
        private float lastZ;


        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first event sees an interval about the size of
            // the current epoch time and produces a negligible speed.
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME) {
                return;
            }
            lastUpdateTime = currentUpdateTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // The change in acceleration per millisecond is scaled by 10000. Example: a 100 ms
            // interval with deltas (10,10,10) gives sqrt(300)≈17.32, then 17.32/100*10000≈1732,
            // which is below 2000. Deltas of (12,12,12) give sqrt(432)≈20.78, about 2078, which
            // counts as a shake.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

            if (speed >= SPEED_SHRESHOLD) {
                // Passes the current gate value, and onShake decides whether to act.
                SwingActivity.this.onShake(canShake);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Static, holding only a weak reference, so pending delayed messages do not keep a finished
     * activity in memory. It is created in a field initializer on the main thread, so it uses the
     * main looper.
     */
    static class MyHandler extends Handler {

        private WeakReference<SwingActivity> weakReference;

        public MyHandler(SwingActivity activity) {
            weakReference = new WeakReference<SwingActivity>(activity);
        }

        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            SwingActivity activity = weakReference.get();
            // The reference is null after clear or once the activity is collected, and then the
            // message is dropped.
            if (activity != null) {
                switch (msg.what) {
                    case WHAT_SHAKE:
                        activity.UserShakeGet();
                        break;
                    case WHAT_PREPARED_NEXT:
                        // Reopens the gate three seconds after the shake, whether or not the
                        // request has returned.
                        activity.canShake = true;
                        break;
                    case WHAT_SHAKE_FAIL:
                        activity.onShakeFail();
                        break;
                    case WHAT_SHAKE_SUCCESS:
                        activity.onShakeSuccess();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
