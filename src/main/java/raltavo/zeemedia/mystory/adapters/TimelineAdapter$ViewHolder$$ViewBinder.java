/*
 * Connects the eight views of a timeline row to TimelineAdapter.ViewHolder. bind looks each one up
 * by id as a required view, casts it to its field type and uses the quoted field name in the
 * failure message. unbind nulls every field so the holder no longer references the row's views.
 */
package raltavo.zeemedia.mystory.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class TimelineAdapter$ViewHolder$$ViewBinder<T extends TimelineAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups follow the field order of the holder. findRequiredView throws when an id is absent
    // from the inflated layout, rather than leaving that field null.
    view = finder.findRequiredView(source, R.id.dayTV, "field 'dayTV'");
    target.dayTV = finder.castView(view, R.id.dayTV, "field 'dayTV'");
    view = finder.findRequiredView(source, R.id.dateTV, "field 'dateTV'");
    target.dateTV = finder.castView(view, R.id.dateTV, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.descriptionTitleTV, "field 'descriptionTitleTV'");
    target.descriptionTitleTV = finder.castView(view, R.id.descriptionTitleTV, "field 'descriptionTitleTV'");
    view = finder.findRequiredView(source, R.id.descriptionTV, "field 'descriptionTV'");
    target.descriptionTV = finder.castView(view, R.id.descriptionTV, "field 'descriptionTV'");
    view = finder.findRequiredView(source, R.id.timeTV, "field 'timeTV'");
    target.timeTV = finder.castView(view, R.id.timeTV, "field 'timeTV'");
    view = finder.findRequiredView(source, R.id.dateLL, "field 'dateLL'");
    target.dateLL = finder.castView(view, R.id.dateLL, "field 'dateLL'");
    view = finder.findRequiredView(source, R.id.descriptionLL, "field 'descriptionLL'");
    target.descriptionLL = finder.castView(view, R.id.descriptionLL, "field 'descriptionLL'");
    view = finder.findRequiredView(source, R.id.iconIV, "field 'iconIV'");
    target.iconIV = finder.castView(view, R.id.iconIV, "field 'iconIV'");
  }

  /**
   * Called when binding is released; after it, the holder's view fields must not be used.
   */
  @Override public void unbind(T target) {
    target.dayTV = null;
    target.dateTV = null;
    target.descriptionTitleTV = null;
    target.descriptionTV = null;
    target.timeTV = null;
    target.dateLL = null;
    target.descriptionLL = null;
    target.iconIV = null;
  }
}
