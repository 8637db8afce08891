/*
 * Drives StickerView's own touch handling with synthetic events on a laid-out 400 px view, while a
 * listener logs each callback by name. A tap is a down and, only if the down was consumed, an up.
 * Whether the down was consumed shows whether the point hit the sticker or a handle, and the log
 * shows which handle answered.
 */
package com.fenvetia.android.photoeditor.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
	private StickerView sticker;
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		// a 100 px bitmap in a 400 px view is shown at twice its size, from (100,100) to (300,300)
		sticker = new StickerView(RuntimeEnvironment.getApplication());
		sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		sticker.setOperationListener(new StickerView.StickerOperationListener() {
			public void onDelete() { calls.append("delete "); }
			public void onEdit(StickerView v) { calls.append("edit "); }
			public void onSelect(StickerView v) { calls.append("select "); }
			public void onMoveToFront(StickerView v) { calls.append("front "); }
		});
		sticker.layout(0, 0, 400, 400);
	}

	private boolean touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Each event gets matching down and event times and goes straight to the view's
		// onTouchEvent, with no parent involved.
		return sticker.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private boolean tap(float x, float y) {
		boolean taken = touch(MotionEvent.ACTION_DOWN, x, y);
		if (taken)
			touch(MotionEvent.ACTION_UP, x, y);
		return taken;
	}

	@Test
	public void touchDownSelectsAndDragMovesWhileOutsideFallsThrough() {
		// (50, 50) lies outside the drawn span of 100 to 300, so the down is refused and nothing
		// is logged.
		assertFalse(tap(50, 50));
		assertEquals("", calls.toString());
		assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
		assertEquals("select ", calls.toString());
		// Dragging by (60, 30) moves the drawn square to 160..360 across and 130..330 down. (130,
		// 110) then misses and (350, 320) hits.
		touch(MotionEvent.ACTION_MOVE, 260, 230);
		touch(MotionEvent.ACTION_UP, 260, 230);
		// Leaving edit state first keeps the corner handles from catching the taps that follow.
		sticker.setInEdit(false);
		assertFalse(tap(130, 110));
		assertTrue(tap(350, 320));
	}

	@Test
	public void handlesAnswerOnlyInEditState() {
		tap(100, 100); // a corner of a sticker not in edit is just the sticker
		assertEquals("select ", calls.toString());
		calls.setLength(0);
		// The first tap put the sticker in edit, so the corners now hit handles: top-left deletes,
		// top-right edits, and bottom-left brings to front.
		tap(100, 100);
		tap(300, 100);
		tap(100, 300);
		assertEquals("delete edit front ", calls.toString());
		// The down lands on the delete handle but the up lands elsewhere, and the log stays
		// unchanged.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 200, 200); // slid off the handle
		assertEquals("delete edit front ", calls.toString());
	}

	@Test
	public void bringToFrontRaisesTheView() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.addView(sticker);
		parent.addView(new StickerView(RuntimeEnvironment.getApplication()));
		sticker.setInEdit(true);
		// The bottom-left handle moves the sticker above the other child, to index 1, the top of
		// the FrameLayout.
		tap(100, 300);
		assertEquals(1, parent.indexOfChild(sticker));
	}

	@Test
	public void pinchScales() {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = 180; at[0].y = 200; at[1].x = 220; at[1].y = 200;
		touch(MotionEvent.ACTION_DOWN, 180, 200);
		// The action ORs pointer index 1 into the index bits starting at bit 8. The second finger
		// therefore goes down at (220, 200) while the first is at (180, 200).
		sticker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[0].x = 170; at[1].x = 230; // half as far apart again around the same middle
		sticker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		touch(MotionEvent.ACTION_UP, 170, 200);
		sticker.setInEdit(false);
		// The fingers went from 40 apart to 60, a scale of 1.5 about x 200. The 200 px drawn
		// square becomes 300 px, spanning 50 to 350, so x 60 hits and x 40 misses.
		assertTrue(tap(60, 200));
		assertFalse(tap(40, 200));
	}
}
