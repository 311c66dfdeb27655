/*
 * Binds DiscoveryFragment's views by id onto its fields and wires five of its rows to the
 * fragment's navigation methods. bind finds each required view in the given source and casts it to
 * the field's type. For the five rows it also attaches a click listener that calls back into the
 * target, and unbind clears all seven fields again. DiscoveryFragment calls bind from onCreateView
 * and unbind from onDestroyView, so the fields are set only between those two calls.
 */
package hk.talvebex.huanxin.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.Myheader;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an exception naming the quoted field if the id is missing
   * from the layout. One missing row therefore stops the whole binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.rl_discover_faceshow, "field 'rlDiscoverFaceshow' and method 'gotoFaceShow'");
    target.rlDiscoverFaceshow = finder.castView(view, R.id.rl_discover_faceshow, "field 'rlDiscoverFaceshow'");
    // The debouncing listener drops a second click that comes before the next frame, so a fast
    // double tap starts gotoFaceShow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoFaceShow();
      }
    });
    // Same pattern: the people row calls gotoPeopleNearby, which checks for a login token.
    view = finder.findRequiredView(source, R.id.rl_discover_man, "field 'rlDiscoverMan' and method 'gotoPeopleNearby'");
    target.rlDiscoverMan = finder.castView(view, R.id.rl_discover_man, "field 'rlDiscoverMan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoPeopleNearby();
      }
    });
    // The goods row calls gotoThingNearby with no login check.
    view = finder.findRequiredView(source, R.id.rl_discover_thing, "field 'rlDiscoverThing' and method 'gotoThingNearby'");
    target.rlDiscoverThing = finder.castView(view, R.id.rl_discover_thing, "field 'rlDiscoverThing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoThingNearby();
      }
    });
    // The shake row calls gotoSwing, which sends logged-out users to the login screen.
    view = finder.findRequiredView(source, R.id.rl_discover_shake, "field 'rlDiscoverShake' and method 'gotoSwing'");
    target.rlDiscoverShake = finder.castView(view, R.id.rl_discover_shake, "field 'rlDiscoverShake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoSwing();
      }
    });
    // The scan row calls gotoScan with no login check.
    view = finder.findRequiredView(source, R.id.rl_discover_scan, "field 'rlDiscoverScan' and method 'gotoScan'");
    target.rlDiscoverScan = finder.castView(view, R.id.rl_discover_scan, "field 'rlDiscoverScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.gotoScan();
      }
    });
    // The badge text gets no listener; DiscoveryFragment only shows, hides and sets it.
    view = finder.findRequiredView(source, R.id.tv_show_msg, "field 'tv_show_msg'");
    target.tv_show_msg = finder.castView(view, R.id.tv_show_msg, "field 'tv_show_msg'");
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views, which the fragment keeps
   * in rootView and binds again later.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.rlDiscoverFaceshow = null;
    target.rlDiscoverMan = null;
    target.rlDiscoverThing = null;
    target.rlDiscoverShake = null;
    target.rlDiscoverScan = null;
    target.tv_show_msg = null;
  }
}
