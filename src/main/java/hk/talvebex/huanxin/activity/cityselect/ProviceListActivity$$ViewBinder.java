/*
 * Connects the views of a ProviceListActivity to its fields. bind finds each required view in
 * source by resource id, casts it to the field's type and stores it on the target. It also
 * attaches debounced click listeners: the search button calls searchCity and the location row
 * calls gotoMap. unbind clears the same seven fields so the target no longer holds the views.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class ProviceListActivity$$ViewBinder<T extends ProviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted description when the id is absent, so the inflated
    // layout must contain every id listed here before bind runs.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.lv_citylist, "field 'sortListView'");
    target.sortListView = finder.castView(view, R.id.lv_citylist, "field 'sortListView'");
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.et_search_input, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.btn_citylist_search, "field 'btnCitylistSearch' and method 'searchCity'");
    target.btnCitylistSearch = finder.castView(view, R.id.btn_citylist_search, "field 'btnCitylistSearch'");
    // The debouncing listener ignores a click that arrives too soon after another, so a rapid
    // double tap runs searchCity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.searchCity();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_citylist_location, "field 'tvCitylistLocation'");
    target.tvCitylistLocation = finder.castView(view, R.id.tv_citylist_location, "field 'tvCitylistLocation'");
    view = finder.findRequiredView(source, R.id.ll_search_action_view, "field 'llSearchActionView'");
    target.llSearchActionView = finder.castView(view, R.id.ll_search_action_view, "field 'llSearchActionView'");
    view = finder.findRequiredView(source, R.id.ll_location_lay, "field 'llLocationLay' and method 'gotoMap'");
    target.llLocationLay = finder.castView(view, R.id.ll_location_lay, "field 'llLocationLay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoMap();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views and
   * still hold target.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.sortListView = null;
    target.etSearchInput = null;
    target.btnCitylistSearch = null;
    target.tvCitylistLocation = null;
    target.llSearchActionView = null;
    target.llLocationLay = null;
  }
}
