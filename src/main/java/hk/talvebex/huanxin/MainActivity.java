/*
 * Hosts the app's main screen: a four-page ViewPager driven by a five-slot bottom menu, where the
 * middle slot opens a photo picker instead of a page. onCreate restores the saved tab and camera
 * path, reads push extras and builds the tabs. It then fires background requests for cities, goods
 * types, a version check (wifi only) and a device-info upload (only when a client id is stored).
 * Between onResume and onStop a chat SDK listener turns new messages into notifications and
 * EventBus events. Results from the camera and from login are routed in onActivityResult.
 */
package hk.talvebex.huanxin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.activity.AboutActivity;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.adapter.MainPagerAdapter;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.ChatFragment;
import hk.talvebex.huanxin.chat.ChatListFragment;
import hk.talvebex.huanxin.chat.HXSDKHelper;
import hk.talvebex.huanxin.chat.MyHXSDKHelper;
import hk.talvebex.huanxin.commen.DoubleClickExitHelper;
import hk.talvebex.huanxin.dao.CityDao;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.entities.CityEntity;
import hk.talvebex.huanxin.event.NewMsgEvent;
import hk.talvebex.huanxin.event.PushMsgEvent;
import hk.talvebex.huanxin.fragment.BaseFragment;
import hk.talvebex.huanxin.fragment.DiscoveryFragment;
import hk.talvebex.huanxin.fragment.HomeFragment;
import hk.talvebex.huanxin.fragment.UserCenterFragment;
import hk.talvebex.huanxin.service.DownLoadAppServer;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.AppUtil;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.FixedViewPager;
import hk.talvebex.huanxin.view.IconWithText;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ChatFragment.OnFragmentInteractionListener, HomeFragment.HomeListener, ChatListFragment.ChatUnReadCountListener {
	
	@Bind(R.id.vp_main_container)
	public FixedViewPager mainViewPager;//主体ViewPager

	/**
	 * Registered in onResume and unregistered in onStop, so chat events reach it only in that
	 * window.
	 */
	private MyHuanxinListner myHuanxinListner;

	/**
	 * Unread-message badge, driven by updateLabel.
	 */
	@Bind(R.id.tv_newmsg_count)
	public TextView tvNewmsgCount;

	/**
	 * These are page indexes into fragList, not bottom menu indexes. The menu has an extra release
	 * slot at index 2, so discovery is menu 3 but page 2, and personal is menu 4 but page 3.
	 */
	private static final int HOMEPAGE_POSITION = 0;
	private static final int CHATPAGE_POSITION = 1;
	private static final int DISCOVERYPAGE_POSITION = 2;
	private static final int PERSONALPAGE_POSITION = 3;
	private static final String TAG = MainActivity.class.getSimpleName();
	private List<BaseFragment> fragList;//主页Fragment列表
	private MainPagerAdapter pagerAdapter;//主页ViewPager适配器
	/**
	 * Filled in initBottomMenu in the same order as its id array, so index i here matches menu
	 * index i in onMenuClick.
	 */
	private IconWithText[] bottomMenu = new IconWithText[5];//底部菜单
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private BaseFragment homeFrag;
	private BaseFragment chatFrag;
	private BaseFragment discoverFrag;
	private BaseFragment personalFrag;
	/**
	 * Shown whenever PushMsgDao holds at least one stored push message, and hidden otherwise.
	 */
	public TextView tv_show_msg;//推送消息提示

	private ACache _aCache;

	/**
	 * Used when LoginActivity is opened from the personal tab. On RESULT_OK, onActivityResult
	 * switches to the personal page.
	 */
	private final int USER_CENTER_REQUESTCODE = 1000;

	private static final int TAKE_PICTURE = 100;
	private Uri photoUri;
	/**
	 * Set in selectPicFromCamera before the camera starts, saved in onSaveInstanceState, and read
	 * back in onActivityResult.
	 */
	private String path = "";//相机拍照的照片存储路径
	private boolean isPush = false;
	private String pushType = "";

	/**
	 * Restored from the "index" key and used by initTab for both the starting page and the
	 * highlighted menu slot.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// Needed for onEventMainThread(PushMsgEvent). It pairs with the unregister call in
		// onDestroy.
		EventBus.getDefault().register(this);
		// Must run before initTab, which reads currentIndex.
		if(savedInstanceState!=null){
			currentIndex=savedInstanceState.getInt("index");
			path=savedInstanceState.getString("path","");
			LogUtil.e("保存获取---",currentIndex+"");
		}
		LogUtil.e(TAG+"onCreate  又 构建了");
		// When _bundle is present, it carries the push flag and type used by the routing checks at
		// the end of onCreate.
		if(_bundle != null) {
			isPush = _bundle.getBoolean("isPush",false);
			pushType = _bundle.getString("type");
		}
		tv_show_msg=(TextView)findViewById(R.id.tv_show_msg);
		// Relies on ButterKnife.bind above having filled mainViewPager.
		initTab();
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// Must be set before loadCity, which reads its timestamp from the cache synchronously.
		_aCache = ACache.get(_activity);
		myHuanxinListner=new MyHuanxinListner();

		//加载城市
		loadCity();
		//商品分类版本号
		loadTypesData("0");


		if(PhoneUtil.isWifi(this)) {
			//检测升级
			checkVersion();

		}

		if(!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("getui_key_clientid"))) {
			//上传手机信息
			upPhoneInfo();
		}

		// Push routing: "faceshow" opens FaceShowActivity and "AndroidClientUpdate" opens
		// AboutActivity, both with isPush true. Any other type opens nothing here.
		if(isPush && "faceshow".equals(pushType)) {
			Intent intent = new Intent(this, FaceShowActivity.class);
			intent.putExtra("isPush", true);
			startActivity(intent);
		}

		if(isPush && "AndroidClientUpdate".equals(pushType)) {
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("isPush", true);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 *上传手机信息
	 */
	private void upPhoneInfo() {
		if (!isFinishing()) {
			JSONObject jsonObject = new JSONObject();
			// A JSONException stops filling the object partway, but the request is still sent with
			// whatever keys were added.
			try {
				jsonObject.put("ClientId",AppConfig.getAppConfig(_activity).get("getui_key_clientid"));
				jsonObject.put("DeviceType","Android");
				jsonObject.put("LocLong", AppConfig.getAppConfig(_activity).get("location_lng"));
				jsonObject.put("LocLat",AppConfig.getAppConfig(_activity).get("location_lat"));
				jsonObject.put("Province", AppConfig.getAppConfig(_activity).get("location_province"));
				jsonObject.put("City", AppConfig.getAppConfig(_activity).get("location_city"));
				jsonObject.put("District", AppConfig.getAppConfig(_activity).get("location_district"));
				jsonObject.put("Location", AppConfig.getAppConfig(_activity).get("location_address_shot"));
				jsonObject.put("FirstIp", PhoneUtil.getLocalIpAddress(_activity));
				jsonObject.put("IMEI",PhoneUtil.getPhoneId(_activity));
				jsonObject.put("Brand",PhoneUtil.getPhoneVersion());
				jsonObject.put("OSVersion",PhoneUtil.getPhoneSystemVersion());
				jsonObject.put("ScreenResolution",getPhoneResolution());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Authorization is added only for a logged-in user; otherwise the headers map is sent
			// empty.
			Map<String, String> headers = new HashMap<>();
			if (LogInConfig.IsLogin(this)) {
				headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
			}

			LogUtil.e("收集信息传的参数",jsonObject.toString());
			new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/DeviceInfoGet")
					.headers(headers)
					.tag("URL_DEVICEINFOGET")
					.jsonObject(jsonObject)
					.post(new ResultCallback<String>() {
						@Override
						public void onBefore(Request request) {
							super.onBefore(request);
						}
						@Override
						public void onError(Request request, Exception e) {
							UIHelper.t(_activity, R.string.Network_error);
						}

						@Override
						public void onResponse(String response) {
							if (!isFinishing()) {
								LogUtil.i("收集信息传的参数onResponse 返回来的数据", "" + response);
								try {
									JSONObject resultObj = new JSONObject(response);
									// Only a server-side failure is shown. A successful response
									// is logged and otherwise unused.
									if (!JsonUtil.isOK(resultObj)) {
										//服务器处理失败
										UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
									}

								} catch (JSONException e) {
									e.printStackTrace();

								}
							}

						}

						@Override
						public void onAfter() {
							super.onAfter();
						}
					});
		}

	}

	/**
	 * 获取手机分辨率
	 * @return
	 */
	private String getPhoneResolution(){
		// Joins width and height with "*"; for example, 1080 by 1920 pixels gives "1080*1920".
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		return W+"*"+H;
	}

	/**
	 * 检测版本，是否需要升级
	 */
	private String VersionNo,VersionDescription,DownloadURL;
	private void checkVersion() {

		String localVersion = AppUtil.getAppVersion(_context);

		Map<String, String> headers = new HashMap<>();
		Map<String, String> param = new HashMap<>();
		param.put("ClientDeviceInfo","2");//ClientDeviceInfo int 客户端来源：1iOS 2Android
		param.put("VersionNo",localVersion);
		String urls = "http://203.0.113.1:8000/api/SystemVersionGet/";
		new OkHttpRequest.Builder().url(urls)
				.params(param)
				.headers(headers)
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e("onError ", e.getMessage());
						UIHelper.t(_activity, R.string.Network_error);
					}

					@Override
					public void onResponse(String response) {
						LogUtil.i("检查版本更新返回--onResponse ", response);
						if (!isFinishing()) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (JsonUtil.isOK(jsonObject)) {
									//处理结果
									JSONObject infoObj = jsonObject.getJSONObject("Data");
									// The dialog appears only when the server sets IsUpdate,
									// AppUtil.isNewVersion accepts VersionNo, and mApplication
									// reports no download in progress.
									boolean isUpdate = infoObj.getBoolean("IsUpdate");
									if (isUpdate) {
										VersionNo = infoObj.getString("VersionNo");
										VersionDescription = infoObj.getString("VersionDescription");
										DownloadURL = infoObj.getString("DownloadURL");
										if (AppUtil.isNewVersion(VersionNo,_context) && !mApplication.isDownload()) {
											showVersionDialog();
										}
									}

								} else {
									//提示错误信息
									UIHelper.t(_activity, "检查版本更新失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// A missing key or malformed body lands here and shows the
								// parse-failure toast.
								UIHelper.t(_activity, R.string.parser_fail);
							}
						}

					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	private MaterialDialog materialDialog ;
	private void showVersionDialog() {
		// A new dialog is built on each call. The update button starts DownLoadAppServer with the
		// download URL as "path" and the version as "name"; the other button does nothing.
		materialDialog = new MaterialDialog(this);
		materialDialog.init("发现新版本", "最新版本 "+VersionNo, "以后再说", "立即更新", false,
				new MaterialDialog.CallBack() {
					@Override
					public void ok() {
							Intent intent = new Intent(_context,
									DownLoadAppServer.class);
							intent.putExtra("path", DownloadURL);
							intent.putExtra("name", VersionNo);
							startService(intent);
					}

					@Override
					public void cancel() {
						
					}
				});
		materialDialog.show();
	}
	
	/**
	 * The bottom menu views must exist before onMenuClick loops over them, so initBottomMenu runs
	 * first.
	 */
	private void initTab() {
		initBottomMenu();
		initViewPager();
		LogUtil.e("最后显示的红点",currentIndex+"");
		// 设置底部选项
		onMenuClick(currentIndex);
	}
	
	/**
	 * 初始化视图切换ViewPager
	 */
	private void initViewPager() {
		fragList = new ArrayList<>();
		homeFrag = new HomeFragment();
		chatFrag=new ChatFragment();
		discoverFrag=new DiscoveryFragment();
		Bundle bundle=new Bundle();
		// The personal page is created with the current user's name and id.
		personalFrag = UserCenterFragment.newInstance(LogInConfig.getUser(_activity).getUserName(), LogInConfig.getUser(_activity).getUserId(), true);
		fragList.add(homeFrag);
		fragList.add(chatFrag);
		fragList.add(discoverFrag);
		fragList.add(personalFrag);
		
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragList);
		mainViewPager.setAdapter(pagerAdapter);
		// A limit of size - 1 (3 here) keeps all four pages alive, so switching tabs does not
		// recreate fragments.
		mainViewPager.setOffscreenPageLimit(fragList.size() - 1);
		mainViewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index",currentIndex);
		outState.putString("path",path);//相机打开时被回收重建后仍能拿到照片路径
	}

	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu() {
		// Five ids, one per menu slot. Index i fills bottomMenu[i].
		int[] bottomMenuID = { R.id.btm_menu_home, R.id.btm_menu_chat, R.id.btm_menu_release, R.id.btm_menu_discovery, R.id.btm_menu_personal };
		View.OnClickListener tabMenuOnclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btm_menu_home:
					onMenuClick(HOMEPAGE_POSITION);
					mainViewPager.setCurrentItem(HOMEPAGE_POSITION, false);
					break;
				case R.id.btm_menu_chat:
					// The chat tab needs a login. Without one, LoginActivity opens and the page
					// and highlight stay unchanged.
					if(!LogInConfig.IsLogin(_context)){
						UIHelper.jump(MainActivity.this, LoginActivity.class);
					}else{
						onMenuClick(CHATPAGE_POSITION);
						mainViewPager.setCurrentItem(CHATPAGE_POSITION, false);	
					}
					
					break;
				// The release slot never changes the page. It opens the camera/gallery chooser or
				// sends the user to login.
				case R.id.btm_menu_release:
					if(LogInConfig.IsLogin(_context)){
						initPopupwindow();	
					}else{
						gotoLogin();
					}
					
					break;
				case R.id.btm_menu_discovery:

					onMenuClick(3);
					mainViewPager.setCurrentItem(DISCOVERYPAGE_POSITION, false);
					break;

				case R.id.btm_menu_personal:
					if(!LogInConfig.IsLogin(_context)){
						// Logged out: login opens for a result, and success is handled in
						// onActivityResult with refreshByState(0). A logged-in tap refreshes with
						// state 1.
						UIHelper.jumpForResult(_activity, LoginActivity.class,USER_CENTER_REQUESTCODE);
					}else{
						onMenuClick(4);
						mainViewPager.setCurrentItem(PERSONALPAGE_POSITION, false);
						personalFrag.refreshByState(1);
					}
					
					break;
				}
			}
		};
		for (int i = 0; i < bottomMenu.length; i++) {
			// A view is looked up only while its slot is null, so repeat calls reuse the views
			// already found.
			if (bottomMenu[i] == null) {
				bottomMenu[i] = (IconWithText) findViewById(bottomMenuID[i]);
			}
			bottomMenu[i].setOnClickListener(tabMenuOnclickListener);
		}
	}

	/**
	 * 设置底部菜单
	 */
	public void onMenuClick(int position) {

		// position is a menu index from 0 to 4. That slot gets the white icon and white text, and
		// every other slot gets the gray icon and menu_font color. The release slot has the same
		// icon in both arrays, so only its text color changes. For example, position 3 highlights
		// discovery.
		int[] imgResGray = { R.mipmap.main_menu_home_gray, R.mipmap.main_menu_chat_gray,
				R.mipmap.main_menu_release, R.mipmap.main_menu_discovery_gray, R.mipmap.main_menu_personal_gray };
		int[] imgResWhite = { R.mipmap.main_menu_home_white, R.mipmap.main_menu_chat_white,
				R.mipmap.main_menu_release,R.mipmap.main_menu_discovery_white, R.mipmap.main_menu_personal_white };
		for (int i = 0; i < bottomMenu.length; i++) {
			if (i == position) {
				bottomMenu[i].updateIconWithText(imgResWhite[i], R.color.white);		
			} else {
				bottomMenu[i].updateIconWithText(imgResGray[i], R.color.menu_font);	
			}
		}
	}
	
	/**
	 * 初始化相机与图库 选择popupwindow
	 */
	private void initPopupwindow() {
		// Three options: position 0 opens the camera, 1 opens the local gallery, and 2 (cancel)
		// falls to default and does nothing.
		ArrayList<String> data = new ArrayList<>();
		data.add(getString(R.string.common_picture));
		data.add(getString(R.string.common_picture_local));
		data.add(getString(R.string.common_cancel));
		new MenuBottomDialog(_context, R.style.bottom_dialog, data, new MenuBottomDialog.CallBack() {

			@Override
			public void action(int position) {
				switch (position) {
					case 0:
						selectPicFromCamera();
						break;
					case 1:
						selectPicFromLocal();
						break;
					default:
						break;
				}
			}
		}).show();
	}
	
	/**
	 * 跳转登录
	 */
	private void gotoLogin() {
		UIHelper.jump(this, LoginActivity.class);
	}

	/**
	 * 从相机拍摄照片
	 */
	public void selectPicFromCamera() {
		// Without an SD card, a toast is shown and no camera is launched.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			UIHelper.t(_activity, st);
			return;
		}else{
			try {  
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  

				String sdcardState = Environment.getExternalStorageState();  
				String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
				File file = null;  
				// A file is prepared only when external storage is mounted. Otherwise file stays
				// null and the camera is not started.
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					// 有sd卡，是否有tempImage文件夹  
					File fileDir = new File(sdcardPathDir);
					if (!fileDir.exists()) {    
						// 没有文件夹，创建文件夹  
						fileDir.mkdirs();    
					}  
					// 以当前时间命名照片文件  
					file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
				}  

				if(file!= null){
					// Stored before launching so onActivityResult can pass it on, even after the
					// activity is recreated.
					path = file.getPath();
					// 指定调用相机拍照后照片的储存路径  
					photoUri = Uri.fromFile(file);  

					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}
			} catch (Exception e) {
				e.printStackTrace();  
			}  
		}
		
	}
	
	/**
	 * 从本地图库选择照片
	 */
	public void selectPicFromLocal() {
		// isInit true is passed to SelectPicMainActivity in the bundle.
		Bundle bundle=new Bundle();
        bundle.putBoolean("isInit", true);
		UIHelper.jump(_activity, SelectPicMainActivity.class, bundle);
	}
	
	
	@Override
	public void onFragmentInteraction(Uri uri) {
	}
	
	
	@Override
	public void onChatTabChanged(boolean isChatPage, int curIndex) {
		// Only prints the values; no state changes.
		System.out.println("isChatPage:" + isChatPage + "|" + curIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses go to DoubleClickExitHelper; all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	// 推送消息事件
	public void onEventMainThread(PushMsgEvent event) {
		// Re-queries the stored count on every event instead of reading a count from the event.
		PushMsgDao pushMsgDao = new PushMsgDao(this);
		if(pushMsgDao.getAllPushMsgCount()>0){
			tv_show_msg.setVisibility(View.VISIBLE);
		}else{
			tv_show_msg.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Three event types are registered, but MyHuanxinListner acts only on EventNewMessage.
		EMChatManager.getInstance().registerEventListener(myHuanxinListner, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
		// 把此activity 放入application栈中，管理引用
		MyHXSDKHelper myHXSDKHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
		// Matched by popActivity in onStop, so the helper lists this activity only while it is
		// started.
		myHXSDKHelper.pushActivity(this);
		PushMsgDao pushMsgDao = new PushMsgDao(this);
		if(pushMsgDao.getAllPushMsgCount()>0){
			tv_show_msg.setVisibility(View.VISIBLE);
		}else{
			tv_show_msg.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(myHuanxinListner);
		// 把此activity 从foreground activity 列表里移除
		MyHXSDKHelper myHXSDKHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
		myHXSDKHelper.popActivity(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// After a successful capture, the publish screen opens with isTakePic true and takePath
		// set to the saved path. A cancelled capture does nothing.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isTakePic",true);
			bundle.putString("takePath",path);
			UIHelper.jump(_activity, PublishNewActivity.class, bundle);
		}


		// Login started from the personal tab succeeded: highlight menu slot 4, show page 3 and
		// refresh with state 0.
		if(requestCode == USER_CENTER_REQUESTCODE && resultCode == RESULT_OK){
			onMenuClick(4);
			mainViewPager.setCurrentItem(PERSONALPAGE_POSITION, false);
			personalFrag.refreshByState(0);
		}
	}
	//城市数据
	private ArrayList<CityEntity> cityEntities;
	private CityDao cityDao;
	//读取城市信息
	private void loadCity() {
		// Sends the last stored TimeStamp, or "0" when none has been cached yet.
		String time=_aCache.getAsString("tag_getcitydata_timestamp_key");
		if(time==null)time="0";
		Map<String, String> param = new HashMap<>();
		param.put("timestamp",time);
		String urls = "http://203.0.113.1:8000/api/HomeCityInfoGet/";
		new OkHttpRequest.Builder().url(urls)
				.params(param)
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtil.i("获取城市返回onResponse ", response);
						if (!isFinishing()) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (JsonUtil.isOK(jsonObject)) {
									final JSONObject dataObject=new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject));
									//处理结果
									if(!"null".equals(dataObject.getString("CityInfoList").toString())){
										// Database work runs on a new thread. The new TimeStamp is
										// cached only after the table is cleared and refilled, so
										// a JSONException there keeps the old timestamp for the
										// next request.
										new Thread(new Runnable() {
											@Override
											public void run() {
												cityDao=new CityDao(_activity);
												try {
													JSONArray jsonArray=dataObject.getJSONArray("CityInfoList");
													cityEntities=(ArrayList<CityEntity>) new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CityEntity>>(){}.getType());
													cityDao.clearAll();//先清空表
													cityDao.saveAllData(cityEntities);//再存数据
													_aCache.put("tag_getcitydata_timestamp_key",dataObject.getString("TimeStamp"));
													// The city and province lists cached here are read
													// back from the database just written, not from the
													// response.
													_aCache.put("tag_allcity_key", new Gson().toJson(cityDao.getAllSearchCity()));
													_aCache.put("tag_allprovince_key",new Gson().toJson(cityDao.getAllProvince()));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}).start();

									}
								} else {
									//服务器处理失败
									UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}
	//获取商品类型列表
	private void loadTypesData(String timestamp) {
		// onCreate always passes "0".
		Map<String, String> param = new HashMap<>();
		param.put("timestamp",timestamp);
		String urls = "http://203.0.113.1:8000/api/GoodsTypeListGet/";
		new OkHttpRequest.Builder().url(urls)
				.params(param)
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e("onError ", e.getMessage());
					}

					@Override
					public void onResponse(String response) {
						LogUtil.i("onResponse ", response);
						if (!isFinishing()) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(JsonUtil.isOK(jsonObject)){
									//处理结果
									JSONObject dataObject=new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject));
									if(!"null".equals(dataObject.getString("GoodsTypeList").toString())){
										// Caches the whole response object, including its status
										// fields, not just Data.
										_aCache.put("tag_acache_goodstypeactivity", jsonObject);
									}
								}else {
									//服务器处理失败
									UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	@Override
	public void onQuickPublishClick() {
		// Same behavior as the release slot in the bottom menu.
		if(LogInConfig.IsLogin(_context)){
			initPopupwindow();
		}else{
			gotoLogin();
		}
	}

	@Override
	public void onLeftIconClick() {
		if(LogInConfig.IsLogin(_context)){
			// Shows the chat page and highlights menu slot 1, which is the chat slot.
			mainViewPager.setCurrentItem(CHATPAGE_POSITION, false);
			onMenuClick(1);
		}else{
			gotoLogin();
		}
	}

	@Override
	public void updateLabel(int unReadCount) {
		// Examples: 150 shows "99+", 0 or a negative count hides the badge as INVISIBLE so it
		// keeps its space, and 5 shows "5".
		if(unReadCount > 99) {
			tvNewmsgCount.setVisibility(View.VISIBLE);
			tvNewmsgCount.setText("99+");
		} else if (unReadCount <= 0) {
			tvNewmsgCount.setVisibility(View.INVISIBLE);
		} else {
			tvNewmsgCount.setVisibility(View.VISIBLE);
			tvNewmsgCount.setText(String.valueOf(unReadCount));
		}


	}


	/**
	 * For EventNewMessage, it hands the message to the SDK notifier, then posts NewMsgEvent for
	 * the chat list. Offline-message and conversation-change events fall to default and are
	 * ignored.
	 */
	private class MyHuanxinListner implements EMEventListener {
		@Override
		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
				case EventNewMessage:
					EMMessage message = (EMMessage)event.getData();
					//提示新消息
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					EventBus.getDefault().post(new NewMsgEvent());//发送事件告诉聊天列表更新
					break;
				default:
					break;
			}}
	}

}
