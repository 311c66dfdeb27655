/*
 * Connects PublishLocationActivity's five view fields to its layout. bind looks up each id in the
 * given source, casts the view to the field's type and stores it on the target. unbind clears the
 * same fields, so the activity no longer holds the views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;

public class PublishLocationActivity$$ViewBinder<T extends PublishLocationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source, so all five views must exist in
   * the layout. Each quoted string only names the field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.et_search_input, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.lv_search_location_list, "field 'lvSearchLocationList'");
    target.lvSearchLocationList = finder.castView(view, R.id.lv_search_location_list, "field 'lvSearchLocationList'");
    view = finder.findRequiredView(source, R.id.btn_citylist_search, "field 'btnCitylistSearch'");
    target.btnCitylistSearch = finder.castView(view, R.id.btn_citylist_search, "field 'btnCitylistSearch'");
    view = finder.findRequiredView(source, R.id.rl_nolocation_lay, "field 'rlNolocationLay'");
    target.rlNolocationLay = finder.castView(view, R.id.rl_nolocation_lay, "field 'rlNolocationLay'");
  }

  /**
   * Must clear exactly the fields that bind sets; the activity reaches this through
   * ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.etSearchInput = null;
    target.lvSearchLocationList = null;
    target.btnCitylistSearch = null;
    target.rlNolocationLay = null;
  }
}
