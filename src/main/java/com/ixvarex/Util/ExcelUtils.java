/*
 * Maps rows of an Excel sheet onto objects of a caller-given class using @ExcelOP annotations on
 * its fields, and fills an Excel template from data. readExcel keeps only fields with a non-blank
 * dataLocation and reads every row into lists of cell values. It then calls check, which compares
 * header cells at each titleLocation with the field's title, and only on success calls analysis to
 * build objects row by row. analysis converts wrapper-typed fields (per isWrapClass) through
 * getObjectFieldNo and all other fields through getObjectField, turning any conversion failure
 * into IllegalStateException, which readExcel reports as an ERROR result.
 */
package com.ixvarex.Util;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.idev.excel.FastExcel;

import com.ixvarex.annotation.ExcelOP;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * @Class: ExcelUtils
 * ============ excel 工具类
 */
public class ExcelUtils<T> extends BaseUtils {


  /**
   * Returns a new, separate instance rather than this one; since readExcel is an instance method,
   * the instance's type argument is what binds T in its result.
   */
  public ExcelUtils<T> ExcelUtils (){
      return new ExcelUtils<T>();
  }


    /**
     * 文件导出  根据excel模板生成新的文件
     *
     * @param data             数据
     * @param templateFilePath 模板地址
     * @param sheet            模板工作簿
     * @param path             文件路径
     * @param fileName         文件名称
     * @return
     */
    public static Boolean exportFileExcelData(List<Object> data, String templateFilePath, String sheet, String path, String fileName) {
        // Null or empty data writes nothing and returns false; mkdirs leaves an existing directory
        // in place.
        if (data != null && data.size() > 0) {
            new File(path).mkdirs();
            // path and fileName are joined with no separator, so path needs its own trailing one,
            // e.g. "out/" + "a.xlsx" gives "out/a.xlsx".
            String newfile = path + fileName;
            // Only the first element is filled into the template sheet, and its class also serves
            // as the write head class; the other elements are not written here.
            FastExcel.write(newfile, data.get(0).getClass()).withTemplate(templateFilePath).sheet(sheet).doFill(data.get(0));
            return true;
        }
        return false;
    }


    /**
     * 读取excel文件转为
     * @param file
     * @return
     */
    public ResultMsg<List<T>> readExcel(File file,Class dataClass) throws IllegalAccessException, InstantiationException {
       if(file == null || dataClass == null){
           return new ResultMsg<List<T>>().setCode(ResultState.ERROR).setMsg("\u6587\u4ef6\u6216\u6570\u636e\u7c7b\u578b\u4e3a\u7a7a");
       }
       List<Field> fieldList = Arrays.asList(dataClass.getDeclaredFields());
       // Only fields carrying @ExcelOP with a non-blank dataLocation take part in both the header
       // check and the row mapping.
       List<Field> have = fieldList.stream().filter(i->i.isAnnotationPresent(ExcelOP.class))
               .filter(i->StringUtils.isNotBlank(i.getAnnotation(ExcelOP.class).dataLocation()))
               .collect(Collectors.toList());
       if(have.size() > 0){
           System.out.println("===  \u542b\u6709\u9700\u8981\u89e3\u6790\u5b57\u6bb5");
           List<List<Object>> readAll;
           // try-with-resources closes the reader once all rows are read, so check and analysis
           // work on the in-memory lists only.
           try (ExcelReader reader = ExcelUtil.getReader(file)) {
               readAll = reader.read();
           }

           System.out.println("===  \u5f00\u59cb\u6821\u9a8c");

           // Mapping runs only when every configured title matches; a failed check passes its
           // message on unchanged as an ERROR result.
           ResultMsg<String> checked = check(readAll,have);
           if(ResultState.SUCCESS.equals(checked.getCode())){
               System.out.println("===  \u5f00\u59cb\u89e3\u6790");
               List<T> results;
               // Conversion failures arrive as IllegalStateException carrying the field name;
               // exceptions from instantiating dataClass are not caught and propagate out of
               // readExcel.
               try {
                   results = analysis(readAll,have,dataClass);
               } catch (IllegalStateException e) {
                   return new ResultMsg<List<T>>().setCode(ResultState.ERROR).setMsg(e.getMessage());
               }
               return  new ResultMsg<List<T>>().setCode(ResultState.SUCCESS).setMsg("\u8f6c\u6362\u6210\u529f").setData(results);
           }
           System.out.println("=== " + checked.getMsg());

           return new ResultMsg<List<T>>().setCode(ResultState.ERROR).setMsg(checked.getMsg());
       }
       System.out.println("=== \u6ca1\u6709\u53ef\u4ee5\u6620\u5c04\u7684\u5bf9\u8c61");
       return new ResultMsg<List<T>>().setCode(ResultState.ERROR).setMsg("\u6ca1\u6709\u53ef\u4ee5\u6620\u5c04\u7684\u5bf9\u8c61");
    }

