/*
 * Copies, merges and numerically combines JavaBean field values through reflection, and
 * deep-copies a list through serialization. The merge methods walk declared fields only, never
 * inherited ones. They pair source and target fields by name or through the @ObjMerge needName,
 * then convert values by the annotation's type or by the private helpers getObjectFieldNo,
 * getObjectField and isWrapClass. The fildMergeNewBean family builds a new instance of the
 * target's class and copies the target into it. It then adds, or applies a named BigDecimal method
 * to, fields marked isCalculation, and fills other null fields from the source. Reflective access
 * errors are caught and printed per field, so a call usually returns a partly filled object;
 * instantiation goes through Class.newInstance and so needs an accessible no-argument constructor.
 */
package com.ixvarex.Util;

import com.ixvarex.annotation.ExcelOP;
import com.ixvarex.annotation.ObjMerge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
 * T ties together the source, target and result of the instance merge methods; the static methods
 * declare their own T independently of the class parameter.
 */
public class ObjOPUtil<T> {
    /**
     * These four names are looked up with getDeclaredMethod(name, BigDecimal.class) by the methed
     * variants and by main, so each must match a BigDecimal method that takes one BigDecimal
     * argument.
     */
    public static final String add = "add";
    public static final String subtract = "subtract";
    public static final String multiply = "multiply";
    public static final String divide = "divide";

    //深度拷贝
    public static <T> List<T> deepCopy(final List<T> src) throws IOException, ClassNotFoundException {
        // Writes the whole list into an in-memory byte array and reads it back, so the copy shares
        // no objects with src. The list and every object reachable from it must be Serializable,
        // or writeObject throws NotSerializableException to the caller. An object referenced twice
        // inside src is also a single shared object inside the copy.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        // readObject returns the list's runtime class; the cast to List<T> cannot be checked
        // because the element type is erased.
        @SuppressWarnings("unchecked") List<T> copy_list = (List<T>) in.readObject();
        return copy_list;
    }

