/*
 * Helpers for rule checks. getResultMessage fills 【key】 placeholders in a message from rows of
 * data. getBoolean tests an int against one or more comparison operators and thresholds, passing
 * split pieces to comps, which joins the results of comp with AND. replaceParams puts parameter
 * values into the '@' markers of an SQL string. All methods are static and keep no state.
 */
package com.ixvarex.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class RuleUtil  {

        /**
         * @Description: 规则校验发送内容处理
         * @Attention:【】
         * @Param: [obj, message]
         * @Return:java.lang.String
         */
        public static String getResultMessage(List<Map<String, Object>> obj, String message) {
                // Maps each placeholder 【key】 to the values of that key across all rows, joined
                // with commas in row order.
                Map<String, String> replace = new HashMap<>();
                obj.stream().forEach(row -> {
                        if (replace.size() < 0) {
                                row.keySet().forEach(key -> {
                                        replace.put("【"+key+"】", row.get(key)!=null? row.get(key).toString():null);
                                });
                        } else {
                                // Example from main: rows {name=张三, names=今天加油哦} and {name=李四}
                                // give 【name】 → 张三,李四 and 【names】 → 今天加油哦. A null value that
                                // follows a stored value is appended as the text null.
                                row.keySet().forEach(key -> {
                                        if(replace.get("【"+key+"】")!=null){
                                                replace.put("【"+key+"】", replace.get("【"+key+"】") +","+ (row.get(key)!=null? row.get(key).toString():null));
                                        }else{
                                                replace.put("【"+key+"】", (row.get(key)!=null? row.get(key).toString():null));
                                        }


                                });
                        }
                });

                for (String i:replace.keySet() ){
                        // Every occurrence is replaced; a null stored value is written as the text
                        // null by String.valueOf, and placeholders with no matching key stay as
                        // they are. The sample message becomes 张三,李四,你好啊,今天加油哦.
                        message= message.replace(i,String.valueOf(replace.get(i)));
                }

                return message;
        }


        /**
         * Prints sample comparisons, e.g. 2 against >,<= with 0,10 gives true and 11 gives false,
         * then sample placeholder and '@' replacements.
         */
        public static void main(String[] args) {
                System.out.println(RuleUtil.getBoolean(0,">", "10"));;
                System.out.println(RuleUtil.getBoolean(0,"=", "10"));;
                System.out.println(RuleUtil.getBoolean(0,"<", "10"));;
                System.out.println(RuleUtil.getBoolean(10,"<=", "10"));;
                System.out.println(RuleUtil.getBoolean(2,">,<=", "0,10"));;
                System.out.println(RuleUtil.getBoolean(11,">,<=", "0,10"));;
                List<Map<String, Object>> obj=new ArrayList<>();
                Map<String, Object> ss =new HashMap<>();
                ss.put("name","张三");
                ss.put("names","今天加油哦");
                obj.add(ss);
                Map<String, Object> sss =new HashMap<>();
                sss.put("name","李四");
                obj.add(sss);
                System.out.println(RuleUtil.getResultMessage(obj,"【name】,你好啊,【names】"));

                String sql="select * from @";
                String param = "dual";
                System.out.println(RuleUtil.replaceParams(sql,param));
                String sqls = "select * from dual where name=@ and arg=@";
                String params = "123&4564";
                System.out.println(RuleUtil.replaceParams(sqls,params));
        }

        public static void getBoolean1( StringBuilder stringBuilder){
               stringBuilder.append("你");
        }
        public static void getBoolean2( StringBuilder stringBuilder){
                stringBuilder.append("你");
        }

        /**
         * Description: 规则校验，多个比较符用逗号分隔时全部满足才为真
         */
        public static Boolean getBoolean(int result, String comps, String objects){
                // Comma-separated operators are paired by index with comma-separated thresholds,
                // so objects needs at least as many parts as comps.
                if(comps.contains(",")){
                        String[] coms = comps.split(",");
                        String[] objs = objects.split(",");
                        return comps(result, coms, objs);
                }


                // The full-width comma is tried only when no ASCII comma is present.
                if(comps.contains("，")){
                        String[] coms = comps.split("，");
                        String[] objs = objects.split("，");
                        return comps(result, coms, objs);
                }


                // A single operator is compared directly with one threshold.
                return comp(result,comps,objects);
        }

        /**
         * Thresholds are parsed with Integer.valueOf, so a non-numeric one throws
         * NumberFormatException; an operator not listed, including one with surrounding spaces,
         * returns null.
         */
        private static Boolean comp(int result, String comp,String objects){
                switch (comp){
                        case ">":return result>Integer.valueOf(objects);
                        case ">=":return result>=Integer.valueOf(objects);
                        case "<":return result<Integer.valueOf(objects);
                        case "<=":return result<=Integer.valueOf(objects);
                        // result is an int, so the Integer is unboxed and compared by value; = and
                        // == behave the same.
                        case "=": return result==Integer.valueOf(objects);
                        case "==": return result==Integer.valueOf(objects);
                }
                return null;
        }

        private static Boolean comps(int result,String[] comps,String[] objs){
                Boolean res = null;
                for(int i=0,size=comps.length;i<size;i++){
                        // The first comparison seeds res and later ones are joined with &&, which
                        // skips the rest once res is false. For 11 with >,<= and 0,10: 11>0 is
                        // true, then 11<=10 is false, so the result is false.
                        if(res == null) {
                                res = comp(result,comps[i],objs[i]);
                        }else {
                                res = res && comp(result,comps[i],objs[i]);
                        }
                }
                return res;
        }

        /**
         * Returns sql unchanged for a null param, and the literal string error when the number of
         * parameters doesn't fit the number of '@' markers.
         */
        public static String replaceParams(String sql,String param){
                if(param == null){
                        return sql;
                }

                /*
                 * 如果包含 & 分割这里的逻辑是拿&用@分割以后进行替换
                 * 如果包含 ， 那么直接用param替换掉@
                 * 以上都不存在 直接覆盖或者拼接上去。
                 */
                if(param.contains("&")){
                        String[] params = param.split("&");
                        // String.split drops trailing empty strings, so an sql ending in '@'
                        // yields as many parts as markers, while text after the last '@' adds one
                        // part. E.g. select * from dual where name=@ and arg=@ splits into two
                        // parts, matching the two parts of 123&4564.
                        String[] sqls = sql.split("@");;
                        // Accepted only when the counts are equal or sql has exactly one more
                        // part.
                        if(params.length!=sqls.length && (sqls.length-params.length)!=1){
                                return "error";
                        }
                        String result = null;
                        for(int i=0,length=sqls.length;i<length;i++){
                                if(result==null){
                                        result=sqls[i]+params[i];
                                }else{


                                        // With one extra part, the last sql piece is appended
                                        // without a parameter. The main example builds select *
                                        // from dual where name=123 and arg=4564.
                                        if(i==sqls.length-1 && (sqls.length-params.length)==1){
                                                result=result+sqls[i];
                                        }else{
                                                result=result+sqls[i]+params[i];

                                        }
                                }
                        }
                        // Every semicolon is removed from the assembled text, whether it came from
                        // sql or from a parameter.
                        if(result.contains(";")){
                        return result.replace(";","");
                        }else{
                                return result;
                        }
                }else{
                        // With full-width comma separators the part counts must match exactly, so
                        // an sql with text after its last '@' gives error.
                        if(param.contains("，")){
                                String[] params = param.split("，");
                                String[] sqls = sql.split("@");;
                                if(params.length==sqls.length){
                                        String result = "";
                                        for(int i=0,length=sqls.length;i<length;i++){
                                                result=result+sqls[i]+params[i];
                                        }
                                        if(result.contains(";")){
                                                return result.replace(";","");
                                        }else{
                                                return result;
                                        }
                                }else{
                                        return "error";
                                }

                        }else{
                                String result = null;
                                // Spring's StringUtils.isEmpty treats an empty param like a
                                // missing one, so sql is returned unchanged.
                                if(sql.contains("@") && !StringUtils.isEmpty(param)){
                                        // An sql made only of '@' splits into an empty array, so
                                        // this case returns param before sqls[0] is read.
                                        if( "@".equals(sql)){
                                                return param;
                                        }
                                        String[] sqls = sql.split("@");
                                        if(sqls.length<=1) {
                                                // E.g. select * from @ splits into one part, giving
                                                // select * from dual.
                                                result = (sqls[0]+param);
                                                return result;
                                        }
                                        // Only the first two split parts are used, so text after a
                                        // second '@' is not included.
                                        result = (sqls[0]+param+sqls[1]);
                                        return result;
                                }
                                return sql;
                        }

                }

        }
}
