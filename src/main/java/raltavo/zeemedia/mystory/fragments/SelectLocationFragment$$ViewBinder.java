/*
 * Binds the location-selection fragment's six view fields from a view tree and wires the
 * current-location view's click to the fragment's choose handler. bind must run before the
 * fragment touches those fields. unbind clears them so the fragment stops holding the views.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

/**
 * Generic over T, so the same binder serves the fragment type or any subclass of it.
 */
public class SelectLocationFragment$$ViewBinder<T extends raltavo.zeemedia.mystory.fragments.SelectLocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the id up in source. The string names the field, and the bound method
    // where there is one, for the error ButterKnife raises when the view is absent. castView then
    // casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.searchkey, "field 'searchKey'");
    target.searchKey = finder.castView(view, R.id.searchkey, "field 'searchKey'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.currentLocationProgress, "field 'currentLocationProgress'");
    target.currentLocationProgress = finder.castView(view, R.id.currentLocationProgress, "field 'currentLocationProgress'");
    view = finder.findRequiredView(source, R.id.nearByLocationProgress, "field 'nearByLocationProgress'");
    target.nearByLocationProgress = finder.castView(view, R.id.nearByLocationProgress, "field 'nearByLocationProgress'");
    view = finder.findRequiredView(source, R.id.chooseCurrentLocationTV, "field 'chooseCurrentLocationTV' and method 'onChooseCurrentLocationButtonClick'");
    target.chooseCurrentLocationTV = finder.castView(view, R.id.chooseCurrentLocationTV, "field 'chooseCurrentLocationTV'");
    // The debouncing listener ignores a click that arrives right after one it has just handled, so
    // a quick double tap reaches onChooseCurrentLocationButtonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onChooseCurrentLocationButtonClick();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.headerTV = null;
    target.searchKey = null;
    target.recyclerView = null;
    target.currentLocationProgress = null;
    target.nearByLocationProgress = null;
    target.chooseCurrentLocationTV = null;
  }
}
