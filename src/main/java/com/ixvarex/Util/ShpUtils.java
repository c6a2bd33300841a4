/*
 * Converts between shapefiles and lists of attribute maps. getListFromShape reads every feature of
 * a .shp into a map of attribute name to value, turning dates into text. searchResultToShp goes
 * the other way: it creates a folder named after the shape, a .cpg file declaring UTF-8, and a
 * schema taken from the first map, then generateCoordinateData fills one feature per map, with
 * geometry read as WKT from the_geom or Coordinate. Errors are printed rather than thrown, leaving
 * a partial list or a null path.
 */
package com.ixvarex.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * shapefile读取与导出
 */

public class ShpUtils {

    //geom字段名
    private static final String GEOM_KEY = "the_geom";
    /**
     * Key whose WKT value is written into the_geom; it is left out of the attribute schema.
     */
    private static final String PLOT_TYPE = "Coordinate";

    /**
     * charset decodes the DBF text attributes; the geometry attribute is also put into each map
     * under its own name.
     */
    public static List<Map> getListFromShape(String fileUrl, String charset) {
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();



        List<Map> resultList = new ArrayList<>();
        try {
            ShapefileDataStore sds = (ShapefileDataStore)
                    dataStoreFactory.createDataStore(new File(fileUrl).toURI().toURL());

            sds.setCharset(Charset.forName(charset));

            SimpleFeatureSource featureSource = sds.getFeatureSource();
            SimpleFeatureIterator itertor = featureSource.getFeatures().features();
            while (itertor.hasNext()) {
                SimpleFeature feature = itertor.next();
                Iterator<Property> it = feature.getProperties().iterator();
                Map<String, Object> map = new HashMap<>();
                while (it.hasNext()) {
                    Property pro = it.next();
                    // Date values become yyyy-MM-dd HH:mm:ss text via DateUtils; other values,
                    // including the geometry, go in as they are.
                    map.put(pro.getName().getLocalPart(), pro.getValue() instanceof Date ?
                            DateUtils.dateToString((Date) pro.getValue(), "yyyy-MM-dd HH:mm:ss"): pro.getValue());
                }
                resultList.add(map);
            }
            itertor.close();
            sds.dispose();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public static final Charset DEFAULT_STRING_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * 生成shape文件到本地目录
     *
     * @param dataList  集合对象
     * @param localDir  本地路径
     * @param shapeName 文件目录与名称
     */
    public static String searchResultToShp(List<Map> dataList, String localDir, String shapeName) {
        // The first row fixes the field set and order; dataList must be non-empty, and fields that
        // appear only in later rows get no column.
        Set<String> keys = new LinkedHashSet<>(dataList.get(0).keySet());
        keys.remove(PLOT_TYPE);

        // Output goes into localDir/shapeName/shapeName.shp together with its sibling files.
        String localDirPath = localDir + File.separator + shapeName;

        File dirFile = new File(localDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File shpFile = new File(localDirPath + File.separator + shapeName + ".shp");
        // Written after the directory exists and before the store is created; it declares UTF-8,
        // matching setCharset below.
        generateCpgFile(localDirPath, shapeName);

        try {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ShapefileDataStoreFactory.URLP.key, shpFile.toURI().toURL());

            ShapefileDataStore dataStore = (ShapefileDataStore)
                    new ShapefileDataStoreFactory().createNewDataStore(params);

            dataStore.setCharset(StandardCharsets.UTF_8);
            SimpleFeatureTypeBuilder simpleFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
            simpleFeatureTypeBuilder.setName("shapeFile");
            // The geometry type comes from substrings of the first row's the_geom text, which for
            // a JTS geometry is its WKT: POINT picks Point, LINE picks MultiLineString, POLYGON
            // picks MultiPolygon, and MULTIPOINT also matches POINT. A missing the_geom throws
            // here and the method returns null.
            if (dataList.get(0).get(GEOM_KEY).toString().indexOf("POINT") != -1)
                simpleFeatureTypeBuilder.add(GEOM_KEY, Point.class);
            if (dataList.get(0).get(GEOM_KEY).toString().indexOf("LINE") != -1)
                simpleFeatureTypeBuilder.add(GEOM_KEY, MultiLineString.class);
            if (dataList.get(0).get(GEOM_KEY).toString().indexOf("POLYGON") != -1)
                simpleFeatureTypeBuilder.add(GEOM_KEY, MultiPolygon.class);
            for (String key : keys) {
                if (key.equals(GEOM_KEY))
                    continue;
                // All other fields are stored as strings.
                simpleFeatureTypeBuilder.add(key, String.class);
            }

            dataStore.createSchema(simpleFeatureTypeBuilder.buildFeatureType());
            // The schema just created is the store's only type, hence index 0; AUTO_COMMIT writes
            // without an explicit transaction.
            FeatureWriter<SimpleFeatureType, SimpleFeature> writer = dataStore.getFeatureWriter(dataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);

            generateCoordinateData(dataList, writer);
            writer.write();
            writer.close();

            dataStore.dispose();
            // Returns the folder rather than the .shp path, so the whole file set can be zipped,
            // as main does.
            return localDirPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void generateCpgFile(String localDirPath, String shapeName) {
        File file = new File(localDirPath + File.separator + shapeName + ".cpg");
//设置生成文件的编码
        try {
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write("UTF-8");
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row takes a new feature from writer.next(); rows are expected to share the first row's
     * keys.
     */
    private static void generateCoordinateData(List<Map> dataList,
                                               FeatureWriter<SimpleFeatureType, SimpleFeature> writer) throws IOException, ParseException {
        WKTReader wktReader = new WKTReader(JTSFactoryFinder.getGeometryFactory());
        for (Map<String, Object> map : dataList) {
            SimpleFeature feature = writer.next();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key == null)
                    continue;
                // DBF field names hold at most 10 characters, so longer keys are cut to fit.
                if (key.length() > 10)
                    key = key.substring(0, 10);
                // Null values become empty strings.
                String value = entry.getValue() == null ? "" : entry.getValue().toString();


                // Both Coordinate and the_geom are parsed as WKT into the single geometry
                // attribute; if a row has both, the entry iterated last wins.
                if (key.equals(PLOT_TYPE) || key.equals(GEOM_KEY)) {
                    Geometry geometry = wktReader.read(value);
                    feature.setAttribute(GEOM_KEY, geometry);
                } else {
                    feature.setAttribute(key, value);
                }
            }
        }
    }

    /**
     * Reads a sample shapefile, writes it back out, then zips the output folder.
     */
    public static void main(String[] args) throws Exception {
        List list = ShpUtils.getListFromShape("D:\\geoscene\\station\\station.shp", "UTF-8");
        System.out.println(list);

        String localDir = ShpUtils.searchResultToShp(list, "D:\\shape_test", "公园绿地1");
        List<String> pathList = new ArrayList<>();
        pathList.add(localDir);
        ZipUtils.compressed(pathList, "D:\\shape_test\\test.zip", null);
    }
}
