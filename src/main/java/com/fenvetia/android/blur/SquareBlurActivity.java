/*
 * Places the picture held in the static sourceBitmap on a square editor area whose background
 * starts as a blurred copy of that picture. The user can change the blur radius, switch the
 * background to a color, a gallery image or a tiled pattern, change the editor's aspect ratio,
 * apply a GPU filter, and add image or text stickers. A bottom menu opens one tool panel at a
 * time, and back closes the open panel before it offers to exit. Background tasks build the panel
 * thumbnails and blurs, then hand them to the UI thread. Saving captures the editor layout as a
 * JPEG, after an interstitial ad if one is loaded, and opens the share screen; editorLayout,
 * stickerViews and the text-sticker statics are shared with the text editor round trip.
 */
package com.fenvetia.android.blur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetia.android.photoeditor.view.sticker.StickerView;
import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.dialog.MessageDialog;
import com.fenvetia.android.instapictureframe.ImageUtility.NewShareActivity;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.photoeditor.effect.EffectAdapter;
import com.fenvetia.android.photoeditor.effect.EffectManager;
import com.fenvetia.android.photoeditor.view.sticker.EditableSticker;
import com.fenvetia.android.picgrid.StackBlur;
import com.fenvetia.android.assets.StickerAssets;
import com.fenvetia.android.touchutility.TouchZoomListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The activity itself is the click listener for the generated background and sticker thumbnails;
 * ratio buttons and menu buttons have their own listeners.
 */
public class SquareBlurActivity extends MessageDialog implements OnClickListener{
	private LinearLayout blurButton, backgroundButton, ratioButton, textButton, stickerButton, filterButton;
	/**
	 * sourceCopy is an ARGB_8888 copy of sourceBitmap and is the base for the radius blur and the
	 * GPU filters; exportBitmap holds the last captured canvas during a save.
	 */
	private Bitmap blurredBackground=null,sourceCopy=null,exportBitmap=null;
	private RelativeLayout canvasLayout=null;
	private ImageView squareImageView=null;
	private DisplayMetrics displayMetrics=null;
	private int screenWidth=0,screenHeight=0;
	/**
	 * The view that holds the background and all stickers, and the one captured on save; its size
	 * is changed by applyAspectRatio.
	 */
	public static RelativeLayout editorLayout;

	/**
	 * Must be set before this activity is created, because onCreate copies it and PreviewBlurTask
	 * blurs it.
	 */
	public static Bitmap sourceBitmap;
	public static Activity instance;
	/**
	 * Read in onActivityResult: newTextBitmap for a new text sticker, editedTextBitmap for an
	 * edited one.
	 */
	public static Bitmap newTextBitmap;
	public static Bitmap editedTextBitmap;
	/**
	 * textMode is reset to 0 by the text button and set to 1, along with textEditMode, when an
	 * existing text sticker is reopened for editing.
	 */
	public static int textMode = 0, textEditMode = 0;
	/**
	 * Set to the text sticker being edited just before TextBlurActivity is launched for it.
	 */
	public static StickerView selectedSticker;

	/**
	 * Together with pickRequestCode (30), these codes must stay distinct, since onActivityResult
	 * decides what to do only by comparing against them.
	 */
	public final int textRequestCode = 15;
	public final int textEditRequestCode = 40;


	// filter related variables
	private RecyclerView filterRecycler=null;
	/**
	 * gpuImage renders the small filter thumbnails, while gpuFilterRenderer applies the chosen
	 * filter to the full picture; the two are separate instances.
	 */
	private GPUImage gpuImage, gpuFilterRenderer;
	GPUImageFilter currentGpuFilter;
	private Bitmap thumbnailBitmap;
	EffectManager.EffectController filterSelection;
	/**
	 * -1 means no filter has been chosen; otherwise it is the adapter position of the last
	 * selection.
	 */
	public static int selectedFilterIndex=-1;	// to maintain index of selected filter across calls

	// variables required for handling background, initialized
	Handler handler=new Handler();
	DiscreteSeekBar blurSeekBar=null;
	HorizontalScrollView backgroundScroll=null, ratioScroll=null, stickerScroll=null;
	LinearLayout backgroundContainer=null, ratioContainer=null, stickerContainer=null;

