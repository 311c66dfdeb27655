/*
 * Connects PersonalInfoActivity's layout to its fields and click methods. bind looks up each
 * required view by id in source, casts it and stores it in the matching field of target. For every
 * view except the header it also attaches a listener that calls one of target's methods. unbind
 * clears the same eight fields. bind has to run after the layout is set, and unbind after the
 * activity is done with its views.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;

public class PersonalInfoActivity$$ViewBinder<T extends hk.talvebex.huanxin.activity.PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The same local view is reused for each id, and each listener captures the final target. The
   * header is stored but gets no listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error message built from the description string when the id
    // is missing from source, so a layout lacking any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    // The description names both the field and the method, because this view feeds both, and it
    // only appears in the error text.
    view = finder.findRequiredView(source, R.id.si_personalinfo_portrait, "field 'siPersonalinfoPortrait' and method 'setAvatar'");
    target.siPersonalinfoPortrait = finder.castView(view, R.id.si_personalinfo_portrait, "field 'siPersonalinfoPortrait'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // dialogs or screens. p0 is ignored because each listener serves one view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_name, "field 'siPersonalinfoName' and method 'setName'");
    target.siPersonalinfoName = finder.castView(view, R.id.si_personalinfo_name, "field 'siPersonalinfoName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setName();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_sex, "field 'siPersonalinfoSex' and method 'setGender'");
    target.siPersonalinfoSex = finder.castView(view, R.id.si_personalinfo_sex, "field 'siPersonalinfoSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGender();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_city, "field 'siPersonalinfoCity' and method 'setLocation'");
    target.siPersonalinfoCity = finder.castView(view, R.id.si_personalinfo_city, "field 'siPersonalinfoCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_signature, "field 'siPersonalinfoSignature' and method 'setSignature'");
    target.siPersonalinfoSignature = finder.castView(view, R.id.si_personalinfo_signature, "field 'siPersonalinfoSignature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setSignature();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_pw, "field 'siPersonalinfoPw' and method 'changePassword'");
    target.siPersonalinfoPw = finder.castView(view, R.id.si_personalinfo_pw, "field 'siPersonalinfoPw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = finder.findRequiredView(source, R.id.si_personalinfo_bind, "field 'siPersonalinfoBind' and method 'changeBind'");
    target.siPersonalinfoBind = finder.castView(view, R.id.si_personalinfo_bind, "field 'siPersonalinfoBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeBind();
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay on the views and still refer to target
   * until those views are released.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.siPersonalinfoPortrait = null;
    target.siPersonalinfoName = null;
    target.siPersonalinfoSex = null;
    target.siPersonalinfoCity = null;
    target.siPersonalinfoSignature = null;
    target.siPersonalinfoPw = null;
    target.siPersonalinfoBind = null;
  }
}
