/*
 * Builds TranslateResult objects, either as error results with messages from ErrorMessages or by
 * parsing the service's JSON reply, and creates signed requests. It also holds the application
 * Context read by the client, the signing step and device ID lookup, so setAppContext must run
 * before them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFactory {
    private static Context appContext;

    /**
     * Returns 0 for null, empty or non-numeric text: " 12 " gives 12, and "abc" gives 0.
     */
    private static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TranslateResult errorResult(int code) {
        String msg = ErrorMessages.messageFor(code);
        return buildResult(code, msg);
    }

    /**
     * Always builds code -1010, with statusCode filled into that code's message format, for
     * example a 500 reply.
     */
    public static TranslateResult errorWithParam(int code, int statusCode) {
        String msg = ErrorMessages.messageFor(-1010);
        msg = String.format(msg, String.valueOf(statusCode));
        return buildResult(-1010, msg);
    }

    public static TranslateResult buildResult(int code, String msg) {
        TranslateResult result = new TranslateResult();
        result.errorCode = code;
        result.errorMessage = msg;
        return result;
    }

    /**
     * The result keeps the given code. Its message is the -1009 format filled with the throwable's
     * message, or with "" for a null throwable.
     */
    public static TranslateResult errorWithThrowable(int code, Throwable t) {
        String message = t == null ? "" : t.getMessage();
	    String msgFormat = ErrorMessages.messageFor(-1009);
        String errorMsg = String.format(msgFormat, message);
        return buildResult(code, errorMsg);
    }

    /**
     * Returns -1007 for an empty body, and the service's own code and message when error_code or
     * errno is non-zero. Returns -1008 on any parsing exception, and otherwise a result with code
     * 0 and the parsed regions.
     */
    public static TranslateResult parseResponse(String rawResponse) {
        if (TextUtils.isEmpty(rawResponse)) {
            return errorResult(-1007);
        } else {
            //解析返回的json数据
            TranslateResult result = new TranslateResult();
            JSONObject bodyObj;
            int errorCode;
            try {
                bodyObj = new JSONObject(rawResponse);
                errorCode = bodyObj.optInt("error_code");
                // OR-ing the two fields is non-zero when either one is set; when both are set
                // their bits combine, so 52001 | 3 gives 52003.
                errorCode |= bodyObj.optInt("errno");
                String errorMessage = bodyObj.optString("error_msg");
                if (errorCode != 0) {
                    return buildResult(errorCode, errorMessage);
                }

                result.errorCode = errorCode;
                result.errorMessage = errorMessage;

                //解析 data 对象
                JSONObject dataObj = bodyObj.optJSONObject("data");
                result.from = dataObj.optString("from");
                result.to = dataObj.optString("to");
                result.srcChecksum = dataObj.optString("sumSrc");
                result.dstChecksum = dataObj.optString("sumDst");

                //解析 content 数组
                JSONArray contentArr = dataObj.optJSONArray("content");
                // A missing content array gives an empty region list, not null.
                int length = contentArr == null ? 0 : contentArr.length();
                List regions = new ArrayList();
                for (int i = 0; i < length; i++) {
                    TextRegion region = new TextRegion();
                    JSONObject contentObj = contentArr.getJSONObject(i);

                    //字符串的几个字段
                    region.src = contentObj.optString("src");
                    region.dst = contentObj.optString("dst");

                    //解析 rect 字段
                    String rectStr =contentObj.optString("rect");
                    Rect rect = null;
                    if (!TextUtils.isEmpty(rectStr)) {
                        // rect is read as space-separated left, top, width and height, so "10 20
                        // 30 40" becomes Rect(10, 20, 40, 60). Fewer than four values leave bounds
                        // null, and an unreadable value counts as 0.
                        String values[] = rectStr.split(" ");
                        if (values.length >= 4) {
                            //parseInt
                            int l = parseIntSafe(values[0]);
                            int t = parseIntSafe(values[1]);
                            int w = parseIntSafe(values[2]);
                            int h = parseIntSafe(values[3]);

                            rect = new Rect(l, t, l+w, t+h);
                        }
                    }
                    region.bounds = rect;
                    region.lineCount = contentObj.optInt("lineCount");

                    regions.add(region);

                }
                result.regions = regions;


            } catch (Exception ex) {
                return errorWithThrowable(-1008, ex);
            }
            return result;
        }
    }

    public static RequestParams newRequest(String appId, String appKey) {

        // Every request starts as a SignedRequest that already holds appid.
        return new SignedRequest(appId, appKey);
    }

    public static void setAppContext(Context appContext) {
        // Stores the application context rather than the one passed in; a null argument throws
        // here.
        ResultFactory.appContext = appContext.getApplicationContext();
    }
}
