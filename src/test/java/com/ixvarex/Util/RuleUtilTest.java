/*
 * Checks RuleUtil's three static helpers against fixed inputs. getBoolean compares a number with
 * one or several operator/threshold pairs. getResultMessage fills 【key】 placeholders from a list
 * of row maps. replaceParams puts values split from one string into the @ marks of a SQL string.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RuleUtilTest {

    @Test
    void getBooleanComparesOneOperatorOrAllJoinedRanges() {
        assertFalse(RuleUtil.getBoolean(0, ">", "10"));
        assertTrue(RuleUtil.getBoolean(10, "<=", "10"));
        assertTrue(RuleUtil.getBoolean(10, "==", "10"));
        // A lone = also compares for equality, so 9 = 10 gives false, while != yields null rather
        // than a boolean.
        assertFalse(RuleUtil.getBoolean(9, "=", "10"));
        assertNull(RuleUtil.getBoolean(9, "!=", "10"));
        // Comma-joined operators pair up by position with comma-joined thresholds, and every pair
        // must hold: 2 > 0 and 2 <= 10 gives true, but 11 fails <= 10. Full-width commas split
        // both lists the same way.
        assertTrue(RuleUtil.getBoolean(2, ">,<=", "0,10"));
        assertFalse(RuleUtil.getBoolean(11, ">,<=", "0,10"));
        assertTrue(RuleUtil.getBoolean(5, ">=，<", "5，6"));
        assertFalse(RuleUtil.getBoolean(6, ">=，<", "5，6"));
    }

    @Test
    void getResultMessageJoinsTheValuesOfEveryRow() {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> first = new HashMap<>();
        first.put("name", "张三");
        first.put("names", "今天加油哦");
        rows.add(first);
        Map<String, Object> second = new HashMap<>();
        second.put("name", "李四");
        rows.add(second);
        // Each placeholder becomes the values of that key from every row that has it, joined by
        // commas. So name gives both rows' names, while names gives only the first row's value.
        assertEquals("张三,李四,你好啊,今天加油哦", RuleUtil.getResultMessage(rows, "【name】,你好啊,【names】"));

        Map<String, Object> money = new HashMap<>();
        money.put("fee", "$1\\2");
        money.put("memo", null);
        // Values go in literally, so $ and the backslash survive, and a null value prints as null.
        assertEquals("费用$1\\2,备注null", RuleUtil.getResultMessage(Collections.singletonList(money), "费用【fee】,备注【memo】"));
    }

    @Test
    void replaceParamsFillsEachAt() {
        assertEquals("select * from dual where name=123 and arg=4564",
                RuleUtil.replaceParams("select * from dual where name=@ and arg=@", "123&4564"));
        // Semicolons are stripped from the values, and a full-width comma also separates them.
        // More values than @ marks returns the string error.
        assertEquals("a=1 and b=2 limit 1", RuleUtil.replaceParams("a=@ and b=@ limit 1", "1;&2"));
        assertEquals("error", RuleUtil.replaceParams("a=@", "1&2&3"));
        assertEquals("a=1,b=2", RuleUtil.replaceParams("a=@,b=@", "1，2;"));
        assertEquals("error", RuleUtil.replaceParams("a=@", "1，2"));
        assertEquals("select * from dual", RuleUtil.replaceParams("select * from @", "dual"));
        assertEquals("a=5 and 1=1", RuleUtil.replaceParams("a=@ and 1=1", "5"));
        assertEquals("dual", RuleUtil.replaceParams("@", "dual"));
        assertEquals("select 1", RuleUtil.replaceParams("select 1", "x"));
        assertEquals("select @", RuleUtil.replaceParams("select @", null));
    }
}
