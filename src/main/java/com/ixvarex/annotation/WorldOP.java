/*
 * Marks the fields whose values WorldUtils.setData copies into the Word template context.
 */
package com.ixvarex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WorldOP {
    // Placeholder key used instead of the field name when it is not blank.
    String templName() default "";//模板上变量名
}
