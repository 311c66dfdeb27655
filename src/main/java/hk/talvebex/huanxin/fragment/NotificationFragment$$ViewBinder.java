/*
 * Looks up the required list view in the inflated layout, casts it and stores it in the fragment's
 * listFaceshow field; unbind sets that field back to null.
 */
package hk.talvebex.huanxin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.view.xlist.XListView;

public class NotificationFragment$$ViewBinder<T extends NotificationFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.list_faceshow, "field 'listFaceshow'");
      target.listFaceshow = finder.castView(view, R.id.list_faceshow, "field 'listFaceshow'");
    }


    @Override public void unbind(T target) {
        target.listFaceshow = null;
    }
  }
