/*
 * Discovery tab that shows a header, five entry rows that each open another screen, and a badge
 * with the number of stored push messages. The view is inflated once and bound again by
 * ButterKnife on each onCreateView, and clicks reach the handlers wired by the generated binder.
 * The badge is read again from PushMsgDao on every onResume and whenever a PushMsgEvent is posted
 * on the default EventBus. The fragment registers for those events in onActivityCreated and
 * unregisters in onDestroyView. Two rows check login state first, and each falls back in a
 * different way.
 */
package hk.talvebex.huanxin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.FaceShowActivity;
import hk.talvebex.huanxin.activity.LoginActivity;
import hk.talvebex.huanxin.activity.NearbyGoodsActivity;
import hk.talvebex.huanxin.activity.NearbyUserActivity;
import hk.talvebex.huanxin.activity.ScannerActivity;
import hk.talvebex.huanxin.activity.SwingActivity;
import hk.talvebex.huanxin.dao.PushMsgDao;
import hk.talvebex.huanxin.event.PushMsgEvent;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

/**
 * 发现主页面
 */
public class DiscoveryFragment extends BaseFragment {
    @Bind(R.id.header)
    Myheader header;

    @Bind(R.id.rl_discover_faceshow)
    RelativeLayout rlDiscoverFaceshow;//秀脸秀

    @Bind(R.id.rl_discover_man)
    RelativeLayout rlDiscoverMan;//人在身边的

    @Bind(R.id.rl_discover_thing)
    RelativeLayout rlDiscoverThing;//东西在身边

    @Bind(R.id.rl_discover_shake)
    RelativeLayout rlDiscoverShake;//摇一摇

    @Bind(R.id.rl_discover_scan)
    RelativeLayout rlDiscoverScan;//扫描

    @Bind(R.id.tv_show_msg)
    TextView tv_show_msg;

    /**
     * The inflated layout survives onDestroyView, so coming back to the tab reuses it instead of
     * inflating it again.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated; it is bound
        // again each time, because onDestroyView unbinds the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_discovery, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;

    }

    /**
     * EventBus calls this on the main thread for each PushMsgEvent. The event itself is ignored,
     * and the count comes from the DAO. For example, 3 stored messages show the badge as "3", and
     * 0 hides it.
     */
    public void onEventMainThread(PushMsgEvent msg) {
        int count = new PushMsgDao(_context).getAllPushMsgCount();
        if (count > 0) {
            tv_show_msg.setVisibility(View.VISIBLE);
            tv_show_msg.setText(count + "");
        } else {
            tv_show_msg.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs the same refresh as the event handler, so the badge is right again after
        // another screen changes the stored messages.
        int count = new PushMsgDao(_context).getAllPushMsgCount();
        if (count > 0) {
            tv_show_msg.setVisibility(View.VISIBLE);
            tv_show_msg.setText(count + "");
        } else {
            tv_show_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is set up only after onCreateView has bound the header field.
        header.init(getString(R.string.discovery_find));


        // Registration comes after binding because the event handler writes to tv_show_msg. It
        // pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }


    /**
     * 秀脸秀
     */
    @OnClick(R.id.rl_discover_faceshow)
    public void gotoFaceShow() {

        UIHelper.jump(_aActivity, FaceShowActivity.class);

    }

    /**
     * 人在身边的
     */
    @OnClick(R.id.rl_discover_man)
    public void gotoPeopleNearby() {
        // A null token counts as logged out. The user then gets only a toast and stays on this
        // screen.
        String token = LogInConfig.getKeyUserToken(getActivity());
        if (token != null) {
            UIHelper.jump(_aActivity, NearbyUserActivity.class);
        } else {
            makeToast(getString(R.string.toast_need_login), Toast.LENGTH_SHORT);
        }


    }

    /**
     * 东西在身边
     */
    @OnClick(R.id.rl_discover_thing)
    public void gotoThingNearby() {
        UIHelper.jump(_aActivity, NearbyGoodsActivity.class);
    }

    /**
     * 摇一摇
     */
    @OnClick(R.id.rl_discover_shake)
    public void gotoSwing() {
        // Unlike the people row, a logged-out user here is sent to the login screen instead of
        // shown a toast.
        if (LogInConfig.IsLogin(getActivity())) {
            UIHelper.jump(_aActivity, SwingActivity.class);
        } else {
            UIHelper.jump(_aActivity, LoginActivity.class);
        }

    }


    /**
     * 扫描
     */
    @OnClick(R.id.rl_discover_scan)
    public void gotoScan() {

        UIHelper.jump(_aActivity, ScannerActivity.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, while rootView is kept for the next onCreateView.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

}
