/*
 * Runs the collage editor end to end under Robolectric with native graphics, so pixels written and
 * read are real. Setup makes AsyncTasks run inline, empties FileProvider's static root cache,
 * resets the ad counter and writes a 40 by 20 photo into the files directory. fill() chains the
 * real flow: tapping a cell starts a content chooser, the photo is returned as its result, and the
 * PhotoEditor that the collage then starts is built and answered with Done. The editor's result is
 * then delivered back to the collage. Several checks read static fields such as canvasLayout,
 * stickerViews and instance, which each newly opened collage replaces.
 */
package com.fenvetia.android.picgrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

	private Uri photo;

	@Before
	public void setUp() throws Exception {
		// Runs every AsyncTask on the calling thread, so decoding and saving finish before the
		// next line checks them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// FileProvider keeps its roots in a static cache: this test's data dir is a new one
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// The counter is static; it is reset so that the fifth-save test counts from zero whatever
		// order the tests run in.
		CollageActivity.adClickCount = 0;
		// 40x20: red left half, blue right half
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		// Colours x 0 to 19 red over the blue fill, so pixel (2, 2) is red.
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
		// Idling here lets work posted during setup run before the test looks.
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
		// Pops the latest startActivityForResult, which must be the editor. The result the editor
		// sets is then fed back to the collage as onActivityResult would receive it.
		Intent editorIntent = sa.getNextStartedActivityForResult().intent;
		assertEquals(PhotoEditor.class.getName(), editorIntent.getComponent().getClassName());
		PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, editorIntent).setup().get();
		editor.findViewById(done ? R.id.editor_done : R.id.editor_cancel).performClick();
		sa.receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
		// Cancel returns null, since callers only check that the cell stays empty.
		return done ? shadowOf(editor).getResultIntent().getData() : null;
	}

	/** Taps a cell, picks the photo and confirms the editor. */
	private Uri fill(CollageActivity a, int cell) {
		// cell is counted from 1, while gridLayouts is indexed from 0.
		a.gridLayouts.get(cell - 1).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent chooser = sa.getNextStartedActivityForResult().intent;
		// The cell starts a chooser whose wrapped intent is GET_CONTENT. The result is delivered
		// against the chooser intent itself.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		return runEditor(a, true);
	}

	/** The file behind an editor copy's Uri. */
	private static File editorCopy(Activity a, Uri copy) {
		// Editor copies live under cacheDir/editor and are named by the Uri's last path segment.
		return new File(new File(a.getCacheDir(), "editor"), copy.getLastPathSegment());
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Goes through dispatchTouchEvent, so a parent such as the canvas routes the event to its
		// children as it would on a device.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void choosingAGridOpensTheCollageWithThatManyCells() {
		// The chooser's grid offers nine layouts, and item 2 asks for three cells. The collage
		// must then have exactly three non-null cell layouts and three image views.
		TextTabActivity chooser = Robolectric.buildActivity(TextTabActivity.class).setup().get();
		idle();
		// instance is static; assertSame shows it points at the newest chooser.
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
		// For each page, the name from getLayoutName(0, page) must resolve to the shipped layout
		// id. That layout must contain cell llN for N = page + 1, and for pages below 8 it must
		// not contain ll(N + 1). This makes each page's cell count its page number plus one.
		for (int page = 0; page < TextTabActivity.GRID_LAYOUTS.length; page++) {
			String name = a.getLayoutName(0, page);
			assertEquals(TextTabActivity.GRID_LAYOUTS[page], a.getResources().getIdentifier(name, "layout", a.getPackageName()));
			View grid = View.inflate(a, TextTabActivity.GRID_LAYOUTS[page], null);
			assertNotNull(name, grid.findViewById(a.getResources().getIdentifier("ll" + (page + 1), "id", a.getPackageName())));
			if (page < 8) assertNull(name, grid.findViewById(a.getResources().getIdentifier("ll" + (page + 2), "id", a.getPackageName())));
		}
		// Names are built from both position and page, here for page 12 and for another position.
		assertEquals("tf_one", a.getLayoutName(0, 12));
		assertEquals("pthree_four", a.getLayoutName(3, 2));
	}

	@Test
	public void fillingACellShowsTheEditorsCopy() throws Exception {
		// Page 3 opens a four-cell grid and cell 2 is filled. gridImages index 1 therefore carries
		// the editor's content Uri, not the photo's file Uri.
		CollageActivity a = open(3);
		Uri copy = fill(a, 2);
		assertEquals("content", copy.getScheme());
		assertNotEquals(photo, copy);
		assertEquals(copy, a.gridImages.get(1).getUri());
		assertNotNull(a.gridImages.get(1).getUserBitmap());
		// the copy holds the photo (the collage's MediaStore decode is Robolectric's own blank bitmap)
		Bitmap copied;
		// Decoding the copy shows that the photo's 40 px width and red left side survived; the
		// colour bounds allow for small changes.
		try (FileInputStream in = new FileInputStream(editorCopy(a, copy))) {
			copied = BitmapFactory.decodeStream(in);
		}
		assertEquals(40, copied.getWidth());
		assertTrue(Color.red(copied.getPixel(2, 2)) > 200 && Color.blue(copied.getPixel(2, 2)) < 60);
		// Only the filled cell gained a child view.
		assertEquals(1, a.gridLayouts.get(1).getChildCount());
		assertEquals(0, a.gridLayouts.get(0).getChildCount());
		// Cancel in the editor leaves a cell empty
		a.gridLayouts.get(0).performClick();
		// The chooser result is fed straight back without checking its intent, then Cancel is
		// pressed in the editor that follows.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		runEditor(a, false);
		assertEquals(0, a.gridLayouts.get(0).getChildCount());
	}

	@Test
	public void quickActionsDeleteReplaceAndEditAFilledCell() throws Exception {
		// Page 1 opens a two-cell grid, and cell 1 is filled.
		CollageActivity a = open(1);
		Uri first = fill(a, 1);
		// A tap inside the filled image opens its quick-action popup.
		tap(a.gridImages.get(0), 10, 10);
		assertTrue(a.quickAction.isShowing());
		// Edit reopens the editor on the cell's copy; its new copy replaces (and deletes) the old one
		a.quickAction.getContentView().findViewById(R.id.edit).performClick();
		assertFalse(a.quickAction.isShowing());
		// peek leaves the editor intent queued for runEditor, which pops it.
		assertEquals(first, shadowOf(a).peekNextStartedActivityForResult().intent.getData());
		Uri second = runEditor(a, true);
		assertEquals(second, a.gridImages.get(0).getUri());
		assertFalse(editorCopy(a, first).exists());
		assertTrue(editorCopy(a, second).exists());
		// Replace picks again for the same cell
		tap(a.gridImages.get(0), 10, 10);
		a.quickAction.getContentView().findViewById(R.id.replace).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		// Replace goes through the chooser again, and the editor that follows receives the picked
		// photo's Uri as its data.
		assertEquals(photo, shadowOf(a).peekNextStartedActivityForResult().intent.getData());
		// Delete empties the cell
		tap(a.gridImages.get(0), 10, 10);
		a.quickAction.getContentView().findViewById(R.id.delete).performClick();
		// Delete removes the image view from the cell.
		assertEquals(0, a.gridLayouts.get(0).getChildCount());
	}

	@Test
	public void rotateAndFlipTheSelectedPhoto() {
		// With no photo, rotate shows a toast and keeps the panel hidden. After filling, each
		// button moves a single red marker pixel in the square that the checked coordinates imply,
		// 100 px a side. Starting from (0, 0), rotating right puts it at (99, 0) and rotating left
		// brings it back. Flipping horizontally sends it to (99, 0), and flipping vertically then
		// sends it to (99, 99).
		CollageActivity a = open(0);
		a.findViewById(R.id.btn_rotate).performClick();
		assertEquals("Add a photo", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.edit_image_rl).getVisibility());
		fill(a, 1);
		a.findViewById(R.id.btn_rotate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_image_rl).getVisibility());
		int[][] moves = {{R.id.rotate_right_btn, 99, 0}, {R.id.rotate_left_btn, 0, 0},
				{R.id.flip_horizontal_btn, 99, 0}, {R.id.flip_vertical_btns, 99, 99}};
		// Each step reads the bitmap again, since rotate and flip may replace the one the cell
		// holds.
		Bitmap bmp = a.gridImages.get(0).getUserBitmap();
		bmp.setPixel(0, 0, Color.RED);
		for (int[] move : moves) {
			a.findViewById(move[0]).performClick();
			bmp = a.gridImages.get(0).getUserBitmap();
			assertEquals(Color.RED, bmp.getPixel(move[1], move[2]));
			// countRed shows that no pixel was duplicated or lost; only pixels exactly equal to
			// red count.
			assertEquals(1, countRed(bmp));
		}
	}

	private static int countRed(Bitmap bmp) {
		int n = 0;
		for (int x = 0; x < bmp.getWidth(); x++) for (int y = 0; y < bmp.getHeight(); y++) if (bmp.getPixel(x, y) == Color.RED) n++;
		return n;
	}

	@Test
	public void borderSeekBarWidensTheCellMargins() {
		CollageActivity a = open(3);
		a.findViewById(R.id.btn_border).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.border_width_rl).getVisibility());
		((SeekBar) a.findViewById(R.id.seekbar_sb)).setProgress(20);
		// Progress 20 shows as 10 px margins on the left and bottom of cell 4.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) a.gridLayouts.get(3).getLayoutParams();
		assertEquals(10, p.leftMargin);
		assertEquals(10, p.bottomMargin);
	}

	@Test
	public void patternPanelSetsColourGalleryAndTiledBackgrounds() {
		CollageActivity a = open(0);
		a.findViewById(R.id.btn_pattern).performClick();
		LinearLayout options = (LinearLayout) a.findViewById(R.id.pattern_ll);
		// The pattern strip holds 50 options: child 0 opens the colour picker, child 1 picks from
		// the gallery, and child 2 sets a tiled pattern.
		assertEquals(50, options.getChildCount());
		options.getChildAt(2).performClick();
		BitmapDrawable tiled = (BitmapDrawable) CollageActivity.canvasLayout.getBackground();
		assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeX());
		options.getChildAt(0).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		picker.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
		assertEquals(Color.RED, ((ColorDrawable) CollageActivity.canvasLayout.getBackground()).getColor());
		options.getChildAt(1).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		// The gallery result replaces the tiled drawable with a new BitmapDrawable.
		assertNotSame(tiled, CollageActivity.canvasLayout.getBackground());
		assertTrue(CollageActivity.canvasLayout.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void stickersAreAddedSelectedMovedBroughtToFrontAndDeleted() {
		CollageActivity a = open(0);
		a.findViewById(R.id.btn_sticker).performClick();
		LinearLayout stickers = (LinearLayout) a.findViewById(R.id.sticker_ll);
		FrameLayout canvas = CollageActivity.canvasLayout;
		stickers.getChildAt(0).performClick();
		idle();
		View first = CollageActivity.stickerViews.get(0);
		// Derives the sticker's drawn square, as in the StickerView test's 100 px in 400 px. side
		// is half the view's shorter side, and l and t are the square's centred top-left corner.
		// These are the offsets used for the handle taps below.
		float w = first.getWidth(), h = first.getHeight(), side = Math.min(w, h) / 2, l = (w - side) / 2, t = (h - side) / 2;
		// drag the first sticker 60 px right and down
		touch(canvas, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		touch(canvas, MotionEvent.ACTION_MOVE, w / 2 + 60, h / 2 + 60);
		touch(canvas, MotionEvent.ACTION_UP, w / 2 + 60, h / 2 + 60);
		stickers.getChildAt(1).performClick();
		idle();
		View second = CollageActivity.stickerViews.get(1);
		// A newly added sticker goes on top of the canvas.
		assertSame(second, canvas.getChildAt(canvas.getChildCount() - 1));
		// select the first where the second does not cover it, then its bring-to-front handle
		tap(canvas, l + side + 55, t + side + 55);
		tap(canvas, l + 60, t + side + 60);
		assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
		// Bringing a sticker to front also moves it to the end of stickerViews, so list order
		// follows canvas order.
		assertSame(first, CollageActivity.stickerViews.get(1));
		// its delete handle
		tap(canvas, l + 60, t + 60);
		// The tap at (l + 60, t + 60), the moved top-left corner, removed the sticker from both
		// the list and the canvas.
		assertEquals(1, CollageActivity.stickerViews.size());
		assertNull(first.getParent());
		// a plain sticker can't be edited
		tap(canvas, w / 2, h / 2);
		// (l + side, t) is the top-right corner of the sticker that remains, the edit handle,
		// selected by the centre tap above.
		tap(canvas, l + side, t);
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals(a.getString(R.string.alert_edit_sticker),
				((TextView) message.findViewById(android.R.id.message)).getText().toString());
		assertSame(second, CollageActivity.stickerViews.get(0));
	}

	private static Intent save(CollageActivity a) {
		// Saving goes through the options menu; null from getNextStartedActivity means the save
		// started nothing.
		shadowOf(a).clickMenuItem(R.id.save);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
		CollageActivity a = open(0);
		fill(a, 1);
		Intent share = save(a);
		assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("galaryImage"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "velinstapicframe"), saved.getParentFile());
		try (FileInputStream in = new FileInputStream(saved)) {
			// The JPEG has the canvas's own width.
			assertEquals(CollageActivity.canvasLayout.getWidth(), BitmapFactory.decodeStream(in).getWidth());
		}
		assertTrue(saved.getName().endsWith(".jpg"));
	}

	@Test
	public void everyFifthSaveOffersTheRemoveAdsPurchaseWhichStaysUnpaid() {
		CollageActivity a = open(0);
		// adClickCount starts at 0, so saves 1 to 4 open the share screen and the fifth shows the
		// offer instead. After Cancel, the sixth save starts the share screen again.
		for (int i = 1; i <= 4; i++) assertNotNull("save " + i, save(a));
		assertNull(save(a));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.btngetapp).performClick();
		idle();
		// The get-app button leaves both ad flags false.
		assertFalse(MainActivity.adsRemoved);
		assertFalse(a.isAdsRemoved());
		offer.findViewById(R.id.btncancel).performClick();
		assertFalse(offer.isShowing());
		assertNotNull(save(a));
	}

	@Test
	public void backClosesThePanelFirstThenAsksToLeaveAndHomeGoesUp() {
		CollageActivity a = open(0);
		a.findViewById(R.id.btn_sticker).performClick();
		// Back first closes an open panel and brings the main menu back. Only with no panel open
		// does it ask to leave.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.sticker_rl).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_item).getVisibility());
		a.findViewById(R.id.btn_pattern).performClick();
		a.findViewById(R.id.pattern_back).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.pattern_rl).getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.alert_exit), ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());

		// the home item goes up through NavUtils (whose final hand-off Robolectric does not record)
		CollageActivity b = open(0);
		// clickMenuItem returns whether the item was handled, and the parent that is checked is
		// MainActivity.
		assertTrue(shadowOf(b).clickMenuItem(R.id.home));
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(b).getComponent().getClassName());
	}
}
