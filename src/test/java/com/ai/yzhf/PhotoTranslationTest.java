/*
 * Robolectric tests follow a photo from the camera screen's shutter or gallery pick to the result
 * screen, its detail list and clipboard copies, and check the translation client's error codes
 * against local HTTP servers. Every controller built goes into a list that destroy() tears down
 * newest first. destroy() also restores the picture API base URL from the "translate.api" property
 * set by StandIns.api(), because pictureApi() rewrites a static field by reflection and that value
 * outlives a test. The captured bitmap reaches the result screen as a sticky MsBean event that
 * handedOver() reads, and result() checks the created screen and then waits on the main looper
 * until its progress view hides.
 */
package com.ai.yzhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.yzhf.activity.CameraActivity;
import com.ai.yzhf.activity.DetailOcrActivity;
import com.ai.yzhf.activity.MsResultActivity;
import com.ai.yzhf.camera.MsBean;
import com.ai.yzhf.translate.ResultBitmap;
import com.ai.yzhf.translate.base.bean.LanguageBeanEvent;
import com.ai.yzhf.widget.CameraPreview;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.HandlerUtils;
import unnamed.ImageTranslateApi;
import unnamed.LanguageManager;
import unnamed.OcrTranslator;
import unnamed.TextRegion;
import unnamed.TranslateClient;
import unnamed.TranslateResult;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslationTest {

    /**
     * Kept in build order; teardown walks it backwards, so screens close before the screens that
     * started them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void destroy() throws Exception {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        // Puts the static base URL back to the property's value, undoing any dead or local server
        // URL a test set.
        pictureApi(System.getProperty("translate.api"));
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // The intent must name the class being built, so a wrong next intent fails here and not
        // later in the test.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller;
    }

    /** MainActivity's fab, then the camera screen with its preview open. */
    private CameraActivity camera() {
        StandIns.api();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Main is built from an explicit intent because build() checks the component name.
        MainActivity main = build(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.fab).performClick();
        CameraActivity camera = build(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CameraPreview preview = camera.findViewById(R.id.camera_preview);
        SurfaceHolder holder = ((SurfaceView) preview.getChildAt(0)).getHolder();
        // The fake surface holder never calls its callbacks itself; calling surfaceCreated on each
        // one lets the preview open the camera.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(HandlerUtils.getWorkHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
        return camera;
    }

    /** Builds the result screen from the intent and waits until its translation has ended. */
    private MsResultActivity result(Intent intent, Bitmap photo) throws Exception {
        // Only create() runs first, so the created screen can be checked: progress showing and the
        // very bitmap handed over, the same instance and not a copy.
        ActivityController<MsResultActivity> controller = build(MsResultActivity.class, intent).create();
        MsResultActivity result = controller.get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.progress).getVisibility());
        assertSame(photo, shown(result));
        controller.start().resume().visible();
        // Translation finishes on another thread and reports on the main looper, so the wait
        // drains that looper until progress hides.
        StandIns.waitFor(() -> result.findViewById(R.id.progress).getVisibility() == View.GONE);
        return result;
    }

    private static Bitmap shown(MsResultActivity result) {
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
    }

    /** The shown translation; its regions hold the Spanish lines. */
    private static List<TextRegion> translated(MsResultActivity result) {
        // The success state: detail button shown, retry hidden and the image switched to the
        // translated bitmap.
        assertEquals(View.VISIBLE, result.findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.retry).getVisibility());
        assertSame(result.resultBitmap.getTranslateBitmap(), shown(result));
        List<TextRegion> regions = result.resultBitmap.getMsOcrResult().getRegions();
        StringBuilder dst = new StringBuilder();
        for (TextRegion region : regions) {
            dst.append(region.getDst()).append('\n');
        }
        // The joined target lines are the failure message, so a failure shows what the server
        // returned.
        assertTrue(dst.toString(), dst.toString().contains("manzana"));
        return regions;
    }

    private Intent shoot(CameraActivity camera) {
        camera.findViewById(R.id.btn_camera).performClick();
        // The returned intent is null when the shutter starts nothing, as with no network.
        ShadowLooper.idleMainLooper();
        return shadowOf(camera).getNextStartedActivity();
    }

    private static Bitmap handedOver() {
        // The bitmap the camera screen posted as a sticky event just before starting the result
        // screen.
        return EventBus.getDefault().getStickyEvent(MsBean.class).getBitmap();
    }

    private MsResultActivity shutterResult() throws Exception {
        // Slot 4 is the camera screen's target, as CameraTest shows, and it is set to Spanish
        // before the screen opens.
        LanguageManager.saveSelectedLanguage(4, "spa");
        Intent intent = shoot(camera());
        return result(intent, handedOver());
    }

    @Test
    public void shutterShowsTheTranslatedPhoto() throws Exception {
        MsResultActivity result = shutterResult();
        translated(result);
        // page.jpg is 720x1280: cropped to the preview frame, then scaled by 0.7
        Bitmap photo = result.resultBitmap.getOriginlaBitmap();
        // 720 × 0.7 = 504, so the crop kept the full width; a height under 1280 × 0.7 = 896 shows
        // that rows were cut off.
        assertEquals(504, photo.getWidth());
        assertTrue(photo.getHeight() < 896);
    }

    @Test
    public void galleryPickOpensTheSameResult() throws Exception {
        LanguageManager.saveSelectedLanguage(4, "spa");
        // Granted up front so the gallery button starts the picker without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity camera = camera();
        camera.findViewById(R.id.ic_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(60, picker.requestCode);
        // Cleared so the wait below can only see the result screen's intent and not the picker's.
        shadowOf(camera).clearNextStartedActivities();
        File picture = new File(app.getCacheDir(), "page.jpg");
        // The test image is copied into the app's cache so that a file Uri can point at it.
        Files.copy(getClass().getResourceAsStream("/standin/page.jpg"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Called directly as the picker's reply, with the file Uri as the data.
        camera.onActivityResult(60, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent[] next = new Intent[1];
        // The picked file is handled off the main thread, so the test polls until an intent
        // appears; the one-item array lets the lambda hand it out.
        StandIns.waitFor(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
        translated(result(next[0], handedOver()));

        // A reply without a data Uri ends in a toast and no result screen.
        camera.onActivityResult(60, Activity.RESULT_OK, new Intent());
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsToastAndRetryRunsAgain() throws Exception {
        // No target is saved here, so the first run uses the default pair and ends in the
        // INVALID_TO_PARAM toast checked below.
        CameraActivity camera = camera();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the shutter toasts and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(shoot(camera));
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        MsResultActivity result = result(shoot(camera), handedOver());
        assertEquals("INVALID_TO_PARAM", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, result.findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.detail).getVisibility());

        // the pair change runs it at once: let that run fail on the network, then retry
        pictureApi(deadUrl());
        // A LanguageBeanEvent for slot 4 is a pair change, which starts a run right away; against
        // the dead URL that run fails with the network-error toast.
        EventBus.getDefault().post(new LanguageBeanEvent(LanguageManager.getLanguageBean("spa"), 4));
        StandIns.waitFor(() -> result.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("网络错误："));
        pictureApi(System.getProperty("translate.api"));
        result.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.progress).getVisibility());
        StandIns.waitFor(() -> result.findViewById(R.id.progress).getVisibility() == View.GONE);
        translated(result);
    }

    @Test
    public void detailsListAndCopyTheRegions() throws Exception {
        MsResultActivity result = shutterResult();
        List<TextRegion> regions = translated(result);
        result.findViewById(R.id.detail).performClick();
        // The detail screen is built from the intent the detail button started.
        DetailOcrActivity detail = build(DetailOcrActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.list);
        // Every row is laid out, so child i of the list matches region i.
        assertEquals(regions.size(), list.getChildCount());
        StringBuilder src = new StringBuilder();
        StringBuilder dst = new StringBuilder();
        for (int i = 0; i < regions.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(regions.get(i).getSrc(), ((TextView) row.findViewById(R.id.orginal_tv)).getText().toString());
            assertEquals(regions.get(i).getDst(), ((TextView) row.findViewById(R.id.translate_tv)).getText().toString());
            row.findViewById(R.id.copy_origine).performClick();
            assertEquals(regions.get(i).getSrc(), clip());
            row.findViewById(R.id.copy_translate).performClick();
            assertEquals(regions.get(i).getDst(), clip());
            src.append(regions.get(i).getSrc()).append("\r\n");
            // Copy-all text is every source line followed by CRLF, then the trimmed target lines
            // joined by CRLF; regions (a, b) and (c, d) give "a\r\nc\r\nb\r\nd".
            dst.append(dst.length() > 0 ? "\r\n" : "").append(regions.get(i).getDst().trim());
        }
        detail.findViewById(R.id.copy_all).performClick();
        assertEquals(src.toString() + dst, clip());
    }

    private String clip() {
        // Text of the first item in the primary clip.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void clientErrorCodes() throws Exception {
        StandIns.api();
        TranslateClient api = MyApplication.getApi();
        // A bitmap recycled before use; it must be rejected just like null.
        Bitmap recycled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        assertEquals(-1003, api.translateBitmap("en", "spa", null).getErrorCode());
        assertEquals(-1003, api.translateBitmap("en", "spa", recycled).getErrorCode());

        Bitmap page = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // One-item arrays let the test change the reply body and status between calls while the
        // handler reads them.
        String[] body = {""};
        int[] status = {200};
        // Port 0 lets the system pick a free loopback port, read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The whole upload is read before any reply, so the client finishes sending.
            while (in.read(new byte[8192]) != -1) {
                continue;
            }
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends headers with no body, which is how an empty body is answered.
            exchange.sendResponseHeaders(status[0], bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            pictureApi("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // An empty 200 reply gives -1007, and a body that is not JSON gives -1008.
            assertEquals(-1007, api.translateBitmap("en", "spa", page).getErrorCode());
            body[0] = "<html>";
            assertEquals(-1008, api.translateBitmap("en", "spa", page).getErrorCode());
            // a region without its four rect values is left out of the drawing, not the whole image
            body[0] = "{\"data\":{\"content\":[{\"src\":\"a\",\"dst\":\"b\",\"rect\":\"1 2\"}]}}";
            ResultBitmap[] drawn = new ResultBitmap[1];
            // recognize() reports through its subscriber; the wait ends only when a drawn result
            // arrives.
            OcrTranslator.getInstance().recognize(page, "en", "spa").subscribe(r -> drawn[0] = r);
            StandIns.waitFor(() -> drawn[0] != null);
            status[0] = 500;
            TranslateResult result = api.translateBitmap("en", "spa", page);
            // A 500 status gives -1010 and a message that carries the status code.
            assertEquals(-1010, result.getErrorCode());
            assertEquals("服务器响应异常，状态码：500", result.getErrorMessage());
        } finally {
            server.stop(0);
        }
        // After the server stops, a free port with no listener gives -1009 and a message built
        // from the exception text.
        pictureApi(deadUrl());
        TranslateResult result = api.translateBitmap("en", "spa", page);
        assertEquals(-1009, result.getErrorCode());
        assertEquals("网络错误：Connection refused", result.getErrorMessage());
        // a server that takes the picture and never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pictureApi("http://127.0.0.1:" + silent.getLocalPort() + "/");
            // Run on another thread with a 30 s cap, so a client with no read timeout fails the
            // test instead of hanging it.
            Future<TranslateResult> stalled = Executors.newSingleThreadExecutor()
                    .submit(() -> api.translateBitmap("en", "spa", page));
            assertEquals("网络错误：Read timed out", stalled.get(30, TimeUnit.SECONDS).getErrorMessage());
        }
    }

    private static void pictureApi(String url) throws Exception {
        // baseUrl is a static field, so it is set with a null target and changes every later
        // request.
        Field baseUrl = ImageTranslateApi.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        baseUrl.set(null, url);
    }

    private static String deadUrl() throws Exception {
        // The socket only reserves a free port and closes on return, so the URL points at a port
        // with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
