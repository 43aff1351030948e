/*
 * Connects the views of the fragment's inflated layout to AddLocationFragment. bind looks up each
 * required view by id, casts it into the matching field, and attaches click listeners that forward
 * taps on submit, the location icon and cancel to the fragment's handlers. unbind clears only the
 * four view fields, and the click listeners stay attached to the views.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class AddLocationFragment$$ViewBinder<T extends AddLocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.locationTV, "field 'locationTV'");
    target.locationTV = finder.castView(view, R.id.locationTV, "field 'locationTV'");
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
    target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
    // The submit view backs both a field and a click handler, so the description names both for
    // the failure reported when the id is absent.
    view = finder.findRequiredView(source, R.id.submit, "field 'locationSubmit' and method 'onSubmit'");
    target.locationSubmit = finder.castView(view, R.id.submit, "field 'locationSubmit'");
    // The debouncing listener keeps a quick repeat tap from reaching the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });
    // The location icon and cancel views get listeners but no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.locationIV, "method 'navigateToSelectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigateToSelectLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.locationTV = null;
    target.headerTV = null;
    target.contentET = null;
    target.locationSubmit = null;
  }
}
