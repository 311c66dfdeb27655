/*
 * Copies the views of a ReBindPhoneActivity's layout into its eleven view fields and later clears
 * them, following ButterKnife's ViewBinder contract. bind takes each view from the source by
 * resource id with findRequiredView and casts it to the field's declared type with castView.
 * unbind nulls the same eleven fields. bind has to run after the activity's layout has been
 * inflated, or the lookups fail. No click listeners are attached here.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class ReBindPhoneActivity$$ViewBinder<T extends ReBindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls does the same two steps. findRequiredView fails with an error naming the
   * field when the id is missing from the source, and castView assigns the view to the field,
   * reporting the same label if the type does not match. The fields are package-private on the
   * activity, so this class in the same package can set them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.unbundling_phone_tv, "field 'unbundlingPhoneTv'");
    target.unbundlingPhoneTv = finder.castView(view, R.id.unbundling_phone_tv, "field 'unbundlingPhoneTv'");
    view = finder.findRequiredView(source, R.id.unbundling_phoneNum, "field 'unbundlingPhoneNum'");
    target.unbundlingPhoneNum = finder.castView(view, R.id.unbundling_phoneNum, "field 'unbundlingPhoneNum'");
    view = finder.findRequiredView(source, R.id.unbundling_phone_tiptv, "field 'unbundlingPhoneTiptv'");
    target.unbundlingPhoneTiptv = finder.castView(view, R.id.unbundling_phone_tiptv, "field 'unbundlingPhoneTiptv'");
    view = finder.findRequiredView(source, R.id.retrievepwd_tip_tv, "field 'retrievepwdTipTv'");
    target.retrievepwdTipTv = finder.castView(view, R.id.retrievepwd_tip_tv, "field 'retrievepwdTipTv'");
    view = finder.findRequiredView(source, R.id.unbundling_Newphone_et, "field 'unbundlingNewphoneEt'");
    target.unbundlingNewphoneEt = finder.castView(view, R.id.unbundling_Newphone_et, "field 'unbundlingNewphoneEt'");
    view = finder.findRequiredView(source, R.id.unbundling_Newphone_ll, "field 'unbundlingNewphoneLl'");
    target.unbundlingNewphoneLl = finder.castView(view, R.id.unbundling_Newphone_ll, "field 'unbundlingNewphoneLl'");
    view = finder.findRequiredView(source, R.id.unbundlingphone_SecurityCodeinput_et, "field 'unbundlingphoneSecurityCodeinputEt'");
    target.unbundlingphoneSecurityCodeinputEt = finder.castView(view, R.id.unbundlingphone_SecurityCodeinput_et, "field 'unbundlingphoneSecurityCodeinputEt'");
    view = finder.findRequiredView(source, R.id.unbundlingphone_getSecurityCodeinput_bt, "field 'unbundlingphoneGetSecurityCodeinputBt'");
    target.unbundlingphoneGetSecurityCodeinputBt = finder.castView(view, R.id.unbundlingphone_getSecurityCodeinput_bt, "field 'unbundlingphoneGetSecurityCodeinputBt'");
    view = finder.findRequiredView(source, R.id.unbundling_phone_SecurityCode, "field 'unbundlingPhoneSecurityCode'");
    target.unbundlingPhoneSecurityCode = finder.castView(view, R.id.unbundling_phone_SecurityCode, "field 'unbundlingPhoneSecurityCode'");
    view = finder.findRequiredView(source, R.id.unbundlingphone_next_bt, "field 'unbundlingphoneNextBt'");
    target.unbundlingphoneNextBt = finder.castView(view, R.id.unbundlingphone_next_bt, "field 'unbundlingphoneNextBt'");
  }

  /**
   * Drops every reference that bind set, so the views can be released along with the activity.
   * After this, any code reading these fields gets null.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.unbundlingPhoneTv = null;
    target.unbundlingPhoneNum = null;
    target.unbundlingPhoneTiptv = null;
    target.retrievepwdTipTv = null;
    target.unbundlingNewphoneEt = null;
    target.unbundlingNewphoneLl = null;
    target.unbundlingphoneSecurityCodeinputEt = null;
    target.unbundlingphoneGetSecurityCodeinputBt = null;
    target.unbundlingPhoneSecurityCode = null;
    target.unbundlingphoneNextBt = null;
  }
}
