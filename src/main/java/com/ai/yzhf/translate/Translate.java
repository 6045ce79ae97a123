/*
 * Builds a text translation request with chained setters and runs it on the BaiduTranslateEngine
 * that BaseTranslate creates from this class's type argument during construction. execute and
 * cancel both delegate to that engine.
 */
package com.ai.yzhf.translate;

import android.support.annotation.Keep;

import com.ai.yzhf.translate.base.BaseTranslate;
import com.ai.yzhf.translate.engine.BaiduTranslateEngine;

import unnamed.BaseResult;
import unnamed.TranslateCallback;

@Keep
public class Translate extends BaseTranslate<BaiduTranslateEngine> {


    public <T extends BaseResult> Translate setTranslateListener(TranslateCallback<T> callback) {
        // The raw double cast lets a callback for any result subtype sit in the BaseResult-typed
        // field; getTranslateListener casts it back.
        this.translateListener = (TranslateCallback<BaseResult>) (TranslateCallback) callback;
        return this;
    }

    public Translate setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
        return this;
    }

    public Translate setWhere(int where) {
        this.where = where;
        return this;
    }

    public void execute() {
        getEngine().execute();
    }

    public void cancel() {
        getEngine().cancel();
    }
}
