/*
 * Holds a text translation reply: the source and target language codes and a list of entries, each
 * pairing an original segment with its translation. Callers read the list through getTrans_result,
 * and it may be null when the reply had none.
 */
package com.ai.yzhf.translate.base.bean;

import android.support.annotation.Keep;

import java.util.List;

import unnamed.BaseResult;

/**
 * The text API's answer: the language pair and one src/dst pair per line of the query.
 */
@Keep
public class BaiduTranslateResult extends BaseResult {

    @Keep
    public String from;
    @Keep
    public String to;
    @Keep
    public List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    @Keep
    public static class TransResultBean {
        @Keep
        public String src;
        @Keep
        public String dst;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }
}
