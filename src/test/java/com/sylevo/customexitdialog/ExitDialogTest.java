/*
 * Tests the exit dialog shown by ExitManager against a local HttpServer that serves a two-app JSON
 * list, and serves the launcher PNG for any path ending in .png. TestApp points the application's
 * config URL at that server. AsyncTask work runs inline, so idling the main looper is enough to
 * deliver results. The tests cover the dialog texts from the IExitManager application, linear and
 * grid rows, market intents on row taps, and the order of the button callbacks. They also cover a
 * host destroyed while loading, and failures (non-JSON body, HTTP 500, closed port) that yield
 * empty lists or null.
 */
package com.sylevo.customexitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.instapictureframe.InstaPictureFrameApplication;
import com.sun.net.httpserver.HttpServer;
import com.sylevo.models.AppDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExitDialogTest.TestApp.class)
public class ExitDialogTest {

    /** The app's own Application, its config URL pointed at the test's server. */
    public static class TestApp extends InstaPictureFrameApplication {
        /**
         * Static because Robolectric creates the application instance itself; setUp and the
         * closed-port test assign it directly.
         */
        static String url;

        @Override
        public String getConfigUrl() {
            return url;
        }
    }

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread reads status and json while test methods change
     * them.
     */
    private volatile int status = 200;
    private volatile String json;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so it resolves against the working directory and expects the
        // module root.
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 asks the OS for a free port; the real port is read back from getAddress to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Icon paths point back at this server, so the icon loads are served by the same handler.
        json = "[{\"appName\":\"Alpha\",\"iconPath\":\"" + base + "a.png\",\"applink\":\"com.example.alpha\"},"
                + "{\"appName\":\"Beta\",\"iconPath\":\"" + base + "b.png\",\"applink\":\"com.example.beta\"}]";
        server.createContext("/", ex -> {
            // Any .png path gets the icon bytes and every other path gets the current json, so
            // apps.json serves the list.
            byte[] body = ex.getRequestURI().getPath().endsWith(".png") ? icon : json.getBytes("UTF-8");
            // The same status applies to icons and JSON, so setting 500 fails every request.
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        TestApp.url = base + "apps.json";
        // doInBackground runs inside execute(); onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bare Activity serves as the host; setup() brings it to resumed so a dialog can show
        // over it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idling lets the queued onPostExecute build and show the dialog; the cast fails if the latest
     * dialog is some other kind.
     */
    private CustomDialog show(ExitManager.TYPE type, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        ExitManager.show(activity, yes, no, type);
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsManagerTextsAndOneRowPerApp_rowOpensMarket() throws Exception {
        CustomDialog dialog = show(ExitManager.TYPE.LINEAR, null, null);
        IExitManager app = (IExitManager) RuntimeEnvironment.getApplication();
        // The expected texts come from the test application acting as IExitManager.
        assertEquals(app.getDesc(), text(dialog, R.id.titleText));
        assertEquals(app.getPositiveBtnName(), text(dialog, R.id.okText));
        assertEquals(app.getNegativeBtnName(), text(dialog, R.id.cancelText));
        RecyclerView list = dialog.findViewById(R.id.mainRecyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.appNameText)).getText().toString());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.appNameText)).getText().toString());

        // Glide loads the icon from the server on its own threads and sets it on the main looper.
        ImageView icon = list.getChildAt(1).findViewById(R.id.appNameImage);
        // Polls up to 100 times at 50 ms, about five seconds, idling the looper each round so the
        // main-thread image callback can run.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());

        // Tapping the Beta row starts ACTION_VIEW with a market URI built from its applink.
        list.getChildAt(1).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.beta", market.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes market links
        list.getChildAt(0).performClick();
        // With checkActivities on, nothing resolves the Alpha market link; the test passing shows
        // the tap neither throws nor records an intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gridHasThreeColumns_noCallsNegativeAndDismisses_yesDismissesThenCallsPositive_noneOnADestroyedActivity() {
        List<String> calls = new ArrayList<>();
        // yes asserts that the dialog is already hidden when it runs, so dismissal must come
        // before the positive callback.
        DialogInterface.OnClickListener yes = (d, which) -> {
            assertEquals(DialogInterface.BUTTON_POSITIVE, which);
            assertFalse(((Dialog) d).isShowing());
            calls.add("yes");
        };
        DialogInterface.OnClickListener no = (d, which) -> {
            assertEquals(DialogInterface.BUTTON_NEGATIVE, which);
            calls.add("no");
        };
        CustomDialog dialog = show(ExitManager.TYPE.GRID, yes, no);
        RecyclerView list = dialog.findViewById(R.id.mainRecyclerView);
        // The grid type uses a GridLayoutManager with three columns, even with only two apps.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getChildCount());

        dialog.findViewById(R.id.cancelText).performClick();
        assertEquals("[no]", calls.toString());
        assertFalse(dialog.isShowing());

        dialog = show(ExitManager.TYPE.GRID, yes, no);
        dialog.findViewById(R.id.okText).performClick();
        // The list records the order of calls across both dialogs: no from the first, then yes
        // from the second.
        assertEquals("[no, yes]", calls.toString());
        assertFalse(dialog.isShowing());

        // Shows again but destroys the host before idling, so the pending result arrives after
        // destruction.
        ExitManager.show(activity, yes, no, ExitManager.TYPE.GRID);
        controller.destroy(); // rotated or closed while the list loads
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog not being a CustomDialog means none was shown for the destroyed
        // activity.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void errorPageHttpErrorOrServerDown_dialogStillOpensWithNoRows() throws Exception {
        // A non-JSON body with status 200 still opens the dialog, with zero adapter items.
        json = "<html>Service unavailable</html>";
        RecyclerView rows = show(ExitManager.TYPE.LINEAR, null, null).findViewById(R.id.mainRecyclerView);
        assertEquals(0, rows.getAdapter().getItemCount());
        status = 500;
        // On HTTP 500, makeServiceCall returns null rather than the error body.
        assertNull(new HttpHandler().makeServiceCall(TestApp.url));
        // Binding port 0 yields a free port; the try block closes the socket at once, leaving
        // nothing listening there.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            TestApp.url = "http://127.0.0.1:" + closed.getLocalPort() + "/apps.json";
        }
        // A refused connection also makes makeServiceCall return null.
        assertNull(new HttpHandler().makeServiceCall(TestApp.url));

        // The dialog still opens when the server cannot be reached, just with an empty list.
        CustomDialog dialog = show(ExitManager.TYPE.LINEAR, null, null);
        RecyclerView list = dialog.findViewById(R.id.mainRecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void getAppContentFillsAppDetails_nullOnFailure() {
        // execute runs doInBackground inline through the overridden executor, and idling delivers
        // onPostExecute, which fills the static appDetails.
        new ExitManager.GetAppContent().execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ExitManager.appDetails.size());
        AppDetails first = ExitManager.appDetails.get(0);
        assertEquals("Alpha", first.getAppName());
        assertEquals(base + "a.png", first.getIconPath());
        assertEquals("com.example.alpha", first.getApplink());

        // A 500 response leaves appDetails null rather than keeping the earlier list.
        status = 500;
        new ExitManager.GetAppContent().execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ExitManager.appDetails);

        status = 200;
        // A 200 response whose body is not JSON also leaves appDetails null.
        json = "<html>Service unavailable</html>";
        new ExitManager.GetAppContent().execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ExitManager.appDetails);
    }
}
