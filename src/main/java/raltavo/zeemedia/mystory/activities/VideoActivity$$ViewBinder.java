/*
 * Binds the VideoView and loading ProgressBar into VideoActivity and sets both to null on unbind.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class VideoActivity$$ViewBinder<T extends raltavo.zeemedia.mystory.activities.VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    // The view id and field name differ here: videoProgressBar is stored in the field progressBar.
    view = finder.findRequiredView(source, R.id.videoProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.videoProgressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.videoView = null;
    target.progressBar = null;
  }
}
