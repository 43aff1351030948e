/*
 * Connects SignUpFragment's view fields to the views in its inflated layout, and disconnects them
 * again. bind finds each view by resource id in source and writes it, cast to the field's type,
 * straight into the target's field. Those fields therefore can't be private. unbind sets the same
 * nine fields back to null.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. If source has no view with the id, or the view can't be cast to the
   * field's type, ButterKnife fails with the quoted field description. A layout missing any of
   * these nine ids therefore stops binding at that field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.emailEditText, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.emailEditText, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.mobileEditText, "field 'mobileEditText'");
    target.mobileEditText = finder.castView(view, R.id.mobileEditText, "field 'mobileEditText'");
    view = finder.findRequiredView(source, R.id.signUpButton, "field 'signUpButton'");
    target.signUpButton = finder.castView(view, R.id.signUpButton, "field 'signUpButton'");
    view = finder.findRequiredView(source, R.id.signUpFbButton, "field 'signUpFbButton'");
    target.signUpFbButton = finder.castView(view, R.id.signUpFbButton, "field 'signUpFbButton'");
    view = finder.findRequiredView(source, R.id.signUpTwitterButton, "field 'signUpTwitterButton'");
    target.signUpTwitterButton = finder.castView(view, R.id.signUpTwitterButton, "field 'signUpTwitterButton'");
    view = finder.findRequiredView(source, R.id.backTV, "field 'backTV'");
    target.backTV = finder.castView(view, R.id.backTV, "field 'backTV'");
  }

  /**
   * Drops the fragment's references to the bound views. Any field added to bind needs a matching
   * null assignment here, or that view stays referenced.
   */
  @Override
  public void unbind(T target) {
    target.headerTV = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.mobileEditText = null;
    target.signUpButton = null;
    target.signUpFbButton = null;
    target.signUpTwitterButton = null;
    target.backTV = null;
  }
}
