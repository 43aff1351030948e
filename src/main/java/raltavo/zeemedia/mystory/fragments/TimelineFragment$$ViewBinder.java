/*
 * Copies three views from an inflated layout into a TimelineFragment's fields, and later clears
 * them. bind looks up each view by id and casts it to the field's type. If a view is missing, it
 * fails with the quoted field name. unbind nulls the same three fields so the fragment stops
 * holding views it no longer shows.
 */
package raltavo.zeemedia.mystory.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class TimelineFragment$$ViewBinder<T extends TimelineFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
		target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
		view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
		target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
		view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeContainer'");
		target.swipeContainer = finder.castView(view, R.id.swipeContainer, "field 'swipeContainer'");
	}

	@Override
	public void unbind(T target) {
		target.recyclerView = null;
		target.headerTV = null;
		target.swipeContainer = null;
	}
}
