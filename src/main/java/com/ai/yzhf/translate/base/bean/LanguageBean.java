/*
 * Describes one language by display name and code, with a selection flag.
 */
package com.ai.yzhf.translate.base.bean;

import android.support.annotation.Keep;

@Keep
public class LanguageBean {

    @Keep
    public String languageName;

    @Keep
    public String languageCode;

    @Keep
    public boolean isSelected;

}
