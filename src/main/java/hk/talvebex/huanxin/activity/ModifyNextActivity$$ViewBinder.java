/*
 * Binds ModifyNextActivity's header, input field and remaining-count label to its fields by ID,
 * failing if any of them is absent from the layout, and nulls all three on unbind. No click
 * listeners are attached here; the activity sets up the header's actions itself.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class ModifyNextActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.ModifyNextActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_modify_next_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.mh_modify_next_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.et_modify_next_input, "field 'inputEdit'");
    target.inputEdit = finder.castView(view, R.id.et_modify_next_input, "field 'inputEdit'");
    view = finder.findRequiredView(source, R.id.tv_modify_num, "field 'tvModifyNum'");
    target.tvModifyNum = finder.castView(view, R.id.tv_modify_num, "field 'tvModifyNum'");
  }

  @Override public void unbind(T target) {
    target.mHeader = null;
    target.inputEdit = null;
    target.tvModifyNum = null;
  }
}
