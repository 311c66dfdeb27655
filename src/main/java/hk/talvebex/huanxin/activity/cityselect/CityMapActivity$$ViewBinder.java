/*
 * Binds the header and the Baidu MapView of a CityMapActivity to its fields. It looks each one up
 * by id through ButterKnife's required-view lookup and casts it to the field's type. Unbind sets
 * both fields back to null so the activity releases the views.
 */
package hk.talvebex.huanxin.activity.cityselect;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class CityMapActivity$$ViewBinder<T extends CityMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.bmapView, "field 'mMapView'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.mMapView = null;
  }
}
