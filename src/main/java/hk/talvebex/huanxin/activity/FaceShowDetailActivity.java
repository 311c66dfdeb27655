/*
 * Shows one show, identified by the ShowId extra. loadDetail fetches it and stores it in entity,
 * then showDetail fills the views; like, comment, delete and chat then act on that entity. Every
 * request goes through post, which sends the parameters as a JSON body with the token when logged
 * in and hides the loading dialog. It runs the OnOk callback only when the server reports success;
 * otherwise it shows the server message or a parse error. Like and comment do nothing until entity
 * has loaded, and they update the counts locally instead of reloading.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.entities.FaceShowDetailEntity;
import hk.talvebex.huanxin.event.DetailDeleteEvent;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.utils.ViewUtil;
import hk.talvebex.huanxin.view.MaterialDialog;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条秀的详情：图片或视频、点赞、评论；自己的秀可删除，别人的可以换信
 */
public class FaceShowDetailActivity extends BaseActivity {
    private Myheader header;
    private CircleImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvLocation;
    private TextView tvContent;
    private LinearLayout llPics;
    private FrameLayout flVideo;
    private ImageView ivVideoBg;
    private TextView tvLike;
    private TextView tvComment;
    private TextView tvChat;
    private EditText etComment;
    private String showId;
    private FaceShowDetailEntity entity;

