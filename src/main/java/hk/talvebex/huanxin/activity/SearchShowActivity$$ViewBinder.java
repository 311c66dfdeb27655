/*
 * Looks up ten views of a SearchShowActivity by resource id, casts each to its field's type and
 * stores it on the activity; unbind sets all ten fields back to null. No click listeners are
 * attached here, so these views get no behavior from this binder.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class SearchShowActivity$$ViewBinder<T extends SearchShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and castView raises an error naming the
    // field if the view has a different type.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.et_add_friend_search, "field 'etAddFriendSearch'");
    target.etAddFriendSearch = finder.castView(view, R.id.et_add_friend_search, "field 'etAddFriendSearch'");
    view = finder.findRequiredView(source, R.id.iv_add_friend_close, "field 'ivAddFriendClose'");
    target.ivAddFriendClose = finder.castView(view, R.id.iv_add_friend_close, "field 'ivAddFriendClose'");
    view = finder.findRequiredView(source, R.id.ll_search_click, "field 'llSearchClick'");
    target.llSearchClick = finder.castView(view, R.id.ll_search_click, "field 'llSearchClick'");
    view = finder.findRequiredView(source, R.id.tv_add_friend_search, "field 'tvAddFriendSearch'");
    target.tvAddFriendSearch = finder.castView(view, R.id.tv_add_friend_search, "field 'tvAddFriendSearch'");
    // The icon views and the result list are bound as fields only.
    view = finder.findRequiredView(source, R.id.iv_contacts, "field 'ivContacts'");
    target.ivContacts = finder.castView(view, R.id.iv_contacts, "field 'ivContacts'");
    view = finder.findRequiredView(source, R.id.iv_chat, "field 'ivChat'");
    target.ivChat = finder.castView(view, R.id.iv_chat, "field 'ivChat'");
    view = finder.findRequiredView(source, R.id.iv_faceshow, "field 'ivFaceshow'");
    target.ivFaceshow = finder.castView(view, R.id.iv_faceshow, "field 'ivFaceshow'");
    view = finder.findRequiredView(source, R.id.rl_searchshow, "field 'rlSearchshow'");
    target.rlSearchshow = finder.castView(view, R.id.rl_searchshow, "field 'rlSearchshow'");
    view = finder.findRequiredView(source, R.id.lv_searchresult, "field 'lvSearchresult'");
    target.lvSearchresult = finder.castView(view, R.id.lv_searchresult, "field 'lvSearchresult'");
  }

  /**
   * Sets every field to null so the activity keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.etAddFriendSearch = null;
    target.ivAddFriendClose = null;
    target.llSearchClick = null;
    target.tvAddFriendSearch = null;
    target.ivContacts = null;
    target.ivChat = null;
    target.ivFaceshow = null;
    target.rlSearchshow = null;
    target.lvSearchresult = null;
  }
}
