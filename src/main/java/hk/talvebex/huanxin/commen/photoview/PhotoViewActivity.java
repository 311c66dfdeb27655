/*
 * Previews the image paths currently held in the static list MyPicAdapter.mSelectedImage and lets
 * the user deselect or reselect them before confirming. onCreate copies that list into tempArray,
 * which fixes which pages exist, while ticks and unticks edit the shared static list directly. On
 * each page change, the checkbox is set from whether that page's path is still in the selection,
 * and checkFlag keeps that sync from being treated as a user edit. Leaving by the back button or
 * back key reports 100 when the selection size differs from the snapshot; complete always reports
 * 101.
 */
package hk.talvebex.huanxin.commen.photoview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.view.HackyViewPager;
import hk.talvebex.huanxin.view.galleryview.imageloader.MyPicAdapter;
import hk.talvebex.huanxin.view.photoview.PhotoView;

import java.util.LinkedList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    @Bind(R.id.imageBtn_preview_back)
    ImageButton imageBtnPreviewBack;
    @Bind(R.id.rv_preview_topheader)
    RelativeLayout rvPreviewTopheader;
    @Bind(R.id.rl_preview_bottom)
    RelativeLayout rlPreviewBottom;
    @Bind(R.id.vp_base_app)
    HackyViewPager vpBaseApp;
    @Bind(R.id.cb_preview_select)
    CheckBox cbPreviewSelect;
    @Bind(R.id.tv_preview_complete)
    TextView tvPreviewComplete;
    @Bind(R.id.tv_preview_selectindex)
    TextView tvPreviewSelectindex;
    @Bind(R.id.tv_preview_count)
    TextView tvPreviewCount;

    /**
     * Snapshot of the selected paths at open. The pager reads only this list, so unticking an
     * image never removes its page.
     */
    private List<String> tempArray = new LinkedList<>();
    private int currentIndex = 0;
    /**
     * True while checkbox changes come from the user; onPageSelected sets it false around its own
     * setChecked calls.
     */
    private boolean checkFlag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 设置底部导航栏颜色
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        ButterKnife.bind(this);
        initEvent();
        // Copies element by element, so later edits to mSelectedImage do not change the pages.
        for (int i = 0; i < MyPicAdapter.mSelectedImage.size(); i++) {
            tempArray.add(MyPicAdapter.mSelectedImage.get(i));
        }
        // Example: 4 selected paths give "1/4" and a count of "4".
        tvPreviewSelectindex.setText("1/" + tempArray.size());
        tvPreviewCount.setText("" + MyPicAdapter.mSelectedImage.size());
        vpBaseApp.setAdapter(new SamplePagerAdapter());
        vpBaseApp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                tvPreviewSelectindex.setText((position + 1) + "/" + tempArray.size());
                // Linear search with equals on path strings. Example: snapshot [a, b, c] with b
                // unticked: on page b no match is found, so the box is unchecked.
                String selectPath = tempArray.get(position);
                boolean flage = false;
                for (int i = 0; i < MyPicAdapter.mSelectedImage.size(); i++) {
                    if (selectPath.equals(MyPicAdapter.mSelectedImage.get(i))) {
                        flage = true;
                        break;
                    }
                }
                // 同步勾选状态时不修改已选列表
                checkFlag = false;
                if (flage) {
                    cbPreviewSelect.setChecked(true);
                } else {
                    cbPreviewSelect.setChecked(false);
                }
                // Restored so the next tap by the user edits the selection again; if left false,
                // all later ticks would be ignored.
                checkFlag = true;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        cbPreviewSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.e("是不是---1---", isChecked+"");
                LogUtil.e("是不是---2---",checkFlag+"");
                // Skips changes caused by the page sync above, which would otherwise re-add or
                // remove the path just read.
                if (checkFlag) {
                    if (isChecked) {
                        // add appends, so reselecting a path moves it to the end of the selection
                        // order.
                        MyPicAdapter.mSelectedImage.add(tempArray.get(currentIndex));
                    } else {
                        // remove(Object) drops the first string equal to this page's path.
                        MyPicAdapter.mSelectedImage.remove(tempArray.get(currentIndex));
                    }
                    tvPreviewCount.setText(MyPicAdapter.mSelectedImage.size() + "");
                    // With nothing selected, the count is hidden and complete is disabled and
                    // greyed out; any selection restores both.
                    if (MyPicAdapter.mSelectedImage.size() == 0) {
                        tvPreviewCount.setVisibility(View.GONE);
                        tvPreviewComplete.setEnabled(false);
                        tvPreviewComplete.setTextColor(ContextCompat.getColor(_activity, R.color.hint_unable));
                    } else {
                        tvPreviewCount.setVisibility(View.VISIBLE);
                        tvPreviewComplete.setEnabled(true);
                        tvPreviewComplete.setTextColor(ContextCompat.getColor(_activity, R.color.red));
                    }
                }
            }
        });
    }

    private void initEvent() {
        imageBtnPreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares sizes only. Example: 3 paths, untick one and tick it again: sizes are
                // both 3, so no 100 is set even though the order changed. Without 100 the caller
                // receives the default result.
                if (tempArray.size() != MyPicAdapter.mSelectedImage.size()) {
                    setResult(100);
                }
                finish();
            }
        });
        tvPreviewComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent whatever the selection; the caller reads mSelectedImage itself.
                setResult(101);
                finish();
            }
        });
    }

    /**
     * The back key takes the same path as the back button, then the event still goes on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tempArray.size() != MyPicAdapter.mSelectedImage.size()) {
                setResult(100);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示图片
     */
    private class SamplePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Page count comes from the snapshot, not from the live selection.
            return tempArray.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ImageLoader.getInstance().displayImage("file://" + tempArray.get(position), photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the PhotoView that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so an identity check is enough.
            return view == object;
        }
    }
}
