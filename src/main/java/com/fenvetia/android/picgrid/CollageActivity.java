/*
 * Runs the collage editor screen. It inflates a grid layout, chosen by the position and page
 * extras, into a canvas sized from a stored aspect ratio. The user fills up to nine cells with
 * pictures and adds stickers, text, a background and adjustable gaps, then saves the canvas as a
 * JPEG. Filling a cell takes two trips through onActivityResult: a chooser returns a picture under
 * the cell number (1 to 9) as request code, that picture goes to the photo editor, and the
 * editor's result lands in the cell held in selectedCell. Rotate and flip act on selectedImage,
 * which taps on a cell set. Save presses alternate between a direct save and one behind an
 * interstitial ad, with every fifth press offering the remove-ads purchase instead, and the
 * billing state decides whether ads are requested at all.
 */
package com.fenvetia.android.picgrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvetia.android.assets.StickerAssets;
import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.dialog.MessageDialog;
import com.fenvetia.android.imageview.GridImageView;
import com.fenvetia.android.imageview.ImageDisplay;
import com.fenvetia.android.instapictureframe.ImageUtility.NewShareActivity;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.photoeditor.view.sticker.EditableSticker;
import com.fenvetia.android.photoeditor.view.sticker.StickerView;
import com.fenvetia.android.util.ActionItem;
import com.fenvetia.android.util.IabBroadcastReceiver;
import com.fenvetia.android.util.IabHelper;
import com.fenvetia.android.util.IabResult;
import com.fenvetia.android.util.Inventory;
import com.fenvetia.android.util.Purchase;
import com.fenvetia.android.util.QuickAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity holds the gallery grid and methods to edit it.
 */
