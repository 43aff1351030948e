/*
 * Looks up four views of ChangePasswordFragment's layout by resource id and casts them into the
 * fragment's package-visible fields. It also attaches a debouncing click listener to the update
 * view that calls upadatePassword. findRequiredView fails with the given field or method
 * description if an id is absent from the layout.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
    target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
    view = finder.findRequiredView(source, R.id.current_password, "field 'currentPassword'");
    target.currentPassword = finder.castView(view, R.id.current_password, "field 'currentPassword'");
    // The update view is looked up only to attach the listener and is not stored on the target.
    view = finder.findRequiredView(source, R.id.update, "method 'upadatePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.upadatePassword();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listener stays on the update view.
   */
  @Override public void unbind(T target) {
    target.headerTV = null;
    target.newPassword = null;
    target.confirmPassword = null;
    target.currentPassword = null;
  }
}
