/*
 * Exercises the screens that share, view, delete and list saved images. Before each test, three
 * 1200 by 900 PNGs are written to the app's folder on the emulated external storage. Storage
 * permission is also granted, FileProvider's static root cache is emptied, and MainActivity's
 * static ad and mode fields are reset, because all of these outlive a single test. Helpers tap
 * views and then advance the main looper one simulated second, press the positive button of the
 * latest dialog, and read the next started activity from the application's shadow, unwrapping a
 * chooser to reach the shared stream. Album rows are reached by laying the list out tall enough
 * for every row.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.picgrid.CollageActivity;
import com.fenvetia.android.picgrid.TextTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Kept in sorted order so that sorted lists of shown names can be compared with it directly.
     */
    private static final String[] NAMES = {"a.png", "b.png", "c.png"};
    private Application app;
    private File dir;

    @Before
    public void saveThree() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front; the last test denies it again to check the refused case.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "velinstapicframe");
        save();
        // FileProvider keeps the first roots it read; each test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is read through reflection. Clearing it makes the next
        // lookup build roots against this test's storage, so the Uris match provided().
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // These fields are static and survive between tests. Ads not removed and mode 1 is the
        // state most tests expect, and single tests change them from there.
        MainActivity.adsRemoved = false;
        MainActivity.editorMode = MainActivity.gridMode = 1;
    }

    private void save() throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888); // a photo larger than the screen
        // One bitmap is compressed three times, so all three files hold the same image.
        for (String name : NAMES)
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
    }

    /**
     * Both tap() and yes() use this, so anything posted up to a second ahead has run before a test
     * checks results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a view and lets its fade-in run out (the buttons act when it ends). */
    private static void tap(View v) {
        v.performClick();
        idle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Presses the positive button of the latest dialog. It must follow the action that opened that
     * dialog, or it presses an older one.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns. Each call therefore gives the next
     * started activity in order, or null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The more button wraps its share intent in a chooser, so the stream is read from the wrapped
     * EXTRA_INTENT. Direct app shares carry the stream themselves.
     */
    private static Uri stream(Intent sent) {
        if (Intent.ACTION_CHOOSER.equals(sent.getAction()))
            sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        return sent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Builds the Uri expected from FileProvider for a file in the folder: authority, root name,
     * then file name. Only the file name of path is kept, so a bare name such as "b.png" works
     * too.
     */
    private static Uri provided(String path) {
        return Uri.parse("content://com.fenvetia.android.instapictureframe.provider/velinstapicframe/" + new File(path).getName());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible before it
     * is returned.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** As CollageActivity opens it after saving (SquareBlurActivity passes galaryImage alone). */
    private NewShareActivity share(String name) {
        return start(NewShareActivity.class, new Intent(app, NewShareActivity.class)
                .putExtra("galaryImage", new File(dir, name).getAbsolutePath()).putExtra("editor_mode", "grid"));
    }

    /** As the albums open a viewer: the folder's files in listing order and the tapped index. */
    private Intent viewerIntent(Class<?> viewer, int current) {
        ArrayList<String> images = new ArrayList<>();
        // listFiles order is whatever the file system gives, so the tests take paths from the
        // returned list instead of assuming "a.png" comes first.
        for (File f : dir.listFiles()) images.add(f.getAbsolutePath());
        return new Intent(app, viewer).putExtra("current", current).putStringArrayListExtra("images", images);
    }

    private static View item(RecyclerView list, int position) {
        // lays every row out at once: the album screens know no scrolling of their own
        int tall = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        // Both specs are EXACTLY: 640 wide and 20000 tall. Every row is then bound at once, so
        // findViewHolderForAdapterPosition finds a holder for any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), tall);
        list.layout(0, 0, 640, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tiles and images both show their label in item_image_name, so one read serves both.
     */
    private static String name(View item) {
        return ((TextView) item.findViewById(R.id.item_image_name)).getText().toString();
    }

    /**
     * One share screen for "a.png". The two app buttons target fixed packages, carry the provided
     * Uri and grant read access to it. More goes through a chooser. Plus opens the viewer with the
     * raw path. Confirming delete removes the file and finishes the screen.
     */
    @Test
    public void shareScreenSharesOpensViewerAndDeletes() {
        NewShareActivity a = share("a.png");
        String path = new File(dir, "a.png").getAbsolutePath();
        assertNotNull(((ImageView) a.findViewById(R.id.user_img)).getDrawable());
        tap(a, R.id.share_btn_whatsapp);
        Intent sent = next();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(provided(path), stream(sent));
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        tap(a, R.id.share_btn_instagram);
        sent = next();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(provided(path), stream(sent));
        tap(a, R.id.share_btn_more);
        sent = next();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals(provided(path), stream(sent));
        tap(a, R.id.plus_button);
        sent = next();
        assertEquals(ImageViewer.class.getName(), sent.getComponent().getClassName());
        assertEquals(path, sent.getStringExtra("galaryImage"));
        tap(a, R.id.share_btn_delete);
        // Delete asks first, and yes() presses the dialog's positive button.
        yes();
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
    }

    /**
     * With editorMode and gridMode both at 1, as setup leaves them, the select item is visible.
     * Confirming it finishes the tab, collage and share screens and starts the grid chooser again.
     * With both set to 2, the item is hidden.
     */
    @Test
    public void newGridItemShowsAfterCollageOnlyAndOpensGridChooser() {
        Menu menu = new RoboMenu(app);
        // The tab and collage screens are started here so that their finishing can be checked
        // afterwards.
        TextTabActivity tabs = start(TextTabActivity.class, new Intent(app, TextTabActivity.class));
        Activity collage = start(CollageActivity.class, new Intent(app, CollageActivity.class).putExtra("position", 0).putExtra("page", 0));
        NewShareActivity a = share("a.png");
        a.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.select).isVisible());
        shadowOf(a).clickMenuItem(R.id.select);
        yes();
        assertTrue(tabs.isFinishing() && collage.isFinishing() && a.isFinishing());
        assertEquals(TextTabActivity.class.getName(), next().getComponent().getClassName());

        // The chained assignment sets both static modes to 2.
        MainActivity.editorMode = MainActivity.gridMode = 2;
        menu = new RoboMenu(app);
        share("b.png").onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.select).isVisible());
    }

    /**
     * checkActivities(true) makes Robolectric throw when an intent resolves to no activity, as on
     * a device without the app. Only the store intent is given a resolving activity, so the share
     * falls back to a toast and a view intent for the store page.
     */
    @Test
    public void missingAppOpensItsStorePage() {
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, info);
        tap(share("a.png"), R.id.share_btn_whatsapp);
        assertEquals(app.getString(R.string.newshare_whatsapp), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getData(), next().getData());
    }

    @Test
    public void imageViewerSharesDeletesAndOpensAlbum() {
        // adsRemoved true is the path this test covers; setup sets it back to false for the next
        // test.
        MainActivity.adsRemoved = true;
        NewShareActivity s = share("b.png");
        tap(s, R.id.plus_button);
        // The plus button's intent is started unchanged, so the viewer receives the same
        // galaryImage path.
        ImageViewer v = start(ImageViewer.class, next());
        assertNotNull(((ImageView) v.findViewById(R.id.viewer)).getDrawable());
        tap(v, R.id.btn_instagram);
        Intent sent = next();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(provided("b.png"), stream(sent));
        tap(v, R.id.btn_delete);
        yes();
        assertFalse(new File(dir, "b.png").exists());
        // Deleting in the viewer finishes both the viewer and the share screen that opened it.
        assertTrue(s.isFinishing() && v.isFinishing());

        TextTabActivity tabs = start(TextTabActivity.class, new Intent(app, TextTabActivity.class));
        // The album menu item finishes the tab screen and opens the premium album.
        shadowOf(v).clickMenuItem(R.id.menu_album);
        assertTrue(tabs.isFinishing());
        assertEquals(MultiPhotoPremiumActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Three images plus four tiles give seven items. specialPositions, a static list on the
     * adapter, holds the tile positions in tile order, so slots.indexOf(p) picks the label each
     * tile must show. Every other position is an image whose tap opens ViewerImage, with current
     * pointing at that image's path. Names are sorted before comparing because their order depends
     * on the file listing and on where the tiles fall.
     */
    @Test
    public void albumMixesFourTilesAmongImages() {
        MultiPhotoSelectActivity a = start(MultiPhotoSelectActivity.class, new Intent(app, MultiPhotoSelectActivity.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        assertEquals(7, list.getAdapter().getItemCount());
        List<Integer> slots = GalleryAdapter.specialPositions;
        int[] tiles = {R.string.multi_insta_picture, R.string.multi_pic_stitch, R.string.multi_pic_jointer, R.string.multi_insta_grid};
        List<String> images = new ArrayList<>();
        for (int p = 0; p < 7; p++) {
            View item = item(list, p);
            if (slots.contains(p)) {
                assertEquals(app.getString(tiles[slots.indexOf(p)]), name(item));
                continue;
            }
            images.add(name(item));
            tap(item.findViewById(R.id.item_image));
            Intent viewer = next();
            assertEquals(ViewerImage.class.getName(), viewer.getComponent().getClassName());
            List<String> paths = viewer.getStringArrayListExtra("images");
            assertEquals(name(item), new File(paths.get(viewer.getIntExtra("current", -1))).getName());
        }
        Collections.sort(images);
        assertEquals(Arrays.asList(NAMES), images);
        for (int id : ThumbnailResources.thumbnailIds) // the tiles' pinned art
            assertNotNull(app.getResources().getDrawable(id));
        // Tapping the first tile sends a view intent whose data names the app, instead of opening
        // a viewer.
        tap(item(list, slots.get(0)).findViewById(R.id.item_image));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("instapictureframe"));
    }

    /**
     * Builds a fresh adapter thirty times over three made-up paths and binds every position each
     * time. Each round, specialPositions must hold four distinct positions, and the remaining
     * positions must show each image name exactly once.
     */
    @Test
    public void tileSlotsAreFourDistinctAndLeaveEachImageOnce() {
        List<String> paths = new ArrayList<>();
        for (String n : NAMES) paths.add("/d/" + n);
        for (int round = 0; round < 30; round++) {
            GalleryAdapter adapter = new GalleryAdapter(app, paths, "/d");
            List<String> shown = new ArrayList<>();
            for (int p = 0; p < adapter.getItemCount(); p++) {
                // A new holder on a throwaway FrameLayout parent is made for each position, so no
                // text carries over from an earlier bind.
                GalleryAdapter.GalleryViewHolder holder = (GalleryAdapter.GalleryViewHolder) adapter.onCreateViewHolder(new FrameLayout(app), 0);
                adapter.onBindViewHolder(holder, p);
                if (!GalleryAdapter.specialPositions.contains(p)) shown.add(holder.nameView.getText().toString());
            }
            assertEquals(4, GalleryAdapter.specialPositions.size());
            assertEquals(4, GalleryAdapter.specialPositions.stream().distinct().count());
            Collections.sort(shown);
            assertEquals(Arrays.asList(NAMES), shown);
        }
    }

    /**
     * The premium album has no tiles: three files give three items, and position 1 maps directly
     * to index 1 of the image list.
     */
    @Test
    public void premiumAlbumListsFilesAlone() {
        MultiPhotoPremiumActivity a = start(MultiPhotoPremiumActivity.class, new Intent(app, MultiPhotoPremiumActivity.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View item = item(list, 1);
        tap(item.findViewById(R.id.item_image));
        Intent viewer = next();
        assertEquals(ViewerPremiumImage.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("current", -1));
        assertEquals(name(item), new File(viewer.getStringArrayListExtra("images").get(1)).getName());
    }

    /**
     * Runs once per viewer class; save() first restores the files that the previous round deleted.
     * Page 0's bitmap must be no wider than the screen's longer side, which shows the 1200 px
     * photo was scaled down. Deleting on page 2 of 3 leaves two pages, with index 1 shown.
     * Deleting again leaves one, which more then shares as images.get(0).
     */
    @Test
    public void viewersSwipeShareAndDeleteTheShownImage() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(ViewerImage.class, ViewerPremiumImage.class)) {
            save();
            Intent intent = viewerIntent(screen, 0);
            List<String> images = intent.getStringArrayListExtra("images");
            Activity v = start(screen, intent);
            ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
            // Child 0 is page 0, because the pager starts at current 0.
            Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
            DisplayMetrics display = app.getResources().getDisplayMetrics();
            assertTrue(page.getWidth() <= Math.max(display.widthPixels, display.heightPixels));
            pager.setCurrentItem(2);
            idle();
            tap(v, R.id.btn_more);
            assertEquals(provided(images.get(2)), stream(next()));
            tap(v, R.id.btn_delete);
            yes();
            assertFalse(new File(images.get(2)).exists());
            assertEquals(app.getString(R.string.viewer_image_delete_image), ShadowToast.getTextOfLatestToast());
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            tap(v, R.id.btn_delete); // the last page again: one image is left
            yes();
            tap(v, R.id.btn_more);
            assertEquals(provided(images.get(0)), stream(next()));
        }
    }

    /**
     * Only "a.png" is kept, so deleting it in the premium viewer leaves nothing. The viewer
     * finishes, starts the select album and shows a toast. That album, opened on the empty folder,
     * shows the no-image toast. With the files back but permission denied, both albums show that
     * same toast.
     */
    @Test
    public void lastDeleteOpensAlbumAndAnEmptyOrRefusedAlbumSaysSo() throws Exception {
        for (File f : dir.listFiles()) if (!f.getName().equals("a.png")) f.delete();
        ViewerPremiumImage v = start(ViewerPremiumImage.class, viewerIntent(ViewerPremiumImage.class, 0));
        tap(v, R.id.btn_delete);
        yes();
        assertTrue(v.isFinishing());
        assertEquals(MultiPhotoSelectActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(app.getString(R.string.viewer_image_not_image), ShadowToast.getTextOfLatestToast());
        start(MultiPhotoSelectActivity.class, new Intent(app, MultiPhotoSelectActivity.class));
        assertEquals(app.getString(R.string.multi_no_image), ShadowToast.getTextOfLatestToast());

        save();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> album : Arrays.asList(MultiPhotoSelectActivity.class, MultiPhotoPremiumActivity.class)) {
            // Reset so the assertion reads this album's toast and not the previous round's.
            ShadowToast.reset();
            start(album, new Intent(app, album));
            assertEquals(app.getString(R.string.multi_no_image), ShadowToast.getTextOfLatestToast());
        }
    }
}
