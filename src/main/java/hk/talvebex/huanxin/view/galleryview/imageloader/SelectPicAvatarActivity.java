/*
 * Single-image picker. It lists device images newest first through
 * SelectPicMainActivity.queryImages, shows them with the shared PicAdapter without checkboxes, and
 * returns the tapped path under "avatar" with RESULT_OK. Leaving by the back arrow finishes
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package hk.talvebex.huanxin.view.galleryview.imageloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.view.Myheader;

import java.util.List;

/**
 * 从手机相册选一张图片作头像，路径以"avatar"返回
 */
public class SelectPicAvatarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_avatar);
        Myheader header = (Myheader) findViewById(R.id.mh_select_avatar_header);
        // The left action finishes the screen; the right action does nothing.
        header.init(R.mipmap.common_arrow_left_white, 0, "选择头像", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        // The query runs on the UI thread; the list is final, so the click handler indexes the
        // same list the adapter shows.
        final List<String> images = SelectPicMainActivity.queryImages(this);
        GridView gridView = (GridView) findViewById(R.id.gv_select_avatar);
        gridView.setEmptyView(findViewById(R.id.tv_select_avatar_empty));
        // A null selection list hides every checkbox.
        gridView.setAdapter(new SelectPicMainActivity.PicAdapter(this, images, null));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path is the only extra; the caller reads it with the key "avatar".
                setResult(RESULT_OK, new Intent().putExtra("avatar", images.get(position)));
                finish();
            }
        });
    }
}
