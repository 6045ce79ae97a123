/*
 * Base for camera screens. It binds the preview, flash, language labels and close button, starts
 * and stops the preview with the activity lifecycle, and gates the flash and the gallery picker
 * behind runtime permissions. The camera permission check runs silently on every resume, while a
 * flash tap runs it as a user action that toggles the torch once permission is granted. A denial
 * leads to the app settings screen only after the user has chosen not to be asked again. The
 * activity also registers with the default event bus and releases the camera in onDestroy.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.yzhf.R;
import com.ai.yzhf.translate.base.bean.LanguageBean;
import com.ai.yzhf.widget.CameraPreview;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseCameraActivity extends BaseActivity {
    protected CameraPreview cameraPreview;
    protected ImageView flashView;
    /**
     * Created with the activity, so reads of the two languages never see null, even before
     * anything has chosen them.
     */
    public LanguageBean inputLanguage = new LanguageBean();//翻译前的语言
    public LanguageBean targetLanguage = new LanguageBean();
    /**
     * Bound in initViews to R.id.input and R.id.target, and null until then.
     */
    protected TextView inputView;//翻译前的语言
    protected TextView targetView;

    // ----------------------------------------------------------------------
    //                        Camera 权限相关
    // ----------------------------------------------------------------------

    // 请求相机权限。返回值：有权限则返回true，无权限则返回false
    protected boolean requestCameraPermission(boolean checkAfterRequest) {
        // Returns whether the camera permission was already held when called, not the outcome of
        // any request started here. If a request starts, the callbacks decide what happens next.
        final String permission = Manifest.permission.CAMERA;

        // 先检查是否已有权限
        boolean hasPermission = PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
        // 如果没有权限，则开始请求权限
        if (!hasPermission) {
            PermissionUtil.with(this)
                    .runtime()
                    .permission(permission)
                    .onGranted(permissions -> {
                        // When the request came from a flash tap, a grant toggles the torch. When
                        // it came from onResume, nothing visible happens.
                        onCameraPermissionGranted(checkAfterRequest, permissions);
                    })
                    .onDenied(permissions -> {
                        onCameraPermissionDenied(checkAfterRequest, permissions);
                    })
                    .start();
        } else {
            // Already granted, so go straight to the shared result handler. With checkAfterRequest
            // false this toggles the flash.
            handlePermissionResult(permission, checkAfterRequest);
        }

        return hasPermission;
    }

    private void onCameraPermissionGranted(boolean checkAfterRequest, List<String> permissions) {
        handlePermissionResult(Manifest.permission.CAMERA, checkAfterRequest);
    }

    /**
     * With checkAfterRequest true this was only a silent check from onResume, so a denial there
     * must not send the user to the settings screen.
     */
    private void onCameraPermissionDenied(boolean checkAfterRequest, List<String> permissions) {
        // 用户拒绝了权限，注意要引导用户去打开应用设置界面，手动设置权限。
        if (checkAfterRequest)
            return;

        final String permission = Manifest.permission.CAMERA;
        // 如果是选中了`不再提醒`，就需要去打开系统的`应用设置`界面了。
        if (PermissionUtil.isAlwaysDenied(this.getApplicationContext(), permission))
            openAppSettings();
    }

    /**
     * checkAfterRequest true means "only make sure the permission exists". Only a user action
     * (false) changes the flash, so resuming never switches the flash on.
     */
    protected void handlePermissionResult(String permission, boolean checkAfterRequest) {
        // The camera branch is the only one handled here, so a subclass that overrides this can
        // add others.
        if (permission.equals(Manifest.permission.CAMERA)) {
            // 不是仅检查权限时，切换闪光灯
            if (!checkAfterRequest)
                setFlashEnabled(true);
        }
    }

    // ----------------------------------------------------------------------
    //                        应用设置界面
    // ----------------------------------------------------------------------

    // 打开 APP 的详情设置
    private void openAppSettings() {
        // Opens the app's system settings page with no callback, so this screen does not learn
        // whether the user changed anything there.
        PermissionUtil.with(this)
                .runtime()
                .setting()
                .start();
    }

    // ----------------------------------------------------------------------
    //                      Gallery 读取图片相关
    // ----------------------------------------------------------------------

    // 读取相册中的照片
    protected boolean requestStoragePermission() {
        // Picking from the gallery needs storage permission. On grant the gallery opens, either at
        // once or from the grant callback.
        final String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        // 检查是否有存储权限
        boolean hasPermission = PermissionUtil.hasPermission(this, permission);
        // 没有存储权限，则去申请权限
        if (!hasPermission) {
            PermissionUtil.with(this)
                    .runtime()
                    .permission(permission)
                    .onGranted(permissions -> {
                        onStoragePermissionGranted(permissions);
                    })
                    .onDenied(permissions -> {
                        onStoragePermissionDenied(permissions);
                    })
                    .start();
        } else {
            // Already granted, so the gallery opens at once, just as it would after a grant.
            openGallery();
        }

        // As with the camera, this reports only the state at call time, not the outcome of a
        // request.
        return hasPermission;
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        openGallery();
    }

    /**
     * Opens settings only when the user chose not to be asked again. A plain denial leaves the
     * user on this screen.
     */
    private void onStoragePermissionDenied(List<String> permissions) {
        // 用户拒绝了权限，注意要引导用户去打开应用设置界面，手动设置权限。
        // 如果是选中了`不再提醒`，就需要去打开系统的`应用设置`界面了。
        final String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtil.isAlwaysDenied(this.getApplicationContext(), permission))
            openAppSettings();
    }

    private void openGallery() {
        // The picked image is sent off for translation, so without a network there is no point in
        // picking one.
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            ToastUtil.show("翻以前请先链接网络");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Results for this pick come back with request code 60, and onActivityResult must
            // check for the same value.
            startActivityForResult(intent, 60);
        } catch (Exception e) {
            // ACTION_PICK throws when no app can handle an image pick, so the user gets a toast
            // and the activity does not crash.
            ToastUtil.show("没找到相册");
        }
    }

    // ----------------------------------------------------------------------
    //                           基本功能
    // ----------------------------------------------------------------------

    @Override
    protected void initViews() {
        // Every subclass layout must contain these ids. flashView is used just below without a
        // null check, so a layout without R.id.flash fails here.
        cameraPreview = findViewById(R.id.camera_preview);
        flashView = findViewById(R.id.flash);
        inputView = findViewById(R.id.input);
        targetView = findViewById(R.id.target);

        // The close button acts like the back key.
        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        flashView.setOnClickListener(this::onFlashClicked);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerBus() {
        // Guarded because registering the same subscriber twice with the event bus throws. This
        // keeps repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because cameraPreview stays null when the layout has no R.id.camera_preview.
        if (cameraPreview != null) {
            cameraPreview.startPreview();
        }
        // Runs on every resume as a check only. It asks for the permission if it is missing and
        // never touches the flash.
        requestCameraPermission(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The flash goes off before the preview stops, so the torch is not left on while the
        // activity is stopped.
        setFlashEnabled(false);
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Checked first so that a screen that never registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The camera is released only here. onStop only stops the preview, so onResume can start
        // it again.
        if (cameraPreview != null) {
            cameraPreview.closeCamera();
        }
    }

    /**
     * Passing true toggles the flash, turning it off if it is on and on if it is off. Passing
     * false only turns it off. The selected state of flashView is what records whether the flash
     * is on.
     */
    private void setFlashEnabled(boolean enabled) {
        if (flashView == null) {
            return;
        }

        // On a device without a flash unit, neither the torch nor the icon changes.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (enabled) {
                if (flashView.isSelected()) {
                    // The flash is on, so it is turned off and the icon is deselected.
                    cameraPreview.disableFlash();
                    flashView.setSelected(!flashView.isSelected());
                } else {
                    // The selected state flips only if enableFlash reports success, so the icon
                    // never shows a flash that did not come on.
                    if (cameraPreview.enableFlash()) {
                        flashView.setSelected(!flashView.isSelected());
                    }
                }
            } else {
                // Turning off does nothing when the icon already shows the flash as off.
                if (flashView.isSelected()) {
                    cameraPreview.disableFlash();
                    flashView.setSelected(false);
                }
            }
        }
    }


    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void onFlashClicked(View v) {
        // A tap counts as a user action. With permission held, handlePermissionResult calls
        // setFlashEnabled(true); if the icon is unselected and enableFlash succeeds, the icon
        // becomes selected. Without permission, a request starts, and a permanent denial opens
        // settings.
        requestCameraPermission(false);
    }


}
