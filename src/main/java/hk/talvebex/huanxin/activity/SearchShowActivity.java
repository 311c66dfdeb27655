/*
 * Shows a screen with a title header whose left action closes it; the search field and the other
 * bound views are given no behavior here. onCreate sets the layout, binds the views and then sets
 * up the header, in that order because initTitle uses the bound header field.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class SearchShowActivity extends BaseActivity {




    @Bind(R.id.header)
    Myheader header;
    @Bind(R.id.et_add_friend_search)
    EditText etAddFriendSearch;
    @Bind(R.id.iv_add_friend_close)
    ImageView ivAddFriendClose;
    @Bind(R.id.ll_search_click)
    LinearLayout llSearchClick;
    @Bind(R.id.tv_add_friend_search)
    TextView tvAddFriendSearch;
    @Bind(R.id.iv_contacts)
    ImageView ivContacts;
    @Bind(R.id.iv_chat)
    ImageView ivChat;
    @Bind(R.id.iv_faceshow)
    ImageView ivFaceshow;
    @Bind(R.id.rl_searchshow)
    RelativeLayout rlSearchshow;
    @Bind(R.id.lv_searchresult)
    ListView lvSearchresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_searchshow);
        // Binding must happen before initActivity, or header would still be null in initTitle.
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {

        initTitle();

    }

    private void initTitle() {
        // Passes the left-arrow icon, null for the second argument, the title text and an Action
        // whose left callback closes the screen and whose right callback does nothing.
        header.init(R.mipmap.common_arrow_left_white, null, getString(R.string.searchshow_title), new Myheader.Action() {
            @Override
            public void leftActio() {
    SearchShowActivity.this.finish();
            }

            @Override
            public void rihtActio() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
