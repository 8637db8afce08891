/*
 * Pans and pinch-zooms an ImageView's image by rewriting its image matrix on every touch event. At
 * the start of a gesture the listener copies the live matrix into savedMatrix and records either
 * the start point or the midpoint between the fingers. Each move then rebuilds matrix from that
 * copy plus the whole offset or scale since the start, so moves never compound.
 */
package com.fenvetia.android.touchutility;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Drags an ImageView's image with one finger and pinch-zooms it with two, through its image matrix. */
public class TouchZoomListener implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private final Matrix matrix = new Matrix(), savedMatrix = new Matrix();
	private final PointF start = new PointF(), mid = new PointF();
	private float oldDist = 1f;
	private int mode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The first touch takes over the image where its scale type drew it.
				if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
					matrix.set(view.getImageMatrix());
					view.setScaleType(ImageView.ScaleType.MATRIX);
				}
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers closer than 10 px are ignored, which keeps oldDist, the divisor of later
				// spacings, away from zero. For example, fingers 40 px apart that spread to 80 px
				// give scale 2 about their midpoint.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting either finger ends the gesture; the finger still down does not drag again
			// until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && spacing(event) > 10f) {
					float scale = spacing(event) / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				break;
		}
		view.setImageMatrix(matrix);
		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
