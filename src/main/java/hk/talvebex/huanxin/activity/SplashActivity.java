/*
 * Launch screen that, in onCreate, resets the out-of-date flag, starts push, shows the app version
 * and creates a storage folder. In onStart a background thread waits and picks the next screen. A
 * user logged in both in saved settings and in the chat SDK gets local conversations loaded and a
 * login request resent to refresh the stored user. That user then goes to MainActivity, or to
 * GuideActivity if the guide flag is not set. Everyone else waits the full delay and gets the same
 * guide choice. The push flag and type are passed on only in the logged-in path.
 */
package hk.talvebex.huanxin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.guide.GuideActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.MyHXSDKHelper;
import hk.talvebex.huanxin.entities.AppUser;
import hk.talvebex.huanxin.utils.AppUtil;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.RequestUtil;
import hk.talvebex.huanxin.utils.UIHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private static final String TAG = SplashActivity.class.getSimpleName();
	private boolean isPush = false;
	/**
	 * Minimum time in milliseconds the splash stays up in the logged-in path, and the fixed wait
	 * in the other path.
	 */
	private static final int sleepTime = 3000;

	private String type  = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsConfig.sEncrypt = true;
		clearOutOfDate();
		setContentView(R.layout.activity_splash);
		// Set when the launching intent carries isPush; "type" is read only then, so type stays
		// empty otherwise.
		isPush = this.getIntent().getBooleanExtra("isPush", false);
		if(isPush){
			type = this.getIntent().getStringExtra("type");
		}
		PushManager.getInstance().initialize(this.getApplicationContext());
		LogUtil.e("是否已经初始化",""+ PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
		// Turns push on only if the SDK reports it off after initialize.
		if(!PushManager.getInstance().isPushTurnedOn(getApplicationContext())){
			LogUtil.e("是否已经初始化",""+ PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
			PushManager.getInstance().turnOnPush(getApplicationContext());
		}
		TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText("Version:"+ AppUtil.getAppVersion(this));

		try {
			initFile();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			public void run() {
				if (LogInConfig.IsLogin(SplashActivity.this) && MyHXSDKHelper.getInstance().isLogined()) {
					// 已登录，先加载本地会话
					long start = System.currentTimeMillis();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;
					// Tops the wait up to sleepTime: if loading took 1200 ms the thread sleeps
					// 1800 ms, and if it took 3000 ms or more it does not sleep.
					if(sleepTime - costTime > 0){
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The login reply is handled only in its callback; the screen choice below
					// neither waits for it nor uses it.
					refreshToken();
					if (AppConfig.getAppConfig(SplashActivity.this._context).getBoolean("app_config_guide")) {
						if(isPush){
							Bundle bundle = new Bundle();
							bundle.putBoolean("isPush", isPush);
							bundle.putString("type", type);
							UIHelper.jump(_activity, MainActivity.class,bundle);
						}else{
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
						}
						finish();
					} else {
						startActivity(new Intent(SplashActivity.this, GuideActivity.class));
						finish();
					}

				}else{
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {

					}
					if (AppConfig.getAppConfig(SplashActivity.this._context).getBoolean("app_config_guide")) {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						finish();
					} else {
						startActivity(new Intent(SplashActivity.this, GuideActivity.class));
						finish();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Resends the stored phone and password to the login endpoint, and is skipped when either
	 * value is null or empty. On an OK reply the first entry of the "Data" array becomes the
	 * stored user, with the stored password put back, and the out-of-date flag is cleared.
	 */
	private void refreshToken() {
		String phone = LogInConfig.getUser(this).getMobilePhone();
		final String pass = LogInConfig.getUser(this).getPassword();
		if (phone != null && !phone.equals("") && pass != null && !pass.equals("")) {
			JSONObject param = RequestUtil.requestLogin(this, phone, pass, PhoneUtil.getPhoneId(this), PhoneUtil.getLocalIpAddress(this));
			new OkHttpRequest.Builder().url("http://203.0.113.10:8000/api/UserLogin").jsonObject(param).post(new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					LogUtil.e(TAG, e.toString());
					UIHelper.t(_activity, R.string.network_anomalies);
				}

				@Override
				public void onResponse(String response) {
					dismissLoadingDialog();
					LogUtil.i(TAG, response);
					try {
						JSONObject json = new JSONObject(response);
						if (JsonUtil.isOK(json)) {
							JSONObject obj = JsonUtil.getArrayValueByKey("Data", json).getJSONObject(0);
							AppUser user = new Gson().fromJson(obj.toString(), AppUser.class);
							user.setPassword(pass);
							LogInConfig.setUserInfo(SplashActivity.this.getApplicationContext(), user);
							LogInConfig.setOutOfDate(SplashActivity.this.getApplicationContext(), false);
						} else {
							UIHelper.t(SplashActivity.this.getApplicationContext(), JsonUtil.getServerMsg(json));
						}
					} catch (JSONException e) {
						LogUtil.e(TAG, e.toString());
					}
				}
			});
		}
	}

	public void clearOutOfDate() {
		LogInConfig.setOutOfDate(this, false);

	}

	@SuppressLint("SdCardPath")
	public void initFile(){
		// Creates a fixed folder on external storage. The mkdirs result is not checked, and
		// onCreate catches any exception.
		File img = new File("/sdcard/huanxin");
		if (!img.exists()) {
			img.mkdirs();
		}
	}


}
