/*
 * Shows two pages, the show list and the notifications, as two fragments stacked in one container;
 * switching shows one and hides the other. Both fragments are added once under fixed tags, and
 * after recreation the fragment manager returns them by tag. isNoticePage holds the current page.
 * A push launch starts on notifications, and the notification fragment is refreshed with state 0
 * when its tab is tapped or when the activity resumes while on it.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.fragment.FaceShowFragment;
import hk.talvebex.huanxin.fragment.NotificationFragment;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

/**
 * 秀场：秀的列表与通知两页
 */
public class FaceShowActivity extends BaseActivity {
    private static final String TAG_SHOW = "FaceShowFragment";
    private static final String TAG_NOTICE = "NotificationFragment";
    private TextView tvTabShow;
    private TextView tvTabNotice;
    private FaceShowFragment showFrag;
    private NotificationFragment noticeFrag;
    private boolean isNoticePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_show);
        // 由推送（点赞、评论、关注）进入时先看通知
        isNoticePage = _bundle != null && _bundle.getBoolean("isPush", false);

        Myheader header = (Myheader) findViewById(R.id.mh_face_show_header);
        header.init(R.mipmap.common_arrow_left_white, getString(R.string.publish), "秀脸秀", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {
                // Publishing needs a login; a guest is sent to the login screen instead.
                if (LogInConfig.IsLogin(_context)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFaceShow", true);
                    UIHelper.jump(_activity, PublishNewActivity.class, bundle);
                } else {
                    UIHelper.jump(_activity, LoginActivity.class);
                }
            }
        });

        tvTabShow = (TextView) findViewById(R.id.tv_face_show_tab_show);
        tvTabNotice = (TextView) findViewById(R.id.tv_face_show_tab_notice);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the notice tab passes true, so tapping the tab that is already active
                // re-applies the same state. On the notice tab every tap also refreshes the list.
                switchPage(v.getId() == R.id.tv_face_show_tab_notice);
                if (isNoticePage) {
                    noticeFrag.refreshByState(0);
                }
            }
        };
        tvTabShow.setOnClickListener(tabClick);
        tvTabNotice.setOnClickListener(tabClick);

        FragmentManager fm = getSupportFragmentManager();
        showFrag = (FaceShowFragment) fm.findFragmentByTag(TAG_SHOW);
        noticeFrag = (NotificationFragment) fm.findFragmentByTag(TAG_NOTICE);
        // Both fragments are added in one transaction, so finding the show fragment by tag means
        // the notice fragment was restored as well. The check keeps a recreated activity from
        // adding duplicates.
        if (showFrag == null) {
            showFrag = new FaceShowFragment();
            noticeFrag = new NotificationFragment();
            fm.beginTransaction()
                    .add(R.id.fl_face_show_container, showFrag, TAG_SHOW)
                    .add(R.id.fl_face_show_container, noticeFrag, TAG_NOTICE)
                    .commit();
        }
        // Hides whichever fragment is not current; otherwise both added fragments would be visible
        // at once.
        switchPage(isNoticePage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNoticePage) {
            noticeFrag.refreshByState(0);
        }
    }

    private void switchPage(boolean notice) {
        isNoticePage = notice;
        // The active tab is shown in red and the other in black.
        tvTabShow.setTextColor(getResources().getColor(notice ? R.color.black : R.color.red));
        tvTabNotice.setTextColor(getResources().getColor(notice ? R.color.red : R.color.black));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (notice) {
            ft.show(noticeFrag).hide(showFrag);
        } else {
            ft.show(showFrag).hide(noticeFrag);
        }
        ft.commit();
    }
}
