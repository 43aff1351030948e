/*
 * Binds the emoticon screen's header and four emotion text views into a SelectEmoticonFragment by
 * resource id, casting each to its field type. No click listeners are set here, because the
 * fragment attaches them itself. unbind clears the same five fields.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

public class SelectEmoticonFragment$$ViewBinder<T extends SelectEmoticonFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the layout lacks that id.
    view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
    target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
    view = finder.findRequiredView(source, R.id.happyTV, "field 'happyTV'");
    target.happyTV = finder.castView(view, R.id.happyTV, "field 'happyTV'");
    view = finder.findRequiredView(source, R.id.sadTV, "field 'sadTV'");
    target.sadTV = finder.castView(view, R.id.sadTV, "field 'sadTV'");
    view = finder.findRequiredView(source, R.id.wowTV, "field 'wowTV'");
    target.wowTV = finder.castView(view, R.id.wowTV, "field 'wowTV'");
    view = finder.findRequiredView(source, R.id.angryTV, "field 'angryTV'");
    target.angryTV = finder.castView(view, R.id.angryTV, "field 'angryTV'");
  }

  @Override public void unbind(T target) {
    target.headerTV = null;
    target.happyTV = null;
    target.sadTV = null;
    target.wowTV = null;
    target.angryTV = null;
  }
}
