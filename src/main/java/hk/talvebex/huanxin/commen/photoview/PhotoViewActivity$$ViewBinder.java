/*
 * Assigns the eight view fields that PhotoViewActivity declares to views from its inflated layout,
 * and clears them on unbind. Each lookup uses findRequiredView, so a layout missing any of these
 * ids throws during bind instead of leaving a null field. castView then converts the view to the
 * field's type. The ids and field names match EditPhotoPreviewActivity's binder because both
 * activities use the same layout.
 */
package hk.talvebex.huanxin.commen.photoview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.HackyViewPager;

public class PhotoViewActivity$$ViewBinder<T extends PhotoViewActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One temporary holds each found view just long enough for it to be cast and assigned to
        // the target.
        View view;
        view = finder.findRequiredView(source, R.id.imageBtn_preview_back, "field 'imageBtnPreviewBack'");
        target.imageBtnPreviewBack = finder.castView(view, R.id.imageBtn_preview_back, "field 'imageBtnPreviewBack'");
        view = finder.findRequiredView(source, R.id.cb_preview_select, "field 'cbPreviewSelect'");
        target.cbPreviewSelect = finder.castView(view, R.id.cb_preview_select, "field 'cbPreviewSelect'");
        view = finder.findRequiredView(source, R.id.rv_preview_topheader, "field 'rvPreviewTopheader'");
        target.rvPreviewTopheader = finder.castView(view, R.id.rv_preview_topheader, "field 'rvPreviewTopheader'");
        view = finder.findRequiredView(source, R.id.tv_preview_count, "field 'tvPreviewCount'");
        target.tvPreviewCount = finder.castView(view, R.id.tv_preview_count, "field 'tvPreviewCount'");
        view = finder.findRequiredView(source, R.id.tv_preview_complete, "field 'tvPreviewComplete'");
        target.tvPreviewComplete = finder.castView(view, R.id.tv_preview_complete, "field 'tvPreviewComplete'");
        view = finder.findRequiredView(source, R.id.rl_preview_bottom, "field 'rlPreviewBottom'");
        target.rlPreviewBottom = finder.castView(view, R.id.rl_preview_bottom, "field 'rlPreviewBottom'");
        view = finder.findRequiredView(source, R.id.vp_base_app, "field 'vpBaseApp'");
        target.vpBaseApp = finder.castView(view, R.id.vp_base_app, "field 'vpBaseApp'");
        view = finder.findRequiredView(source, R.id.tv_preview_selectindex, "field 'tvPreviewSelectindex'");
        target.tvPreviewSelectindex = finder.castView(view, R.id.tv_preview_selectindex, "field 'tvPreviewSelectindex'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same eight fields so the activity releases its views. These fields must not be
        // touched between unbind and the next bind.
        target.imageBtnPreviewBack = null;
        target.cbPreviewSelect = null;
        target.rvPreviewTopheader = null;
        target.tvPreviewCount = null;
        target.tvPreviewComplete = null;
        target.rlPreviewBottom = null;
        target.vpBaseApp = null;
        target.tvPreviewSelectindex = null;
    }
}
