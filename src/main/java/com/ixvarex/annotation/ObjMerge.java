package com.ixvarex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  在合并对象时，注明该注解,需提前定义该字段
 *  实体类 A{ b:String , e:String}
 *  实体类 B{ a1:Integer , a2:Integer}
 *  当A继承于B 则：@ObjMerge( type=A.class,needName="",needType=FALSE,isCalculation=FALSE)
 *  当A对象B在A中是名为c，B的上级字段d是e字段的值： 则：@ObjMerge( type=B.class,needName="e",needType=FALSE,isCalculation=FALSE)
 *  当A对象B在A中是名为c，B就是e字段： 则：@ObjMerge( type=B.class,needName="e",needType=TRUE,isCalculation=FALSE)
 *  当A对象B在A中是名为c，B为e字段的父级对象d： 则：@ObjMerge( type=B.class,needName="e",needType=FALSE,isCalculation=TRUE)
 *  当A对象B在A中是名为c，B为a1，a2字段的父级对象d： 则：{@ObjMerge( type=B.class,needName="a1",needType=FALSE,isCalculation=TRUE),
 *                                                          @ObjMerge( type=B.class,needName="a2",needType=FALSE,isCalculation=TRUE) }
 *                                                            注:如果除了什么都不填的类，其余两个参数必须为false
 * */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjMerge {
    // Per the rule above, isCalculation and needType are never both true. With the defaults (both
    // false and an empty needName) the annotation describes the inheritance case.
    boolean isCalculation() default false;
    boolean needType() default false;
    String needName() default "";
    // type has no default, so every use must name a class.
    Class type();
}