public class CollageActivity extends MessageDialog implements View.OnClickListener,
        View.OnLongClickListener, GridImageView.SingleTapListener, GridImageView.DoubleTapListener,
        IabBroadcastReceiver.BroadcastListener {

    /**
     * Canvas that receives the inflated grid, the stickers and the background, and that
     * saveCollage draws into a bitmap; being static, it refers to the view of whichever instance
     * last ran setupCanvas.
     */
    public static FrameLayout canvasLayout;
    /**
     * Bitmaps for a new or a re-edited text sticker; onActivityResult reads them when the text
     * screen returns under requestText or requestEditText, and adds no new sticker while
     * newTextBitmap is null.
     */
    public static Bitmap newTextBitmap;
    public static Bitmap editTextBitmap;
    /**
     * Request codes for the photo editor, a new text and a re-edited text; they stay outside 1 to
     * 9 because onActivityResult treats those codes as cell numbers.
     */
    public final int requestEditor = 100;
    public final int requestText = 15;
    public final int requestEditText = 40;
    /**
     * Counts save presses across instances, since it is static; onOptionsItemSelected sets it back
     * to 0 on the fifth press.
     */
    public static int adClickCount;
    /**
     * Stickers currently on the canvas, with the front one last; onCreate replaces it with an
     * empty list.
     */
    public static ArrayList<View> stickerViews;
    /**
     * Text sticker being re-edited, set by a text sticker's edit callback just before the text
     * screen opens.
     */
    public static StickerView editingSticker;
    public static int backgroundColor;
    /**
     * Last bitmap decoded from the photo editor's result, or null when decoding failed.
     */
    public static Bitmap pickedBitmap;
    /**
     * Cell number (1 to 9) whose picture is in the photo editor; onCreate starts it at 0 and
     * onActivityResult resets it to 0 after placing the result.
     */
    public static int selectedCell;
    /**
     * Text screen modes: onClick sets textMode to 0 for a new text, and a text sticker's edit
     * callback sets both to 1.
     */
    public static int textMode, textEditMode;


    private SeekBar gridSeekBar;
    /**
     * Static handle to the most recently created instance, set in onCreate after the grid is
     * built.
     */
    public static Activity instance;
    /**
     * Absolute path of the JPEG written by the last successful saveCollage.
     */
    public String savedPath;
    Uri selectedUri;
    /**
     * Platform API level read in onCreate; at 18 and below, media scans are preceded by a
     * media-mounted broadcast.
     */
    private int sdkVersion;
    private final String logTag = "CollageActivity";
    /**
     * Per-cell views, where cell n sits at index n-1. gridLayouts holds the cell containers from
     * the inflated layout, with null where that layout lacks the id. For each present cell,
     * setupGrid builds a frame holding the cell's image view with an overlay frame on top.
     */
    ArrayList<GridImageView> gridImages = new ArrayList<GridImageView>();
    ArrayList<LinearLayout> gridLayouts = new ArrayList<LinearLayout>();
    ArrayList<FrameLayout> gridFrames = new ArrayList<FrameLayout>();
    ArrayList<FrameLayout> gridOverlayFrames = new ArrayList<FrameLayout>();
    View gridView = null;
    /**
     * Canvas size in pixels, set by computeCanvasSize and applied by setupCanvas.
     */
    float canvasHeight = 0;
    float canvasWidth = 0;
    QuickAction quickAction = null;
    /**
     * Counts save presses between direct saves; when it reaches 2 the collage is saved without an
     * interstitial and the count drops back to 0.
     */
    int saveClickCount=0;
    private LinearLayout menuLayout;
    private InterstitialAd interstitialAd;
    /**
     * Screen width, and the screen height divided by 1.5, both in pixels, set in onCreate;
     * pictureWidth is sent to the photo editor under the extra picresolution.
     */
    public int pictureWidth, pictureHeight;

    /**
     * Decodes the picture at the Uri in data and asks the media scanner to index its file. Any
     * exception, including one from a null data intent, yields null, and onActivityResult then
     * leaves every cell unchanged. requestCode and resultCode are not read.
     */
    private Bitmap loadPickedBitmap(Intent data, int requestCode, int resultCode) {
        try {
            Uri picUri = data.getData();
            Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

            // On API 18 and below, a media-mounted broadcast over the whole external storage comes
            // before the single-file scan.
            if (sdkVersion <= 18)
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan targets the Uri's path read as a plain file path.
            mediaScanIntent.setData(Uri.fromFile(new File(picUri.getPath())));
            sendBroadcast(mediaScanIntent);

            return bmp;
        } catch (Exception e) {
            return null;
        }
    }
    /* Image editing code */
    private enum RotateDirection {RIGHT, LEFT}

    private enum FlipAxis {VERTICAL, HORIZONTAL}

    /**
     * Returns a new bitmap rotated by rotation degrees: clockwise for RIGHT, counter-clockwise for
     * LEFT. createBitmap sizes the result to the rotated bounds, so a 400x300 bitmap turned by 90
     * becomes 300x400. Filtering is off, so pixels are not smoothed.
     */
    private Bitmap rotateBitmap(Bitmap old, float rotation, RotateDirection direction) {
        Matrix matrix = new Matrix();
        if (direction == RotateDirection.RIGHT) {
            matrix.postRotate(rotation);
        } else if (direction == RotateDirection.LEFT) {
            matrix.postRotate(-rotation);
        }
        return Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, false);
    }
    /**
     * Returns a mirrored bitmap. HORIZONTAL scales x by -1, so left and right swap; any other axis
     * scales y by -1, so top and bottom swap. The size is unchanged: 400x300 stays 400x300.
     */
    private Bitmap flipBitmap(Bitmap old, FlipAxis axis) {
        Matrix matrix = new Matrix();
        if (axis == FlipAxis.HORIZONTAL) {
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, -1);
        }
        return Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, false);
    }
    /**
     * Replaces all four margins of params with values derived from by, choosing per axis from the
     * current margins which side gets the full value. On an axis whose two margins differ, the
     * larger side gets by and the smaller side by * 0.5. When they are equal, both sides get by *
     * 0.5 if that axis's sum is not larger than the other axis's sum, and by otherwise. Example
     * with by = 10 and margins left 0, right 4, top 4, bottom 4: left becomes 5 and right 10. Top
     * and bottom tie with a sum of 8 against 4, so both become 10.
     */
    private LinearLayout.LayoutParams adjustMargins(LinearLayout.LayoutParams params, int by) {
        int l, t, r, b;
        l = params.leftMargin;
        r = params.rightMargin;
        b = params.bottomMargin;
        t = params.topMargin;

        int marginX = l + r;
        int marginY = t + b;

        float leftMargin, rightMargin, topMargin, bottomMargin;
        if (r < l) {
            rightMargin = by * 0.5f;
            leftMargin = by;
        } else if (l < r) {
            leftMargin = by * 0.5f;
            rightMargin = by;
        } else if ((marginX < marginY) || (marginX == marginY)) {
            leftMargin = by * 0.5f;
            rightMargin = leftMargin;
        } else {
            leftMargin = by;
            rightMargin = leftMargin;
        }

        if (b < t) {
            bottomMargin = by * 0.5f;
            topMargin = by;
        } else if (t < b) {
            topMargin = by * 0.5f;
            bottomMargin = by;
        } else if (marginY < marginX || marginX == marginY) {
            topMargin = by * 0.5f;
            bottomMargin = topMargin;
        } else {
            topMargin = by;
            bottomMargin = topMargin;
        }
        // The float values are truncated to int here, so by = 5 yields halves of 2. The same
        // params object is returned, ready for setLayoutParams.
        params.setMargins((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
        return params;
    }
    /**
     * Records index, counted from 1, as selectedCell and, when that cell holds a picture Uri,
     * reopens the picture in the photo editor so that the editor's result replaces the cell. A
     * number outside 1 to gridImages.size() changes nothing. A cell without a Uri still becomes
     * selectedCell but opens nothing.
     */
    private void selectCell(int index) {
        for (int k = 0; k < gridImages.size(); k++) {
            if (index == k + 1) {
                selectedCell = k + 1;
                if (gridImages.get(k).getUri() != null) {
                    applyPickedUri(gridImages.get(k).getUri());
                }
            }
        }
    }

    /**
     * Places bmp on the canvas as a new StickerView covering the whole canvas, appends it to
     * stickerViews and makes it the active sticker. Its listener keeps stickerViews in step with
     * the canvas: deleting removes the sticker from both, and selecting moves edit mode to it.
     */
    private void addStickerBitmap(Bitmap bmp) {
        final StickerView sticker = new StickerView(CollageActivity.this);
        sticker.setBitmap(bmp);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Image stickers have no editor of their own; editing only shows a message.
                showMessage(CollageActivity.this, getString(R.string.alert_edit_sticker), getString(R.string.alert_positive_yes));
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Edit mode is cleared on the editable sticker and on the previous active sticker
                // before the tapped one takes it, so only the tapped sticker stays in edit mode.
                if (editableSticker != null)
                    editableSticker.setInEdit(false);

                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews; a sticker that is already last is
                // left alone. Example: moving B in [A, B, C] gives [A, C, B].
                int pos = stickerViews.indexOf(stickerView);
                if (pos == stickerViews.size() - 1) {
                    return;
                }
                StickerView movedSticker = (StickerView) stickerViews.remove(pos);
                stickerViews.add(stickerViews.size(), movedSticker);
            }
        });

        sticker.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        canvasLayout.addView(sticker);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Places a text sticker the same way as addStickerBitmap, but the sticker also keeps its text,
     * color and font index so that its edit callback can reopen them in the text screen.
     */
    private void addTextSticker(Bitmap bmp, final String textValue, final int textColor, final int fontIndex) {
        final StickerView sticker = new StickerView(CollageActivity.this);
        sticker.setTextValue(textValue);
        sticker.setTextColor(textColor);
        sticker.setFontIndex(fontIndex);
        sticker.setBitmap(bmp);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(final StickerView stickerView) {
                // The sticker is removed from the canvas and the list before the text screen
                // opens. The requestEditText result comes back as a new sticker built from
                // editTextBitmap and the text screen's static values, not as an update to this
                // view.
                stickerViews.remove(stickerView);
                canvasLayout.removeView(stickerView);
                textMode = 1;
                textEditMode = 1;
                String textValue = stickerView.getTextValue().toString();
                int textColor = stickerView.getTextColor();
                int fontIndex = stickerView.getFontIndex();
                editingSticker = stickerView;
                Intent intent = new Intent(CollageActivity.this, TextActivity.class);
                intent.putExtra("text", textValue);
                intent.putExtra("color", textColor);
                intent.putExtra("font", fontIndex);
                startActivityForResult(intent, requestEditText);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                if (editableSticker != null)
                    editableSticker.setInEdit(false);

                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView stickerView) {
                int pos = stickerViews.indexOf(stickerView);
                if (pos == stickerViews.size() - 1) {
                    return;
                }
                StickerView movedSticker = (StickerView) stickerViews.remove(pos);
                stickerViews.add(stickerViews.size(), movedSticker);
            }
        });
        sticker.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        canvasLayout.addView(sticker);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }


    /**
     * Every picked or stored picture passes through the photo editor before it reaches a cell.
     */
    private void applyPickedUri(Uri uri) {
        openEditor(uri);
    }

    /**
     * Sticker currently in edit mode; onOptionsItemSelected turns its edit mode off before saving.
     */
    private StickerView activeSticker;
    private EditableSticker editableSticker;

    /**
     * Clears edit mode on the previous active sticker and on editableSticker, then puts
     * changedSticker into edit mode; each newly added sticker goes through here.
     */
    private void setActiveSticker(StickerView changedSticker) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        if (editableSticker != null)
            editableSticker.setInEdit(false);
        activeSticker = changedSticker;
        changedSticker.setInEdit(true);
    }

    /**
     * Asks the media scanner, by broadcast, to index the file at photoPath so that a saved collage
     * appears in galleries.
     */
    private void scanMediaFile(String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(photoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Scans path through MediaScannerConnection. When delete is true and the scan yields a content
     * Uri, it deletes that media store row once the scan completes. The scan is asynchronous, so
     * the row can still exist right after this method returns. Exceptions raised while starting
     * the scan are only printed.
     */
    private void scanAndDelete(String path, final boolean delete) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, final Uri uri) {
                    if (delete)
                        if (uri != null) {
                            getApplicationContext().getContentResolver().delete(uri, null, null);
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picture chooser with the cell number as the request code, so onActivityResult
     * knows which cell the answer belongs to. Cells outside 1 to 9 return without opening
     * anything. The popup's Replace action uses this.
     */
    private void pickImageForCell(int selectedCell) {
        int req = 1;
        switch (selectedCell) {
            case 1:
                req = 1;
                break;
            case 2:
                req = 2;
                break;
            case 3:
                req = 3;
                break;
            case 4:
                req = 4;
                break;
            case 5:
                req = 5;
                break;
            case 6:
                req = 6;
                break;
            case 7:
                req = 7;
                break;
            case 8:
                req = 8;
                break;
            case 9:
                req = 9;
                break;
            default:
                return;
        }

        pickImageForRequest(req);
    }

    /**
     * Removes a cell picture returned by the photo editor. It deletes the provider row for a
     * content Uri, the file at the Uri's path, and the file's media store entry through
     * scanAndDelete.
     */
    private void deleteImageFile(Uri uri) {
        // The editor hands back its copies as FileProvider content Uris: their provider deletes the file
        if ("content".equals(uri.getScheme())) getContentResolver().delete(uri, null, null);
        File file = new File(uri.getPath());
        if (file.exists()) {
            file.delete();
        }
        // Both API branches end in scanAndDelete; API 18 and below first broadcast media-mounted
        // over the external storage.
        if (sdkVersion > 18)
            scanAndDelete(uri.getPath(), true);
        if (sdkVersion <= 18) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            scanAndDelete(uri.getPath(), true);
        }

    }

    /**
     * Empties the container of cell selectedCell, which detaches the frame holding its image view.
     * The image view keeps its bitmap and Uri, so deleteAllImages still finds the Uri later.
     */
    private void clearGridCell(int selectedCell) {
        for (int k = 0; k < gridLayouts.size(); k++) {
            if (selectedCell == k + 1) {
                gridLayouts.get(k).removeAllViews();
            }
        }
    }

    /**
     * Starts the photo editor on uri in grid mode, with the tool titles and the screen width,
     * under requestEditor; its result is placed in the cell recorded in selectedCell.
     */
    private void openEditor(Uri uri) {
        String[] toolTitles = new String[]{
                "CROP", "ORIENTATION", "EFFECTS", "BORDER", "VIGNETTE", "HDR", "ADJUST", "Stickers", "RESET"};
        Intent intent = new Intent(CollageActivity.this, PhotoEditor.class);
        intent.setData(uri);
        intent.putExtra("picresolution", pictureWidth);
        intent.putExtra("editor_mode", "grid");
        intent.putExtra("tool_title", toolTitles);
        startActivityForResult(intent, requestEditor);
    }


    /**
     * Shows the overlay of cell selectedCell with its background reset and no children, and hides
     * every other overlay, so only one cell is marked at a time. A number outside 1 to
     * gridOverlayFrames.size() hides all overlays.
     */
    @SuppressLint("NewApi")
    private void showGridCell(int selectedCell) {
        Drawable backgroundDrawable = this.getResources().getDrawable(R.drawable.background);
        for (int k = 0; k < gridOverlayFrames.size(); k++) {
            if (selectedCell == k + 1) {
                gridOverlayFrames.get(k).removeAllViews();
                gridOverlayFrames.get(k).setBackground(backgroundDrawable);
                gridOverlayFrames.get(k).setVisibility(View.VISIBLE);
            } else {
                gridOverlayFrames.get(k).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders canvasLayout through its drawing cache into a bitmap and writes it as a JPEG of
     * quality 90 to the velinstapicframe folder under external storage. The file name is
     * velinstapic followed by the local time as yyyyMMdd_HHmmss. On success the file is scanned
     * and the share screen opens with its path under galaryImage in grid mode.
     */
    private void saveCollage(Boolean share) {

        Bitmap bmp = null;

        canvasLayout.setDrawingCacheEnabled(true);
        try {
            // The cache is copied before drawing cache is turned off, because turning it off
            // discards the cache bitmap. A null cache makes createBitmap throw, which is caught
            // and leaves bmp null, so nothing is written.
            bmp = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        canvasLayout.setDrawingCacheEnabled(false);
        if (bmp != null) {
            boolean saved = true;
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(extStorageDirectory + "/velinstapicframe");
            myDir.mkdirs();
            String profile = "velinstapic" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fname = profile + ".jpg";
            File file = new File(myDir, fname);
            // Two saves within the same second produce the same name; the older file is deleted
            // first.
            if (file.exists())
                file.delete();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
                Toast.makeText(getApplicationContext(), R.string.collage_error_in_image, Toast.LENGTH_SHORT).show();
            }

            // send image(s) to media scanner
            if (saved) {
                savedPath = file.getAbsolutePath();
                scanMediaFile(savedPath);
                Intent intent;
                if (!share) {
                    intent = new Intent(getApplicationContext(), NewShareActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), NewShareActivity.class);
                }
                intent.putExtra("galaryImage", savedPath);
                intent.putExtra("editor_mode", "grid");
                startActivity(intent);
            }
        }
    }

    /**
     * Tiles the drawable resource bgResId across the canvas, repeating it on both axes and
     * replacing any color or picture background.
     */
    @SuppressLint("NewApi")
    private void setBackgroundImage(int bgResId) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), bgResId);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
            bd.setTileModeX(Shader.TileMode.REPEAT);
            bd.setTileModeY(Shader.TileMode.REPEAT);
            canvasLayout.setBackground(bd);

    }

    /**
     * Builds the popup shown on a single tap of a cell image. Its Delete, Replace and Edit actions
     * work on activeCell, which onSingleTap sets. Delete empties the cell and clears
     * selectedImage, Replace opens the chooser for that cell, and Edit reopens the cell's picture
     * in the photo editor; each branch dismisses the popup itself.
     */
    private void setupStickerMenu() {
        // Create quick action menu for image grid
        ActionItem delItem = new ActionItem(R.id.delete, "Delete", getResources().getDrawable(R.drawable.ic_delete));
        ActionItem replaceItem = new ActionItem(R.id.replace, "Replace", getResources().getDrawable(R.drawable.ic_photo_album));
        ActionItem editItem = new ActionItem(R.id.edit, "Edit", getResources().getDrawable(R.drawable.ic_edit));

        delItem.setSticky(true);
        replaceItem.setSticky(true);
        editItem.setSticky(true);

        quickAction = new QuickAction(this, 0);
        quickAction.addActionItem(delItem);
        quickAction.addActionItem(replaceItem);
        quickAction.addActionItem(editItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    case R.id.delete:
                        clearGridCell(activeCell);
                        quickAction.dismiss();
                        selectedImage = null;
                        break;
                    case R.id.replace:
                        pickImageForCell(activeCell);
                        quickAction.dismiss();
                        break;
                    case R.id.edit:
                        selectCell(activeCell);
                        quickAction.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Applies the seek bar value to every cell by comparing it with the original margins that
     * setupGrid stored in gridRects. If progress exceeds any of the four original margins,
     * adjustMargins recomputes the margins from progress, reading whatever margins the params
     * currently hold. Otherwise the original margins are written back into the params. Example:
     * with original margins of 4 on every side, progress 10 gives 5 on every side, since equal
     * sums take the half value, while progress 3 keeps 4.
     */
    private void adjustGridMargins(int progress) {
        for (int i = 0; i < gridLayouts.size(); i++) {
            if (gridLayouts.get(i) == null)
                continue;

            LinearLayout existing = gridLayouts.get(i);
            LinearLayout.LayoutParams reqParams = (LinearLayout.LayoutParams) existing.getLayoutParams();
            RectF rect = gridRects.get("mLLayout" + (i + 1));
            if (progress > (int) rect.bottom || progress > (int) rect.top || progress > (int) rect.left || progress > (int) rect.right) {
                gridLayouts.get(i).setLayoutParams(adjustMargins(reqParams, progress));
            } else {
                reqParams.setMargins((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            }
        }
    }
    /**
     * Opens a color picker starting at white. Each color change is kept in backgroundColor and
     * painted as the canvas background, replacing a tiled or picture background.
     */
    private void pickBackgroundColor() {
        ColorPickerDialog dialog = new ColorPickerDialog(CollageActivity.this, Color.WHITE, new ColorPickerDialog.ColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                backgroundColor = color;
                canvasLayout.setBackgroundColor(backgroundColor);
            }
        });
        dialog.show();
    }
    /**
     * Deletes the picture file behind every cell that holds a Uri, so pictures returned by the
     * photo editor are removed when the screen is destroyed.
     */
    private void deleteAllImages() {
        for (int i = 0; i < gridImages.size(); i++) {
            if(gridImages.get(i) != null) {
                if(gridImages.get(i).getUri() != null){
                    deleteImageFile(gridImages.get(i).getUri());
                }
            }
        }
    }


    /**
     * Reads the stored remove-ads flag from the MyPrefs preferences, or false when it was never
     * written.
     */
    public Boolean isAdsRemoved(){
        Boolean removed = false;
        SharedPreferences settings = getSharedPreferences("MyPrefs", 0);
        return settings.getBoolean("removeads", false);
    }

    /**
     * Builds the name of a grid layout resource from the position and the page. Pages 0 to 7
     * select the prefixes pone_ to peight_, and any other page selects tf_. The position indexes
     * the number words, where 0 maps to one. Example: position 3 on page 1 gives ptwo_four.
     */
    public String getLayoutName(int pos, int page) {
        String typenamePre = "tf_";
        String typenamePost = "";
        int startInCount = 0;

        if (page == 0) {
            typenamePre = "pone_";
        } else if (page == 1) {
            typenamePre = "ptwo_";
        } else if (page == 2) {
            typenamePre = "pthree_";
        } else if (page == 3) {
            typenamePre = "pfour_";
        } else if (page == 4) {
            typenamePre = "pfive_";
        } else if (page == 5) {
            typenamePre = "psix_";
        } else if (page == 6) {
            typenamePre = "pseven_";
        } else if (page == 7) {
            typenamePre = "peight_";
        }


        String number[] = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty"};

        int count = pos;

        // Positions above 20 append twenty to the prefix and use only the last digit. Position 23
        // on page 0 gives pone_twentyfour, and 30 gives pone_twentyone. Position 20 is not above
        // 20 and has no word at index 20, so its suffix stays empty.
        if (count > 20) {
            startInCount = count % 10;
            typenamePre = typenamePre + "twenty";
            count = startInCount;

        }

        if (count < number.length) {
            typenamePost = number[count];

        }

        return typenamePre + typenamePost;
    }

    /**
     * Decodes and scales every background option off the main thread, then adds one clickable 60dp
     * thumbnail per option to patternList. onPreExecute, doInBackground and onPostExecute run in
     * that order, so the shared params get their 10 pixel right margin before any view uses them,
     * and thumbnails holds one bitmap per option by the time the views are built.
     */
    private class ThumbnailLoader extends AsyncTask<Void, Void, Void> {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(60), dpToPx(60));
        ArrayList<Bitmap> thumbnails = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params1) {
            for (int i = 0; i < StickerAssets.optionIds.length; i++) {
                // Each option resource is decoded at full size and scaled to 80dp square; index i
                // has to exist in both optionIds and optionResIds.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                StickerAssets.optionResIds[i]), dpToPx(80), dpToPx(80), false);

                thumbnails.add(scaledBitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            for (int i = 0; i < StickerAssets.optionIds.length; i++) {
                ImageView img = new ImageView(CollageActivity.this);
                img.setLayoutParams(params);
                // The view id is the option id, which backgroundClickListener matches to find the
                // option's index.
                img.setId(StickerAssets.optionIds[i]);
                img.setImageBitmap(thumbnails.get(i));
                TypedValue outValue = new TypedValue();
                getTheme().resolveAttribute(
                        R.attr.selectableItemBackgroundBorderless, outValue, true);
                img.setBackgroundResource(outValue.resourceId);
                img.setOnClickListener(backgroundClickListener);
                patternList.addView(img);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.setMargins(0, 0, 10, 0);
        }
    }

    /**
     * Adds one clickable 50dp icon per sticker to stickerList. doInBackground does nothing, so
     * every icon is set from its resource on the main thread in onPostExecute. Each view's id is
     * the sticker id that stickerClickListener looks up.
     */
    private class StickerIconLoader extends AsyncTask<Void, Void, Void> {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));

        @Override
        protected Void doInBackground(Void... params1) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            for (int i = 0; i < StickerAssets.stickerIds.length; i++) {
                ImageView img = new ImageView(CollageActivity.this);
                img.setLayoutParams(params);
                img.setId(StickerAssets.stickerIds[i]);
                img.setImageResource(StickerAssets.stickerResIds[i]);
                img.setOnClickListener(stickerClickListener);
                TypedValue outValue = new TypedValue();
                getTheme().resolveAttribute(
                        R.attr.selectableItemBackgroundBorderless, outValue, true);
                img.setBackgroundResource(outValue.resourceId);
                stickerList.addView(img);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.setMargins(0, 0, 10, 0);
        }
    }

    /**
     * Stores the remove-ads flag; commit writes synchronously and returns once the preferences are
     * saved.
     */
    public void setAdsRemoved(Boolean value) {
        SharedPreferences settings = getSharedPreferences("MyPrefs", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("removeads", value);
        editor.commit();

    }

    /** Reads the developer payload of a purchase; every purchase is accepted. */
    boolean verifyPurchase(Purchase purchase) {
       String payload = purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Asks for confirmation before leaving. Yes finishes the activity with a fade-out and no enter
     * animation; No only closes the dialog.
     */
    public void confirmExit() {
        showDialog(CollageActivity.this, getString(R.string.alert), getString(R.string.alert_exit), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(0,android.R.anim.fade_out);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
        );
    }

    /**
     * Saves straight away, without an interstitial.
     */
    public void saveAndShare(Boolean share) {
        saveCollage(share);
    }

    /**
     * Sets the canvas size from the ratio stored under Ratio_What in the Ratios preferences, using
     * 1 when it is missing; both sides derive from the screen width. On a screen 1080 pixels wide,
     * ratio 1 gives 981.8 square, ratio 2 gives 981.8 wide by 675 high, ratio 3 gives 675 wide by
     * 981.8 high, and ratio 4 gives 635.3 wide by 771.4 high. Any other ratio keeps the previous
     * values, which are 0 before the first call.
     */
    public void computeCanvasSize(){
        SharedPreferences ratioPrefs = getSharedPreferences("Ratios", MODE_MULTI_PROCESS);

        int ratio=ratioPrefs.getInt("Ratio_What",1);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            if (ratio == 1) {
                canvasHeight = (float) (metrics.widthPixels / 1.1);
                canvasWidth = (float) (metrics.widthPixels / 1.1);

            } else if (ratio == 2) {
                canvasHeight = (float) (metrics.widthPixels / 1.6);
                canvasWidth = (float) (metrics.widthPixels / 1.1);

            } else if (ratio == 3) {

                canvasHeight = (float) (metrics.widthPixels / 1.1);
                canvasWidth = (float) (metrics.widthPixels / 1.6);

            } else if (ratio == 4) {
                canvasHeight = (float) (metrics.widthPixels / 1.4);
                canvasWidth = (float) (metrics.widthPixels / 1.7);

            }
        }



    /**
     * Shows the loaded interstitial and saves once it is closed, requesting the next ad at the
     * same moment. The listener is attached right after show, replacing the one from an earlier
     * save.
     */
    public void saveWithAd(final Boolean share) {
        // Without a ready interstitial (or with ads removed) the collage is saved right away
        if (MainActivity.adsRemoved || !interstitialAd.isLoaded()) {
            saveCollage(share);
        } else {

                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        saveCollage(share);
                    }

                });
        }
    }

    /**
     * A method to setup image edit grid
     *
     */
    @SuppressLint("NewApi")
    public void setupGrid() {
        /* Gallery View */
        int loopCount = 0;
        int typeName=0;
        setupCanvas();
        // Position and page come from the launching intent's extras and both default to 0, which
        // selects the layout pone_one.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            loopCount = bundle.getInt("position");
            typeName =bundle.getInt("page");
        }

            Log.e(logTag, "Method Name  : "+getLayoutName(loopCount,typeName));

          try {
              // The layout is looked up by name. A name with no layout gives id 0, inflating it
              // throws, and the catch leaves gridView null, so nothing is added to the canvas.
              int resid = getResources().getIdentifier(getLayoutName(loopCount,typeName), "layout", getPackageName());
              gridView = LayoutInflater.from(this).inflate(resid, null);
              // All nine ids are looked up; a layout with fewer cells yields null entries, which
              // the loops below skip.
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll1));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll2));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll3));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll4));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll5));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll6));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll7));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll8));
              gridLayouts.add((LinearLayout)gridView.findViewById(R.id.ll9));

              // setup grid cells
              LinearLayout.LayoutParams gridFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

              LinearLayout.LayoutParams cellParams;
              Drawable backgroundDrawable = this.getResources().getDrawable(R.drawable.background);
              for (int i = 0; i < gridLayouts.size(); i++) {
                  if (gridLayouts.get(i) == null)
                      continue;
                  Log.e("collagecreate", "Execution Times" + i);
                  gridLayouts.get(i).setOnClickListener(gridClickListener);
                  gridLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.grid_backgroud));
                  cellParams = (LinearLayout.LayoutParams) gridLayouts.get(i).getLayoutParams();
                  // The cell's original margins are stored as left, top, right and bottom in a
                  // RectF under mLLayout plus the cell number, so adjustGridMargins can restore
                  // them.
                  RectF rect = new RectF(cellParams.leftMargin, cellParams.topMargin, cellParams.rightMargin, cellParams.bottomMargin);
                  gridRects.put("mLLayout" + (i + 1), rect);
                  // Each cell gets a frame holding its image view, with the overlay added second
                  // so that it draws on top. The frame is not attached to the cell here;
                  // onActivityResult attaches it once a picture arrives.
                  gridFrames.add(new FrameLayout(this));
                  gridFrames.get(i).setLayoutParams(gridFrameParams);
                  gridOverlayFrames.add(new FrameLayout(this));
                  gridOverlayFrames.get(i).setLayoutParams(baseParams);
                  gridOverlayFrames.get(i).setBackground(backgroundDrawable);
                  gridImages.add(new GridImageView(this));
                  gridImages.get(i).setLayoutParams(baseParams);
                  gridFrames.get(i).addView(gridImages.get(i));
                  gridFrames.get(i).addView(gridOverlayFrames.get(i));
              }
              for (GridImageView imageView : gridImages) {
                  imageView.setDoubleTapEnabled(false);
                  // Taps on every image are reported to this activity through onSingleTap and
                  // onDoubleTap.
                  imageView.setSingleTapListener(CollageActivity.this);
                  imageView.setDoubleTapListener(CollageActivity.this);
                  imageView.setImageURI(selectedUri);
              }
          }catch (Exception e){

              Log.e(logTag,"Exception occured");
          }
        if (gridView != null) {
            canvasLayout.addView(gridView);
        }

    }

    /**
     * Computes the canvas size, stores the canvas view in the static canvasLayout and resizes it;
     * the float sizes are truncated, so 981.8 becomes 981. This has to run before anything adds
     * views to canvasLayout.
     */
    public void setupCanvas() {
        computeCanvasSize();
        canvasLayout = (FrameLayout) findViewById(R.id.rectangleLay);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) canvasLayout.getLayoutParams();
        params.width = (int) canvasWidth;
        params.height = (int) canvasHeight;
        canvasLayout.setLayoutParams(params);

    }

    /**
     * Dispatches each returned screen by its request code: 30 sets a picked picture as the canvas
     * background, 1 to 9 send the chosen picture to the photo editor for that cell, 15 and 40 add
     * a text sticker, and 100 places the editor's result in selectedCell. Results other than
     * RESULT_OK are ignored. The background block is checked on its own, and code 30 matches none
     * of the later branches.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {

        if (requestCode == requestPickImage && resultCode == RESULT_OK
                && null != imageReturnedIntent) {

            Uri imageUri = imageReturnedIntent.getData();

            try {
                // The picture is decoded at full size and set without tiling, unlike in
                // setBackgroundImage.
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                BitmapDrawable bd = new BitmapDrawable(getResources(), imageBitmap);
                canvasLayout.setBackground(bd);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (resultCode == RESULT_OK) {
            if (requestCode >= 1 && requestCode <= 9) {
                // The cell number is recorded here because the editor's result comes back under
                // requestEditor, not under the cell's code.
                selectedCell = requestCode;
                applyPickedUri(imageReturnedIntent.getData());
            } else if (requestCode == requestText) {
                // No sticker is added when the text screen left no bitmap.
                if (newTextBitmap == null) return;
                addTextSticker(newTextBitmap, TextActivity.text, TextActivity.color, TextActivity.fontIndex);
            } else if (requestCode == requestEditText) {
                addTextSticker(editTextBitmap, TextActivity.text, TextActivity.color, TextActivity.fontIndex);
            } else if (requestCode == requestEditor) {
                // A null bitmap, from a missing Uri or a failed decode, leaves every cell as it
                // is.
                pickedBitmap = loadPickedBitmap(imageReturnedIntent, requestCode, resultCode);
                if (pickedBitmap != null) {
                    Log.e("TAG", "PSA > Inside onActivityResult 3");
                    if (selectedCell > 0 && selectedCell < 10) {
                        for (int k = 0; k < gridLayouts.size(); k++) {
                            if (selectedCell == k + 1) {
                                Log.e("collagecreate", "Current Grid Execution Times" + k);
                                // Clearing the container first detaches the cell's previous frame,
                                // so addView below does not receive a frame that already has a
                                // parent.
                                gridLayouts.get(k).removeAllViews();
                                gridImages.get(k).setImageBitmap(pickedBitmap);
                                gridImages.get(k).setUserBitmap(pickedBitmap);
                                gridImages.get(k).setScaleEnabled(true);
                                // The previous picture's file is deleted before the new Uri is
                                // stored, so replacing a picture keeps only the latest file.
                                if (gridImages.get(k).getUri() != null) {
                                    deleteImageFile(gridImages.get(k).getUri());
                                }

                                gridImages.get(k).setUri(imageReturnedIntent.getData());
                                gridImages.get(k).setDisplayType(ImageDisplay.DisplayType.FIT_TO_SCREEN);
                                // The image view gets at least the cell's current width and
                                // height, which are 0 before the cell has been laid out.
                                gridImages.get(k).setMinimumWidth(gridLayouts.get(k).getWidth());
                                gridImages.get(k).setMinimumHeight(gridLayouts.get(k).getHeight());
                                gridLayouts.get(k).addView(gridFrames.get(k));
                                // Showing the overlay marks the new picture, and selectedImage
                                // lets rotate and flip act on it.
                                showGridCell(k + 1);
                                selectedImage = gridImages.get(k);
                            }
                        }
                        // Reset so that a later editor result arriving without a new selection
                        // changes no cell.
                        selectedCell = 0;
                    }
                }
            }
        }
    }

    /**
     * Handles the five menu buttons. Text opens the text screen for a new sticker; Pattern,
     * Border, Sticker and Rotate hide the menu and show only their own panel. Rotate needs a
     * selected image; without one it shows a hint and keeps the menu.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (v.getId() == R.id.btn_text) {
            textMode = 0;
            Intent intent = new Intent(CollageActivity.this, TextActivity.class);
            intent.putExtra("caller", "grid");
            startActivityForResult(intent, requestText);
        } else if (v.getId() == R.id.btn_pattern) {
            CollageActivity.this.setTitle("Pattern");
            menuLayout.setVisibility(View.GONE);
            editPanel.setVisibility(View.GONE);
            patternPanel.setVisibility(View.VISIBLE);
            borderPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btn_border) {
            CollageActivity.this.setTitle("Border");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            editPanel.setVisibility(View.GONE);

            borderPanel.setVisibility(View.VISIBLE);
            stickerPanel.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btn_sticker) {
            CollageActivity.this.setTitle("Sticker");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            borderPanel.setVisibility(View.GONE);
            editPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.btn_rotate) {
            if (selectedImage == null) {
                Toast.makeText(this, R.string.collage_add_photo, Toast.LENGTH_SHORT).show();
                return;
            }
            CollageActivity.this.setTitle("Rotate");
            menuLayout.setVisibility(View.GONE);
            patternPanel.setVisibility(View.GONE);
            borderPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            editPanel.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Closes the first visible panel, checked in the order pattern, border, sticker, edit, and
     * brings back the menu; with no panel open it does nothing.
     */
    public void onBackGrid(View v) {

        if (patternPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            patternPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (borderPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            borderPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            stickerPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (editPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            editPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Handles panels the same way as onBackGrid, but with no panel open it asks the user to
     * confirm leaving instead of closing at once.
     */
    @Override
    public void onBackPressed() {

        if (patternPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            patternPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (borderPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            borderPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            stickerPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else if (editPanel.getVisibility() == View.VISIBLE) {
            CollageActivity.this.setTitle("Collage Editor");
            editPanel.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            confirmExit();
        }
    }


    /**
     * Converts dp to pixels using the display density and truncates: at density 2.625, 60dp gives
     * 157.5, which becomes 157.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Hides every cell overlay; onOptionsItemSelected calls it first, so no overlay is visible
     * when the canvas is drawn for saving.
     */
    private void hideOverlays() {
        for (int i = 0; i < gridOverlayFrames.size(); i++) {
            gridOverlayFrames.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the tapped image's cell the active and selected one and opens the Delete, Replace,
     * Edit popup anchored to that image.
     */
    @SuppressLint("NewApi")
    @Override
    public void onSingleTap(GridImageView v) {

        for (int i = 0; i < gridImages.size(); i++) {
            if (v == gridImages.get(i)) {
                activeCell = i + 1;
                quickAction.show(v);
                showGridCell(i + 1);
                selectedImage = v;
            }
        }
    }

    /**
     * Selects the tapped image for rotate and flip and shows its overlay, without opening the
     * popup or changing activeCell.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDoubleTap(GridImageView v) {
        for (int i = 0; i < gridImages.size(); i++) {
            if (v == gridImages.get(i)) {
                showGridCell(i + 1);
                selectedImage = v;
            }
        }
    }

    /**
     * Sets up the screen in a fixed order: window flags, content view, billing, ads, grid, panels
     * and listeners, and last the two loaders and the cell popup.
     */
    @Override
    @SuppressLint({"ResourceAsColor", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        /*This is to get the screen width and height*/
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        pictureWidth=metrics.widthPixels;
        // Example: a screen 1920 pixels tall gives pictureHeight 1280.
        pictureHeight=(int) (metrics.heightPixels/1.5);


        /*Remove the ads in app purchase*/
        Log.v("collagecreate", "Creating IAB helper.");
        MainActivity.iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        MainActivity.iabHelper.enableDebugLogging(true);

        // Billing setup completes asynchronously. Only on success does the callback register for
        // purchase-update broadcasts and query the owned items, whose answer reaches
        // inventoryListener.
        MainActivity.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // have we been disposed of in the meantime? If so, quit.
                if (MainActivity.iabHelper == null) return;

                // Register for broadcast messages about updated purchases.
                MainActivity.iabReceiver = new IabBroadcastReceiver(CollageActivity.this);
                // The receiver is built with this activity as its listener, so purchase updates
                // lead to receivedBroadcast.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(MainActivity.iabReceiver, broadcastFilter);

                // Now, let's get an inventory of stuff we own.
                try {
                    MainActivity.iabHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabException e) {
                    e.printStackTrace();
                }
            }
        });

        // The stored flag decides right away whether the banner and the interstitial are
        // requested; inventoryListener can change it later.
        MainActivity.adsRemoved = isAdsRemoved();
        sdkVersion = Build.VERSION.SDK_INT;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // No cell is waiting for an editor result yet.
        selectedCell = 0;

        /* To create the selected number of images in the grid */
        setupGrid();
        instance = this;

        // Load AdView

        if (!MainActivity.adsRemoved) {
            // The banner is requested only while ads are shown.
            AdView adView = (AdView) findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Pick out panels
        patternPanel = (RelativeLayout) findViewById(R.id.pattern_rl);
        borderPanel = (RelativeLayout) findViewById(R.id.border_width_rl);
        patternList = (LinearLayout) findViewById(R.id.pattern_ll);
        menuLayout = (LinearLayout) findViewById(R.id.menu_item);
        editPanel = (RelativeLayout) findViewById(R.id.edit_image_rl);
        rotateRightButton = (Button) findViewById(R.id.rotate_right_btn);
        rotateLeftButton = (Button) findViewById(R.id.rotate_left_btn);
        flipHorizontalButton = (Button) findViewById(R.id.flip_horizontal_btn);
        flipVerticalButton = (Button) findViewById(R.id.flip_vertical_btns);

        rotateButton = (Button) findViewById(R.id.btn_rotate);
        borderButton = (Button) findViewById(R.id.btn_border);
        patternButton = (Button) findViewById(R.id.btn_pattern);
        textButton = (Button) findViewById(R.id.btn_text);
        stickerButton = (Button) findViewById(R.id.btn_sticker);
        textButton.setOnClickListener(this);
        textButton.setOnLongClickListener(this);
        stickerButton.setOnClickListener(this);
        stickerButton.setOnLongClickListener(this);
        rotateButton.setOnClickListener(this);
        rotateButton.setOnLongClickListener(this);
        borderButton.setOnClickListener(this);
        borderButton.setOnLongClickListener(this);
        patternButton.setOnClickListener(this);
        patternButton.setOnLongClickListener(this);
        rotateRightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user bitmap is rotated and written back as both the shown bitmap and
                        // the user bitmap, so presses add up: two right turns give 180 degrees.
                        if (selectedImage != null) {
                            workBitmap = selectedImage.getUserBitmap();
                            workBitmap = rotateBitmap(workBitmap, 90, RotateDirection.RIGHT);
                            selectedImage.setImageBitmap(workBitmap);
                            selectedImage.setUserBitmap(workBitmap);
                        } else {
                            Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        rotateLeftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedImage != null) {
                            workBitmap = selectedImage.getUserBitmap();
                            // Same steps as the right turn, but counter-clockwise, so one left
                            // turn undoes one right turn.
                            workBitmap = rotateBitmap(workBitmap, 90, RotateDirection.LEFT);
                            selectedImage.setImageBitmap(workBitmap);
                            selectedImage.setUserBitmap(workBitmap);
                        } else {
                            Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        flipHorizontalButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedImage != null) {
                            workBitmap = selectedImage.getUserBitmap();
                            // Flips also write back to the user bitmap, so pressing the same flip
                            // twice restores the original orientation.
                            workBitmap = flipBitmap(workBitmap, FlipAxis.HORIZONTAL);
                            selectedImage.setImageBitmap(workBitmap);
                            selectedImage.setUserBitmap(workBitmap);
                        } else {
                            Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        flipVerticalButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedImage != null) {
                            workBitmap = selectedImage.getUserBitmap();
                            workBitmap = flipBitmap(workBitmap, FlipAxis.VERTICAL);
                            selectedImage.setImageBitmap(workBitmap);
                            selectedImage.setUserBitmap(workBitmap);
                        } else {
                            Toast.makeText(CollageActivity.this, R.string.collage_rotate, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        // The list is static, so stickers held from an earlier instance are dropped here.
        stickerViews = new ArrayList<View>();
        selectedUri = null;
        interstitialAd = new InterstitialAd(CollageActivity.this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        // The interstitial is requested only while ads are shown; saveWithAd checks the flag
        // before isLoaded.
        if (!MainActivity.adsRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }

        // init the seek bar and add event listener to it for adjusting margin.
        gridSeekBar = (SeekBar) findViewById(R.id.seekbar_sb);
        // The seek bar value drives adjustGridMargins both when a drag starts and on every change.
        gridSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        adjustGridMargins(progress);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        adjustGridMargins(progress);
                    }
                }
        );
        stickerPanel = (RelativeLayout) findViewById(R.id.sticker_rl);
        stickerList = (LinearLayout) findViewById(R.id.sticker_ll);
        // The loaders run after patternList and stickerList are looked up, because their
        // onPostExecute adds views to those lists.
        new ThumbnailLoader().execute();
        new StickerIconLoader().execute();
        setupStickerMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picgrid_collage, menu);
        return true;
    }

    /**
     * Deletes every cell picture file once the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteAllImages();
    }

    /**
     * Long presses on the menu buttons are left unconsumed.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onLongClick(View v) {
        return false;
    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Save presses drive two counters. Trace from zero: press 1 saves behind the interstitial, and
     * press 2 saves directly and resets saveClickCount. Press 3 goes through the ad again and
     * press 4 saves directly. Press 5 only offers the remove-ads purchase, when ads are on, and
     * resets adClickCount while saveClickCount stays at 1, so press 6 saves directly.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideOverlays();
        if (item.getItemId() == R.id.save) {
            saveClickCount++;
            adClickCount++;
            // Every fifth save offers the remove-ads purchase instead of saving
            if (adClickCount == 5) {
                if (!MainActivity.adsRemoved) {
                    // The dialog's Get button starts the purchase flow; Cancel only closes the
                    // dialog.
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.collage_activity_purchase);
                    dialog.setTitle("Remove Ads");
                    Button cancelButton= (Button) dialog.findViewById(R.id.btncancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button getAppButton= (Button) dialog.findViewById(R.id.btngetapp);
                    getAppButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUpgradeAppButtonClicked(v);
                        }
                    });
                    dialog.show();
                }
                adClickCount = 0;
            } else {
                if (saveClickCount == 2) {
                    // Edit mode is turned off on the active sticker before the canvas is drawn for
                    // saving.
                    if (activeSticker != null)
                        activeSticker.setInEdit(false);
                    saveAndShare(false);
                    saveClickCount = 0;
                } else {
                    if (activeSticker != null)
                        activeSticker.setInEdit(false);
                    saveWithAd(false);
                    return true;
                }

            }
        } else if (item.getItemId() == R.id.home) {
            // The app's own home id navigates to the parent screen; the platform's Up id below
            // finishes the activity with a fade-out instead.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests a garbage collection each time the screen returns; System.gc is only a hint to
        // the runtime.
        System.gc();
    }

    /**
     * Starts the purchase flow for the removeads item with an empty payload; the outcome reaches
     * purchaseListener.
     */
    public void onUpgradeAppButtonClicked(View arg0) {
        Log.d("collagecreate", "Upgrade button clicked; launching purchase flow for upgrade.");
        String payload = "";
        try {
            MainActivity.iabHelper.launchPurchaseFlow(this, "removeads", 10001, purchaseListener, payload);
        } catch (IabHelper.IabException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each purchase update triggers a new inventory query; a failure to start the query is
     * ignored.
     */
    @Override
    public void receivedBroadcast() {
        try {
            MainActivity.iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabException e) {

        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Sets MainActivity.adsRemoved from whether the inventory holds a removeads purchase that
        // passes verifyPurchase, and writes true to the preferences when it is not stored yet. A
        // false result is never written back, and a failed query changes nothing.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (MainActivity.iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase("removeads");
            Boolean adsRemoved = MainActivity.adsRemoved;
            MainActivity.adsRemoved = (premiumPurchase != null && verifyPurchase(premiumPurchase));

            if (MainActivity.adsRemoved && !isAdsRemoved()) {
                setAdsRemoved(true);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // After a successful removeads purchase, stores and sets the flag, then consumes the
        // purchase through the billing helper; consumeListener ignores the outcome.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (MainActivity.iabHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            if (!verifyPurchase(purchase)) {
                return;
            }

            if (purchase.getSku().equals("removeads")) {
                setAdsRemoved(true);
                MainActivity.adsRemoved = true;
                try {
                    MainActivity.iabHelper.consume(purchase, consumeListener);
                } catch (IabHelper.IabException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        }
    };
    /**
     * Maps a tap on the cell container ll1 to ll9 to a chooser request with that cell's number,
     * which onActivityResult passes on to the photo editor.
     */
    View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll1) {
                pickImageForRequest(1);
            } else if (v.getId() == R.id.ll2) {
                pickImageForRequest(2);
            } else if (v.getId() == R.id.ll3) {
                pickImageForRequest(3);
            } else if (v.getId() == R.id.ll4) {
                pickImageForRequest(4);
            } else if (v.getId() == R.id.ll5) {
                pickImageForRequest(5);
            } else if (v.getId() == R.id.ll6) {
                pickImageForRequest(6);
            } else if (v.getId() == R.id.ll7) {
                pickImageForRequest(7);
            } else if (v.getId() == R.id.ll8) {
                pickImageForRequest(8);
            } else if (v.getId() == R.id.ll9) {
                pickImageForRequest(9);
            }
        }
    };

    /**
     * Opens a chooser for any image content, with req as the request code.
     */
    private void pickImageForRequest(int req) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, " Choose a Picture "),
                req
        );
    }

    /**
     * Opens the same chooser under requestPickImage, for the canvas background.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, " Choose a Picture "),
                requestPickImage
        );
    }

    /**
     * Finds the index of the tapped option: index 0 opens the color picker, 1 picks a picture from
     * storage, and every later index tiles its resource as the background.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < StickerAssets.optionIds.length; i++) {
                if (v.getId() == StickerAssets.optionIds[i]) {
                    if(i==0) {
                        pickBackgroundColor();
                    }   else if(i==1){
                        pickImage();
                    }else {
                        setBackgroundImage(StickerAssets.optionResIds[i]);
                    }
                }
            }
        }
    };
    /**
     * Decodes the tapped sticker's resource and adds it to the canvas as the new active sticker.
     */
    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < StickerAssets.stickerIds.length; i++) {
                if (v.getId() == StickerAssets.stickerIds[i]) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), StickerAssets.stickerResIds[i]);
                    addStickerBitmap(bmp);
                }
            }
        }
    };
    Button textButton, stickerButton;
    /**
     * Request code for a background picture; it has to differ from the cell codes 1 to 9 and from
     * the other request codes.
     */
    private int requestPickImage = 30;
    private RelativeLayout patternPanel = null;
    private RelativeLayout borderPanel = null;
    private LinearLayout patternList = null;
    private Button borderButton, patternButton;

    /**
     * Original margins of each cell, keyed by mLLayout plus the cell number; setupGrid fills it
     * and adjustGridMargins reads it.
     */
    private HashMap<String, RectF> gridRects = new HashMap<String, RectF>();

    private RelativeLayout stickerPanel;
    private LinearLayout stickerList;
    /**
     * Image that rotate and flip act on; taps and newly placed pictures set it, and Delete clears
     * it.
     */
    private GridImageView selectedImage = null;
    private RelativeLayout editPanel;
    private Button rotateButton, rotateLeftButton, rotateRightButton;
    private Button flipHorizontalButton, flipVerticalButton;
    /**
     * Cell number of the last single-tapped image, read by the popup actions.
     */
    private int activeCell = 0;
    /**
     * Holds the bitmap being rotated or flipped between reading it from selectedImage and writing
     * it back.
     */
    private Bitmap workBitmap = null;
}