    /**
     * Fails outright unless at least one mapped field sets both title and titleLocation, so every
     * successful read has checked at least one header cell.
     */
    private ResultMsg<String> check(List<List<Object>> readAll,List<Field> have){
        //获取需要解析标题
        List<Field> title = have.stream().filter(i->StringUtils.isNotBlank(i.getAnnotation(ExcelOP.class).title()))
                .filter(i->StringUtils.isNotBlank(i.getAnnotation(ExcelOP.class).titleLocation()))
                .collect(Collectors.toList());
        if(title != null && title.size() >= 1){
            List<String> errorTitle = new ArrayList<>();
            title.stream().forEach(i->{
                String[] strings = i.getAnnotation(ExcelOP.class).titleLocation().split(",");
                String fildtitle = i.getAnnotation(ExcelOP.class).title().trim();
                // titleLocation is "row,column" as zero-based indices, e.g. "0,2" names the third
                // cell of the first row; text without a comma or with non-numeric parts throws
                // here.
                Integer hang  = Integer.valueOf(strings[0]);
                Integer lie  = Integer.valueOf(strings[1]);
                // A row or column beyond what was read is reported as a missing header instead of
                // failing on the index.
                if(readAll != null && readAll.size() > hang){
                    List<Object> data = readAll.get(hang);
                    if(data != null && data.size() > lie){
                        String excelTitle = data.get(lie).toString().trim();
                        // Both sides are trimmed, so surrounding spaces never cause a mismatch;
                        // every mismatch is collected so one result lists them all.
                        if(excelTitle != null && !fildtitle.equals(excelTitle)){
                            errorTitle.add(excelTitle + " -> \u5e94\u4e3a\u3010" + fildtitle  + "\u3011");
                        }
                    }else {
                        errorTitle.add("\u3010" + fildtitle  + "\u3011\u6807\u9898\u65e0\u5bf9\u5e94");
                    }
                }else {
                    errorTitle.add("\u3010" + fildtitle  + "\u3011\u6807\u9898\u65e0\u5bf9\u5e94");
                }
            });
            if(errorTitle != null && errorTitle.size() > 0){
                return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("excel\u6807\u9898\u548c\u5b57\u6bb5\u8bbe\u7f6e\u6807\u9898\u4e0d\u4e00\u81f4\uff1a"+ errorTitle.toString());
            }
            return new ResultMsg<String>().setCode(ResultState.SUCCESS).setMsg("\u6807\u9898\u89e3\u6790\u6210\u529f");
        }
        return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("\u672a\u8bbe\u7f6e\u6a21\u677f\u89e3\u6790\u6807\u9898\u3010title,titleLocation\u3011");
    }

    /**
     * dataLocation is "startRow,column", and a field is read from that column on every row from
     * startRow onward. A cell that does not convert throws IllegalStateException naming the field.
     */
    private List<T> analysis(List<List<Object>> readAll,List<Field> have,Class dataClass) throws IllegalAccessException, InstantiationException {
        List<T>  results = new ArrayList<T>();

        // Field name to its [startRow, column] pair, kept as strings and parsed again at each
        // comparison.
        Map<String,List<String>> location = new HashMap<>();
        have.stream().forEach(field -> {
            location.put(field.getName(), Arrays.asList(field.getAnnotation(ExcelOP.class).dataLocation().split(",")));
        });

        // 字段映射从起始行开始累积，之后的每一行都按已有映射解析
        Map<String,String> map = new HashMap<>();
        // Example: name at "1,0" and age at "2,1": row 0 yields nothing, row 1 yields an object
        // with only name set, rows 2 onward set both. Each row from the earliest start row on adds
        // one object, even a row with no cells.
        for (int i = 0;i<readAll.size();i++){
            int finalI = i;
            location.keySet().forEach((key) -> {
                if(Integer.valueOf(location.get(key).get(0)) == finalI){
                    map.put(key, location.get(key).get(1));
                };
            });
            if(map != null && map.size() > 0){

                // Needs an accessible no-argument constructor; its reflection exceptions propagate
                // to the caller of readExcel.
                T result = (T)dataClass.newInstance();
                List<Field> resultField = Arrays.asList(result.getClass().getDeclaredFields());

                List<Object> list = readAll.get(i);
                for(int j=0;j<list.size();j++){
                    // Null and empty-text cells are skipped, leaving the field at its default
                    // value.
                    if(list.get(j) != null && list.get(j).toString().length()>0){
                        int finalJ = j;
                        map.keySet().forEach((key) -> {
                            if (Integer.valueOf(map.get(key)) == finalJ){
                                List<Field> matchingFields = resultField.stream().filter(f -> f.getName().equals(key)).collect(Collectors.toList());
                                Field field = matchingFields.get(0);
                                field.setAccessible(true);
                                try {
                                    // Wrapper types go through text parsing in getObjectFieldNo;
                                    // every other type, including String, Date and BigDecimal,
                                    // goes through getObjectField.
                                    if(isWrapClass(matchingFields.get(0).getType())){
                                        Object value = getObjectFieldNo(field,list.get(finalJ));
                                        field.set(result,value);
                                    }else {
                                        Object value = getObjectField(field,list.get(finalJ));
                                        field.set(result,value);
                                    }

                                } catch (Exception e) {
                                    System.out.println(field.getName() + "\u5bf9\u8c61\u8d4b\u503c\u51fa\u9519");
                                    // Thrown inside the forEach lambda, it aborts the whole read;
                                    // readExcel catches it and returns the message.
                                    throw new IllegalStateException(field.getName() + "\u5bf9\u8c61\u8d4b\u503c\u51fa\u9519", e);
                                }
                            }
                        });
                    }
                }
                results.add(result);
            }
        }

        return results;
    }


