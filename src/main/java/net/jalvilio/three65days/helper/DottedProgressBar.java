/*
 * Draws a horizontal row of dots in which one active dot hops one step to the right on a timer and
 * wraps back to the left. The constructor reads colors or drawables, sizes and the hop delay from
 * styled attributes. onMeasure works out how many dots fit and the offset that centers them.
 * start() posts a self-reposting runnable on a Handler that advances the position and invalidates
 * the view, and onDraw paints every inactive dot, then the active one while running. stop()
 * removes the pending runnable.
 */
package net.jalvilio.three65days.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.jalvilio.three65days.R;

public class DottedProgressBar extends View {

    public Handler m_progressBarHandler;

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DottedProgressBar, 0, 0);
        running = false;
        // A Handler built with no looper argument binds to the looper of the constructing thread,
        // normally the UI thread, so the runnable and invalidate() run there.
        m_progressBarHandler = new Handler();
        try {
            TypedValue active = new TypedValue();
            // For the active and the inactive dot, a color value sets a plain color, and a string
            // value loads a drawable. Any other type leaves the defaults in place.
            ta.getValue(R.styleable.DottedProgressBar_activeDot, active);
            // A drawable reference resolves to a string value holding the file path, with
            // resourceId set, which is why TYPE_STRING is treated as the drawable case.
            if (active.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && active.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                useActiveDrawable = false;
                activeColor = active.data;
            } else if (active.type == TypedValue.TYPE_STRING) {
                useActiveDrawable = true;
                activeDrawable = getResources().getDrawable(active.resourceId);
            }

            TypedValue inactive = new TypedValue();
            ta.getValue(R.styleable.DottedProgressBar_inactiveDot, inactive);

            if (inactive.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && inactive.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                useInactiveDrawable = false;
                inactiveColor = inactive.data;
            } else if (inactive.type == TypedValue.TYPE_STRING) {
                useInactiveDrawable = true;
                inactiveDrawable = getResources().getDrawable(
                        inactive.resourceId);

            }

            // These defaults are raw pixels, because getDimensionPixelSize returns the default
            // value unconverted.
            dotSize = ta.getDimensionPixelSize(R.styleable.DottedProgressBar_dotSize, 5);
            dotSpacing = ta.getDimensionPixelSize(R.styleable.DottedProgressBar_spacing, 10);
            currentPosition = ta.getInteger(R.styleable.DottedProgressBar_dotPosition, 0);
            // Delay in milliseconds between hops; with the default of 500, a row of 6 dots takes 3
            // seconds per pass.
            delay = ta.getInt(R.styleable.DottedProgressBar_jumpingSpeed, 500);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);


        } finally {
            ta.recycle();
        }

    }

    /**
     * Each run advances the dot, redraws and schedules itself again, so the loop continues until
     * stop() removes it.
     */
    public Runnable m_progressRunnable = new Runnable() {
        public void run() {

            // With 6 dots, position 5 wraps to 0. While dotCount is still zero (before the first
            // measure), the position is left unchanged.
            if (dotCount != 0) {
                currentPosition = (currentPosition + 1) % dotCount;
            }
            invalidate();
            m_progressBarHandler.postDelayed(m_progressRunnable, delay);
        }
    };

    public void start() {
        running = true;

        // Starting at -1 means the first run advances to 0, so the leftmost dot lights first.
        currentPosition = -1;
        // Removing any pending run before posting keeps repeated start() calls from running two
        // loops at once, which would double the hop rate.
        m_progressBarHandler.removeCallbacks(m_progressRunnable);
        m_progressBarHandler.post(m_progressRunnable);

    }

    public void stop() {
        running = false;
        // The redraw clears the active dot, because onDraw paints it only while running is true.
        m_progressBarHandler.removeCallbacks(m_progressRunnable);
        invalidate();

    }

    public int currentPosition;
    public final float dotSize;
    public final float dotSpacing;
    public Paint paint;
    public int activeColor;
    public Drawable activeDrawable;
    public int inactiveColor;
    public Drawable inactiveDrawable;
    public int dotCount;
    public boolean useActiveDrawable = false;
    public boolean useInactiveDrawable = false;
    public boolean running;
    public final int delay;
    public int centerOffset;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot's box is dotSize on both sides, so drawables are scaled into a square.
        final int height = (int) dotSize;

        for (int i = 0; i < dotCount; i++) {
            // Dot i sits at left padding + centerOffset + half a spacing + i × (spacing + size).
            // With no padding, offset 5, size 5 and spacing 10, dot 0 starts at x=10 and dot 1 at
            // x=25.
            int x = (int) (getPaddingLeft() + centerOffset + dotSpacing / 2 + ((dotSpacing + dotSize) * i));
            if (useInactiveDrawable) {
                inactiveDrawable.setBounds(x, getPaddingTop(), (int) (x + dotSize), (getPaddingTop() + height));
                inactiveDrawable.draw(canvas);
            } else {
                paint.setColor(inactiveColor);
                canvas.drawCircle(x + (dotSize / 2), getPaddingTop() + (dotSize / 2), (dotSize / 2), paint);
            }

        }
        // The active dot is drawn after the inactive ones, so it covers the inactive dot in the
        // same slot.
        if (running) {
            int x = (int) (getPaddingLeft() + centerOffset + dotSpacing / 2 + ((dotSpacing + dotSize) * currentPosition));
            if (useActiveDrawable) {
                activeDrawable.setBounds(x, getPaddingTop(), (int) (x + dotSize), (getPaddingTop() + height));
                activeDrawable.draw(canvas);
            } else {
                paint.setColor(activeColor);
                canvas.drawCircle(x + (dotSize / 2), getPaddingTop() + (dotSize / 2), (dotSize / 2), paint);

            }

        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec's size is used whatever the measure mode, so the view takes the full width it
        // is offered.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int actualWidth = width - getPaddingLeft() - getPaddingRight();
        // The height fits one row of dots plus the vertical padding.
        final int height = (int) (getPaddingTop() + getPaddingBottom() + dotSize);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, height);
        // The width left after whole dot slots is split evenly on both sides. For a usable width
        // of 100 with size 5 and spacing 10: 100 % 15 = 10, giving an offset of 5 and 6 dots.
        centerOffset = (int) ((actualWidth % (dotSize + dotSpacing)) / 2);
        // convenience number, so we don't need to calculate this over and over
        dotCount = (int) (actualWidth / (dotSize + dotSpacing));
    }


}
