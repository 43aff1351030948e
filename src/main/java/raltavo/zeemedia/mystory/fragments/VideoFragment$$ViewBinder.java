/*
 * Copies the four player controls from an inflated layout into a VideoFragment's fields, and later
 * clears them. bind looks up each view by id and casts it to the field's type. If a view is
 * missing, it fails with the quoted field name. unbind nulls those fields. The VideoView is not
 * handled here, because VideoFragment finds it itself.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.videoProgressBar, "field 'progressBar'");
		target.progressBar = finder.castView(view, R.id.videoProgressBar, "field 'progressBar'");
		view = finder.findRequiredView(source, R.id.fullScreenButton, "field 'fullScreenButton'");
		target.fullScreenButton = finder.castView(view, R.id.fullScreenButton, "field 'fullScreenButton'");
		view = finder.findRequiredView(source, R.id.playButton, "field 'playButton'");
		target.playButton = finder.castView(view, R.id.playButton, "field 'playButton'");
		view = finder.findRequiredView(source, R.id.pauseButton, "field 'pauseButton'");
		target.pauseButton = finder.castView(view, R.id.pauseButton, "field 'pauseButton'");
	}

	@Override
	public void unbind(T target) {
		target.progressBar = null;
		target.fullScreenButton = null;
		target.playButton = null;
		target.pauseButton = null;
	}
}
