/*
 * Backs a list of nearby users, inflating one row per user and reusing rows through a holder kept
 * in the view's tag. Each row shows the avatar, the user name, a distance turned from kilometres
 * into whole km or m, and a signature line that is hidden when empty.
 */
package hk.talvebex.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.NearByUserEntity;

import java.util.List;

public class NearbyUserAdapter extends BaseAdapter {

    private Context context;
    private List<NearByUserEntity> list;
    private View.OnClickListener mListener;


    public NearbyUserAdapter(Context context,List<NearByUserEntity> list){
        this.context = context;
        this.list = list;
        this.mListener = mListener;
    }


    @Override
    public int getCount() {
        return null==list?0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once at inflation; recycled views reuse the holder stored in their
        // tag.
        if(null==convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_man_item, null);
            holder = new ViewHolder();
            holder.initHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setInfo(list.get(position));

        return convertView;
    }

    class ViewHolder{
        CircleImageView portrait;//附近的人-头像
        TextView name;//附近的人-用户昵称
        TextView distance;//附近的人-距离
        TextView signature;//附近的人的签名


        public void initHolder(View view){
            portrait = (CircleImageView) view.findViewById(R.id.iv_nearby_man_portrait);

            name = (TextView) view.findViewById(R.id.tv_nearby_man_name);

            distance = (TextView) view.findViewById(R.id.tv_nearby_man_distance);

            signature = (TextView) view.findViewById(R.id.tv_nearby_man_signature);
        }

        public void setInfo(NearByUserEntity nearByUserEntity) {
            HuanhuanApplication.getInstance().displayAvater(nearByUserEntity.getImageLink(), portrait);

            name.setText(nearByUserEntity.getUserName());
            Float range = nearByUserEntity.getRange();
            // A missing distance or one below 0.1 km is raised to 0.1, so the smallest value shown
            // is 100 m.
            if(null==range||range<0.1){
                range = 0.1f;
            }
            distance.setText(parseDistance(range));

            // GONE removes the line from the layout when the signature is null or empty; the text
            // is still set either way, so a recycled row does not keep an earlier signature.
            if(null==nearByUserEntity.getSignature() || nearByUserEntity.getSignature().toString().equals("")){
                signature.setVisibility(View.GONE);
            }else{
                signature.setVisibility(View.VISIBLE);
            }

            signature.setText(nearByUserEntity.getSignature());

        }

        /**
         * Fills the nearby_man_distance format string with a whole number and a unit string: 1 km
         * or more is truncated, e.g. 3.8 passes 3 with the km unit, while smaller values become
         * metres, e.g. 0.5 passes 500 with the m unit.
         */
        private String parseDistance(float distance){
            String str = context.getResources().getString(R.string.nearby_man_distance);
            if(distance>=1) {
                str = String.format(str, (int) distance, context.getResources().getString(R.string.common_unit_km));
            }else{
                str = String.format(str, (int) (distance*1000), context.getResources().getString(R.string.common_unit_m));
            }
            return str;
        }
    }
}
