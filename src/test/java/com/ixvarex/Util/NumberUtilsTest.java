/*
 * Pins down NumberUtils rounding and the JSON forms of ResultMsg: the plain JSON, the paged JSON,
 * the static builders, and escaping of message text.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.json.JSONUtil;

import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class NumberUtilsTest {

    @Test
    void roundsToTheGivenDecimals() {
        assertEquals(3.14, NumberUtils.doubleFormat2Decimal(3.14159));
        // 0.125 is exact in binary, so getting 0.12 shows the rounding is not half-up.
        assertEquals(0.12, NumberUtils.doubleFormat2Decimal(0.125));
        assertEquals(2.718, NumberUtils.doubleFormatWithDecimal(2.71828, NumberUtils.NUMBER_FORMAT_3_DECIMAL));
        assertEquals(2.7, NumberUtils.doubleFormatWithDecimal(2.71828, NumberUtils.NUMBER_FORMAT_1_DECIMAL));
    }

    @Test
    void resultMsgJsonForms() {
        ResultMsg<Object> msg = new ResultMsg<>().setCode(ResultState.SUCCESS).setMsg("成功")
                .setData(Collections.singletonMap("a", 1)).setPage(1, 20, 10);
        // The plain form leaves out the page fields, and the state code is written as the string
        // "200".
        assertEquals("{\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"a\":1}}", msg.toJSON());
        // setPage(1, 20, 10) prints as pageNum 1, total 20, pageSize 10, so the arguments are
        // pageNum, total, pageSize; an unset pagesMaxSize prints as the string "null".
        assertEquals("{\"code\":\"200\",\"pageNum\":\"1\",\"pageSize\":\"10\",\"total\":\"20\",\"pagesMaxSize\":\"null\",\"msg\":\"成功\",\"data\":{\"a\":1}}",
                msg.toPageJSON());
        assertEquals("{\"code\":\"500\",\"msg\":\"失败\",\"data\":[1,2]}",
                ResultMsg.ResultMsgToJson(ResultState.ERROR, "失败", new int[]{1, 2}));
        // Arguments 1, 0, 10, 1 map to pageNum, total, pageSize, pagesMaxSize; a null msg prints
        // as the string "null" while null data stays JSON null.
        assertEquals("{\"code\":\"400\",\"pageNum\":\"1\",\"pageSize\":\"10\",\"total\":\"0\",\"pagesMaxSize\":\"1\",\"msg\":\"null\",\"data\":null}",
                ResultMsg.ResultMsgToJsonPage(ResultState.ERROR_NEEDDATA, null, null, 1, 0, 10, 1));
        ResultMsg<Object> blank = new ResultMsg<>(ResultState.ERROR, " ", Collections.singletonList("d"), 1, 2, 3, 4);
        // The constructor's 1, 2, 3, 4 land as pageNum 1, total 2, pageSize 3, pagesMaxSize 4, and
        // the blank " " msg is printed as "null".
        assertEquals("{\"code\":\"500\",\"pageNum\":\"1\",\"pageSize\":\"3\",\"total\":\"2\",\"pagesMaxSize\":\"4\",\"msg\":\"null\",\"data\":[\"d\"]}",
                blank.toPageJSON());

        // Quotes, a backslash and a newline must survive escaping in both JSON builders and parse
        // back unchanged.
        String text = "第\"1\"行\\\n第2行";
        assertEquals(text, JSONUtil.parseObj(new ResultMsg<>().setCode(ResultState.ERROR).setMsg(text).toJSON()).getStr("msg"));
        assertEquals(text, JSONUtil.parseObj(ResultMsg.ResultMsgToJson(ResultState.ERROR, text, null)).getStr("msg"));
    }
}
