/*
 * Result screen that takes the Bitmap from a sticky MsBean, sends it to OcrTranslator with the
 * current input and target language codes, and shows the translated picture in a zoomable
 * PhotoView. Every request goes through the one observer. showProgress hides both buttons, a
 * result shows the detail button and an error shows the retry button. onSubscribe disposes the
 * previous request, so only the newest one can report. Retry and a changed language code both
 * re-run startTranslation with the stored msBean. The detail button passes the OCR part on to
 * DetailOcrActivity as another sticky event, and onDestroy disposes the request, removes the
 * MsBean and unregisters.
 */
package com.ai.yzhf.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.yzhf.R;
import com.ai.yzhf.camera.MsBean;
import com.ai.yzhf.translate.ResultBitmap;
import com.ai.yzhf.translate.base.bean.BaiduTranslateError;
import com.ai.yzhf.translate.base.bean.LanguageBean;
import com.ai.yzhf.translate.base.bean.LanguageBeanEvent;
import com.ai.yzhf.translate.base.language.LanguageActivity;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.HandlerUtils;
import unnamed.LanguageRepository;
import unnamed.OcrTranslator;
import unnamed.ToastUtil;

/**
 * 结果展示页
 */
public class MsResultActivity extends BaseActivity {
    private TextView inputView;
    private TextView targetView;
    private PhotoView photoView;
    private LanguageBean inputLanguage;
    private LanguageBean targetLanguage;
    private View retryView;
    private View detailView;
    private ProgressBar progressBar;
    /**
     * The request in progress; replaced in onSubscribe and disposed in onDestroy.
     */
    private volatile Disposable disposable;
    /**
     * The last successful result, set back to null on error; the detail button reads it.
     */
    public ResultBitmap resultBitmap;
    /**
     * Kept from the sticky event so retry and language changes can run the same picture again.
     */
    private MsBean msBean;

    private Observer observer = new Observer<ResultBitmap>() {

        @Override
        public void onNext(ResultBitmap resultBitmap) {
            handleResult(resultBitmap);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // A retry or a language change replaces the running request, whose late result
            // must not overwrite the newer one.
            if (disposable != null)
                disposable.dispose();
            disposable = d;
        }

        // Shows the translated bitmap in place of the original and swaps the retry button for the
        // detail button.
        public void handleResult(ResultBitmap resultBitmap) {
            MsResultActivity.this.resultBitmap = resultBitmap;
            detailView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            photoView.setImageBitmap(resultBitmap.getTranslateBitmap());
        }

        @Override
        public void onError(Throwable e) {
            // Cleared so the detail button cannot reach an older result's OCR part.
            resultBitmap = null;
            retryView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            String errorMsg;
            // A service error carries its own message; any other failure gets a fixed one.
            if (e instanceof BaiduTranslateError) {
                errorMsg = ((BaiduTranslateError) e).getError_msg();
            } else {
                errorMsg = "失败失败，请稍后再试";
            }
            ToastUtil.show(errorMsg);
            // Hides the progress bar on failure as well.
            onComplete();
        }

        @Override
        public void onComplete() {
            hideProgress();
        }
    };

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Both buttons stay hidden until the request ends.
     */
    private void showProgress() {
        detailView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void registerBus() {
        // Languages and listeners are set up before register, because registering delivers the
        // sticky MsBean at once and startTranslation then needs the language fields and views.
        initLanguages();
        detailView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        targetView.setOnClickListener(this);
        findView(R.id.close).setOnClickListener(v -> onCloseClicked(v));
        EventBus.getDefault().register(this);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    /**
     * Keys 3 and 4 match the keys CameraActivity loads, so the screen opens with the same default
     * pair.
     */
    private void initLanguages() {
        inputLanguage = LanguageRepository.getLanguage(3);
        targetLanguage = LanguageRepository.getLanguage(4);
        inputView.setText(inputLanguage.languageName);
        targetView.setText(targetLanguage.languageName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == detailView) {
            // Details open only when the result has an OCR part, which is handed over as a sticky
            // event first.
            if (resultBitmap != null && resultBitmap.getMsOcrResult() != null) {
                EventBus.getDefault().postSticky(resultBitmap.getMsOcrResult());
                DetailOcrActivity.start(this, DetailOcrActivity.class);
            }
        } else if (v == retryView) {
            startTranslation(msBean);
        } else if (v == inputView) {
            Bundle bundle = new Bundle();
            bundle.putInt("where", 3);
            LanguageActivity.start(this, LanguageActivity.class, bundle);
        } else if (v == targetView) {
            Bundle bundle = new Bundle();
            bundle.putInt("where", 4);
            LanguageActivity.start(this, LanguageActivity.class, bundle);
        }
    }


    @Override
    public void initViews() {
        photoView = (PhotoView) findView(R.id.photo_view);
        inputView = (TextView) findView(R.id.input);
        targetView = (TextView) findView(R.id.target);
        retryView = findView(R.id.retry);
        detailView = findView(R.id.detail);
        detailView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findView(R.id.progress);
        ((ImageView) findView(R.id.go)).setColorFilter(Color.WHITE);

    }

    @Override
    public void initData() {
        // Lets the layout extend under the status bar while keeping stable insets.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_msresult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(LanguageBeanEvent languageBeanEvent) {
        boolean languageChanged = false;
        if (languageBeanEvent.where == 3) {
            // Compared by language code, before the field is overwritten: picking the code already
            // in use sends no request, while picking another starts a new one.
            languageChanged = !inputLanguage.languageCode.equals(languageBeanEvent.languageBean.languageCode);
            inputLanguage = languageBeanEvent.languageBean;
            inputView.setText(languageBeanEvent.languageBean.languageName);
            if (languageChanged) {
                startTranslation(msBean);
            }
        }
        if (languageBeanEvent.where == 4) {
            languageChanged = languageChanged || !targetLanguage.languageCode.equals(languageBeanEvent.languageBean.languageCode);
            targetLanguage = languageBeanEvent.languageBean;
            targetView.setText(languageBeanEvent.languageBean.languageName);
            if (languageChanged) {
                startTranslation(msBean);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showResult(MsBean msBean) {
        if (msBean == null) {
            return;
        }
        this.msBean = msBean;
        startTranslation(msBean);
    }

    /**
     * Language codes are read at the call, so a retry uses the languages shown now; a bean without
     * a bitmap starts nothing.
     */
    private void startTranslation(MsBean msBean) {
        String inputLanguageCode = inputLanguage.languageCode;
        String outputLanguageCode = targetLanguage.languageCode;
        Bitmap bitmap = msBean.getBitmap();
        if (bitmap == null) {
            return;
        }
        showProgress();
        // The original picture stays visible under the progress bar until the result replaces it.
        photoView.setImageBitmap(bitmap);
        // Posting defers the request to a later turn of the main loop, after the progress state
        // has been set.
        HandlerUtils.getMainHandler().post(() -> translateImage(bitmap, inputLanguageCode, outputLanguageCode));

    }

    private void translateImage(Bitmap bitmap, String inputLanguageCode, String outputLanguageCode) {
        // Subscribing calls onSubscribe, which disposes any older request before storing this one.
        OcrTranslator.getInstance().recognize(bitmap, inputLanguageCode, outputLanguageCode).subscribe(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the running request so its observer does not update views after destroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The handed-over MsBean is looked up by class and removed only when one is found.
        MsBean handedOver = EventBus.getDefault().getStickyEvent(MsBean.class);
        if (handedOver != null) {
            EventBus.getDefault().removeStickyEvent(handedOver);
        }
        // Unregisters only when registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
