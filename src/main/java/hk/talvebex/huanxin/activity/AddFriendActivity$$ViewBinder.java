/*
 * Binds the add-friend screen's views into an AddFriendActivity: header, search field, search
 * trigger, scan entry and result list. Each view is found by resource id and cast to the field's
 * declared type. No listeners are wired here, since the activity sets its own. unbind nulls the
 * same six fields.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.xlist.XListView;

public class AddFriendActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.AddFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup. Each field is assigned from the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.et_search_input, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.et_search_input, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.ll_search_click, "field 'llSearchClick'");
    target.llSearchClick = finder.castView(view, R.id.ll_search_click, "field 'llSearchClick'");
    view = finder.findRequiredView(source, R.id.tv_add_friend_search, "field 'tvAddFriendSearch'");
    target.tvAddFriendSearch = finder.castView(view, R.id.tv_add_friend_search, "field 'tvAddFriendSearch'");
    view = finder.findRequiredView(source, R.id.ll_add_friend_scan, "field 'llAddFriendScan'");
    target.llAddFriendScan = finder.castView(view, R.id.ll_add_friend_scan, "field 'llAddFriendScan'");
    // The result list is cast to XListView, so the layout's view with this id must be that type or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.lv_add_friend_result, "field 'lvAddFriendResult'");
    target.lvAddFriendResult = finder.castView(view, R.id.lv_add_friend_result, "field 'lvAddFriendResult'");
  }

  /**
   * Clears exactly the six fields set in bind. AddFriendActivity reaches this through
   * ButterKnife.unbind in onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.header = null;
    target.etSearchInput = null;
    target.llSearchClick = null;
    target.tvAddFriendSearch = null;
    target.llAddFriendScan = null;
    target.lvAddFriendResult = null;
  }
}
