/*
 * Lets a user edit an existing goods listing. onCreate reads a GoodsDetailEntity from the bundle,
 * and initView fills the form and the shared upLoadImages list with its server pictures. New
 * pictures come from the camera or the gallery picker and are scaled to a temp file, then
 * uploaded. Each upload moves its entry from INIT to DONE or FAIL and asks the grid to redraw
 * through refreshHandler. Category and location are picked in child screens whose results land in
 * onActivityResult, and handData resolves the category label from a cached or fetched type list.
 * submit refuses to send until every picture is DONE and the form is complete, then posts the
 * changes as JSON.
 */
package hk.talvebex.huanxin.activity.editgoods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.GoodsTypeActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.commen.photoview.EditPhotoPreviewActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.FileUtil;
import hk.talvebex.huanxin.utils.ImageUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.MenuBottomDialog;
import hk.talvebex.huanxin.view.MyGridView;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.galleryview.imageloader.MyPicAdapter;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by the generated binder when onCreate calls ButterKnife.bind. They are null
 * before that call and again after onDestroy unbinds them.
 */
public class GoodsEditActivity extends BaseActivity {
    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.sure_submit)
    TextView sureSubmit;
    @Bind(R.id.bottom)
    LinearLayout bottom;
    @Bind(R.id.wupinName)
    EditText wupinName;
    @Bind(R.id.wupinDesc)
    EditText wupinDesc;
    @Bind(R.id.noScrollgridview)
    MyGridView noScrollgridview;
    @Bind(R.id.location_ico)
    ImageButton locationIco;
    @Bind(R.id.location_arraw)
    ImageButton locationArraw;
    @Bind(R.id.loaction_value)
    TextView loactionValue;
    @Bind(R.id.location_lay)
    RelativeLayout locationLay;
    @Bind(R.id.GujiaTitle)
    TextView GujiaTitle;
    @Bind(R.id.GujiaValue)
    EditText GujiaValue;
    @Bind(R.id.gujiaLay)
    RelativeLayout gujiaLay;
    @Bind(R.id.wantChange)
    TextView wantChange;
    @Bind(R.id.anything)
    TextView anything;
    @Bind(R.id.changeValue)
    EditText changeValue;
    @Bind(R.id.wantChangeLay)
    RelativeLayout wantChangeLay;
    @Bind(R.id.typeTitle)
    TextView typeTitle;
    @Bind(R.id.type_arraw)
    ImageButton typeArraw;
    @Bind(R.id.typeValue)
    TextView typeValue;
    @Bind(R.id.typeLay)
    RelativeLayout typeLay;
    @Bind(R.id.parent)
    RelativeLayout parent;
    private static final String TAG = GoodsEditActivity.class.getSimpleName();
    /**
     * Request codes for the child screens. onActivityResult tells results apart only by these
     * values together with RESULT_OK, so each must stay distinct.
     */
    private final int REQUEST_GOGOODSTYPE = 200;
    private final int REQUEST_TAKE_PICTURE = 100;
    private final int REQUEST_ADRESS = 300;
    private final int REQUEST_GALLERY_PICTURE = 400;
   private final int REQUEST_PROVIEW_PIC = 500;
    private MaterialDialog materialDialog;
    private Uri photoUri;
    /**
     * 保存发布的物品上传图片的list
     */
    public static ArrayList<EditGoodsPicEntity> upLoadImages = new ArrayList<EditGoodsPicEntity>();
    /**
     * Reassigned in initView and again after every gallery batch. Code that goes through this
     * field reaches whichever adapter the grid currently uses.
     */
    private MyAdapter myAdapter;
    /*post数据需要的参数变量*/
    private String defaultSonId = "";
    /**
     * Selected category. An empty son ID means only a top-level category is chosen, and submit
     * then sends the parent ID instead.
     */
    private String defaultParentId = "";
    private String defaultParentName = "";
    private String defaultSonName = "";
    /**
     * These location fields start from the goods record in initView and are replaced only by a
     * successful address-picker result. submit sends them as they stand.
     */
    private String Province = "";
    private String City = "";
    private String District = "";
    private String LocLong = "";
    private String LocLat = "";
    private String resultAdress = "";
    private ArrayList<GoodsTypeEntity> allDataArrayList;
    private ACache aCache;
    private GoodsDetailEntity goodsDetailEntity;
    /**
     * True while gallery pictures are being converted in the background. Upload callbacks that
     * arrive in that window skip notifying the adapter, and onPostExecute redraws the grid itself
     * once the list is complete.
     */
    private boolean isHandle=false;
    private void refreshGridView(){
        if(!isHandle){
            myAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Upload callbacks post an empty message here instead of touching the adapter directly. The
     * redraw therefore runs on the thread this handler was created on, the one that constructed
     * the activity.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e("过来刷新了");
            refreshGridView();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        ButterKnife.bind(this);
        aCache=ACache.get(this);
        // The header's back arrow asks for confirmation before finishing, matching what the
        // hardware back key does in onKeyDown.
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.publish),
                new Myheader.Action() {
                    @Override
                    public void leftActio() {

                        materialDialog=new MaterialDialog(GoodsEditActivity.this);
                        materialDialog.init("提示","是否放弃编辑内容?","取消","确定",false, new MaterialDialog.CallBack() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void ok() {
                                finish();
                            }
                        });
                        materialDialog.show();

                    }

                    @Override
                    public void rihtActio() {

                    }
                }

        );
        // The bundle must carry a GoodsDetailEntity under detailEntity, because initView reads its
        // fields immediately after this line.
        goodsDetailEntity= (GoodsDetailEntity) _bundle.getSerializable("detailEntity");
        initView();

    }

    /*上传图片*/
    private synchronized void upLoadImage(final EditGoodsPicEntity upLoadImage) {
        // Uploads the entry's scaled temp file, not the original, as a multipart request tagged
        // with its temp path. The status becomes INIT when the request starts, then DONE or FAIL,
        // and submit blocks until every entry is DONE.
        Map<String, String> params = new HashMap<>();
        params.put("Module", "exchange");
        File file = new File(upLoadImage.getTempPath());
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/UploadFile/")
                .tag(upLoadImage.getTempPath())
                .params(params)
                .files(new Pair<String, File>(file.getName(), file))
                .upload(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        upLoadImage.setStatus(EditGoodsPicEntity.Status.INIT);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError返回来的数据", "" + e.getMessage());
                        upLoadImage.setStatus(EditGoodsPicEntity.Status.FAIL);
                      refreshHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse 返回来的数据", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every key-value pair in the reply overwrites serverName and
                            // serverId. A reply like {"a.jpg":"15"} gives name a.jpg and ID 15,
                            // and with several pairs the last one iterated wins. An empty object
                            // sets no ID but still marks the entry DONE.
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();//key
                                String value = jsonObject.getString(key);//value

                                upLoadImage.setServerId(value);
                                upLoadImage.setServerName(key);
                            }
                            upLoadImage.setStatus(EditGoodsPicEntity.Status.DONE);

                            refreshHandler.sendEmptyMessage(0);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable reply counts as FAIL, which makes the grid show the
                            // retry overlay for this picture.
                            upLoadImage.setStatus(EditGoodsPicEntity.Status.FAIL);
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });

    }

    /**
     * Menu rows map by position: 0 opens the camera and 1 the gallery picker. The cancel row at 2
     * falls through to default and triggers nothing here.
     */
    private void showMenuPop() {
        ArrayList<String> data = new ArrayList<String>();
        data.add("拍照");
        data.add("本地照片");
        data.add("取消");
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
     * Absolute path of the last photo file handed to the camera. onActivityResult reads the photo
     * from this path after REQUEST_TAKE_PICTURE rather than from the returned intent.
     */
    private String path="";
    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            makeToast(st, Toast.LENGTH_SHORT);
            return;
        }
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            // Photos go to a tempImage folder under external storage, created on demand, and each
            // file is named by the current millisecond count.
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，是否有tempImage文件夹
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // 拍照保存的文件
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            // When storage isn't mounted, file stays null and the camera is not launched.
            if (file != null) {

                path = file.getPath();
                photoUri = Uri.fromFile(file);
                // EXTRA_OUTPUT makes the camera app write the full photo to this file, which is
                // where onActivityResult picks it up through path.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, REQUEST_TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isEdit=true and isInit=false are flags for the picker. After REQUEST_GALLERY_PICTURE
     * returns, GetTempPathAnsy reads the chosen paths from MyPicAdapter.mSelectedImage.
     */
    public void selectPicFromLocal() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInit", false);
        bundle.putBoolean("isEdit", true);
        UIHelper.jumpForResult(_activity, SelectPicMainActivity.class, bundle,REQUEST_GALLERY_PICTURE);

    }

    private ProgressDialog mProgressDialog;

    /**
     * Fills the form from the goods record and seeds the picture list. It must run after
     * ButterKnife.bind and after goodsDetailEntity is set.
     */
    private void initView() {
        sureSubmit.setText("确定编辑");
        Province=goodsDetailEntity.getProvince();
        City=goodsDetailEntity.getCity();
        District=goodsDetailEntity.getDistrict();
        LocLong=goodsDetailEntity.getLocLng();
        LocLat=goodsDetailEntity.getLocLat();
        resultAdress=goodsDetailEntity.getGoodsLocation();
        wupinName.setText(goodsDetailEntity.getGoodsName());
        wupinDesc.setText(goodsDetailEntity.getGoodsDetails());
        loactionValue.setText(goodsDetailEntity.getGoodsLocation());
        // Valuation is shown without its fractional part by cutting at the first dot: "150.00"
        // becomes "150", and "80" stays as it is.
        String valuation = goodsDetailEntity.getValuation();
        int dotIndex = valuation.indexOf(".");
        GujiaValue.setText(dotIndex >= 0 ? valuation.substring(0, dotIndex) : valuation);
        changeValue.setText(goodsDetailEntity.getTarget());

        // The category label needs the full type list. A cached copy under
        // tag_acache_goodstypeactivity is used if present; otherwise the list is fetched with
        // timestamp 0, and handData runs when the reply arrives.
        if(goodsDetailEntity.getGoodsType()!=null&&!TextUtils.isEmpty(goodsDetailEntity.getGoodsType())){
            JSONObject jsonObject=aCache.getAsJSONObject("tag_acache_goodstypeactivity");
            if(jsonObject!=null){
                handData(jsonObject);
            }else{
                loadData("0");
            }


        }

        // Cleared first because the list is static and could still hold entries from an earlier
        // screen. Each server picture enters as DONE and checked, so an unchanged listing can be
        // submitted at once. localPath gets a marker string instead of a file path.
        upLoadImages.clear();
        for(int i=0;i<goodsDetailEntity.getFileList().size();i++){
            EditGoodsPicEntity entity=new EditGoodsPicEntity();
            entity.setIsServerPic(true);
            entity.setStatus(EditGoodsPicEntity.Status.DONE);
            entity.setServerId(goodsDetailEntity.getFileList().get(i).getFileID());
            entity.setServerPicPath(goodsDetailEntity.getFileList().get(i).getFileLink());
            entity.setLocalPath("server_pic");
            entity.setIsCheck(true);
            upLoadImages.add(entity);
        }

        // The adapter is also the grid's item-click listener, so taps on the add cell reach
        // onItemClick.
        myAdapter = new MyAdapter(_activity);
        noScrollgridview.setAdapter(myAdapter);
        noScrollgridview.setOnItemClickListener(myAdapter);
        sureSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }

    @OnClick(R.id.typeLay)
    public void gotoGoodsTypes() {
        // Passes the current selection so the category screen can start from it. The result comes
        // back under REQUEST_GOGOODSTYPE.
        Bundle bundle = new Bundle();
        bundle.putString("defaultSonId", defaultSonId);
        bundle.putString("defaultParentId", defaultParentId);
        UIHelper.jumpForResult(_activity, GoodsTypeActivity.class, bundle, REQUEST_GOGOODSTYPE);
    }

    @OnClick(R.id.location_lay)
    public void gotoLocation() {
        // If the record has neither a province nor a city, the picker starts from the device
        // location kept in AppConfig; otherwise it starts from the goods' stored coordinates and
        // city. Both branches read the stored record, not the fields updated by an earlier address
        // pick.
        Bundle bundle = new Bundle();
        if(goodsDetailEntity.getProvince()==null&&goodsDetailEntity.getCity()==null){
            bundle.putString("loc_long", AppConfig.getAppConfig(_activity).get("location_lng"));
            bundle.putString("loc_lat", AppConfig.getAppConfig(_activity).get("location_lat"));
            bundle.putString("city", AppConfig.getAppConfig(_activity).get("location_city"));
            UIHelper.jumpForResult(_activity, EditGoodsLocationActivity.class, bundle, REQUEST_ADRESS);
        }else{
            bundle.putString("loc_long",goodsDetailEntity.getLocLng());
            bundle.putString("loc_lat", goodsDetailEntity.getLocLat());
            bundle.putString("city", goodsDetailEntity.getCity());
            UIHelper.jumpForResult(_activity, EditGoodsLocationActivity.class, bundle, REQUEST_ADRESS);
        }

    }
     /*提交编辑后的物品*/
    private void submit() {
        // Checks run in a fixed order and stop at the first failure with a toast. The order is:
        // every upload DONE, name, description, at least one picture, a numeric valuation, a
        // category label, then a location label.
        boolean notAllUploaded = false;
        LogUtil.e("数据大小--",""+upLoadImages.size());
        for (EditGoodsPicEntity upLoadImage : upLoadImages) {
            if (upLoadImage.getStatus() != EditGoodsPicEntity.Status.DONE) {
                notAllUploaded = true;
                break;
            }
        }
        if (notAllUploaded) {
            UIHelper.t(_activity,R.string.upload_image_ing);
            return;
        }

        if (TextUtils.isEmpty(wupinName.getText().toString())) {
            UIHelper.t(_activity, R.string.no_goodsname_tips);
            return;
        }
        if (TextUtils.isEmpty(wupinDesc.getText().toString())) {
            UIHelper.t(_activity, R.string.no_goodsdesc_tips);
            return;
        }
        if (upLoadImages.size()==0) {
            UIHelper.t(_activity, R.string.no_goodsimage_tips);
            return;
        }

        if (TextUtils.isEmpty(GujiaValue.getText().toString())) {
            UIHelper.t(_activity, R.string.no_goodsvalue_tips);
            return;
        }

        if (!StringUtil.isNumber(GujiaValue.getText().toString())) {
            UIHelper.t(_activity, R.string.format_goodsvalue_tips);
            return;
        }

        if (TextUtils.isEmpty(typeValue.getText().toString())) {
            UIHelper.t(_activity, R.string.no_goodstype_tips);
            return;
        }

        if (TextUtils.isEmpty(loactionValue.getText().toString())) {
            UIHelper.t(_activity, "请给您发布的物品定位，方便其他用户看到");
            return;
        }
        // Disabled to block a second submission. onError or onAfter re-enables it, and both check
        // that the view is still bound first.
        sureSubmit.setEnabled(false);
        String type = "";
        if (TextUtils.isEmpty(defaultSonId)) {
            type = defaultParentId;
        } else {
            type = defaultSonId;
        }
        String upFileIds = "";
        // Joins the server IDs with commas and trims the trailing one: IDs 12 and 34 give "12,34,"
        // and then "12,34". Local and server pictures are treated alike, because each DONE entry
        // carries a server ID.
        if (upLoadImages.size() > 0) {
            StringBuilder filelist = new StringBuilder();
            for (EditGoodsPicEntity upLoadImage : upLoadImages) {
                filelist.append(upLoadImage.getServerId() + ",");
            }
            upFileIds = filelist.substring(0, filelist.length() - 1);
        }
        // An empty wanted-in-exchange field is sent as this fixed default text instead of blank.
        String targetValue="任意";
        if(!TextUtils.isEmpty(changeValue.getText().toString())){
            targetValue=changeValue.getText().toString();
        }
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("GoodsName",wupinName.getText().toString());
            jsonObject.put("GoodsID",goodsDetailEntity.getGoodsId());
            jsonObject.put("GoodsContent",wupinDesc.getText().toString());
            jsonObject.put("Province",Province);
            jsonObject.put("City",City);
            jsonObject.put("District",District);
            jsonObject.put("LocLong",LocLong);
            jsonObject.put("LocLat",LocLat);
            jsonObject.put("Valuation",GujiaValue.getText().toString());
            jsonObject.put("Target",targetValue);
            jsonObject.put("GoodsType",type);
            jsonObject.put("GoodsLocation",loactionValue.getText().toString());
            jsonObject.put("FileList",upFileIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        // Needs a logged-in user, since the token is read straight from LogInConfig's user for the
        // Authorization header.
        headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
        LogUtil.i("发布物品传的参数",jsonObject.toString());
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/GoodsInfoModify")
                .headers(headers)
                .tag("URL_GOODSINFOMODIFY")
                .jsonObject(jsonObject)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (sureSubmit != null) {
                            sureSubmit.setEnabled(true);
                        }
                        LogUtil.e(TAG + "onError 返回来的数据", "" + e.getMessage());
                        UIHelper.t(_activity, R.string.publish_fail);

                    }

                    @Override
                    public void onResponse(String response) {
                        // Skips UI work once the activity is finishing. On success it returns
                        // RESULT_OK to the caller and closes; otherwise it shows the server's
                        // message and leaves the form open.
                        if (!isFinishing()) {
                            LogUtil.i(TAG + "onResponse 返回来的数据", "" + response);
                            try {
                                JSONObject resultObj = new JSONObject(response);
                                if (JsonUtil.isOK(resultObj)) {
                                    UIHelper.t(_activity, R.string.publish_success);
                                    setResult(RESULT_OK);
                                    finish();

                                } else {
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
                        if (sureSubmit != null) {
                            sureSubmit.setEnabled(true);
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared gallery selection and deletes temp files for local pictures only,
        // since server pictures have no temp file. The static list is then emptied so the next
        // screen starts empty.
        MyPicAdapter.mSelectedImage.clear();
        for(EditGoodsPicEntity upLoadImage : upLoadImages){
            if(!upLoadImage.isServerPic()){
                FileUtil.deleteCacheFile(upLoadImage.getTempPath());
            }
        }

        upLoadImages.clear();
        ButterKnife.unbind(this);

    }

    /**
     * Feeds the picture grid straight from upLoadImages: one cell per picture, plus an add cell at
     * the end while there are fewer than nine.
     */
    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // With 3 pictures this gives 4 cells, with the add cell at index 3. With 9 pictures it
            // gives 9 cells and no add cell.
            return upLoadImages.size() < 9 ? upLoadImages.size()+1 : upLoadImages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add cell, so no item exists at position size while fewer than
            // nine pictures are held.
            return upLoadImages.size() < 9 ? ((position!=upLoadImages.size())?upLoadImages.get(position):null) : upLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int sign= position;
            // A fresh cell is inflated on every call and convertView is not reused, so the
            // listeners set below belong to the position being drawn.
            View view = layoutInflater.inflate(R.layout.create_image_griditem, parent, false);

            final ImageView selectImage = (ImageView) view.findViewById(R.id.iv_create_selected_item);
            final ImageView iv_create_selected_item_status = (ImageView) view.findViewById(R.id.iv_create_selected_item_status);
            final  ImageButton selectImageDelete = (ImageButton) view.findViewById(R.id.ib_create_delete);


            // Index size is the add cell. It shows the add icon with no status or delete controls,
            // and its taps are handled in onItemClick.
            if (position == upLoadImages.size()) {
                selectImage.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.commen_add_pictrue));
                selectImageDelete.setVisibility(View.GONE);
                iv_create_selected_item_status.setVisibility(View.GONE);
                if (position == 9) {
                    selectImage.setVisibility(View.GONE);
                }

            } else {
                final EditGoodsPicEntity upLoadImage = upLoadImages.get(position);
                selectImageDelete.setVisibility(View.VISIBLE);


                // Overlay per status: DONE hides it and lets the image open the preview. FAIL
                // shows the fail icon, and a tap retries the upload. INIT shows the in-progress
                // icon, and tapping it opens the preview.
                if (upLoadImage.getStatus() == EditGoodsPicEntity.Status.DONE) {

                    iv_create_selected_item_status.setVisibility(View.GONE);
                    iv_create_selected_item_status.setOnClickListener(null);
                    selectImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIHelper.jumpForResult(_activity, EditPhotoPreviewActivity.class,REQUEST_PROVIEW_PIC);
                        }
                    });


                } else if (upLoadImage.getStatus() == EditGoodsPicEntity.Status.FAIL) {
                    iv_create_selected_item_status.setVisibility(View.VISIBLE);
                    iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_fail);
                    iv_create_selected_item_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The icon switches to in-progress at once. The upload's callbacks
                            // then redraw the grid with the real outcome via refreshHandler.
                            iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                            upLoadImage(upLoadImage);
                        }
                    });

                } else {
                    iv_create_selected_item_status.setVisibility(View.VISIBLE);
                    iv_create_selected_item_status.setImageResource(R.mipmap.upload_image_ing);
                    iv_create_selected_item_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIHelper.jumpForResult(_activity, EditPhotoPreviewActivity.class,REQUEST_PROVIEW_PIC);
                        }
                    });
                }
                if(upLoadImage.isServerPic()){
                    HuanhuanApplication.getInstance().displayImageBySetting(upLoadImage.getServerPicPath(),selectImage);
                }else{
                    ImageLoader.getInstance().displayImage("file://" + upLoadImage.getTempPath(), selectImage);
                }

                // Removes the entry at the position captured when the cell was drawn, and local
                // entries also lose their temp file. Server entries are only dropped from the
                // list, so submit no longer sends their IDs.
                selectImageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!upLoadImage.isServerPic()){
                            upLoadImages.remove(sign);
                            FileUtil.deleteCacheFile(upLoadImage.getTempPath());
                            MyAdapter.this.notifyDataSetChanged();
                        }else{
                            upLoadImages.remove(sign);
                            MyAdapter.this.notifyDataSetChanged();
                        }

                    }
                });

            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the add cell reacts here; picture cells use the listeners set in getView.
            if (position == upLoadImages.size()) {//点击添加按钮
                if (PhoneUtil.getSdCardStatus()) {
                    showMenuPop();
                } else {
                    UIHelper.t(_activity, R.string.sdcard_tips);
                }
            }
        }


    }

    /*加载物品分类数据*/
    private void loadData(String timestamp) {
        // Fetches the category list. A successful reply with a non-null GoodsTypeList resolves the
        // label and caches the whole reply, and initView reuses that cache next time instead of
        // fetching.
        Map<String, String> param = new HashMap<String, String>();
        param.put("timestamp", timestamp);

        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/GoodsTypeListGet/").params(param)
                .get(new ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e("onError ", e.getMessage());
                        UIHelper.t(_activity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("onResponse ", response);
                        if (!isFinishing()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (JsonUtil.isOK(jsonObject)) {
                                    String dataObj = JsonUtil.getObjValueByKey("Data", jsonObject);
                                    JSONObject dataJson = new JSONObject(dataObj);
                                    String goodsTypeList = dataJson.getString("GoodsTypeList").toString();
                                    // A GoodsTypeList of JSON null reads back as the text null
                                    // here; in that case nothing is parsed or cached.
                                    if ("null".equals(goodsTypeList)) {
                                        return;
                                    }
                                    handData(jsonObject);
                                    aCache.put("tag_acache_goodstypeactivity",jsonObject);


                                } else {
                                    UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_activity, R.string.parser_fail);
                            }
                        }


                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissLoadingDialog();

                    }
                });
    }

    /**
     * Resolves the goods' category ID to a label. It first checks whether the ID is some entry's
     * parent ID, which makes it a top-level category. Otherwise it takes the entry whose own ID
     * matches as the sub-category and keeps that entry's parent; with several matches, the last
     * one wins. The parent's name is then looked up by ID.
     */
    private void handData(JSONObject jsonObject){
        try {
            String dataObj = JsonUtil.getObjValueByKey("Data", jsonObject);
            JSONObject dataJson = new JSONObject(dataObj);
            JSONArray jsonArray = dataJson.getJSONArray("GoodsTypeList");
            allDataArrayList = new Gson().fromJson(jsonArray.toString(),
                    new TypeToken<List<GoodsTypeEntity>>() {
                    }.getType());


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // For goods type 7, with an entry {ID 7, parent 2, name B} and an entry {ID 2, name A},
        // the label becomes A-B. For goods type 2 the first loop matches the parent ID, so the
        // label is just A.
        boolean isFather = false;
        LogUtil.e("详情返回的id--",goodsDetailEntity.getGoodsType());
        for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
            if (goodsDetailEntity.getGoodsType().equals(goodsTypeEntity.getParentsID())) {
                defaultParentId = goodsTypeEntity.getParentsID();
                isFather = true;
                LogUtil.e("是不是父类--",isFather+defaultParentId);
                break;
            }
        }
        if (!isFather) {
            for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
                if (goodsDetailEntity.getGoodsType().equals(goodsTypeEntity.getGoodsTypeID())) {
                    defaultParentId = goodsTypeEntity.getParentsID();
                    defaultSonId = goodsTypeEntity.getGoodsTypeID();
                    defaultSonName = goodsTypeEntity.getGoodsTypeName();
                    LogUtil.e("子类--",defaultSonId+"---"+defaultSonName);
                }

            }
        }
        for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
            if (defaultParentId.equals(goodsTypeEntity.getGoodsTypeID())) {
                defaultParentName = goodsTypeEntity.getGoodsTypeName();
                break;
            }

        }
        if (!isFather) {
            typeValue.setText(defaultParentName + "-" + defaultSonName);
        } else {
            typeValue.setText(defaultParentName);
        }
    }
    /**
     * Converts gallery picks off the main thread. Each selected path gets a scaled temp copy and a
     * new INIT entry appended to upLoadImages. The grid stays hidden and isHandle set while this
     * runs; onPostExecute installs a new adapter, shows the grid again and starts the uploads.
     */
    private class GetTempPathAnsy extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(_activity, null,
                    "图片处理中...");
            isHandle=true;

        }

        @Override
        protected Void doInBackground(Void... voids) {
           for(String str:MyPicAdapter.mSelectedImage){
               EditGoodsPicEntity upLoadImage = new EditGoodsPicEntity();
               upLoadImage.setLocalPath(str);
               upLoadImage.setTempPath(ImageUtils.getSmallBitmap(str));
               upLoadImage.setStatus(EditGoodsPicEntity.Status.INIT);
               upLoadImage.setIsServerPic(false);
               upLoadImage.setIsCheck(true);
               upLoadImages.add(upLoadImage);
           }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.cancel();
            myAdapter = new MyAdapter(_activity);
            noScrollgridview.setAdapter(myAdapter);
            noScrollgridview.setOnItemClickListener(myAdapter);
            isHandle=false;
            noScrollgridview.setVisibility(View.VISIBLE);
            myAdapter.notifyDataSetChanged();
            // Server pictures are excluded and DONE entries are not sent again, so only newly
            // added or previously failed local pictures start uploading.
            for (EditGoodsPicEntity upLoadImage : upLoadImages) {
                if((upLoadImage.getStatus() == EditGoodsPicEntity.Status.FAIL||upLoadImage.getStatus() == EditGoodsPicEntity.Status.INIT)&&!upLoadImage.isServerPic()){
                    upLoadImage(upLoadImage);
                }

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*分类点击回来*/
        if (requestCode ==REQUEST_GOGOODSTYPE && resultCode == RESULT_OK) {
            // The category screen returns both IDs and both names. An empty son name means only a
            // parent was picked, and that name is shown alone.
            defaultParentId=data.getStringExtra("defaultParentId");
            defaultSonId=data.getStringExtra("defaultSonId");
            defaultParentName=data.getStringExtra("defaultParentName");
            defaultSonName=data.getStringExtra("defaultSonName");
            if(!TextUtils.isEmpty(defaultSonName)){
                typeValue.setText(defaultParentName+"-"+defaultSonName);
            }else{
                typeValue.setText(defaultParentName);
            }
        }

          /*地址点击回来*/
        if (requestCode == REQUEST_ADRESS && resultCode == RESULT_OK) {

            LogUtil.e("返回来home", "ok，requestCode=" + requestCode + "resultCode=" + resultCode);
            LogUtil.i("HomeFragment 选择城市返回", data.getStringExtra("resultLat") + ","
                    + data.getStringExtra("resultLong") + ","
                    + data.getStringExtra("resultProvince") + ","
                    + data.getStringExtra("resultCity") + ","
                    + data.getStringExtra("resultDistrict") + data.getStringExtra("resultAdress"));
            // An address pick replaces every location field that submit sends, plus the shown
            // label.
            LocLat=data.getStringExtra("resultLat");
            LocLong=data.getStringExtra("resultLong");
            Province=data.getStringExtra("resultProvince");
            City=data.getStringExtra("resultCity");
            District=data.getStringExtra("resultDistrict");
            resultAdress=data.getStringExtra("resultAdress");
            loactionValue.setText(resultAdress);
        }


        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK) {
            // The camera photo at path is scaled to a temp file, appended as INIT and uploaded at
            // once. The grid shows it as in progress until refreshHandler reports back.
            EditGoodsPicEntity upLoadImage = new EditGoodsPicEntity();
            upLoadImage.setLocalPath(path);
            upLoadImage.setTempPath(ImageUtils.getSmallBitmap(path));
            upLoadImage.setStatus(EditGoodsPicEntity.Status.INIT);
            upLoadImage.setIsCheck(true);
            upLoadImages.add(upLoadImage);
            myAdapter.notifyDataSetChanged();
            upLoadImage(upLoadImage);

        }

        /*本地选择图片回来*/
        if (requestCode == REQUEST_GALLERY_PICTURE &&resultCode == RESULT_OK) {
           // Hides the grid while GetTempPathAnsy appends entries off the main thread;
           // onPostExecute makes it visible again.
           isHandle=true;
            noScrollgridview.setVisibility(View.GONE);
            new GetTempPathAnsy().execute();

        }
          /*编辑图片回来*/

         if (requestCode == REQUEST_PROVIEW_PIC &&resultCode == RESULT_OK) {
             // After the preview, the isCheck flags on the shared entries decide what stays;
             // nothing changes while all stay checked. With none checked, every entry goes and
             // local temp files are deleted. Otherwise only unchecked entries are removed, through
             // the iterator, which avoids a ConcurrentModificationException from removing inside a
             // for-each.
             int countCheckPic=0;
             for(EditGoodsPicEntity item:upLoadImages){
                 if(item.isCheck()){
                     countCheckPic++;
                 }
             }
             if(countCheckPic!=upLoadImages.size()){
                 if(countCheckPic==0){
                     //isCheck都是false,等于全部删除
                     for(EditGoodsPicEntity item:upLoadImages){
                         if(!item.isServerPic()) {
                             FileUtil.deleteCacheFile(item.getTempPath());
                         }
                     }
                     upLoadImages.clear();
                     myAdapter.notifyDataSetChanged();
                 }else{
                     //只删除未选中的图片
                     Iterator<EditGoodsPicEntity> iter = upLoadImages.iterator();
                     while (iter.hasNext()) {
                         EditGoodsPicEntity entity = iter.next();
                         if(!entity.isCheck()){
                             if(!entity.isServerPic()) {
                                 FileUtil.deleteCacheFile(entity.getTempPath());
                             }
                             iter.remove();
                         }
                     }
                     myAdapter.notifyDataSetChanged();

                 }
             }

         }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same discard confirmation as the header arrow. It returns true so
        // the system does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            materialDialog=new MaterialDialog(this);
            materialDialog.init("提示","是否放弃编辑内容?","取消","确定",false, new MaterialDialog.CallBack() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    finish();
                }
            });
            materialDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
