/*
 * Wires the collection screen's header and refreshable list into the activity's fields. bind finds
 * each view by resource id in the source and casts it to the field's type. unbind sets both fields
 * back to null so the activity stops referencing the views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

/**
 * 收藏列表界面
 */
public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_collection_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.mh_collection_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.lw_collection_content, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lw_collection_content, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mListView = null;
  }
}
