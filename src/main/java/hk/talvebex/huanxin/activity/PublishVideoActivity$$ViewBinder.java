/*
 * Generated ButterKnife binder for PublishVideoActivity. bind looks up each required view in the
 * source, casts it into the matching field of the target, and attaches debounced click listeners
 * that call the activity's location, submit and retry methods. unbind then nulls the same nine
 * fields so the activity no longer holds its views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class PublishVideoActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.PublishVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, so every id bound here must
    // exist in the inflated layout; the quoted text only labels the error message.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.etShareNewVedio, "field 'etShareNewVedio'");
    target.etShareNewVedio = finder.castView(view, R.id.etShareNewVedio, "field 'etShareNewVedio'");
    view = finder.findRequiredView(source, R.id.iv_vedio_ico, "field 'ivVedioIco'");
    target.ivVedioIco = finder.castView(view, R.id.iv_vedio_ico, "field 'ivVedioIco'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.location_lay, "field 'locationLay' and method 'gotoLocationSelect'");
    target.locationLay = finder.castView(view, R.id.location_lay, "field 'locationLay'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches gotoLocationSelect once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoLocationSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.sure_submit, "field 'sureSubmit' and method 'submit'");
    target.sureSubmit = finder.castView(view, R.id.sure_submit, "field 'sureSubmit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_uploading, "field 'pbUploading'");
    target.pbUploading = finder.castView(view, R.id.pb_uploading, "field 'pbUploading'");
    view = finder.findRequiredView(source, R.id.iv_upload_fail, "field 'ivUploadFail' and method 'uploadAgain'");
    target.ivUploadFail = finder.castView(view, R.id.iv_upload_fail, "field 'ivUploadFail'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.uploadAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.loaction_value, "field 'loactionValue'");
    target.loactionValue = finder.castView(view, R.id.loaction_value, "field 'loactionValue'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.bottom = finder.castView(view, R.id.bottom, "field 'bottom'");
  }

  /**
   * Clears exactly the fields bind set; the click listeners are not removed and stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.etShareNewVedio = null;
    target.ivVedioIco = null;
    target.locationLay = null;
    target.sureSubmit = null;
    target.pbUploading = null;
    target.ivUploadFail = null;
    target.loactionValue = null;
    target.bottom = null;
  }
}
