/*
 * Copies two views from the layout into a NearbyGoodsActivity's mHeader and fragContainer fields
 * when ButterKnife binds it, and nulls both again on unbind.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class NearbyGoodsActivity$$ViewBinder<T extends NearbyGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by id in source and then cast to the field's type; the quoted text
    // names the field in the error raised when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.mh_nearby_goods_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.mh_nearby_goods_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.fl_nearby_goods_container, "field 'fragContainer'");
    target.fragContainer = finder.castView(view, R.id.fl_nearby_goods_container, "field 'fragContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mHeader = null;
    target.fragContainer = null;
  }
}
