/*
 * Binds every view field of PublishActivity to its view in the inflated layout, and wires three
 * views to click methods on the activity. bind finds and casts each view in turn, and unbind sets
 * the same fields back to null. The three click-bound views also get a debouncing listener that
 * calls Submit, gotoLocation or gotoGoodsTypes.
 */
package hk.talvebex.huanxin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.MyGridView;
import hk.talvebex.huanxin.view.Myheader;

/**
 * T is the activity being bound, and source is where the finder looks the ids up. bind must run
 * before any bound field is read, and unbind only clears the fields.
 */
public class PublishActivity$$ViewBinder<T extends PublishActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails immediately if the layout lacks the id. Every field here is
        // therefore mandatory, and a layout change that drops one breaks bind instead of leaving a
        // null field behind.
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        // The description string names both the field and the method, so a failed lookup reports
        // both.
        view = finder.findRequiredView(source, R.id.sure_submit, "field 'sure_submit' and method 'Submit'");
        target.sure_submit = finder.castView(view, R.id.sure_submit, "field 'sure_submit'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
        // click has been handled. A rapid double tap therefore reaches Submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.Submit();
            }
        });
        view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
        target.bottom = finder.castView(view, R.id.bottom, "field 'bottom'");
        view = finder.findRequiredView(source, R.id.wupinName, "field 'wupinName'");
        target.wupinName = finder.castView(view, R.id.wupinName, "field 'wupinName'");
        view = finder.findRequiredView(source, R.id.wupinDesc, "field 'wupinDesc'");
        target.wupinDesc = finder.castView(view, R.id.wupinDesc, "field 'wupinDesc'");
        view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'noScrollgridview'");
        target.noScrollgridview = finder.castView(view, R.id.noScrollgridview, "field 'noScrollgridview'");
        view = finder.findRequiredView(source, R.id.location_ico, "field 'locationIco'");
        target.locationIco = finder.castView(view, R.id.location_ico, "field 'locationIco'");
        view = finder.findRequiredView(source, R.id.location_arraw, "field 'locationArraw'");
        target.locationArraw = finder.castView(view, R.id.location_arraw, "field 'locationArraw'");
        view = finder.findRequiredView(source, R.id.loaction_value, "field 'loactionValue'");
        target.loactionValue = finder.castView(view, R.id.loaction_value, "field 'loactionValue'");
        // The same view becomes locationLay and also receives the click that opens the location
        // picker.
        view = finder.findRequiredView(source, R.id.location_lay, "field 'locationLay' and method 'gotoLocation'");
        target.locationLay = finder.castView(view, R.id.location_lay, "field 'locationLay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.gotoLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.GujiaTitle, "field 'GujiaTitle'");
        target.GujiaTitle = finder.castView(view, R.id.GujiaTitle, "field 'GujiaTitle'");
        view = finder.findRequiredView(source, R.id.GujiaValue, "field 'GujiaValue'");
        target.GujiaValue = finder.castView(view, R.id.GujiaValue, "field 'GujiaValue'");
        view = finder.findRequiredView(source, R.id.wantChange, "field 'wantChange'");
        target.wantChange = finder.castView(view, R.id.wantChange, "field 'wantChange'");
        view = finder.findRequiredView(source, R.id.anything, "field 'anything'");
        target.anything = finder.castView(view, R.id.anything, "field 'anything'");
        view = finder.findRequiredView(source, R.id.changeValue, "field 'changeValue'");
        target.changeValue = finder.castView(view, R.id.changeValue, "field 'changeValue'");
        view = finder.findRequiredView(source, R.id.typeTitle, "field 'typeTitle'");
        target.typeTitle = finder.castView(view, R.id.typeTitle, "field 'typeTitle'");
        view = finder.findRequiredView(source, R.id.type_arraw, "field 'typeArraw'");
        target.typeArraw = finder.castView(view, R.id.type_arraw, "field 'typeArraw'");
        view = finder.findRequiredView(source, R.id.typeValue, "field 'typeValue'");
        target.typeValue = finder.castView(view, R.id.typeValue, "field 'typeValue'");
        view = finder.findRequiredView(source, R.id.gujiaLay, "field 'gujiaLay'");
        target.gujiaLay = finder.castView(view, R.id.gujiaLay, "field 'gujiaLay'");
        view = finder.findRequiredView(source, R.id.wantChangeLay, "field 'wantChangeLay'");
        target.wantChangeLay = finder.castView(view, R.id.wantChangeLay, "field 'wantChangeLay'");
        // Here the view is the category row, and its click calls gotoGoodsTypes.
        view = finder.findRequiredView(source, R.id.typeLay, "field 'typeLay' and method 'gotoGoodsTypes'");
        target.typeLay = finder.castView(view, R.id.typeLay, "field 'typeLay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.gotoGoodsTypes();
            }
        });
        // The last lookup binds the root layout, which the activity holds as parent.
        view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
        target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    }

    @Override
    public void unbind(T target) {
        target.header = null;
        target.sure_submit = null;
        target.bottom = null;
        target.wupinName = null;
        target.wupinDesc = null;
        target.noScrollgridview = null;
        target.locationIco = null;
        target.locationArraw = null;
        target.loactionValue = null;
        target.locationLay = null;
        target.GujiaTitle = null;
        target.GujiaValue = null;
        target.wantChange = null;
        target.anything = null;
        target.changeValue = null;
        target.typeTitle = null;
        target.typeArraw = null;
        target.typeValue = null;
        target.gujiaLay = null;
        target.wantChangeLay = null;
        target.typeLay = null;
        target.parent = null;
    }
}