    //逐个新建对象并复制属性
    public static <T> List<T> deepCopyCanForEach(final List<T> src, Class<T> type) {
        // Builds one fresh instance of type per element, in src order, and copies the matching
        // bean properties with Spring's BeanUtils. The copy goes one level deep, so property
        // values that are objects stay shared with the source element.
        List<T> result = new ArrayList<>();
        src.forEach(i -> {
            T thisData = null;
            try {
                // If construction fails, the exception is only printed and thisData stays null;
                // that null is then handed to copyProperties and added to the result.
                thisData = type.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            BeanUtils.copyProperties(i, thisData);
            result.add(thisData);
        });
        return result;
    }

    /**
     * Writes every non-null declared field value of sourceBean onto targetBean in place; a null
     * source value leaves the target's value untouched. For example, source {name=null, age=5}
     * merged onto target {name="a", age=1} leaves target {name="a", age=5}.
     */
    public void fildMerge(T sourceBean, T targetBean) {
        Class sourceBeanClass = sourceBean.getClass();
        Field[] sourceFields = sourceBeanClass.getDeclaredFields();
        // Both arrays come from the source bean's class, so index i names the same field in each.
        // targetBean must be an instance of that class or a subclass for set to succeed.
        Field[] targetFields = sourceBeanClass.getDeclaredFields();
        for (int i = 0; i < sourceFields.length; i++) {
            Field sourceField = sourceFields[i];
            Field targetField = targetFields[i];
            sourceField.setAccessible(true);
            targetField.setAccessible(true);
            Object aim;
            try {
                if (sourceField.get(sourceBean) != null) {
                    aim = sourceField.get(sourceBean);
                    targetField.set(targetBean, aim);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // A field that cannot be read or written is printed and skipped, and the loop goes
                // on with the next field.
                System.out.println(e);
            }
        }
    }

    public T fildMergeDifferentBean(T sourceBean, T targetBean) {
        Class sourceBeanClass = sourceBean.getClass();
        // Placeholder for the new instance; if instantiation below fails, it stays a plain Object
        // and the later copy and field writes act on that.
        T result = (T) new Object();
        try {
            result = (T) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Seeding the result from targetBean means any field the source does not supply, or
        // supplies as null or empty, keeps the target's value.
        BeanUtils.copyProperties(targetBean, result);
        Class targetBeanClass = result.getClass();
        //一般字段值覆盖
        List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
        // Keys are declared field names, which are unique within one class, so toMap never meets a
        // duplicate key.
        Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
        List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
        Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
        // result is reassigned inside the try block, so the lambda below needs this effectively
        // final alias of it.
        T finalResult = result;
        // A return inside this lambda acts as continue: it ends the current target field and moves
        // to the next one.
        targetMap.keySet().forEach(i -> {
            Field sourceField = null;
            Field targetField = targetMap.get(i);
            // A same-name source field takes precedence, and needName is consulted only when the
            // source has no field with the target's name.
            if (sourceMap.keySet().contains(i)) {
                sourceField = sourceMap.get(i);
            } else {
                // With no same-name source field, the target field is filled only when its
                // @ObjMerge needName names a source field. For example, target field total with
                // needName "amount" reads the source's amount; otherwise the field keeps the
                // copied value.
                if (targetField.isAnnotationPresent(ObjMerge.class)) {
                    if (targetField.getAnnotation(ObjMerge.class).needName() != null && sourceMap.keySet().contains(targetField.getAnnotation(ObjMerge.class).needName())) {
                        sourceField = sourceMap.get(targetField.getAnnotation(ObjMerge.class).needName());
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            sourceField.setAccessible(true);
            targetField.setAccessible(true);
            try {
                // A null value, or one whose toString is empty such as "", ends this field, so it
                // never overwrites the copied target value. The empty then-branch simply means
                // carry on.
                if (sourceField.get(sourceBean) != null && sourceField.get(sourceBean).toString().length() > 0) {
                } else {
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Annotated target fields overwrite the copied value once conversion succeeds, while
            // unannotated ones, in the else branch, only fill fields that are still null.
            if (targetField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = targetField.getAnnotation(ObjMerge.class);
                if (annotation != null) {
                    Class dataType = annotation.type();
                    boolean needType = annotation.needType();
                    try {
                        // The branch is picked by a substring of the annotation type's toString,
                        // such as "class java.lang.Integer", and the first matching test wins.
                        if (needType) {
                            if (dataType.toString().contains("BigDecimal")) {
                                // The source must hold a String here: "12.50" becomes BigDecimal
                                // 12.50 with its scale kept. Text such as "abc" throws
                                // NumberFormatException, an IllegalArgumentException, which is
                                // printed. A non-String value throws ClassCastException, which
                                // this catch does not cover, so it leaves the method.
                                BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber);
                            } else if (dataType.toString().contains("Integer")) {
                                // The trip through BigDecimal gives back the same number, so
                                // Integer 7 is stored as 7; the source value must already be an
                                // Integer.
                                BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.intValue());
                            } else if (dataType.toString().contains("Long")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.longValue());
                            } else if (dataType.toString().contains("Float")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.floatValue());
                            } else if (dataType.toString().contains("Double")) {
                                if (dataType.toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
                                    targetField.set(finalResult, newNumber.doubleValue());
                                }
                            } else if (dataType.toString().contains("String")) {
                                // A String-typed annotation still stores a BigDecimal parsed from
                                // the source text, so the target field must accept a BigDecimal.
                                // Otherwise set throws IllegalArgumentException, which is printed.
                                BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber);
                            } else {
                                // Any other annotation type copies the raw source value unchanged.
                                targetField.set(finalResult, sourceField.get(sourceBean));
                            }
                        } else {
                            if (targetField.getClass().toString().contains("BigDecimal")) {
                                BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                targetField.set(finalResult, newNumber);
                            } else if (targetField.getClass().toString().contains("Integer")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.intValue());
                            } else if (targetField.getClass().toString().contains("Long")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.longValue());
                            } else if (targetField.getClass().toString().contains("Float")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                targetField.set(finalResult, newNumber.floatValue());
                            } else if (targetField.getClass().toString().contains("Double")) {
                                BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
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
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Unannotated fields only fill gaps: a value already present in the copy of
                    // targetBean is kept, so target name "a" survives a source name "b".
                    if (sourceField.get(sourceBean) != null && targetField.get(finalResult) == null) {
                        // Storing the raw value first, where the target's type takes it, means that
                        // if a conversion below throws, the field keeps the unconverted source value.
                        if (targetField.getType().isInstance(sourceField.get(sourceBean))) {
                            targetField.set(finalResult, sourceField.get(sourceBean));
                        }
                        // Wrapper types are converted by getObjectFieldNo, which passes the value
                        // through for types it does not list, such as Boolean.
                        if (isWrapClass(sourceField.getType()) == true) {
                            // Both converters build the target field's declared type.
                            Object o = getObjectFieldNo(targetField, sourceField.get(sourceBean));
                            targetField.set(finalResult, o);
                        } else if (sourceField.getType() == targetField.getType()) {
                            targetField.set(finalResult, sourceField.get(sourceBean));
                        } else {
                            //转换数据类型
                            Object o = getObjectField(targetField, sourceField.get(sourceBean));
                            // Stores the converted value; for example, a String "42" going into an
                            // Integer field comes back from getObjectField as 42, built through
                            // Integer's String constructor.
                            targetField.set(finalResult, o);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, conversion exceptions included, is reported with the field's
                    // name, and the remaining target fields are still processed.
                    System.out.println(targetField.getName() + "对象赋值出错");
                    e.printStackTrace();
                }
            }
        });

        return finalResult;
    }

    /**
     * Maps each element of sourceBean to a new instance of the targetBean class. It pairs and
     * converts fields by the same rules as fildMergeDifferentBean, but each result starts as a
     * fresh no-argument instance, not as a copy of an existing target. Results keep the list's
     * order, and one result is added per element even when some of its fields fail.
     */
    public List<T> fildMergeDifferentBeanList(List<T> sourceBean, Class targetBean) {
        List<T> results = new ArrayList<>();
        sourceBean.forEach(u -> {
            // The field maps are rebuilt for each element from its runtime class, so elements of
            // different classes in one list are each matched by their own fields.
            Class sourceBeanClass = u.getClass();

            T result = (T) new Object();
            try {
                result = (T) targetBean.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Class targetBeanClass = result.getClass();
            //一般字段值覆盖
            List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
            Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
            Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            T finalResult = result;
            targetMap.keySet().forEach(i -> {
                Field sourceField = null;
                Field targetField = targetMap.get(i);
                if (sourceMap.keySet().contains(i)) {
                    sourceField = sourceMap.get(i);
                } else {
                    if (targetField.isAnnotationPresent(ObjMerge.class)) {
                        if (targetField.getAnnotation(ObjMerge.class).needName() != null && sourceMap.keySet().contains(targetField.getAnnotation(ObjMerge.class).needName())) {
                            sourceField = sourceMap.get(targetField.getAnnotation(ObjMerge.class).needName());
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                sourceField.setAccessible(true);
                targetField.setAccessible(true);

                try {
                    // Null or empty source values leave the new instance's initial value, which
                    // for an object field with no initializer is null.
                    if (sourceField.get(u) != null && sourceField.get(u).toString().length() > 0) {
                    } else {
                        return;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (targetField.isAnnotationPresent(ObjMerge.class)) {
                    ObjMerge annotation = targetField.getAnnotation(ObjMerge.class);
                    if (annotation != null) {
                        Class dataType = annotation.type();
                        boolean needType = annotation.needType();
                        try {
                            if (needType) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(u));
                                    targetField.set(finalResult, newNumber);
                                } else if (dataType.toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    if (dataType.toString().contains("Double")) {
                                        BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(u));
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
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (targetField.getClass().toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (targetField.getClass().toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(u));
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (targetField.getClass().toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(u));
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
                        // Because the result is fresh, the target field is null unless the class
                        // initializes it. A primitive target field reads back as a boxed value,
                        // never null, so this branch does not fill it.
                        if (sourceField.get(u) != null && targetField.get(finalResult) == null) {
                            if (targetField.getType().isInstance(sourceField.get(u))) {
                                targetField.set(finalResult, sourceField.get(u));
                            }
                            if (isWrapClass(sourceField.getType()) == true) {
                                Object o = getObjectFieldNo(targetField, sourceField.get(u));
                                targetField.set(finalResult, o);
                            } else if (sourceField.getType() == targetField.getType()) {
                                targetField.set(finalResult, sourceField.get(u));
                            } else {
                                //转换数据类型
                                Object o = getObjectField(targetField, sourceField.get(u));
                                targetField.set(finalResult, o);
                            }
                        }
                    } catch (Exception e) {
                        // A failed assignment is reported with the field name, and the element's
                        // remaining fields are still processed.
                        System.out.println(targetField.getName() + "对象赋值出错");
                        e.printStackTrace();
                    }
                }
            });
            // The result is added even if every field was skipped, so results has the same size as
            // sourceBean.
            results.add(finalResult);
        });
        return results;
    }

    public List<T> fildMergeSourceDiffBeanList(List<T> sourceBean, Class targetBean) {
        List<T> results = new ArrayList<>();
        sourceBean.forEach(u -> {
            Class sourceBeanClass = u.getClass();
            // Prints each element's class name to standard output before it is mapped.
            System.out.println(sourceBeanClass.getName());
            T result = (T) new Object();
            try {
                result = (T) targetBean.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Class targetBeanClass = result.getClass();
            //一般字段值覆盖
            List<Field> sourceFields = Arrays.asList(sourceBeanClass.getDeclaredFields());
            Map<String, Field> sourceMap = sourceFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            List<Field> targetFields = Arrays.asList(targetBeanClass.getDeclaredFields());
            Map<String, Field> targetMap = targetFields.stream().collect(Collectors.toMap(Field::getName, Function.identity()));
            T finalResult = result;
            targetMap.keySet().forEach(i -> {
                Field targetField = targetMap.get(i);
                // Starts with the same-name source field, which may be null. Any annotated source
                // field whose needName matches replaces it below, so a needName match takes
                // precedence over a name match.
                AtomicReference<Field> sourceField = new AtomicReference<>(sourceMap.get(i));
                //按源字段注解的needName匹配目标字段
                Map<String, ObjMerge> objMerges = sourceFields.stream().filter(
                        j -> j.getAnnotation(ObjMerge.class) != null).collect(Collectors.toMap(Field::getName, j -> j.getAnnotation(ObjMerge.class)));
                // needName.contains(i) is a substring test, so needName "totalAmount" matches
                // target fields total, Amount and totalAmount. When several annotated source
                // fields match, the last one visited wins, and the HashMap's key order decides
                // which one that is.
                objMerges.keySet().forEach(j -> {
                    if (objMerges.get(j) != null) {
                        if (objMerges.get(j).needName().contains(i)) {
                            sourceField.set(sourceMap.get(j));
                        }
                    }
                });
                // With neither a same-name field nor a needName match, the target field keeps its
                // initial value.
                if (sourceField.get() != null) {
                } else {
                    return;
                }
                sourceField.get().setAccessible(true);
                targetField.setAccessible(true);
                // Only the source field's annotation is read here; any annotation on the target
                // field plays no part.
                if (sourceField.get().isAnnotationPresent(ObjMerge.class)) {
                    ObjMerge annotation = sourceField.get().getAnnotation(ObjMerge.class);
                    if (annotation != null) {
                        Class dataType = annotation.type();
                        boolean needType = annotation.needType();
                        try {
                            // A null source value leaves the target field as it is.
                            if (sourceField.get().get(u) == null) {
                                return;
                            }
                            // Unlike the other list method, an empty String is not filtered out
                            // here. With a BigDecimal type, new BigDecimal("") throws
                            // NumberFormatException, which is caught as an
                            // IllegalArgumentException and printed, leaving the field unset.
                            if (needType) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber);
                                } else if (dataType.toString().contains("Integer")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    if (dataType.toString().contains("Double")) {
                                        BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get().get(u));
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
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.intValue());
                                } else if (targetField.getClass().toString().contains("Long")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.longValue());
                                } else if (targetField.getClass().toString().contains("Float")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get().get(u));
                                    targetField.set(finalResult, newNumber.floatValue());
                                } else if (targetField.getClass().toString().contains("Double")) {
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get().get(u));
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
                        // The same gap-filling rule holds: a target field that already holds a
                        // value after construction is not overwritten.
                        if (sourceField.get().get(u) != null && targetField.get(finalResult) == null) {
                            if (targetField.getType().isInstance(sourceField.get().get(u))) {
                                targetField.set(finalResult, sourceField.get().get(u));
                            }
                            if (isWrapClass(sourceField.get().getType()) == true) {
                                Object o = getObjectFieldNo(targetField, sourceField.get().get(u));
                                targetField.set(finalResult, o);
                            } else if (sourceField.get().getType() == targetField.getType()) {
                                targetField.set(finalResult, sourceField.get().get(u));
                            } else {
                                //转换数据类型
                                Object o = getObjectField(targetField, sourceField.get().get(u));
                                targetField.set(finalResult, o);
                            }
                        }
                    } catch (Exception e) {
                        // A failed assignment is reported with the target field's name, and the
                        // loop goes on with the next field.
                        System.out.println(targetField.getName() + "对象赋值出错");
                        e.printStackTrace();
                    }
                }
            });
            results.add(finalResult);
        });
        return results;
    }


    //数据转换
    private static Object getObjectField(Field field, Object valueStr) throws ParseException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // 得到field的数据类型
        Class typeClass = field.getType();
        // Converts valueStr into the target field's declared type and prints that type on each
        // call. The merge methods reach it only when the source type is not a wrapper and differs
        // from the target type.
        System.out.println("数据类型" + typeClass);
        // 对比常用的数据类型
        if (typeClass.equals(Date.class)) {
            // A Date field must carry @ExcelOP here. Without it, getAnnotation returns null and
            // calling dateFormat throws NullPointerException to the caller's catch.
            String format = field.getAnnotation(ExcelOP.class).dateFormat();
            if (StringUtils.isNotBlank(format)) {
                // valueStr must be a String. It is tried with the annotated format, then
                // "yyyy-MM-dd", then "yyyyMMddHHmmss", and only the last failure's ParseException
                // reaches the caller.
                String date = (String) valueStr;
                //如果有注解DateFormat属性
                try {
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
        if (valueStr instanceof BigDecimal) {
            if (valueStr instanceof Long) {
                return BigDecimal.valueOf((Long) (valueStr));
            }
            if (valueStr instanceof Double) {
                return BigDecimal.valueOf((Double) (valueStr));
            }
        }
        // 得到以值的类型为参数的构造函数
        Constructor con = typeClass.getConstructor(valueStr.getClass());
        // 通过构造函数创建对象，并返回。
        Object obj = con.newInstance(valueStr);
        // The constructor came from getConstructor(valueStr.getClass()), which matches only that
        // exact runtime class. A String "3.14" going into a BigDecimal field returns new
        // BigDecimal("3.14"), while a Long going into a String field finds no String(Long)
        // constructor and throws NoSuchMethodException.
        return obj;
    }

    /**
     * Converts valueStr by the field's wrapper type, and returns it unchanged for any type not
     * handled below, such as Boolean.
     */
    private static Object getObjectFieldNo(Field field, Object valueStr) throws Exception {
        if (field.getType().equals(Float.class)) {
            // Float goes through the trimmed text, so "3.5" and 3.5f both give 3.5f.
            return Float.valueOf(String.valueOf(valueStr).trim());
        }

        // A Date field needs the value as a String in "yyyy-MM-dd HH:mm:ss"; a value of any other
        // class throws ClassCastException.
        if (field.getType().equals(Date.class)) {
            String date = (String) valueStr;
            return DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss");
        }

        if (field.getType().equals(Double.class)) {
            // Double goes through the trimmed text too, so an Integer 3 gives 3.0.
            return Double.valueOf(String.valueOf(valueStr).trim());
        }

        // Integer and Long also parse the trimmed text, so " 42 " gives 42, while a Double 3.5
        // becomes "3.5" and throws NumberFormatException.
        if (field.getType().equals(Integer.class)) {

            return Integer.valueOf(String.valueOf(valueStr).trim());
        }

        if (field.getType().equals(Long.class)) {
            return Long.valueOf(String.valueOf(valueStr).trim());
        }

        if (field.getType().equals(Float.class)) {
            return Float.valueOf(String.valueOf(valueStr).trim());
        }

        return valueStr;
    }

    // 判断是否为基本类型包装类
    private static boolean isWrapClass(Class clz) {
        try {
            // Every primitive wrapper declares a public static TYPE holding its primitive class,
            // for example Integer.TYPE is int.class, so Integer, Long, Boolean, Character and Void
            // give true. Classes with no public TYPE field, such as String, BigDecimal or
            // int.class itself, throw NoSuchFieldException and give false.
            return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }

    public T fildMergeNewBean(T sourceBean, T targetBean) {
        Class sourceBeanClass = sourceBean.getClass();
        T result = (T) new Object();
        try {
            result = (T) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Seeding the result from targetBean supplies the old values that the calculated fields
        // add to.
        BeanUtils.copyProperties(targetBean, result);
        Field[] sourceFields = sourceBeanClass.getDeclaredFields();
        // Both arrays come from the source class, so index i is one and the same field, used for
        // reading sourceBean and for reading and writing result.
        Field[] targetFields = sourceBeanClass.getDeclaredFields();
        for (int i = 0; i < sourceFields.length; i++) {

            Field sourceField = sourceFields[i];
            Field targetField = targetFields[i];
            sourceField.setAccessible(true);
            targetField.setAccessible(true);
            if (sourceField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = sourceField.getAnnotation(ObjMerge.class);
                // An annotated field whose isCalculation is false keeps the value copied from
                // targetBean.
                if (annotation != null && annotation.isCalculation()) {
                    Class dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
                        // When the copy already has a value, the two are added; when it has none,
                        // the source value is assigned. For example, Integer 3 in the target and 4
                        // in the source give 7, and Long 10 and 5 give 15.
                        if (targetField.get(result) != null) {
                            //相加
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result);
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result, oldNumber.add(newNumber));
                                } else if (dataType.toString().contains("Integer")) {
                                    oldNumber = BigDecimal.valueOf((Integer) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                    targetField.set(result, oldNumber.add(newNumber).intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf((Long) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                    targetField.set(result, oldNumber.add(newNumber).longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf((Float) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                    targetField.set(result, oldNumber.add(newNumber).floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    oldNumber = BigDecimal.valueOf((Double) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
                                    targetField.set(result, oldNumber.add(newNumber).doubleValue());
                                } else if (dataType.toString().contains("String")) {
                                    // Strings are parsed, added and printed back, so "1.5" plus
                                    // "2.25" gives "3.75". Text that is not a number throws
                                    // NumberFormatException, which is printed by the catch, and
                                    // the field keeps its copied value.
                                    oldNumber = new BigDecimal((String) sourceField.get(result));
                                    BigDecimal newNumber = new BigDecimal((String) sourceField.get(sourceBean));
                                    targetField.set(result, oldNumber.add(newNumber).toString());
                                }
                            }
                        } else {
                            //直接赋值
                            if (sourceField.get(sourceBean) != null) {
                                // Each type test is its own if, and the cast expects the source
                                // value's class to match the annotated type. A mismatch throws
                                // ClassCastException, which the catch does not cover.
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
                                    // String values are normalized through BigDecimal, so "007" is
                                    // stored as "7".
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
                    // Non-annotated fields only fill gaps: the check reads the same field on
                    // result, so a non-null value copied from targetBean is kept.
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
     * Merges like fildMergeNewBean(sourceBean, targetBean), but calculated fields combine by
     * invoking the BigDecimal method named by methed. The call is made on the target's value with
     * the source's value as its argument, so subtract with target 10 and source 3 gives 7. A field
     * with no target value still takes the source value directly.
     */
    public T fildMergeNewBean(T sourceBean, T targetBean, String methed) {
        Class sourceBeanClass = sourceBean.getClass();
        T result = (T) new Object();
        try {
            result = (T) targetBean.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanUtils.copyProperties(targetBean, result);
        Field[] sourceFields = sourceBeanClass.getDeclaredFields();
        Field[] targetFields = sourceBeanClass.getDeclaredFields();
        Method yourMeth = null;
        try {
            // Looks up a BigDecimal method by name that takes one BigDecimal, such as the add,
            // subtract, multiply and divide constants. An unknown name is printed and yourMeth
            // stays null, so the first calculated field that has both values throws
            // NullPointerException out of the method.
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
                if (annotation != null && annotation.isCalculation()) {
                    Class dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
                        if (targetField.get(result) != null) {
                            //按指定方法计算
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result);
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    BigDecimal methedResult = null;
                                    try {
                                        // If the BigDecimal method throws, invoke wraps the
                                        // exception in InvocationTargetException, and its cause is
                                        // thrown on to the caller. Examples are "divide" with a
                                        // zero divisor, or a quotient with no exact decimal such
                                        // as 1 / 3.
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        throw (RuntimeException) e.getCause();
                                    }
                                    targetField.set(result, methedResult);
                                } else if (dataType.toString().contains("Integer")) {
                                    oldNumber = BigDecimal.valueOf((Integer) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        // For Integer fields the BigDecimal result is truncated by
                                        // intValue, so divide with 7 and 2 gives 3.5 and stores 3.
                                        // If invoke throws, the cause is printed, methedResult
                                        // stays null, and intValue then throws
                                        // NullPointerException out of the method.
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf((Long) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    // longValue drops any fraction in the same way, so a divide
                                    // result of 2.5 is stored as 2; a failed invoke leads to the
                                    // same NullPointerException.
                                    targetField.set(result, methedResult.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf((Float) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.floatValue());
                                } else if (dataType.toString().contains("Double")) {
                                    oldNumber = BigDecimal.valueOf((Double) sourceField.get(result));
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.doubleValue());
                                } else if (dataType.toString().contains("String")) {
                                    // String values pass through toString and BigDecimal, so
                                    // multiply with "10" and "0.5" stores "5.0", the scale coming
                                    // from the operands.
                                    oldNumber = new BigDecimal(sourceField.get(result).toString());
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result, methedResult.toString());
                                }
                            }
                        } else {
                            //直接赋值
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
                    // The gap-filling rule is the same as in the two-argument version: non-null
                    // values copied from targetBean are kept.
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
     * Runs the same reflective call the methed variants use: add invoked on 100 with 10 prints
     * 110.
     */
    public static void main(String[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method s = BigDecimal.class.getDeclaredMethod(add, BigDecimal.class);
        BigDecimal result = (BigDecimal) s.invoke(new BigDecimal(100), new BigDecimal(10));
        System.out.println(result.toString());
    }

    /**
     * Returns o typed as type when it is an instance of it. null and objects of any other class
     * throw RuntimeException, since isInstance(null) is false.
     */
    public static <T> T cast(Object o, Class<T> type) {
        if (type.isInstance(o)) {
            return type.cast(o);
        } else {
            throw new RuntimeException("类型不能转换");
        }
    }

    /**
     * Folds every element of targetBean into one new instance of sourceBean's class, then merges
     * sourceBean itself into the result. Calculated fields end up as the sum over the list plus
     * sourceBean: quantities 2 and 3 in the list and 4 in sourceBean give 9. For other fields, a
     * later element's own non-null value wins over earlier ones, and sourceBean only fills fields
     * that are still null.
     */
    public T fildMergeNewBeanForList(T sourceBean, List<T> targetBean) {
        Class sourceBeanClass = sourceBean.getClass();
        AtomicReference<T> result = new AtomicReference<>((T) new Object());
        try {
            // Starting from an empty instance means the first element's values are taken as they
            // are, since fildMergeNewBean adds nothing from null fields.
            result.set((T) sourceBean.getClass().newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanUtils.copyProperties(targetBean, result);
        // Each step returns a new bean of the element's class, merged with the running result by
        // addition. Elements must be of the running result's class, because fildMergeNewBean reads
        // every field from that class.
        for (T count : targetBean) {
            T newBean = fildMergeNewBean(result.get(), count);
            result.set(newBean);
        }
        // The second pass merges sourceBean into the folded result by the same rules as
        // fildMergeNewBean, adding its calculated fields to the list totals.
        Field[] sourceFields = sourceBeanClass.getDeclaredFields();
        Field[] targetFields = sourceBeanClass.getDeclaredFields();
        for (int i = 0; i < sourceFields.length; i++) {
            Field sourceField = sourceFields[i];
            Field targetField = targetFields[i];

            sourceField.setAccessible(true);
            targetField.setAccessible(true);
            if (sourceField.isAnnotationPresent(ObjMerge.class)) {
                ObjMerge annotation = sourceField.getAnnotation(ObjMerge.class);
                if (annotation != null && annotation.isCalculation()) {
                    Class dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
                        if (targetField.get(result.get()) != null) {
                            //相加
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result.get());
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result.get(), oldNumber.add(newNumber));
                                } else if (dataType.toString().contains("Integer")) {
                                    oldNumber = BigDecimal.valueOf((Integer) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                    targetField.set(result.get(), oldNumber.add(newNumber).intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf((Long) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                    targetField.set(result.get(), oldNumber.add(newNumber).longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf((Float) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                    targetField.set(result.get(), oldNumber.add(newNumber).floatValue());
                                } else if (dataType.toString().contains("String")) {
                                    oldNumber = new BigDecimal(sourceField.get(result.get()).toString());
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    targetField.set(result.get(), oldNumber.add(newNumber).toString());
                                } else {
                                    // A type name not matched by the tests above is read as
                                    // Double, and the sum is stored only when the name contains
                                    // Double.
                                    oldNumber = BigDecimal.valueOf((Double) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
                                    if (dataType.toString().contains("Double")) {
                                        targetField.set(result.get(), oldNumber.add(newNumber).doubleValue());
                                    }
                                }
                            }
                        } else {
                            //直接赋值
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("Long")) {
                                    Long newNumber = (Long) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Integer")) {
                                    Integer newNumber = (Integer) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Double")) {
                                    Double newNumber = (Double) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Float")) {
                                    Float newNumber = (Float) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    targetField.set(result.get(), newNumber.toString());
                                }
                            }
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // sourceBean only fills fields the folded list left null; values taken from
                    // the elements are kept.
                    if (sourceField.get(sourceBean) != null && sourceField.get(result.get()) == null) {
                        targetField.set(result.get(), sourceField.get(sourceBean));
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.get();
    }

    /**
     * Folds the list exactly as the two-argument version does, so the list is summed by
     * fildMergeNewBean. methed is applied only in the final merge with sourceBean, as the folded
     * value methed the sourceBean value. For example, list quantities 2 and 3, sourceBean 10 and
     * subtract give 5 − 10 = −5.
     */
    public T fildMergeNewBeanForList(T sourceBean, List<T> targetBean, String methed) {
        Class sourceBeanClass = sourceBean.getClass();
        AtomicReference<T> result = new AtomicReference<>((T) new Object());
        try {
            result.set((T) sourceBean.getClass().newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        BeanUtils.copyProperties(targetBean, result);
        // The list is combined by addition whatever methed names, because each step calls the
        // two-argument fildMergeNewBean.
        for (T count : targetBean) {
            T newBean = fildMergeNewBean(result.get(), count);
            result.set(newBean);
        }
        Field[] sourceFields = sourceBeanClass.getDeclaredFields();
        Field[] targetFields = sourceBeanClass.getDeclaredFields();
        Method yourMeth = null;
        try {
            // As in the single-bean variant, an unknown name leaves yourMeth null, and the first
            // calculated field that has both values then throws NullPointerException.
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
                if (annotation != null && annotation.isCalculation()) {
                    Class dataType = annotation.type();
                    try {
                        BigDecimal oldNumber = BigDecimal.ZERO;
                        if (targetField.get(result.get()) != null) {
                            //按指定方法计算
                            if (sourceField.get(sourceBean) != null) {
                                if (dataType.toString().contains("BigDecimal")) {
                                    oldNumber = (BigDecimal) sourceField.get(result.get());
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    // The sum stored here is overwritten by methedResult on the
                                    // next set. The field ends up holding methed's result; if the
                                    // invoke fails, its cause is thrown on to the caller.
                                    targetField.set(result.get(), oldNumber.add(newNumber));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        throw (RuntimeException) e.getCause();
                                    }
                                    targetField.set(result.get(), methedResult);
                                } else if (dataType.toString().contains("Integer")) {
                                    oldNumber = BigDecimal.valueOf((Integer) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Integer) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        // On a failed invoke the cause is printed and methedResult
                                        // stays null, so intValue throws NullPointerException out
                                        // of the method.
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result.get(), methedResult.intValue());
                                } else if (dataType.toString().contains("Long")) {
                                    oldNumber = BigDecimal.valueOf((Long) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Long) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result.get(), methedResult.longValue());
                                } else if (dataType.toString().contains("Float")) {
                                    oldNumber = BigDecimal.valueOf((Float) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Float) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result.get(), methedResult.floatValue());
                                } else if (dataType.toString().contains("String")) {
                                    oldNumber = new BigDecimal(sourceField.get(result.get()).toString());
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    targetField.set(result.get(), methedResult.toString());
                                } else {
                                    // A type name not matched above is read as Double, and the
                                    // result is stored only when the name contains Double.
                                    oldNumber = BigDecimal.valueOf((Double) sourceField.get(result.get()));
                                    BigDecimal newNumber = BigDecimal.valueOf((Double) sourceField.get(sourceBean));
                                    BigDecimal methedResult = null;
                                    try {
                                        methedResult = (BigDecimal) yourMeth.invoke(oldNumber, newNumber);
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    if (dataType.toString().contains("Double")) {
                                        targetField.set(result.get(), methedResult.doubleValue());
                                    }
                                }
                            }
                        } else {
                            //直接赋值
                            if (sourceField.get(sourceBean) != null) {
                                // A field the folded list left null takes sourceBean's value
                                // directly, without calling methed.
                                if (dataType.toString().contains("Long")) {
                                    Long newNumber = (Long) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Integer")) {
                                    Integer newNumber = (Integer) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Double")) {
                                    Double newNumber = (Double) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("Float")) {
                                    Float newNumber = (Float) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("BigDecimal")) {
                                    BigDecimal newNumber = (BigDecimal) sourceField.get(sourceBean);
                                    targetField.set(result.get(), newNumber);
                                }
                                if (dataType.toString().contains("String")) {
                                    BigDecimal newNumber = new BigDecimal(sourceField.get(sourceBean).toString());
                                    targetField.set(result.get(), newNumber.toString());
                                }
                            }
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Non-annotated fields of sourceBean only fill gaps left after the fold, so
                    // values taken from the list elements are kept.
                    if (sourceField.get(sourceBean) != null && sourceField.get(result.get()) == null) {
                        targetField.set(result.get(), sourceField.get(sourceBean));
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.get();
    }

}
