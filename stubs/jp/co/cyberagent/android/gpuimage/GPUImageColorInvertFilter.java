// Stand-in for GPUImage's GPUImageColorInvertFilter (see GPUImage.java): inverted colours, as a colour matrix on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageColorInvertFilter extends GPUImageFilter {
	@Override
	protected ColorMatrix colorMatrix() {
		return new ColorMatrix(new float[]{
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0});
	}
}
