/*
 * Binds the five view fields of FeedsTabLayout to their views by resource id, and clears them
 * again on unbind. Each lookup goes through findRequiredView, so ButterKnife reports a failure
 * when one of the ids is absent from the source, and the quoted string names the field in that
 * report. castView then casts each view to its field's type.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class FeedsTabLayout$$ViewBinder<T extends FeedsTabLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedsButton, "field 'feedsButton'");
    target.feedsButton = finder.castView(view, R.id.feedsButton, "field 'feedsButton'");
    view = finder.findRequiredView(source, R.id.myFeedsButton, "field 'myFeedsButton'");
    target.myFeedsButton = finder.castView(view, R.id.myFeedsButton, "field 'myFeedsButton'");
    view = finder.findRequiredView(source, R.id.favoritesButton, "field 'favoritesButton'");
    target.favoritesButton = finder.castView(view, R.id.favoritesButton, "field 'favoritesButton'");
    view = finder.findRequiredView(source, R.id.feedsRecycler_view, "field 'feedsRecycler_view'");
    target.feedsRecycler_view = finder.castView(view, R.id.feedsRecycler_view, "field 'feedsRecycler_view'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipeContainer, "field 'swipeContainer'");
  }

  @Override
  public void unbind(T target) {
    // Every bound reference is set to null. The lists, adapter and paging state held by the target
    // are left as they are.
    target.feedsButton = null;
    target.myFeedsButton = null;
    target.favoritesButton = null;
    target.feedsRecycler_view = null;
    target.swipeContainer = null;
  }
}