    /**
     * The right action asks for confirmation before calling deleteShow. showDetail gives the
     * header a delete label only when the show belongs to the current user.
     */
    private Myheader.Action headerAction = new Myheader.Action() {
        @Override
        public void leftActio() {
            finish();
        }

        @Override
        public void rihtActio() {
            MaterialDialog materialDialog = new MaterialDialog(_activity);
            materialDialog.init("提示", "您是否要删除数据?", "取消", "确定", false, new MaterialDialog.CallBack() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    deleteShow();
                }
            });
            materialDialog.show();
        }
    };

    /**
     * 请求成功（Code为1）后的处理
     */
    private interface OnOk {
        /**
         * Runs only after JsonUtil.isOK accepts the reply. A JSONException thrown here is caught
         * in post and shown as a parse failure.
         */
        void ok(JSONObject resultObj) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_show_detail);
        // This id keys every request the screen makes: detail, like, comment and delete.
        showId = _bundle.getString("ShowId");
        header = (Myheader) findViewById(R.id.mh_show_detail_header);
        header.init(R.mipmap.common_arrow_left_white, null, "详情", headerAction);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_show_detail_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_show_detail_name);
        tvTime = (TextView) findViewById(R.id.tv_show_detail_time);
        tvLocation = (TextView) findViewById(R.id.tv_show_detail_location);
        tvContent = (TextView) findViewById(R.id.tv_show_detail_content);
        llPics = (LinearLayout) findViewById(R.id.ll_show_detail_pics);
        flVideo = (FrameLayout) findViewById(R.id.fl_show_detail_video);
        ivVideoBg = (ImageView) findViewById(R.id.iv_show_detail_video_bg);
        tvLike = (TextView) findViewById(R.id.tv_show_detail_like);
        tvComment = (TextView) findViewById(R.id.tv_show_detail_comment);
        tvChat = (TextView) findViewById(R.id.tv_show_detail_chat);
        etComment = (EditText) findViewById(R.id.et_show_detail_comment);
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upvote();
            }
        });
        findViewById(R.id.btn_show_detail_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        loadDetail();
    }

    private void loadDetail() {
        // Both post callbacks dismiss this dialog, on success and on error.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("ShowId", showId);
        post("http://203.0.113.10:8000/api/ShowDetailGet", params, new OnOk() {
            @Override
            public void ok(JSONObject resultObj) throws JSONException {
                // The Data member of the reply becomes entity. The like and comment handlers
                // return early while entity is still null.
                entity = new Gson().fromJson(JsonUtil.getObjValueByKey("Data", resultObj), FaceShowDetailEntity.class);
                showDetail();
            }
        });
    }

    private void showDetail() {
        // The show is the user's own when the logged-in user's id equals the owner id. In that
        // case the header gets a delete label and the chat button is hidden.
        boolean isMine = LogInConfig.IsLogin(this) && LogInConfig.getUser(this).getUserId().equals(entity.getOwnerId());
        if (isMine) {
            header.init(R.mipmap.common_arrow_left_white, getString(R.string.common_del), "详情", headerAction);
        }
        mApplication.displayAvater(entity.getAvatarPath(), ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", entity.getOwnerId());
                bundle.putString("username", entity.getOwner());
                UIHelper.jump(_activity, UserCenterActivity.class, bundle);
            }
        });
        tvUserName.setText(entity.getOwner());
        tvTime.setText(entity.getCreatTime() == null ? "" : DateUtils.getShowDetailTime(entity.getCreatTime()));
        // The city is shown only when the owner allows the address and a city is present;
        // otherwise the row is removed from the layout.
        if (entity.isDisplayAddress() && !TextUtils.isEmpty(entity.getCity())) {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(entity.getCity());
        } else {
            tvLocation.setVisibility(View.GONE);
        }
        tvContent.setText(entity.getShowContent());

        //图片或者是视频
        llPics.removeAllViews();
        final ArrayList<FaceShowDetailEntity.Files> files = entity.getFileList();
        // A show counts as a video when its first file link contains .mp4, and a second file, if
        // present, is used as the cover. For example, files [a.mp4, a.jpg] show a.jpg on the video
        // frame, while [a.mp4] alone shows the default image.
        if (files != null && files.size() > 0 && files.get(0).getFileLink().indexOf(".mp4") != -1) {
            flVideo.setVisibility(View.VISIBLE);
            if (files.size() > 1) {
                mApplication.displayImageBySetting(files.get(1).getFileLink(), ivVideoBg);
            } else {
                ivVideoBg.setImageResource(R.mipmap.default_image);
            }
            flVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The player names its cached download after this file id and fetches the link
                    // given here.
                    bundle.putString("id", files.get(0).getFileID());
                    bundle.putString("path", files.get(0).getFileLink());
                    UIHelper.jump(_activity, FaceShowVideoPlayActivity.class, bundle);
                }
            });
        } else if (files != null) {
            flVideo.setVisibility(View.GONE);
            final ArrayList<String> paths = new ArrayList<>();
            for (FaceShowDetailEntity.Files file : files) {
                paths.add(file.getFileLink());
            }
            PhotoViewMultPicActivity.showPictures(_activity, llPics, paths);
        }
        updateCounts();

        //不是自己的秀显示换信
        tvChat.setVisibility(isMine ? View.GONE : View.VISIBLE);
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) return;
                Bundle bundle = new Bundle();
                bundle.putString("UserId", entity.getOwnerId());
                bundle.putString("UserName", entity.getOwner());
                // An avatar path that is the literal text null is passed to the chat screen as an
                // empty string.
                bundle.putString("AvatarPath", "null".equals(entity.getAvatarPath()) ? "" : entity.getAvatarPath());
                bundle.putString("HxId", entity.getUserHxId());
                UIHelper.jump(_activity, ChatActivity.class, bundle);
            }
        });
    }

    private void updateCounts() {
        // Counts arrive as strings. "0" is replaced by the label 赞, so 0 likes shows 赞 while 3
        // likes shows 3; the comment count below works the same way with 评论.
        tvLike.setText("0".equals(entity.getUpvoteCount()) ? "赞" : entity.getUpvoteCount());
        if (entity.isUpvote()) {
            ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_red, this, tvLike);
            tvLike.setTextColor(getResources().getColor(R.color.red));
        } else {
            ViewUtil.showTextViewLeftArray(R.mipmap.faceshow_heart_gray, this, tvLike);
            tvLike.setTextColor(getResources().getColor(R.color.gray_title));
        }
        tvComment.setText("0".equals(entity.getCommentCount()) ? "评论" : entity.getCommentCount());
    }

    private boolean checkLogin() {
        if (!LogInConfig.IsLogin(_context)) {
            UIHelper.jump(_activity, LoginActivity.class);
            return false;
        }
        return true;
    }

    private void upvote() {
        if (entity == null || !checkLogin()) return;
        // The state to request is the opposite of the current one, so one button both likes and
        // unlikes.
        final boolean isUpvote = !entity.isUpvote();
        Map<String, String> params = new HashMap<>();
        params.put("ShowId", showId);
        params.put("IsUpvote", isUpvote ? "1" : "0");    //1 点赞  0 取消点赞
        post("http://203.0.113.10:8000/api/ShowUpvoteSet/", params, new OnOk() {
            @Override
            public void ok(JSONObject resultObj) {
                entity.setIsUpvote(isUpvote);
                // After success the count moves one step in the requested direction: liking at 4
                // gives 5, and unliking at 5 gives 4. The detail is not reloaded.
                entity.setUpvoteCount(String.valueOf(Integer.valueOf(entity.getUpvoteCount()) + (isUpvote ? 1 : -1)));
                updateCounts();
            }
        });
    }

    private void addComment() {
        if (entity == null || !checkLogin()) return;
        String content = etComment.getText().toString();
        // Empty input is rejected before any request is sent.
        if (TextUtils.isEmpty(content)) {
            UIHelper.t(_activity, "评论内容不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ShowId", showId);
        params.put("ReplyUserId", "");
        params.put("Content", content);
        params.put("ClientDeviceInfo", "Android " + PhoneUtil.getPhoneVersion());
        params.put("ClientIp", PhoneUtil.getPhoneId(_context));
        post("http://203.0.113.10:8000/api/ShowCommentAdd", params, new OnOk() {
            @Override
            public void ok(JSONObject resultObj) {
                etComment.setText("");
                PhoneUtil.hideInputMethod(_activity);
                // After success the input is cleared, the keyboard hidden and the comment count
                // raised by one locally.
                entity.setCommentCount(String.valueOf(Integer.valueOf(entity.getCommentCount()) + 1));
                updateCounts();
            }
        });
    }

    private void deleteShow() {
        Map<String, String> params = new HashMap<>();
        params.put("ShowId", showId);
        post("http://203.0.113.10:8000/api/ShowDelete", params, new OnOk() {
            @Override
            public void ok(JSONObject resultObj) {
                UIHelper.t(_activity, getString(R.string.delete_success));
                // The event is posted before finishing, so subscribers elsewhere can react to the
                // deletion.
                EventBus.getDefault().post(new DetailDeleteEvent(2));
                finish();
            }
        });
    }

    /**
     * 以JSON提交，已登录时带上token
     */
    private void post(String url, Map<String, String> params, final OnOk onOk) {
        Map<String, String> headers = new HashMap<>();
        // The raw token goes in the Authorization header only when logged in, so guests can still
        // load the detail.
        if (LogInConfig.IsLogin(_context)) {
            headers.put("Authorization", LogInConfig.getUser(_activity).getToken());
        }
        new OkHttpRequest.Builder().url(url).headers(headers).jsonObject(new JSONObject(params)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                // A network failure only shows an error; the OnOk callback is not run.
                UIHelper.t(_activity, R.string.Network_error);
            }

            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                // A reply that arrives while the screen is finishing is dropped, so the views of a
                // closing activity are not updated.
                if (isFinishing()) return;
                try {
                    JSONObject resultObj = new JSONObject(response);
                    if (JsonUtil.isOK(resultObj)) {
                        onOk.ok(resultObj);
                    } else {
                        UIHelper.t(_activity, JsonUtil.getServerMsg(resultObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIHelper.t(_activity, R.string.parser_fail);
                }
            }
        });
    }
}
