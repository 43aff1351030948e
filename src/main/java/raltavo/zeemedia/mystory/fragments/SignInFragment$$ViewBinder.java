/*
 * Connects the views of SignInFragment's layout to its fields for ButterKnife. bind looks up each
 * of the nine view ids in source and casts the result into the matching package-visible field, and
 * unbind sets the same nine fields back to null. The pairs of lines here must stay in step with
 * the @Bind annotations on SignInFragment, because each pair serves one annotated field.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class SignInFragment$$ViewBinder<T extends SignInFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup, and each lookup is cast and stored at once, so
    // the pairs do not depend on each other's order.
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field in that error. castView then fits the view to the field's declared type, here a
    // TextView.
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.userNameEditText, "field 'userNameEditText'");
    target.userNameEditText = finder.castView(view, R.id.userNameEditText, "field 'userNameEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.signinButton, "field 'signinButton'");
    target.signinButton = finder.castView(view, R.id.signinButton, "field 'signinButton'");
    view = finder.findRequiredView(source, R.id.signupTVButton, "field 'signupTVButton'");
    target.signupTVButton = finder.castView(view, R.id.signupTVButton, "field 'signupTVButton'");
    view = finder.findRequiredView(source, R.id.forgotPassTVButton, "field 'forgotPassTVButton'");
    target.forgotPassTVButton = finder.castView(view, R.id.forgotPassTVButton, "field 'forgotPassTVButton'");
    view = finder.findRequiredView(source, R.id.signInFbButton, "field 'signInFbButton'");
    target.signInFbButton = finder.castView(view, R.id.signInFbButton, "field 'signInFbButton'");
    view = finder.findRequiredView(source, R.id.signInTwitterButton, "field 'signInTwitterButton'");
    target.signInTwitterButton = finder.castView(view, R.id.signInTwitterButton, "field 'signInTwitterButton'");
    view = finder.findRequiredView(source, R.id.backTV, "field 'backTV'");
    target.backTV = finder.castView(view, R.id.backTV, "field 'backTV'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the fragment's references to the old view tree, so a later
    // bind starts from nothing.
    target.headerTV = null;
    target.userNameEditText = null;
    target.passwordEditText = null;
    target.signinButton = null;
    target.signupTVButton = null;
    target.forgotPassTVButton = null;
    target.signInFbButton = null;
    target.signInTwitterButton = null;
    target.backTV = null;
  }
}
