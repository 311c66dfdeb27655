/*
 * Copies fourteen views of the change-binding screen into the activity's fields and clears them on
 * unbind. Every lookup is required, so a layout without one of these ids makes binding fail with
 * the quoted field description; renaming an id means changing it here as well. Four top bar views
 * come first, then five pairs of a text view and the row that holds it. No click listeners are
 * attached here; the activity sets its own after binding.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class ChangeBindActivity$$ViewBinder<T extends ChangeBindActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Steps run in field declaration order, each reusing the local view and keeping only the cast
   * result on the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These four top bar ids are the same names ChangePwActivity's binder looks up for its top
    // bar.
    view = finder.findRequiredView(source, R.id.iv_common_topbar_icon, "field 'ivCommonTopbarIcon'");
    target.ivCommonTopbarIcon = finder.castView(view, R.id.iv_common_topbar_icon, "field 'ivCommonTopbarIcon'");
    view = finder.findRequiredView(source, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    target.flCommonTopbarClick = finder.castView(view, R.id.fl_common_topbar_click, "field 'flCommonTopbarClick'");
    view = finder.findRequiredView(source, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    target.tvCommonTopbarTitle = finder.castView(view, R.id.tv_common_topbar_title, "field 'tvCommonTopbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_common_topbar_right, "field 'ivCommonTopbarRight'");
    target.ivCommonTopbarRight = finder.castView(view, R.id.iv_common_topbar_right, "field 'ivCommonTopbarRight'");
    // Account pair: the text view and its row; the activity attaches no listener to this row.
    view = finder.findRequiredView(source, R.id.tv_changebd_account, "field 'tvChangebdAccount'");
    target.tvChangebdAccount = finder.castView(view, R.id.tv_changebd_account, "field 'tvChangebdAccount'");
    view = finder.findRequiredView(source, R.id.ll_changebinding_account, "field 'llChangebindingAccount'");
    target.llChangebindingAccount = finder.castView(view, R.id.ll_changebinding_account, "field 'llChangebindingAccount'");
    // Phone pair; the row is the one the activity makes open the rebinding screen.
    view = finder.findRequiredView(source, R.id.tv_changebd_phone, "field 'tvChangebdPhone'");
    target.tvChangebdPhone = finder.castView(view, R.id.tv_changebd_phone, "field 'tvChangebdPhone'");
    view = finder.findRequiredView(source, R.id.ll_changebd_phonebd, "field 'llChangebdPhonebd'");
    target.llChangebdPhonebd = finder.castView(view, R.id.ll_changebd_phonebd, "field 'llChangebdPhonebd'");
    view = finder.findRequiredView(source, R.id.tv_changebd_weibo, "field 'tvChangebdWeibo'");
    target.tvChangebdWeibo = finder.castView(view, R.id.tv_changebd_weibo, "field 'tvChangebdWeibo'");
    view = finder.findRequiredView(source, R.id.ll_changebd_weibobd, "field 'llChangebdWeibobd'");
    target.llChangebdWeibobd = finder.castView(view, R.id.ll_changebd_weibobd, "field 'llChangebdWeibobd'");
    view = finder.findRequiredView(source, R.id.tv_changebd_wechat, "field 'tvChangebdWechat'");
    target.tvChangebdWechat = finder.castView(view, R.id.tv_changebd_wechat, "field 'tvChangebdWechat'");
    view = finder.findRequiredView(source, R.id.ll_changebd_wechatbd, "field 'llChangebdWechatbd'");
    target.llChangebdWechatbd = finder.castView(view, R.id.ll_changebd_wechatbd, "field 'llChangebdWechatbd'");
    view = finder.findRequiredView(source, R.id.tv_changebd_qq, "field 'tvChangebdQq'");
    target.tvChangebdQq = finder.castView(view, R.id.tv_changebd_qq, "field 'tvChangebdQq'");
    // The qq row id has no bd suffix, unlike the other rows, and must be matched exactly as
    // written.
    view = finder.findRequiredView(source, R.id.ll_changebd_qq, "field 'llChangebdQq'");
    target.llChangebdQq = finder.castView(view, R.id.ll_changebd_qq, "field 'llChangebdQq'");
  }

  /**
   * Nulls all fourteen fields bind set, so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivCommonTopbarIcon = null;
    target.flCommonTopbarClick = null;
    target.tvCommonTopbarTitle = null;
    target.ivCommonTopbarRight = null;
    target.tvChangebdAccount = null;
    target.llChangebindingAccount = null;
    target.tvChangebdPhone = null;
    target.llChangebdPhonebd = null;
    target.tvChangebdWeibo = null;
    target.llChangebdWeibobd = null;
    target.tvChangebdWechat = null;
    target.llChangebdWechatbd = null;
    target.tvChangebdQq = null;
    target.llChangebdQq = null;
  }
}
