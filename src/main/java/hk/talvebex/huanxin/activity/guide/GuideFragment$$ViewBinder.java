/*
 * Connects GuideFragment's three view fields to views found by id in the given source, casting
 * each to its declared type, and unbind sets them back to null.
 */
package hk.talvebex.huanxin.activity.guide;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class GuideFragment$$ViewBinder<T extends GuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.<RelativeLayout>castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.iv_guide_index, "field 'ivGuideIndex'");
    target.ivGuideIndex = finder.<ImageView>castView(view, R.id.iv_guide_index, "field 'ivGuideIndex'");
    view = finder.findRequiredView(source, R.id.ib_in, "field 'ibIn'");
    target.ibIn = finder.<ImageButton>castView(view, R.id.ib_in, "field 'ibIn'");
  }

  /**
   * Called through ButterKnife.unbind in the fragment's onDestroyView, so no views are held after
   * the view is gone.
   */
  @Override public void unbind(T target) {
    target.parent = null;
    target.ivGuideIndex = null;
    target.ibIn = null;
  }
}
