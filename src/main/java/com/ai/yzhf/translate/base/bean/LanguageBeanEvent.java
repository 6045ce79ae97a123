/*
 * Pairs a LanguageBean with an int where value; the constructor sets both public fields.
 */
package com.ai.yzhf.translate.base.bean;

import android.support.annotation.Keep;

@Keep
public class LanguageBeanEvent {

    @Keep
    public LanguageBean languageBean;
    @Keep
    public int where;

    public LanguageBeanEvent(LanguageBean bean,int where){
        this.languageBean = bean;
        this.where = where;
    }
}
