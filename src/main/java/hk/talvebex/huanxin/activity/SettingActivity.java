/*
 * Settings screen that shows the combined size of the app's storage folders and lets the user wipe
 * them. It also switches new-message notification, sound and vibration, and logs the user out.
 * onCreate binds the views, then fills the header, the three toggles and the size label, in that
 * order. Each toggle writes its flag to AppConfig and then calls updateHXSetting, which reads all
 * three flags back and pushes them into the chat SDK options. The sound and vibration toggles are
 * made unclickable whenever the notification toggle is off.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.event.LogoutEvent;
import hk.talvebex.huanxin.utils.DataCleanManager;
import hk.talvebex.huanxin.utils.FileUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.togglebtn.togglebutton.ToggleButton;

import java.io.File;
import java.text.NumberFormat;

public class SettingActivity extends BaseActivity {
	private static final String TAG = SettingActivity.class.getSimpleName();

	@Bind(R.id.mh_setting_header)
	Myheader mhSettingHeader;
	@Bind(R.id.tv_setting_logout)
	TextView btnSettingLogout;
	@Bind(R.id.tb_setting_sms)
	ToggleButton tbSettingSms;
	@Bind(R.id.tb_setting_voice)
	ToggleButton tbSettingVoice;
	@Bind(R.id.tb_setting_vibrate)
	ToggleButton tbSettingVibrate;
	@Bind(R.id.rl_setting_clean)
	RelativeLayout rlSettingClean;
	@Bind(R.id.rl_setting_about)
	RelativeLayout rlSettingAbout;
	@Bind(R.id.tv_clear_size)
	TextView tvClearSize;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ButterKnife.bind(this);
		initActivity();
		try {
			String size = DataCleanManager.getAllCacheSize(getCacheDir(),getExternalCacheDir());
			TextUtils.isEmpty(size);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initActivity() {
		initTopBar();
		initToggleBtn();
		initCacheSize();
	}

	/**
	 * Sums four folders: the parent of the external cache dir (the app's whole external folder),
	 * the internal cache, the files dir and FileUtil's root folder. The label shows MB only above
	 * one MB. For example, 3,145,728 bytes gives 3.0 and the label "3MB", while exactly 1,048,576
	 * bytes gives 1.0, which is not greater than 1, so the label shows 1024 KB in the locale's
	 * grouping.
	 */
	private void initCacheSize() {
		try {
			// getExternalCacheDir returns null when external storage is unavailable; the resulting
			// exception is caught below and the label keeps its previous text.
			File fileExternal = getExternalCacheDir().getParentFile();
			File fileInternal = getCacheDir();
			File fileData = getFilesDir();
			File fileHuan = new File(FileUtil.getRootDir());
			LogUtil.i(TAG,"initCacheSize:"+fileExternal.getAbsolutePath()+"||"+fileInternal.getAbsolutePath());
			float size = DataCleanManager.getFolderSize(fileExternal);
			size += DataCleanManager.getFolderSize(fileInternal);
			size += DataCleanManager.getFolderSize(fileData);
			size += DataCleanManager.getFolderSize(fileHuan);
			String s = "";
			if((size/1024f)/1024f>1){
				s = parseValuation(String.valueOf((size/1024f)/1024f))+"MB";
				tvClearSize.setText(s);
			}else {
				s = parseValuation(String.valueOf((size/1024f)))+"KB";
				tvClearSize.setText(s);
			}

			LogUtil.i(TAG,"size_1:"+size);
			LogUtil.i(TAG,"size_2:"+(size/1024f));
			LogUtil.i(TAG,"size_3:"+(size/1024f)/1024f);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reformats a numeric string to at most two fraction digits in the default locale's number
	 * format, so 3.14159 becomes 3.14 and the separators follow the device locale. A null or
	 * unparseable input yields "0".
	 */
	private String parseValuation(String obj){

		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(2);
		float val = 0;
		if(obj != null){
			try {
				val = Float.parseFloat(obj);
				obj = formatter.format(val);
			}catch (Exception e){
				e.printStackTrace();
				obj = 0+"";
			}
		}else {
			obj = 0+"";
		}
		return obj;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	private void initTopBar() {
		mhSettingHeader.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.common_setting), new Myheader.Action() {
			@Override
			public void leftActio() {
				finish();
			}

			@Override
			public void rihtActio() {

			}
		});
	}

	/**
	 * Initial states are set before the listeners below are attached, so these calls cannot reach
	 * those listeners' save-and-apply path.
	 */
	private void initToggleBtn() {
		if (AppConfig.getAppConfig(this).getBooleanByTrueDefault("config_message_notify")) {
			tbSettingSms.setToggleOn();

			if (AppConfig.getAppConfig(this).getBooleanByTrueDefault("config_message_voice")) {
				tbSettingVoice.setToggleOn();
			}


			if (AppConfig.getAppConfig(this).getBooleanByTrueDefault("config_vibrate")) {
				tbSettingVibrate.setToggleOn();
			}

		} else {
			// With notifications off, sound and vibration cannot be changed on their own, and
			// their saved flags are left untouched.
			tbSettingSms.toggleOff();
			tbSettingVibrate.setClickable(false);
			tbSettingVoice.setClickable(false);
		}

		tbSettingSms.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// This branch writes only the notify flag. When notifications come back on, the
				// sound and vibration toggles are switched on again from their stored flags.
				if (!on) {
					tbSettingVoice.setToggleOff();
					tbSettingVibrate.setToggleOff();
					tbSettingVoice.setClickable(false);
					tbSettingVibrate.setClickable(false);
					AppConfig.getAppConfig(SettingActivity.this).set("config_message_notify", false);
				} else {
					tbSettingVoice.setClickable(true);
					tbSettingVibrate.setClickable(true);
					AppConfig.getAppConfig(SettingActivity.this).set("config_message_notify", true);
					if(AppConfig.getAppConfig(SettingActivity.this).getBooleanByTrueDefault("config_vibrate"))
						tbSettingVibrate.setToggleOn();
					if(AppConfig.getAppConfig(SettingActivity.this).getBooleanByTrueDefault("config_message_voice"))
						tbSettingVoice.setToggleOn();
				}
				// Applies the changed flags to the chat SDK at once, so a change takes effect
				// without leaving the screen.
				updateHXSetting(SettingActivity.this);

			}
		});
		tbSettingVoice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				AppConfig.getAppConfig(SettingActivity.this).set("config_message_voice", on);
				updateHXSetting(SettingActivity.this);

			}
		});

		tbSettingVibrate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				AppConfig.getAppConfig(SettingActivity.this).set("config_vibrate", on);
				updateHXSetting(SettingActivity.this);


			}
		});

	}


	@OnClick(R.id.rl_setting_about)
	public void jump2AboutActivity() {
		UIHelper.jump(this, AboutActivity.class);
	}
	@OnClick(R.id.rl_setting_clean)
	public void cleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.setting_cleancache));
		builder.setMessage(getString(R.string.setting_cleancache_hint));
		builder.setPositiveButton(getString(R.string.setting_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last two calls empty the external app folder and the FileUtil root
						// folder, which initCacheSize also measures. The label is then recomputed
						// to show what remains.
						DataCleanManager.cleanFiles(SettingActivity.this);
						DataCleanManager.cleanInternalCache(SettingActivity.this);
						DataCleanManager.cleanDir(getExternalCacheDir().getParentFile());
						DataCleanManager.cleanDir(new File(FileUtil.getRootDir()));
						initCacheSize();
					}
				});
		builder.setNegativeButton(getString(R.string.common_cancel), null);
		builder.show();

	}

	@OnClick(R.id.tv_setting_logout)
	public void logout() {

		LogInConfig.clear(this);
		HuanhuanApplication.pushNotificationHelper.cancelAllFaceShowNotificaton();
		new PushMsgDao(_context).clearAll();
		EMChatManager.getInstance().logout();
		UIHelper.jump(this, LoginActivity.class);
		EventBus.getDefault().post(new LogoutEvent());
		finish();
	}

	/** Applies the saved new-message settings to the chat options (also at each start, from HXSDKHelper.onInit). */
	public static void updateHXSetting(Context context){

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		Boolean config_notify = AppConfig.getAppConfig(context).getBooleanByTrueDefault("config_message_notify");
		Boolean config_voice = AppConfig.getAppConfig(context).getBooleanByTrueDefault("config_message_voice");
		Boolean config_vibrate = AppConfig.getAppConfig(context).getBooleanByTrueDefault("config_vibrate");


		// Sound and vibration are applied only while notifications are enabled. With notify=false
		// all three options are forced off, so voice=true still leaves sound off.
		if(config_notify){
			options.setNotificationEnable(true);
			if(config_voice)
				options.setNoticeBySound(true);
			else
				options.setNoticeBySound(false);

			if(config_vibrate)
				options.setNoticedByVibrate(true);
			else
				options.setNoticedByVibrate(false);

			if(config_vibrate && config_vibrate)
				options.setNotifyBySoundAndVibrate(true);
		}else {
			options.setNotificationEnable(false);
			options.setNoticeBySound(false);
			options.setNoticedByVibrate(false);
		}
		// The modified options are written back explicitly so the SDK uses them.
		EMChatManager.getInstance().setChatOptions(options);
	}

}
