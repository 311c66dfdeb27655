/*
 * Shows the images in PublishNewActivity's static upLoadImages list in a swipeable pager and lets
 * the user tick or untick each one. onCreate marks every image checked. The page listener keeps
 * currentIndex, the "n/total" label and the checkbox in step with the shown page. The checkbox
 * listener writes each choice straight into the shared list and recounts the ticked images, so the
 * caller sees the selection through that list. Complete returns RESULT_OK; back only finishes, and
 * flags already changed stay in the list.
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

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.activity.BaseActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.view.HackyViewPager;
import hk.talvebex.huanxin.view.galleryview.bean.UpLoadImage;
import hk.talvebex.huanxin.view.photoview.PhotoView;

public class PublicActivityPreView extends BaseActivity {
    @Bind(R.id.imageBtn_preview_back)
    ImageButton imageBtnPreviewBack;
    @Bind(R.id.cb_preview_select)
    CheckBox cbPreviewSelect;
    @Bind(R.id.rv_preview_topheader)
    RelativeLayout rvPreviewTopheader;
    @Bind(R.id.tv_preview_count)
    TextView tvPreviewCount;
    @Bind(R.id.tv_preview_complete)
    TextView tvPreviewComplete;
    @Bind(R.id.rl_preview_bottom)
    RelativeLayout rlPreviewBottom;
    @Bind(R.id.vp_base_app)
    HackyViewPager vpBaseApp;
    @Bind(R.id.tv_preview_selectindex)
    TextView tvPreviewSelectindex;
    /**
     * This starts at 0 to match the pager's first page and is changed only by onPageSelected.
     */
    private int currentIndex = 0;
    private boolean checkFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_red));
        }
        // Binding must come before initEvent, because initEvent sets listeners on the bound
        // fields.
        ButterKnife.bind(this);
        initEvent();

        // Every image starts checked, so the count shown below equals the list size. With 3 images
        // it shows "3" and "1/3".
        for (UpLoadImage image : PublishNewActivity.upLoadImages) {
            image.setIsCheck(true);
        }
        tvPreviewSelectindex.setText("1/" + PublishNewActivity.upLoadImages.size());
        tvPreviewCount.setText(PublishNewActivity.upLoadImages.size() + "");
        vpBaseApp.setAdapter(new SamplePagerAdapter());
        vpBaseApp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is set before setChecked below. setChecked fires the checkbox listener when
                // the state changes, and that listener writes into upLoadImages at currentIndex,
                // so it must already point at the new page.
                currentIndex = position;
                tvPreviewSelectindex.setText((position + 1) + "/" + PublishNewActivity.upLoadImages.size());
                cbPreviewSelect.setChecked(PublishNewActivity.upLoadImages.get(position).isCheck());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbPreviewSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the image on the current page is changed. The total is then recomputed from
                // the whole list rather than adjusted by one.
                PublishNewActivity.upLoadImages.get(currentIndex).setIsCheck(isChecked);
                    // For example, with 3 images all checked, unticking one leaves checkCount at
                    // 2.
                    int checkCount = 0;
                    for (UpLoadImage image : PublishNewActivity.upLoadImages) {
                        if (image.isCheck()) {
                            checkCount++;
                        }
                    }
                tvPreviewCount.setText(checkCount + "");
                tvPreviewCount.setVisibility(View.VISIBLE);
                // Complete is enabled after any change, even when the count has dropped to 0.
                tvPreviewComplete.setEnabled(true);
                tvPreviewComplete.setTextColor(ContextCompat.getColor(_activity,R.color.red));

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
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Builds pages on demand. getCount reads the live size of the shared list.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PublishNewActivity.upLoadImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The page is added to the container here, as PagerAdapter requires, and the view
            // itself is returned as the page key.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage("file://" + PublishNewActivity.upLoadImages.get(position).getTempPath(), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the PhotoView itself as the key.
            return view == object;
        }
    }
}
