/*
 * Draws a grey ring, an orange arc that starts at the top and sweeps progress/max of a full turn,
 * and a white thumb at the end of the arc. A finger near the ring sets the progress from its
 * angle. Both the public setter and dragging go through the private setProgress, which clamps the
 * value, notifies the listener and redraws; the fromUser flag is false for the setter and true for
 * dragging. One stroke width in pixels sets the ring's thickness, the inset of the radius, the
 * size of the thumb and how far from the ring a touch may land.
 */
package mohan.mohan.com.mohan.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring. Progress runs clockwise from the top, in whole units from 0 to max.
 * A touch on the ring starts tracking, moving sets the progress from the angle, lifting stops.
 */
public class CircularSeekBar extends View {

    /**
     * onProgressChanged fires on every setProgress call, even when the clamped value is unchanged.
     * onStartTrackingTouch and onStopTrackingTouch bracket only a drag that began on the ring.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * This is 6 dp in pixels, so at density 2 it is 12 px.
     */
    private final float stroke;
    private int max = 100;
    private int progress;
    /**
     * True only from an ACTION_DOWN on the ring until the next up or cancel; move events that
     * arrive while it is false are ignored.
     */
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.DKGRAY);
        // Copying ringPaint first gives the arc the same stroke style and width as the ring, so
        // only the colour differs.
        arcPaint.set(ringPaint);
        arcPaint.setColor(Color.parseColor("#FF9800"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamped into 0..max: with max 100, an input of 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        if (listener != null)
            listener.onProgressChanged(this, this.progress, fromUser);
        invalidate();
    }

    private float radius() {
        // Inset by two strokes so the thumb, whose radius is 1.5 strokes, stays inside the view.
        // For a 200x300 view with a 12 px stroke, r = 100 - 24 = 76, and the thumb reaches at most
        // 76 + 18 = 94.
        return Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        ring.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(ring, ringPaint);
        // The max > 0 check avoids dividing by zero. For example, 25 of 100 sweeps 90 degrees.
        float sweep = max > 0 ? 360f * progress / max : 0;
        // Canvas angle 0 points to three o'clock, so a start angle of -90 puts the arc's start at
        // the top, and it sweeps clockwise.
        canvas.drawArc(ring, -90, sweep, false, arcPaint);
        // The thumb sits at the end of the arc: a sweep of 90 gives angle 0, which is the point
        // (cx + r, cy).
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), stroke * 1.5f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch on the ring (within a few stroke widths of it) grabs the bar
                if (Math.abs(Math.hypot(dx, dy) - radius()) > stroke * 3)
                    return false;
                tracking = true;
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                // Consuming the down event is what routes the later move and up events to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking)
                    setProgress(progressAt(dx, dy), true);
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking && listener != null)
                    listener.onStopTrackingTouch(this);
                tracking = false;
                // Returns true even when no drag was in progress.
                return true;
        }
        return false;
    }

    /**
     * The progress at a point given relative to the centre: 0 at the top, max/4 at the right,
     * max/2 at the bottom, 3*max/4 at the left.
     */
    private int progressAt(float dx, float dy) {
        // atan2(dx, -dy) measures clockwise from the top: straight up gives 0, right gives 90,
        // bottom gives 180, and left gives -90, which the next step turns into 270.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0)
            degrees += 360;
        // Rounds to the nearest unit, so a point just left of the top (359 degrees with max 100)
        // gives 100, the same value as max.
        return (int) Math.round(degrees / 360 * max);
    }
}
