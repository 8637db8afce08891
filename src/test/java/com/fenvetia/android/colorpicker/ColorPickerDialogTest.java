/*
 * Shows the colour picker over a bare activity, taps the swatch tagged with red and checks that
 * the listener got red and that the dialog closed.
 */
package com.fenvetia.android.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
	@Test
	public void tappingASwatchReportsItsColourAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener write the colour back; zero means
		// nothing was picked.
		final int[] picked = {0};
		ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.WHITE, new ColorPickerDialog.ColorChangedListener() {
			public void onColorChanged(int color) { picked[0] = color; }
		});
		dialog.show();
		dialog.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
		assertEquals(Color.RED, picked[0]);
		assertFalse(dialog.isShowing());
	}
}
