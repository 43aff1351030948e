/*
 * Connects the two views of a nearby row to the holder's fields. bind finds each required view by
 * id and casts it to the field type. unbind clears both fields so the holder drops its view
 * references.
 */
package raltavo.zeemedia.mystory.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class NearByAdaper$MyViewHolder$$ViewBinder<T extends NearByAdaper.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nearbyTV, "field 'nearByTV'");
    target.nearByTV = finder.castView(view, R.id.nearbyTV, "field 'nearByTV'");
    view = finder.findRequiredView(source, R.id.nearbyLayout, "field 'nearbyLayout'");
    target.nearbyLayout = finder.castView(view, R.id.nearbyLayout, "field 'nearbyLayout'");
  }

  @Override public void unbind(T target) {
    target.nearByTV = null;
    target.nearbyLayout = null;
  }
}
