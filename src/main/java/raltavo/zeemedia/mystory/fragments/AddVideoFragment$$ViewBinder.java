/*
 * Connects the fragment's layout to its fields and click handlers. bind looks up each required
 * view by id in the source and casts it into one of seven target fields. Six of the views route
 * clicks to target methods through debouncing listeners, and three of those get no field. unbind
 * nulls only the seven fields, so it must follow bind, and the target must not read them
 * afterward.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class AddVideoFragment$$ViewBinder<T extends AddVideoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from the source, so
   * every id listed here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.locationTV, "field 'locationTV'");
    target.locationTV = finder.castView(view, R.id.locationTV, "field 'locationTV'");
    view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
    target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
    // One lookup serves both the field and the click listener, so the description names both uses
    // for the failure message.
    view = finder.findRequiredView(source, R.id.add_media, "field 'add_media' and method 'addMediaButtonClick'");
    target.add_media = finder.castView(view, R.id.add_media, "field 'add_media'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addMediaButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_thumb, "field 'add_thumb'");
    target.add_thumb = finder.castView(view, R.id.add_thumb, "field 'add_thumb'");
    view = finder.findRequiredView(source, R.id.trashRLId, "field 'trashRLId' and method 'deleteMedia'");
    target.trashRLId = finder.castView(view, R.id.trashRLId, "field 'trashRLId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteMedia();
      }
    });
    view = finder.findRequiredView(source, R.id.videoSubmit, "field 'videoSubmit' and method 'submit'");
    target.videoSubmit = finder.castView(view, R.id.videoSubmit, "field 'videoSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    // From here on the view is looked up only to attach a listener, because the target has no
    // field for these three ids.
    view = finder.findRequiredView(source, R.id.videoRL, "method 'layoutVisibility'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.layoutVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.locationIV, "method 'navigateToSelectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigateToSelectLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.videoCancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * The click listeners set in bind stay on the views and still reference the target.
   */
  @Override public void unbind(T target) {
    target.headerTV = null;
    target.locationTV = null;
    target.contentET = null;
    target.add_media = null;
    target.add_thumb = null;
    target.trashRLId = null;
    target.videoSubmit = null;
  }
}
