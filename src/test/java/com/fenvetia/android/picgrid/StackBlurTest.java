/*
 * Checks StackBlur.blur on a 40x10 bitmap with a sharp red/blue edge at x=20. At radius 4 the edge
 * must become a smooth ramp in which red falls and blue rises pixel by pixel, and the two channels
 * sum to about 255. The reuse flag decides whether the source bitmap is blurred in place or left
 * untouched. Native graphics mode gives the bitmaps real pixel storage.
 */
package com.fenvetia.android.picgrid;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackBlurTest {

	/** 40x10: red left of x=20, blue from it on. */
	private static Bitmap edge() {
		Bitmap b = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 10; y++)
				b.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
		return b;
	}

	@Test
	public void aSharpEdgeBecomesARampAsWideAsTheRadius() {
		Bitmap b = StackBlur.blur(edge(), 4, false);
		for (int y = 0; y < 10; y++) {
			// Pixels five or more away from the edge stay pure, so the ramp spans x=16..23, eight
			// pixels for radius 4.
			assertEquals(Color.RED, b.getPixel(15, y));
			assertEquals(Color.BLUE, b.getPixel(24, y));
			for (int x = 16; x < 24; x++) {
				int p = b.getPixel(x, y), left = b.getPixel(x - 1, y);
				assertTrue(Color.red(p) < Color.red(left) && Color.blue(p) > Color.blue(left));
				// A delta of 1 allows rounding, so red 128 with blue 126 (sum 254) still passes.
				assertEquals(255, Color.red(p) + Color.blue(p), 1);
				assertEquals(0, Color.green(p));
				assertEquals(255, Color.alpha(p));
			}
		}
	}

	@Test
	public void blursInPlaceOnlyWhenAllowedToReuseTheBitmap() {
		Bitmap source = edge();
		Bitmap copy = StackBlur.blur(source, 4, false);
		assertNotSame(source, copy);
		// A fresh edge() is built for comparison, so sameAs shows the non-reusing call left the
		// source pixels unchanged.
		assertTrue(source.sameAs(edge()));
		assertSame(source, StackBlur.blur(source, 4, true));
		// The in-place result equals the earlier copy, so both paths produce the same blur.
		assertTrue(source.sameAs(copy));
	}
}