	/**
	 * Parallel to backgroundViewIds: the thumbnail whose view id is backgroundViewIds[i] shows
	 * backgroundDrawableIds[i]. Index 0 opens the color picker, index 1 the gallery, and the rest
	 * are tile patterns, so both arrays must keep the same length and order.
	 */
	private final int[] backgroundDrawableIds={
			R.drawable.ic_color_lens,
			R.drawable.ic_photo_album,
			R.drawable.patt1, R.drawable.patt2, R.drawable.patt3, R.drawable.patt4, R.drawable.patt5, R.drawable.patt6, R.drawable.patt7, R.drawable.patt8,
			R.drawable.patt9, R.drawable.patt10, R.drawable.patt11, R.drawable.patt12, R.drawable.patt13, R.drawable.patt14, R.drawable.patt15, R.drawable.patt16,
			R.drawable.patt17, R.drawable.patt18, R.drawable.patt19, R.drawable.patt20, R.drawable.patt21, R.drawable.patt22, R.drawable.patt23, R.drawable.patt24,
			R.drawable.patt25, R.drawable.patt26, R.drawable.patt27, R.drawable.patt28, R.drawable.patt29, R.drawable.patt30, R.drawable.patt31, R.drawable.patt32,
			R.drawable.patt33, R.drawable.patt34, R.drawable.patt35, R.drawable.patt36, R.drawable.patt37, R.drawable.patt38, R.drawable.patt39, R.drawable.patt40,
			R.drawable.patt41, R.drawable.patt42, R.drawable.patt43, R.drawable.patt44, R.drawable.patt45, R.drawable.patt46, R.drawable.patt47, R.drawable.patt48
	};
	/**
	 * Ids given to the generated background thumbnail views and matched against the clicked view's
	 * id in onClick.
	 */
	private final int[] backgroundViewIds={
			R.id.bgcolor,
			R.drawable.ic_photo_album,
			R.id.bgpattern1, R.id.bgpattern2, R.id.bgpattern3, R.id.bgpattern4, R.id.bgpattern5, R.id.bgpattern6, R.id.bgpattern7, R.id.bgpattern8,
			R.id.bgpattern9, R.id.bgpattern10, R.id.bgpattern11, R.id.bgpattern12, R.id.bgpattern13, R.id.bgpattern14, R.id.bgpattern15, R.id.bgpattern16,
			R.id.bgpattern17, R.id.bgpattern18, R.id.bgpattern19, R.id.bgpattern20, R.id.bgpattern21, R.id.bgpattern22, R.id.bgpattern23, R.id.bgpattern24,
			R.id.bgpattern25, R.id.bgpattern26, R.id.bgpattern27, R.id.bgpattern28, R.id.bgpattern29, R.id.bgpattern30, R.id.bgpattern31, R.id.bgpattern32,
			R.id.bgpattern33, R.id.bgpattern34, R.id.bgpattern35, R.id.bgpattern36, R.id.bgpattern37, R.id.bgpattern38, R.id.bgpattern39, R.id.bgpattern40,
			R.id.bgpattern41, R.id.bgpattern42, R.id.bgpattern43, R.id.bgpattern44, R.id.bgpattern45, R.id.bgpattern46, R.id.bgpattern47, R.id.bgpattern48
	};

	/**
	 * ratioIconIds[i] is the icon for ratioViewIds[i], and the same index i selects the preset in
	 * applyRatioPreset. Each icon appears twice, once for the landscape entry and once for the
	 * portrait one.
	 */
	private final int[] ratioIconIds={R.drawable.ic_crop_free, R.drawable.ic_crop_3_2, R.drawable.ic_crop_3_2, R.drawable.ic_crop_5_4, R.drawable.ic_crop_5_4, R.drawable.ic_crop_7_5, R.drawable.ic_crop_7_5, R.drawable.ic_crop_16_9, R.drawable.ic_crop_16_9};
	private final int[] ratioViewIds={R.id.crop_square, R.id.crop_3_2, R.id.crop_2_3, R.id.crop_5_4, R.id.crop_4_5, R.id.crop_7_5, R.id.crop_5_7, R.id.crop_16_9, R.id.crop_9_16};

	// initialize views
	ImageView blurIcon=null, backgroundIcon=null, ratioIcon=null, textIcon=null, stickerIcon=null, filterIcon=null;
	LinearLayout menuOne = null;

	private InterstitialAd interstitialAd;

	/**
	 * The sticker currently in edit mode; each selection path turns the previous one off before
	 * turning the new one on.
	 */
	private StickerView currentSticker;
	private EditableSticker currentPhotoSticker;
	/**
	 * Stacking order of the added stickers, with the last entry being the one moved to the front;
	 * it is recreated in onCreate.
	 */
	public static ArrayList<View> stickerViews;

