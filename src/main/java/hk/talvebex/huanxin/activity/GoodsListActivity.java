/*
 * Lists goods for a search term or a goods type from the launch extras, either of which may be
 * absent, inside one CategoryFragment added under the tag category. Tapping the search box opens
 * the search screen for a result. A returned term updates the box and the existing fragment
 * instead of opening a new list screen.
 */
package hk.talvebex.huanxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.fragment.CategoryFragment;
import hk.talvebex.huanxin.utils.UIHelper;

/**
 * 物品列表：搜索的结果，或某一分类下的物品
 */
public class GoodsListActivity extends BaseActivity {
    private static final String SEARCH_INPUT = "search_words";
    private static final int REQUEST_SEARCH = 100;
    private TextView tvSearch;
    private CategoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        String input = "";
        GoodsTypeEntity entity = null;
        if (_bundle != null) {
            // Without extras the fragment gets an empty search term and a null type.
            input = _bundle.getString(SEARCH_INPUT, "");
            entity = (GoodsTypeEntity) _bundle.getSerializable("GoodsTypeEntity");
        }
        findViewById(R.id.fl_goods_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSearch = (TextView) findViewById(R.id.tv_goods_list_search);
        tvSearch.setText(input);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从物品列表进入搜索，搜索词回传到本页
                Bundle bundle = new Bundle();
                bundle.putBoolean("GoodsListActivity", true);
                UIHelper.jumpForResult(GoodsListActivity.this, SearchActivity.class, bundle, REQUEST_SEARCH);
            }
        });

        // Looking the fragment up by tag first keeps a recreated activity from adding a second
        // list.
        fragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag("category");
        if (fragment == null) {
            fragment = CategoryFragment.newInstance("category", input, entity);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_goods_list_container, fragment, "category").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or missing data leaves the list unchanged. The term is read under the
        // same search_words key that is used for the launch extras.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            String input = data.getStringExtra(SEARCH_INPUT);
            tvSearch.setText(input);
            fragment.updateFragment(input);
        }
    }
}
