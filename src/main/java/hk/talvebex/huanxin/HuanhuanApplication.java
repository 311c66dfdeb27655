/*
 * Sets up the whole app when its process starts, then serves as a shared hub for image loading,
 * login credentials and the last known location. onCreate starts analytics, Baidu maps, logging,
 * the foreground tracker, the image loader, the Easemob chat helper, the push helper and Baidu
 * location, then tunes the shared OkHttp client. The static instance and applicationContext are
 * filled during onCreate. The image display helpers load a path directly when it contains "http"
 * and otherwise append it to a server download endpoint. The location listener writes the first
 * fix that has a city into AppConfig and then stops the location client.
 */
package hk.talvebex.huanxin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;

import hk.talvebex.huanxin.apiutil.CustomImageDownaloder;
import hk.talvebex.huanxin.apiutil.OkHttpClientManager;
import hk.talvebex.huanxin.chat.MyHXSDKHelper;
import hk.talvebex.huanxin.commen.Foreground;
import hk.talvebex.huanxin.entities.LocationEntity;
import hk.talvebex.huanxin.push.PushNotificationHelper;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.superlog.KLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class HuanhuanApplication extends Application {
  private static final String TAG = HuanhuanApplication.class.getSimpleName();
  //The max size of the memory cache is 10 Mb
  private static final int MEMORY_CACHE_SIZE_BYTES = 10 * 1024 * 1024;
  //The max size of the disk cache is 50 Mb
  private static final int DISK_CACHE_SIZE_BYTES = 50 * 1024 * 1024;

  /**
   * Set in onCreate before the chat and push helpers are initialised with it, and null until then.
   */
  public static Context applicationContext;
  private static HuanhuanApplication instance;
  // login user name
  public final String PREF_USERNAME = "username";
  /**
   * Filled by addActivity and drained by exitActivity; removeActivity drops one entry by equality.
   */
  private ArrayList<Activity> allActivity = new ArrayList<Activity>();
  public LocationClient mLocationClient = null;
  /**
   * Built when the field is initialised, so it already exists when initBaiduLocation registers it.
   */
  public BDLocationListener mLocationListener = new LocationListener();
  /**
   * when download app from store or download new apk from service, should keep
   * this info
   */
  private boolean isAppDownload = false;
  /**
   * Taken from OkHttpClientManager in onCreate, which then sets its connect timeout.
   */
  OkHttpClient client;
  /**
   * 初始地址 适用于百度地图用于显示
   */
  public static String initCity = "";
  /**
   * 当前登录的环信Id
   */
  public static String currentUserNick = "";
  /**
   * 环信SKD帮助函数
   */
  public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();

  public static PushNotificationHelper pushNotificationHelper = new PushNotificationHelper();

  public DisplayImageOptions avaterOptions; //用户小头像的配置文件
  public ImageLoader imageLoader;

  public int locationCount;

  public void addActivity(Activity act) {
    allActivity.add(act);
  }

  public void removeActivity(Activity act) {
    allActivity.remove(act);
  }

  /**
   * exit activity
   */
  public void exitActivity() {
    // Finishes each registered activity, skipping null entries, then calls System.exit(0), so no
    // code after this call runs.
    int len = allActivity.size();
    for (int i = 0; i < len; i++) {
      Activity act = allActivity.get(i);
      if (act != null) {
        act.finish();
      }
    }
    System.exit(0);
  }

  public boolean isDownload() {
    return isAppDownload;
  }

  public void setDownload(boolean isDownload) {
    this.isAppDownload = isDownload;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    MobclickAgent.setDebugMode(false);
    // 120000 ms is 2 minutes: returning to the app within that gap continues the same analytics
    // session.
    MobclickAgent.setSessionContinueMillis(120000L);//设置重启间隔为120秒
    // 初始化百度地图
    SDKInitializer.initialize(this);
    //是否打印log
    KLog.init(true);

    Foreground.init(this);
    initImageLoader();
    // Both fields are assigned before the helpers below get applicationContext; getInstance
    // returns null if called before this point.
    applicationContext = this;
    instance = this;
    hxSDKHelper.onInit(applicationContext);
    pushNotificationHelper.init(applicationContext);
    initBaiduLocation();

    client =
        OkHttpClientManager.getInstance()
            .getOkHttpClient();
    // 100 * 1000 ms gives a 100-second connect timeout.
    client.setConnectTimeout(100 * 1000, TimeUnit.MILLISECONDS);
  }

  public static HuanhuanApplication getInstance() {
    return instance;
  }

  /**
   * Builds two option sets: avatar options with the portrait placeholder and general options with
   * the default image. Both cache in memory and on disk and decode as RGB_565. The general set
   * becomes the loader's default. The display helpers call this again whenever imageLoader is
   * still null.
   */
  private void initImageLoader() {

    avaterOptions = new DisplayImageOptions.Builder() //好友和界面的头像加载配置
        .showImageOnLoading(R.mipmap.common_portrait_default)          //设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.mipmap.common_portrait_default)        //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.mipmap.common_portrait_default)             //设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)                    //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .displayer(new SimpleBitmapDisplayer())   //设置图片显示方式
        .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片压缩方式
        .build();

    DisplayImageOptions options = new DisplayImageOptions.Builder()   //一般加载配置
        .showImageOnLoading(R.mipmap.default_image)          //设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.mipmap.default_image)        //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.mipmap.default_image)             //设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
        .displayer(new SimpleBitmapDisplayer())              //设置图片显示方式
        .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片压缩方式
        .build();                                            //创建配置

    // Loads with 4 threads in LIFO order, so the most recently requested image is fetched first.
    // The memory cache is weak and capped at 10 MB, and the disk cache holds 50 MB under MD5 file
    // names.
    ImageLoaderConfiguration config =
        new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(
            options)
            .imageDownloader(new CustomImageDownaloder(this))
            .threadPriority(Thread.NORM_PRIORITY - 2)// 设置当前线程的优先级
            .denyCacheImageMultipleSizesInMemory()   // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
            .threadPoolSize(4)
            .memoryCache(new WeakMemoryCache())
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .diskCacheSize(DISK_CACHE_SIZE_BYTES)
            .memoryCacheSize(MEMORY_CACHE_SIZE_BYTES)
            .tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO 后进先出
            .writeDebugLogs() // 写调试日志
            .build();

    ImageLoader.getInstance().init(config);
    imageLoader = ImageLoader.getInstance();
  }

  /**
   * 获取环信SDK的用户id
   *
   * @return 环信用户id
   */
  public String getUserName() {
    return hxSDKHelper.getHXId();
  }

  /**
   * 获取环信SDK的用户密码
   *
   * @return 环信用户密码
   */
  public String getPassword() {
    return hxSDKHelper.getPassword();
  }

  /**
   * 设置环信SDK的用户ID
   */
  public void setUserName(String username) {
    hxSDKHelper.setHXId(username);
  }

  /**
   * 设置环信SDK的用户密码
   */
  public void setPassword(String pwd) {
    hxSDKHelper.setPassword(pwd);
  }

  /**
   * 退出环信
   *
   * @param emCallBack 回调接口
   */

  public void logout(boolean isGCM, final EMCallBack emCallBack) {
    hxSDKHelper.logout(isGCM, emCallBack);
  }

  public void showLogOut(String text) {
  }

  /**
   * On wifi, a null or empty path shows the default image, and any other path is loaded. Off wifi,
   * a true "is_showimage_2g_3g" flag shows a placeholder and loads nothing; otherwise the path is
   * loaded with no empty check. For example, "a/b.jpg" becomes the endpoint URL with "a/b.jpg"
   * appended as its path parameter.
   */
  public void displayImageBySetting(String path, ImageView imageView) {
    boolean isShowImageTag =
        AppConfig.getAppConfig(this).getBoolean("is_showimage_2g_3g");
    if (PhoneUtil.isWifi(HuanhuanApplication.this)) { //如果是在wifi 网络
      if (imageLoader == null) {
        initImageLoader();
      }
      if (path == null || path.equals("")) {
        imageView.setImageResource(R.mipmap.default_image);
      } else {
        if (path.contains("http")) {
          imageLoader.displayImage(path, imageView);
        } else {
          imageLoader.displayImage("http://203.0.113.10:8000/api/DownloadFile/?path=" + path, imageView);
        }
      }
    } else {
      if (isShowImageTag) { //在2G3G 状态下不加载图片
        imageView.setImageResource(R.drawable.default_image_holder);
      } else {
        if (imageLoader == null) {
          initImageLoader();
        }
        if (path != null && path.contains("http")) {
          imageLoader.displayImage(path, imageView);
        } else {
          imageLoader.displayImage("http://203.0.113.10:8000/api/DownloadFile/?path=" + path, imageView);
        }
      }
    }
  }

  /**
   * Lazily builds the loader, so callers always get the initialised singleton.
   */
  public ImageLoader getImageLoader() {
    if (imageLoader == null) {
      initImageLoader();
    }
    return imageLoader;
  }

  /**
   * Follows the same rules as the wifi branch of displayImageBySetting, but with avatar options
   * and the portrait placeholder, and with no network check.
   */
  public void displayAvater(String path, ImageView imageView) {
    if (imageLoader == null || avaterOptions == null) {
      initImageLoader();
    }
    if (path == null || path.equals("")) {
      imageView.setImageResource(R.mipmap.common_portrait_default);
    } else {
      if (path.contains("http")) {
        imageLoader.displayImage(path, imageView, avaterOptions);
      } else {
        imageLoader.displayImage("http://203.0.113.10:8000/api/DownloadFile/?path=" + path, imageView,
            avaterOptions);
      }
    }
  }

  /**
   * Requests a high-accuracy fix in bd09ll coordinates every 1000 ms, with address, place
   * description and POI list, and GPS on. The listener stops the client after the first result
   * that has a city, so the repeated scans end there.
   */
  public void initBaiduLocation() {
    mLocationClient = new LocationClient(this); // 声明LocationClient类
    LocationClientOption option =
        new LocationClientOption(); // 定位参数
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option
        .setCoorType("bd09ll"); // 设置坐标类型
    int time = 1000;
    option.setScanSpan(time);// 设置发起定位请求的间隔时间为time ms
    option.setIsNeedAddress(true); // 需要地址信息
    option.setOpenGps(true);// 是否打开
    option.setLocationNotify(true); // 设置是否当gps有效时按照1S/1次频率输出GPS结果
    option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
    option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
    option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
    option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
    option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
    mLocationClient.setLocOption(option);
    mLocationClient.registerLocationListener(mLocationListener);
    mLocationClient.start();
  }

  class LocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
      // A fix without a city is ignored, and the client keeps scanning every second.
      if (location != null && location.getCity() != null) {
        LogUtil.i("定位成功",
            "initCity = " + location.getCity() + "lat = " + location.getLatitude()
                + "lng = " + location.getLongitude());
        initCity = location.getCity();
        // The combined key joins city and district with no separator; for example, "深圳市" and "南山区"
        // give "深圳市南山区". Latitude and longitude are stored as strings through + "".
        AppConfig.getAppConfig(getApplicationContext()).set(
            "location_city_district",
            initCity + location.getDistrict());
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_city", initCity);
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_province",
                location.getProvince());
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_district",
                location.getDistrict());
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_address_shot",
                location.getStreet());
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_lat",
                location.getLatitude() + "");
        AppConfig.getAppConfig(getApplicationContext())
            .set("location_lng",
                location.getLongitude() + "");

        mLocationClient.stop();
      }
    }
  }

  /**
   * Writes the same keys as the location listener from a supplied entity, but leaves
   * "location_address_shot" unchanged.
   */
  public void updateLocation(LocationEntity entity) {
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_city_district",
        entity.getCity() + entity.getDistrict());
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_city", entity.getCity());
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_province", entity.getProvince());
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_district", entity.getDistrict());
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_lat", entity.getLatitude() + "");
    AppConfig.getAppConfig(getApplicationContext()).set(
        "location_lng", entity.getLongitude() + "");
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    // Only asks the VM for a garbage collection after the framework's own low-memory handling.
    System.gc();
  }
}
