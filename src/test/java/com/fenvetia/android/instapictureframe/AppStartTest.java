/*
 * Walks the launch path under Robolectric. The splash activity starts MainActivity after two
 * simulated seconds. The home screen's recycler view is then measured and laid out by hand so its
 * card rows exist as children. The tests read the three card titles, tap each card and check the
 * intent it sends and the static mode fields it sets, grant storage so the album lists a saved
 * image, and answer the exit dialog that back brings up. cards and tapCard act on a MainActivity
 * that has already been created.
 */
package com.fenvetia.android.instapictureframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvetia.android.blur.CropActivity;
import com.fenvetia.android.instapictureframe.ImageUtility.MultiPhotoSelectActivity;
import com.fenvetia.android.picgrid.SplashScreen;
import com.fenvetia.android.picgrid.TextTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start: the splash, then the home screen's cards; the README's start command runs the first test. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static MainActivity startFromLauncher() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The paused main looper is advanced two simulated seconds, which runs whatever the splash
        // posted in that span, including its start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the intent the splash actually sent, so that intent's extras
        // reach the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static RecyclerView cards(MainActivity main) {
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.main_recycler_view);
        // The view gets no layout pass on its own here. Measuring with unspecified specs and then
        // laying it out at 1080 by 1920 makes the adapter bind rows, so getChildAt can reach them.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        return cards;
    }

    private static Intent tapCard(MainActivity main, int position) {
        // position is a child index on screen; it matches the card order because all three rows
        // are laid out and none is scrolled away.
        cards(main).getChildAt(position).findViewById(R.id.main_card_view_parent).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheHomeScreenWithItsThreeCards() {
        RecyclerView cards = cards(startFromLauncher());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.add(((TextView) cards.getChildAt(i).findViewById(R.id.card_view_main_text1)).getText().toString());
        }
        // Printing the titles shows them in the console output of a command-line run, even when
        // the assertion passes.
        System.out.println("Home screen (MainActivity) cards: " + titles);
        assertEquals("[Collage, Square Blur, My Album]", titles.toString());
    }

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        MainActivity main = startFromLauncher();
        assertEquals(TextTabActivity.class.getName(), tapCard(main, 0).getComponent().getClassName());
        // gridMode and editorMode are static, so each check reads whatever the latest tap left in
        // them.
        assertEquals(1, MainActivity.gridMode);

        Intent pick = tapCard(main, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(2, MainActivity.editorMode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The made-up image Uri is handed back as the picker's result; the home screen then starts
        // the crop screen with that Uri as its data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        // a new user: the home screen asks for storage, and once granted the album opens on the folder
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Reads the storage request the home screen made earlier, since nothing in this test asked
        // for it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(storage);
        // Both steps are needed: the grant makes later permission checks pass, and the callback
        // delivers the answer to the activity as the system would.
        main.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        File dir = new File(Environment.getExternalStorageDirectory(), "velinstapicframe");
        // One 8 by 8 PNG is written into the folder the album lists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent album = tapCard(main, 2);
        assertEquals(MultiPhotoSelectActivity.class.getName(), album.getComponent().getClassName());
        MultiPhotoSelectActivity a = Robolectric.buildActivity(MultiPhotoSelectActivity.class, album).setup().get();
        // The one saved image plus four extra non-image items gives five.
        assertEquals(1 + 4, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void backAsksBeforeLeavingAndYesLeaves() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onBackPressed();
        Dialog dialog = null;
        // The exit dialog may not exist straight after back is pressed. The loop therefore sleeps
        // 50 ms and idles the looper up to 100 times, about five seconds, until the latest dialog
        // has the exit dialog's class.
        for (int i = 0; i < 100 && !(dialog instanceof com.sylevo.customexitdialog.CustomDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        // okText is the exit dialog's confirm view; clicking it finishes the activity.
        dialog.findViewById(com.sylevo.customexitdialog.R.id.okText).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
