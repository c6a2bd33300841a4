/*
 * Reports required fields of an object that are empty, driven by the @Need annotation on its
 * declared fields. checkNeed reads the calling method's name from the current stack trace and
 * checks a field only when its use list is empty or contains that name. A field counts as missing
 * when null, an empty String, or, with checkSpace, a whitespace-only String. Missing field names
 * and their display names go into an ERROR_NEEDDATA result, otherwise SUCCESS is returned. The two
 * deprecated variants follow the same path but treat only null as missing.
 */
package com.ixvarex.Util;

import cn.hutool.core.collection.CollectionUtil;

import com.ixvarex.annotation.Need;
import com.ixvarex.entity.Mail;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * @Class: ObjCheckUtil
 * 对象校验工具
 * 1) 检查是否有@Need注解，且需要检查
 */
public class ObjCheckUtil extends BaseUtils {

    /**
     * 使用 @Need 注解进行统一校验
     *
     * @param obj
     * @return
     */
    public static ResultMsg<String> checkNeed(Object obj) {
        // 获取调用方法
        String methodName = (getMethodNames().get(3)).getMethodName();
        // methodName, taken from stack frame 3, is the method that called checkNeed; it is matched
        // against each field's use entries below.
        System.out.println("===   \u8c03\u7528\u65b9\u6cd5\uff1a" + methodName);
        // 反射获取类信息
        Class objType = obj.getClass();
        // 获取所有字段
        Field[] fields = objType.getDeclaredFields();
        // 转List后进行操作
        List<Field> fieldList = Arrays.asList(fields);
        // 索引名：用于非中文
        List<String> names = new ArrayList<>();
        // 中文名
        List<String> cnames = new ArrayList<>();

        // Only fields declared on the object's own class are seen, not inherited ones;
        // setAccessible lets private values be read.
        for (Field i : fieldList) {
            i.setAccessible(true);
            if (i.isAnnotationPresent(Need.class)) {
                try {
                    // 获取注解
                    Need need = i.getAnnotation(Need.class);
                    // 注解中的使用情况
                    String use[] = need.use();
                    // 注解中字段名称
                    String name = need.name();
                    //获得空格校验
                    boolean checkSpace = need.checkSpace();
                    // 获取字段值
                    Object o = i.get(obj);
                    // A non-empty use list limits the check to calls from the listed methods; a
                    // field whose list lacks the caller is skipped entirely.
                    if ((use != null && use.length > 0)) {
                        List<String> uses = Arrays.asList(use);
                        System.out.println("===   \u5b57\u6bb5\uff1a" + i.getName() + " use:" + use.toString());
                        if (uses.contains(methodName)) {
                            if (o == null) {
                                // 存英文字段，备后期使用
                                names.add(i.getName());
                                if (StringUtils.isNotBlank(name)) {
                                    // 存中文名称，表达为空
                                    cnames.add(name);
                                }
                            } else if (o instanceof String && ("".equals(o.toString()) || (checkSpace && o.toString().trim().length() == 0))) {
                                // Example: with checkSpace true, "  " counts as missing; with it
                                // false, only "" does. Non-String values are missing only when
                                // null.
                                names.add(i.getName());
                                if (StringUtils.isNotBlank(name)) {
                                    cnames.add(name);
                                }
                            }
                        }
                    } else {
                        // An empty use list means the field is checked on every call.
                        if (o == null) {
                            names.add(i.getName());
                            if (StringUtils.isNotBlank(name)) {
                                cnames.add(name);
                            }
                        } else if (o instanceof String && ("".equals(o.toString()) || (checkSpace && o.toString().trim().length() == 0))) {
                            names.add(i.getName());
                            if (StringUtils.isNotBlank(name)) {
                                cnames.add(name);
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A read failure stops the check at once and returns ERROR with the exception
                    // text, dropping fields already found.
                    return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("\u83b7\u53d6\u5c5e\u6027\u6570\u636e\u51fa\u9519\uff1a" + e.getMessage());
                }
            }
        }

        if (CollectionUtil.isNotEmpty(names)) {
            // Display names are shown if any field set a non-blank name, else field names; data
            // always holds field names. E.g. a missing unnamed username gives "error :[username]"
            // followed by the ERROR_NEEDDATA type name.
            return new ResultMsg<String>().setCode(ResultState.ERROR_NEEDDATA).setMsg("error :" + (cnames != null && cnames.size() > 0 ? cnames.toString() : names.toString()) + ResultState.ERROR_NEEDDATA.getTypeName()).setData(names.toString());
        }
        return new ResultMsg<String>().setCode(ResultState.SUCCESS);
    }

    @Deprecated
    public static ResultMsg<String> checkNeedForController(Object obj) {
        // Prints the method names of every frame on the current stack.
        System.out.println("===   \u8c03\u7528\u94fe\u8def\uff1a" + getMethodName());
        String methodName = (getMethodNames().get(3)).getMethodName();
        System.out.println("===   \u8c03\u7528\u65b9\u6cd5\uff1a" + methodName);
        Class objType = obj.getClass();
        Field[] fields = objType.getDeclaredFields();
        List<String> names = new ArrayList<>();
        List<String> cnames = new ArrayList<>();

        List<Field> fieldList = Arrays.asList(fields);

        // Unlike checkNeed, only null counts as missing here; an empty or blank String passes.
        List<Field> all = fieldList.stream().filter(i -> i.isAnnotationPresent(Need.class)).collect(Collectors.toList());
        if (all != null && all.size() > 0) {
            for (Field field : all) {
                String use[] = field.getAnnotation(Need.class).use();
                if ((use != null && use.length > 0)) {
                    System.out.println("===   \u5b57\u6bb5\uff1a" + field.getName() + " use:" + use.toString());
                    List<String> uses = Arrays.asList(use);
                    if (uses.contains(methodName)) {
                        try {
                            field.setAccessible(true);
                            if (field.get(obj) == null) {
                                names.add(field.getName());
                                String name = field.getAnnotation(Need.class).name();
                                if (StringUtils.isNotBlank(name)) {
                                    cnames.add(name);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            // Under a use list a read failure returns ERROR with no message; in
                            // the branch below it is printed and the loop continues.
                            return new ResultMsg<String>().setCode(ResultState.ERROR);
                        }
                    }
                } else {
                    try {
                        field.setAccessible(true);
                        if (field.get(obj) == null) {
                            names.add(field.getName());
                            String name = field.getAnnotation(Need.class).name();
                            // Here the display name is added even when blank, and the message
                            // below always uses cnames.
                            cnames.add(name);
                        }
                    } catch (IllegalAccessException e) {
                        System.out.println("===   " + field.getName() + "\u8d4b\u503c\u9519\u8bef");
                        e.printStackTrace();
                    }
                }
            }
        }

        if (CollectionUtil.isNotEmpty(names)) {
            return new ResultMsg<String>().setCode(ResultState.ERROR_NEEDDATA).setMsg("error :" + cnames.toString() + ResultState.ERROR_NEEDDATA.getTypeName()).setData(names.toString());
        }
        return new ResultMsg<String>().setCode(ResultState.SUCCESS);
    }

    @Deprecated
    public static ResultMsg<String> checkNeedForController(Object obj, Class clazz) {
        System.out.println("===   \u8c03\u7528\u94fe\u8def\uff1a" + getMethodName());
        // The class's toString is prefixed, e.g. "class com.x.Foo" + "save" gives "class
        // com.x.Foosave", so a use entry must equal that whole text.
        String methodName = clazz.toString() + (getMethodNames().get(3)).getMethodName();
        System.out.println("===   \u8c03\u7528\u65b9\u6cd5\uff1a" + methodName);
        Class objType = obj.getClass();
        Field[] fields = objType.getDeclaredFields();
        List<String> names = new ArrayList<>();
        List<String> cnames = new ArrayList<>();

        List<Field> fieldList = Arrays.asList(fields);

        List<Field> all = fieldList.stream().filter(i -> i.isAnnotationPresent(Need.class)).collect(Collectors.toList());
        if (all != null && all.size() > 0) {
            for (Field field : all) {
                String use[] = field.getAnnotation(Need.class).use();
                if ((use != null && use.length > 0)) {
                    System.out.println("===   \u5b57\u6bb5\uff1a" + field.getName() + " use:" + use.toString());
                    List<String> uses = Arrays.asList(use);
                    if (uses.contains(methodName)) {
                        try {
                            field.setAccessible(true);
                            if (field.get(obj) == null) {
                                names.add(field.getName());
                                String name = field.getAnnotation(Need.class).name();
                                if (StringUtils.isNotBlank(name)) {
                                    cnames.add(name);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            return new ResultMsg<String>().setCode(ResultState.ERROR);
                        }
                    }
                } else {
                    try {
                        field.setAccessible(true);
                        if (field.get(obj) == null) {
                            names.add(field.getName());
                            String name = field.getAnnotation(Need.class).name();
                            cnames.add(name);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (CollectionUtil.isNotEmpty(names)) {
            return new ResultMsg<String>().setCode(ResultState.ERROR_NEEDDATA).setMsg("error :" + cnames.toString() + ResultState.ERROR_NEEDDATA.getTypeName()).setData(names.toString());
        }
        return new ResultMsg<String>().setCode(ResultState.SUCCESS);
    }

    /**
     * 获取调用链路信息
     *
     * @return
     */
    private static String getMethodName() {
        List<StackTraceElement> stackTrace = Arrays.asList(Thread.currentThread().getStackTrace());
        // Joins every frame's method name into one list text, e.g. "[getStackTrace, getMethodName,
        // checkNeedForController, ...]".
        return stackTrace.stream().map(StackTraceElement::getMethodName).collect(Collectors.toList()).toString();
    }

    /**
     * 获取调用链路信息
     *
     * @return
     */
    private static List<StackTraceElement> getMethodNames() {
        // Frame 0 is getStackTrace, 1 this method, 2 the check method, 3 its caller; that is why
        // the checks read index 3 and must call this directly.
        List<StackTraceElement> stackTrace = Arrays.asList(Thread.currentThread().getStackTrace());
        return stackTrace;
    }


    /**
     * 判断是否为基本类型的包装类
     * @param clz
     * @return
     */
    private static boolean isWrapClass(Class clz) {
        try {
            // Wrapper classes expose a static TYPE holding their primitive class; any other class
            // throws here and yields false.
            return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }

    }

    public static void main(String[] args) {
        Mail mail = new Mail();
        mail.setUsername(" ");
        ResultMsg<String> checkResult = ObjCheckUtil.checkNeed(mail);
        if (checkResult.getCode() != ResultState.SUCCESS) {
            System.out.println(checkResult.toJSON());
        } else {
            System.out.println(checkResult.toJSON());
        }

    }
}
