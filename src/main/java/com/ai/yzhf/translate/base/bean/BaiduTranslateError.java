/*
 * Carries the translation service's error reply as a checked exception. The setters fill the code
 * and the message, and only the message can be read back through a getter.
 */
package com.ai.yzhf.translate.base.bean;

import android.support.annotation.Keep;

/**
 * The API's error answer (error_code, error_msg), thrown as an exception.
 */
@Keep
public class BaiduTranslateError extends Exception {

    @Keep
    private String error_code;
    @Keep
    private String error_msg;

    public String getError_msg() {
        return error_msg;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
