package com.ai.yzhf.translate.base;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个字段是引擎字段，系统会统一注入Engine
 * 在使用的时候，确保使用类的泛型正确
 * 如果注入字段的不是引擎类，则会抛出IllegalArgumentException
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface InjectEngine {
}
