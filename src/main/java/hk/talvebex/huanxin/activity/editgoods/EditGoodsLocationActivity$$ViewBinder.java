/*
 * Connects the four view fields of EditGoodsLocationActivity to views in the layout and later
 * releases them. bind looks up each id in the given source and casts the view to the field's type,
 * and unbind sets the same fields back to null.
 */
package hk.talvebex.huanxin.activity.editgoods;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;

public class EditGoodsLocationActivity$$ViewBinder<T extends EditGoodsLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops binding with an error naming the quoted field when the id is missing,
    // so the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.<Myheader>castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'etSearchInput'");
    target.etSearchInput = finder.<ClearEditText>castView(view, R.id.et_search_input, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.btn_citylist_search, "field 'btnCitylistSearch'");
    target.btnCitylistSearch = finder.<TextView>castView(view, R.id.btn_citylist_search, "field 'btnCitylistSearch'");
    view = finder.findRequiredView(source, R.id.lv_search_location_list, "field 'lvSearchLocationList'");
    target.lvSearchLocationList = finder.<ListView>castView(view, R.id.lv_search_location_list, "field 'lvSearchLocationList'");
  }

  @Override public void unbind(T target) {
    // The activity calls this through ButterKnife.unbind in onDestroy, so it keeps no view
    // references once destroyed.
    target.header = null;
    target.etSearchInput = null;
    target.btnCitylistSearch = null;
    target.lvSearchLocationList = null;
  }
}
