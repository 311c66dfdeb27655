/*
 * Backs a list of goods entries, inflating one card row per item and filling it in one of two
 * modes fixed at construction. Mode 0 shows image, avatar, title, description, owner, a short
 * location, a formatted distance, a highlighted price and an exchange-status badge. Mode 1 shows
 * image, title, description, the raw distance text and the price. The constructor computes a row
 * height once from the screen width. getView applies that height only when a row is first
 * inflated, and later calls reuse the holder stored in the view's tag.
 */
package hk.talvebex.huanxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.ViewUtil;

import java.text.NumberFormat;
import java.util.List;

public class NearbyGoodsAdapter extends BaseAdapter {

    private static final String TAG = NearbyGoodsAdapter.class.getSimpleName();
    private static final int TYPE_NEARBY_GOODS = 0;// 首页附近商品
    private Context context;
    private List<GoodsDetailEntity> list;
    /**
     * Either 0 or 1; it picks both the holder initialiser and the binder in getView, so rows built
     * in one mode are only ever bound by that mode.
     */
    private int type;
    /**
     * Row height in pixels for the card and the image, or WRAP_CONTENT when the screen width reads
     * as 0.
     */
    private int width;


    public NearbyGoodsAdapter(Context context, List<GoodsDetailEntity> list, int type) {
        this.context = context;
        this.list = list;
        // Only 1 selects the second mode; any other value maps to mode 0.
        if (type == 1) {
            this.type = 1;
        } else {
            this.type = TYPE_NEARBY_GOODS;
        }

        width = getWidth();
        // getWidth returns 0 when the screen width is 0, so the height falls back to wrapping its
        // content.
        if (0 == width) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    // 首页附近商品
    public NearbyGoodsAdapter(Context context, List<GoodsDetailEntity> list) {
        this.context = context;
        this.list = list;
        this.type = TYPE_NEARBY_GOODS;

        width = getWidth();
        if (0 == width) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_goods_item, null);
            holder = new ViewHolder();
            // Because the mode is fixed per adapter, a recycled view always carries a holder
            // filled by the matching initialiser.
            if (type == TYPE_NEARBY_GOODS) {
                holder.initHolderType_0(convertView);
            } else {
                holder.initHolderType_1(convertView);
            }

            // Height is applied only at inflation, since width is computed once in the
            // constructor. The casts require the card and the image to sit directly inside
            // LinearLayouts.
            CardView cardView = (CardView) convertView.findViewById(R.id.cv_nearby_goods_item);
            LinearLayout.LayoutParams cvlps = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            cvlps.height = width;
            cardView.setLayoutParams(cvlps);

            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.goodsImg.getLayoutParams();
            lps.height = width;
            LogUtil.i(TAG,"lps.height:"+width);
            holder.goodsImg.setLayoutParams(lps);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == TYPE_NEARBY_GOODS) {
            holder.setInfo_0(list.get(position));
        } else {
            holder.setInfo_1(list.get(position));
        }

