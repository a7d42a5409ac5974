/*
 * Declares a method annotation with a required name, kept at runtime for reflection.
 */
package com.alipay.common.core.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
	String name();
}
