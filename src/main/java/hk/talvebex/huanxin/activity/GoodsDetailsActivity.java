/*
 * Shows one goods item, identified by the GoodsId extra, and also acts as a router. Without
 * GoodsId it forwards to a show detail when ShowId is present, otherwise to a user centre, and
 * then finishes. loadDetail fetches the item with a GET and parses its Data into entity, then
 * showDetail fills the views; the owner gets an edit action instead of chat. The edit screen is
 * started for a result, and an OK result reloads the detail so the changes appear.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.editgoods.GoodsEditActivity;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.chat.ChatActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.DateUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;

/**
 * 物品详情：图片、估值、想换的东西、描述和主人；自己的物品可编辑，别人的可以换信
 */
public class GoodsDetailsActivity extends BaseActivity {
    private static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    private static final int REQUEST_EDIT = 100;
    private Myheader header;
    private LinearLayout llPics;
    private TextView tvName;
    private TextView tvValuation;
    private TextView tvTarget;
    private TextView tvLocation;
    private TextView tvTime;
    private TextView tvDesc;
    private TextView tvOwner;
    private TextView tvChat;
    private CircleImageView ivAvatar;
    private String goodsId;
    private GoodsDetailEntity entity;

    private Myheader.Action headerAction = new Myheader.Action() {
        @Override
        public void leftActio() {
            finish();
        }

        @Override
        public void rihtActio() {
            Bundle bundle = new Bundle();
            // The whole loaded entity is passed as a Serializable, so the edit screen starts from
            // the current values. showDetail labels this action only for the owner.
            bundle.putSerializable("detailEntity", entity);
            UIHelper.jumpForResult(_activity, GoodsEditActivity.class, bundle, REQUEST_EDIT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch extras are required here. Whether GoodsId is present decides between showing the
        // detail and forwarding elsewhere.
        goodsId = _bundle.getString("GoodsId");
        if (goodsId == null) {
            // 首页广告的秀和会员也从这里进入，转到对应的页面
            Bundle bundle = new Bundle();
            if (_bundle.getString("ShowId") != null) {
                bundle.putString("ShowId", _bundle.getString("ShowId"));
                UIHelper.jump(this, FaceShowDetailActivity.class, bundle);
            } else {
                bundle.putString("userid", _bundle.getString("userid"));
                UIHelper.jump(this, UserCenterActivity.class, bundle);
            }
            // Finishing before setContentView means this screen is never shown; going back returns
            // to whatever opened it.
            finish();
            return;
        }
        setContentView(R.layout.activity_goods_details);
        header = (Myheader) findViewById(R.id.mh_goods_details_header);
        header.init(R.mipmap.common_arrow_left_white, null, "物品详情", headerAction);
        llPics = (LinearLayout) findViewById(R.id.ll_goods_details_pics);
        tvName = (TextView) findViewById(R.id.tv_goods_details_name);
        tvValuation = (TextView) findViewById(R.id.tv_goods_details_valuation);
        tvTarget = (TextView) findViewById(R.id.tv_goods_details_target);
        tvLocation = (TextView) findViewById(R.id.tv_goods_details_location);
        tvTime = (TextView) findViewById(R.id.tv_goods_details_time);
        tvDesc = (TextView) findViewById(R.id.tv_goods_details_desc);
        tvOwner = (TextView) findViewById(R.id.tv_goods_details_owner);
        tvChat = (TextView) findViewById(R.id.tv_goods_details_chat);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_goods_details_avatar);
        loadDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit triggers a reload. A cancelled edit leaves the screen as it is.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    private void loadDetail() {
        showLoadingDialog();
        OkHttpRequest.Builder request = new OkHttpRequest.Builder();
        String token = LogInConfig.getKeyUserToken(this);
        // The token is sent only when it is non-empty, so guests still receive the detail.
        if (token != null && !token.equals("")) {
            request.addHeader("Authorization", token);
        }
        request.url("http://203.0.113.10:8000/api/GoodsDetailsGet/").addParams("GoodsId", goodsId).get(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.toString());
                dismissLoadingDialog();
                makeToast(getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(Response response) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                // Success needs a non-null response whose Code is 1. A null response shows the
                // default error, and any other response shows the server's message.
                if (response != null && response.getCode() != null && response.getCode() == 1) {
                    entity = new Gson().fromJson(response.getData(), GoodsDetailEntity.class);
                    showDetail();
                } else {
                    makeToast(response == null ? getString(R.string.toast_error_default) : response.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showDetail() {
        // The item is the user's own when the logged-in user's id equals the owner id. The owner
        // gets an edit label and no chat button.
        boolean isMine = LogInConfig.IsLogin(this) && LogInConfig.getUser(this).getUserId().equals(entity.getOwnerId());
        if (isMine) {
            header.init(R.mipmap.common_arrow_left_white, "编辑", "物品详情", headerAction);
        }

        llPics.removeAllViews();
        // The list is built even when there are no files, so showPictures always receives a list,
        // possibly empty.
        final ArrayList<String> paths = new ArrayList<>();
        if (entity.getFileList() != null) {
            for (GoodsDetailEntity.Files file : entity.getFileList()) {
                paths.add(file.getFileLink());
            }
        }
        PhotoViewMultPicActivity.showPictures(_activity, llPics, paths);

        tvName.setText(entity.getGoodsName());
        tvValuation.setText(getString(R.string.nearby_goods_valuation) + StringUtil.parseString(entity.getValuation()));
        tvTarget.setText("想换：" + StringUtil.parseString(entity.getTarget()));
        tvLocation.setText(entity.getGoodsLocation());
        // A missing issue time leaves the field blank instead of being formatted.
        tvTime.setText(entity.getIssueTime() == null ? "" : DateUtils.fromTodayByApp(entity.getIssueTime()));
        tvDesc.setText(entity.getGoodsDetails());
        mApplication.displayAvater(entity.getOwnerLink(), ivAvatar);
        tvOwner.setText(entity.getOwner());
        findViewById(R.id.ll_goods_details_owner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", entity.getOwnerId());
                bundle.putString("username", entity.getOwner());
                UIHelper.jump(_activity, UserCenterActivity.class, bundle);
            }
        });

        tvChat.setVisibility(isMine ? View.GONE : View.VISIBLE);
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login screen instead of the chat.
                if (LogInConfig.IsLogin(_context)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("UserId", entity.getOwnerId());
                    bundle.putString("UserName", entity.getOwner());
                    bundle.putString("AvatarPath", entity.getOwnerLink());
                    bundle.putString("HxId", entity.getUserHXId());
                    UIHelper.jump(_activity, ChatActivity.class, bundle);
                } else {
                    UIHelper.jump(_activity, LoginActivity.class);
                }
            }
        });
    }
}