        return convertView;
    }

    /**
     * Two fifths of the screen width after removing a margin on each side, in integer arithmetic;
     * e.g. a 1080 px screen with a 20 px margin gives (1080 - 40) * 2 / 5 = 416.
     */
    private int getWidth() {
        int width = 0;
        int screenWidth = CommonUtils.getScreenWidth(context);
        int margin = (int) context.getResources().getDimension(R.dimen.nearby_man_margin_left);
        if (0 != screenWidth) {
            width = (screenWidth - margin * 2) * 2 / 5;
        }
        return width;
    }

    class ViewHolder {
        ImageView goodsImg;// 首页附近商品-商品大图
        CircleImageView portrait;// 首页附近商品-头像
        TextView title, description, distance, owner, location, state, price;
        TextView time;

        /**
         * Binds every view that setInfo_0 uses, including avatar, owner, city and the status
         * badge.
         */
        public void initHolderType_0(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.iv_nearby_goods_img);
            portrait = (CircleImageView) view.findViewById(R.id.iv_nearby_goods_portrait);
            title = (TextView) view.findViewById(R.id.tv_nearby_goods_title);
            description = (TextView) view.findViewById(R.id.tv_nearby_goods_desc);
            owner = (TextView) view.findViewById(R.id.tv_nearby_goods_owner);
            location = (TextView) view.findViewById(R.id.tv_nearby_goods_city);
            price = (TextView) view.findViewById(R.id.tv_nearby_goods_price);
            distance = (TextView) view.findViewById(R.id.tv_nearby_goods_distance);
            state = (TextView) view.findViewById(R.id.tv_nearby_goods_state);
        }

        /**
         * Leaves portrait, owner, location and state null, so only setInfo_1 may be used with this
         * holder.
         */
        public void initHolderType_1(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.iv_nearby_goods_img);
            title = (TextView) view.findViewById(R.id.tv_nearby_goods_title);
            description = (TextView) view.findViewById(R.id.tv_nearby_goods_desc);
            price = (TextView) view.findViewById(R.id.tv_nearby_goods_price);
            distance = (TextView) view.findViewById(R.id.tv_nearby_goods_distance);
            time = (TextView) view.findViewById(R.id.tv_nearby_goods_time);
        }

        public void setInfo_0(GoodsDetailEntity entity) {
            String file = null;
            // Only the first file's link is shown; a missing or empty list passes null to the
            // image loader.
            if (entity.getFileList() != null && entity.getFileList().size() > 0) {
                file = entity.getFileList().get(0).getFileLink();
            }
            HuanhuanApplication.getInstance().displayImageBySetting(file, goodsImg);
            HuanhuanApplication.getInstance().displayAvater(entity.getOwnerLink(), portrait);
            title.setText(entity.getGoodsName());
            description.setText(parseEle(entity.getGoodsDetails()));
            owner.setText(parseEle(entity.getOwner()));
            String province = parseEle(entity.getProvince());
            String city = parseEle(entity.getCity());
            // Province and city are each cut to their first two characters and joined with no
            // separator.
            if (province.length() > 2) {
                province = province.substring(0, 2);
            }
            if (city.length() > 2) {
                city = city.substring(0, 2);
            }
            String loc = province + city;
            location.setText(loc);

            String km = "km";
            String m = "m";
            float range = 0;
            // An absent or unparseable range leaves 0, and negative values are clamped to 0 below.
            if (entity.getRange() != null) {
                try {
                    range = Float.parseFloat(entity.getRange());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            range = range < 0 ? 0 : range;

            String distanceText = null;
            // Under 1 km the value is shown in whole metres with a 0.1 km floor, e.g. 0.03 gives
            // 100m and 0.25 gives 250m; from 1 up it is truncated to whole km, e.g. 2.7 gives 2km.
            if (range < 1) {
                range = range < .1 ? 0.1f : range;
                distanceText = (int) (range * 1000) + m;
            } else {
                distanceText = (int) (range) + km;
            }

            distance.setText(distanceText);

            ViewUtil.showTextViewLeftArray(R.mipmap.location_white_ico_small, context, distance);

            String priceStr = context.getResources().getString(R.string.nearby_goods_valuation) + parseValuation(entity.getValuation());
            SpannableString spanString = new SpannableString(priceStr);
            // The span starts one character before the label ends, so the label's last character
            // and the whole number are enlarged to 15 sp and coloured red; e.g. a 4-character
            // label gives start 3.
            int start = context.getResources().getString(R.string.nearby_goods_valuation).length() - 1;
            int end = priceStr.length();
            spanString.setSpan(new AbsoluteSizeSpan(15, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(spanString);

            // INVISIBLE rather than GONE keeps the badge's space in the layout. "Y" shows the
            // in-progress text on a red background; any other non-null value shows the ended text
            // on gray.
            if (entity.getExchangeStatus() == null) {
                state.setVisibility(View.INVISIBLE);
            } else {
                state.setVisibility(View.VISIBLE);
                if (entity.getExchangeStatus().equals("Y")) {
                    state.setText(context.getString(R.string.nearby_goods_state_ing));
                    state.setBackgroundResource(R.drawable.shape_contact_red_bg);
                } else {
                    state.setText(context.getString(R.string.nearby_goods_state_end));
                    state.setBackgroundResource(R.drawable.shape_gray_5);
                }
            }
        }

        /**
         * Formats with at most two fraction digits in the default locale, e.g. "1234.567" gives
         * "1,234.57" under an English locale; null or unparseable input yields "0".
         */
        private String parseValuation(String valuation) {
            String value = "0";
            NumberFormat ddf1 = NumberFormat.getNumberInstance();
            ddf1.setMaximumFractionDigits(2);
            if (valuation != null) {
                try {
                    float price = Float.parseFloat(valuation);
                    value = ddf1.format(price);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return value;
        }


        public void setInfo_1(GoodsDetailEntity entity) {
            String file = null;
            if (entity.getFileList() != null && entity.getFileList().size() > 0) {
                file = entity.getFileList().get(0).getFileLink();
            }
            HuanhuanApplication.getInstance().displayImageBySetting(file, goodsImg);
            title.setText(entity.getGoodsName());
            description.setText(parseEle(entity.getGoodsDetails()));
            // The range string is shown as is, with no unit conversion, unlike setInfo_0.
            distance.setText(parseEle(entity.getRange()));
            int start = context.getResources().getString(R.string.nearby_goods_valuation).length() - 1;
            // The valuation is appended without parseValuation; the span is built the same way as
            // in setInfo_0 but at 20 sp.
            String priceStr = context.getResources().getString(R.string.nearby_goods_valuation) + entity.getValuation();
            SpannableString spanString = new SpannableString(priceStr);
            int end = priceStr.length();
            spanString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(spanString);
        }
    }

    /**
     * Maps null to an empty string, so the length checks in setInfo_0 do not meet null.
     */
    public String parseEle(String ele) {
        return null == ele ? "" : ele;
    }

    /**
     * Returns the same list the adapter reads, so changes to it show up after the list view is
     * refreshed.
     */
    public List<GoodsDetailEntity> getList() {
        return list;
    }
}
