/*
 * Fills NearbyUserActivity's header, loading progress bar and refreshable list fields from the
 * layout when ButterKnife binds it, and sets them back to null on unbind. Each lookup is by id in
 * source and is followed by a cast to the field type. The quoted text names the field in any error
 * for a missing view.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class NearbyUserActivity$$ViewBinder<T extends NearbyUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_nearby_user_header, "field 'mhNearbyUserHeader'");
    target.mhNearbyUserHeader = finder.castView(view, R.id.mh_nearby_user_header, "field 'mhNearbyUserHeader'");
    view = finder.findRequiredView(source, R.id.pb_nearby_man_loading, "field 'pbNearbyManLoading'");
    target.pbNearbyManLoading = finder.castView(view, R.id.pb_nearby_man_loading, "field 'pbNearbyManLoading'");
    view = finder.findRequiredView(source, R.id.lv_nearby_user, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_nearby_user, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mhNearbyUserHeader = null;
    target.pbNearbyManLoading = null;
    target.mListView = null;
  }
}
