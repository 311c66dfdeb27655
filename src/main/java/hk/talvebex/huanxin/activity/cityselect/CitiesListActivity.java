/*
 * Shows the cities of one province and hands the user's pick on to a district screen. The province
 * name comes from the launch bundle, and CityDao supplies the list. Tapping a city stores it in
 * resultCity and opens DistrictListActivity for a result, passing on the homeLocation flag. When
 * that screen returns RESULT_OK, this activity forwards the district (and the coordinates unless
 * homeLocation is true), adds its own province and chosen city, and finishes. The inner adapter
 * works on the same cityEntities, resultCity and homeLocation fields as the activity.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.dao.CityDao;
import hk.talvebex.huanxin.entities.CityEntity;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;

public class CitiesListActivity extends BaseActivity {
    /**
     * Request code given to jumpForResult in onItemClick; onActivityResult only handles results
     * that carry this same value.
     */
    private final int TAG_REQUEST_CITY = 1000;

    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.lv_citylist)
    ListView lvCitylist;

    //全局组件
    private Boolean homeLocation;
    /**
     * Filled once in onCreate before the adapter is attached; getCount and getView read it
     * directly, so it must not be null by the time the list is drawn.
     */
    private ArrayList<CityEntity> cityEntities;
    private MyAdapter myAdapter;
    /**
     * Replaced in onCreate by the bundle's "resultProvince" value, which Bundle.getString gives as
     * null when the key is absent.
     */
    private String resultProvince="";
    private String resultCity="";
    private String resultDistrict="";
    private String resultLat="";
    private String resultLong="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        ButterKnife.bind(this);
        // Runs before the bundle reads so homeLocation is known before any click can be forwarded.
        initHomeLocation();
        resultProvince= _bundle.getString("resultProvince");
        CityDao cityDao = new CityDao(_activity);
        // The province name is the lookup key; the rows shown are exactly the entities this call
        // returns, in its order.
        cityEntities = cityDao.getCityByProvince(resultProvince);

        // Left icon is the back arrow, which just finishes; 0 and the empty rihtActio mean the
        // right side does nothing here.
        header.init(R.mipmap.common_arrow_left_white, 0,getString(R.string.address),new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
            }
        });
        myAdapter = new MyAdapter(_activity);
        lvCitylist.setAdapter(myAdapter);
        // One object serves as both data source and click handler, so row positions in clicks
        // match indexes into cityEntities.
        lvCitylist.setOnItemClickListener(myAdapter);
    }
    /**
     * Takes homeLocation from the launch extras, with false as the default when the key is
     * missing.
     */
    private void initHomeLocation(){
        if ((getIntent() != null)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                homeLocation= bundle.getBoolean("homeLocation",false);
            }
        } else {
            homeLocation = false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this screen's own request is handled; a cancelled district pick
        // leaves the city list open.
        if (requestCode==TAG_REQUEST_CITY&&resultCode==RESULT_OK){
            Intent intent =new Intent();
            // With homeLocation true, DistrictListActivity returns only the district name, so
            // coordinates are copied only in the other mode.
            if (!homeLocation){
                intent.putExtra("resultLat", data.getStringExtra("resultLat"));
                intent.putExtra("resultLong", data.getStringExtra("resultLong"));
            }
            intent.putExtra("resultDistrict", data.getStringExtra("resultDistrict"));
            // Province comes from the launch bundle and city from the last tap; the district
            // screen supplies only the district and coordinates.
            intent.putExtra("resultProvince", resultProvince);
            intent.putExtra("resultCity", resultCity);
            setResult(RESULT_OK,intent);
            this.finish();
        }

    }

    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count is the size of the DAO result; an empty province gives an empty list.
            return cityEntities.size();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are not used; getView and onItemClick index cityEntities by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if (view==null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.citylist_lv_item, null);
                viewHolder.tv_lv_citylist_item = (TextView) view.findViewById(R.id.tv_lv_citylist_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each row shows the city name of the entity at the same position.
            viewHolder.tv_lv_citylist_item.setText(cityEntities.get(i).getCity());
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            LogUtil.i("传的市",cityEntities.get(i).getCity());
            // Saved before the jump so onActivityResult can return the chosen city once the
            // district comes back.
            resultCity=cityEntities.get(i).getCity();
            Bundle bundle =new Bundle();
            bundle.putString("resultCity", cityEntities.get(i).getCity());
            bundle.putBoolean("homeLocation", homeLocation);
            // The district screen reads "resultCity" to load its list and "homeLocation" to decide
            // what it returns.
            UIHelper.jumpForResult(_activity, DistrictListActivity.class, bundle, TAG_REQUEST_CITY);
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView tv_lv_citylist_item;
    }
}
