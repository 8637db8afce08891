/*
 * Robolectric tests that carry a picked photo through CropActivity into SquareBlurActivity, then
 * work its panels. They check the shown photo, the editor's background, ratios, filters, stickers,
 * the saved JPEG and Back handling. Every test starts from pickPhoto, which paints a 300x200
 * photo, saves it as PNG, and launches the activity from the intent that CropActivity starts.
 * Helpers build multi-pointer touch events and idle the main looper, because the activity's work
 * is posted rather than done at once.
 */
package com.fenvetia.android.blur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instapictureframe.ImageUtility.NewShareActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.picgrid.StackBlur;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode makes Bitmap pixels, PNG and JPEG coding real, so pixel values and sizes
 * can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareBlurActivityTest {
	private SquareBlurActivity act;
	private ViewGroup editor;
	/** A 300x200 photo: green strips beside its centred square, which is red left of x=150 and blue right of it. */
	private final Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

	@Before
	public void pickPhoto() throws Exception {
		// Async tasks run on the calling thread, so their results are in place as soon as they are
		// executed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 200; y++)
				photo.setPixel(x, y, x < 50 || x >= 250 ? Color.GREEN : x < 150 ? Color.RED : Color.BLUE);
		// The screen under test is launched from the intent that CropActivity itself starts, not
		// from a hand-built intent.
		Intent next = shadowOf(crop(save(photo, "photo.png"))).getNextStartedActivity();
		act = Robolectric.buildActivity(SquareBlurActivity.class, next).setup().get();
		editor = act.findViewById(R.id.editorlayout);
		settle();
	}

	/** Starts CropActivity as MainActivity does, with the picked image's Uri as data. */
	private static Activity crop(Uri picked) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(picked);
		return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
	}

	private static Uri save(Bitmap b, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	private static void settle() {
		// Runs everything posted to the main looper within the next second of fake time, delayed
		// posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A touch event with one pointer per (x, y) pair. */
	private static MotionEvent ev(int action, float... xy) {
		// Each pair becomes a pointer with ids 0, 1 and so on; an odd trailing value is dropped by
		// the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all 0; x and y
		// precision are 1.
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
	}

	private Bitmap photoShown() {
		return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.squareImage)).getDrawable()).getBitmap();
	}

	private Bitmap background() {
		return ((BitmapDrawable) editor.getBackground()).getBitmap();
	}

	private void open(int button, int panel) {
		act.findViewById(button).performClick();
		settle();
		assertEquals(View.VISIBLE, act.findViewById(panel).getVisibility());
	}

	@Test
	public void pickedPhotoIsCroppedToItsCentredSquareOverABlurredCopy() throws Exception {
		// The 200x200 square is photo columns 50 to 249. Its left column is therefore red photo x
		// 50 and its right column blue photo x 249.
		Bitmap shown = photoShown();
		assertEquals(200, shown.getWidth());
		assertEquals(200, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(0, 100));
		assertEquals(Color.BLUE, shown.getPixel(199, 100));
		// Background x 100 is photo x 150, the boundary between red and blue, so the blur must mix
		// both colours there. Background x 10 lies 90 px from any blue, beyond the blur's reach,
		// and stays pure red.
		int edge = background().getPixel(100, 100);
		assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
		assertEquals(Color.RED, background().getPixel(10, 100));

		File notImage = new File(act.getCacheDir(), "note.txt");
		new FileOutputStream(notImage).close();
		// An empty file cannot be decoded, so CropActivity starts nothing and shows the error
		// toast.
		assertNull(shadowOf(crop(Uri.fromFile(notImage))).getNextStartedActivity());
		assertEquals(act.getString(R.string.blur_error_in_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blurDragEndReblursTheUnblurredCopyWithTheSeekBarsRadius() {
		open(R.id.blur_btn, R.id.blur_sb);
		View bar = act.findViewById(R.id.blur_sb);
		// The tap lands a third of the way along the bar; the test reads the resulting value back
		// instead of assuming it.
		tap(bar, bar.getWidth() / 3f, 0);
		settle();
		int value = ((android.widget.SeekBar) bar).getProgress();
		assertTrue(value > 5 && value < 30 && value != 22);
		// below 30 the value maps to a radius of 0.7 * value + 4
		Bitmap expected = StackBlur.blur(Bitmap.createBitmap(photo, 50, 0, 200, 200), (int) (value * 0.7 + 4), false);
		assertTrue(expected.sameAs(background()));
	}

	@Test
	public void backgroundIsAPatternAColourOrAGalleryImage() throws Exception {
		open(R.id.background_btn, R.id.bg_hs);
		act.findViewById(R.id.bgpattern1).performClick();
		// A pattern background is a BitmapDrawable tiled in REPEAT mode.
		assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) editor.getBackground()).getTileModeX());

		act.findViewById(R.id.bgcolor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// The picker's swatches are found by a tag equal to their colour int.
		picker.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
		assertEquals(Color.RED, ((ColorDrawable) editor.getBackground()).getColor());

		act.findViewById(R.drawable.ic_photo_album).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Answering the ACTION_GET_CONTENT chooser with a saved image replaces the background with
		// an untiled drawable, so its tile mode is null.
		shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(save(photo, "bg.png")));
		// Robolectric's MediaStore hands back a stand-in bitmap for the image read
		assertNull(((BitmapDrawable) editor.getBackground()).getTileModeX());
	}

	@Test
	public void ratioPresetsResizeTheEditorLandscapeAndPortrait() {
		open(R.id.ratio_btn, R.id.ratio_hs);
		assertEquals(9, ((ViewGroup) act.findViewById(R.id.ratio_ll)).getChildCount());
		// With the 320 px editor, 3:2 keeps the width and sets the height to (int) (320 * 0.66f) =
		// 211. 9:16 keeps the height at 320 and sets the width to (int) (320 * 0.56f) = 179.
		int side = editor.getWidth();
		act.findViewById(R.id.crop_3_2).performClick();
		settle();
		assertEquals(side, editor.getWidth());
		assertEquals((int) (side * 0.66f), editor.getHeight());
		act.findViewById(R.id.crop_9_16).performClick();
		settle();
		assertEquals((int) (side * 0.56f), editor.getWidth());
		assertEquals(side, editor.getHeight());
	}

	@Test
	public void filterListShowsEachEffectAndTheChosenOneIsApplied() {
		open(R.id.filter_btn, R.id.recycleView);
		RecyclerView list = act.findViewById(R.id.recycleView);
		// Seven filter entries: entry 1 turns the left red column into a grey with three equal
		// channels, and entry 0 restores the original red.
		assertEquals(7, list.getAdapter().getItemCount());
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		int grey = photoShown().getPixel(0, 100);
		assertTrue(grey != Color.RED && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(Color.RED, photoShown().getPixel(0, 100));
	}

	@Test
	public void stickersAreAddedSelectedBroughtToFrontAndDeleted() {
		open(R.id.sticker_btn, R.id.sticker_hs);
		ViewGroup stickers = act.findViewById(R.id.sticker_ll);
		stickers.getChildAt(0).performClick();
		stickers.getChildAt(1).performClick();
		settle();
		// b was added last, so it lies on top of a at the centre of the editor.
		View a = SquareBlurActivity.stickerViews.get(0), b = SquareBlurActivity.stickerViews.get(1);
		// each 64 px sticker shows at 160 px in the middle of the 320 px editor: corners at 80 and 240
		assertEquals(320, editor.getWidth());
		// The drag starts on the topmost sticker, b, and moves it away, leaving a alone under the
		// centre.
		editor.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 160, 160));
		editor.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 300, 300));
		editor.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 300, 300));
		tap(editor, 160, 160); // selects a, now uncovered
		tap(editor, 80, 240); // a's bring-to-front handle
		// Bringing a to the front makes it the editor's last child and also moves it to the end of
		// stickerViews.
		assertSame(a, editor.getChildAt(editor.getChildCount() - 1));
		assertSame(a, SquareBlurActivity.stickerViews.get(1));
		tap(editor, 240, 80); // a's edit handle
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("Sorry,you can't edit sticker", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		tap(editor, 80, 80); // a's delete handle
		// Delete removes a from both the editor and stickerViews, leaving b at index 0.
		assertEquals(-1, editor.indexOfChild(a));
		assertEquals(1, SquareBlurActivity.stickerViews.size());
		assertSame(b, SquareBlurActivity.stickerViews.get(0));
	}

	@Test
	public void thePhotoIsDraggedAndPinchZoomed() {
		ImageView img = act.findViewById(R.id.squareImage);
		float[] before = new float[9], after = new float[9];
		img.getImageMatrix().getValues(before);
		// A one-finger move from (50, 50) to (70, 80) shifts the image's translation by exactly
		// (20, 30).
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 50));
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 70, 80));
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 70, 80));
		img.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.01);

		img.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
		// The second pointer goes down 40 px from the first, then the fingers spread to 80 px
		// apart. That doubles the scale about their midpoint (120, 100).
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 140, 100));
		img.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 80, 100, 160, 100));
		img.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MSCALE_X] * 2, after[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void doneSavesTheSquareAsJpegAndOpensTheShareScreen() throws Exception {
		shadowOf(act).clickMenuItem(R.id.done);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives the saved file's path in the galaryImage extra, and the file
		// sits in a folder named velinstapicframe.
		File saved = new File(share.getStringExtra("galaryImage"));
		assertEquals("velinstapicframe", saved.getParentFile().getName());
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved), null, o);
		// outMimeType confirms JPEG from the content itself, and the image matches the editor's
		// current size.
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(editor.getWidth(), jpeg.getWidth());
		assertEquals(editor.getHeight(), jpeg.getHeight());
	}

	@Test
	public void backClosesAnOpenPanelFirstThenAsksToLeave() {
		open(R.id.sticker_btn, R.id.sticker_hs);
		act.onBackPressed();
		assertEquals(View.GONE, act.findViewById(R.id.sticker_hs).getVisibility());
		// The first Back closes the sticker panel and shows menu_one again without asking
		// anything.
		assertEquals(View.VISIBLE, act.findViewById(R.id.menu_one).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		act.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(act.isFinishing());
		// The activity finishes only after the positive button of the second Back's dialog is
		// pressed and the looper settles.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(act.isFinishing());
	}
}
