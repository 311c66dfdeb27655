/*
 * Fills the two view fields of a CategoryPopup.ViewHolder from a row view, and clears them again.
 * bind looks each view up by id, and unbind sets both fields back to null.
 */
package hk.talvebex.huanxin.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;

public class CategoryPopup$ViewHolder$$ViewBinder<T extends CategoryPopup.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the field, when the id is not found under source, so a
        // row layout that lacks either view fails at bind time.
        view = finder.findRequiredView(source, R.id.tv_category_menu_item, "field 'textView'");
        target.textView = finder.castView(view, R.id.tv_category_menu_item, "field 'textView'");
        view = finder.findRequiredView(source, R.id.fl_category_menu_bg, "field 'frameLayout'");
        target.frameLayout = view;
    }

    @Override 
    public void unbind(T target) {
        target.textView = null;
        target.frameLayout = null; 
    }
}
