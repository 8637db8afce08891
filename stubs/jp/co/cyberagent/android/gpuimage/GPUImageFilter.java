// Stand-in for GPUImage's GPUImageFilter (see GPUImage.java): no shader, no GL. The plain filter
// leaves the image as it is; each filter class below gives its effect as a colour matrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
	/** The colour matrix this filter applies, or null for none. */
	protected ColorMatrix colorMatrix() {
		return null;
	}
}
