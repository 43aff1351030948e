/*
 * Connects ChatBotActivity's annotated fields and handlers to its inflated views. bind looks up
 * each required view by id, casts it into the matching field and attaches a listener that forwards
 * to the activity's handler; unbind drops the field references. The descriptive string passed with
 * each lookup names the binding in the error that a missing view raises.
 */
package raltavo.zeemedia.mystory.activities;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class ChatBotActivity$$ViewBinder<T extends ChatBotActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The edit box gets a raw touch listener instead of a click listener, and the touch result is
    // whatever onChatEditBoxClick returns; false lets the EditText go on handling the touch
    // itself.
    view = finder.findRequiredView(source, R.id.chatEditBox, "field 'chatEditBox' and method 'onChatEditBoxClick'");
    target.chatEditBox = finder.castView(view, R.id.chatEditBox, "field 'chatEditBox'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChatEditBoxClick();
      }
    });
    view = finder.findRequiredView(source, R.id.chatbotAttachmentIV, "field 'chatbotAttachmentIV' and method 'onChatbotAttachmentIVclick'");
    target.chatbotAttachmentIV = finder.castView(view, R.id.chatbotAttachmentIV, "field 'chatbotAttachmentIV'");
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap starts the
    // attachment flow only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onChatbotAttachmentIVclick();
        }
      });
    view = finder.findRequiredView(source, R.id.chatRecyclerView, "field 'chatRecyclerView'");
    target.chatRecyclerView = finder.castView(view, R.id.chatRecyclerView, "field 'chatRecyclerView'");
    view = finder.findRequiredView(source, R.id.chatClearIV, "field 'clearChatIv' and method 'onClearChat'");
    target.clearChatIv = finder.castView(view, R.id.chatClearIV, "field 'clearChatIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClearChat();
        }
      });
    view = finder.findRequiredView(source, R.id.chatMessageSubmitButton, "field 'chatMessageSubmitButton' and method 'onChatMessageSubmit'");
    target.chatMessageSubmitButton = finder.castView(view, R.id.chatMessageSubmitButton, "field 'chatMessageSubmitButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onChatMessageSubmit();
        }
      });
    view = finder.findRequiredView(source, R.id.chatbotRootRL, "field 'container'");
    target.container = finder.castView(view, R.id.chatbotRootRL, "field 'container'");
    // The cancel icon is looked up only to attach its handler; no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.chatBotCancelIV, "method 'onChatBotCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onChatBotCancel();
        }
      });
  }

  /**
   * Clears the six field references once the views are no longer needed; the listeners set in bind
   * stay on the views.
   */
  @Override public void unbind(T target) {
    target.chatEditBox = null;
    target.chatbotAttachmentIV = null;
    target.chatRecyclerView = null;
    target.clearChatIv = null;
    target.chatMessageSubmitButton = null;
    target.container = null;
  }
}
