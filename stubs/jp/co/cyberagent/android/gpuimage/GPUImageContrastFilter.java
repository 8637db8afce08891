// Stand-in for GPUImage's GPUImageContrastFilter (see GPUImage.java): contrast (1 leaves the image as it is), as a colour matrix on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
	private final float contrast;

	public GPUImageContrastFilter(float contrast) {
		this.contrast = contrast;
	}

	@Override
	protected ColorMatrix colorMatrix() {
		float t = 128 * (1 - contrast);
		return new ColorMatrix(new float[]{
				contrast, 0, 0, 0, t,
				0, contrast, 0, 0, t,
				0, 0, contrast, 0, t,
				0, 0, 0, 1, 0});
	}
}
