/*
 * Shows the signed-in user's profile and sends edits of avatar, name, gender, location and
 * signature to the server, with entries that open a password screen and a binding screen. On
 * create it parses the "jsonObject" extra and fills the setting items from its "Data" object.
 * Edits go out through startActivityForResult, come back in onActivityResult and are posted by
 * userInfoSet or userLocationSet, which update the item and cached fields only on response code 1.
 * The avatar takes a longer chain: camera or gallery, a recompressed copy in the portrait cache, a
 * media-store Uri, the crop screen, a saved PNG, upload, then the avatar-set call. The last two
 * steps report through UpdateHandler. The field time names the cache files across these steps, so
 * it must not change between capture, crop and save.
 */
package hk.talvebex.huanxin.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.cityselect.ProviceListActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.FileUtil;
import hk.talvebex.huanxin.utils.ImageUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.SettingItem;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicAvatarActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {

    private static final String TAG = PersonalInfoActivity.class.getSimpleName();
    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.si_personalinfo_portrait)
    SettingItem siPersonalinfoPortrait;
    @Bind(R.id.si_personalinfo_name)
    SettingItem siPersonalinfoName;
    @Bind(R.id.si_personalinfo_sex)
    SettingItem siPersonalinfoSex;
    @Bind(R.id.si_personalinfo_city)
    SettingItem siPersonalinfoCity;
    @Bind(R.id.si_personalinfo_signature)
    SettingItem siPersonalinfoSignature;
    @Bind(R.id.si_personalinfo_pw)
    SettingItem siPersonalinfoPw;
    @Bind(R.id.si_personalinfo_bind)
    SettingItem siPersonalinfoBind;

    private SettingItem[] items;
    private String [] sexItems;
    /**
     * Request codes go to startActivityForResult and are matched in onActivityResult, so each must
     * stay distinct.
     */
    private static final int REQUEST_CODE_CROP = 4;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_LOCAL_PICTURE = 2;
    private static final int REQUEST_LOCATION = 3;
    private static final int REQUEST_CHANGENAME = 5;
    private static final int REQUEST_CHANGESIGNATURE = 6;
    /**
     * These values go under the modifyInfo extra through setInfoBundle. They share numbers with
     * request codes but are never compared with them.
     */
    private static final int USERNAME = 1;
    private static final int PASSWORD = 2;
    private static final int SIGNATURE = 3;

    /**
     * The handler is built with the activity on the main thread, so the no-argument Handler binds
     * to the main looper. The upload and avatar callbacks post to it to reach UI code.
     */
    private UpdateHandler mHandler = new UpdateHandler(this);
    /**
     * The 1x codes report the file upload and the 2x codes report the avatar-set request that
     * follows it.
     */
    private static final int MSG_UPLOAD_FAIL = 10;
    private static final int MSG_UPLOAD_OK = 11;
    private static final int MSG_SET_AVATAR_FAIL = 20;
    private static final int MSG_SET_AVATAR_OK = 21;

    /**
     * These are keys of the UserInfoSet request body. The key passed to userInfoSet also decides
     * which item its response updates. MAP_USER_INFO_ID is only used to read the incoming profile.
     */
    private static final String MAP_USER_INFO_ID = "UserId";
    private static final String MAP_USER_INFO_NAME = "Name";
    private static final String MAP_USER_INFO_SIGNATURE = "Signature";
    private static final String MAP_USER_INFO_GENDER = "Gender";
    private static final String MAP_USER_INFO_PROVINCE = "province";
    private static final String MAP_USER_INFO_CITY = "city";
    private static final String MAP_USER_INFO_DISTRICT = "district";


    /**
     * Besides timing, time is part of every cache file name. It is reset on each camera capture or
     * gallery pick, and the crop step rebuilds names from it.
     */
    private long time;//选择图片开始时间

    private String username;
    private String signature;

    /**
     * The dialog is built on the first gender click and then reused.
     */
    private Dialog genderDialog;//选择性别的dialog

    /**
     * The activity is held weakly, so a message arriving after it is collected is ignored rather
     * than keeping it alive.
     */
    static class UpdateHandler extends Handler {
        private WeakReference<PersonalInfoActivity> weakReference;

        public UpdateHandler(PersonalInfoActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        public void clear() {
            weakReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalInfoActivity activity = weakReference.get();
            if (activity != null) {
                // Every message first dismisses the loading dialog. This includes MSG_UPLOAD_OK,
                // whose avatar-set request then runs without the dialog shown.
                activity.dismissLoadingDialog();
                switch (msg.what) {
                    case MSG_UPLOAD_FAIL: {
                        activity.makeToast(activity.getString(R.string.toast_updatephoto_fail),Toast.LENGTH_SHORT);
                        break;
                    }
                    case MSG_UPLOAD_OK: {

                        String fileId = (String) msg.obj;
                        // The file id from the upload starts the second request, through the
                        // private setAvatar(String) overload and not the click handler.
                        activity.setAvatar(fileId);

                        break;
                    }
                    case MSG_SET_AVATAR_FAIL: {
                        activity.makeToast(activity.getString(R.string.toast_updatephoto_fail),Toast.LENGTH_SHORT);
                        break;
                    }

                    // msg.obj holds the FileLink string from setAvatar(String). It is shown in the
                    // portrait item and also passed back as the "avatar" extra.
                    case MSG_SET_AVATAR_OK: {
                        activity.makeToast(activity.getString(R.string.toast_updatephoto_success),Toast.LENGTH_SHORT);
                        Intent data = new Intent();
                        data.putExtra("avatar", (String) msg.obj);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.siPersonalinfoPortrait.setPortrait((String) msg.obj);
                        activity.setResult(Activity.RESULT_OK);
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // Binding must follow setContentView, since views are looked up in the inflated layout,
        // and must come before initActivity, which uses the bound fields.
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        initTitle();
        initUserData();
    }

    /**
     * When the extras are present, any parse or lookup failure is caught and printed. The items
     * then keep their layout defaults, and username and signature stay null.
     */
    private void initUserData() {
        sexItems = new String[]{getString(R.string.personalinfo_sex_m),getString(R.string.personalinfo_sex_f)};
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String data = bundle.getString("jsonObject");
                JsonParser jsonParser = new JsonParser();
                try {
                    LogUtil.i(TAG,"------" + data);
                    JsonObject jsonObject = (JsonObject) jsonParser.parse(data);

                    // The value is discarded. The only effect is to throw, which skips
                    // initViewData, when Data has no UserId.
                    jsonObject.get("Data").getAsJsonObject().get(MAP_USER_INFO_ID).getAsString();
                    initViewData(jsonObject.get("Data").getAsJsonObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //初始化标题栏
    private void initTitle() {
        // The left icon closes the screen. There is no right icon, and rihtActio does nothing.
        header.init(R.mipmap.common_arrow_left_white, null,getString(R.string.title_user_profile), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
    }

    //初始化视图数据
    private void initViewData(JsonObject jsonObject) {
        // A JSON null avatar path clears the portrait. Any other value is shown as a path or link.
        if((jsonObject.get("AvatarPath") instanceof JsonNull)
                ||(jsonObject.get("AvatarPath").getAsString() == null)){
            siPersonalinfoPortrait.setPortrait(null);
        }else{
            siPersonalinfoPortrait.setPortrait(jsonObject.get("AvatarPath").getAsString());
        }

        // The cached username is what setInfoBundle hands to ModifyNextActivity.
        username = jsonObject.get("UserName").getAsString();
        if(username != null){
            siPersonalinfoName.setResult(username);
        }

        // When the gender lookup gives null, the female label is shown by default.
        String gender = JsonUtil.getStringByKey(MAP_USER_INFO_GENDER, jsonObject);
        if(gender != null) {
            siPersonalinfoSex.setResult(gender);
        }else{
            siPersonalinfoSex.setResult(getString(R.string.personalinfo_sex_f));
        }

        // The location is built inside its own try, so a failing field only leaves the city item
        // unset. Example: province "P", city "P", district "D" gives "PD". Province "P", city "C",
        // district "C" gives "PC".
        try {
            String province = jsonObject.get("Province").getAsString();
            String city = jsonObject.get("City").getAsString();
            String district = jsonObject.get("District").getAsString();
            String location = "";
            if(province != null && city != null){
                if(province.equals(city)){//直辖市
                    location = city;
                }else{
                    location = province + city ;
                }
            }
            if(district != null && !district.equals(city)){
                location += district;
            }
            siPersonalinfoCity.setResult(location);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The cached signature is also passed to ModifyNextActivity. A null signature shows empty
        // text.
        signature = JsonUtil.getStringByKey(MAP_USER_INFO_SIGNATURE, jsonObject);
        if(signature != null){
            LogUtil.i(TAG, signature);
            siPersonalinfoSignature.setResult(signature);
        }else{
            siPersonalinfoSignature.setResult("");
        }

    }

    /**set_personalinfo_head*/
    @OnClick(R.id.si_personalinfo_portrait)
    public void setAvatar(){
        showPopupWindow();
    }

    /**set_personalinfo_name*/
    @OnClick(R.id.si_personalinfo_name)
    public void setName(){
        // The reply's "name" extra is handled under REQUEST_CHANGENAME and sent with userInfoSet.
        UIHelper.jumpForResult(this, ModifyNextActivity.class, setInfoBundle(null, USERNAME), REQUEST_CHANGENAME);
    }

    /**set_personalinfo_gender*/
    @OnClick(R.id.si_personalinfo_sex)
    public void setGender(){

        initChangeSexDialog();
    }

    /**set_personalinfo_location*/
    @OnClick(R.id.si_personalinfo_city)
    public void setLocation(){
        // The homeLocation flag goes to ProviceListActivity. Its reply extras resultProvince,
        // resultCity and resultDistrict are handled under REQUEST_LOCATION.
        Bundle bundle = new Bundle();
        bundle.putBoolean("homeLocation",true);
        UIHelper.jumpForResult(this, ProviceListActivity.class, bundle, REQUEST_LOCATION);
    }

    /**set_personalinfo_signature*/
    @OnClick(R.id.si_personalinfo_signature)
    public void setSignature(){
        UIHelper.jumpForResult(this, ModifyNextActivity.class, setInfoBundle(null, SIGNATURE), REQUEST_CHANGESIGNATURE);
    }

    /**set_personalinfo_password*/
    @OnClick(R.id.si_personalinfo_pw)
    public void changePassword(){
        // This opens the screen without a request code, so onActivityResult handles no reply from
        // it.
        UIHelper.jump(this, ModifyNextActivity.class, setInfoBundle(null, PASSWORD) );
    }

    /**
     * A fresh bundle is made when none is passed. The cached username and signature are always
     * added, and they are null if the profile failed to load.
     */
    private Bundle setInfoBundle(Bundle bundle,int info){
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("modifyInfo", info);
        bundle.putString("username", username);
        bundle.putString("signature", signature);
        return bundle;
    }

    /**set_personalinfo_bind*/
    @OnClick(R.id.si_personalinfo_bind)
    public void changeBind(){
        UIHelper.jump(this, ChangeBindActivity.class);
    }

    /**
     * The body always holds the current user's id plus one key. A null content leaves that key
     * out, because org.json's put removes a key given a null value.
     */
    private JSONObject getJsonObject(String key, String content){
        JSONObject object = new JSONObject(  );
        String userId = LogInConfig.getUser(this).getUserId();
        try {
            object.put( "UserId", userId );
            object.put(key, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 设置个人信息
     * @param key
     * @param content
     */
    private void userInfoSet(final String key, final String content) {

        // The body is built before the dialog is shown. The request is posted with the user token
        // in the Authorization header.
        JSONObject object = getJsonObject(key, content);
        showLoadingDialog();
        new OkHttpRequest.Builder()
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .url("http://203.0.113.10:8000/api/UserInfoSet/")
                .jsonObject(  object)
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG,e.toString());

                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) {
                        dismissLoadingDialog();
                        try {
                            if(response != null){
                                LogUtil.i(TAG, response.getCode()+response.getMessage());
                                // Only code 1 counts as success. Any other code, or a null
                                // response, just closes the dialog without a message.
                                if(response.getCode() == 1){
                                    makeToast(response.getMessage(),Toast.LENGTH_SHORT);
                                    // The key picks what to update. A name change is also saved
                                    // through LogInConfig, while a gender change updates only the
                                    // item.
                                    if(key.equals(MAP_USER_INFO_NAME)){
                                        siPersonalinfoName.setResult(content);
                                        username = content;
                                        LogInConfig.updateName(PersonalInfoActivity.this, username);
                                    }else if(key.equals(MAP_USER_INFO_SIGNATURE)){
                                        siPersonalinfoSignature.setResult(content);
                                        signature = content;
                                    }else if(key.equals(MAP_USER_INFO_GENDER)){
                                        siPersonalinfoSex.setResult(content);
                                    }
                                    // This tells the caller that something changed, after any
                                    // successful edit.
                                    setResult(RESULT_OK);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 设置用户住址
     * @param province
     * @param city
     * @param district
     */
    private void userLocationSet(final String province, final String city, final String district) {
        // A missing or empty province or city returns early: no request is sent and no dialog is
        // shown.
        if(province == null || province.equals("")
                || city == null || city.equals("")){
            return;
        }
        // The body holds UserId, province, city and district. A null district is left out.
        JSONObject object = getJsonObject(MAP_USER_INFO_PROVINCE, province);
        try {
            object.put(MAP_USER_INFO_CITY, city);
            object.put(MAP_USER_INFO_DISTRICT, district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        new OkHttpRequest.Builder()
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .url("http://203.0.113.10:8000/api/UserInfoSet/")
                .jsonObject(  object)
                .post(new ResultCallback<Response>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, e.toString());
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) {
                        dismissLoadingDialog();
                        try {
                            if(response != null){
                                LogUtil.i(TAG, response.getCode()+response.getMessage());
                                if (response.getCode() == 1) {
                                    makeToast(response.getMessage(),Toast.LENGTH_SHORT);
                                    String location;
                                    // This follows the same rule as initViewData. Province "P",
                                    // city "P", district "D" gives "PD".
                                    if(province.equals(city)){//直辖市
                                        location = city;
                                    }else{
                                        location = province + city ;
                                    }
                                    if(district != null && !district.equals(city)){
                                        location += district;
                                    }
                                    siPersonalinfoCity.setResult(location);
                                    setResult(RESULT_OK);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
        /**
        * get_photo方法popupwindow
        */
        private void showPopupWindow() {
            // The list order is the position the callback receives: 0 is camera, 1 is gallery, and
            // 2 (cancel) falls to default.
            ArrayList <String> strings = new ArrayList<>(  );
            strings.add(getString(R.string.common_picture));
            strings.add(getString(R.string.common_picture_local));
            strings.add(getString(R.string.common_cancel));
            new MenuBottomDialog(_context, R.style.bottom_dialog, strings, new MenuBottomDialog.CallBack() {
                @Override
                public void action(int position) {
                    switch (position){
                        case 0:
                        {
                            selectPicFromCamera();
                            break;
                        }
                        case 1:
                        {
                            selectPicFromLocal();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }).show();
        }

        /*
         * 从相机获取
         */
        private void selectPicFromCamera() {
            try {
                // time must be set before the name is built, because onActivityResult rebuilds the
                // same name from it. Example: user-id hash 12345 and time 1000 give
                // "123451000_1.JPEG" in the portrait cache.
                time = System.currentTimeMillis();
                Intent openCameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
                String filename = FileUtil.getPortraitCathe() + File.separator
                        +LogInConfig.getUser(this).getUserId().hashCode() + String.valueOf(time)+ "_1" + ".JPEG";
                //传输图片，不压缩的情况
                File file = new File(filename);
                // The path is recreated as an empty file, and EXTRA_OUTPUT points the camera at
                // it. Failures here are only printed and the camera never opens.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                Uri photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, REQUEST_CAMERA);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /*
         * 从图库获取图片
         */
        private void selectPicFromLocal() {
            // SelectPicAvatarActivity returns the chosen file path in the "avatar" extra.
            UIHelper.jumpForResult(this, SelectPicAvatarActivity.class, REQUEST_LOCAL_PICTURE);
        }

        /**
        * 对返回结果处理
        * @param requestCode
        * @param resultCode
        * @param data
        */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Replies with any result other than RESULT_OK are ignored for every request code.
            if(resultCode == RESULT_OK){
                switch (requestCode){

                    case REQUEST_CAMERA:{
                        // This rebuilds the name selectPicFromCamera used, from the same time and
                        // user-id hash.
                        String filename = FileUtil.getPortraitCathe() + File.separator
                                +LogInConfig.getUser(this).getUserId().hashCode() + String.valueOf(time)+ "_1" + ".JPEG";
                        try {
                            Bitmap cameraBitmap = ImageUtils.decodeFile(filename);
                            long begin = System.currentTimeMillis();

                            // The photo is re-saved at JPEG quality 50 under the name without
                            // "_1". For example "123451000_1.JPEG" becomes "123451000.JPEG", and
                            // the capture file is left in place.
                            File imgFile = new File(filename.replace("_1.JPEG",".JPEG"));
                            if(imgFile.exists()){
                                imgFile.delete();
                            }
                            imgFile.createNewFile();
                            FileOutputStream outputStream = new FileOutputStream(imgFile);
                            cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 50,outputStream);
                            outputStream.flush();
                            outputStream.close();
                            cameraBitmap.recycle();
                            begin = System.currentTimeMillis() - begin;
                            LogUtil.i(TAG, "camera_time:"+begin);
                            // The crop screen is given a media-store content Uri for the
                            // recompressed file, not a file Uri.
                            Uri uri = getImageContentUri(this, imgFile);
                            startPhotoZoom(uri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    }

                    case REQUEST_LOCAL_PICTURE:{
                        if (data != null) {
                            // A fresh time keeps the copy name unique. The suffix is the text
                            // after the last dot, so "/a/b.png" gives "png". A path with no dot
                            // yields the whole path.
                            time = System.currentTimeMillis();
                            String avaptarPath = data.getStringExtra("avatar");
                            String suf = avaptarPath.substring(avaptarPath.lastIndexOf(".") + 1, avaptarPath.length());
                            LogUtil.i(TAG, "文件名："+suf);
                            Bitmap rotateBitmap = ImageUtils.decodeFile(avaptarPath);
                            String copyPath = FileUtil.getPortraitCathe() + File.separator
                                    +LogInConfig.getUser(this).getUserId().hashCode() + String.valueOf(time)+"."+suf;
                            // The copy is written only when its path differs from the source. PNG
                            // sources stay PNG, where the quality argument has no effect, and
                            // everything else becomes JPEG at quality 50.
                            if(!copyPath.equals(avaptarPath)){
                                File copyFile = new File(copyPath);
                                if(copyFile.exists()){
                                    copyFile.delete();
                                }
                                try {
                                    FileOutputStream outputStream = new FileOutputStream(copyFile);
                                    if(suf.toLowerCase().equals("png")) {
                                        rotateBitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                                    }else{
                                        rotateBitmap.compress( Bitmap.CompressFormat.JPEG, 50, outputStream);
                                    }
                                    outputStream.flush();
                                    outputStream.close();
                                    rotateBitmap.recycle();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    LogUtil.i(TAG,"REQUEST_LOCAL_PICTURE"+e.toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    LogUtil.i(TAG,"REQUEST_LOCAL_PICTURE.io"+e.toString());
                                }

                            }
                            // The crop starts even if writing the copy failed, using whatever the
                            // copy path holds.
                            File file = new File(copyPath);
                            Uri avatarUri = getImageContentUri(this, file);
                            startPhotoZoom(avatarUri);
                        }
                        break;
                    }
                    case REQUEST_LOCATION:{
                        if(data != null){
                            String province = data.getStringExtra("resultProvince");
                            String city = data.getStringExtra("resultCity");
                            String district = data.getStringExtra("resultDistrict");
                            userLocationSet(province,city, district);
                        }
                        break;
                    }
                    // The crop reply either carries a bitmap under "data", which saveAvatarLocal
                    // writes, or no extras. In that case the file saveAvatarLocal would use, hash
                    // + time + ".png", is uploaded if it exists.
                    case REQUEST_CODE_CROP:{
                        if(data != null) {
                            Bundle bundle = data.getExtras();
                            if(bundle != null) {
                                Bitmap avatar = (Bitmap) bundle.getParcelable( "data" );
                                File saveAvatarLocal = saveAvatarLocal(avatar);
                                if(saveAvatarLocal != null && saveAvatarLocal.exists()) {
                                    saveAvatar2Server( saveAvatarLocal );
                                }
                            }else{
                                if(resultCode == RESULT_OK){
                                    String copyPath = FileUtil.getPortraitCathe() + File.separator
                                            +LogInConfig.getUser(this).getUserId().hashCode() + String.valueOf(time)+".png";
                                    File resultFile = new File(copyPath);
                                    if (resultFile.exists()){
                                        saveAvatar2Server( resultFile );
                                    }
                                }
                            }
                        }
                        break;
                    }

                    case REQUEST_CHANGENAME:
                    {
                        // The name comes back from ModifyNextActivity and is sent as the Name key.
                        // The field and item change only after the server accepts it.
                        String name = data.getStringExtra("name");
                        Log.i(TAG, "name"+name);
                        userInfoSet(MAP_USER_INFO_NAME, name);
                        break;
                    }
                    case REQUEST_CHANGESIGNATURE:
                    {
                        // This local shadows the signature field, which is updated only in
                        // userInfoSet's success branch.
                        String signature = data.getStringExtra("signature");
                        Log.i(TAG, "signature"+signature);
                        userInfoSet(MAP_USER_INFO_SIGNATURE, signature);
                        break;
                    }
                }
            }
        }

    /**
     * 修改性别的dialog初始化
     */
    private void initChangeSexDialog(){
        // The dialog is built once: pinned to the bottom, full width, content height, and closed
        // by an outside touch.
        if(genderDialog == null) {
            genderDialog = new Dialog( this, R.style.bottom_dialog );

            genderDialog.setContentView( R.layout.personal_info_gender_layout );

            Window w = genderDialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
            lp.width = ActionBar.LayoutParams.MATCH_PARENT;
            w.setAttributes( lp );
            genderDialog.setCanceledOnTouchOutside( true );

            TextView man = (TextView) genderDialog.findViewById( R.id.tv_personal_info_m );
            TextView female = (TextView) genderDialog.findViewById( R.id.tv_personal_info_f );
            // One listener serves both labels and switches on the clicked id. The dialog closes
            // right away while the request runs.
            View.OnClickListener textListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_personal_info_m: {
                            userInfoSet( MAP_USER_INFO_GENDER, getString( R.string.personalinfo_sex_m ) );
                            break;
                        }
                        case R.id.tv_personal_info_f: {
                            userInfoSet( MAP_USER_INFO_GENDER, getString( R.string.personalinfo_sex_f ) );
                            break;
                        }
                    }
                    genderDialog.dismiss();
                }
            };
            man.setOnClickListener(textListener);
            female.setOnClickListener(textListener);

        }
        genderDialog.show();
    }


    /**
     * The method looks up the media-store row whose DATA column equals the file's absolute path.
     * If none exists, it inserts a row for an existing file, and it returns null when the file is
     * missing.
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        long beginTime = System.currentTimeMillis();
        String filePath = imageFile.getAbsolutePath();   //以路径的形式给出
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",    //给出约束条件
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // This base equals the external images content Uri, so a row id of 42 gives
            // ".../images/media/42".
            Uri baseUri = Uri.parse("content://media/external/images/media");
            beginTime = System.currentTimeMillis()-beginTime;
            LogUtil.i(TAG, "getImageContentUri:"+beginTime);
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // 如果图片不在手机的共享图片数据库，就先把它插入。
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                beginTime = System.currentTimeMillis()-beginTime;
                LogUtil.i(TAG, "getImageContentUri:"+beginTime);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                beginTime = System.currentTimeMillis()-beginTime;
                LogUtil.i(TAG, "getImageContentUri:"+beginTime);
                return null;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra( MediaStore.EXTRA_OUTPUT,uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        // return-data asks for the cropped bitmap in the reply's "data" extra. That is the first
        // case the REQUEST_CODE_CROP branch checks before falling back to the cache file.
        intent.putExtra("return-data", true);

        //无脸模式
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 设置用户头像
     * @param fileId   头像信息id
     */
    private void setAvatar(String fileId){

        // This is the second avatar step. It sends the uploaded file id with the user id as query
        // parameters, and the result is reported to mHandler as MSG_SET_AVATAR_OK or
        // MSG_SET_AVATAR_FAIL.
        new OkHttpRequest.Builder()
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .addParams("UserId", LogInConfig.getUser(this).getUserId())
                .addParams("FilesId", fileId)
                .url("http://203.0.113.10:8000/api/UserAvatarSet/")
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.i(TAG,e.toString());
                        mHandler.sendEmptyMessage(MSG_SET_AVATAR_FAIL);
                    }

                    @Override
                    public void onResponse(String res) {

                        dismissLoadingDialog();
                        LogUtil.i(TAG, "res===:" +  res);
                        Gson gson = new Gson();
                        Response response = null;
                        try {
                            // A body that isn't valid JSON leaves response null, which is reported
                            // as a failure.
                            response = gson.fromJson(res, Response.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            mHandler.sendEmptyMessage(MSG_SET_AVATAR_FAIL);
                            return;
                        }
                        LogUtil.i(TAG, response.getMessage());
                        try {
                            if (response.getCode() == 1) {
                                // On code 1, the link is the FileLink of the first element of the
                                // Data array. It is saved through LogInConfig before the handler
                                // shows it.
                                String avatarPath = response.getData().getAsJsonArray().get(0).getAsJsonObject().get("FileLink").getAsString();

                                LogUtil.i(TAG,"avatarpath:"+avatarPath);

                                LogInConfig.setUserLogo(PersonalInfoActivity.this,avatarPath);
                                mHandler.sendMessage( Message.obtain(mHandler, MSG_SET_AVATAR_OK, avatarPath));
                            } else {
                                mHandler.sendEmptyMessage(MSG_SET_AVATAR_FAIL);
                            }
                        }catch (Exception e){
                            // If the Data shape doesn't match, only a toast is shown and no
                            // handler message is sent.
                            e.printStackTrace();
                            makeToast(getString(R.string.toast_error_default),Toast.LENGTH_SHORT);
                        }

                    }
                });

    }

    /**
     * 上传头像文件
     * @param filename
     */
    private void saveAvatar2Server(File filename){
        // The dialog shown here is closed by UpdateHandler whatever the outcome. The file is sent
        // under its own name with Module set to "member".
        showLoadingDialog();
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/UploadFile/")
                .files(new Pair<>(filename.getName(), filename))
                .addHeader("Authorization", LogInConfig.getKeyUserToken(this))
                .addParams("Module", "member")
                .upload(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG,"error:"+e.toString());
                        mHandler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtil.i(TAG, "response:" + response);
                        try {
                            if(response != null && !response.equals("")) {
                                JsonParser parser = new JsonParser();
                                // The file id is the value of the first entry in the response
                                // object, so {"k":"abc"} gives "abc". An empty object, an empty or
                                // null body, or a parse error posts MSG_UPLOAD_FAIL instead.
                                JsonObject json = parser.parse( response ).getAsJsonObject();
                                Iterator <Map.Entry<String, JsonElement>> iterator = json.entrySet().iterator();
                                if(iterator.hasNext()) {
                                    Map.Entry<String, JsonElement> entry = iterator.next();
                                    String fileId = entry.getValue().getAsString();

                                    mHandler.sendMessage( Message.obtain( mHandler, MSG_UPLOAD_OK, fileId ) );
                                }else{
                                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                                }
                            }else{
                                mHandler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                        }
                    }
                });

    }


    /**
     * 存储本地存储头像
     *
     * @param bitmap
     * @return
     */
    private File saveAvatarLocal(Bitmap bitmap) {

        // The name is user-id hash + time + ".png", the same one the crop fallback looks for. Any
        // existing file is deleted first.
        String suf = String.valueOf(time)+".png";

        String filename = LogInConfig.getUser(this).getUserId().hashCode() + suf;
        File file = new File(FileUtil.getPortraitCathe() +File.separator+ filename);

        if(file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream( file );
            // A null bitmap makes this throw. The catch below then returns null, so no upload
            // starts.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            bitmap.recycle();
        }catch (IOException e){
            LogUtil.e(TAG,e.toString());
            return null;
        }catch (Exception e){
            LogUtil.e( TAG, e.toString() );
            return null;
        }
        LogUtil.i(TAG, "saveAvatarLocal:" + file.getAbsoluteFile().toString());
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }
}
