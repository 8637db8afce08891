// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which is not served: a plain
// class that draws no GL. A filter is applied on the CPU as its colour matrix.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private GPUImageFilter filter = new GPUImageFilter();
	private Bitmap image;

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void deleteImage() {
		image = null;
	}

	/** A new bitmap: a copy of bitmap with the filter's colour matrix applied to each pixel. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		android.graphics.ColorMatrix cm = filter.colorMatrix();
		float[] m = cm == null ? null : cm.getArray();
		for (int i = 0; m != null && i < px.length; i++) {
			int c = px[i], a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
			int[] out = new int[4];
			for (int k = 0; k < 4; k++) {
				float v = m[k * 5] * r + m[k * 5 + 1] * g + m[k * 5 + 2] * b + m[k * 5 + 3] * a + m[k * 5 + 4];
				out[k] = Math.max(0, Math.min(255, Math.round(v)));
			}
			px[i] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}
}