	/**
	 * Converts density-independent pixels to screen pixels; for example, 50 dp at a density of 2.0
	 * gives 100 px.
	 */
	private float dpToPx(int dp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// function to apply new aspect ratio to editor layout
	@SuppressLint("NewApi")
	private void applyAspectRatio(int dir, float ratio){
		RelativeLayout.LayoutParams params;
		int width=screenWidth;
		float height=width * ratio;
		switch(dir){
			case 0:	// horizontal
				params=new RelativeLayout.LayoutParams(width,(int)height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				editorLayout.setLayoutParams(params);
				editorLayout.invalidate();
				break;

			case 1: // vertical
				params=new RelativeLayout.LayoutParams((int)height,width);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				editorLayout.setLayoutParams(params);
				editorLayout.invalidate();
				break;
		}
	}

	/**
	 * Wraps the bitmap in a StickerView that fills the editor, adds it on top of the layout and to
	 * stickerViews, and makes it the active sticker.
	 */
	private void addSticker(Bitmap stickerBitmap) {
		final StickerView sticker = new StickerView(this);
		sticker.setBitmap(stickerBitmap);
		sticker.setOperationListener(new StickerView.StickerOperationListener() {
			@Override
			public void onDelete() {
				// Deleting removes the sticker from both the z-order list and the layout so the
				// two stay in step.
				stickerViews.remove(sticker);
				editorLayout.removeView(sticker);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// Only text stickers can be reopened for editing; image stickers just show a
				// message.
				showAlert("Sorry,you can't edit sticker");
			}

			@Override
			public void onSelect(StickerView stickerView) {
				// Deselects any photo sticker and the current sticker, then puts the tapped one in
				// edit mode.
				if (currentPhotoSticker != null)
					currentPhotoSticker.setInEdit(false);
				currentSticker.setInEdit(false);
				currentSticker = stickerView;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onMoveToFront(StickerView stickerView) {
				// Moves stickerView to the end of stickerViews; a sticker that is already last
				// returns early, so it is not removed and re-added.
				int currentIndex = stickerViews.indexOf(stickerView);
				if (currentIndex == stickerViews.size() - 1) {
					return;
				}
				StickerView movedSticker = (StickerView) stickerViews.remove(currentIndex);
				stickerViews.add(stickerViews.size(), movedSticker);
			}
		});
		// The sticker view covers the whole editor layout.
		sticker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The view is added after its match-parent params are set, so it covers the whole editor.
		editorLayout.addView(sticker);
		stickerViews.add(sticker);
		setActiveSticker(sticker);
	}

	/**
	 * Same as addSticker, but it also stores the text, color and font on the sticker so that
	 * onEdit can send them back to TextBlurActivity.
	 */
	private void addTextSticker(Bitmap bitmap, String text, int color, int fontId) {
		final StickerView sticker = new StickerView(this);
		sticker.setTextValue(text);
		sticker.setTextColor(color);
		sticker.setFontIndex(fontId);
		sticker.setBitmap(bitmap);
		sticker.setOperationListener(new StickerView.StickerOperationListener() {
			@Override
			public void onDelete() {
				stickerViews.remove(sticker);
				editorLayout.removeView(sticker);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// The old sticker is taken out before the editor opens; when RESULT_OK comes back
				// with textEditRequestCode, onActivityResult adds a new sticker built from
				// editedTextBitmap.
				stickerViews.remove(stickerView);
				editorLayout.removeView(stickerView);
				SquareBlurActivity.textMode = 1;
				SquareBlurActivity.textEditMode = 1;
				// The current text, color and font go to the editor as the "text", "color" and
				// "font" extras.
				String text = stickerView.getTextValue().toString();
				int color = stickerView.getTextColor();
				int font = stickerView.getFontIndex();
				SquareBlurActivity.selectedSticker = stickerView;
				Intent textEditIntent = new Intent(SquareBlurActivity.this, TextBlurActivity.class);
				textEditIntent.putExtra("text", text);
				textEditIntent.putExtra("color", color);
				textEditIntent.putExtra("font", font);
				startActivityForResult(textEditIntent, textEditRequestCode);
			}

			@Override
			public void onSelect(StickerView stickerView) {
				if (currentPhotoSticker != null)
					currentPhotoSticker.setInEdit(false);
				currentSticker.setInEdit(false);
				currentSticker = stickerView;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onMoveToFront(StickerView stickerView) {
				int currentIndex = stickerViews.indexOf(stickerView);
				if (currentIndex == stickerViews.size() - 1) {
					return;
				}
				StickerView movedSticker = (StickerView) stickerViews.remove(currentIndex);
				stickerViews.add(stickerViews.size(), movedSticker);
			}
		});
		sticker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		editorLayout.addView(sticker);
		stickerViews.add(sticker);
		setActiveSticker(sticker);
	}

	/**
	 * Ensures at most one sticker shows edit mode: both the previous sticker and any photo sticker
	 * are turned off before the new one is turned on.
	 */
	private void setActiveSticker(StickerView stickerView) {
		if (currentSticker != null)
			currentSticker.setInEdit(false);
		if (currentPhotoSticker != null)
			currentPhotoSticker.setInEdit(false);
		currentSticker = stickerView;
		currentSticker.setInEdit(true);
	}

	/**
	 * Shows a simple alert with the given message and one OK button that dismisses it.
	 */
	private void showAlert(String msg) {
		new AlertDialog.Builder(SquareBlurActivity.this)
				.setTitle(R.string.blur_alert)
				.setMessage(msg)
				.setPositiveButton(R.string.blur_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).create().show();
	}

	/**
	 * Replaces the filter only when none is set yet, or when a non-null filter of a different
	 * class is passed. Picking a second filter of the same class keeps the existing instance and
	 * controller. For example, a GrayscaleFilter followed by another GrayscaleFilter is ignored,
	 * while a sepia filter after it is applied.
	 */
	private void setGpuFilter(GPUImageFilter filter){
		if(currentGpuFilter==null || (filter!=null && !currentGpuFilter.getClass().equals(filter.getClass()))){
			currentGpuFilter=filter;
			gpuFilterRenderer.setFilter(currentGpuFilter);
			filterSelection=new EffectManager.EffectController(filter);
		}
	}

	/**
	 * All the work happens in onPostExecute on the UI thread. It adds one 50 dp ImageView per
	 * sticker to the sticker bar, and each view's id comes from StickerAssets.stickerIds so that
	 * onClick can map a tap back to its resource.
	 */
	class StickerLoadTask extends AsyncTask<Void,Void,Void>{
		LinearLayout.LayoutParams itemParams=new LayoutParams((int)dpToPx(50),(int)dpToPx(50));
		ImageView view;

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setMargins takes pixels, so each item gets a 6 px right gap.
			itemParams.setMargins(0,0,6,0);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			for(int i=0;i<StickerAssets.stickerIds.length;i++){
				view=new ImageView(SquareBlurActivity.this);
				view.setImageResource(StickerAssets.stickerResIds[i]);
				view.setId(StickerAssets.stickerIds[i]);
				view.setLayoutParams(itemParams);
				view.setOnClickListener(SquareBlurActivity.this);
				stickerContainer.addView(view);
			}
		}
	}

	// function to save and share image
	private void saveImage(Boolean newShare){
		// clear previously captured bitmap
		boolean exportVal;
		// Frees the previous capture before a new one is made, so two full-size editor bitmaps are
		// not held at once.
		if(exportBitmap!=null && !exportBitmap.isRecycled()){
			exportBitmap.recycle();
			exportBitmap=null;
			System.gc();
		}

		// capture current changes in editor layout
		try
		{
			// A NullPointerException during capture leaves exportBitmap null, which leads to the
			// log branch below instead of a save.
			exportBitmap=captureCanvas();
		}
		catch(NullPointerException npe)
		{npe.printStackTrace();}
		if(exportBitmap!=null)
		{
			File path = Environment.getExternalStorageDirectory();
			path = new File(path.toString()+"/velinstapicframe/");
			path.mkdirs();
			// The name is timestamped to the second, so two saves within the same second map to
			// the same file; the exists/delete step below makes the second save replace the first.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp= dateFormat.format(new Date());
			String fileName = "velinstapic"+timeStamp+".jpg";
			File file = new File (path, fileName);
			if(file.exists())
				file.delete ();
			// try-with-resources closes the stream. Any write failure shows a toast and returns
			// before the share screen is opened.
			try (FileOutputStream out = new FileOutputStream(file)) {
				exportBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				exportBitmap=null;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.blur_error_in_image, Toast.LENGTH_SHORT).show();
				exportVal=false;
				return;
			}
			exportVal=true;

			// The saved file's path is both scanned into the gallery and passed to the share
			// screen as the "galaryImage" extra.
			String galaryImagePath = file.getPath();
			scanMediaFile(galaryImagePath);
			if(exportVal)
			{
				Intent newshareIntent = new Intent(this,NewShareActivity.class);
				newshareIntent.putExtra("galaryImage",galaryImagePath);
				startActivity(newshareIntent);
			}
		}
		else
		{
			Log.v("TAG", "captureCanvas returns null");

		}
	}

	// function to scan media file for showing in gallery after saving
	private void scanMediaFile(String path){
		Intent mediaScanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file=new File(path);
		Uri contentUri=Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	// function to display alert dialog on pressing back button
	private void confirmExit() {
		showDialog(
				SquareBlurActivity.this,
				getString(R.string.alert),
				getString(R.string.alert_exit),
				getString(R.string.alert_positive_yes),
				getString(R.string.alert_negative_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
						overridePendingTransition(0, android.R.anim.fade_out);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
	}

	@SuppressLint("NewApi")
	private void setBackgroundPattern(int rid){
		Bitmap patternBitmap= BitmapFactory.decodeResource(getResources(), rid);
		BitmapDrawable drawable=new BitmapDrawable(getResources(),patternBitmap);
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		drawable.setTileModeY(Shader.TileMode.REPEAT);
		editorLayout.setBackground(drawable);
	}

	/**
	 * Starts the picker at white, and each color change is applied to the editor background at
	 * once.
	 */
	private void showColorPicker(){
		ColorPickerDialog colorPickerDialog=new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.ColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				editorLayout.setBackgroundColor(color);
			}
		});

		colorPickerDialog.show();
	}

	// lets the user choose a gallery image as background
	private void pickImage(){
		Intent pickIntent=new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(pickIntent, " Choose a Picture "), pickRequestCode);
	}

	@Override
	public void onBackPressed() {
		if(blurSeekBar.getVisibility()==View.VISIBLE || backgroundScroll.getVisibility()==View.VISIBLE || ratioScroll.getVisibility()==View.VISIBLE || stickerScroll.getVisibility()==View.VISIBLE || filterRecycler.getVisibility()==View.VISIBLE){
			blurSeekBar.setVisibility(View.GONE);
			backgroundScroll.setVisibility(View.GONE);
			ratioScroll.setVisibility(View.GONE);
			stickerScroll.setVisibility(View.GONE);
			filterRecycler.setVisibility(View.GONE);
			menuOne.setVisibility(View.VISIBLE);
		}
		else confirmExit();
	}

	@Override
	public void onClick(View view) {
		int selViewId=view.getId();

		if (selViewId == backgroundViewIds[0]) {
			showColorPicker();
		} else if (selViewId == backgroundViewIds[1]) {
			pickImage();
		} else {
			for (int i = 1; i < backgroundViewIds.length; i++) {
				if (selViewId == backgroundViewIds[i]) {
					setBackgroundPattern(backgroundDrawableIds[i]);
				}
			}
		}

		// Each sticker tap decodes a new bitmap, so repeated taps add separate stickers.
		for(int i=0;i<StickerAssets.stickerIds.length;i++){
			if(selViewId==StickerAssets.stickerIds[i]){
				addSticker(BitmapFactory.decodeResource(getResources(), StickerAssets.stickerResIds[i]));
			}
		}
	}

	/**
	 * Request code for the gallery background image.
	 */
	private int pickRequestCode=30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_blur);
		instance = this;

