/*
 * Butter Knife view binder for GoodsTypeActivity. bind finds the header and the two category lists
 * in the source by id, casts them and stores them in the target's fields. unbind clears those
 * fields.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

// Generated code from Butter Knife. Do not modify!
public class GoodsTypeActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.GoodsTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so all three
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.lv_type_father, "field 'lvTypeFather'");
    target.lvTypeFather = finder.castView(view, R.id.lv_type_father, "field 'lvTypeFather'");
    view = finder.findRequiredView(source, R.id.lv_type_son, "field 'lvTypeSon'");
    target.lvTypeSon = finder.castView(view, R.id.lv_type_son, "field 'lvTypeSon'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.lvTypeFather = null;
    target.lvTypeSon = null;
  }
}
