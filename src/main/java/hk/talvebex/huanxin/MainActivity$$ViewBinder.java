/*
 * Binds MainActivity's two view fields. bind finds each required view by id in the source, casts
 * it and assigns it to the target. unbind sets both fields back to null, so the activity stops
 * holding the views.
 */
package hk.talvebex.huanxin;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.view.FixedViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error raised when no view with this id is found.
    view = finder.findRequiredView(source, R.id.tv_newmsg_count, "field 'tvNewmsgCount'");
    target.tvNewmsgCount = finder.castView(view, R.id.tv_newmsg_count, "field 'tvNewmsgCount'");
    view = finder.findRequiredView(source, R.id.vp_main_container, "field 'mainViewPager'");
    target.mainViewPager = finder.castView(view, R.id.vp_main_container, "field 'mainViewPager'");
  }

  @Override public void unbind(T target) {
    target.tvNewmsgCount = null;
    target.mainViewPager = null;
  }
}
