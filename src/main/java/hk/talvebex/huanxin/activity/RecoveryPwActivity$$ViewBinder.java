/*
 * Fills the eight view fields of a RecoveryPwActivity from its layout and routes clicks on three
 * of those views to its handler methods. bind looks up each required view by id, casts it to the
 * field's type and assigns it. For the back area, the captcha button and the save button it also
 * installs a DebouncingOnClickListener that calls onBackIconClick, onCaptchaBtnClick or
 * onSaveBtnClick. unbind nulls the fields but leaves those listeners on the views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;

public class RecoveryPwActivity$$ViewBinder<T extends RecoveryPwActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because this view feeds both, and it
    // appears in the error if the id is missing.
    view = finder.findRequiredView(source, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick' and method 'onBackIconClick'");
    target.flCommonTopbarClick = finder.castView(view, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    // ButterKnife's debouncing listener ignores further clicks until its re-enable task, posted to
    // the main thread, has run, so a quick double tap calls the target method once. The activity
    // later replaces this listener on the back area with a plain one of its own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackIconClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    target.tvCommonTopbarTitle = finder.castView(view, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    view = finder.findRequiredView(source, R.id.et_recovery_pw_phone, "field 'etRecoveryPwPhone'");
    target.etRecoveryPwPhone = finder.castView(view, R.id.et_recovery_pw_phone, "field 'etRecoveryPwPhone'");
    view = finder.findRequiredView(source, R.id.et_recovery_pw_captcha, "field 'etRecoveryPwCaptcha'");
    target.etRecoveryPwCaptcha = finder.castView(view, R.id.et_recovery_pw_captcha, "field 'etRecoveryPwCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_recovery_pw_captcha, "field 'btnRecoveryPwCaptcha' and method 'onCaptchaBtnClick'");
    target.btnRecoveryPwCaptcha = finder.castView(view, R.id.btn_recovery_pw_captcha, "field 'btnRecoveryPwCaptcha'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCaptchaBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.et_recovery_pw_first, "field 'etRecoveryPwFirst'");
    target.etRecoveryPwFirst = finder.castView(view, R.id.et_recovery_pw_first, "field 'etRecoveryPwFirst'");
    view = finder.findRequiredView(source, R.id.et_recovery_pw_confirm, "field 'etRecoveryPwConfirm'");
    target.etRecoveryPwConfirm = finder.castView(view, R.id.et_recovery_pw_confirm, "field 'etRecoveryPwConfirm'");
    view = finder.findRequiredView(source, R.id.btn_recovery_pw_save, "field 'btnRecoveryPwSave' and method 'onSaveBtnClick'");
    target.btnRecoveryPwSave = finder.castView(view, R.id.btn_recovery_pw_save, "field 'btnRecoveryPwSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSaveBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.flCommonTopbarClick = null;
    target.tvCommonTopbarTitle = null;
    target.etRecoveryPwPhone = null;
    target.etRecoveryPwCaptcha = null;
    target.btnRecoveryPwCaptcha = null;
    target.etRecoveryPwFirst = null;
    target.etRecoveryPwConfirm = null;
    target.btnRecoveryPwSave = null;
  }
}
