/*
 * Translates the request's text by posting a signed form to a remote translation API inside an
 * RxJava Observable. It then hands that Observable and the request's listener to BaseEngine's
 * subscribe. The network call sits in map, so it runs when the Observable is subscribed, not when
 * execute builds it. The sign field is the lowercase hex MD5 of app id, query, salt and key, with
 * the current time in milliseconds as the salt.
 */
package com.ai.yzhf.translate.engine;

import android.support.annotation.Keep;

import com.ai.yzhf.translate.Translate;
import com.ai.yzhf.translate.base.BaseEngine;
import com.ai.yzhf.translate.base.bean.BaiduTranslateError;
import com.ai.yzhf.translate.base.bean.BaiduTranslateResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.HttpClientHolder;

@Keep
public class BaiduTranslateEngine extends BaseEngine<Translate> {

    /**
     * The base address can be overridden through the translate.api system property; the API path
     * is appended to whichever base is used.
     */
    String url = System.getProperty("translate.api", "https://fanyi-api.baidu.com/") + "api/trans/vip/translate";

    @Override
    public void execute() {
        final Translate translation = getTranslate();
        final Observable<BaiduTranslateResult> observable = Observable.just(translation.getTranslateContent())
                .map(new Function<String, BaiduTranslateResult>() {
                    @Override
                    public BaiduTranslateResult apply(String s) throws Exception {
                        s = new String(s.getBytes(StandardCharsets.UTF_8));
                        // Salt and sign are computed afresh for each request, and the same salt
                        // value must appear both in the signed text and in the salt field.
                        String salt = String.valueOf(System.currentTimeMillis());
                        String signText = "YOUR_BAIDU_APP_ID" + s + salt + "YOUR_BAIDU_SECRET_KEY";
                        String sign = EncoderByMd5(signText);
                        String from = translation.getInputLanguage();
                        String to = translation.getTargetLanguage();
                        FormBody body = new FormBody.Builder()
                                .add("to", to)
                                .add("from", from)
                                .add("appid", "YOUR_BAIDU_APP_ID")
                                .add("salt", salt)
                                .add("sign", sign)
                                .add("q", s)
                                .build();
                        Request request = new Request.Builder().url(url).post(body).build();
                        Response response = HttpClientHolder.getClient().newCall(request).execute();
                        if (response.isSuccessful()) {
                            String content = response.body().string();
                            // A successful HTTP status can still carry an API error. Any body
                            // containing "error_code" is parsed into BaiduTranslateError and
                            // thrown, so it reaches the subscriber as an error rather than a
                            // result.
                            if (content.contains("error_code")) {
                                throw mGson.fromJson(content, BaiduTranslateError.class);
                            } else {
                                return mGson.fromJson(content, BaiduTranslateResult.class);
                            }
                        }
                        // A failed status ends the request with its own error, and its body is
                        // released.
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                });
        subscribe(observable, translation.getTranslateListener());
    }

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as lowercase hex: 32 characters for the
     * 16-byte digest.
     */
    public static String EncoderByMd5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] digest = md5.digest();
        StringBuffer hexValue = new StringBuffer("");
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255. Values below 16 get a leading
            // zero so each byte fills two characters; for example, 10 becomes "0a" rather than
            // "a".
            int val = digest[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
