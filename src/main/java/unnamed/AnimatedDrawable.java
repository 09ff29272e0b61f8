package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A spinner whose sweep is its level; each animate() call moves it one step.
 */
public final class AnimatedDrawable extends Drawable {
    private static final int STEP = 1000;
    private static final int MAX_LEVEL = 10000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Advances one step forward, or back when forward is false. */
    public void animate(boolean forward) {
        // Going back adds MAX_LEVEL - STEP rather than subtracting, so the level never goes
        // negative: 0 back gives 9000, 9000 forward gives 0.
        setLevel((getLevel() + (forward ? STEP : MAX_LEVEL - STEP)) % MAX_LEVEL);
    }

    @Override
    public void draw(Canvas canvas) {
        // A wedge drawn clockwise from 12 o'clock; level 2500 draws a quarter.
        canvas.drawArc(new RectF(getBounds()), -90, 360f * getLevel() / MAX_LEVEL, true, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
