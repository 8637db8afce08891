/*
 * The view draws its drawable through a matrix rebuilt from two parts: a centred fit of the
 * drawable to the view, then userMatrix, the user's pan and zoom in view coordinates. Each touch
 * goes to a ScaleGestureDetector and then a GestureDetector. Their callbacks report taps to the
 * listeners and, when scaling is on, edit userMatrix and call updateMatrix. A new drawable clears
 * userMatrix, while a size or display type change rebuilds the matrix and keeps the user's edits.
 */
package com.fenvetia.android.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A collage cell's photo: fits its bitmap to the cell, reports taps and, when scaling is on,
 * pans with a drag and zooms with a pinch.
 */
public class GridImageView extends ImageView {

    public interface SingleTapListener {
        void onSingleTap(GridImageView v);
    }

    public interface DoubleTapListener {
        void onDoubleTap(GridImageView v);
    }

    private SingleTapListener singleTapListener;
    private DoubleTapListener doubleTapListener;
    /**
     * Double taps are on by default, which holds single taps back until the double-tap timeout
     * passes. Scaling stays off until setScaleEnabled(true).
     */
    private boolean doubleTapEnabled = true, scaleEnabled;
    private ImageDisplay.DisplayType displayType = ImageDisplay.DisplayType.FIT_TO_SCREEN;
    private Uri uri;
    private Bitmap userBitmap;
    private final Matrix userMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public GridImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With double taps on, the single tap is reported only here, once no second tap
                // came. The check keeps it from being reported twice when onSingleTapUp has
                // already done so.
                if (doubleTapEnabled && singleTapListener != null) singleTapListener.onSingleTap(GridImageView.this);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without double taps a single tap needs no wait for a second one.
                if (!doubleTapEnabled && singleTapListener != null) singleTapListener.onSingleTap(GridImageView.this);
                return !doubleTapEnabled;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled && doubleTapListener != null) doubleTapListener.onDoubleTap(GridImageView.this);
                return doubleTapEnabled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleEnabled) return false;
                // Scroll distances are the previous position minus the current one, so they are
                // negated. A finger moving 30 px right gives dx = -30 and a +30 shift.
                userMatrix.postTranslate(-dx, -dy);
                updateMatrix();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) return false;
                // The zoom pivots on the point between the fingers, so that point stays put on
                // screen.
                userMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // The view takes every touch so it receives the whole gesture, even with scaling off.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts at the plain fit, without the previous image's pan and zoom.
        userMatrix.reset();
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** The fit of the drawable to the view, then the user's pan and zoom. */
    private void updateMatrix() {
        Drawable d = getDrawable();
        // Before layout the size is zero, and sizeless drawables such as a plain colour report -1,
        // so no fit can be made. The matrix is left as it is until a later call.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        Matrix m = new Matrix();
        if (displayType == ImageDisplay.DisplayType.FIT_TO_SCREEN) {
            // CENTER keeps the aspect ratio. A 2000 x 1000 bitmap in a 500 x 500 cell scales by
            // 0.25 to 500 x 250 and is offset 125 px down.
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Post-concatenating applies the user's pan and zoom after the fit, in view pixels.
        m.postConcat(userMatrix);
        setImageMatrix(m);
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDisplayType(ImageDisplay.DisplayType type) {
        displayType = type;
        updateMatrix();
    }

    /**
     * uri and userBitmap are only stored for the caller; this view neither draws nor reads them.
     */
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getUserBitmap() {
        return userBitmap;
    }

    public void setUserBitmap(Bitmap bitmap) {
        userBitmap = bitmap;
    }
}
