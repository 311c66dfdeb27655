/*
 * Binds the header and the city list view of a CitiesListActivity to its fields. It looks each one
 * up by id through ButterKnife's required-view lookup and casts it to the field's type. Unbind
 * sets both fields back to null so the activity stops holding the views.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class CitiesListActivity$$ViewBinder<T extends CitiesListActivity> implements ButterKnife.ViewBinder<T> {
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
