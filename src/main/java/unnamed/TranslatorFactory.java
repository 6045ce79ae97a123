/*
 * Checks the arguments, stores the application context in ResultFactory and returns an
 * ImageTranslateClient. The context is stored before appId and appKey are checked, so it stays set
 * even when that check throws.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class TranslatorFactory {
    public static TranslateClient create(Context context, String appId, String appKey){
        if (context == null) {
            throw new NullPointerException("Parameter context can't be null!");
        }
        //初始化应用上下文
        ResultFactory.setAppContext(context);
        //创建图片翻译客户端
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("Parameter 'appId' or 'appKey' can't be empty");
        }
        return new ImageTranslateClient(appId, appKey);
    }
}
