// Stand-in for GPUImage's GPUImageSaturationFilter (see GPUImage.java): saturation (1 leaves the image as it is), as a colour matrix on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private final float saturation;

	public GPUImageSaturationFilter(float saturation) {
		this.saturation = saturation;
	}

	@Override
	protected ColorMatrix colorMatrix() {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		return m;
	}
}
