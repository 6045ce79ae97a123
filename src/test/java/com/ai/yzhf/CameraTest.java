/*
 * Robolectric tests drive the camera screen, opened from the main screen's floating button,
 * through preview, tap-to-focus, torch toggling and closing, and through the camera-permission
 * flow behind the flash button. open() reports a flash, starts both activities from real intents,
 * fires the fake surface's created callbacks and drains the work handler's looper and then the
 * main looper, so the camera is open and previewing before a test looks. The two controllers are
 * kept in fields so that tearDown can pause, stop and destroy both screens. answer() replies to a
 * pending permission request as an activity result, and torch() reads the flash mode straight from
 * the camera parameters.
 */
package com.ai.yzhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ai.yzhf.activity.CameraActivity;
import com.ai.yzhf.widget.CameraPreview;
import com.ai.yzhf.widget.FitTextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.HandlerUtils;
import unnamed.LanguageManager;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String SETTINGS = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
    /**
     * Set only by open(), and tearDown uses both, so every test in this class has to call open()
     * first.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<CameraActivity> camera;

    @Test
    public void cameraScreenPreviewsFocusesTogglesTheTorchAndCloses() {
        // Slot 3 feeds the camera screen's input label and slot 4 its target label, as the two
        // assertions after open() show.
        LanguageManager.saveSelectedLanguage(3, "spa");
        LanguageManager.saveSelectedLanguage(4, "en");
        // Granted before open() so that onResume finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        CameraActivity a = open();
        assertEquals(LanguageManager.getLanguageBean("spa").languageName, text(a, R.id.input));
        assertEquals(LanguageManager.getLanguageBean("en").languageName, text(a, R.id.target));
        Camera c = camera(a);
        assertTrue(shadowOf(c).isPreviewing());
        // The preview container's first child is the texture view whose holder must be the
        // camera's preview display.
        View surface = ((ViewGroup) a.findViewById(R.id.camera_preview)).getChildAt(0);
        assertSame(((FitTextureView) surface).getHolder(), shadowOf(c).getPreviewDisplay());
        // the driver closed while previewing: the camera opened next previews as well
        CameraPreview preview = a.findViewById(R.id.camera_preview);
        preview.getCameraManager().closeDriver();
        preview.startPreview();
        // The reopening is queued on the work handler, so its looper is drained before the camera
        // is fetched again; the Camera object held by c is replaced.
        shadowOf(HandlerUtils.getWorkHandler().getLooper()).idle();
        c = camera(a);
        assertTrue(shadowOf(c).isPreviewing());

        ViewGroup foucs = a.findViewById(R.id.foucs);
        // A down event at (100, 200) has to show the focus marker, set focus areas on the
        // parameters and request auto focus.
        foucs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(View.VISIBLE, foucs.getChildAt(0).getVisibility());
        assertNotNull(c.getParameters().getFocusAreas());
        assertTrue(shadowOf(c).hasRequestedAutoFocus());

        View flash = a.findViewById(R.id.flash);
        flash.performClick();
        // Each click flips the torch mode and the button's selected state together.
        assertTrue(torch(c) && flash.isSelected());
        flash.performClick();
        assertFalse(torch(c) || flash.isSelected());
        // A third click leaves the torch on, so the last assertion shows that pausing and stopping
        // the screen turns it off.
        flash.performClick();
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
        camera.pause().stop();
        assertFalse(torch(c));
    }

    @Test
    public void flashPermissionDeniedKeepsTheTorchOffAndGrantedTurnsItOn() {
        // No permission is granted in this test, so onResume raises its own request, and that
        // request has to be answered before the flash click raises another.
        CameraActivity a = open();
        Camera c = camera(a);
        View flash = a.findViewById(R.id.flash);
        // While a rationale should be shown, a denial must not lead to the app's settings screen.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(a, false); // onResume's own check
        flash.performClick();
        answer(a, false);
        assertNotEquals(SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // With the rationale flag off, a further denial sends the user to the settings screen for
        // this app, and the torch stays off.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        flash.performClick();
        answer(a, false);
        assertFalse(torch(c) || flash.isSelected());
        assertEquals(SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        flash.performClick();
        // The grant is recorded in the shadow before the reply, so the pending flash click can
        // finish and turn the torch on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        answer(a, true);
        assertTrue(torch(c) && flash.isSelected());
    }

    @After
    public void tearDown() {
        camera.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private CameraActivity open() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The camera screen is built from the intent that main's button started, so it carries
        // whatever extras main adds.
        main.get().findViewById(R.id.fab).performClick();
        camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        FitTextureView surface = (FitTextureView) ((ViewGroup) camera.get()
                .findViewById(R.id.camera_preview)).getChildAt(0);
        // The fake surface never reports itself created, so every registered surfaceCreated
        // callback is called by hand to let the preview attach.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Work queued on the work handler runs first, then whatever it posted back to the main
        // looper.
        shadowOf(HandlerUtils.getWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return camera.get();
    }

    /**
     * Replies to the pending permission request with the extras a permission result carries: the
     * names and one result each, 0 for granted and -1 for denied, then drains the main looper so
     * the screen reacts.
     */
    private static void answer(Activity a, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1});
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Camera camera(Activity a) {
        // Returns the camera held by the preview's manager right now; it changes when the driver
        // is reopened, so tests fetch it again afterwards.
        return ((CameraPreview) a.findViewById(R.id.camera_preview)).getCameraManager().getCamera();
    }

    private static boolean torch(Camera c) {
        // True only when the flash mode equals the torch mode; a null mode gives false.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(c.getParameters().getFlashMode());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
