/*
 * Runtime annotation on a type, giving the scheme, host and path that the type is registered
 * under. The scheme defaults to bdyiju, and host and path default to empty.
 */
package com.baidu.yiju.app.scheme.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 处理scheme注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Schemer {
    public String scheme() default "bdyiju";

    public String host() default "";

    public String path() default "";
}
