/*
 * Connects a StoryDetailsFragment to its inflated layout through ButterKnife's ViewBinder
 * contract. bind finds each required view by resource id, casts it into the matching field of the
 * target, and gives five views debouncing click listeners that call methods on the fragment.
 * unbind sets the same eighteen view fields back to null. bind needs a layout that holds every one
 * of these ids, because each lookup is required and fails when the id is missing.
 */
package raltavo.zeemedia.mystory.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

public class StoryDetailsFragment$$ViewBinder<T extends StoryDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local view is reused for every lookup. The text passed to findRequiredView and
   * castView only describes the binding, so an error for a missing or wrongly typed view can say
   * which field or method it was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storyFrameLayoutContainer, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.storyFrameLayoutContainer, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.authorTV, "field 'authorTV'");
    target.authorTV = finder.castView(view, R.id.authorTV, "field 'authorTV'");
    view = finder.findRequiredView(source, R.id.placeTV, "field 'placeTV'");
    target.placeTV = finder.castView(view, R.id.placeTV, "field 'placeTV'");
    view = finder.findRequiredView(source, R.id.dateTV, "field 'dateTV'");
    target.dateTV = finder.castView(view, R.id.dateTV, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.storyDescriptionTV, "field 'storyDescriptionTV'");
    target.storyDescriptionTV = finder.castView(view, R.id.storyDescriptionTV, "field 'storyDescriptionTV'");
    // nextStoryIV is bound as a field and also wired to a click method, so its description names
    // both. The listener goes on the same view object that was just cast into the field.
    view = finder.findRequiredView(source, R.id.nextStoryIV, "field 'nextStoryIV' and method 'nextStory'");
    target.nextStoryIV = finder.castView(view, R.id.nextStoryIV, "field 'nextStoryIV'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls nextStory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStory();
      }
    });
    view = finder.findRequiredView(source, R.id.nextStoryTV, "field 'nextStoryTV'");
    target.nextStoryTV = finder.castView(view, R.id.nextStoryTV, "field 'nextStoryTV'");
    view = finder.findRequiredView(source, R.id.nextStoryTitleTV, "field 'nextStoryTitleTV'");
    target.nextStoryTitleTV = finder.castView(view, R.id.nextStoryTitleTV, "field 'nextStoryTitleTV'");
    // favoriteIV and likesIV follow the same pattern as nextStoryIV: a field plus a debounced
    // click handler on that field's view.
    view = finder.findRequiredView(source, R.id.favoriteIV, "field 'favoriteIV' and method 'favourite'");
    target.favoriteIV = finder.castView(view, R.id.favoriteIV, "field 'favoriteIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.favourite();
      }
    });
    view = finder.findRequiredView(source, R.id.likesIV, "field 'likesIV' and method 'likeUnLike'");
    target.likesIV = finder.castView(view, R.id.likesIV, "field 'likesIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.likeUnLike();
      }
    });
    view = finder.findRequiredView(source, R.id.commentSubmitButton, "field 'commentSubmitButton'");
    target.commentSubmitButton = finder.castView(view, R.id.commentSubmitButton, "field 'commentSubmitButton'");
    view = finder.findRequiredView(source, R.id.commentWriteET, "field 'commentWriteET'");
    target.commentWriteET = finder.castView(view, R.id.commentWriteET, "field 'commentWriteET'");
    view = finder.findRequiredView(source, R.id.commentsRecyclerView, "field 'commentsRecyclerView'");
    target.commentsRecyclerView = finder.castView(view, R.id.commentsRecyclerView, "field 'commentsRecyclerView'");
    view = finder.findRequiredView(source, R.id.commentsCountTV, "field 'commentsCountTV'");
    target.commentsCountTV = finder.castView(view, R.id.commentsCountTV, "field 'commentsCountTV'");
    view = finder.findRequiredView(source, R.id.LikesCountTV, "field 'LikesCountTV'");
    target.LikesCountTV = finder.castView(view, R.id.LikesCountTV, "field 'LikesCountTV'");
    view = finder.findRequiredView(source, R.id.commentTV, "field 'commentTV'");
    target.commentTV = finder.castView(view, R.id.commentTV, "field 'commentTV'");
    view = finder.findRequiredView(source, R.id.report, "field 'report'");
    target.report = finder.castView(view, R.id.report, "field 'report'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipeContainer, "field 'swipeContainer'");
    // backLL and shareIV are looked up only to attach click handlers. The fragment keeps no field
    // for them, so unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.backLL, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.shareIV, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
  }

  /**
   * Nulls the eighteen fields set in bind, in the same order, so the fragment holds no views after
   * its layout goes away. The click listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.authorTV = null;
    target.placeTV = null;
    target.dateTV = null;
    target.storyDescriptionTV = null;
    target.nextStoryIV = null;
    target.nextStoryTV = null;
    target.nextStoryTitleTV = null;
    target.favoriteIV = null;
    target.likesIV = null;
    target.commentSubmitButton = null;
    target.commentWriteET = null;
    target.commentsRecyclerView = null;
    target.commentsCountTV = null;
    target.LikesCountTV = null;
    target.commentTV = null;
    target.report = null;
    target.swipeContainer = null;
  }
}