    /**
     * A date cell comes as a Date and is kept. For a Date field with a dateFormat, text is parsed
     * with that format, then "yyyy-MM-dd", then "yyyyMMddHHmmss". The last ParseException
     * propagates to the caller. A String field takes any cell as text.
     */
    private static Object getObjectField(Field field,Object valueStr) throws ParseException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {

        Class typeClass = field.getType();
        // A Date field with a blank dateFormat and a non-Date cell falls through to the checks
        // below.
        if(typeClass.equals(Date.class)){
            if(valueStr instanceof Date){
                return valueStr;
            }
            String format = field.getAnnotation(ExcelOP.class).dateFormat();
            if(StringUtils.isNotBlank(format)){
                // The cast expects a text cell; any other cell type throws ClassCastException,
                // which analysis reports for the field.
                String date = (String) valueStr;
                try{
                    return  DateUtils.stringToDate(date,format);
                } catch (ParseException e) {
                    try{
                        return  DateUtils.stringToDate(date,"yyyy-MM-dd");
                    } catch (ParseException parseException) {
                        return  DateUtils.stringToDate(date,"yyyyMMddHHmmss");
                    }
                }
            }
        }

        // Long and Double cells become BigDecimal via valueOf; other cell types fall through, e.g.
        // a String cell "12.50" reaches new BigDecimal(String) below.
        if(field.getType().equals(BigDecimal.class)){
            if(valueStr instanceof Long){
                return BigDecimal.valueOf((Long)valueStr);
            }
            if(valueStr instanceof Double){
                return BigDecimal.valueOf((Double)valueStr);
            }
        }

        if(typeClass.equals(String.class)){
            return String.valueOf(valueStr);
        }
        // Calls the field type's public constructor whose single parameter is exactly the cell's
        // runtime class; if there is none, NoSuchMethodException is thrown and analysis reports
        // the field.
        Constructor constructor  = typeClass.getConstructor(valueStr.getClass());
        Object obj = constructor.newInstance(valueStr);

        return obj;
    }


    /**
     * Parses the trimmed cell text for Float, Double, Integer and Long, e.g. " 42 " becomes
     * Integer 42; a Date field is parsed as "yyyy-MM-dd HH:mm:ss". Other wrapper types such as
     * Boolean get null.
     */
    private static Object getObjectFieldNo(Field field,Object valueStr) throws Exception {
        if(field.getType().equals(Float.class)){
            return Float.valueOf(String.valueOf(valueStr).trim());
        }
        if(field.getType().equals(Date.class)){
            String date = (String) valueStr;
            return  DateUtils.stringToDate(date,"yyyy-MM-dd HH:mm:ss");
        }
        if(field.getType().equals(Double.class)){
            return Double.valueOf(String.valueOf(valueStr).trim());
        }
        if(field.getType().equals(Integer.class)){
            return Integer.valueOf(String.valueOf(valueStr).trim());
        }
        if(field.getType().equals(Long.class)){
            return Long.valueOf(String.valueOf(valueStr).trim());
        }
        if(field.getType().equals(Float.class)){
            return Float.valueOf(String.valueOf(valueStr).trim());
        }
        return null;
    }

    /**
     * Wrapper classes declare a public static TYPE holding their primitive class, e.g.
     * Integer.TYPE is int.class; classes without it throw here and yield false.
     */
    private static boolean isWrapClass(Class clz) {
        try {
            return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }


}
