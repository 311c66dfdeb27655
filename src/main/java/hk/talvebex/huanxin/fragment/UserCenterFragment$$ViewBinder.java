/*
 * Binds the views of a UserCenterFragment layout to the fragment's fields through ButterKnife and
 * releases them again. bind looks up each view id in source with the Finder, casts it to the type
 * of the matching target field and assigns it. unbind sets each of those same fields back to null.
 * The two methods must stay in step: a field added to bind needs a matching null in unbind, or the
 * fragment keeps holding that view after unbinding.
 */
package hk.talvebex.huanxin.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.xlist.XListView;

/**
 * The type parameter lets the same binder serve UserCenterFragment or any subclass, because it
 * writes only fields declared on UserCenterFragment.
 */
public class UserCenterFragment$$ViewBinder<T extends UserCenterFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Called with the fragment as target and its view source; the Finder decides how each id is
     * resolved against source. Lookups run in order and stop at the first failure, so fields bound
     * before a missing view stay assigned while the later ones stay untouched.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws instead of returning null when the id is absent from source, and
        // the quoted text names the field in that error. castView reports the same text if the
        // view's class does not fit the field type, which it infers from the assignment target.
        View view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = finder.findRequiredView(source, R.id.list1, "field 'list1'");
        target.list1 = finder.castView(view, R.id.list1, "field 'list1'");
        view = finder.findRequiredView(source, R.id.list2, "field 'list2'");
        target.list2 = finder.castView(view, R.id.list2, "field 'list2'");
        view = finder.findRequiredView(source, R.id.list3, "field 'list3'");
        target.list3 = finder.castView(view, R.id.list3, "field 'list3'");
        view = finder.findRequiredView(source, R.id.list4, "field 'list4'");
        target.list4 = finder.castView(view, R.id.list4, "field 'list4'");
        view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
        target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
        // Tab ids come in groups that share a prefix, with a _num view, a _line view and a bare
        // container. Here the publish group binds only _num and _line, and the goods_tab_sticky
        // container follows them; show, follow and fance each bind all three.
        view = finder.findRequiredView(source, R.id.publish_tab_sticky_num, "field 'publishTabStickyNum'");
        target.publishTabStickyNum = finder.castView(view, R.id.publish_tab_sticky_num, "field 'publishTabStickyNum'");
        view = finder.findRequiredView(source, R.id.publish_tab_sticky_line, "field 'publishTabStickyLine'");
        target.publishTabStickyLine = finder.castView(view, R.id.publish_tab_sticky_line, "field 'publishTabStickyLine'");
        view = finder.findRequiredView(source, R.id.goods_tab_sticky, "field 'goodsTabSticky'");
        target.goodsTabSticky = finder.castView(view, R.id.goods_tab_sticky, "field 'goodsTabSticky'");
        view = finder.findRequiredView(source, R.id.show_tab_sticky_num, "field 'showTabStickyNum'");
        target.showTabStickyNum = finder.castView(view, R.id.show_tab_sticky_num, "field 'showTabStickyNum'");
        view = finder.findRequiredView(source, R.id.show_tab_sticky_line, "field 'showTabStickyLine'");
        target.showTabStickyLine = finder.castView(view, R.id.show_tab_sticky_line, "field 'showTabStickyLine'");
        view = finder.findRequiredView(source, R.id.show_tab_sticky, "field 'showTabSticky'");
        target.showTabSticky = finder.castView(view, R.id.show_tab_sticky, "field 'showTabSticky'");
        view = finder.findRequiredView(source, R.id.follow_tab_sticky_num, "field 'followTabStickyNum'");
        target.followTabStickyNum = finder.castView(view, R.id.follow_tab_sticky_num, "field 'followTabStickyNum'");
        view = finder.findRequiredView(source, R.id.follow_tab_sticky_line, "field 'followTabStickyLine'");
        target.followTabStickyLine = finder.castView(view, R.id.follow_tab_sticky_line, "field 'followTabStickyLine'");
        view = finder.findRequiredView(source, R.id.follow_tab_sticky, "field 'followTabSticky'");
        target.followTabSticky = finder.castView(view, R.id.follow_tab_sticky, "field 'followTabSticky'");
        view = finder.findRequiredView(source, R.id.fance_tab_sticky_num, "field 'fanceTabStickyNum'");
        target.fanceTabStickyNum = finder.castView(view, R.id.fance_tab_sticky_num, "field 'fanceTabStickyNum'");
        view = finder.findRequiredView(source, R.id.fance_tab_sticky_line, "field 'fanceTabStickyLine'");
        target.fanceTabStickyLine = finder.castView(view, R.id.fance_tab_sticky_line, "field 'fanceTabStickyLine'");
        view = finder.findRequiredView(source, R.id.fance_tab_sticky, "field 'fanceTabSticky'");
        target.fanceTabSticky = finder.castView(view, R.id.fance_tab_sticky, "field 'fanceTabSticky'");
        // Ids use underscores while fields use camel case, e.g. sticky_lay feeds stickyLay. A
        // rename on either side has to change the id, the field and the quoted description
        // together.
        view = finder.findRequiredView(source, R.id.sticky_lay, "field 'stickyLay'");
        target.stickyLay = finder.castView(view, R.id.sticky_lay, "field 'stickyLay'");
        view = finder.findRequiredView(source, R.id.publish_tab_title, "field 'publishTabTitle'");
        target.publishTabTitle = finder.castView(view, R.id.publish_tab_title, "field 'publishTabTitle'");
        view = finder.findRequiredView(source, R.id.publish_show_title, "field 'publishShowTitle'");
        target.publishShowTitle = finder.castView(view, R.id.publish_show_title, "field 'publishShowTitle'");
        view = finder.findRequiredView(source, R.id.follow_tab_title, "field 'followTabTitle'");
        target.followTabTitle = finder.castView(view, R.id.follow_tab_title, "field 'followTabTitle'");
        view = finder.findRequiredView(source, R.id.fance_tab_title, "field 'fanceTabTitle'");
        target.fanceTabTitle = finder.castView(view, R.id.fance_tab_title, "field 'fanceTabTitle'");
        // ll_real_content and ll_action_content are the last lookups. If either id is missing from
        // the layout, bind throws after every earlier field has already been assigned.
        view = finder.findRequiredView(source, R.id.ll_real_content, "field 'llRealContent'");
        target.llRealContent = finder.castView(view, R.id.ll_real_content, "field 'llRealContent'");
        view = finder.findRequiredView(source, R.id.ll_action_content, "field 'llActionContent'");
        target.llActionContent = finder.castView(view, R.id.ll_action_content, "field 'llActionContent'");
    }

    /**
     * Clears every field that bind set, so the fragment no longer references the old view
     * hierarchy. After this call those fields are null, and code that reads them must check for
     * that or run only while bound.
     */
    @Override
    public void unbind(T target) {
        target.header = null;
        target.list1 = null;
        target.list2 = null;
        target.list3 = null;
        target.list4 = null;
        target.viewFlipper = null;
        target.publishTabStickyNum = null;
        target.publishTabStickyLine = null;
        target.goodsTabSticky = null;
        target.showTabStickyNum = null;
        target.showTabStickyLine = null;
        target.showTabSticky = null;
        target.followTabStickyNum = null;
        target.followTabStickyLine = null;
        target.followTabSticky = null;
        target.fanceTabStickyNum = null;
        target.fanceTabStickyLine = null;
        target.fanceTabSticky = null;
        target.stickyLay = null;
        target.publishTabTitle = null;
        target.publishShowTitle = null;
        target.followTabTitle = null;
        target.fanceTabTitle = null;
        target.llRealContent = null;
        target.llActionContent = null;
    }
}
