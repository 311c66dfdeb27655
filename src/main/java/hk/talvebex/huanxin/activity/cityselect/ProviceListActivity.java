/*
 * Shows a pinyin-sorted list of provinces for picking an address, lets the user search districts
 * by name or spelling, and returns the chosen place to the caller through setResult. onCreate uses
 * a cached province list when ACache has one. Otherwise initData downloads city info, and
 * SaveDataAnsy stores it through CityDao and ACache on a background thread before its
 * onPostExecute builds and shows the provinces. In both paths GetDataAnsy then builds the district
 * list off the UI thread and swaps it into cityDatas, which searches read. Picking a province
 * opens CitiesListActivity, picking a search hit geocodes then reverse-geocodes it, and the
 * location row opens CityMapActivity; each path finishes with the chosen place as the result.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.dao.CityDao;
import hk.talvebex.huanxin.entities.CityEntity;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.sortlist.CharacterParser;
import hk.talvebex.huanxin.view.sortlist.CitiesSortAdapter;
import hk.talvebex.huanxin.view.sortlist.PinyinComparator;
import hk.talvebex.huanxin.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.lv_citylist)
    ListView sortListView;
    @Bind(R.id.et_search_input)
    EditText etSearchInput;
    @Bind(R.id.btn_citylist_search)
    Button btnCitylistSearch;
    @Bind(R.id.tv_citylist_location)
    TextView tvCitylistLocation;
    @Bind(R.id.ll_search_action_view)
    LinearLayout llSearchActionView;
    @Bind(R.id.ll_location_lay)
    LinearLayout llLocationLay;

    private List<SortModel> provinceDatas;//全国省份List
    /**
     * Volatile because GetDataAnsy replaces it from a background thread while filterData reads it
     * on the UI thread; until that swap a search scans the empty initial list and finds nothing.
     */
    private volatile List<SortModel> cityDatas = new ArrayList<>();//全国城市List，后台解析完整后才换上
    /**
     * Holds either a fresh list of matches or provinceDatas itself when the query is empty;
     * onItemClick indexes it by row position, so it must match what the adapter shows.
     */
    private List<SortModel> filterDateList;//搜索结果List
    private CharacterParser characterParser;//汉字转换成拼音的类
    private PinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类
    private CitiesSortAdapter adapter;
    private ArrayList<CityEntity> allProvince;
    private ArrayList<CityEntity> allCities;

    private CityDao cityDao;
    private ArrayList<CityEntity> cityEntities;
    private JSONObject resultObj;
    private ACache aCache;

    /**
     * Request codes that let onActivityResult tell a map pick from a city-list pick.
     */
    private final int TAG_REQUEST_MAP = 1000;
    private final int TAG_REQUEST_CITY = 2000;
    /**
     * True while the list shows search hits instead of provinces; set false by notifyData and an
     * empty filter, true by a non-empty filter.
     */
    private boolean isCityList = false;
    private GeoCoder mSearch = null;
    /**
     * Filled in order by the two geocoder callbacks, coordinates first and then the address parts,
     * before all five are returned.
     */
    private String resultProvince = "", resultCity = "", resultDistrict = "", resultLat = "", resultLong = "";
    /**
     * When true, the flag is passed on to CitiesListActivity and its result is forwarded without
     * coordinates.
     */
    private Boolean homeLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        // aCache has to exist before the cache lookup further down in onCreate.
        aCache = ACache.get(_activity);
        initHomeLocation();
        header.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.address), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
            }
        });
        // Shows the stored district label only when the app config has a non-empty value for it.
        if (!TextUtils.isEmpty(AppConfig.getAppConfig(_activity).get("location_city_district"))) {
            tvCitylistLocation.setText(AppConfig.getAppConfig(_activity).get("location_city_district"));
        }
        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only an emptied box triggers filtering, which restores the province list; a
            // non-empty query is applied only through searchCity.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    filterData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Created before any list row can be clicked, since onItemClick calls geocode on it;
        // released in onDestroy.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(GeoListener);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // With a cached province list the network is skipped: provinces are shown at once and
        // districts are parsed in the background. Without it, initData fetches everything.
        String province = aCache.getAsString("tag_allprovince_key");
        if (province != null) {
            allProvince = new Gson().fromJson(province.toString(),
                    new TypeToken<List<CityEntity>>() {
                    }.getType());
            initProvinceRes();
            notifyData();
            new GetDataAnsy().execute();
        } else {
            initData();
        }

    }

    /**
     * Leaves homeLocation false when there is no intent, no extras or no such key.
     */
    private void initHomeLocation() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                homeLocation = bundle.getBoolean("homeLocation", false);
            }
        } else {
            homeLocation = false;
        }
    }

    @OnClick(R.id.ll_location_lay)
    public void gotoMap() {
        UIHelper.jumpForResult(_activity, CityMapActivity.class, TAG_REQUEST_MAP);
    }

    @OnClick(R.id.btn_citylist_search)
    public void searchCity() {
        // The filtering below runs synchronously, so the button is only disabled for the length of
        // that call.
        btnCitylistSearch.setEnabled(false);
        // An empty box does nothing here; resetting to provinces happens through the text watcher
        // instead.
        if (!TextUtils.isEmpty(etSearchInput.getText().toString())) {
            PhoneUtil.hideInputMethod(_activity);
            filterData(etSearchInput.getText().toString());
        }
        btnCitylistSearch.setEnabled(true);
    }

    /**
     * 初始化全国城市数据
     */
    private void initData() {
        aCache = ACache.get(_activity);
        String province = aCache.getAsString("tag_allprovince_key");
        String allcity = aCache.getAsString("tag_allcity_key");
        if (province != null && allcity != null) {
            allCities = new Gson().fromJson(allcity.toString(),
                    new TypeToken<List<CityEntity>>() {
                    }.getType());
            notifyData();
            new GetDataAnsy().execute();
        } else {
            // cityDao must be created before SaveDataAnsy runs, because that task writes through
            // it.
            cityDao = new CityDao(_activity);
            Map<String, String> param = new HashMap<String, String>();
            param.put("timestamp", "0");
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                    .url("http://203.0.113.10:8000/api/HomeCityInfoGet/")
                    .params(param);
            builder.get(new ResultCallback<String>() {
                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    super.onBefore(request);
                    // The dialog stays up on success until SaveDataAnsy's onPostExecute dismisses
                    // it; each failure branch below dismisses it directly.
                    showLoadingDialog();
                }

                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    UIHelper.t(_activity, R.string.Network_error);
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.i("onResponse ", response);
                    // Skips all handling when the activity is already finishing, so no task or
                    // toast starts for a closing screen.
                    if (!isFinishing()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonUtil.isOK(jsonObject)) {
                                // The reply is handed to SaveDataAnsy through this field, not
                                // through task parameters.
                                resultObj = jsonObject;
                                new SaveDataAnsy().execute();
                            } else {
                                dismissLoadingDialog();
                                UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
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
    }

    /**
     * 省份列表适配器
     */
    private void notifyData() {
        // Resets to province mode so onItemClick indexes provinceDatas.
        isCityList = false;
        // 根据a-z进行排序源数据
        Collections.sort(provinceDatas, pinyinComparator);
        // Builds a new adapter on each call, replacing the list's previous adapter, and registers
        // this activity as the item listener again.
        adapter = new CitiesSortAdapter(this, provinceDatas);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(this);
    }

    /**
     * 省份SourceDateList
     */
    private void initProvinceRes() {
        // Rebuilt from allProvince on every call, so allProvince must already be set.
        provinceDatas = new ArrayList<>();
        for (int i = 0; i < allProvince.size(); i++) {
            SortModel entity = new SortModel();
            entity.setName(allProvince.get(i).getProvince());
            // Takes the first character of the spelling and upper-cases it: a spelling starting
            // with "g" gives "G", while one starting with a digit or symbol fails the A–Z test and
            // is grouped under "#".
            String sortString = characterParser.getSelling(allProvince.get(i).getProvince()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                entity.setSortLetters(sortString.toUpperCase());
            } else {
                entity.setSortLetters("#");
            }
            provinceDatas.add(entity);
        }
    }

    /**
     * 城市SourceDateList
     */
    private void initCitysRes() {
        // The list is built locally and assigned to the field in one write at the end, so a
        // concurrent search never sees a half-filled list.
        List<SortModel> cityDatas = new ArrayList<>();
        for (int i = 0; i < allCities.size(); i++) {
            SortModel entity = new SortModel();
            // Entries are district names, so search hits are districts rather than cities or
            // provinces.
            entity.setName(allCities.get(i).getDistrict());
            String sortString = characterParser.getSelling(allCities.get(i).getDistrict()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                entity.setSortLetters(sortString.toUpperCase());
            } else {
                entity.setSortLetters("#");
            }
            cityDatas.add(entity);
        }
        this.cityDatas = cityDatas;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // In the empty-query branch this fresh list is dropped and provinceDatas is used directly.
        filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            isCityList = false;
            filterDateList = provinceDatas;
            llSearchActionView.setVisibility(View.VISIBLE);
        } else {
            llSearchActionView.setVisibility(View.GONE);
            isCityList = true;
            filterDateList.clear();
            // The volatile field is read once when the loop starts, so the loop walks a single
            // complete list even if GetDataAnsy swaps in a new one meanwhile.
            for (SortModel sortModel : cityDatas) {
                String name = sortModel.getName();
                // A row matches when its name contains the query or its spelling starts with it:
                // if getSelling returns "guangzhou" for a name, the query "guang" matches but
                // "zhou" does not, unless the name itself contains "zhou".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Relies on adapter having been created by notifyData before any text change or search
        // click.
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isCityList) {
            LogUtil.i("定位的城市",filterDateList.get(position).getName());
            // The district name serves as both city and address of the query; the answer arrives
            // asynchronously in GeoListener.onGetGeoCodeResult.
            mSearch.geocode(new GeoCodeOption().city(filterDateList.get(position).getName()).address(filterDateList.get(position).getName()));
        } else {
            LogUtil.i("传的省份",provinceDatas.get(position).getName());
            Bundle bundle = new Bundle();
            bundle.putString("resultProvince", provinceDatas.get(position).getName());
            bundle.putBoolean("homeLocation", homeLocation);
            // The result comes back to onActivityResult under TAG_REQUEST_CITY.
            UIHelper.jumpForResult(_activity, CitiesListActivity.class,bundle, TAG_REQUEST_CITY);
        }
    }

    /**
     * Reads the same flag straight from the intent, returning false when the intent, its extras or
     * the key are missing.
     */
    private Boolean getHomeLocation() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                return bundle.getBoolean("homeLocation", false);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //在地图上直接选择返回
        if (requestCode == TAG_REQUEST_MAP && resultCode == RESULT_OK) {
            LogUtil.i("地图选择城市返回", data.getStringExtra("resultLat") + ","
                    + data.getStringExtra("resultLong") + ","
                    + data.getStringExtra("resultProvince") + ","
                    + data.getStringExtra("resultCity") + ","
                    + data.getStringExtra("resultDistrict"));
            Intent intent = new Intent();
            intent.putExtra("resultLat", data.getStringExtra("resultLat"));
            intent.putExtra("resultLong", data.getStringExtra("resultLong"));
            intent.putExtra("resultProvince", data.getStringExtra("resultProvince"));
            intent.putExtra("resultCity", data.getStringExtra("resultCity"));
            intent.putExtra("resultDistrict", data.getStringExtra("resultDistrict"));
            setResult(RESULT_OK, intent);
            finish();
        }
        //在城市列表里选择返回
        if (requestCode == TAG_REQUEST_CITY && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if (!homeLocation) {
                LogUtil.i("选择城市返回", data.getStringExtra("resultLat") + ","
                        + data.getStringExtra("resultLong") + ","
                        + data.getStringExtra("resultProvince") + ","
                        + data.getStringExtra("resultCity") + ","
                        + data.getStringExtra("resultDistrict"));
                intent.putExtra("resultLat", data.getStringExtra("resultLat"));
                intent.putExtra("resultLong", data.getStringExtra("resultLong"));
            }
            intent.putExtra("resultProvince", data.getStringExtra("resultProvince"));
            intent.putExtra("resultCity", data.getStringExtra("resultCity"));
            intent.putExtra("resultDistrict", data.getStringExtra("resultDistrict"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 定位监听
     */
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                UIHelper.t(_activity, "抱歉，定位不成功");
            } else {
                //获取到经纬度
                resultLat = String.valueOf(result.getLocation().latitude);
                resultLong = String.valueOf(result.getLocation().longitude);
                LogUtil.i("获取到的经纬度", resultLat + "---" + resultLong);
                LatLng ll = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
                // The reverse lookup uses the coordinates just found, so province, city and
                // district come from the geocoder, not from the clicked name.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                UIHelper.t(_activity, "抱歉，定位不成功");
            } else {
                resultProvince = result.getAddressDetail().province;
                resultCity = result.getAddressDetail().city;
                resultDistrict = result.getAddressDetail().district;
                LogUtil.i("获取到对应地址信息", resultProvince + "---" + resultCity + "----" + resultDistrict);
                Intent intent = new Intent();
                intent.putExtra("resultLat", resultLat);
                intent.putExtra("resultLong", resultLong);
                intent.putExtra("resultProvince", resultProvince);
                intent.putExtra("resultCity", resultCity);
                intent.putExtra("resultDistrict", resultDistrict);
                // resultLat and resultLong were set by the forward stage before this reverse
                // lookup started.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSearch is created in onCreate, so it exists by the time the activity is destroyed.
        mSearch.destroy();
    }

    /**
     * 后台加载城市数据
     */
    private class GetDataAnsy extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String allcity = aCache.getAsString("tag_allcity_key");
            if (allcity != null) {
                allCities = new Gson().fromJson(allcity.toString(),
                        new TypeToken<List<CityEntity>>() {
                        }.getType());
            }
            initCitysRes();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * 后台保存服务器返回的地址数据
     */
    private class SaveDataAnsy extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject dataObject = new JSONObject(JsonUtil.getObjValueByKey("Data", resultObj));
                JSONArray jsonArray = dataObject.getJSONArray("CityInfoList");
                cityEntities = new Gson().fromJson(jsonArray.toString(),
                        new TypeToken<List<CityEntity>>() {
                        }.getType());
                // Clearing first keeps rows from an earlier download from mixing with the new set.
                cityDao.clearAll();
                cityDao.saveAllData(cityEntities);
                aCache.put("tag_getcitydata_timestamp_key", dataObject.getString("TimeStamp"));
                // The cache entries are built from DAO queries, so they match the rows just
                // stored.
                aCache.put("tag_allcity_key", new Gson().toJson(cityDao.getAllSearchCity()));
                aCache.put("tag_allprovince_key", new Gson().toJson(cityDao.getAllProvince()));
                String province = aCache.getAsString("tag_allprovince_key");
                // Reading the cached JSON back gives allProvince the same form as the onCreate
                // cache path.
                allProvince = new Gson().fromJson(province.toString(),
                        new TypeToken<List<CityEntity>>() {
                        }.getType());
            } catch (JSONException e) {
                // On a parse failure, allProvince stays unset and onPostExecute only reports it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, after the background save has filled allProvince (still null
            // when the reply could not be read).
            if (allProvince == null) {
                dismissLoadingDialog();
                UIHelper.t(_activity, R.string.parser_fail);
                return;
            }
            // Same order as onCreate's cached path: build and show provinces, then parse districts
            // in the background.
            initProvinceRes();
            notifyData();
            dismissLoadingDialog();
            // GetDataAnsy reads the tag_allcity_key entry written during the background save.
            new GetDataAnsy().execute();
        }
    }
}
