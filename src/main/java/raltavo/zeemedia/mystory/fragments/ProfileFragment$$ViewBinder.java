/*
 * Binds the profile screen's views into a ProfileFragment and wires up its two clickable views.
 * bind looks up each view by resource id, casts it to the field's type and assigns it to the
 * target. The profile photo and save button also get click listeners that call back into the
 * fragment. unbind clears the same six fields, so it has to change whenever a binding is added or
 * removed in bind.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so each
    // string names the field for that error.
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.userNameET, "field 'userNameEditText'");
    target.userNameEditText = finder.castView(view, R.id.userNameET, "field 'userNameEditText'");
    view = finder.findRequiredView(source, R.id.emailTV, "field 'emailTV'");
    target.emailTV = finder.castView(view, R.id.emailTV, "field 'emailTV'");
    view = finder.findRequiredView(source, R.id.phoneNumberET, "field 'phoneNumberEditText'");
    target.phoneNumberEditText = finder.castView(view, R.id.phoneNumberET, "field 'phoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.profilePhoto, "field 'profileImage' and method 'addMediaButtonClick'");
    target.profileImage = finder.castView(view, R.id.profilePhoto, "field 'profileImage'");
    // The debouncing listener ignores rapid repeat taps, so a double tap opens the photo dialog
    // once and sends a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addMediaButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBT, "field 'saveButton' and method 'saveBTClick'");
    target.saveButton = finder.castView(view, R.id.saveBT, "field 'saveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.saveBTClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Clearing every bound field leaves the fragment holding no references to views that no longer
    // exist.
    target.headerTV = null;
    target.userNameEditText = null;
    target.emailTV = null;
    target.phoneNumberEditText = null;
    target.profileImage = null;
    target.saveButton = null;
  }
}
