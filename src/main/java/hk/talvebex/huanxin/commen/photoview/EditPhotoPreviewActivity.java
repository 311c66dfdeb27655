/*
 * Shows the pictures in the shared static list GoodsEditActivity.upLoadImages in a swipeable pager
 * and lets the user tick or untick each one. onCreate binds the views, wires the back and complete
 * buttons, marks every entry checked and fills the counters, then attaches the adapter and the
 * page and checkbox listeners. The adapter and both listeners read that static list directly
 * rather than a copy, so the entry flags they change are visible to GoodsEditActivity at once.
 * Complete returns RESULT_OK, while back only finishes.
 */
package hk.talvebex.huanxin.commen.photoview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.editgoods.EditGoodsPicEntity;
import hk.talvebex.huanxin.activity.editgoods.GoodsEditActivity;
import hk.talvebex.huanxin.view.HackyViewPager;
import hk.talvebex.huanxin.view.photoview.PhotoView;

public class EditPhotoPreviewActivity extends BaseActivity {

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
     * Index of the page on screen, which tells the checkbox listener which entry to update. It
     * starts at 0 because the pager opens on the first page and does not report that page through
     * onPageSelected.
     */
    private int currentIndex = 0;
    private boolean checkFlag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 设置底部导航栏颜色
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // Must run before initEvent, which sets listeners on the bound fields; otherwise those
        // fields would still be null.
        ButterKnife.bind(this);
        initEvent();
        // Every entry starts checked each time the screen opens. Example: with 3 images the header
        // reads "1/3" and the count reads "3". With an empty list it reads "1/0" and the pager has
        // no pages.
        for (EditGoodsPicEntity image : GoodsEditActivity.upLoadImages) {
            image.setIsCheck(true);
        }
        tvPreviewSelectindex.setText("1/" + GoodsEditActivity.upLoadImages.size());
        tvPreviewCount.setText("" + GoodsEditActivity.upLoadImages.size());
        vpBaseApp.setAdapter(new SamplePagerAdapter());
        vpBaseApp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                tvPreviewSelectindex.setText((position + 1) + "/" + GoodsEditActivity.upLoadImages.size());
                // setChecked only notifies the listener when the state actually changes. When it
                // does, the listener writes the same value back to this entry, recounts, and
                // enables complete even though the user tapped nothing.
                cbPreviewSelect.setChecked(GoodsEditActivity.upLoadImages.get(position).isCheck());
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
                // Updates only the entry at currentIndex, then recounts across the whole list.
                // Example: 3 images, untick page 2 and selectCounts becomes 2.
                GoodsEditActivity.upLoadImages.get(currentIndex).setIsCheck(isChecked);
                int selectCounts = 0;
                for (EditGoodsPicEntity image : GoodsEditActivity.upLoadImages) {
                    if (image.isCheck()) {
                        selectCounts++;
                    }
                }
                tvPreviewCount.setText("" + selectCounts);
                // Shown and enabled for any count, zero included.
                tvPreviewCount.setVisibility(View.VISIBLE);
                tvPreviewComplete.setEnabled(true);
                tvPreviewComplete.setTextColor(ContextCompat.getColor(_activity, R.color.red));
            }
        });
    }

    private void initEvent() {
        imageBtnPreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPreviewComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticks are already stored in the shared entries. Back therefore keeps them
                // too, and only the result code tells the caller which way the screen was left.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 展示图片
     */
    private class SamplePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Page count follows the live list size.
            return GoodsEditActivity.upLoadImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is created for each page and returned as the page key, which
            // isViewFromObject matches by identity.
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (GoodsEditActivity.upLoadImages.get(position).isServerPic()) {
                HuanhuanApplication.getInstance().displayImageBySetting(GoodsEditActivity.upLoadImages.get(position).getServerPicPath(), photoView);
            } else {
                ImageLoader.getInstance().displayImage("file://" + GoodsEditActivity.upLoadImages.get(position).getTempPath(), photoView);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
