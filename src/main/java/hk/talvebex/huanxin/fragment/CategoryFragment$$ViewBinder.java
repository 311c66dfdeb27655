/*
 * Binds seven views from a source view into a CategoryFragment's package-visible fields, and
 * clears them again. bind looks up each view by resource id and casts it to the field's type.
 * unbind sets the same fields back to null, so the fragment no longer holds them once its view is
 * torn down.
 */
package hk.talvebex.huanxin.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.swiperefreshlistview.RefreshSwipeListView;

public class CategoryFragment$$ViewBinder<T extends CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into the error message, so a layout missing any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.tv_nearby_goods_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_nearby_goods_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_nearby_goods_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_nearby_goods_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_nearby_goods_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_nearby_goods_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.view_nearby_goods_indicator, "field 'indicator'");
    // The indicator field is declared as a plain View, so it is assigned without a cast.
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.lv_goods_info, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_goods_info, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ll_nearby_goods_category, "field 'categoryLayout'");
    target.categoryLayout = finder.castView(view, R.id.ll_nearby_goods_category, "field 'categoryLayout'");
    view = finder.findRequiredView(source, R.id.ll_category_no, "field 'noResultLayout'");
    target.noResultLayout = finder.castView(view, R.id.ll_category_no, "field 'noResultLayout'");
  }

  /**
   * Clears exactly the fields that bind set; a field added to bind must also be nulled here, or
   * the fragment keeps a reference to its old view.
   */
  @Override public void unbind(T target) {
    target.tvCategory = null;
    target.tvPrice = null;
    target.tvDistance = null;
    target.indicator = null;
    target.mListView = null;
    target.categoryLayout = null;
    target.noResultLayout = null;
  }
}
