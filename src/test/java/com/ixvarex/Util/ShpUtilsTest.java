/*
 * Round-trips rows through ShpUtils. Each row map carries a WKT string under the_geom plus text
 * attributes. searchResultToShp writes them as a shapefile layer in a folder under the temp
 * directory and returns that folder, and getListFromShape reads the .shp back into maps holding
 * JTS geometries. The tests cover point, polygon and line layers, zipping the layer folder with
 * ZipUtils, and a GBK .dbf holding a dBase date.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.WKTReader;

/*经 stubs/ 中的 shapefile 替身写出再读回*/
class ShpUtilsTest {
    @TempDir
    File dir;

    @Test
    void pointLayerWithChineseTextAndLongKey() throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("the_geom", "POINT (116.39 39.91)");
        row.put("name", "天安门");
        row.put("description_long", "北京市中心");
        List<Map> read = writeAndRead(row, "站点");

        assertTrue(read.get(0).get("the_geom") instanceof Point);
        // equalsExact checks that the coordinates come back unchanged, not just the geometry type.
        assertTrue(geometry("POINT (116.39 39.91)").equalsExact((Geometry) read.get(0).get("the_geom")));
        assertEquals("天安门", read.get(0).get("name"));
        // The key description_long comes back as its first ten characters, the most a dBase field
        // name holds.
        assertEquals("北京市中心", read.get(0).get("descriptio"));
    }

    @Test
    void polygonLayerKeepsItsHole() throws Exception {
        String wkt = "POLYGON ((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))";
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("the_geom", wkt);
        row.put("type", "绿地");
        // A POLYGON written in comes back as a MultiPolygon holding one polygon; otherwise this
        // cast would throw.
        MultiPolygon polygon = (MultiPolygon) writeAndRead(row, "parks").get(0).get("the_geom");

        assertEquals(1, polygon.getNumGeometries());
        assertEquals(1, ((org.locationtech.jts.geom.Polygon) polygon.getGeometryN(0)).getNumInteriorRing());
        // equalsTopo compares point sets, so the one-polygon MultiPolygon still equals the Polygon
        // that was written.
        assertTrue(polygon.equalsTopo(geometry(wkt)));
    }

    @Test
    void lineLayerThenZip() throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("the_geom", "MULTILINESTRING ((0 0, 1 1, 2 0), (5 5, 6 6))");
        row.put("道路", "长安街");
        List<Map> read = writeAndRead(row, "roads");
        assertEquals("长安街", read.get(0).get("道路"));
        assertTrue(read.get(0).get("the_geom") instanceof MultiLineString);
        assertTrue(geometry("MULTILINESTRING ((0 0, 1 1, 2 0), (5 5, 6 6))").equalsExact((Geometry) read.get(0).get("the_geom")));

        String zip = new File(dir, "roads.zip").getPath();
        // Zips the layer folder with a null third argument. Each entry keeps the folder name as a
        // prefix, so the files appear as roads/roads.shp and so on, a .cpg among them.
        ZipUtils.compressed(Collections.singletonList(new File(dir, "roads").getPath()), zip, null);
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(entry -> names.add(entry.getName()));
        }
        for (String extension : new String[]{".shp", ".shx", ".dbf", ".cpg"}) {
            assertTrue(names.contains("roads/roads" + extension), names.toString());
        }
    }

    @Test
    void gbkLayerWithAnEmptyDate() throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("the_geom", "POINT (1 2)");
        row.put("name", "x");
        // Writes a two-row point layer first so the folder and a .shp with two records exist. The
        // .dbf is then replaced below by one with two matching records.
        String folder = ShpUtils.searchResultToShp(Arrays.asList(row, row), dir.getPath(), "gbk");
        File dbf = new File(folder, "gbk.dbf");
        try (DBFWriter writer = new DBFWriter(new FileOutputStream(dbf), Charset.forName("GBK"))) {
            writer.setFields(new DBFField[]{new DBFField("name", DBFDataType.CHARACTER, 10), new DBFField("day", DBFDataType.DATE)});
            writer.addRecord(new Object[]{"北京", DateUtils.stringToDate("2024-05-01", "yyyy-MM-dd")});
            writer.addRecord(new Object[]{"上海", null});
        }
        //GDAL 把空日期写作 00000000：改写最后一条记录的日期
        byte[] bytes = Files.readAllBytes(dbf.toPath());
        // The last byte of the file is the dBase end-of-data marker that the writer adds on close.
        // The eight bytes before it are therefore the second record's date field, and filling them
        // with ASCII zeros mimics the empty date.
        Arrays.fill(bytes, bytes.length - 9, bytes.length - 1, (byte) '0');
        Files.write(dbf.toPath(), bytes);

        List<Map> read = ShpUtils.getListFromShape(new File(folder, "gbk.shp").getPath(), "GBK");
        assertEquals("北京", read.get(0).get("name"));
        // A dBase date reads back as a yyyy-MM-dd HH:mm:ss string, and the zero-filled one reads
        // back as null.
        assertEquals("2024-05-01 00:00:00", read.get(0).get("day"));
        assertEquals("上海", read.get(1).get("name"));
        assertNull(read.get(1).get("day"));
    }

    private List<Map> writeAndRead(Map<String, Object> row, String name) {
        List<Map> rows = new ArrayList<>();
        rows.add(row);
        // The second row is a separate copy, so the read-back must hold exactly two features.
        rows.add(new LinkedHashMap<>(row));
        String folder = ShpUtils.searchResultToShp(rows, dir.getPath(), name);
        // Reads back as UTF-8, so the Chinese values and key only match if the .dbf was written in
        // that charset.
        List<Map> read = ShpUtils.getListFromShape(folder + File.separator + name + ".shp", "UTF-8");
        assertEquals(2, read.size());
        return read;
    }

    private Geometry geometry(String wkt) throws Exception {
        return new WKTReader().read(wkt);
    }
}
