/*
 * Shows a two-level picker of goods categories and returns the chosen parent and child ids and
 * names to the caller. On start it draws any cached response at once, then asks the server again
 * with the cached timestamp. When nothing is cached, it asks with "0" behind a loading dialog.
 * handData turns the flat category list into parents (the children of the root entry), each with
 * its own children attached, and rebuilds the left list. Clicks on either list update the shared
 * selection fields, which the header's right action puts into the result Intent.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class GoodsTypeActivity extends BaseActivity {


    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.lv_type_father)
    ListView lvTypeFather;
    @Bind(R.id.lv_type_son)
    ListView lvTypeSon;
    private MyFatherAdater myFatherAdater;
    private MySonAdater mySonAdater;
    /**
     * Flat list of every category as parsed from a response; replaced on each successful handData
     * parse.
     */
    private ArrayList<GoodsTypeEntity> allDataArrayList;
    /**
     * Parents shown in the left list; the same list object is cleared and refilled, and
     * MyFatherAdater reads it directly.
     */
    private ArrayList<GoodsTypeEntity> fatherArrayList;
    /**
     * Current selection, seeded from the starting bundle and overwritten by clicks; these four
     * values are what the right header action returns.
     */
    private String defaultParentId = "";
    private String defaultSonId = "";
    private String defaultParentName = "";
    private String defaultSonName = "";
    /**
     * Index of the highlighted parent; stays -1 when defaultParentId matches no parent.
     */
    private int selectFatherPosition = -1;
    private int selectSonPosition = -1;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_type);
        ButterKnife.bind(this);
        //设置底部导航栏为红色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        init();
    }

    private void init() {
        // getString returns null for a missing key; the TextUtils.isEmpty and equals checks in
        // handData accept a null id without failing.
        if (_bundle != null) {
            defaultParentId = _bundle.getString("defaultParentId");
            defaultSonId = _bundle.getString("defaultSonId");
        }
        allDataArrayList = new ArrayList<>();
        fatherArrayList = new ArrayList<>();
        aCache = ACache.get(_activity);
        // Left action closes without a result; right action returns RESULT_OK with the current ids
        // and names, which may still be empty (or null ids from the bundle) if nothing was picked.
        header.init(R.mipmap.common_arrow_left_white, getString(R.string.dl_ok), getString(R.string.types), new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
                Intent intent = new Intent();
                intent.putExtra("defaultParentId", defaultParentId);
                intent.putExtra("defaultSonId", defaultSonId);
                intent.putExtra("defaultParentName", defaultParentName);
                intent.putExtra("defaultSonName", defaultSonName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A cached response is shown immediately and its Data.TimeStamp is sent as the timestamp
        // parameter; no dialog is shown since the list is already visible, and if the timestamp
        // can't be read a load with "0" is made instead.
        JSONObject jsonObject = aCache.getAsJSONObject("tag_acache_goodstypeactivity");
        if (jsonObject != null) {
            LogUtil.i("onResponse ", "有缓存");
            handData(jsonObject);
            try {
                String Data = JsonUtil.getObjValueByKey("Data", jsonObject);
                JSONObject dataObj = new JSONObject(Data);
                String TimeStamp = JsonUtil.getObjValueByKey("TimeStamp", dataObj);
                loadData(TimeStamp);
            } catch (JSONException e) {
                LogUtil.e("JSONException", e.getMessage());
                loadData("0");
            }
        } else {
            LogUtil.i("onResponse ", "本地无缓存");
            // Without a cache the screen has nothing to show, so the loading dialog covers the
            // first load, made with timestamp "0".
            showLoadingDialog();
            loadData("0");

        }
    }

    /**
     * @params timestamp 时间截
     */
    private void loadData(String timestamp) {
        // Sends a GET whose only query parameter is timestamp; a network failure only logs,
        // dismisses the dialog and shows a toast, leaving the current list and cache untouched.
        Map<String, String> param = new HashMap<>();
        param.put("timestamp", timestamp);
        new OkHttpRequest.Builder().url("http://203.0.113.1:8000/api/GoodsTypeListGet/").params(param).get(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("onError ", e.getMessage());
                dismissLoadingDialog();
                UIHelper.t(_activity, R.string.Network_error);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.i("onResponse ", response);
                // Responses that arrive after the activity began finishing are dropped, so no
                // views or cache are touched.
                if (isFinishing())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonUtil.isOK(jsonObject)) {
                        // When the text form of Data.GoodsTypeList is "null", the shown list and
                        // cache stay as they are; otherwise the response is displayed and stored
                        // whole as the new cache entry, including the TimeStamp read on the next
                        // start.
                        if (!"null".equals(new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject)).getString("GoodsTypeList").toString())) {
                            handData(jsonObject);
                            aCache.put("tag_acache_goodstypeactivity", jsonObject);
                        }
                    } else {
                        // A failed status shows the server's message and leaves the cache
                        // unchanged.
                        UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIHelper.t(_activity, R.string.parser_fail);
                }
                // The dialog is also dismissed when the server reports failure or parsing fails,
                // and in onError.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 处理返回数据
     */
    private void handData(JSONObject dataObj) {
        // Expects {Data: {GoodsTypeList: [...]}}, where Data is read back as text and parsed
        // again.
        JSONArray allList = null;
        try {
            allList = new JSONObject(JsonUtil.getObjValueByKey("Data", dataObj)).getJSONArray("GoodsTypeList");
            allDataArrayList = new Gson().fromJson(allList.toString(), new TypeToken<List<GoodsTypeEntity>>() {
            }.getType());
        } catch (JSONException e) {
            // On a parse failure allDataArrayList keeps its earlier contents and the tree below is
            // rebuilt from those.
            e.printStackTrace();
        }
        // The root is an entry with an empty or null ParentsID; the last such entry wins, and if
        // none exists rootId stays "" and no entry matches it, so the left list ends up empty.
        String rootId = "";
        for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
            if (TextUtils.isEmpty(goodsTypeEntity.getParentsID()))
                rootId = goodsTypeEntity.getGoodsTypeID();
        }
        //遍历生一级分类
        fatherArrayList.clear();
        // Example: A (no parent), B and C under A, D under B gives parents B and C; B gets [D], C
        // gets [] — entries below D would not appear in any list.
        for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
            if (rootId.equals(goodsTypeEntity.getParentsID())) {
                fatherArrayList.add(goodsTypeEntity);
            }
        }
        //在一级分类下生成对应的二级分类
        for (GoodsTypeEntity father : fatherArrayList) {
            // A fresh child list per parent, so repeated calls don't pile up children.
            ArrayList<GoodsTypeEntity> son = new ArrayList<>();
            for (GoodsTypeEntity goodsTypeEntity : allDataArrayList) {
                if (father.getGoodsTypeID().equals(goodsTypeEntity.getParentsID())) {
                    son.add(goodsTypeEntity);
                }
            }
            father.setChildGoodsTypeEntities(son);
        }
        // A new adapter on every call, so the highlight is worked out again below from
        // defaultParentId, which parent clicks keep current.
        myFatherAdater = new MyFatherAdater(_activity);
        lvTypeFather.setAdapter(myFatherAdater);
        lvTypeFather.setOnItemClickListener(myFatherAdater);

        // Preselection only runs when a parent id is known; otherwise the right list keeps
        // whatever adapter it had.
        if (!TextUtils.isEmpty(defaultParentId)) {
            for (int i = 0; i < fatherArrayList.size(); i++) {
                GoodsTypeEntity entity = fatherArrayList.get(i);
                if (entity.getGoodsTypeID().equals(defaultParentId)) {
                    selectFatherPosition = i;
                    defaultParentName = entity.getGoodsTypeName();
                    break;
                }
            }

            // With -1, setSelectItem highlights no row.
            myFatherAdater.setSelectItem(selectFatherPosition);
            myFatherAdater.notifyDataSetChanged();
            // the preselected parent is not in the list
            if (selectFatherPosition < 0 || selectFatherPosition >= fatherArrayList.size()) {
                return;
            }
            // Looks for defaultSonId among the chosen parent's children; if it isn't found,
            // selectSonPosition keeps its previous value.
            for (int i = 0; i < fatherArrayList.get(selectFatherPosition).getChildGoodsTypeEntities().size(); i++) {
                GoodsTypeEntity entity = fatherArrayList.get(selectFatherPosition).getChildGoodsTypeEntities().get(i);
                if (entity.getGoodsTypeID().equals(defaultSonId)) {
                    selectSonPosition = i;
                    defaultSonName = entity.getGoodsTypeName();
                    break;
                }
            }

            mySonAdater = new MySonAdater(_activity, fatherArrayList.get(selectFatherPosition).getChildGoodsTypeEntities());
            mySonAdater.setSelectItem(selectSonPosition);
            lvTypeSon.setAdapter(mySonAdater);
            mySonAdater.notifyDataSetChanged();
            // This listener reads selectFatherPosition at click time, so it follows the current
            // parent; it also rewrites defaultParentName and, unlike the listener set on parent
            // clicks, leaves selectSonPosition as it was.
            lvTypeSon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    mySonAdater.setSelectItem(position);
                    mySonAdater.notifyDataSetChanged();
                    defaultSonId = fatherArrayList.get(selectFatherPosition).getChildGoodsTypeEntities().get(position).getGoodsTypeID();
                    defaultParentName = fatherArrayList.get(selectFatherPosition).getGoodsTypeName();
                    defaultSonName = fatherArrayList.get(selectFatherPosition).getChildGoodsTypeEntities().get(position).getGoodsTypeName();

                }
            });

        }
    }


    /**
     * 一级分类适配器
     */
    private class MyFatherAdater extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Also acts as the left list's click listener; selectItem is the highlighted row, -1 for
         * none.
         */
        private int selectItem = -1;
        private Context context;

        public MyFatherAdater(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // Reads the activity's fatherArrayList, so the count follows its in-place refill.
            return fatherArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return fatherArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Rows are inflated once and recycled; the Holder in the tag saves repeated
            // findViewById lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_goodtype, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_goodtype_name);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_category_menu_bg);
                // The frame's own layout params object gets a height from dp2Px(context, 50) and
                // centre gravity, and that same object is then assigned to the name view too.
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
                lps.height = CommonUtils.dp2Px(context, 50);
                lps.gravity = Gravity.CENTER;
                holder.name.setLayoutParams(lps);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(fatherArrayList.get(position).getGoodsTypeName());

            // Both branches set background and text colour, because a recycled row may still carry
            // the other state.
            if (position == selectItem) {
                holder.frameLayout.setBackgroundResource(R.drawable.category_items_bg);
                holder.name.setTextColor(context.getResources().getColor(R.color.bg_red));
            } else {
                holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.name.setTextColor(context.getResources().getColor(R.color.black));
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }


        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            // Picking a parent records its id and name, clears the child choice, and shows its
            // children in a new right-hand adapter with no row highlighted.
            myFatherAdater.setSelectItem(position);
            selectFatherPosition = position;
            defaultParentId = fatherArrayList.get(position).getGoodsTypeID();
            defaultParentName = fatherArrayList.get(position).getGoodsTypeName();
            notifyDataSetChanged();
            defaultSonId = "";
            defaultSonName = "";
            mySonAdater = new MySonAdater(_activity, fatherArrayList.get(position).getChildGoodsTypeEntities());
            lvTypeSon.setAdapter(mySonAdater);
            // This child listener captures the clicked parent's position, so it reads that
            // parent's children until another parent click replaces it.
            lvTypeSon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int son, long id) {
                    mySonAdater.setSelectItem(son);
                    mySonAdater.notifyDataSetChanged();
                    selectSonPosition = son;
                    defaultSonId = fatherArrayList.get(position).getChildGoodsTypeEntities().get(son).getGoodsTypeID();
                    defaultSonName = fatherArrayList.get(position).getChildGoodsTypeEntities().get(son).getGoodsTypeName();

                }
            });

        }
    }

    /**
     * Row view cache for the parent list, kept as the row's tag.
     */
    public final class Holder {
        private TextView name;
        FrameLayout frameLayout;


    }

    /**
     * 二级分类适配器
     */
    private class MySonAdater extends BaseAdapter {
        /**
         * Shows the children of one parent, given at construction; selectItem works as in the
         * parent adapter.
         */
        private int selectItem = -1;
        private Context context;
        private ArrayList<GoodsTypeEntity> goodsTypeEntities;

        public MySonAdater(Context context, ArrayList<GoodsTypeEntity> sons) {
            this.context = context;
            goodsTypeEntities = sons;
        }

        @Override
        public int getCount() {
            return goodsTypeEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsTypeEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            HolderSon holderSon;
            // Same recycling and highlight logic as the parent rows, with a separate holder type.
            if (convertView == null) {
                holderSon = new HolderSon();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_goodtype, null);
                holderSon.name = (TextView) convertView.findViewById(R.id.tv_goodtype_name);
                holderSon.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_category_menu_bg);
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) holderSon.frameLayout.getLayoutParams();
                lps.height = CommonUtils.dp2Px(context, 50);
                lps.gravity = Gravity.CENTER;
                holderSon.name.setLayoutParams(lps);
                convertView.setTag(holderSon);
            } else {
                holderSon = (HolderSon) convertView.getTag();
            }
            holderSon.name.setText(goodsTypeEntities.get(position).getGoodsTypeName());
            if (position == selectItem) {
                holderSon.frameLayout.setBackgroundResource(R.drawable.category_items_bg);
                holderSon.name.setTextColor(context.getResources().getColor(R.color.bg_red));
            } else {
                holderSon.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holderSon.name.setTextColor(context.getResources().getColor(R.color.black));
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }

    /**
     * Row view cache for the child list, kept as the row's tag.
     */
    public final class HolderSon {
        private TextView name;
        FrameLayout frameLayout;


    }


}
