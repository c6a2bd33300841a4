/*
 * Checks how ExcelUtils reads a sheet into Person objects placed by @ExcelOP cell positions and
 * verifies titles, and how it fills an xlsx template. The workbook helper writes a temporary file
 * with titles in row 0 (the given first title and a padded age title) and one data row per array.
 * Strings become text cells, Dates become numeric cells with a date format, and other values
 * become doubles. The tests cover type conversion, title mismatch, bad numbers, closing the file
 * and the export result.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvarex.annotation.ExcelOP;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import lombok.Data;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelUtilsTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    /**
     * Locations read as "row,column": titles sit in row 0 and data starts in row 1 and continues
     * on the following rows. Only name and age carry titles to verify.
     */
    @Data
    public static class Person {
        @ExcelOP(title = "姓名", titleLocation = "0,0", dataLocation = "1,0")
        private String name;
        @ExcelOP(title = "年龄", titleLocation = "0,1", dataLocation = "1,1")
        private Integer age;
        @ExcelOP(dataLocation = "1,2")
        private Long code;
        @ExcelOP(dataLocation = "1,3")
        private Date birthday;
        @ExcelOP(dataLocation = "1,4")
        private BigDecimal amount;
        @ExcelOP(dataLocation = "1,5")
        private Float rate;
        @ExcelOP(dataLocation = "1,6")
        private Double score;
    }

    @Test
    void readExcelMapsRowsAndChecksTitles() throws Exception {
        // Row one gives the date as "yyyy-MM-dd HH:mm:ss" text and row two as compact
        // "yyyyMMddHHmmss"; both must parse to the same instant (see the birthday comparison).
        File file = workbook("姓名", new Object[]{"张三", 18, 1001, "2024-01-02 03:04:05", 12.5},
                new Object[]{"李四", 20, 1002, "20240102030405", 7});
        ResultMsg<List<Person>> result = new ExcelUtils<Person>().readExcel(file, Person.class);

        assertEquals(ResultState.SUCCESS, result.getCode());
        List<Person> people = result.getData();
        assertEquals(2, people.size());
        Person first = people.get(0);
        assertEquals("张三", first.getName());
        assertEquals(18, first.getAge());
        assertEquals(1001L, first.getCode());
        // The padded " 年龄 " title still passes, so titles are compared after trimming.
        assertEquals(DateUtils.stringToDate("2024-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss"), first.getBirthday());
        assertEquals(new BigDecimal("12.5"), first.getAmount());
        assertEquals(first.getBirthday(), people.get(1).getBirthday());
        // 7 is stored as the double 7.0, yet the expected value is BigDecimal "7" with scale 0, so
        // the reader must not yield "7.0".
        assertEquals(new BigDecimal("7"), people.get(1).getAmount());

        ResultMsg<List<Person>> wrong = new ExcelUtils<Person>().readExcel(workbook("名字", new Object[]{"张三"}), Person.class);
        assertEquals(ResultState.ERROR, wrong.getCode());
        // The error message has to name both the found title and the expected one.
        assertTrue(wrong.getMsg().contains("名字") && wrong.getMsg().contains("姓名"), wrong.getMsg());
    }

    @Test
    void readExcelConvertsNumberAndDateCellsAndClosesTheFile() throws Exception {
        Date day = DateUtils.stringToDate("2024-01-02", "yyyy-MM-dd");
        // 13800138000 sits in the text column; it must come back as "13800138000" and not in
        // scientific form. The 2.5 and 3 cells fill the Float and Double fields.
        File file = workbook("姓名", new Object[]{13800138000L, 18, 1001, day, 1, 2.5, 3});
        ResultMsg<List<Person>> result = new ExcelUtils<Person>().readExcel(file, Person.class);

        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        Person person = result.getData().get(0);
        assertEquals("13800138000", person.getName());
        assertEquals(day, person.getBirthday());
        assertEquals(2.5F, person.getRate());
        assertEquals(3.0, person.getScore());
        // On Linux each entry in /proc/self/fd is a symlink to an open file; none may still point
        // at the workbook after reading. This check needs that directory to exist.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(fds.map(ExcelUtilsTest::link).anyMatch(file.getCanonicalPath()::equals), "file left open");
        }

        ResultMsg<List<Person>> bad = new ExcelUtils<Person>().readExcel(workbook("姓名", new Object[]{"张三", "十八"}), Person.class);
        assertEquals(ResultState.ERROR, bad.getCode());
        // "十八" in the numeric age column must give ERROR with a message naming the field.
        assertTrue(bad.getMsg().contains("age"), bad.getMsg());
    }

    /**
     * The template holds {name} and {age} placeholders on sheet "人员". The output folder "out" does
     * not exist yet, so the export must create it.
     */
    @Test
    void exportFillsTemplateFromFirstObject() throws Exception {
        File template = new File(dir, "template.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(template)) {
            Row row = workbook.createSheet("人员").createRow(0);
            row.createCell(0).setCellValue("{name}");
            row.createCell(1).setCellValue("{age}");
            workbook.write(out);
        }
        Person person = new Person();
        person.setName("王五");
        person.setAge(30);
        String path = dir.getPath() + File.separator + "out" + File.separator;

        assertTrue(ExcelUtils.exportFileExcelData(Collections.singletonList(person), template.getPath(), "人员", path, "a.xlsx"));
        try (Workbook workbook = new XSSFWorkbook(new FileInputStream(path + "a.xlsx"))) {
            Row row = workbook.getSheet("人员").getRow(0);
            assertEquals("王五", row.getCell(0).getStringCellValue());
            // The age placeholder becomes a numeric cell, not text.
            assertEquals(30, row.getCell(1).getNumericCellValue());
        }
        // An empty list gives false instead of a file.
        assertFalse(ExcelUtils.exportFileExcelData(Collections.emptyList(), template.getPath(), "人员", path, "b.xlsx"));
    }

    private File workbook(String firstTitle, Object[]... rows) throws Exception {
        File file = File.createTempFile("people", ".xlsx", dir);
        try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row titles = sheet.createRow(0);
            titles.createCell(0).setCellValue(firstTitle);
            titles.createCell(1).setCellValue(" 年龄 ");
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i + 1);
                for (int j = 0; j < rows[i].length; j++) {
                    if (rows[i][j] instanceof String) {
                        row.createCell(j).setCellValue((String) rows[i][j]);
                    } else if (rows[i][j] instanceof Date) {
                        // Dates are stored as numeric cells; a new style per cell carries the data
                        // format so the reader can return a Date.
                        row.createCell(j).setCellValue((Date) rows[i][j]);
                        row.getCell(j).setCellStyle(workbook.createCellStyle());
                        row.getCell(j).getCellStyle().setDataFormat((short) 14);
                    } else {
                        row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
                    }
                }
            }
            workbook.write(out);
        }
        return file;
    }

    /**
     * Entries that cannot be read as links map to "", which never equals a canonical path.
     */
    private static String link(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (IOException e) {
            return "";
        }
    }
}
