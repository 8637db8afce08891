/*
 * onCreate decodes the image through load into the bitmap field, which onEditorDone later
 * compresses. A failed load ends the activity at once, so Done only runs with a bitmap. The result
 * is a content Uri from FileProvider under the package name plus ".provider", carrying a read
 * grant for the caller.
 */
package com.fenvetia.android.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.android.instapictureframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The photo editor: shows the image of the intent's data Uri (scaled to at most the extra
 * "picresolution" pixels a side). Done writes a JPEG copy into the cache folder editor/ and
 * returns its Uri (the caller deletes that copy later); Cancel returns nothing.
 */
public class PhotoEditor extends AppCompatActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor);
        bitmap = load(getIntent().getData(), getIntent().getIntExtra("picresolution", 1024));
        if (bitmap == null) {
            Toast.makeText(this, R.string.collage_error_in_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.editor_image)).setImageBitmap(bitmap);
    }

    private Bitmap load(Uri uri, int maxSide) {
        if (uri == null) return null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // A maxSide of zero or less keeps the decoded size.
            if (bmp == null || maxSide <= 0) return bmp;
            // The scale never exceeds 1, so small images are not enlarged. For example, 4000 x
            // 3000 with 1024 gives 0.256 and 1024 x 768.
            float scale = Math.min(1f, (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight()));
            // Each side is kept at least 1 px, since a very thin image could otherwise round to 0,
            // which createScaledBitmap rejects.
            return scale == 1f ? bmp : Bitmap.createScaledBitmap(bmp,
                    Math.max(1, Math.round(bmp.getWidth() * scale)), Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        } catch (Exception e) {
            // Any failure to open or decode yields null, which onCreate turns into a toast and
            // finish.
            return null;
        } finally {
            // a failed close loses nothing that was read
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void onEditorDone(View v) {
        File dir = new File(getCacheDir(), "editor");
        dir.mkdirs();
        File out;
        try {
            // createTempFile picks a unique name, so earlier results in the folder are not
            // overwritten.
            out = File.createTempFile("edit_", ".jpg", dir);
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            stream.close();
        } catch (Exception e) {
            Toast.makeText(this, R.string.collage_error_in_image, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        // getUriForFile needs a provider with this authority whose paths cover the cache folder;
        // otherwise it throws IllegalArgumentException.
        result.setData(FileProvider.getUriForFile(this, getPackageName() + ".provider", out));
        // The flag lets the receiver open the content Uri without access of its own to this app's
        // cache.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, result);
        finish();
    }

    public void onEditorCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
