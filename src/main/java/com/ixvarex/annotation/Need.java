package com.ixvarex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * check的 需要 注解
 * 作用场景: 字段是其他对象取值
 * 注：字段 和 类型 仅有一个能不生效，如果两个都有，则字段生效，类型不看，如果字段和类型都没，则都不生效
 * */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Need {
    // All members have defaults, so @Need alone is valid. Space checking stays on unless it is set
    // to false.
    boolean checkSpace() default true;  //是否检验空格
    String name() default "";// 用于字段：需要的字段对象的字段值，用于实例类（可不填）： 类被哪个字段标识 （对应主表）
    String[] use() default {}; // 用于字段：被谁定义,用于类（可不填）： 本表负责哪个字段
}
