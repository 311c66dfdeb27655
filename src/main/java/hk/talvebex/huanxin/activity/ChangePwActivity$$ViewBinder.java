/*
 * Binds the five views of the change-password screen and routes two clicks to activity methods.
 * The top bar click area calls onTopBackClick and the save button calls onSaveBtnClick, each
 * wrapped in a DebouncingOnClickListener so that repeated taps in quick succession are dropped.
 * unbind nulls the five fields.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;

public class ChangePwActivity$$ViewBinder<T extends ChangePwActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing view reports both in the
    // failure.
    view = finder.findRequiredView(source, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick' and method 'onTopBackClick'");
    target.flCommonTopbarClick = finder.castView(view, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The listener captures the final target, so it keeps a reference to the activity while
        // attached.
        @Override public void doClick(
          View p0
        ) {
          target.onTopBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    target.tvCommonTopbarTitle = finder.castView(view, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    view = finder.findRequiredView(source, R.id.et_change_pw_first, "field 'etChangePwFirst'");
    target.etChangePwFirst = finder.castView(view, R.id.et_change_pw_first, "field 'etChangePwFirst'");
    view = finder.findRequiredView(source, R.id.et_change_pw_confirm, "field 'etChangePwConfirm'");
    target.etChangePwConfirm = finder.castView(view, R.id.et_change_pw_confirm, "field 'etChangePwConfirm'");
    // Same pattern as the top bar: field assignment first, then the debounced listener on the same
    // view.
    view = finder.findRequiredView(source, R.id.btn_change_pw_save, "field 'btnChangePwSave' and method 'onSaveBtnClick'");
    target.btnChangePwSave = finder.castView(view, R.id.btn_change_pw_save, "field 'btnChangePwSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSaveBtnClick();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.flCommonTopbarClick = null;
    target.tvCommonTopbarTitle = null;
    target.etChangePwFirst = null;
    target.etChangePwConfirm = null;
    target.btnChangePwSave = null;
  }
}
