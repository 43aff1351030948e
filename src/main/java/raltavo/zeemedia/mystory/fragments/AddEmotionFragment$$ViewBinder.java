/*
 * Connects AddEmotionFragment's layout to its fields and click methods. bind finds each view by id
 * in the source, casts it into the matching field of the target, and attaches debouncing click
 * listeners that call onSubmit, navigateToSelectLocation and onCancel. unbind sets the six view
 * fields back to null. The submit button gets both a field and a listener, while locationIV and
 * cancel only get listeners.
 */
package raltavo.zeemedia.mystory.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import raltavo.zeemedia.mystory.R;

/**
 * This class is for binding views using the butterknife method.
 */
public class AddEmotionFragment$$ViewBinder<T extends AddEmotionFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // One variable is reused for every lookup, so each listener below attaches to the view
        // found just before it.
        View view;
        view = finder.findRequiredView(source, R.id.locationTV, "field 'locationTV'");
        target.locationTV = finder.castView(view, R.id.locationTV, "field 'locationTV'");
        view = finder.findRequiredView(source, R.id.headerTV, "field 'headerTV'");
        target.headerTV = finder.castView(view, R.id.headerTV, "field 'headerTV'");
        view = finder.findRequiredView(source, R.id.expressionIV, "field 'expressionIV'");
        target.expressionIV = finder.castView(view, R.id.expressionIV, "field 'expressionIV'");
        view = finder.findRequiredView(source, R.id.emotionTV, "field 'emotionTV'");
        target.emotionTV = finder.castView(view, R.id.emotionTV, "field 'emotionTV'");
        view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
        target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
        // The submit view is cast into emoticonSubmit and then kept in view, so the following
        // listener goes on that same button.
        view = finder.findRequiredView(source, R.id.submit, "field 'emoticonSubmit' and method 'onSubmit'");
        target.emoticonSubmit = finder.castView(view, R.id.submit, "field 'emoticonSubmit'");
        // DebouncingOnClickListener drops a click that comes right after another, which adds to
        // the disabling of submit in onSubmit.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onSubmit();
            }
        });
        // locationIV and cancel have no field in the fragment; only their clicks are bound, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.locationIV, "method 'navigateToSelectLocation'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.navigateToSelectLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onCancel'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onCancel();
            }
        });
    }

    /**
     * Only the fields are cleared here; the listeners stay attached to the views.
     */
    @Override
    public void unbind(T target)
    {
        target.locationTV = null;
        target.headerTV = null;
        target.expressionIV = null;
        target.emotionTV = null;
        target.contentET = null;
        target.emoticonSubmit = null;
    }
}
