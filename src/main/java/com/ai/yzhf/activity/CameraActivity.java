/*
 * Camera screen that turns either a captured preview frame or a picked picture into a Bitmap,
 * packs it with the chosen input and target languages into an MsBean, posts that as a sticky
 * EventBus event and then opens MsResultActivity. A loading dialog covers both paths. takePicture
 * shows the dialog and sendImageResult hides it. The picked-picture path opens and closes its own
 * dialog from its Observer and keeps the subscription in disposable, so the dialog's cancel action
 * or onDestroy can stop it. The language buttons open LanguageActivity with "where" 3 or 4, and
 * update applies the matching LanguageBeanEvent.
 */
package com.ai.yzhf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ai.yzhf.MyApplication;
import com.ai.yzhf.R;
import com.ai.yzhf.camera.MsBean;
import com.ai.yzhf.translate.base.bean.LanguageBeanEvent;
import com.ai.yzhf.translate.base.language.LanguageActivity;
import com.ai.yzhf.widget.FoucsParentView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseCameraActivity;
import unnamed.CaptureConfig;
import unnamed.FileUtil;
import unnamed.ImageCapture;
import unnamed.ImageUtil;
import unnamed.LanguageRepository;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.PreviewListener;
import unnamed.ToastUtil;

public class CameraActivity extends BaseCameraActivity {
    private LoadingDialog loadingDialog;

    /**
     * The layout set here supplies every view found in initViews and registerBus.
     */
    @Override
    public void initData() {
        super.initData();
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void initViews() {
        super.initViews();
        ((FoucsParentView) findView(R.id.foucs)).setCameraManager(cameraPreview.getCameraManager());

        cameraPreview.setPreviewListener(new PreviewListener() {
            @Override
            public void onPreviewStarted() {

            }

            @Override
            public void onPreviewSizeChanged(int w, int h) {

            }
        });
        ((ImageView) findView(R.id.go)).setColorFilter(Color.WHITE);
    }

    /**
     * Only relabels and stores the language; unlike the result screen, nothing is translated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(LanguageBeanEvent languageBeanEvent) {
        if (languageBeanEvent.where == 3) {
            inputLanguage = languageBeanEvent.languageBean;
            inputView.setText(languageBeanEvent.languageBean.languageName);
        }
        if (languageBeanEvent.where == 4) {
            targetLanguage = languageBeanEvent.languageBean;
            targetView.setText(languageBeanEvent.languageBean.languageName);
        }
    }

    @Override
    public void registerBus() {
        super.registerBus();
        // The views and the language fields are inherited from BaseCameraActivity; initLanguages
        // needs those views to exist.
        inputView.setOnClickListener(this);
        targetView.setOnClickListener(this);
        findView(R.id.ic_picture).setOnClickListener(v -> onPictureClicked(v)); // 选择图片
        findView(R.id.btn_camera).setOnClickListener(v -> onShutterClicked(v)); // 拍照采集

        initLanguages();
    }

    private void onPictureClicked(View v) {
        requestStoragePermission();
    }

    private void onShutterClicked(View v) {
        takePicture();
    }

    /**
     * Keys 3 and 4 match the "where" codes used below and the keys MsResultActivity loads, so both
     * screens start with the same pair.
     */
    private void initLanguages() {
        inputLanguage = LanguageRepository.getLanguage(3);
        targetLanguage = LanguageRepository.getLanguage(4);
        inputView.setText(inputLanguage.languageName);
        targetView.setText(targetLanguage.languageName);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.input:
                bundle.putInt("where", 3);
                LanguageActivity.start(this, LanguageActivity.class, bundle);
                break;
            case R.id.target:
                bundle.putInt("where", 4);
                LanguageActivity.start(this, LanguageActivity.class, bundle);
                break;
        }
    }

    private void takePicture() {
        // Without a network connection no picture is taken and a toast is shown; a missing preview
        // returns silently.
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            ToastUtil.show("请先连接网络");
            return;
        }
        if (cameraPreview == null) {
            return;
        }
        showLoading();
        // The orientation and crop frame are read now, at the press, and captured by the callback,
        // because the picture bytes arrive later.
        int orientation = cameraPreview.getDisplayOrientation();
        // The frame is the preview's measured size. toCameraRect maps it to camera preview pixels
        // for cropping.
        Rect displayFrame = new Rect(0, 0, cameraPreview.getMeasuredWidth(),
                cameraPreview.getMeasuredHeight());
        Rect previewFrame = cameraPreview.toCameraRect(displayFrame);
        cameraPreview.takePicture(null, bytes -> sendImageResult(previewFrame, orientation, bytes));
    }

    private void sendImageResult(Rect frameRect, int orientation, byte[] imageData) {
        // Decodes the bytes and crops them to the preview rectangle recorded in takePicture.
        Bitmap bitmap = ImageUtil.cropBitmap(imageData, frameRect, orientation, 0.7f);
        MsBean msBean = new MsBean();
        msBean.setTargetLanguage(targetLanguage);
        msBean.setInputLanguage(inputLanguage);
        msBean.setBitmap(bitmap);
        // The bean is handed over as a sticky event before MsResultActivity starts.
        // MsResultActivity.onDestroy looks it up by class and removes it.
        EventBus.getDefault().postSticky(msBean);
        Intent intent = new Intent(this, MsResultActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // runOnUiThread runs the call at once on the UI thread, or posts it there when called from
        // any other thread.
        runOnUiThread(() -> hideLoadingLater());
    }

    private void hideLoadingLater() {
        hideLoading();
    }

    /**
     * Subscription of the picked-picture decode; set in onSubscribe and cleared by
     * cancelDisposable.
     */
    Disposable disposable;

    private void showLoading() {
        // One dialog is reused while it is shown; hideLoading drops it, so the next show makes a
        // new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(this);
    }

    private void hideLoading() {
        // A dialog that is not showing is left as it is and kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Called from the loading dialog's cancel listener to stop the decode.
     */
    private void cancelDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        hideLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 60 with RESULT_OK is handled; a null Intent is ignored silently, while
        // a missing Uri shows a toast.
        if (requestCode == 60 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getData() == null) {
                    ToastUtil.show("图片获取失败");
                    return;
                }
                // The picked Uri is resolved to a file path because CaptureConfig takes a path.
                String filePath = FileUtil.getPath(MyApplication.getInstance().getApplicationContext(), data.getData());
                CaptureConfig config = new CaptureConfig();
                config.setPath(filePath);
                ImageCapture.capture(config, true).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // The dialog is made only on the main thread and only when none exists;
                        // its cancel listener disposes this subscription.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog();
                                loadingDialog.setOnCancelListener(() -> {
                                    cancelDisposable();
                                });
                                loadingDialog.show(CameraActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        handleBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("图片获取失败");
                        // onError ends through onComplete so the dialog is dismissed on failure
                        // too.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Same hand-off as sendImageResult, but the picked picture is not cropped and the dialog is
     * closed by the Observer's onComplete.
     */
    private void handleBitmap(Bitmap bitmap) {
        MsBean msBean = new MsBean();
        msBean.setTargetLanguage(targetLanguage);
        msBean.setInputLanguage(inputLanguage);
        msBean.setBitmap(bitmap);
        EventBus.getDefault().postSticky(msBean);
        Intent intent = new Intent(CameraActivity.this, MsResultActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

}
