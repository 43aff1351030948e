/*
 * On each draw, clips the image view's own drawing to a centred circle. It builds a circle path
 * whose radius is half the shorter side, clips the canvas to it, runs the normal image drawing
 * inside it, and then restores the canvas.
 */
package raltavo.zeemedia.mystory.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for profile pictures: its picture is drawn cut to the largest circle that fits the
 * view, centred.
 */
public class CircularView extends ImageView {

    private final Path clipPath = new Path();

    public CircularView(Context context) {
        super(context);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        clipPath.reset();
        // For a 200 by 100 view, the circle is centred at (100, 50) with radius 50, so the sides
        // are cut away.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
