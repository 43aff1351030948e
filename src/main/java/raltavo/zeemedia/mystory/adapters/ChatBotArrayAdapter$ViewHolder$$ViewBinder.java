/*
 * Connects every view field of ChatBotArrayAdapter.ViewHolder to the matching view inside an
 * inflated chat row, and clears those fields again. bind looks up each id in the source through
 * the ButterKnife Finder, casts the view to the field's declared type and stores it on the target.
 * unbind sets the same seventeen fields to null. The ViewHolder constructor calls
 * ButterKnife.bind(this, itemView), which runs bind here, so all fields that onBindViewHolder
 * touches are set before a holder is first bound.
 */
package raltavo.zeemedia.mystory.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomImageView;

public class ChatBotArrayAdapter$ViewHolder$$ViewBinder<T extends ChatBotArrayAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Both chat_list_item_left and chat_list_item_right are inflated into this same holder type, so
   * each of the two layouts must contain all seventeen ids. findRequiredView fails when an id is
   * missing, and the quoted field description names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // One local view is reused for every lookup, and it is always cast and stored before the next
    // lookup overwrites it.
    view = finder.findRequiredView(source, R.id.text, "field 'messageTextView'");
    // castView checks the found view against the field's type, such as CustomImageView for
    // messageImageView or DonutProgress for uploadProgressBar. A layout that uses a different
    // widget class for the id fails here with the same field description.
    target.messageTextView = finder.castView(view, R.id.text, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.image, "field 'messageImageView'");
    target.messageImageView = finder.castView(view, R.id.image, "field 'messageImageView'");
    view = finder.findRequiredView(source, R.id.locationRL, "field 'messageLocationRL'");
    target.messageLocationRL = finder.castView(view, R.id.locationRL, "field 'messageLocationRL'");
    view = finder.findRequiredView(source, R.id.locationImage, "field 'messageLocationIV'");
    target.messageLocationIV = finder.castView(view, R.id.locationImage, "field 'messageLocationIV'");
    view = finder.findRequiredView(source, R.id.locationNameTV, "field 'messageLocationTV'");
    target.messageLocationTV = finder.castView(view, R.id.locationNameTV, "field 'messageLocationTV'");
    view = finder.findRequiredView(source, R.id.uplaodProgressBarRL, "field 'uplaodProgressBarRL'");
    target.uplaodProgressBarRL = finder.castView(view, R.id.uplaodProgressBarRL, "field 'uplaodProgressBarRL'");
    view = finder.findRequiredView(source, R.id.mediaRL, "field 'mediaRL'");
    target.mediaRL = finder.castView(view, R.id.mediaRL, "field 'mediaRL'");
    view = finder.findRequiredView(source, R.id.uploadProgressBar, "field 'uploadProgressBar'");
    target.uploadProgressBar = finder.castView(view, R.id.uploadProgressBar, "field 'uploadProgressBar'");
    view = finder.findRequiredView(source, R.id.emoticonRL, "field 'emoticonRL'");
    target.emoticonRL = finder.castView(view, R.id.emoticonRL, "field 'emoticonRL'");
    view = finder.findRequiredView(source, R.id.emoticonSelectTV, "field 'emoticonSelectTV'");
    target.emoticonSelectTV = finder.castView(view, R.id.emoticonSelectTV, "field 'emoticonSelectTV'");
    view = finder.findRequiredView(source, R.id.happyTV, "field 'happyTV'");
    target.happyTV = finder.castView(view, R.id.happyTV, "field 'happyTV'");
    view = finder.findRequiredView(source, R.id.wowTV, "field 'wowTV'");
    target.wowTV = finder.castView(view, R.id.wowTV, "field 'wowTV'");
    view = finder.findRequiredView(source, R.id.sadTV, "field 'sadTV'");
    target.sadTV = finder.castView(view, R.id.sadTV, "field 'sadTV'");
    view = finder.findRequiredView(source, R.id.angryTV, "field 'angryTV'");
    target.angryTV = finder.castView(view, R.id.angryTV, "field 'angryTV'");
    view = finder.findRequiredView(source, R.id.emoticonRLView, "field 'emoticonRLView'");
    target.emoticonRLView = finder.castView(view, R.id.emoticonRLView, "field 'emoticonRLView'");
    view = finder.findRequiredView(source, R.id.expressionIV, "field 'expressionIV'");
    target.expressionIV = finder.castView(view, R.id.expressionIV, "field 'expressionIV'");
    view = finder.findRequiredView(source, R.id.emotionViewTV, "field 'emotionViewTV'");
    target.emotionViewTV = finder.castView(view, R.id.emotionViewTV, "field 'emotionViewTV'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views. After this the holder
   * must be bound again before the adapter can use any field.
   */
  @Override public void unbind(T target) {
    target.messageTextView = null;
    target.messageImageView = null;
    target.messageLocationRL = null;
    target.messageLocationIV = null;
    target.messageLocationTV = null;
    target.uplaodProgressBarRL = null;
    target.mediaRL = null;
    target.uploadProgressBar = null;
    target.emoticonRL = null;
    target.emoticonSelectTV = null;
    target.happyTV = null;
    target.wowTV = null;
    target.sadTV = null;
    target.angryTV = null;
    target.emoticonRLView = null;
    target.expressionIV = null;
    target.emotionViewTV = null;
  }
}
