/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.shapefile.ShapefileDataStore), written
 * for this project from what ShpUtils calls; GeoTools is served by no registry here.
 *
 * Reads and writes ESRI shapefiles: the .shp and .shx here on JTS, the .dbf through javadbf.
 * Point, polyline and polygon layers; written attributes are DBF character fields.
 */
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateArrays;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapefileDataStore {
    private static final int POINT = 1;
    private static final int POLYLINE = 3;
    private static final int POLYGON = 5;
    private static final String GEOMETRY = "the_geom";

    private final GeometryFactory factory = new GeometryFactory();
    /** path of the .shp without its extension */
    private final String base;
    private Charset charset = StandardCharsets.ISO_8859_1;
    private SimpleFeatureType schema;

    ShapefileDataStore(URL url) throws IOException {
        try {
            String path = new File(url.toURI()).getPath();
            base = path.substring(0, path.length() - ".shp".length());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public String[] getTypeNames() {
        return new String[]{new File(base).getName()};
    }

    /** Keeps the type, its attribute names cut to the 10 characters that a .dbf holds. */
    public void createSchema(SimpleFeatureType type) {
        Map<String, Class<?>> bindings = new LinkedHashMap<>();
        type.getBindings().forEach((name, binding) -> bindings.put(name.length() > 10 ? name.substring(0, 10) : name, binding));
        schema = new SimpleFeatureType(type.getTypeName(), bindings);
    }

    /**
     * Neither typeName nor transaction is used, and features go to the files when close() is
     * called. GeoTools, in contrast, holds changes made under a transaction other than AUTO_COMMIT
     * until that transaction commits.
     */
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(String typeName, Transaction transaction) {
        List<SimpleFeature> written = new ArrayList<>();
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            private SimpleFeature current;

            public SimpleFeature next() {
                write();
                current = new SimpleFeature();
                return current;
            }

            public void write() {
                if (current != null) {
                    written.add(current);
                }
                current = null;
            }

            public void close() throws IOException {
                writeFiles(written);
            }
        };
    }

    public SimpleFeatureSource getFeatureSource() {
        return () -> {
            List<SimpleFeature> features = readFeatures();
            return () -> new SimpleFeatureIterator(features.iterator());
        };
    }

    /**
     * Does nothing in this stub, whereas GeoTools' dispose releases the resources the store holds.
     */
    public void dispose() {
    }

    private static int shapeType(Class<?> binding) {
        if (binding == Point.class) {
            return POINT;
        }
        if (LineString.class.isAssignableFrom(binding) || binding == MultiLineString.class) {
            return POLYLINE;
        }
        // Only these bindings count as geometry here. A MultiPoint binding gives 0 and is written
        // as a text attribute, whereas GeoTools writes MultiPoint layers.
        return binding == Polygon.class || binding == MultiPolygon.class ? POLYGON : 0;
    }

    private void writeFiles(List<SimpleFeature> features) throws IOException {
        String geometry = null;
        int shapeType = 0;
        List<DBFField> fields = new ArrayList<>();
        for (Map.Entry<String, Class<?>> attribute : schema.getBindings().entrySet()) {
            String name = attribute.getKey();
            int type = shapeType(attribute.getValue());
            if (type > 0) {
                geometry = name;
                shapeType = type;
            } else {
                int width = features.stream().map(f -> f.getAttribute(name)).filter(Objects::nonNull)
                        .mapToInt(v -> v.toString().getBytes(charset).length).max().orElse(1);
                // Every non-geometry attribute becomes a character field as wide as its longest
                // value in bytes, capped at 254, whatever its binding. GeoTools instead maps
                // numbers, dates and booleans to numeric, date and logical dBase fields.
                fields.add(new DBFField(name, DBFDataType.CHARACTER, Math.min(254, Math.max(1, width))));
            }
        }

        Envelope box = new Envelope();
        ByteArrayOutputStream shp = new ByteArrayOutputStream();
        ByteArrayOutputStream shx = new ByteArrayOutputStream();
        int offset = 100;
        for (int i = 0; i < features.size(); i++) {
            Geometry shape = (Geometry) features.get(i).getAttribute(geometry);
            if (shape != null) {
                box.expandToInclude(shape.getEnvelopeInternal());
            }
            byte[] content = content(shapeType, shape);
            shp.write(ByteBuffer.allocate(8).putInt(i + 1).putInt(content.length / 2).array());
            shp.write(content);
            shx.write(ByteBuffer.allocate(8).putInt(offset / 2).putInt(content.length / 2).array());
            offset += 8 + content.length;
        }
        writeFile(".shp", header(shapeType, offset, box), shp);
        writeFile(".shx", header(shapeType, 100 + 8 * features.size(), box), shx);

        try (OutputStream out = new FileOutputStream(base + ".dbf")) {
            DBFWriter writer = new DBFWriter(out, charset);
            writer.setFields(fields.toArray(new DBFField[0]));
            for (SimpleFeature feature : features) {
                writer.addRecord(fields.stream().map(field -> feature.getAttribute(field.getName()))
                        .map(v -> v == null ? null : v.toString()).toArray());
            }
            writer.close();
        }
    }

    private void writeFile(String extension, byte[] header, ByteArrayOutputStream records) throws IOException {
        try (OutputStream out = new FileOutputStream(base + extension)) {
            out.write(header);
            records.writeTo(out);
        }
    }

    /** The 100-byte header of .shp and .shx; the file length counts 16-bit words. */
    private static byte[] header(int shapeType, int fileBytes, Envelope box) {
        ByteBuffer header = ByteBuffer.allocate(100);
        header.putInt(9994).putInt(24, fileBytes / 2).position(28);
        header.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        if (!box.isNull()) {
            header.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
        }
        return header.array();
    }

    /** A record's content: a null shape, a point, or the parts of a polyline or polygon. */
    private static byte[] content(int shapeType, Geometry shape) {
        if (shape == null) {
            return new byte[4];
        }
        if (shapeType == POINT) {
            Coordinate c = shape.getCoordinate();
            return littleEndian(20).putInt(POINT).putDouble(c.x).putDouble(c.y).array();
        }
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < shape.getNumGeometries(); i++) {
            Geometry part = shape.getGeometryN(i);
            if (part instanceof Polygon) {
                Polygon polygon = (Polygon) part;
                parts.add(ring(polygon.getExteriorRing().getCoordinates(), false));
                for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                    parts.add(ring(polygon.getInteriorRingN(h).getCoordinates(), true));
                }
            } else {
                parts.add(part.getCoordinates());
            }
        }
        int points = parts.stream().mapToInt(p -> p.length).sum();
        Envelope e = shape.getEnvelopeInternal();
        ByteBuffer content = littleEndian(44 + 4 * parts.size() + 16 * points).putInt(shapeType)
                .putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY())
                .putInt(parts.size()).putInt(points);
        int start = 0;
        for (Coordinate[] part : parts) {
            content.putInt(start);
            start += part.length;
        }
        for (Coordinate[] part : parts) {
            for (Coordinate c : part) {
                content.putDouble(c.x).putDouble(c.y);
            }
        }
        return content.array();
    }

    /** Shells run clockwise and holes counter-clockwise. */
    private static Coordinate[] ring(Coordinate[] coordinates, boolean counterClockwise) {
        if (Orientation.isCCW(coordinates) == counterClockwise) {
            return coordinates;
        }
        Coordinate[] reversed = coordinates.clone();
        CoordinateArrays.reverse(reversed);
        return reversed;
    }

    private static ByteBuffer littleEndian(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private List<SimpleFeature> readFeatures() throws IOException {
        List<SimpleFeature> features = new ArrayList<>();
        try (DBFReader reader = new DBFReader(new BufferedInputStream(new FileInputStream(base + ".dbf")), charset) {
            /** An empty date, which GDAL writes as eight zeros, reads as null. */
            @Override
            protected Object getFieldValue(DBFField field) throws IOException {
                if (field.getType() == DBFDataType.DATE) {
                    byte[] date = new byte[8];
                    dataInputStream.mark(date.length);
                    dataInputStream.readFully(date);
                    if ("00000000".equals(new String(date, StandardCharsets.US_ASCII))) {
                        return null;
                    }
                    dataInputStream.reset();
                }
                return super.getFieldValue(field);
            }
        }) {
            for (Geometry shape : readShapes()) {
                Object[] row = reader.nextRecord();
                SimpleFeature feature = new SimpleFeature();
                feature.setAttribute(GEOMETRY, shape);
                for (int i = 0; i < reader.getFieldCount(); i++) {
                    feature.setAttribute(reader.getField(i).getName(), row[i]);
                }
                features.add(feature);
            }
        }
        return features;
    }

    private List<Geometry> readShapes() throws IOException {
        ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(base + ".shp").toPath()));
        shp.position(100);
        List<Geometry> shapes = new ArrayList<>();
        while (shp.remaining() >= 8) {
            shp.order(ByteOrder.BIG_ENDIAN).getInt();
            int next = shp.getInt() * 2 + shp.position();
            int shapeType = shp.order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (shapeType == POINT) {
                shapes.add(factory.createPoint(new Coordinate(shp.getDouble(), shp.getDouble())));
            } else if (shapeType == POLYLINE || shapeType == POLYGON) {
                shp.position(shp.position() + 32);
                int[] starts = new int[shp.getInt() + 1];
                starts[starts.length - 1] = shp.getInt();
                for (int i = 0; i < starts.length - 1; i++) {
                    starts[i] = shp.getInt();
                }
                Coordinate[] coordinates = new Coordinate[starts[starts.length - 1]];
                for (int i = 0; i < coordinates.length; i++) {
                    coordinates[i] = new Coordinate(shp.getDouble(), shp.getDouble());
                }
                List<Coordinate[]> parts = new ArrayList<>();
                for (int i = 0; i < starts.length - 1; i++) {
                    parts.add(Arrays.copyOfRange(coordinates, starts[i], starts[i + 1]));
                }
                shapes.add(shapeType == POLYLINE ? factory.createMultiLineString(parts.stream()
                        .map(factory::createLineString).toArray(LineString[]::new)) : polygons(parts));
            } else {
                shapes.add(null);
            }
            shp.position(next);
        }
        return shapes;
    }

    /** Clockwise rings are shells; each hole goes to the smallest shell that covers it. */
    private MultiPolygon polygons(List<Coordinate[]> rings) {
        Map<Polygon, List<LinearRing>> shells = new LinkedHashMap<>();
        List<LinearRing> holes = new ArrayList<>();
        for (Coordinate[] ring : rings) {
            if (Orientation.isCCW(ring)) {
                holes.add(factory.createLinearRing(ring));
            } else {
                shells.put(factory.createPolygon(ring), new ArrayList<>());
            }
        }
        for (LinearRing hole : holes) {
            Optional<Polygon> shell = shells.keySet().stream().filter(s -> s.covers(hole))
                    .min(Comparator.comparingDouble(Polygon::getArea));
            if (shell.isPresent()) {
                shells.get(shell.get()).add(hole);
            } else {
                shells.put(factory.createPolygon(hole), new ArrayList<>());
            }
        }
        return factory.createMultiPolygon(shells.entrySet().stream().map(e -> factory.createPolygon(
                e.getKey().getExteriorRing(), e.getValue().toArray(new LinearRing[0]))).toArray(Polygon[]::new));
    }
}
