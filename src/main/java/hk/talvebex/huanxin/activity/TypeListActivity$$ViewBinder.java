/*
 * Connects TypeListActivity's six view fields to views looked up by id in the source and wires two
 * click handlers, so the activity never looks its views up itself. bind finds each view as
 * required, casts it into the target's field, and for the two search views also installs a click
 * listener that forwards to the activity's method. unbind sets every field back to null so the
 * activity no longer holds its views. bind has to run before any of these fields is read.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class TypeListActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.TypeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mh_typelist_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.mh_typelist_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.lv_typelist_father, "field 'fatherListView'");
    target.fatherListView = finder.castView(view, R.id.lv_typelist_father, "field 'fatherListView'");
    view = finder.findRequiredView(source, R.id.iv_typelist_father, "field 'topImage'");
    target.topImage = finder.castView(view, R.id.iv_typelist_father, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.gv_typelist_son, "field 'sonGridView'");
    target.sonGridView = finder.castView(view, R.id.gv_typelist_son, "field 'sonGridView'");
    // The description names both the field and the click method, so a failed lookup reports both
    // bindings in its error.
    view = finder.findRequiredView(source, R.id.fl_typelist_search, "field 'flSearch' and method 'onSearchClick'");
    target.flSearch = finder.castView(view, R.id.fl_typelist_search, "field 'flSearch'");
    // A debouncing listener ignores rapid repeat taps, so one burst of taps opens the search
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_typelist_search, "field 'tvSearch' and method 'onTextViewSearchClick'");
    target.tvSearch = finder.castView(view, R.id.tv_typelist_search, "field 'tvSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTextViewSearchClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.fatherListView = null;
    target.topImage = null;
    target.sonGridView = null;
    target.flSearch = null;
    target.tvSearch = null;
  }
}
