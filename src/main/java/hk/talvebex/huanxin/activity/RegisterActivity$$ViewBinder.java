/*
 * Wires the register screen's widgets into fields of the activity and later clears them. bind
 * looks up each of nine view ids in the given source through the Finder, casts the view to the
 * type of its field and assigns it. unbind sets the same nine fields back to null. The activity
 * calls ButterKnife.bind in onCreate and ButterKnife.unbind in onDestroy, so these fields hold
 * views only between those two calls.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a view missing from the layout is reported with the
   * quoted field name rather than left as null. The cast target is inferred from the field being
   * assigned, for example an EditText for etRegisterNum and a Button for btnRegisterNext.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    target.flCommonTopbarClick = finder.castView(view, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    view = finder.findRequiredView(source, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    target.tvCommonTopbarTitle = finder.castView(view, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    view = finder.findRequiredView(source, R.id.et_register_num, "field 'etRegisterNum'");
    target.etRegisterNum = finder.castView(view, R.id.et_register_num, "field 'etRegisterNum'");
    view = finder.findRequiredView(source, R.id.et_register_captcha, "field 'etRegisterCaptcha'");
    target.etRegisterCaptcha = finder.castView(view, R.id.et_register_captcha, "field 'etRegisterCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_register_captcha, "field 'btnRegisterCaptcha'");
    target.btnRegisterCaptcha = finder.castView(view, R.id.btn_register_captcha, "field 'btnRegisterCaptcha'");
    view = finder.findRequiredView(source, R.id.et_register_pw, "field 'etRegisterPw'");
    target.etRegisterPw = finder.castView(view, R.id.et_register_pw, "field 'etRegisterPw'");
    view = finder.findRequiredView(source, R.id.iv_register_eye, "field 'ivRegisterEye'");
    target.ivRegisterEye = finder.castView(view, R.id.iv_register_eye, "field 'ivRegisterEye'");
    view = finder.findRequiredView(source, R.id.fl_register_eye_click, "field 'flRegisterEyeClick'");
    target.flRegisterEyeClick = finder.castView(view, R.id.fl_register_eye_click, "field 'flRegisterEyeClick'");
    view = finder.findRequiredView(source, R.id.btn_register_next, "field 'btnRegisterNext'");
    target.btnRegisterNext = finder.castView(view, R.id.btn_register_next, "field 'btnRegisterNext'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding views of its torn-down layout;
   * any callback that reads these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.flCommonTopbarClick = null;
    target.tvCommonTopbarTitle = null;
    target.etRegisterNum = null;
    target.etRegisterCaptcha = null;
    target.btnRegisterCaptcha = null;
    target.etRegisterPw = null;
    target.ivRegisterEye = null;
    target.flRegisterEyeClick = null;
    target.btnRegisterNext = null;
  }
}
