/*
 * Base for translation requests. The constructor reads the subclass's type argument, creates that
 * engine as the default and attaches itself, then injects engines into fields marked
 * @InjectEngine. Subclasses set where, translateContent and translateListener, and engines read
 * them back through the getters. where chooses which LanguageManager slots supply the input and
 * target languages.
 */
package com.ai.yzhf.translate.base;

import android.support.annotation.Keep;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResult;
import unnamed.LanguageManager;
import unnamed.TranslateCallback;

@Keep
public class BaseTranslate<V extends BaseEngine> {

    public static final int HOME_TEXT = 1;
    public static final int CAMERA_TEXT = 2;
    protected TranslateCallback<BaseResult> translateListener;
    protected int where = HOME_TEXT;
    protected String translateContent;
    @Keep
    private V mDefaultEngine;

    /**
     * Holds only the engines injected into fields, in getDeclaredFields order; the default engine
     * is not added.
     */
    protected List<BaseEngine> baseEngines = new ArrayList<>();

    public V getEngine() {
        return mDefaultEngine;
    }

    public BaseTranslate() {
        // Runs inside the constructor, so engines exist before any subclass field initializer
        // runs.
        bindEngine();
    }

    @SuppressWarnings("unchecked")
    public void bindEngine() {
        try {
            // Works only when the runtime class directly extends a parameterized BaseTranslate and
            // the engine has an accessible no-arg constructor. Translate extends
            // BaseTranslate<BaiduTranslateEngine>, which yields BaiduTranslateEngine; otherwise
            // the exception is printed and getEngine returns null.
            Type superClass = getClass().getGenericSuperclass();
            Class<V> mEngineClass = (Class<V>) ((ParameterizedType) superClass)
                    .getActualTypeArguments()[0];
            mDefaultEngine = mEngineClass.newInstance();
            mDefaultEngine.attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only fields declared on the runtime class are scanned; inherited fields are not
        // injected.
        Field[] fields = getClass().getDeclaredFields();
        if (null == fields) {
            return;
        }
        for (Field field : fields) {
            InjectEngine injectEngine = field.getAnnotation(InjectEngine.class);
            if (null == injectEngine) {
                continue;
            }
            // A marked field of a non-engine type throws from the constructor, whereas a failure
            // to create an engine is only logged and skipped.
            if (!BaseEngine.class.isAssignableFrom(field.getType())) {
                throw new IllegalArgumentException("类型注入错误，注入的不是BaseEngine类型，而是"+field.getType().getName());
            }
            try {
                BaseEngine baseEngine = ((Class<BaseEngine>) field.getType()).newInstance();
                baseEngine.attach(this);
                field.setAccessible(true);
                field.set(this, baseEngine);
                baseEngines.add(baseEngine);
                Log.d("CCC","baseEngine "+baseEngine.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("CCC","e "+e);
            }
        }
    }

    /**
     * HOME_TEXT reads slot 1 for the input and slot 2 for the target; any other where, such as
     * CAMERA_TEXT, reads slots 3 and 4.
     */
    public String getInputLanguage() {
        int slot = 1;
        if (where != HOME_TEXT) {
            slot = 3;
        }
        return LanguageManager.getSelectedLanguage(slot);
    }

    public String getTargetLanguage() {
        int slot = 4;
        if (where == HOME_TEXT) {
            slot = 2;
        }
        return LanguageManager.getSelectedLanguage(slot);
    }

    public String getTranslateContent() {
        return translateContent;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseResult> TranslateCallback<T> getTranslateListener() {
        return (TranslateCallback<T>) (TranslateCallback) translateListener;
    }
}
