/*
 * Runtime annotation for classes or fields that holds Excel settings: a title, title and data
 * locations, and a date pattern for date values.
 */
package com.ixvarex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于类或者字段
 * */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelOP {
    String title() default "";
    String titleLocation() default "";//默认文件标题起始行列位置，如：A1，或是name之类。小的位置是提交头
    String dataLocation() default "";//默认数据位置，如：A2，或是name之类。小的位置是开始，大的位置是结束
    String dateFormat() default "yyyy-MM-dd HH:mm:ss";//日期格式化 (只对date类型有效)
}
