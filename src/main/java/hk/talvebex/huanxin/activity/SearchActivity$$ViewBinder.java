/*
 * Binds the search screen's views onto a SearchActivity and connects four of them to the
 * activity's click handlers. bind finds each view by resource id in the source, casts it to the
 * field's type and stores it on the target. For clickable views it also attaches a
 * DebouncingOnClickListener that forwards to a method on the target. unbind nulls all eight fields
 * but leaves the listeners attached.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id; the description string names
    // the field and method for that error.
    view = finder.findRequiredView(source, R.id.fl_search_back, "field 'flSearchBack' and method 'backOnClick'");
    target.flSearchBack = finder.castView(view, R.id.fl_search_back, "field 'flSearchBack'");
    // The debouncing listener drops a second click that arrives in the same burst, so a quick
    // double tap does not run backOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backOnClick();
      }
    });
    // The input field gets no click listener here; its text and editor listeners are attached by
    // the activity itself.
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.et_search_input, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'ivSearchClear' and method 'clearInputOnClick'");
    target.ivSearchClear = finder.castView(view, R.id.iv_search_clear, "field 'ivSearchClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearInputOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search_confirm, "field 'tvSearchConfirm' and method 'searchOnClick'");
    target.tvSearchConfirm = finder.castView(view, R.id.tv_search_confirm, "field 'tvSearchConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search_clear, "field 'btnSearchClear' and method 'btnSearchClearClick'");
    target.btnSearchClear = finder.castView(view, R.id.btn_search_clear, "field 'btnSearchClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnSearchClearClick();
      }
    });
    // The history list, its container and the result list are bound as fields only, with no
    // listeners.
    view = finder.findRequiredView(source, R.id.lv_search_history, "field 'historyListview'");
    target.historyListview = finder.castView(view, R.id.lv_search_history, "field 'historyListview'");
    view = finder.findRequiredView(source, R.id.rl_search_history, "field 'rlSearchHistory'");
    target.rlSearchHistory = finder.castView(view, R.id.rl_search_history, "field 'rlSearchHistory'");
    view = finder.findRequiredView(source, R.id.lv_search_result, "field 'resultListView'");
    target.resultListView = finder.castView(view, R.id.lv_search_result, "field 'resultListView'");
  }

  /**
   * Clears the view references so the activity holds no views after teardown; a click arriving
   * later would still call into target.
   */
  @Override public void unbind(T target) {
    target.flSearchBack = null;
    target.etSearchInput = null;
    target.ivSearchClear = null;
    target.tvSearchConfirm = null;
    target.btnSearchClear = null;
    target.historyListview = null;
    target.rlSearchHistory = null;
    target.resultListView = null;
  }
}
