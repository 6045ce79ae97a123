/*
 * Data for one home-list row: a language name, the row's text, and flags for expanding and
 * loading.
 */
package com.ai.yzhf;

import android.support.annotation.Keep;

@Keep
public class HomeBean {
    @Keep
    public String languageName;
    @Keep
    public String content;
    @Keep
    public boolean isExpandable;
    @Keep
    public boolean isLoading;
}