		gpuImage = new GPUImage(this);
		thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbnail);

		gpuFilterRenderer=new GPUImage(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// create layouts and image views
		sourceCopy=sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
		RelativeLayout.LayoutParams imgParams;
		editorLayout = (RelativeLayout) findViewById(R.id.editorlayout);
		canvasLayout = (RelativeLayout) findViewById(R.id.mg_rl);
		squareImageView = (ImageView) findViewById(R.id.squareImage);
		displayMetrics=getResources().getDisplayMetrics();
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		RelativeLayout.LayoutParams editorParams=(RelativeLayout.LayoutParams) editorLayout.getLayoutParams();
		RelativeLayout.LayoutParams canvasParams=(RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
		// Makes the editor and its surrounding canvas square, with each side equal to the screen
		// width.
		editorParams.height = editorParams.width = canvasParams.height = canvasParams.width = screenWidth;
		editorLayout.setLayoutParams(editorParams);
		canvasLayout.setLayoutParams(canvasParams);
		// A new list on each creation, so stickers from an earlier instance are not carried over.
		stickerViews = new ArrayList();
		imgParams=(RelativeLayout.LayoutParams) squareImageView.getLayoutParams();
		// The picture view is 70% of the screen width on each side; for example, 1080 px gives 756
		// x 756.
		imgParams.height= (int) (screenWidth*0.7f);
		imgParams.width=(int) (screenWidth*0.7f);
		squareImageView.setLayoutParams(imgParams);
		squareImageView.setImageBitmap(sourceCopy);
		squareImageView.setOnTouchListener(new TouchZoomListener());

		// load all buttons
		blurButton=(LinearLayout) findViewById(R.id.blur_btn);
		backgroundButton=(LinearLayout) findViewById(R.id.background_btn);
		ratioButton=(LinearLayout) findViewById(R.id.ratio_btn);
		textButton = (LinearLayout) findViewById(R.id.text_btn);
		stickerButton=(LinearLayout) findViewById(R.id.sticker_btn);
		filterButton = (LinearLayout) findViewById(R.id.filter_btn);
		blurIcon=(ImageView)findViewById(R.id.blur_icon);
		blurIcon.setImageResource(R.drawable.ic_adjust);
		backgroundIcon=(ImageView)findViewById(R.id.background_icon);
		ratioIcon=(ImageView)findViewById(R.id.ratio_icon);
		textIcon=(ImageView)findViewById(R.id.text_icon);
		stickerIcon = (ImageView) findViewById(R.id.sticker_icon);
		filterIcon = (ImageView) findViewById(R.id.filter_icon);
		// Each tool button shows its own panel and hides the main menu and the other panels. The
		// text button instead opens TextBlurActivity for a new text sticker.
		OnClickListener btnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.blur_btn:
						menuOne.setVisibility(View.GONE);
						blurSeekBar.setVisibility(View.VISIBLE);
						backgroundScroll.setVisibility(View.GONE);
						ratioScroll.setVisibility(View.GONE);
						stickerScroll.setVisibility(View.GONE);
						filterRecycler.setVisibility(View.GONE);
						break;

					case R.id.background_btn:
						menuOne.setVisibility(View.GONE);
						blurSeekBar.setVisibility(View.GONE);
						backgroundScroll.setVisibility(View.VISIBLE);
						ratioScroll.setVisibility(View.GONE);
						stickerScroll.setVisibility(View.GONE);
						filterRecycler.setVisibility(View.GONE);
						break;

					case R.id.ratio_btn:
						menuOne.setVisibility(View.GONE);
						blurSeekBar.setVisibility(View.GONE);
						backgroundScroll.setVisibility(View.GONE);
						ratioScroll.setVisibility(View.VISIBLE);
						stickerScroll.setVisibility(View.GONE);
						filterRecycler.setVisibility(View.GONE);
						break;
					case R.id.text_btn:
						textMode = 0;
						Intent textIntent = new Intent(SquareBlurActivity.this, TextBlurActivity.class);
						// Tells TextBlurActivity which screen launched it.
						textIntent.putExtra("caller", "grid");
						startActivityForResult(textIntent, textRequestCode);
						break;
					case R.id.sticker_btn:
						menuOne.setVisibility(View.GONE);
						blurSeekBar.setVisibility(View.GONE);
						backgroundScroll.setVisibility(View.GONE);
						ratioScroll.setVisibility(View.GONE);
						stickerScroll.setVisibility(View.VISIBLE);
						filterRecycler.setVisibility(View.GONE);
						break;
					case R.id.filter_btn:
						menuOne.setVisibility(View.GONE);
						blurSeekBar.setVisibility(View.GONE);
						backgroundScroll.setVisibility(View.GONE);
						ratioScroll.setVisibility(View.GONE);
						stickerScroll.setVisibility(View.GONE);
						filterRecycler.setVisibility(View.VISIBLE);
						break;
				}

			}
		};
		blurButton.setOnClickListener(btnListener);
		backgroundButton.setOnClickListener(btnListener);
		ratioButton.setOnClickListener(btnListener);
		textButton.setOnClickListener(btnListener);
		stickerButton.setOnClickListener(btnListener);
		filterButton.setOnClickListener(btnListener);
		menuOne = (LinearLayout) findViewById(R.id.menu_one);
		blurSeekBar=(DiscreteSeekBar)findViewById(R.id.blur_sb);
		backgroundScroll=(HorizontalScrollView) findViewById(R.id.bg_hs);
		ratioScroll=(HorizontalScrollView) findViewById(R.id.ratio_hs);
		stickerScroll=(HorizontalScrollView) findViewById(R.id.sticker_hs);
		backgroundContainer=(LinearLayout) findViewById(R.id.bg_ll);
		ratioContainer=(LinearLayout) findViewById(R.id.ratio_ll);
		stickerContainer=(LinearLayout) findViewById(R.id.sticker_ll);

		// implement background functionality
		class BackgroundLoadTask extends  AsyncTask<Void,Void,Void>{
			LinearLayout.LayoutParams itemParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			ImageView view;
			ArrayList<Bitmap> scaledThumbs=new ArrayList<>();

			@Override
			protected Void doInBackground(Void... voids) {
				Bitmap patternTemp;
				for(int i=0;i<backgroundViewIds.length;i++){
					patternTemp=BitmapFactory.decodeResource(getResources(),backgroundDrawableIds[i]);
					// Uses nearest-neighbour scaling (filter false) for the small thumbnails.
					patternTemp=Bitmap.createScaledBitmap(patternTemp,(int)dpToPx(60),(int)dpToPx(60),false);
					scaledThumbs.add(i,patternTemp);
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				itemParams.setMargins(0,0,6,0);
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				for(int i=0;i<backgroundViewIds.length;i++){
					view=new ImageView(SquareBlurActivity.this);
					view.setImageBitmap(scaledThumbs.get(i));
					view.setId(backgroundViewIds[i]);
					view.setLayoutParams(itemParams);
					view.setOnClickListener(SquareBlurActivity.this);
					backgroundContainer.addView(view);
				}

			}
		}

		// The ratio buttons are added on the main thread one second after onCreate.
		handler.postDelayed(addRatioButtonsTask, 1000);

		EffectManager.loadEffects();

		// define filter recycler view and layout manager
		filterRecycler=(RecyclerView) findViewById(R.id.recycleView);
		LinearLayoutManager filterLayoutManager=new LinearLayoutManager(this);
		filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		filterRecycler.setLayoutManager(filterLayoutManager);

		// initialize gpu filters
		new FilterLoadTask().execute();


		// On the platform's default AsyncTask executor, these tasks run their background work one
		// after another in the order they are started.
		new BackgroundLoadTask().execute();
		new StickerLoadTask().execute();
		// Shows a progress dialog while the picture is blurred with radius 22, then sets the
		// result as the editor background.
		new PreviewBlurTask().execute();

		blurSeekBar.setOnProgressChangeListener(blurProgressListener);

		// create interstitial ad
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));

		// load ads unless they are disabled
		if(!MainActivity.adsRemoved){
			AdRequest interstitialAdRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialAdRequest);

			AdView adView = (AdView) findViewById(R.id.adview);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == pickRequestCode && resultCode == RESULT_OK && null != data) {

			Uri selectedImage = data.getData();
			Bitmap pickedBitmap = null;
			try {
				pickedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
				BitmapDrawable background = new BitmapDrawable(getResources(),pickedBitmap);
				editorLayout.setBackground(background);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(resultCode == RESULT_OK){
			if(requestCode == textRequestCode) {
				// A new-text result that has no bitmap adds nothing.
				if(newTextBitmap == null) return;
				addTextSticker(newTextBitmap, TextBlurActivity.text, TextBlurActivity.textColor, TextBlurActivity.fontIndex);
			} else if(requestCode == textEditRequestCode) {
				addTextSticker(editedTextBitmap, TextBlurActivity.text, TextBlurActivity.textColor, TextBlurActivity.fontIndex);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_square_blur_menu, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.done) {
			if (currentSticker != null)
				currentSticker.setInEdit(false);
			saveAfterAd(false);
		} else if (id == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		textIcon.setImageResource(R.drawable.ic_text_fields);
	}

	final Runnable addRatioButtonsTask=new Runnable(){

		@Override
		public void run() {
			addRatioButtons();
		}
	};

	// adds the aspect ratio buttons to the ratio bar
	private void addRatioButtons(){
		LinearLayout.LayoutParams itemParams=new LayoutParams((int)dpToPx(60),(int)dpToPx(60));
		ImageView view;
		for(int i=0;i<ratioViewIds.length;i++){
			view=new ImageView(this);
			view.setLayoutParams(itemParams);
			view.setImageResource(ratioIconIds[i]);
			if(i%2==0) view.setRotation(90);
			view.setOnClickListener(ratioClickListener);
			view.setId(ratioViewIds[i]);
			ratioContainer.addView(view);
		}
	}

	// click listener for ratio buttons
	private OnClickListener ratioClickListener=new OnClickListener() {
		@Override
		public void onClick(View view) {
			int selViewId=view.getId();
			for(int i=0;i<ratioViewIds.length;i++){
				if(selViewId==ratioViewIds[i]) {
					applyRatioPreset(i);
				}
			}
		}
	};

	// function to apply predefined ratios to layout
	private void applyRatioPreset(int n){
		switch(n){
			case 0:
				applyAspectRatio(0, 1f);
				break;
			case 1:
				applyAspectRatio(0, 0.66f);
				break;
			case 2:
				applyAspectRatio(1, 0.66f);
				break;
			case 3:
				applyAspectRatio(0, 0.8f);
				break;
			case 4:
				applyAspectRatio(1, 0.8f);
				break;
			case 5:
				applyAspectRatio(0, 0.71f);
				break;
			case 6:
				applyAspectRatio(1, 0.71f);
				break;
			case 7:
				applyAspectRatio(0, 0.56f);
				break;
			case 8:
				applyAspectRatio(1, 0.56f);
				break;
		}
	}

	// radius blur listener; the blur is applied when the user stops dragging
	private DiscreteSeekBar.OnProgressChangeListener blurProgressListener=new DiscreteSeekBar.OnProgressChangeListener() {
		int progress=0;

		@Override
		public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

		}

		@Override
		public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
			if(progress<30)
				this.progress=(int)(progress*0.7+4.0);
			else
				this.progress=progress;
		}

		@Override
		public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
			new RadiusBlurTask().execute(progress);
		}
	};

	/**
	 * Each run starts from a fresh mutable copy of sourceCopy made on the UI thread, blurs it in
	 * the background and sets it as the editor background, so successive radii do not build on one
	 * another.
	 */
	class RadiusBlurTask extends AsyncTask<Integer,Void,Void>{
		Bitmap blurSource=null;

		@Override
		protected Void doInBackground(Integer... params) {
			int rad=params[0];
			blurSource=StackBlur.blur(blurSource,rad,true);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blurSource=sourceCopy.copy(Bitmap.Config.ARGB_8888,true);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if(Build.VERSION.SDK_INT>=21)
				editorLayout.setBackground(new BitmapDrawable(getResources(),blurSource));
			else
				editorLayout.setBackground(new BitmapDrawable(getResources(),blurSource));
		}
	}

	/**
	 * The progress dialog is created and shown before the blur starts and dismissed once the
	 * background has been set.
	 */
	class PreviewBlurTask extends AsyncTask<Void,Void,Void>{
		ProgressDialog progressDialog=null;

		@Override
		protected Void doInBackground(Void... params) {
			blurredBackground = StackBlur.blur(SquareBlurActivity.sourceBitmap, 22,true);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if(Build.VERSION.SDK_INT>=21)
				editorLayout.setBackground(new BitmapDrawable(getResources(),blurredBackground));
			else
				editorLayout.setBackground(new BitmapDrawable(getResources(),blurredBackground));
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=new ProgressDialog(SquareBlurActivity.this);
			progressDialog.setMessage("Please wait");
			progressDialog.show();
		}
	}

	/**
	 * For each effect item, it builds the filter, clears the previous image and renders the
	 * thumbnail bitmap, so the list order matches EffectManager.filterList. The adapter is then
	 * created on the UI thread from that list.
	 */
	class FilterLoadTask extends AsyncTask<Void,Void,Void>{
		ArrayList<Bitmap> filterBitmaps;
		Bitmap filteredPreview;

		@Override
		protected Void doInBackground(Void... params) {
			for(int i=0;i<EffectManager.filterList.items.size();i++){
				EffectManager.EffectItem effectItem=EffectManager.filterList.items.get(i);
				gpuImage.setFilter(EffectManager.createFilter(SquareBlurActivity.this, effectItem));
				gpuImage.deleteImage();

				filterBitmaps.add(gpuImage.getBitmapWithFilterApplied(thumbnailBitmap));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			filterBitmaps=new ArrayList<>();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			EffectAdapter effectAdapter=new EffectAdapter(SquareBlurActivity.this,EffectManager.filterList,filterBitmaps);
			filterRecycler.setAdapter(effectAdapter);
			// On selection, the chosen filter is applied to sourceCopy and shown in the picture
			// view. The previous preview is recycled only after the view has been given the new
			// bitmap.
			effectAdapter.setSelectListener(new EffectAdapter.EffectSelectListener() {
				@Override
				public void onSelected(GPUImageFilter gpuImageFilter, int n) {
					setGpuFilter(gpuImageFilter);
					selectedFilterIndex=n;
					gpuFilterRenderer.deleteImage();

					// handle memory leak pb due to bitmap displayed on imageview

					Bitmap previousBitmap=filteredPreview;
					try{
						filteredPreview=gpuFilterRenderer.getBitmapWithFilterApplied(sourceCopy);
						squareImageView.setImageBitmap(filteredPreview);
					}
					catch(NullPointerException npe){
						squareImageView.setImageBitmap(sourceCopy);
						gpuFilterRenderer.setImage(sourceCopy);
					}
					catch(OutOfMemoryError oom){
						squareImageView.setImageBitmap(sourceCopy);
						gpuFilterRenderer.setImage(sourceCopy);
						System.gc();
					}
					catch(Exception e){
					}

					if(previousBitmap!=null && !previousBitmap.isRecycled()){
						previousBitmap.recycle();
						System.gc();
					}
				}
			});
		}
	}

	/**
	 * Copies the editor's drawing cache with createBitmap so the result outlives the cache, which
	 * is turned off again straight after.
	 */
	public Bitmap captureCanvas(){
		editorLayout.setDrawingCacheEnabled(true);
		editorLayout.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(editorLayout.getDrawingCache() );
		editorLayout.setDrawingCacheEnabled(false);

		return bmp;
	}

	/**
	 * With adsRemoved set, the save happens immediately. When interstitialAd.isLoaded(), the save
	 * runs from the AdListener callback, which also requests the next ad. Otherwise the save
	 * happens at once.
	 */
	public void saveAfterAd(final Boolean newShare){
		if(MainActivity.adsRemoved){
			saveImage(newShare);
			return;
		}
		if(interstitialAd.isLoaded()){
			// The listener is attached after show() and is used when the ad is closed; newShare is
			// passed on unchanged to saveImage.
			interstitialAd.show();
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					AdRequest interstitialAdRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(interstitialAdRequest);
					saveImage(newShare);
				}
			});
		}
		else
		{
			saveImage(newShare);
		}

	}
}
