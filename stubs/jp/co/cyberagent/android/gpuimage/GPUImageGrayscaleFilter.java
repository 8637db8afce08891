// Stand-in for GPUImage's GPUImageGrayscaleFilter (see GPUImage.java): grey, as a colour matrix on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
	@Override
	protected ColorMatrix colorMatrix() {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(0f);
		return m;
	}
}
