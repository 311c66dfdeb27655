/*
 * Shows the logged-in user's notices in a paged pull-to-refresh list. onActivityCreated wires
 * pull-to-refresh and scroll-to-end to loadNotification, which fetches one page over HTTP with the
 * user id and token and then replaces or extends notificationEntities. llastNoticeId is the cursor
 * these calls share: empty asks for the first page, otherwise it holds the last notice id of the
 * previous full page. MyAdapter draws each entry as text, an image grid or a video cover and
 * routes taps to profile, detail, photo and video screens. refreshByState starts the first load
 * and clears pending push notices.
 */
package hk.talvebex.huanxin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.FaceShowDetailActivity;
import hk.talvebex.huanxin.activity.FaceShowVideoPlayActivity;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.UserCenterActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.entities.NotificationEntity;
import hk.talvebex.huanxin.event.PushMsgEvent;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.ninegrid.NineGridAdapter;
import hk.talvebex.huanxin.view.ninegrid.NineGridlayout;
import hk.talvebex.huanxin.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {

    /**
     * ButterKnife sets this in onCreateView and sets it back to null in onDestroyView, so it may
     * only be used between those two calls.
     */
    @Bind(R.id.list_faceshow)
    XListView listFaceshow;

    private MyAdapter myAdapter;

    /**
     * Backing list for MyAdapter, which reads it directly; it stays null until onActivityCreated
     * runs.
     */
    private ArrayList<NotificationEntity> notificationEntities;
    /**
     * Paging cursor: an empty value means the next reply replaces the list, otherwise it is the
     * NoticeId of the last entry of the last full page.
     */
    private String llastNoticeId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_faceshow, container, false);
        // Fills listFaceshow from the inflated view, and all of onActivityCreated depends on that
        // having happened.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the adapter because MyAdapter.getCount reads this list.
        notificationEntities = new ArrayList<>();

        myAdapter = new MyAdapter(_context);
        listFaceshow.setAdapter(myAdapter);
        // Stays hidden until a reply with at least one notice arrives, so an empty first page
        // leaves it hidden.
        listFaceshow.setVisibility(View.GONE);

        listFaceshow.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes loadNotification treat the reply as a first page and
                // replace the list instead of appending.
                llastNoticeId = "";//刷新
                loadNotification(llastNoticeId);
            }

            @Override
            public void onLastItemVisible() {
                // Reuses the cursor left by the last full page to ask for the next page.
                loadNotification(llastNoticeId);
            }
        });
        // The adapter also acts as the row click listener.
        listFaceshow.setOnItemClickListener(myAdapter);
    }

    /**
     * Requests one page of notices after rowId, or the first page when rowId is empty, and does
     * nothing when nobody is logged in. The reply is handled asynchronously, and rowId is captured
     * so the callback can tell a first-page reply from an appended one even if llastNoticeId
     * changes meanwhile.
     */
    private void loadNotification(final String rowId){
        if((LogInConfig.IsLogin(_context))){

            Map<String, String> param = new HashMap();
            Map<String, String> header = new HashMap();

            param.put("lastNoticeId", rowId);
            param.put("UserId", LogInConfig.getUser(_context).getUserId());
            // The token travels in the Authorization header, while the user id is sent as a
            // request parameter.
            header.put("Authorization", LogInConfig.getUser(_aActivity).getToken());

            LogUtil.e("传的参数",param.toString());

            new OkHttpRequest.Builder()
                    .url("http://203.0.113.10:8000/api/ShowNoticeGet")
                    .params(param)
                    .headers(header)
                    .get(new ResultCallback<String>(){

                        @Override
                        public void onError(Request request, final Exception e) {
                            LogUtil.e("onError ",e.getMessage());
                            UIHelper.t(_context, R.string.Network_error);
                            // The dialog and the list are only touched while the fragment is
                            // attached, because listFaceshow is null once the view is destroyed.
                            if(isAdded()){
                                dismissLoadingDialog();
                                listFaceshow.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onResponse(final String response) {
                            LogUtil.i("onResponse ", response);
                            // Stops before any view work when the activity is closing or the
                            // fragment is detached.
                            if(_aActivity.isFinishing() || !isAdded()){
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply the server marks as failed only shows the server's
                                // message and leaves the list as it was.
                                if(JsonUtil.isOK(jsonObject)){
                                    JSONArray allList = jsonObject.getJSONArray("Data");
                                    if(allList.length()>0){
                                        listFaceshow.setVisibility(View.VISIBLE);

                                        // An empty rowId means a first-page or refresh request, so
                                        // the old entries are dropped before the new page is
                                        // added.
                                        if(TextUtils.isEmpty(rowId)){
                                            notificationEntities.clear();
                                            ArrayList<NotificationEntity> allDataArrayList = new Gson().fromJson(allList.toString(),
                                                    new TypeToken<List<NotificationEntity>>() {
                                                    }.getType());
                                            notificationEntities.addAll(allDataArrayList);

                                            // A page of 20 counts as full: 20 items set the cursor
                                            // to the 20th item's NoticeId and show the load-more
                                            // footer, while 7 items hide the footer and leave the
                                            // cursor unchanged.
                                            if (allList.length() < 20) { // 已经没有更多数据
                                                listFaceshow.isShowFoot(false);

                                            } else { // 可以显示显示脚部局
                                                llastNoticeId = allDataArrayList.get(allDataArrayList.size()-1).getNoticeId();
                                                listFaceshow.isShowFoot(true);
                                            }
                                            myAdapter.notifyDataSetChanged();
                                        }else{
                                            // Paging reply: the new notices are appended after
                                            // those already shown.
                                            ArrayList<NotificationEntity> allDataArrayList = new Gson().fromJson(allList.toString(),
                                                    new TypeToken<List<NotificationEntity>>() {
                                                    }.getType());
                                            notificationEntities.addAll(allDataArrayList);

                                            // Same 20-item rule as for the first page.
                                            if (allList.length() < 20) { // 已经没有更多数据
                                                listFaceshow.isShowFoot(false);

                                            } else { // 可以显示显示脚部局
                                                llastNoticeId = allDataArrayList.get(allDataArrayList.size()-1).getNoticeId();
                                                listFaceshow.isShowFoot(true);
                                            }
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        // An empty page clears the list only for a first-page
                                        // request; an empty follow-up page changes neither the
                                        // list nor the footer.
                                        if(TextUtils.isEmpty(rowId)){
                                            notificationEntities.clear();
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }else{
                                    UIHelper.t(_aActivity,JsonUtil.getServerMsg(jsonObject));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIHelper.t(_aActivity, R.string.parser_fail);
                            }
                            // Runs after the success, server-error and parse-error paths alike, so
                            // the spinner and pull indicator stop.
                            dismissLoadingDialog();
                            listFaceshow.onRefreshComplete();
                        }
                    });
        }
    }

    @Override
    public void refreshByState(int state) {
        super.refreshByState(state);
        if(isAdded()){
            if(LogInConfig.IsLogin(_context) && notificationEntities.size()==0){
                llastNoticeId = "";
                notificationEntities.clear();
                loadNotification(llastNoticeId);
                HuanhuanApplication.pushNotificationHelper.cancelAllFaceShowNotificaton();
                new PushMsgDao(_context).clearAll();
                EventBus.getDefault().post(new PushMsgEvent());
            }
        }
    }

    /**
     * Draws rows straight from notificationEntities instead of going through getItem, and also
     * handles row taps.
     */
    private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return notificationEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Rows are recycled: a new row inflates the layout and keeps its child views in a
            // Holder tag, while a reused row takes them back from that tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_notification_list_item, null);
                holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.ll_show_content = (LinearLayout) convertView.findViewById(R.id.ll_show_content);
                holder.ll_show_files_content = (LinearLayout) convertView.findViewById(R.id.ll_show_files_content);
                holder.iv_ngrid_layout = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
                holder.tv_show_content = (TextView) convertView.findViewById(R.id.tv_show_content);
                holder.iv_video_bg = (ImageView) convertView.findViewById(R.id.iv_video_bg);
                holder.ll_goto_video = (LinearLayout) convertView.findViewById(R.id.ll_goto_video);
                holder.fl_video = (FrameLayout) convertView.findViewById(R.id.fl_video);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final NotificationEntity entity = notificationEntities.get(position);

            // A null or empty avatar path both fall back to the default portrait, which also
            // clears any image left over from a recycled row.
            if(entity.getObjAvatarPath() != null){
                if(!TextUtils.isEmpty(entity.getObjAvatarPath())){
                    _mApp.displayImageBySetting(entity.getObjAvatarPath(), holder.profile_image);
                }else{
                    holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
                }
            }else{
                holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
            }
            // A new listener is set on each bind so that it captures this row's entity and not the
            // one a recycled view last showed.
            holder.profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", entity.getObjUserId());
                    bundle.putString("username", entity.getObjUserName());
                    UIHelper.jump(_aActivity, UserCenterActivity.class, bundle);
                }
            });

            holder.tv_username.setText(entity.getObjUserName());
            holder.tv_action.setText(entity.getEventContent());
            holder.tv_time.setText(DateUtils.fromTodayByApp(entity.getEventTime()));

            // Follow notices ("Concern") show only the header, and every other type shows the
            // content block, shaped by its file list.
            if("Concern".equals(entity.getNoticeType())){
                holder.ll_show_content.setVisibility(View.GONE);
            }else{
                holder.ll_show_content.setVisibility(View.VISIBLE);
                // Without a file list the whole content block is hidden, including the text set
                // below.
                if(entity.getFileList() == null){
                    holder.ll_show_content.setVisibility(View.GONE);
                    holder.iv_ngrid_layout.setVisibility(View.GONE);
                }else{
                    holder.ll_show_content.setVisibility(View.VISIBLE);
                    holder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                    if(entity.getFileList().size()>0){
                        // The first file picks the mode: a link containing ".mp4" switches to
                        // video, and a second file, if there is one, is the cover, so [clip.mp4,
                        // cover.jpg] shows cover.jpg and plays clip.mp4.
                        if(entity.getFileList().get(0).getFileLink().indexOf(".mp4")!=-1){
                            holder.fl_video.setVisibility(View.VISIBLE);
                            holder.iv_ngrid_layout.setVisibility(View.GONE);
                            if(entity.getFileList().size()>1){
                                _mApp.displayImageBySetting(entity.getFileList().get(1).getFileLink(), holder.iv_video_bg);
                                holder.ll_goto_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", entity.getFileList().get(0).getFileID());
                                        bundle.putString("path", entity.getFileList().get(0).getFileLink());
                                        UIHelper.jump(_aActivity, FaceShowVideoPlayActivity.class, bundle);
                                    }
                                });
                            }else{
                                // With only the video file, a placeholder cover is shown, and a
                                // tap still plays the first file.
                                holder.iv_video_bg.setImageResource(R.mipmap.default_image);
                                holder.ll_goto_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", entity.getFileList().get(0).getFileID());
                                        bundle.putString("path", entity.getFileList().get(0).getFileLink());
                                        UIHelper.jump(_aActivity, FaceShowVideoPlayActivity.class, bundle);
                                    }
                                });
                            }
                        }else{
                            holder.fl_video.setVisibility(View.GONE);
                            holder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                            // Otherwise every file is shown as an image in the nine-grid, with a
                            // fresh adapter for this entity.
                            holder.iv_ngrid_layout.setAdapter(new Adapter(_context, entity.getFileList()));
                            holder.iv_ngrid_layout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Passes every file link plus the tapped index so the viewer
                                    // can open at the tapped image.
                                    ArrayList<String> paths = new ArrayList<>();
                                    for(int i=0;i<entity.getFileList().size();i++){
                                        paths.add(entity.getFileList().get(i).getFileLink());
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("path", paths);
                                    bundle.putInt("position", position);
                                    UIHelper.jump(_aActivity, PhotoViewMultPicActivity.class, bundle);
                                }
                            });
                        }
                    }else{
                        // An empty file list hides both the video and the grid areas but keeps the
                        // text.
                        holder.fl_video.setVisibility(View.GONE);
                        holder.iv_ngrid_layout.setVisibility(View.GONE);
                    }
                }
                holder.tv_show_content.setText(entity.getContent());

            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            LogUtil.e("点击位置", position+"");
            if(position>0 && position <= notificationEntities.size()){
                NotificationEntity entity = notificationEntities.get(position-1);

                if("Concern".equals(entity.getNoticeType())){
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", entity.getObjUserId());
                    bundle.putString("username", entity.getObjUserName());
                    UIHelper.jump(_aActivity, UserCenterActivity.class, bundle);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("ShowId", entity.getFaceshowId());
                    UIHelper.jump(_aActivity, FaceShowDetailActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Holds a row's child views, looked up once in getView and reused whenever that row is
     * recycled.
     */
    public final class Holder {
        private CircleImageView profile_image;
        private TextView tv_username;
        private TextView tv_action;
        private TextView tv_time;

        private LinearLayout ll_show_content;
        private LinearLayout ll_show_files_content;
        private NineGridlayout iv_ngrid_layout;
        private TextView tv_show_content;

        private ImageView iv_video_bg;
        private LinearLayout ll_goto_video;
        private FrameLayout fl_video;
    }

    /**
     * Nine-grid adapter over one notice's file list, where each item is a NotificationEntity.Files
     * and its URL is that file's link.
     */
    class Adapter extends NineGridAdapter{
        public Adapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list gives zero cells rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            return getItem(position) == null ? null : ((NotificationEntity.Files) getItem(position)).getFileLink();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view) {
            ImageView iv;
            // Reuses the given view only if it is already an ImageView, and otherwise creates a
            // new one.
            if (view != null && view instanceof ImageView) {
                iv = (ImageView) view;
            } else {
                iv = new ImageView(context);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(context.getResources().getColor(
                    android.R.color.transparent));
            String url = getUrl(i);
            _mApp.displayImageBySetting(getUrl(i), iv);
            // The URL is stored as the tag only when it is present, so an empty URL leaves any
            // earlier tag in place.
            if (!TextUtils.isEmpty(url))
                iv.setTag(url);
            return iv;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets listFaceshow to null, which is why the network callbacks check isAdded
        // before touching it.
        ButterKnife.unbind(this);
    }
}
