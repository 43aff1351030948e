/*
 * Binds the terms WebView and header TextView into TermsAndConditionsActivity and sets both to
 * null on unbind.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class TermsAndConditionsActivity$$ViewBinder<T extends raltavo.zeemedia.mystory.activities.TermsAndConditionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a layout without either id makes binding fail with the quoted
    // field name.
    view = finder.findRequiredView(source, R.id.termsConditionsWebView, "field 'termsConditionsWebView'");
    target.termsConditionsWebView = finder.castView(view, R.id.termsConditionsWebView, "field 'termsConditionsWebView'");
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
  }

  @Override public void unbind(T target) {
    target.termsConditionsWebView = null;
    target.headerTV = null;
  }
}
