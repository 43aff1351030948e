/*
 * Wires ForgotPasswordFragment's views from a source: bind finds the email field, the header and
 * the back text views by id, casts them and stores them in the fragment, then sends clicks on the
 * submit view to target.submit(). findRequiredView fails when an id is absent, so the layout must
 * hold all four views. unbind nulls the three fields but leaves the click listener set.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ForgotPasswordFragment$$ViewBinder<T extends ForgotPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emailEditText, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.emailEditText, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.backTV, "field 'backTV'");
    target.backTV = finder.castView(view, R.id.backTV, "field 'backTV'");
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.emailEditText = null;
    target.headerTV = null;
    target.backTV = null;
  }
}
