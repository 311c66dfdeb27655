/*
 * Adapts a list of string-keyed maps to contact rows that show avatar, user name and signature.
 * Each row's "IsFollowing" value chooses between two view types, and only the not-followed type
 * shows the add button. Rows reuse their ViewHolder through the view tag. Clicks on the avatar and
 * the add button all go to the single listener passed to the constructor.
 */
package hk.talvebex.huanxin.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;

import java.util.List;
import java.util.Map;

public class FriendAdapter extends BaseAdapter {
    private static final String VIEW_TYPE = "view_type";

    public FriendAdapter(Context context, List<Map<String, Object>> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        mListener = listener;
    }

    private Context context;
    private View.OnClickListener mListener;


    private List<Map<String, Object>> list;

    /**
     * getItemViewType returns only 0 or 1, which stays inside the count of 2 that getViewTypeCount
     * reports, as ListView's recycler requires.
     */
    private static final int VIEW_TYPE_CONTACTS = 0;
    private static final int VIEW_TYPE_CONTACTS_ADD = 1;
    private static final int VIEW_TYPE_CONUT = 2;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_CONUT;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or true value gives the plain contact row; only an explicit false gives the
        // row with the add button.
        Boolean isFollow = (Boolean) list.get(position).get("IsFollowing");
        if (isFollow == null || isFollow.booleanValue()) {
            return VIEW_TYPE_CONTACTS;
        } else {
            return VIEW_TYPE_CONTACTS_ADD;
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than throwing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }

    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        } else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // A new row is inflated only when none can be recycled. Its click listeners are attached
        // once here and stay with the view when it is reused.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contactlist_lv_item, null);
            mHolder.initHolder(convertView);

            mHolder.addF.setOnClickListener(mListener);
            mHolder.portrait.setOnClickListener(mListener);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Text and avatar are bound again on every call, because a recycled view still shows
        // whatever row it held before.
        mHolder.username.setText((String) list.get(position).get("UserName"));
        mHolder.signature.setText((String) list.get(position).get("Signature"));
        // The avatar request puts the row's AvatarPath into the path query parameter of the
        // download endpoint.
        String url = "http://203.0.113.10:8000/api/DownloadFile/?path=" + list.get(position).get("AvatarPath");

        HuanhuanApplication.getInstance().displayAvater(url, mHolder.portrait);
        // Visibility is set in both branches so a recycled row never keeps the add button state of
        // its earlier row.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CONTACTS_ADD:
                mHolder.addF.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_CONTACTS:
            default:
                mHolder.addF.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }


    /**
     * Caches the four child views of a row so reuse needs no further findViewById calls.
     */
    static class ViewHolder {
        CircleImageView portrait;
        TextView username;
        TextView signature;
        ImageView addF;

        void initHolder(View view) {
            portrait = (CircleImageView) view.findViewById(R.id.iv_contact_lv_portrait);
            username = (TextView) view.findViewById(R.id.tv_contact_lv_name);
            signature = (TextView) view.findViewById(R.id.tv_contact_lv_sign);
            addF = (ImageView) view.findViewById(R.id.iv_contact_lv_add);
        }

    }
}
