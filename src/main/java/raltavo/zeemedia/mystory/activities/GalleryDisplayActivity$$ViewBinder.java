/*
 * Butter Knife binder for GalleryDisplayActivity. bind stores the required feedGalleryVP view in
 * the target and attaches a debouncing click listener to backTV that calls onBackTap. A missing
 * view makes bind fail with the field or method description shown. unbind clears only the pager
 * field, and the back listener stays on its view.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

// Generated code from Butter Knife. Do not modify!
public class GalleryDisplayActivity$$ViewBinder<T extends GalleryDisplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedGalleryVP, "field 'feedGalleryVP'");
    target.feedGalleryVP = finder.castView(view, R.id.feedGalleryVP, "field 'feedGalleryVP'");
    view = finder.findRequiredView(source, R.id.backTV, "method 'onBackTap'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackTap();
        }
      });
  }

  @Override public void unbind(T target) {
    target.feedGalleryVP = null;
  }
}
