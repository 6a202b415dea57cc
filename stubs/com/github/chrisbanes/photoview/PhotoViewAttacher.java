// Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView), which no registry serves:
// fits the image of an ImageView into it and lets a pinch or a double tap zoom in and a drag pan
// the zoomed image, telling the scale listener of every zoom.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    @Nullable
    private OnScaleChangedListener scaleChangeListener;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            // This stub has no fling handling, so a flung image stops when the finger lifts.
            // PhotoView keeps a flung image gliding with a scroller.
            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // A double tap steps through fitted, mid and maximum zoom around the tapped point.
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                // The jump to the target zoom is instant here. PhotoView animates a double-tap
                // zoom.
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                return imageView.performClick();
            }
        });
    }

    /** The zoom on top of the fitted image: 1 when fitted. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setOnScaleChangeListener(@Nullable OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (imageView.getDrawable() == null) return false;
        // Below, this stub stops the parent from intercepting for as long as the image is zoomed
        // in. PhotoView, by default, lets the parent take a drag once the image is panned to its
        // edge.
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) handled = gestureDetector.onTouchEvent(event) || handled;
        // While zoomed in, the parent (such as a pager) keeps its hands off so drags pan the image.
        if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        return handled;
    }

    /** Fits a new image, or the image into a new size, and drops the zoom. */
    public void update() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        if (target == scale) return;
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
        if (scaleChangeListener != null) scaleChangeListener.onScaleChange(target / scale, focusX, focusY);
    }

    /** Keeps the zoomed image covering the view (or centred where it is smaller) and shows it. */
    private void applyMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth()), correction(rect.top, rect.bottom, viewHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) return (viewSize - size) / 2 - start;
        if (start > 0) return -start;
        if (end < viewSize) return viewSize - end;
        return 0;
    }
}
