/*
 * Wires the five views of the bind-phone screen into the activity's fields, then clears them
 * again. bind looks up each id in source through the finder, which fails with the quoted field
 * description when a required view is missing, and casts the view to the field's type. unbind
 * nulls the same five fields so the activity stops referencing its views after teardown.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup reuses the local view, so only the cast result stored on the target is kept.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.et_input_phone, "field 'etInputPhone'");
    target.etInputPhone = finder.castView(view, R.id.et_input_phone, "field 'etInputPhone'");
    view = finder.findRequiredView(source, R.id.et_input_pin, "field 'etInputPin'");
    target.etInputPin = finder.castView(view, R.id.et_input_pin, "field 'etInputPin'");
    view = finder.findRequiredView(source, R.id.bt_send_pin, "field 'btSendPin'");
    target.btSendPin = finder.castView(view, R.id.bt_send_pin, "field 'btSendPin'");
    view = finder.findRequiredView(source, R.id.bt_next, "field 'btNext'");
    target.btNext = finder.castView(view, R.id.bt_next, "field 'btNext'");
  }

  /**
   * Clears exactly the fields bind assigned, so a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.etInputPhone = null;
    target.etInputPin = null;
    target.btSendPin = null;
    target.btNext = null;
  }
}
