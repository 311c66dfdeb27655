/*
 * Wires LoginActivity's layout views into its fields and routes clicks on six of them to its
 * handler methods. bind runs once per layout. For each view it fetches the required view by ID
 * from the source, casts it to the field's type and stores it on the target. For clickable views
 * it also attaches a listener that calls the matching method. unbind undoes only the field
 * assignments, nulling all eight references so the activity stops holding the views; the listeners
 * stay attached to the views themselves.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.IconWithText;

public class LoginActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the ID is missing from the layout, so
    // each of these views must exist in activity_login.
    view = finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginUsername'");
    target.etLoginUsername = finder.castView(view, R.id.et_login_username, "field 'etLoginUsername'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'etLoginPassword'");
    target.etLoginPassword = finder.castView(view, R.id.et_login_password, "field 'etLoginPassword'");
    // The same view reference serves as both the field and the click source, so the listener is
    // attached to exactly the view stored in btnLogin.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginBtnClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap normally calls the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLoginBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_forgetpwd, "field 'tvLoginForgetpwd' and method 'onRecoveryPw'");
    target.tvLoginForgetpwd = finder.castView(view, R.id.tv_login_forgetpwd, "field 'tvLoginForgetpwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRecoveryPw();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_register, "field 'tvLoginRegister' and method 'onRegisterClick'");
    target.tvLoginRegister = finder.castView(view, R.id.tv_login_register, "field 'tvLoginRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRegisterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iwt_login_quick_qq, "field 'iwtLoginQuickQq' and method 'onQqQuickLogin'");
    target.iwtLoginQuickQq = finder.castView(view, R.id.iwt_login_quick_qq, "field 'iwtLoginQuickQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onQqQuickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.iwt_login_quick_wechat, "field 'iwtLoginQuickWechat' and method 'onWeiXinQuickLogin'");
    target.iwtLoginQuickWechat = finder.castView(view, R.id.iwt_login_quick_wechat, "field 'iwtLoginQuickWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWeiXinQuickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.iwt_login_quick_weibo, "field 'iwtLoginQuickWeibo' and method 'onWeiBoQuickLogin'");
    target.iwtLoginQuickWeibo = finder.castView(view, R.id.iwt_login_quick_weibo, "field 'iwtLoginQuickWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWeiBoQuickLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets LoginActivity detect a torn-down UI; its request callback checks
    // btnLogin for null before re-enabling it.
    target.etLoginUsername = null;
    target.etLoginPassword = null;
    target.btnLogin = null;
    target.tvLoginForgetpwd = null;
    target.tvLoginRegister = null;
    target.iwtLoginQuickQq = null;
    target.iwtLoginQuickWechat = null;
    target.iwtLoginQuickWeibo = null;
  }
}
