package com.fenvetia.android.blur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fenvetia.android.instapictureframe.R;

import java.io.InputStream;

/**
 * Started with the picked image's Uri as the intent's data: crops the image to its centred
 * square, hands it to SquareBlurActivity as sourceBitmap, opens that editor and closes.
 */
public class CropActivity extends AppCompatActivity {
	public static Activity activity;
	/** Photos are read at a power-of-two fraction that keeps the square's side at most this. */
	private static final int MAX_SIDE = 1440;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		decode(getIntent().getData(), options);
		while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap picked = decode(getIntent().getData(), options);
		if (picked == null) {
			Toast.makeText(this, R.string.blur_error_in_image, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int w = picked.getWidth(), h = picked.getHeight(), side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(picked, (w - side) / 2, (h - side) / 2, side, side);
		// The editor blurs sourceBitmap in place, so it gets a mutable copy.
		SquareBlurActivity.sourceBitmap = square.copy(Bitmap.Config.ARGB_8888, true);
		startActivity(new Intent(this, SquareBlurActivity.class));
		finish();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
