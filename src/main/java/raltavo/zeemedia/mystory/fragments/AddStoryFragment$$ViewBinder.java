/*
 * Wires the story-entry layout to an AddStoryFragment: bind finds each required view by id in the
 * source, casts it into the matching fragment field and, for clickable views, attaches a listener
 * that calls the fragment's handler. unbind later clears those view fields. bind must run on an
 * inflated layout before the fragment reads any of them.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class AddStoryFragment$$ViewBinder<T extends AddStoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error if the id is absent from the layout; the description string
    // names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.locationTV, "field 'locationTV'");
    target.locationTV = finder.castView(view, R.id.locationTV, "field 'locationTV'");
    view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
    target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
    view = finder.findRequiredView(source, R.id.add_thumb, "field 'add_thumb'");
    target.add_thumb = finder.castView(view, R.id.add_thumb, "field 'add_thumb'");
    // One lookup serves both the field and its click handler, so the same view reference gets the
    // listener below.
    view = finder.findRequiredView(source, R.id.add_media, "field 'add_media' and method 'addMediaButtonClick'");
    target.add_media = finder.castView(view, R.id.add_media, "field 'add_media'");
    // DebouncingOnClickListener drops a repeated click that comes before the first one's handling
    // resets it, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMediaButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.trashRLId, "field 'trashRLId' and method 'deleteMedia'");
    target.trashRLId = finder.castView(view, R.id.trashRLId, "field 'trashRLId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteMedia();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "field 'storySubmit' and method 'submit'");
    target.storySubmit = finder.castView(view, R.id.submit, "field 'storySubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // These last three views get only a listener and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.storyRL, "method 'layoutVisibility'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.locationIV, "method 'navigateToSelectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSelectLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * Only the seven view fields are nulled; the listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.headerTV = null;
    target.locationTV = null;
    target.contentET = null;
    target.add_thumb = null;
    target.add_media = null;
    target.trashRLId = null;
    target.storySubmit = null;
  }
}
