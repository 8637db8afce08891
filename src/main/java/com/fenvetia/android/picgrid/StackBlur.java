package com.fenvetia.android.picgrid;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the mean of its neighbours within radius, weighted by a tent
 * (radius + 1 - distance), first along rows, then along columns. The weighted sums slide along a
 * line in constant time per pixel. Edge pixels repeat past the border.
 */
public class StackBlur {

	/** Blurs bitmap (mutable when canReuseInBitmap) in place, else a mutable copy of it; returns the blurred one. */
	public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h], tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int shift = 0; shift < 32; shift += 8) {
			for (int y = 0; y < h; y++)
				blurLine(pix, tmp, y * w, 1, w, radius, shift);
		}
		java.util.Arrays.fill(pix, 0);
		for (int shift = 0; shift < 32; shift += 8) {
			for (int x = 0; x < w; x++)
				blurLine(tmp, pix, x, w, h, radius, shift);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs one 8-bit channel of the line of n pixels at off, step apart, and adds it into dst. */
	private static void blurLine(int[] src, int[] dst, int off, int step, int n, int r, int shift) {
		int sum = 0, in = 0, out = 0;
		for (int d = -r; d <= r; d++) {
			int p = channel(src, off, step, n, d, shift);
			sum += (r + 1 - Math.abs(d)) * p;
			if (d <= 0) out += p;
			else in += p;
		}
		int div = (r + 1) * (r + 1);
		for (int i = 0; i < n; i++) {
			dst[off + i * step] |= (sum / div) << shift;
			// out holds the pixels i-r .. i, in holds i+1 .. i+r: step the window one pixel on
			int next = channel(src, off, step, n, i + r + 1, shift);
			sum += in + next - out;
			out += channel(src, off, step, n, i + 1, shift) - channel(src, off, step, n, i - r, shift);
			in += next - channel(src, off, step, n, i + 1, shift);
		}
	}

	private static int channel(int[] line, int off, int step, int n, int i, int shift) {
		return (line[off + Math.max(0, Math.min(n - 1, i)) * step] >>> shift) & 255;
	}
}
