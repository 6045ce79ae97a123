/*
 * Keeps one DefaultTranslateExecutor in a static map under "default". It is created on the first
 * call, and later calls return that same instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EngineRegistry {
    private static Map engines = new HashMap();

    public static TranslateExecutor getDefaultEngine() {
        //取缓存
        TranslateExecutor engine = (TranslateExecutor) engines.get("default");
        if (null == engine) {
            engine = new DefaultTranslateExecutor();
            engines.put("default", engine);
        }
        return engine;
    }

}
