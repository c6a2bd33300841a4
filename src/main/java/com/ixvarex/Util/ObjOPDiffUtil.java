/*
 * Copies field values from one object into another by reflection, matching fields by name or
 * through the ObjMerge annotation and converting numbers and text on the way, and can also combine
 * numeric fields of two objects of one class with a BigDecimal operation. Each public merge method
 * builds a fresh instance of the target class and walks the declared fields. For each field pair
 * it picks a conversion from the annotation's type and needType, or, for fields without the
 * annotation, from isWrapClass, getObjectFieldNo and getObjectField. No state is kept between
 * calls: all members are static, and the four string constants name the BigDecimal methods that
 * the three-argument fildMergeNewBean accepts. Many reflection and conversion errors are printed
 * and skip only the field concerned, so a returned object can be partly filled.
 */
package com.ixvarex.Util;

import com.ixvarex.annotation.ExcelOP;
import com.ixvarex.annotation.ObjMerge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * Every method is static and declares its own D and T type variables, which shadow the class's
 * own.
 */
public class ObjOPDiffUtil<T,D> {

    /**
     * 两个对象的非空字段属性合并到targetBean中
     *
     * @param sourceBean 源对象
     * @param targetBean 目标对象
     * @param <D>        对象实体
     * @param <T>        对象实体
     */
    public static <D, T> void fildMerge(T sourceBean, D targetBean) {
        // Walks the source class's declared fields and writes each non-null value into the same
        // field of targetBean in place; nothing is returned. Inherited fields are not visited,
        // because getDeclaredFields lists only the class's own fields.
        Class<?> sourceBeanClass = sourceBean.getClass();

        Field sourceFields[] = sourceBeanClass.getDeclaredFields();
        // Both arrays come from the source's class, so targetBean must be an instance of that
        // class; for any other object each set throws IllegalArgumentException, which is printed
        // below, and the loop goes on to the next field.
        Field targetFields[] = sourceBeanClass.getDeclaredFields();
        for (int i = 0; i < sourceFields.length; i++) {
            Field sourceField = sourceFields[i];
            // Index i pairs the same field in both arrays, since both were read from one class.
            Field targetField = targetFields[i];
            sourceField.setAccessible(true);
            targetField.setAccessible(true);
            try {
                // Only null is skipped here. An empty string is copied, and a primitive field is
                // always copied because reading it gives a boxed value that is never null; for
                // example an int holding 0 overwrites the target's 5.
                if (sourceField.get(sourceBean) != null) {
                    targetField.set(targetBean, sourceField.get(sourceBean));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // Fields already written stay written; a failure on one field does not undo
                // earlier ones.
                System.out.println(e);
            }
        }
    }

    /**
     * 根据ObjMerge中的type来合并两个不同的对象
     *
     * @param sourceBean 源数据
     * @param targetBean 目标数据
     */
    public static <D, T> D fildMergeDifferentBean(T sourceBean, D targetBean) {
        // Returns a new instance of targetBean's class that starts as a property copy of
        // targetBean and then takes values from sourceBean, which may be of a different class; the
        // merge writes only into the new instance.
        Class<?> sourceBeanClass = sourceBean.getClass();
        D result = (D) new Object();
        try {
            // newInstance needs a no-argument constructor that this class can reach; if it fails,
            // the trace is printed and the Object placeholder above stays in result.
            result = (D) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This copy is what lets fields that the source does not cover keep targetBean's values;
        // Spring copies through getters and setters, so only properties with both are carried
        // over.
        BeanUtils.copyProperties(targetBean, result);
        Class<?> targetBeanClass = result.getClass();
        // Only fields declared by each class itself are matched; inherited fields are skipped
        // here, though the property copy above may already have carried inherited values.
        List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
        // Field names are unique within one class, so toMap cannot meet a duplicate key here.
        Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
        List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
        Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));

        D finalResult = result;
        for (String i : targetMap.keySet()) {
            Field sourceField = null;
            Field targetField = targetMap.get(i);
            // A source field of the same name wins. The target's ObjMerge needName is used to name
            // another source field only when no such field exists, and a target field with neither
            // match keeps its copied value.
            if (sourceMap.keySet().contains(i)) {
                sourceField = sourceMap.get(i);
            } else {
                if (targetField.isAnnotationPresent(ObjMerge.class) && targetField.getAnnotation(ObjMerge.class).needName() != null) {
                    if (sourceMap.keySet().contains(targetField.getAnnotation(ObjMerge.class).needName())) {
                        sourceField = sourceMap.get(targetField.getAnnotation(ObjMerge.class).needName());
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            sourceField.setAccessible(true);
            targetField.setAccessible(true);

            try {
                // Null values and values whose text is empty are skipped, so an empty string never
                // clears a target value, while an Integer 0 gives "0" and is still merged.
                if (sourceField.get(sourceBean) == null || sourceField.get(sourceBean).toString().length() <= 0)
                    continue;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }


            // Fields carrying ObjMerge on the target are written even when the copy from
            // targetBean already filled them, unlike the unannotated branch below, which fills
            // only nulls.
            if (targetField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = targetField.getAnnotation(ObjMerge.class);
                if (annotation != null) {
                    Class<?> dataType = annotation.type();
                    boolean needType = annotation.needType();
                    try {
                        if (needType) {
                            // The class from type() prints as text such as "class
                            // java.math.BigDecimal"; it is matched by substring in this order, and
                            // the first match wins.
                            if (dataType.toString().contains("BigDecimal")) {
                                // The source must hold a String here; a text such as "12.50"
                                // becomes BigDecimal 12.50. A non-numeric text throws
                                // NumberFormatException, a subclass of IllegalArgumentException,
                                // so the catch below prints it and the field keeps its copied
                                // value. A non-String source throws ClassCastException, which is
                                // not caught and leaves the method.
                                BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber);
                            } else if (dataType.toString().contains("Integer")) {
                                // Passing through BigDecimal and back gives the same number, so an
                                // Integer 42 is written as 42; the source must hold an Integer.
                                BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(sourceBean)).intValue());
                                targetField.set(finalResult, newNumber.intValue());
                            } else if (dataType.toString().contains("Long")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(sourceBean)).longValue());
                                targetField.set(finalResult, newNumber.longValue());
                            } else if (dataType.toString().contains("Float")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(sourceBean)).floatValue());
                                targetField.set(finalResult, newNumber.floatValue());
                            } else if (dataType.toString().contains("Double")) {
                                if (dataType.toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(sourceBean)).doubleValue());
                                    targetField.set(finalResult, newNumber.doubleValue());
                                }
                            } else if (dataType.toString().contains("String")) {
                                // A declared type of String means the source text is parsed and
                                // stored as a BigDecimal, so the target field must be able to hold
                                // a BigDecimal; otherwise set throws IllegalArgumentException and
                                // it is printed.
                                BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber);
                            } else {
                                // Any other declared type copies the source value unchanged.
                                targetField.set(finalResult, sourceField.get(sourceBean));
                            }
                        } else {
                            if (targetField.getClass().toString().contains("BigDecimal")) {
                                BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                targetField.set(finalResult, newNumber);
                            } else if (targetField.getClass().toString().contains("Integer")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(sourceBean)).intValue());
                                targetField.set(finalResult, newNumber.intValue());
                            } else if (targetField.getClass().toString().contains("Long")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(sourceBean)).longValue());
                                targetField.set(finalResult, newNumber.longValue());
                            } else if (targetField.getClass().toString().contains("Float")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(sourceBean)).floatValue());
                                targetField.set(finalResult, newNumber.floatValue());
                            } else if (targetField.getClass().toString().contains("Double")) {
                                BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(sourceBean)).doubleValue());
                                if (targetField.getClass().toString().contains("Double")) {
                                    targetField.set(finalResult, newNumber.doubleValue());
                                }
                            } else if (targetField.getClass().toString().contains("String")) {
                                BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber);
                            } else {
                                targetField.set(finalResult, sourceField.get(sourceBean));
                            }
                        }

                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        // Only this field is skipped; the loop continues with the next target
                        // field.
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Only target fields still null after the copy are filled, so values from
                    // targetBean take precedence here. A primitive target field reads as a boxed
                    // value, never as null, so this branch never writes it.
                    if (sourceField.get(sourceBean) != null && targetField.get(finalResult) == null) {
                        // The raw value is written first, where the target's type takes it, and then
                        // replaced by the converted one below. If a conversion throws, the raw
                        // value stays in the field.
                        if (targetField.getType().isInstance(sourceField.get(sourceBean))) {
                            targetField.set(finalResult, sourceField.get(sourceBean));
                        }
                        // For a wrapper source type, getObjectFieldNo decides the value. It
                        // passes the value through for wrapper types it does not list.
                        if (isWrapClass(sourceField.getType())) {
                            Object o = getObjectFieldNo(targetField, sourceField.get(sourceBean));
                            targetField.set(finalResult, o);
                            continue;
                        }
                        // Matching declared types copy the value straight across, for example
                        // String to String.
                        if (sourceField.getType() == targetField.getType()){
                            targetField.set(finalResult,sourceField.get(sourceBean));
                            continue;
                        }
                        // A value of some other type is rebuilt through a constructor of the
                        // target field's type.
                        Object o = getObjectField(targetField, sourceField.get(sourceBean));
                        targetField.set(finalResult, o);
                    }
                } catch (Exception e) {
                    // Every exception in this branch, conversion failures included, is printed
                    // with the field name and skips only this field.
                    System.out.println(targetField.getName() + "对象赋值出错");
                    e.printStackTrace();
                }

            }
        }
        // The result may be only partly merged when some fields failed.
        return finalResult;
    }

    /**
     * 批量处理对象间的字段合并，不同的两个对象
     *
     * @param sourceBean 源数据
     * @param targetBean 目标数据
     */

    public static <D, T> List<D> fildMergeDifferentBeanList(List<T> sourceBean, Class targetBean) {
        // Builds one new instance of targetBean per source element and fills it with the same
        // matching and conversion rules as fildMergeDifferentBean, returning the results in source
        // order. There is no property copy first, so each result starts from what its no-argument
        // constructor sets; an empty list gives an empty list.
        List<D> results = new ArrayList<>();
        // Classes are read per element, so the elements may be of different classes; a null
        // element throws NullPointerException at getClass and ends the whole call.
        sourceBean.forEach(u -> {
            Class<?> sourceBeanClass = u.getClass();

            D result = (D) new Object();
            try {
                // A fresh object per element keeps results from sharing field values; targetBean
                // is a raw Class, so the cast to D is unchecked.
                result = (D) targetBean.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Class<?> targetBeanClass = result.getClass();
            List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
            Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
            Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));

            D finalResult = result;
            // For each target field, a source field is chosen by the same name first and then by
            // the target's ObjMerge needName, as in the single-object method.
            for (String i : targetMap.keySet()) {
                Field sourceField = null;
                Field targetField = targetMap.get(i);
                if (sourceMap.keySet().contains(i)) {
                    sourceField = sourceMap.get(i);
                } else {
                    if (targetField.isAnnotationPresent(ObjMerge.class) && targetField.getAnnotation(ObjMerge.class).needName() != null) {
                        if (sourceMap.keySet().contains(targetField.getAnnotation(ObjMerge.class).needName())) {
                            sourceField = sourceMap.get(targetField.getAnnotation(ObjMerge.class).needName());
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                sourceField.setAccessible(true);
                targetField.setAccessible(true);

                try {
                    // Null and empty-text values are skipped, so such target fields keep their
                    // constructor defaults.
                    if (sourceField.get(u) == null || sourceField.get(u).toString().length() <= 0)
                        continue;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


                if (targetField.isAnnotationPresent(ObjMerge.class)) {
                    ObjMerge annotation = targetField.getAnnotation(ObjMerge.class);
                    if (annotation != null) {
                        Class<?> dataType = annotation.type();
                        boolean needType = annotation.needType();
                        try {
                            if (needType) {
                                // The conversions match the single-object method: a source String
                                // "3.5" with type BigDecimal gives BigDecimal 3.5. A
                                // ClassCastException from a wrong source type escapes the lambda
                                // and aborts the whole list.
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(u));
                                    targetField.set(finalResult, newNumber);
                                } else if (dataType.toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(u)).intValue());
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(u)).longValue());
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(u)).floatValue());
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    if (dataType.toString().contains("Double")) {
                                        BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(u)).doubleValue());
                                        targetField.set(finalResult, newNumber.doubleValue());
                                    }
                                } else if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(u));
                                    targetField.set(finalResult, newNumber);
                                } else {
                                    targetField.set(finalResult, sourceField.get(u));
                                }
                            } else {
                                if (targetField.getClass().toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(u);
                                    targetField.set(finalResult, newNumber);
                                } else if (targetField.getClass().toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(u)).intValue());
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (targetField.getClass().toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(u)).longValue());
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (targetField.getClass().toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(u)).floatValue());
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (targetField.getClass().toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(u)).doubleValue());
                                    if (targetField.getClass().toString().contains("Double")) {
                                        targetField.set(finalResult, newNumber.doubleValue());
                                    }
                                } else if (targetField.getClass().toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(u));
                                    targetField.set(finalResult, newNumber);
                                } else {
                                    targetField.set(finalResult, sourceField.get(u));
                                }
                            }

                        } catch (IllegalArgumentException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // On a fresh instance, reference fields are null unless the constructor or
                        // an initializer set them, so such fields without a default are filled
                        // here, while primitive fields are never written by this branch.
                        if (sourceField.get(u) != null && targetField.get(finalResult) == null) {
                            if (targetField.getType().isInstance(sourceField.get(u))) {
                                targetField.set(finalResult, sourceField.get(u));
                            }

                            // Wrapper-typed sources go through getObjectFieldNo, so an Integer 7
                            // into a Long field gives 7L. An Integer into a String field comes
                            // back unchanged, so the set fails and is printed.
                            if (isWrapClass(sourceField.getType())) {
                                Object o = getObjectFieldNo(targetField, sourceField.get(u));
                                targetField.set(finalResult, o);
                                continue;
                            }
                            if (sourceField.getType() == targetField.getType()){
                                targetField.set(finalResult,sourceField.get(u));
                                continue;
                            }
                            Object o = getObjectField(targetField, sourceField.get(u));
                            targetField.set(finalResult, o);
                        }
                    } catch (Exception e) {
                        System.out.println(targetField.getName() + "对象赋值出错");
                        e.printStackTrace();
                    }

                }
            }
            // The element is added even when some of its fields failed, so unless an uncaught
            // exception ended the call, the list has one entry per source element, in order.
            results.add(finalResult);
        });
        return results;
    }

    /**
     * 批量处理对象间的字段合并，不同的两个对象，且Target的字段类型，需要与sourceBean中ObjMerge的类型相对应
     *
     * @param sourceBean 源数据
     * @param targetBean 目标数据
     */
    public static <D, T> List<D> fildMergeSourceDiffBeanList(List<T> sourceBean, Class targetBean) {
        // Works like fildMergeDifferentBeanList, but ObjMerge is read from the source fields. A
        // source field whose needName contains a target field's name feeds that target field, and
        // the annotation's type and needType pick the conversion. Each result is a fresh instance
        // with no property copy, and an empty list gives an empty list.
        List<D> results = new ArrayList<>();
        sourceBean.forEach(u -> {
            Class<?> sourceBeanClass = u.getClass();
            // The class name of every element is printed to standard output.
            System.out.println(sourceBeanClass.getName());

            D result = (D) new Object();
            try {
                result = (D) targetBean.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Class<?> targetBeanClass = result.getClass();
            List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
            Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
            Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));

            D finalResult = result;
            for (String i : targetMap.keySet()) {
                Field targetField = targetMap.get(i);
                // The same-named source field is the default choice; the AtomicReference lets the
                // lambda below replace it.
                AtomicReference<Field> sourceField = new AtomicReference<>(sourceMap.get(i));
                // Only annotated source fields enter this map, keyed by field name; its content
                // depends on the source class alone.
                Map<String, ObjMerge> objMerges = sourceFields.stream().filter(j -> j.getAnnotation(ObjMerge.class) != null).collect(Collectors.toMap(Field::getName, j -> j.getAnnotation(ObjMerge.class)));

                // 源字段的ObjMerge.needName包含目标字段名时，以该源字段为准
                objMerges.keySet().forEach(j -> {
                    // A match here replaces the default even when a same-named source field
                    // exists; if several annotated fields match, the last one met in the map's
                    // iteration order wins, and this code does not fix that order.
                    if (objMerges.get(j) != null && objMerges.get(j).needName().contains(i)) {
                        sourceField.set(sourceMap.get(j));
                    }
                });
                // A target field with no matching source field keeps its constructor default.
                if (sourceField.get() == null) {
                    continue;
                }

                sourceField.get().setAccessible(true);
                targetField.setAccessible(true);

                // Unlike the two methods above, empty source values are not skipped. A null source
                // value leaves the target field as it is.
                if (sourceField.get().isAnnotationPresent(ObjMerge.class)) {
                    // Conversions are chosen by the source field's annotation here, since the
                    // target field may carry none.
                    ObjMerge annotation = sourceField.get().getAnnotation(ObjMerge.class);
                    if (annotation != null) {
                        Class<?> dataType = annotation.type();
                        boolean needType = annotation.needType();
                        try {
                            if (sourceField.get().get(u) == null) {
                                continue;
                            }
                            if (needType) {
                                // The branch order matches the methods above; for example type
                                // Long with a source Long 9 writes 9L to the target.
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber);
                                } else if (dataType.toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get().get(u)).intValue());
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get().get(u)).longValue());
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get().get(u)).floatValue());
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    if (dataType.toString().contains("Double")) {
                                        BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get().get(u)).doubleValue());
                                        targetField.set(finalResult, newNumber.doubleValue());
                                    }
                                } else if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber);
                                } else {
                                    targetField.set(finalResult, sourceField.get().get(u));
                                }
                            } else {
                                if (targetField.getClass().toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get().get(u);
                                    targetField.set(finalResult, newNumber);
                                } else if (targetField.getClass().toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get().get(u)).intValue());
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (targetField.getClass().toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get().get(u)).longValue());
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (targetField.getClass().toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get().get(u)).floatValue());
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (targetField.getClass().toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get().get(u)).doubleValue());
                                    if (targetField.getClass().toString().contains("Double")) {
                                        targetField.set(finalResult, newNumber.doubleValue());
                                    }
                                } else if (targetField.getClass().toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber);
                                } else {
                                    targetField.set(finalResult, sourceField.get().get(u));
                                }
                            }
                        } catch (IllegalArgumentException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Unannotated source fields follow the same fill-only-null rules as the
                        // other list method, going through getObjectFieldNo for wrapper sources
                        // and getObjectField for other types.
                        if (sourceField.get().get(u) != null && targetField.get(finalResult) == null) {
                            if (targetField.getType().isInstance(sourceField.get().get(u))) {
                                targetField.set(finalResult, sourceField.get().get(u));
                            }

                            if (isWrapClass(sourceField.get().getType())) {
                                Object o = getObjectFieldNo(targetField, sourceField.get().get(u));
                                targetField.set(finalResult, o);
                                continue;
                            }
                            if (sourceField.get().getType() == targetField.getType()){
                                targetField.set(finalResult,sourceField.get().get(u));
                                continue;
                            }
                            Object o = getObjectField(targetField, sourceField.get().get(u));
                            targetField.set(finalResult, o);
                        }
                    } catch (Exception e) {
                        System.out.println(targetField.getName() + "对象赋值出错");
                        e.printStackTrace();
                    }

                }
            }
            // Each element yields exactly one entry unless an uncaught exception ends the whole
            // call.
            results.add(finalResult);
        });
        return results;
    }


    /**
     * 字符串类型转对象
     */
    private static Object getObjectField(Field field, Object valueStr) throws ParseException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // Builds a value for a target field from a source value that is neither a wrapper nor
        // already of the field's type, either by parsing a date or by calling a public constructor
        // of the field's type that takes the value's exact class.
        Class typeClass = field.getType();
        // The field type is printed to standard output on each call.
        System.out.println("数据类型" + typeClass);
        if (typeClass.equals(Date.class)) {
            // A Date target field must carry ExcelOP; without it getAnnotation returns null and
            // dateFormat throws NullPointerException, which the callers catch and print.
            String format = field.getAnnotation(ExcelOP.class).dateFormat();
            // A blank pattern skips parsing and falls through to the constructor lookup below.
            if (StringUtils.isNotBlank(format)) {
                // The value must be a String here, or a ClassCastException is thrown.
                String date = (String) valueStr;
//                日期内容不规律，所以做个兼容处理
                try {
                    // The annotation's pattern is tried first, then "yyyy-MM-dd", then
                    // "yyyyMMddHHmmss"; only the last ParseException reaches the caller.
                    return DateUtils.stringToDate(date, format);
                } catch (ParseException e) {
                    try {
                        return DateUtils.stringToDate(date, "yyyy-MM-dd");
                    } catch (ParseException parseException) {
                        return DateUtils.stringToDate(date, "yyyyMMddHHmmss");
                    }
                }
            }
        }
        if (valueStr instanceof java.math.BigDecimal) {
            if (valueStr instanceof Long) {
                return BigDecimal.valueOf(Long.valueOf((Long) valueStr));
            } else if (valueStr instanceof Double) {
                return BigDecimal.valueOf(Double.valueOf((Double) valueStr));
            }
        }
        // getConstructor needs an exact match on the value's runtime class. A String "12.5" into a
        // BigDecimal field calls new BigDecimal("12.5"), while a BigDecimal into a Long field
        // finds no Long(BigDecimal) constructor and throws NoSuchMethodException.
        Constructor con = typeClass.getConstructor(valueStr.getClass());
        Object obj = con.newInstance(valueStr);
        return obj;
    }

    /**
     * Converts a value for a wrapper-typed field. Types not matched below return it unchanged.
     */
    private static Object getObjectFieldNo(Field field, Object valueStr) throws Exception {
        if (field.getType().equals(Float.class)) {
            // The value goes through its trimmed text, so "1.5" and 1.5f both give 1.5f.
            return Float.valueOf(String.valueOf(valueStr).trim());
        }
        if (field.getType().equals(Date.class)) {
            String date = (String) valueStr;
            return DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss");
        }
        if (field.getType().equals(Double.class)) {
            // The value goes through its trimmed text too, so an Integer 3 gives 3.0.
            return Double.valueOf(String.valueOf(valueStr).trim());
        }
        // An Integer target takes the trimmed text, so a Long 12 gives 12, but a Double 3.0 gives
        // "3.0", which Integer.valueOf rejects with NumberFormatException.
        if (field.getType().equals(Integer.class)) {
            return Integer.valueOf(String.valueOf(valueStr).trim());
        }
        if (field.getType().equals(Long.class)) {
            // For a Long target, an Integer 7 becomes 7L by way of the text "7".
            return Long.valueOf(String.valueOf(valueStr).trim());
        }
        if (field.getType().equals(Float.class)) {
            return Float.valueOf(String.valueOf(valueStr).trim());
        }


        // A Boolean into a String field, for example, is returned as it is, and the caller's set
        // then fails and is printed.
        return valueStr;
    }

    /**
     * 是否是包装类
     */
    private static boolean isWrapClass(Class clz) {
        try {
            // Each wrapper class has a public static TYPE field holding its primitive class, so
            // Integer.class yields int.class and true. String.class has no TYPE field and
            // int.class has no fields at all, so both throw and give false.
            return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 两个对象的非空字段属性合并到targetBean中，根据ObjMerge的isCalculation的true的field进行加和操作，返回一个新的对象
     *
     * @param sourceBean 源对象
     * @param targetBean 目标对象
     * @param <D>        对象实体
     * @param <T>        对象实体
     */
    public static <D, T> D fildMergeNewBean(T sourceBean, D targetBean) {

        // Returns a new object of targetBean's class that starts as a property copy of targetBean.
        // Each field is then either combined with sourceBean by addition or filled from
        // sourceBean.
        Class<?> sourceBeanClass = sourceBean.getClass();
        D result = (D) new Object();
        try {
            result = (D) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanUtils.copyProperties(targetBean, result);
        Field sourceFields[] = sourceBeanClass.getDeclaredFields();
        // Both arrays are read from the source's class and old values are read through sourceField
        // on result, so result, and therefore targetBean, must be of the source's class; any other
        // target makes these reads throw IllegalArgumentException, which is printed.
        Field targetFields[] = sourceBeanClass.getDeclaredFields();
        for (int i = 0; i < sourceFields.length; i++) {
            Field sourceField = sourceFields[i];
            Field targetField = targetFields[i];
            sourceField.setAccessible(true);
            targetField.setAccessible(true);

            if (sourceField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = sourceField.getAnnotation(ObjMerge.class);
                // An annotated field without isCalculation is not touched, so it keeps
                // targetBean's value.
                if (annotation != null && annotation.isCalculation()) {
                    Class<?> dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
//                        没有值的话，赋予初值
                        if (targetField.get(result) != null) {
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result);
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result, oldNumber.add(newNumber));
                                } else if (dataType.toString().contains("Integer")) {
                                    // Target 3 and source 4 with type Integer write 7; a sum
                                    // beyond the int range wraps, since intValue keeps only the
                                    // low 32 bits.
                                    oldNumber = BigDecimal.valueOf(((Integer) sourceField.get(result)).intValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(sourceBean)).intValue());
                                    targetField.set(result, oldNumber.add(newNumber).intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf(((Long) sourceField.get(result)).longValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(sourceBean)).longValue());
                                    targetField.set(result, oldNumber.add(newNumber).longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf(((Float) sourceField.get(result)).floatValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(sourceBean)).floatValue());
                                    targetField.set(result, oldNumber.add(newNumber).floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    oldNumber = BigDecimal.valueOf(((Double) sourceField.get(result)).doubleValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(sourceBean)).doubleValue());
                                    targetField.set(result, oldNumber.add(newNumber).doubleValue());
                                } else if (dataType.toString().contains("String")) {
                                    // 防止丢失精度
                                    oldNumber = new BigDecimal((String) sourceField.get(result));
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                    // Text values such as "1.10" and "2.205" give "3.305"; a
                                    // non-numeric text throws NumberFormatException, which the
                                    // catch below takes as an IllegalArgumentException.
                                    targetField.set(result, oldNumber.add(newNumber).toString());
                                }

                            }
                        } else {
                            if (sourceField.get(sourceBean) != null) {
                                // With no earlier value, the source value is taken as it is.
                                if (dataType.toString().contains("Long")) {
                                    Long newNumber = (Long) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Integer")) {
                                    Integer newNumber = (Integer) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Double")) {
                                    Double newNumber = (Double) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Float")) {
                                    Float newNumber = (Float) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                // These checks are separate rather than chained, but the six
                                // standard type names tested do not overlap, so for those types at
                                // most one write happens.
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                // A String value is parsed and written back as text, so "0012.50"
                                // is written as "12.50".
                                if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    targetField.set(result, newNumber.toString());
                                }
                            }
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    // Unannotated fields are filled only where result is still null after the
                    // copy; reading through sourceField works because both arrays came from one
                    // class.
                    if (sourceField.get(sourceBean) != null && sourceField.get(result) == null) {
                        targetField.set(result, sourceField.get(sourceBean));
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the new object is changed; targetBean's own fields are not written.
        return result;
    }

    /**
     * 两个对象的非空字段属性合并到targetBean中，根据ObjMerge的isCalculation的true的field进行方法操作，返回一个新的对象
     * 提供了加（ObjOPDiffUtil.add、减（ObjOPDiffUtil.subtract）、乘（ObjOPDiffUtil.multiply）、除（ObjOPDiffUtil.divide）
     * 在ObjMerge中也要注明类型，如果不注明的话，有可能出现一些bug
     *
     * @param sourceBean 源对象
     * @param targetBean 目标对象
     * @param <D>        对象实体
     * @param <T>        对象实体
     */
    public static <D, T> D fildMergeNewBean(T sourceBean, D targetBean, String methed) {

        // Works like the two-argument form, except that calculable fields are combined by the
        // BigDecimal method named by methed, with the target's value as receiver and the source's
        // as argument; for example subtract with 10 and 3 gives 7.
        Class<?> sourceBeanClass = sourceBean.getClass();
        D result = (D) new Object();
        try {
            result = (D) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanUtils.copyProperties(targetBean, result);
        Field sourceFields[] = sourceBeanClass.getDeclaredFields();
        // As in the two-argument form, both arrays come from the source's class, so targetBean
        // must share that class.
        Field targetFields[] = sourceBeanClass.getDeclaredFields();

        Method yourMeth = null;
        try {
            // The name must be a BigDecimal method taking one BigDecimal, such as the four
            // constants at the end of the class. An unknown name prints NoSuchMethodException and
            // leaves yourMeth null; the first calculable field with both values then throws
            // NullPointerException at invoke, which is not caught.
            yourMeth = BigDecimal.class.getDeclaredMethod(methed, BigDecimal.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < sourceFields.length; i++) {
            Field sourceField = sourceFields[i];
            Field targetField = targetFields[i];
            sourceField.setAccessible(true);
            targetField.setAccessible(true);

            if (sourceField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = sourceField.getAnnotation(ObjMerge.class);
                // Annotated fields without isCalculation keep the value copied from targetBean.
                if (annotation != null && annotation.isCalculation()) {
                    Class<?> dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
//                        没有值的话，赋予初值
                        if (targetField.get(result) != null) {
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result);
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    BigDecimal methedResult = null;
                                    try {
                                        // divide with 10 and 4 gives 2.5 here, since the target's
                                        // current value is the receiver.
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        // A divide that cannot terminate, such as 1 divide 3,
                                        // throws ArithmeticException wrapped in
                                        // InvocationTargetException, and that cause is thrown on
                                        // to the caller.
                                        throw (RuntimeException) e.getCause();
                                    }
                                    targetField.set(result, methedResult);
                                } else if (dataType.toString().contains("Integer")) {
                                    // Integer results are truncated by intValue: divide with 7 and
                                    // 2 gives BigDecimal 3.5 and writes 3.
                                    oldNumber = BigDecimal.valueOf(((Integer) sourceField.get(result)).intValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Integer) sourceField.get(sourceBean)).intValue());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        // On failure the trace is printed and methedResult stays
                                        // null, so the intValue call after it throws
                                        // NullPointerException, which is not caught here.
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf(((Long) sourceField.get(result)).longValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Long) sourceField.get(sourceBean)).longValue());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf(((Float) sourceField.get(result)).floatValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Float) sourceField.get(sourceBean)).floatValue());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    oldNumber = BigDecimal.valueOf(((Double) sourceField.get(result)).doubleValue());
                                    BigDecimal newNumber = BigDecimal.valueOf(((Double) sourceField.get(sourceBean)).doubleValue());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    // multiply with 1.5 and 2.0 gives BigDecimal 3.00, written as
                                    // the double 3.0.
                                    targetField.set(result, methedResult.doubleValue());
                                } else if (dataType.toString().contains("String")) {
                                    // 防止丢失精度
                                    oldNumber = new BigDecimal(sourceField.get(result).toString());
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    // String results come back as BigDecimal text, so multiply
                                    // with "1.5" and "2" gives "3.0".
                                    targetField.set(result, methedResult.toString());
                                }

                            }
                        } else {
                            // With no value on the target, the source value is copied as it is and
                            // the method is not applied, so subtract with a null target and source
                            // 3 writes 3.
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("Long")) {
                                    Long newNumber = (Long) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Integer")) {
                                    Integer newNumber = (Integer) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Double")) {
                                    Double newNumber = (Double) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("Float")) {
                                    Float newNumber = (Float) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result, newNumber);
                                }
                                if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    targetField.set(result, newNumber.toString());
                                }
                            }
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    // Unannotated fields are filled only where the copied value is still null.
                    if (sourceField.get(sourceBean) != null && sourceField.get(result) == null) {
                        targetField.set(result, sourceField.get(sourceBean));
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 类型转换
     *
     * @param o   obj
     * @param <D> 对象
     * @return 类型对象
     */
    public static <D> D cast(Object o, Class<D> type) {
        // A subclass instance passes this check, while null is not an instance of any type and
        // falls through to the exception.
        if (type.isInstance(o)) {
            return type.cast(o);
        }
        throw new RuntimeException("类型不能转换");
    }

    /**
     * Names of BigDecimal methods that each take one BigDecimal, for use as the methed argument of
     * the three-argument fildMergeNewBean.
     */
    public static final String add = "add";

    public static final String subtract = "subtract";

    public static final String multiply = "multiply";

    /**
     * divide also throws ArithmeticException for a zero divisor.
     */
    public static final String divide = "divide";

}
