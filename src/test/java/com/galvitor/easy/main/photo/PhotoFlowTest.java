/*
 * Runs MainActivity's photo page end to end against a local RecognitionServer that is started
 * before and stopped after each test. It covers camera permission, preview, focus and zoom,
 * capture, upload, and the PhotoResultActivity launch. Each test calls openPhotoPage first; it
 * grants or denies CAMERA, moves the pager to page 2 and, when granted, simulates surface creation
 * so the camera opens. The camera runs on its own looper, reached through the view's private
 * handler field, so helpers idle that looper and then the main one. The private fields camera,
 * handler and uploadTask are read by reflection to observe state the views do not expose.
 */
package com.galvitor.easy.main.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitor.easy.dialog.PermissionGuideDialog;
import com.galvitor.easy.main.MainActivity;
import com.galvitor.easy.main.MainPagerAdapter;
import com.galvitor.easy.main.photo.TakePhotoButton.State;
import com.galvitor.easy.main.photo.camera.CameraSurfaceView;
import com.galvitor.math.photo.easy.R;
import com.galvitor.pcadapter.PrefUtil;
import com.galvitor.pcadapter.Vb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import recognition.RecognitionServer;

/**
 * The photo page from MainActivity: camera permission, capture, upload to the recognition
 * stand-in (port and credentials of src/main/assets/sdk_config.json) and the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {

    private RecognitionServer server;
    private Application app;
    private ActivityController<MainActivity> controller;
    private PhotoFragment photo;
    private CameraSurfaceView surface;
    private TakePhotoButton button;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installs a package named Vb.GOOGLE_PLAY_PKGNAME in the shadow package manager, so the
        // app sees that package as installed.
        PackageInfo store = new PackageInfo();
        store.packageName = Vb.GOOGLE_PLAY_PKGNAME;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The port, app id and key must match the app's SDK config. The last argument is the
        // formula the server answers with until setFormula changes it.
        server = new RecognitionServer(RecognitionServer.DEFAULT_PORT, "local_app_id", "local_app_key", "x^2-5x+6=0");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoOfEquationOpensResultScreenWithItsSolutions() throws Exception {
        openPhotoPage(true);
        shoot();
        // Success ends in a started activity, so the test waits on the next started intent; peek
        // leaves that intent for getNextStartedActivity below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(State.OK, button.getState());
        assertEquals(1, server.getRecognisedCount());
        // One shot gives one recognition counted on the server and one in the
        // pref_identify_success preference.
        assertEquals(1, PrefUtil.getLong(app, "pref_identify_success", 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoResultActivity.class.getName(), next.getComponent().getClassName());

        PhotoResultActivity result = Robolectric.buildActivity(PhotoResultActivity.class, next).setup().get();
        TextView title = result.findViewById(R.id.title);
        // The title switches to the solutions string once the result screen has solved the
        // equation. x^2-5x+6=0 factors as (x-2)(x-3), so both roots are listed.
        waitFor(() -> title.getText().toString().equals(result.getString(R.string.solutions)));
        assertEquals("x^2-5x+6=0", ((TextView) result.findViewById(R.id.latex_mathview)).getText().toString());
        String listed = String.join("|", texts(result.findViewById(R.id.ly), new ArrayList<>()));
        assertTrue(listed, listed.contains("x = 2") && listed.contains("x = 3"));
    }

    @Test
    public void failedRecognitionsGiveFailureAndThePreviewAgain() throws Exception {
        openPhotoPage(true);

        // Three failures in turn: an HTTP 500, an empty formula, and a back press while the answer
        // is delayed 1.5 s. Each must end in FAILURE with the preview restartable.
        server.setErrorStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
        shoot();
        // The test treats a null uploadTask as meaning the attempt is over.
        waitFor(() -> uploadTask() == null);
        assertFailedThenRetry();

        server.setErrorStatus(0);
        server.setFormula("");
        shoot();
        waitFor(() -> uploadTask() == null);
        assertFailedThenRetry();

        // back while the answer is held back cancels the upload and keeps the page
        server.setFormula("x+1=2");
        server.setDelayMs(1500);
        shoot();
        // With the 1.5 s delay the upload is still running here, so the back press lands while it
        // is in progress.
        assertNotNull(uploadTask());
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        waitFor(() -> uploadTask() == null);
        assertFailedThenRetry();
        // None of the three attempts counted as a success.
        assertEquals(0, PrefUtil.getLong(app, "pref_identify_success", 0));
    }

    @Test
    public void previewFocusesOnceOnScreenPinchZoomsAndPausesWithThePage() throws Exception {
        openPhotoPage(true);
        // frames (the indicator's animation) only run when the test moves the clock
        ShadowChoreographer.setPaused(true);
        View focus = photo.getView().findViewById(R.id.focus_view);
        Looper cameraLooper = cameraHandler().getLooper();
        // Reports a 320×470 surface. 100 ms on the camera looper covers the focus request, and
        // idling the main looper then shows the indicator.
        surface.surfaceChanged(surface.getHolder(), 0, 320, 470);
        shadowOf(cameraLooper).idleFor(Duration.ofMillis(100));
        idleMain();
        assertEquals(View.VISIBLE, focus.getVisibility());
        // Zero means nothing is left scheduled on the camera looper, so focusing ran once rather
        // than repeating.
        assertEquals(Duration.ZERO, shadowOf(cameraLooper).getNextScheduledTaskTime());
        assertFocusModeSupported();
        // 500 ms of main-looper time lets the indicator's hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, focus.getVisibility());

        // Turns zoom support on in the parameters the camera returns, with a maximum zoom of 30.
        Camera.Parameters params = camera().getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        // First one finger goes down, then a second goes down 100 px to its right, then the pair
        // moves to 200 px apart. Doubling the spread must drive zoom to the max-zoom of 30.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1, shifted into the action, marks the second pointer as the one going
        // down.
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertEquals(30, camera().getParameters().getZoom());

        // leaving the screen stops the preview and takes no picture; coming back starts it again
        controller.pause();
        idleCamera();
        assertFalse(surface.isFocusEnabled());
        assertEquals(State.PREVIEW, button.getState());
        controller.resume();
        idleCamera();
        assertTrue(surface.isFocusEnabled());
    }

    @Test
    public void withoutCameraPermissionTheGuideLeadsToTheRequest() throws Exception {
        // With a rationale wanted for CAMERA, tapping the enable button must open a
        // PermissionGuideDialog, which is checked below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        openPhotoPage(false);
        View overlay = photo.getView().findViewById(R.id.permission_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(State.PERMISSION_DENIED, button.getState());

        overlay.findViewById(R.id.permission_enable_btn).performClick();
        Dialog guide = null;
        // Keeps the last PermissionGuideDialog that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PermissionGuideDialog && d.isShowing()) guide = d;
        }
        assertNotNull(guide);
        // Even the guide's cancel button leads on to the system request, as the
        // requested-permission assertion shows.
        guide.findViewById(R.id.btn_cancel).performClick();
        idleMain();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // the user allows: back on the page the overlay goes and the button can shoot
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming makes the page pick up the newly granted permission.
        controller.pause().resume();
        idleMain();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(State.PREVIEW, button.getState());
    }

    private void openPhotoPage(boolean granted) throws Exception {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // Page 2 is the photo page; false switches without smooth scrolling, so one idle settles
        // it.
        pager.setCurrentItem(2, false);
        idleMain();
        photo = (PhotoFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(2);
        surface = photo.getView().findViewById(R.id.camera_surface);
        button = photo.getView().findViewById(R.id.takePhotoButton);
        if (granted) {
            // the device creates the preview surface: the camera opens and the preview starts
            surface.surfaceCreated(surface.getHolder());
            idleCamera();
            assertTrue(surface.isFocusEnabled());
            assertEquals(State.PREVIEW, button.getState());
            // The preview must be attached to this view's own surface holder.
            assertSame(surface.getHolder(), shadowOf(camera()).getPreviewDisplay());
            assertFocusModeSupported();
        }
    }

    /**
     * Reads the surface view's private camera field by reflection, so the test inspects the same
     * Camera the view configures.
     */
    private Camera camera() throws Exception {
        return (Camera) field(CameraSurfaceView.class, "camera").get(surface);
    }

    /** A mode the camera does not list makes a device reject all the parameters. */
    private void assertFocusModeSupported() throws Exception {
        Camera.Parameters params = camera().getParameters();
        assertTrue(params.getFocusMode(), params.getSupportedFocusModes().contains(params.getFocusMode()));
    }

    /**
     * Builds a two-pointer event with both fingers at y 0: the first at x 100 and the second
     * `apart` pixels to its right. The pointer ids are 0 and 1, and the x and y precision is 1.
     */
    private static MotionEvent twoFingers(int action, float apart) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = 100;
        coords[1].x = 100 + apart;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A press in PREVIEW, then the camera's JPEG (Robolectric's camera delivers none). */
    private void shoot() throws Exception {
        // The click starts the capture on the camera looper. The JPEG callback is then posted to
        // that same looper, so onPictureTaken runs on the camera thread after the capture request.
        button.performClick();
        idleCamera();
        cameraHandler().post(() -> surface.onPictureTaken(jpeg(), null));
        idleCamera();
    }

    private void assertFailedThenRetry() throws Exception {
        assertEquals(State.FAILURE, button.getState());
        // After a failure the fragment does not consume back, and no result activity has been
        // started.
        assertFalse(photo.onBackPressed());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A click in FAILURE restarts the preview rather than taking a picture.
        button.performClick();
        idleCamera();
        assertEquals(State.PREVIEW, button.getState());
        assertTrue(surface.isFocusEnabled());
    }

    /**
     * Makes a 240×360 white JPEG at quality 90, with the equation's text drawn at 30 px.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(240, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(30);
        canvas.drawText("x^2-5x+6=0", 20, 150, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Collects the text of every TextView under v into out, depth first in child order, and
     * returns out.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Reflection failures are rethrown unchecked, so this can be called inside a BooleanSupplier.
     */
    private Object uploadTask() {
        try {
            return field(PhotoFragment.class, "uploadTask").get(photo);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Handler cameraHandler() throws Exception {
        return (Handler) field(CameraSurfaceView.class, "handler").get(surface);
    }

    /**
     * Idles the camera looper first and then the main one, so work the camera thread posts to the
     * main thread also runs.
     */
    private void idleCamera() throws Exception {
        shadowOf(cameraHandler().getLooper()).idle();
        idleMain();
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField finds only fields declared on c itself, not inherited ones; setAccessible
     * lets the test read private ones.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds in all, idling main between checks. It
     * fails with "timed out" if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleMain();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
