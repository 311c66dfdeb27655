/*
 * Binds the header and the list view of a DistrictListActivity to its fields. The ids are the same
 * as those of the cities list because both screens use the same layout. Unbind sets both fields
 * back to null so the activity releases the views.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class DistrictListActivity$$ViewBinder<T extends DistrictListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.lv_citylist, "field 'lvCitylist'");
    target.lvCitylist = finder.castView(view, R.id.lv_citylist, "field 'lvCitylist'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.lvCitylist = null;
  }
}
