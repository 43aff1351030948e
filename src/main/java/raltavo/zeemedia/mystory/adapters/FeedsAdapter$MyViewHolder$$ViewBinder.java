/*
 * Fills a FeedsAdapter.MyViewHolder's ten view fields from an inflated row and clears them again.
 * bind looks up each view id in source through the finder, which fails with the quoted field
 * description when the id is absent, and then casts the view to the field's declared type. unbind
 * sets the same fields back to null so the holder no longer references the views.
 */
package raltavo.zeemedia.mystory.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class FeedsAdapter$MyViewHolder$$ViewBinder<T extends FeedsAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast pair runs in field order, so the first id missing from the layout stops
   * binding and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.authorTV, "field 'authorTV'");
    target.authorTV = finder.castView(view, R.id.authorTV, "field 'authorTV'");
    view = finder.findRequiredView(source, R.id.placeTV, "field 'placeTV'");
    target.placeTV = finder.castView(view, R.id.placeTV, "field 'placeTV'");
    view = finder.findRequiredView(source, R.id.dateTV, "field 'dateTV'");
    target.dateTV = finder.castView(view, R.id.dateTV, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.videoDescTV, "field 'videoDescTV'");
    target.videoDescTV = finder.castView(view, R.id.videoDescTV, "field 'videoDescTV'");
    view = finder.findRequiredView(source, R.id.feedIV, "field 'feedIV'");
    target.feedIV = finder.castView(view, R.id.feedIV, "field 'feedIV'");
    view = finder.findRequiredView(source, R.id.feedtypeTv, "field 'feedtypeTv'");
    target.feedtypeTv = finder.castView(view, R.id.feedtypeTv, "field 'feedtypeTv'");
    view = finder.findRequiredView(source, R.id.typeImageTag, "field 'typeImageTag'");
    target.typeImageTag = finder.castView(view, R.id.typeImageTag, "field 'typeImageTag'");
    view = finder.findRequiredView(source, R.id.playIV, "field 'playIV'");
    target.playIV = finder.castView(view, R.id.playIV, "field 'playIV'");
    view = finder.findRequiredView(source, R.id.typeRL, "field 'typeRL'");
    target.typeRL = finder.castView(view, R.id.typeRL, "field 'typeRL'");
    view = finder.findRequiredView(source, R.id.feedPublishedStatus, "field 'feedPublishedStatus'");
    target.feedPublishedStatus = finder.castView(view, R.id.feedPublishedStatus, "field 'feedPublishedStatus'");
  }

  /**
   * Clears exactly the fields that bind assigns, so a field added to bind also needs a line here.
   */
  @Override public void unbind(T target) {
    target.authorTV = null;
    target.placeTV = null;
    target.dateTV = null;
    target.videoDescTV = null;
    target.feedIV = null;
    target.feedtypeTv = null;
    target.typeImageTag = null;
    target.playIV = null;
    target.typeRL = null;
    target.feedPublishedStatus = null;
  }
}
