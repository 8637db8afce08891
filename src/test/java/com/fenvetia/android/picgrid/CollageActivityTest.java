package com.fenvetia.android.picgrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instapictureframe.ImageUtility.NewShareActivity;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.photoeditor.PhotoEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

	private Uri photo;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CollageActivity.adClickCount = 0;
		// 40x20: red left half, blue right half
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) bmp.setPixel(x, y, Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		photo = Uri.fromFile(file);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CollageActivity open(Intent intent) {
		CollageActivity a = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static CollageActivity open(int page) {
		return open(new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
				.putExtra("position", 0).putExtra("page", page));
	}

	/** Answers the editor that the collage opened last with its Done (or Cancel) button. */
	private static Uri runEditor(CollageActivity a, boolean done) {
		ShadowActivity sa = shadowOf(a);
		Intent editorIntent = sa.getNextStartedActivityForResult().intent;
		assertEquals(PhotoEditor.class.getName(), editorIntent.getComponent().getClassName());
		PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, editorIntent).setup().get();
		editor.findViewById(done ? R.id.editor_done : R.id.editor_cancel).performClick();
		sa.receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
		return done ? shadowOf(editor).getResultIntent().getData() : null;
	}

	/** Taps a cell, picks the photo and confirms the editor. */
	private Uri fill(CollageActivity a, int cell) {
		a.gridLayouts.get(cell - 1).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent chooser = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		return runEditor(a, true);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void choosingAGridOpensTheCollageWithThatManyCells() {
		TextTabActivity chooser = Robolectric.buildActivity(TextTabActivity.class).setup().get();
		idle();
		assertSame(chooser, TextTabActivity.instance);
		GridView grids = (GridView) chooser.findViewById(R.id.grid_choices);
		assertEquals(9, grids.getAdapter().getCount());
		grids.performItemClick(grids.getChildAt(2), 2, 2);
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		CollageActivity a = open(intent);
		assertSame(a, CollageActivity.instance);
		int cells = 0;
		for (LinearLayout cell : a.gridLayouts) if (cell != null) cells++;
		assertEquals(3, cells);
		assertEquals(3, a.gridImages.size());
	}

	@Test
	public void everyShippedGridIsTheLayoutItsExtrasName() {
		CollageActivity a = open(0);
		for (int page = 0; page < TextTabActivity.GRID_LAYOUTS.length; page++) {
			String name = a.getLayoutName(0, page);
			assertEquals(TextTabActivity.GRID_LAYOUTS[page], a.getResources().getIdentifier(name, "layout", a.getPackageName()));
			View grid = View.inflate(a, TextTabActivity.GRID_LAYOUTS[page], null);
			assertNotNull(name, grid.findViewById(a.getResources().getIdentifier("ll" + (page + 1), "id", a.getPackageName())));
			if (page < 8) assertNull(name, grid.findViewById(a.getResources().getIdentifier("ll" + (page + 2), "id", a.getPackageName())));
		}
		assertEquals("tf_one", a.getLayoutName(0, 12));
		assertEquals("pthree_four", a.getLayoutName(3, 2));
	}

	@Test
	public void fillingACellShowsTheEditorsCopy() {
		CollageActivity a = open(3);
		Uri copy = fill(a, 2);
		assertEquals("content", copy.getScheme());
		assertNotEquals(photo, copy);
		assertEquals(copy, a.gridImages.get(1).getUri());
		Bitmap shown = a.gridImages.get(1).getUserBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(1, a.gridLayouts.get(1).getChildCount());
		assertEquals(0, a.gridLayouts.get(0).getChildCount());
		// Cancel in the editor leaves a cell empty
		a.gridLayouts.get(0).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		runEditor(a, false);
		assertEquals(0, a.gridLayouts.get(0).getChildCount());
	}
}
