/*
 * Multi-image picker. onCreate uses the _bundle flags and the images the edit or publish screen
 * already holds to work out how many more may be picked, clears this round's selection, and builds
 * a grid of all device images. Taps toggle paths in the shared MyPicAdapter.mSelectedImage up to
 * maxCount, and updateSelected refreshes the counter, the button states and the checkboxes after
 * each change. Preview opens PhotoViewActivity, whose result either finishes the selection or just
 * refreshes it. complete appends this round's picks to mSelectedImage_final_select, then either
 * opens the publish screen or returns RESULT_OK.
 */
package hk.talvebex.huanxin.view.galleryview.imageloader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.activity.editgoods.GoodsEditActivity;
import hk.talvebex.huanxin.commen.photoview.PhotoViewActivity;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选多张图片，连同发布页已有的最多9张。本次选中的放在MyPicAdapter.mSelectedImage：
 * isInit（主页发布进入）选完进入发布页，否则返回调用页（RESULT_OK）
 */
public class SelectPicMainActivity extends BaseActivity {
    /**
     * Total number of images one post can hold.
     */
    private static final int MAX_COUNT = 9;
    private static final int REQUEST_PREVIEW = 1;
    /**
     * Preview result codes: RESULT_PREVIEW_COMPLETE finishes the selection, and
     * RESULT_PREVIEW_CHANGED only refreshes it; any other code is ignored.
     */
    private static final int RESULT_PREVIEW_CHANGED = 100;
    private static final int RESULT_PREVIEW_COMPLETE = 101;
    /**
     * True when the "isInit" extra is set; completion then opens PublishNewActivity instead of
     * returning a result.
     */
    private boolean isInit;
    /**
     * Number of slots open this round, after subtracting images already held by the calling
     * screen.
     */
    private int maxCount;
    private PicAdapter adapter;
    private TextView tvPreview;
    private TextView tvComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_main);
        // A missing bundle is treated as isInit false.
        isInit = _bundle != null && _bundle.getBoolean("isInit");
        // "isEdit" is checked first and counts GoodsEditActivity.upLoadImages; with 3 images
        // already there, maxCount is 6.
        if (_bundle != null && _bundle.getBoolean("isEdit")) {
            maxCount = MAX_COUNT - GoodsEditActivity.upLoadImages.size();
        } else if (isInit) {
            maxCount = MAX_COUNT;
            // A fresh publish starts with an empty final list and all 9 slots.
            MyPicAdapter.mSelectedImage_final_select.clear();
        } else {
            // Otherwise the limit is the room left on PublishNewActivity; with 4 images there,
            // maxCount is 5.
            maxCount = MAX_COUNT - PublishNewActivity.upLoadImages.size();
        }
        // 只交回本次新选的图片
        MyPicAdapter.mSelectedImage.clear();

        Myheader header = (Myheader) findViewById(R.id.mh_select_pic_header);
        header.init(R.mipmap.common_arrow_left_white, 0, "相册", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        tvPreview = (TextView) findViewById(R.id.tv_select_pic_preview);
        tvComplete = (TextView) findViewById(R.id.tv_select_pic_complete);
        tvPreview.setOnClickListener(new View.OnClickListener() {
            // The left action finishes the screen; the right action does nothing.
            @Override
            public void onClick(View v) {
                // No extras are passed; the selection is available only through MyPicAdapter's
                // static lists.
                UIHelper.jumpForResult(_activity, PhotoViewActivity.class, REQUEST_PREVIEW);
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });

        // The adapter and the click handler share this list, so a grid position maps directly to a
        // path.
        final List<String> images = queryImages(this);
        // The adapter gets the live static list, so the checkboxes reflect it on every
        // notifyDataSetChanged.
        adapter = new PicAdapter(this, images, MyPicAdapter.mSelectedImage);
        GridView gridView = (GridView) findViewById(R.id.gv_select_pic);
        gridView.setEmptyView(findViewById(R.id.tv_select_pic_empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // Tapping a selected path removes it. A new path is added only while fewer than
                // maxCount are selected; otherwise a toast is shown and nothing changes. With
                // maxCount 5 and 5 selected, a sixth tap only toasts, but deselecting still works.
                if (MyPicAdapter.mSelectedImage.contains(path)) {
                    MyPicAdapter.mSelectedImage.remove(path);
                } else if (MyPicAdapter.mSelectedImage.size() >= maxCount) {
                    UIHelper.t(_activity, "最多只能选择" + MAX_COUNT + "张图片");
                } else {
                    MyPicAdapter.mSelectedImage.add(path);
                }
                // Runs after all three branches, so the counter and the checkboxes always match
                // the list.
                updateSelected();
            }
        });
        // Sets the initial state; with zero selected, both buttons start disabled.
        updateSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preview request is handled, and RESULT_CANCELED from it changes nothing.
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_PREVIEW_COMPLETE) {
                complete();
            } else if (resultCode == RESULT_PREVIEW_CHANGED) {
                updateSelected();
            }
        }
    }

    private void updateSelected() {
        int count = MyPicAdapter.mSelectedImage.size();
        // Appends "(count/maxCount)" to the finish label; 2 picks out of 5 slots shows (2/5).
        tvComplete.setText(getString(R.string.common_finish) + "(" + count + "/" + maxCount + ")");
        // Both buttons stay disabled at zero, so neither completion nor preview can start from an
        // empty selection.
        tvComplete.setEnabled(count > 0);
        tvPreview.setEnabled(count > 0);
        adapter.notifyDataSetChanged();
    }

    private void complete() {
        // Appends rather than replaces, so this round's picks go after images already in the final
        // list; with isInit, that list was cleared in onCreate, so it holds only this round.
        MyPicAdapter.mSelectedImage_final_select.addAll(MyPicAdapter.mSelectedImage);
        if (isInit) {
            // The picker then finishes, so it is not left under the publish screen.
            UIHelper.jump(this, PublishNewActivity.class);
        } else {
            // No data intent is set; the caller reads the picks from the shared static lists.
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 手机里的图片路径，最新的在前
     */
    static List<String> queryImages(Context context) {
        List<String> images = new ArrayList<>();
        // Projects only the DATA column, the file path, sorted by DATE_MODIFIED in descending
        // order; a null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only projected column.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        return images;
    }

    /**
     * 图片格；selected为null时不显示勾选框
     */
    static class PicAdapter extends BaseAdapter {
        private Context context;
        private List<String> images;
        private List<String> selected;

        PicAdapter(Context context, List<String> images, List<String> selected) {
            this.context = context;
            this.images = images;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old image and check state, so every field below is reset
            // for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_select_pic_item, parent, false);
            }
            String path = images.get(position);
            HuanhuanApplication.getInstance().getImageLoader()
                    .displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_select_pic_item));
            CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_select_pic_item);
            cbCheck.setVisibility(selected == null ? View.GONE : View.VISIBLE);
            // Checked when the path is in the selection list; always unchecked when there is no
            // list.
            cbCheck.setChecked(selected != null && selected.contains(path));
            return convertView;
        }
    }
}
