/*
 * Binds ImagesViewPagerFragment to its layout. bind finds the pager and both arrow image views by
 * id and stores them in the fragment. It then sends each arrow's clicks to previous() or next().
 * The arrow view that is stored is the same one that gets the listener, so each arrow needs only
 * one lookup. unbind clears the three fields.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ImagesViewPagerFragment$$ViewBinder<T extends ImagesViewPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagesViewPager, "field 'imagesViewPager'");
    target.imagesViewPager = finder.castView(view, R.id.imagesViewPager, "field 'imagesViewPager'");
    view = finder.findRequiredView(source, R.id.previousIV, "field 'previousIV' and method 'previous'");
    target.previousIV = finder.castView(view, R.id.previousIV, "field 'previousIV'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previous();
      }
    });
    view = finder.findRequiredView(source, R.id.nextIV, "field 'nextIV' and method 'next'");
    target.nextIV = finder.castView(view, R.id.nextIV, "field 'nextIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imagesViewPager = null;
    target.previousIV = null;
    target.nextIV = null;
  }
}
