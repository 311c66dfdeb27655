/*
 * Binds the About screen's views into the fields of an AboutActivity and wires the tap handlers
 * for the protocol and update items. Each view is found by resource id and cast to the field's
 * type. The quoted description names the field, and the method too where one is wired, for
 * ButterKnife's error when a required view is absent. unbind later clears the same fields.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.SettingItem;

public class AboutActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind, in the order the fields appear. The shared local view is reused, so each
   * listener below attaches to the view found just before it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_about_header, "field 'mhAboutHeader'");
    target.mhAboutHeader = finder.castView(view, R.id.mh_about_header, "field 'mhAboutHeader'");
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    target.ivAppIcon = finder.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'tvAppName'");
    target.tvAppName = finder.castView(view, R.id.tv_app_name, "field 'tvAppName'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.rl_about_top, "field 'rlAboutTop'");
    target.rlAboutTop = finder.castView(view, R.id.rl_about_top, "field 'rlAboutTop'");
    // The description lists both the field and the click method because this one view supplies the
    // field and also carries the listener set two statements later.
    view = finder.findRequiredView(source, R.id.si_about_protocol, "field 'siAboutProtocol' and method 'onLicenseClick'");
    target.siAboutProtocol = finder.castView(view, R.id.si_about_protocol, "field 'siAboutProtocol'");
    // ButterKnife's debouncing listener only forwards to doClick when it is not inside its short
    // guard after a previous click, so a double tap runs onLicenseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLicenseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.si_about_update, "field 'siAboutUpdate' and method 'softwareUpdate'");
    target.siAboutUpdate = finder.castView(view, R.id.si_about_update, "field 'siAboutUpdate'");
    // Same debouncing wrapper for the update item, forwarding to softwareUpdate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.softwareUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_companyName, "field 'tvCompanyName'");
    target.tvCompanyName = finder.castView(view, R.id.tv_companyName, "field 'tvCompanyName'");
    view = finder.findRequiredView(source, R.id.tv_new_vertion, "field 'tv_new_vertion'");
    target.tv_new_vertion = finder.castView(view, R.id.tv_new_vertion, "field 'tv_new_vertion'");
  }

  /**
   * Nulls each of the nine fields set in bind, so the activity no longer holds these view
   * references. The click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mhAboutHeader = null;
    target.ivAppIcon = null;
    target.tvAppName = null;
    target.tvAppVersion = null;
    target.rlAboutTop = null;
    target.siAboutProtocol = null;
    target.siAboutUpdate = null;
    target.tvCompanyName = null;
    target.tv_new_vertion = null;
  }
}
