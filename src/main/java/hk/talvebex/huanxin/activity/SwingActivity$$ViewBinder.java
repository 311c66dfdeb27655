/*
 * Wires a SwingActivity's view fields to the views in its layout, and clears them again. bind
 * looks up each required view by resource id, casts it to the field's declared type and stores it
 * on the target. The one click listener sends taps on the user item row to onUserItemClick. unbind
 * nulls the same twelve fields, so the activity no longer holds its views after teardown.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;

public class SwingActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.SwingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the field that needs the view.
   * findRequiredView puts it in the error it throws when the id is missing from source, so binding
   * fails at once instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_swing_hint, "field 'hintText'");
    target.hintText = finder.castView(view, R.id.tv_swing_hint, "field 'hintText'");
    view = finder.findRequiredView(source, R.id.pb_swing_loading, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.pb_swing_loading, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.iv_swing_up, "field 'ivSwingUp'");
    target.ivSwingUp = finder.castView(view, R.id.iv_swing_up, "field 'ivSwingUp'");
    view = finder.findRequiredView(source, R.id.rl_swing_up, "field 'rlSwingUp'");
    target.rlSwingUp = finder.castView(view, R.id.rl_swing_up, "field 'rlSwingUp'");
    view = finder.findRequiredView(source, R.id.iv_swing_down, "field 'ivSwingDown'");
    target.ivSwingDown = finder.castView(view, R.id.iv_swing_down, "field 'ivSwingDown'");
    view = finder.findRequiredView(source, R.id.ll_swing_loading, "field 'llSwingLoading'");
    target.llSwingLoading = finder.castView(view, R.id.ll_swing_loading, "field 'llSwingLoading'");
    view = finder.findRequiredView(source, R.id.civ_swing_portrait, "field 'avatarImg'");
    target.avatarImg = finder.castView(view, R.id.civ_swing_portrait, "field 'avatarImg'");
    view = finder.findRequiredView(source, R.id.tv_swing_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.tv_swing_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.tv_swing_distance, "field 'distanceText'");
    target.distanceText = finder.castView(view, R.id.tv_swing_distance, "field 'distanceText'");
    // This one view backs both a field and the click method, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.ll_swing_item, "field 'llSwingItem' and method 'onUserItemClick'");
    target.llSwingItem = finder.castView(view, R.id.ll_swing_item, "field 'llSwingItem'");
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap calls onUserItemClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUserItemClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_swing_down, "field 'rlSwingDown'");
    target.rlSwingDown = finder.castView(view, R.id.rl_swing_down, "field 'rlSwingDown'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
  }

  /**
   * This must cover every field that bind sets; a field assigned in bind but missing here would
   * keep its view alive after unbind.
   */
  @Override public void unbind(T target) {
    target.hintText = null;
    target.loadingBar = null;
    target.ivSwingUp = null;
    target.rlSwingUp = null;
    target.ivSwingDown = null;
    target.llSwingLoading = null;
    target.avatarImg = null;
    target.nameText = null;
    target.distanceText = null;
    target.llSwingItem = null;
    target.rlSwingDown = null;
    target.header = null;
  }
}
