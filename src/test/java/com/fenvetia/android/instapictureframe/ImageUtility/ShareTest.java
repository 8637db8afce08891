package com.fenvetia.android.instapictureframe.ImageUtility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application app;
    private File dir;

    @Before
    public void saveThree() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "velinstapicframe");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"a.png", "b.png", "c.png"})
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        MainActivity.adsRemoved = false;
        MainActivity.editorMode = MainActivity.gridMode = 1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a button whose action waits for its fade-in. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private NewShareActivity share(String name) {
        // as CollageActivity opens it after saving
        Intent intent = new Intent(app, NewShareActivity.class)
                .putExtra("galaryImage", new File(dir, name).getAbsolutePath()).putExtra("editor_mode", "grid");
        return Robolectric.buildActivity(NewShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareScreen() {
        NewShareActivity a = share("a.png");
        assertNotNull(((ImageView) a.findViewById(R.id.user_img)).getDrawable());
        tap(a, R.id.share_btn_whatsapp);
        Intent sent = next();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.parse("content://com.fenvetia.android.instapictureframe.provider/velinstapicframe/a.png"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
