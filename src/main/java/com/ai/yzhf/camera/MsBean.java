/*
 * Holds one bitmap together with an input and a target LanguageBean. The three package-visible
 * fields are marked @Keep so shrinking keeps them, and plain getters and setters expose them.
 */
package com.ai.yzhf.camera;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.ai.yzhf.translate.base.bean.LanguageBean;

@Keep
public class MsBean {

    @Keep
    LanguageBean targetLanguageInfo;
    @Keep
    LanguageBean inputLanguageInfo;
    @Keep
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LanguageBean getTargetLanguage() {
        return targetLanguageInfo;
    }

    public void setTargetLanguage(LanguageBean targetLanguageInfo) {
        this.targetLanguageInfo = targetLanguageInfo;
    }

    public LanguageBean getInputLanguage() {
        return inputLanguageInfo;
    }

    public void setInputLanguage(LanguageBean inputLanguageInfo) {
        this.inputLanguageInfo = inputLanguageInfo;
    }
}
