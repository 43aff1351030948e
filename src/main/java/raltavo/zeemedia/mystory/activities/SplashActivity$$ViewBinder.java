/*
 * Binds the splash logo ImageView into SplashActivity and clears it again on unbind.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class SplashActivity$$ViewBinder<T extends raltavo.zeemedia.mystory.activities.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgLogo, "field 'imgLogo'");
    // castView converts the found view to the field's type and fails with the quoted description
    // if the types do not match.
    target.imgLogo = finder.castView(view, R.id.imgLogo, "field 'imgLogo'");
  }

  @Override public void unbind(T target) {
    target.imgLogo = null;
  }
}
