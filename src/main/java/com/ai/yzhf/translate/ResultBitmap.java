/*
 * Carries one image translation outcome: the translated bitmap, the source bitmap and the
 * TranslateResult from recognition, each exposed through a getter and setter. All three fields are
 * marked @Keep so shrinking leaves them in place.
 */
package com.ai.yzhf.translate;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import java.io.Serializable;

import unnamed.TranslateResult;

@Keep
public class ResultBitmap implements Serializable {

    @Keep
    Bitmap translateBitmap;
    @Keep
    Bitmap originlaBitmap;
    /**
     * Result data paired with the two bitmaps; nothing here checks that it matches them.
     */
    @Keep
    TranslateResult msOcrResult;

    public Bitmap getTranslateBitmap() {
        return translateBitmap;
    }

    public void setTranslateBitmap(Bitmap translateBitmap) {
        this.translateBitmap = translateBitmap;
    }

    public Bitmap getOriginlaBitmap() {
        return originlaBitmap;
    }

    public void setOriginlaBitmap(Bitmap originlaBitmap) {
        this.originlaBitmap = originlaBitmap;
    }

    public TranslateResult getMsOcrResult() {
        return msOcrResult;
    }

    public void setMsOcrResult(TranslateResult msOcrResult) {
        this.msOcrResult = msOcrResult;
    }
}
