/*
 * Binds SettingActivity's eight view fields to the views of its inflated layout and attaches click
 * handlers to three of them: the logout text, the clean-cache row and the about row. bind must run
 * after the layout is set on the activity, because every lookup is required. unbind clears the
 * same eight fields so the activity no longer holds the views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.togglebtn.togglebutton.ToggleButton;

public class SettingActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by ID in source and cast to the field's declared type. The quoted
   * description names the field and the method, so a missing view or a wrong type fails with a
   * readable message rather than leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_setting_header, "field 'mhSettingHeader'");
    target.mhSettingHeader = finder.castView(view, R.id.mh_setting_header, "field 'mhSettingHeader'");
    view = finder.findRequiredView(source, R.id.tv_setting_logout, "field 'btnSettingLogout' and method 'logout'");
    target.btnSettingLogout = finder.castView(view, R.id.tv_setting_logout, "field 'btnSettingLogout'");
    // The listener goes on the same view just cast into btnSettingLogout. The debouncing base
    // class filters rapid repeat clicks, so a double tap does not run logout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_setting_sms, "field 'tbSettingSms'");
    target.tbSettingSms = finder.castView(view, R.id.tb_setting_sms, "field 'tbSettingSms'");
    view = finder.findRequiredView(source, R.id.tb_setting_voice, "field 'tbSettingVoice'");
    target.tbSettingVoice = finder.castView(view, R.id.tb_setting_voice, "field 'tbSettingVoice'");
    view = finder.findRequiredView(source, R.id.tb_setting_vibrate, "field 'tbSettingVibrate'");
    target.tbSettingVibrate = finder.castView(view, R.id.tb_setting_vibrate, "field 'tbSettingVibrate'");
    view = finder.findRequiredView(source, R.id.rl_setting_clean, "field 'rlSettingClean' and method 'cleanCache'");
    target.rlSettingClean = finder.castView(view, R.id.rl_setting_clean, "field 'rlSettingClean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cleanCache();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_setting_about, "field 'rlSettingAbout' and method 'jump2AboutActivity'");
    target.rlSettingAbout = finder.castView(view, R.id.rl_setting_about, "field 'rlSettingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.jump2AboutActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear_size, "field 'tvClearSize'");
    target.tvClearSize = finder.castView(view, R.id.tv_clear_size, "field 'tvClearSize'");
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mhSettingHeader = null;
    target.btnSettingLogout = null;
    target.tbSettingSms = null;
    target.tbSettingVoice = null;
    target.tbSettingVibrate = null;
    target.rlSettingClean = null;
    target.rlSettingAbout = null;
    target.tvClearSize = null;
  }
}
