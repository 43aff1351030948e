/*
 * Connects the photo-post layout to the fields and click handlers of an AddPhotoFragment. bind
 * looks up each view by id inside source through the finder, casts it, and stores it on the
 * target. It then attaches debounced click listeners that call the target's handler methods.
 * unbind nulls the same eight view fields so the target stops holding them. bind must run after
 * the layout is inflated, because every lookup here is a required one and fails when its id is
 * absent.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class AddPhotoFragment$$ViewBinder<T extends AddPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.horizontal_recycler_view, "field 'horizontal_recycler_view'");
    target.horizontal_recycler_view = finder.castView(view, R.id.horizontal_recycler_view, "field 'horizontal_recycler_view'");
    view = finder.findRequiredView(source, R.id.addMediaRL, "field 'addMediaRL'");
    target.addMediaRL = finder.castView(view, R.id.addMediaRL, "field 'addMediaRL'");
    // add_media is both kept as addMediaImage and made clickable, so its description string names
    // the field and the method together for any lookup failure.
    view = finder.findRequiredView(source, R.id.add_media, "field 'addMediaImage' and method 'addMediaButtonClick'");
    target.addMediaImage = finder.castView(view, R.id.add_media, "field 'addMediaImage'");
    // The debouncing listener drops a click that arrives before the previous one has been
    // dispatched, so a fast double tap reaches addMediaButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addMediaButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.locationTV, "field 'locationTV'");
    target.locationTV = finder.castView(view, R.id.locationTV, "field 'locationTV'");
    view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
    target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
    view = finder.findRequiredView(source, R.id.photoRL, "field 'photoRL'");
    target.photoRL = finder.castView(view, R.id.photoRL, "field 'photoRL'");
    view = finder.findRequiredView(source, R.id.photoSubmit, "field 'photoSubmit' and method 'onSubmit'");
    target.photoSubmit = finder.castView(view, R.id.photoSubmit, "field 'photoSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSubmit();
      }
    });
    // locationIV and photoCancel only receive listeners and are stored on no field, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.locationIV, "method 'navigateToSelectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.navigateToSelectLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.photoCancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancel();
      }
    });
  }

  /**
   * Only the view references are dropped; the listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.headerTV = null;
    target.horizontal_recycler_view = null;
    target.addMediaRL = null;
    target.addMediaImage = null;
    target.locationTV = null;
    target.contentET = null;
    target.photoRL = null;
    target.photoSubmit = null;
  }
}
