/*
 * Butter Knife binder that wires DashboardActivity's annotated view fields. bind finds the toolbar
 * and the right-menu image button by id, failing if either is absent, and casts them into the
 * target. unbind sets both fields back to null.
 */
package raltavo.zeemedia.mystory.activities;

import android.view.View;

import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

// Generated code from Butter Knife. Do not modify!
public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rightMenuIB, "field 'rightMenuIB'");
    target.rightMenuIB = finder.castView(view, R.id.rightMenuIB, "field 'rightMenuIB'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.rightMenuIB = null;
  }
}
