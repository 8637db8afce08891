/*
 * loadEffects fills filterList with one named entry per EffectType, and createFilter turns an
 * entry into a new GPUImage filter with fixed settings. The list is static and shared, and
 * loadEffects replaces it with a fresh one on each call. Until loadEffects runs, filterList stays
 * empty.
 */
package com.fenvetia.android.photoeditor.effect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/** The photo effects: one entry per effect, each made as a GPUImage filter of its own class. */
public class EffectManager {
	public enum EffectType { NORMAL, GRAYSCALE, SEPIA, INVERT, CONTRAST, BRIGHTNESS, SATURATION }

	public static class EffectItem {
		public final String name;
		public final EffectType type;

		public EffectItem(String name, EffectType type) {
			this.name = name;
			this.type = type;
		}
	}

	public static class EffectList {
		public final List<EffectItem> items = new ArrayList<>();
	}

	/** Holds the filter that is chosen. */
	public static class EffectController {
		public final GPUImageFilter filter;

		public EffectController(GPUImageFilter filter) {
			this.filter = filter;
		}
	}

	public static EffectList filterList = new EffectList();

	public static void loadEffects() {
		filterList = new EffectList();
		// Names are read by ordinal, so this array needs one name per EffectType in declaration
		// order. For example, SEPIA has ordinal 2 and gets "Sepia".
		String[] names = {"Normal", "Mono", "Sepia", "Invert", "Contrast", "Bright", "Vivid"};
		for (EffectType type : EffectType.values())
			filterList.items.add(new EffectItem(names[type.ordinal()], type));
	}

	public static GPUImageFilter createFilter(Context context, EffectItem item) {
		switch (item.type) {
			case GRAYSCALE: return new GPUImageGrayscaleFilter();
			case SEPIA: return new GPUImageSepiaFilter();
			case INVERT: return new GPUImageColorInvertFilter();
			// In GPUImage, 1.0 leaves contrast and saturation unchanged and 0.0 leaves brightness
			// unchanged, so 1.5, 0.2 and 1.8 raise each.
			case CONTRAST: return new GPUImageContrastFilter(1.5f);
			case BRIGHTNESS: return new GPUImageBrightnessFilter(0.2f);
			case SATURATION: return new GPUImageSaturationFilter(1.8f);
			// NORMAL gets the base filter, which draws the image unchanged.
			default: return new GPUImageFilter();
		}
	}
}
