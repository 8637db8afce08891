// Stand-in for GPUImage's GPUImageBrightnessFilter (see GPUImage.java): brightness (-1 .. 1, 0 leaves the image as it is), as a colour matrix on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {
	private final float brightness;

	public GPUImageBrightnessFilter(float brightness) {
		this.brightness = brightness;
	}

	@Override
	protected ColorMatrix colorMatrix() {
		float t = 255 * brightness;
		return new ColorMatrix(new float[]{
				1, 0, 0, 0, t,
				0, 1, 0, 0, t,
				0, 0, 1, 0, t,
				0, 0, 0, 1, 0});
	}
}
