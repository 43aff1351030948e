/*
 * A plain ViewPager subclass; both constructors pass straight to the superclass, so it behaves as
 * ViewPager does.
 */
package raltavo.zeemedia.mystory.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the full-screen photo gallery.
 */
public class CJViewPager extends ViewPager {

    public CJViewPager(Context context) {
        super(context);
    }

    public CJViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
