/*
 * Tests the @Need checks of ObjCheckUtil. checkNeed treats null, empty and blank values as
 * missing, except blank where checkSpace is false. A field with a use list counts only when the
 * calling method matches, which is why the test routes calls through helpers named save and
 * update. The result data lists the missing fields. The message lists their labels, e.g. [用户名,
 * 手机], or the bare field name when only an unlabelled field is missing. checkNeedForController
 * counts only null.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvarex.annotation.Need;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import lombok.Data;
import org.junit.jupiter.api.Test;

class ObjCheckUtilTest {

    @Data
    public static class Form {
        @Need(name = "用户名")
        private String username;
        @Need
        private String code;
        @Need(checkSpace = false)
        private String note;
        /**
         * phone is required only when checked from inside a method named save, per its use list.
         */
        @Need(name = "手机", use = {"save", "class com.ixvarex.Util.ObjCheckUtilTestsave"})
        private String phone;
        private Integer age;
    }

    @Test
    void checkNeedReportsNullAndBlankFieldsForTheCallingMethod() {
        Form form = new Form();
        ResultMsg<String> missing = save(form);
        assertEquals(ResultState.ERROR_NEEDDATA, missing.getCode());
        assertEquals("[username, code, note, phone]", missing.getData());
        assertEquals("error :[用户名, 手机]" + ResultState.ERROR_NEEDDATA.getTypeName(), missing.getMsg());

        // A blank username still counts as missing, note's blank is accepted since checkSpace is
        // false, and update does not require phone.
        form.setUsername(" ");
        form.setCode("c");
        form.setNote(" ");
        ResultMsg<String> blank = update(form);
        assertEquals("[username]", blank.getData());

        form.setUsername("u");
        // An empty string counts as missing just like a blank one.
        form.setCode("");
        ResultMsg<String> unlabelled = update(form);
        assertEquals("error :[code]" + ResultState.ERROR_NEEDDATA.getTypeName(), unlabelled.getMsg());

        form.setCode("c");
        assertEquals(ResultState.SUCCESS, update(form).getCode());
        // The same complete form called through save still lacks phone.
        assertEquals("[phone]", save(form).getData());
    }

    @Test
    @SuppressWarnings("deprecation")
    void checkNeedForControllerCountsOnlyNull() {
        Form form = new Form();
        form.setUsername(" ");
        form.setCode("");
        // Called straight from the test method, so phone is not required; only the null note is
        // reported, while the blank and empty values pass.
        ResultMsg<String> missing = ObjCheckUtil.checkNeedForController(form);
        assertEquals(ResultState.ERROR_NEEDDATA, missing.getCode());
        assertEquals("[note]", missing.getData());

        form.setNote("n");
        // Both overloads, reached from inside save, report phone.
        assertEquals("[phone]", save(form, false).getData());
        assertEquals("[phone]", save(form, true).getData());
    }

    /**
     * These two helpers share a body; only their method names differ, and those names select which
     * use lists apply.
     */
    private ResultMsg<String> save(Object form) {
        return ObjCheckUtil.checkNeed(form);
    }

    private ResultMsg<String> update(Object form) {
        return ObjCheckUtil.checkNeed(form);
    }

    @SuppressWarnings("deprecation")
    private ResultMsg<String> save(Object form, boolean withClass) {
        return withClass ? ObjCheckUtil.checkNeedForController(form, ObjCheckUtilTest.class)
                : ObjCheckUtil.checkNeedForController(form);
    }
}
