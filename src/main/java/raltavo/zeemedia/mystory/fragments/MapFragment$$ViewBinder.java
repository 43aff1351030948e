/*
 * Binds MapFragment's mapView field to the view with id map in the given source and fails when
 * that view is missing; unbind clears the field.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class MapFragment$$ViewBinder<T extends raltavo.zeemedia.mystory.fragments.MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, raltavo.zeemedia.mystory.R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, raltavo.zeemedia.mystory.R.id.map, "field 'mapView'");
  }

  @Override
  public void unbind(T target) {
    target.mapView = null;
  }
}
