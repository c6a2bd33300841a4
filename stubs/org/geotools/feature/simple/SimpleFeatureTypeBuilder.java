/*
 * Stand-in for GeoTools' shapefile API (org.geotools.feature.simple.SimpleFeatureTypeBuilder),
 * written for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.feature.simple;

import java.util.LinkedHashMap;
import java.util.Map;

import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureTypeBuilder {
    private String name;
    private final Map<String, Class<?>> bindings = new LinkedHashMap<>();

    public void setName(String name) {
        this.name = name;
    }

    public void add(String name, Class<?> binding) {
        bindings.put(name, binding);
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureType(name, new LinkedHashMap<>(bindings));
    }
}
