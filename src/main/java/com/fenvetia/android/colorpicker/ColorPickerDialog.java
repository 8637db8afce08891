/*
 * The dialog builds a grid of 20 square swatches in code, with no layout file, five to a row.
 * Tapping a swatch passes its colour to the listener given at construction and then dismisses the
 * dialog.
 */
package com.fenvetia.android.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A grid of colour swatches; tapping one reports its colour and closes the dialog.
 * The colour the caller starts from is the first swatch.
 */
public class ColorPickerDialog extends Dialog {

	public interface ColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int COLUMNS = 5;
	private final int initialColor;
	private final ColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor, ColorChangedListener listener) {
		super(context);
		this.initialColor = initialColor;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// the caller's colour, white to black, then twelve hues
		int[] colors = new int[20];
		colors[0] = initialColor;
		// Greys step down by 42 per channel: 255, 213, 171, 129, 87, 45, 3.
		for (int i = 0; i < 7; i++)
			colors[1 + i] = Color.rgb(255 - i * 42, 255 - i * 42, 255 - i * 42);
		// Hues run 0, 30, ..., 330 degrees at full saturation and value, red first.
		for (int i = 0; i < 12; i++)
			colors[8 + i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});

		// Swatches are 44 dp. At density 2 that is 88 px each, with 22 px of grid padding.
		int size = (int) (44 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(size / 4, size / 4, size / 4, size / 4);
		grid.setBackgroundColor(Color.DKGRAY);
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			// A new row opens at every fifth swatch, giving four rows of five. The first swatch, i
			// = 0, opens the first row, so row is set before it is used.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			final int color = colors[i];
			View swatch = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(4, 4, 4, 4);
			swatch.setLayoutParams(params);
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			// Alpha is masked off, so opaque red reads "#FF0000".
			swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onColorChanged(color);
					dismiss();
				}
			});
			row.addView(swatch);
		}
		setContentView(grid);
	}
}
