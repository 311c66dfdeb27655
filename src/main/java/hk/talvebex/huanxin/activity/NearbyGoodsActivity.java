/*
 * Shows a screen with a header whose left arrow closes it, and below it a CategoryFragment created
 * with "distance" inside a frame container. onCreate sets the layout and binds the views through
 * ButterKnife before it builds the header and the fragment, because both steps use the bound
 * fields. onDestroy unbinds those fields again.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.fragment.CategoryFragment;
import hk.talvebex.huanxin.view.Myheader;

public class NearbyGoodsActivity extends BaseActivity {
    private static final String TAG = NearbyGoodsActivity.class.getSimpleName();
    @Bind(R.id.mh_nearby_goods_header)
    Myheader mHeader;
    @Bind(R.id.fl_nearby_goods_container)
    FrameLayout fragContainer;
    private CategoryFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_goods);
        ButterKnife.bind(this);
        initActivity();


    }

    private void initActivity() {
        initTopBar();
        initFrag();
    }

    private void initFrag() {
        // Looking the fragment up by its "category" tag first means that when the activity is
        // recreated and the fragment manager has restored the fragment, that one is reused and no
        // second copy is added.
        fragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag("category");
        if (fragment == null) {
            fragment = CategoryFragment.newInstance("distance", "", null);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_nearby_goods_container, fragment, "category").commit();
        }
    }

    private void initTopBar() {
        // No right icon is passed (0), and rihtActio does nothing.
        mHeader.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.discovery_things), new Myheader.Action() {
            @Override
            public void leftActio() {
                NearbyGoodsActivity.this.finish();
            }

            @Override
            public void rihtActio() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
