/*
 * Stand-in for GeoAPI's org.opengis.feature.simple.SimpleFeatureType, part of the GeoTools
 * shapefile stand-in, written for this project; GeoTools is served by no registry here.
 */
package org.opengis.feature.simple;

import java.util.Map;

public class SimpleFeatureType {
    private final String typeName;
    /** attribute name to its binding class, in order */
    private final Map<String, Class<?>> bindings;

    public SimpleFeatureType(String typeName, Map<String, Class<?>> bindings) {
        this.typeName = typeName;
        this.bindings = bindings;
    }

    public String getTypeName() {
        return typeName;
    }

    public Map<String, Class<?>> getBindings() {
        return bindings;
    }
}
