/*
 * The view draws one bitmap through matrix, which maps bitmap pixels to view pixels. place sets
 * its first value and touches change it afterwards. onTouchEvent runs a state machine in mode: a
 * handle press arms that handle, and a press on the bitmap starts a drag. A second finger turns
 * the drag into a combined scale, rotate and move, and lifting over the armed handle runs its
 * action. corners, handleAt and onBitmap all read the current matrix, so the frame and hit areas
 * follow every move.
 */
package com.fenvetia.android.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the editor: one finger drags it, two fingers scale and rotate it. A touch on
 * it selects it and puts it in edit state, where a frame shows with three handles: delete
 * (top-left), edit (top-right) and bring to front (bottom-left). Touches that miss the sticker
 * are not taken, so what lies under it can be touched.
 */
public class StickerView extends View implements EditableSticker {

	public interface StickerOperationListener {
		void onDelete();

		void onEdit(StickerView stickerView);

		void onSelect(StickerView stickerView);

		void onMoveToFront(StickerView stickerView);
	}

	/**
	 * The three handle states come last, so mode >= DELETE means a handle is armed.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, EDIT = 4, FRONT = 5;

	private final Matrix matrix = new Matrix();
	/**
	 * This holds the matrix at the start of a two-finger gesture. Each move rebuilds from it, so
	 * scale and rotation do not compound from event to event.
	 */
	private final Matrix savedMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;

	private Bitmap bitmap;
	/**
	 * It stays false until the view has a size, so place can be retried from onSizeChanged.
	 */
	private boolean placed;
	private boolean inEdit;
	private StickerOperationListener listener;
	private int mode = NONE;
	private float lastX, lastY, startDist, startAngle, midX, midY;

	/**
	 * Text, colour and font index are only stored for the caller; drawing here does not use them.
	 */
	private String textValue;
	private int textColor;
	private int fontIndex;

	public StickerView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.WHITE);
		handlePaint.setTextAlign(Paint.Align.CENTER);
		handlePaint.setTextSize(handleRadius);
		handlePaint.setFakeBoldText(true);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Clearing placed makes a new bitmap start centred, dropping the old one's moves.
		placed = false;
		place();
		invalidate();
	}

	public void setOperationListener(StickerOperationListener listener) {
		this.listener = listener;
	}

	@Override
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** Centres a new bitmap, its longer side half the view's shorter side. */
	private void place() {
		if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// Example: a 400 x 200 bitmap in a 1080 x 1920 view scales by 540 / 400 = 1.35 to 540 x
		// 270, then shifts to (270, 825).
		float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		placed = true;
	}

	/** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
	private float[] corners() {
		float[] c = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
		matrix.mapPoints(c);
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (!inEdit)
			return;
		float[] c = corners();
		// Each pass joins one corner to the next; the modulo joins the last corner back to the
		// first.
		for (int i = 0; i < 8; i += 2)
			canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
		drawHandle(canvas, c[0], c[1], Color.RED, "X");
		drawHandle(canvas, c[2], c[3], Color.BLUE, "E");
		drawHandle(canvas, c[6], c[7], Color.rgb(0, 150, 0), "F");
	}

	private void drawHandle(Canvas canvas, float x, float y, int color, String label) {
		handlePaint.setColor(color);
		canvas.drawCircle(x, y, handleRadius, handlePaint);
		handlePaint.setColor(Color.WHITE);
		// Text size equals the radius, so lowering the baseline by a third of it roughly centres
		// the label.
		canvas.drawText(label, x, y + handleRadius / 3, handlePaint);
	}

	/** The handle under (x, y) in edit state, else NONE. */
	private int handleAt(float x, float y) {
		if (!inEdit || bitmap == null)
			return NONE;
		float[] c = corners();
		// At density 3 the radius is 36 px and the reach 54 px. Handles are tested as delete,
		// edit, then front, so where areas overlap on a small sticker, delete wins.
		float reach = handleRadius * 1.5f;
		if (Math.hypot(x - c[0], y - c[1]) <= reach)
			return DELETE;
		if (Math.hypot(x - c[2], y - c[3]) <= reach)
			return EDIT;
		if (Math.hypot(x - c[6], y - c[7]) <= reach)
			return FRONT;
		return NONE;
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		if (bitmap == null || !matrix.invert(inverse))
			return false;
		float[] p = {x, y};
		inverse.mapPoints(p);
		// The whole bitmap rectangle counts, transparent pixels included.
		return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = handleAt(x, y);
				// A handle press wins over the bitmap beneath it and does not select the sticker.
				if (mode == NONE) {
					// Returning false on the down event gives this view no more of the gesture, so
					// it reaches the views behind.
					if (!onBitmap(x, y))
						return false;
					mode = DRAG;
					setInEdit(true);
					if (listener != null)
						listener.onSelect(this);
				}
				lastX = x;
				lastY = y;
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only a drag with exactly two fingers becomes a zoom; a press held on a handle
				// never does.
				if (mode == DRAG && event.getPointerCount() == 2) {
					mode = ZOOM;
					savedMatrix.set(matrix);
					startDist = distance(event);
					startAngle = angle(event);
					midX = (event.getX(0) + event.getX(1)) / 2;
					midY = (event.getY(0) + event.getY(1)) / 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.postTranslate(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
					invalidate();
				} else if (mode == ZOOM && event.getPointerCount() >= 2 && startDist > 0) {
					// The distance ratio is the scale: fingers 200 px apart moving to 300 give
					// 1.5. The startDist check avoids dividing by zero when both fingers began on
					// one point.
					float scale = distance(event) / startDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, midX, midY);
					matrix.postRotate(angle(event) - startAngle, midX, midY);
					matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - midX, (event.getY(0) + event.getY(1)) / 2 - midY);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mode == ZOOM) {
					// the finger that stays goes on dragging from where it is
					int stays = event.getActionIndex() == 0 ? 1 : 0;
					mode = DRAG;
					lastX = event.getX(stays);
					lastY = event.getY(stays);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A handle acts only if the finger lifts over the same handle it went down on, so
				// pressing X and sliding off deletes nothing.
				int tapped = mode >= DELETE && handleAt(x, y) == mode ? mode : NONE;
				mode = NONE;
				// bringToFront reorders the view within its parent, and it runs even with no
				// listener.
				if (tapped == FRONT)
					bringToFront();
				if (listener == null)
					break;
				if (tapped == DELETE)
					listener.onDelete();
				else if (tapped == EDIT)
					listener.onEdit(this);
				else if (tapped == FRONT)
					listener.onMoveToFront(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
