/*
 * Connects six tap targets on the options screen to ListOfOptionsActivity. bind looks up each view
 * by id in the source and gives it a click listener that calls the matching action method on the
 * target. No view is kept on the target, so unbind has nothing to clear.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ListOfOptionsActivity$$ViewBinder<T extends raltavo.zeemedia.mystory.activities.ListOfOptionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes binding fail if the layout lacks this id, and the quoted text names
    // the method in that failure message. DebouncingOnClickListener ignores a second click that
    // comes right after the first, so a double tap runs the action only once.
    view = finder.findRequiredView(source, R.id.videoRL, "method 'videoButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.videoButtonAction();
      }
    });
    view = finder.findRequiredView(source, R.id.locationRL, "method 'locationButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.locationButtonAction();
      }
    });
    view = finder.findRequiredView(source, R.id.photoRL, "method 'photoButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.photoButtonAction();
      }
    });
    view = finder.findRequiredView(source, R.id.storyRL, "method 'storyButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.storyButtonAction();
      }
    });
    view = finder.findRequiredView(source, R.id.emoticonRL, "method 'emoticonButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoticonButtonAction();
      }
    });
    // The skip row is bound the same way, but its action opens the dashboard without passing an
    // option.
    view = finder.findRequiredView(source, R.id.skipLL, "method 'skipButtonAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipButtonAction();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
