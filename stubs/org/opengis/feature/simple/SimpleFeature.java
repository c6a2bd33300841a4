/*
 * Stand-in for GeoAPI's org.opengis.feature.simple.SimpleFeature, part of the GeoTools shapefile
 * stand-in, written for this project from what ShpUtils calls; GeoTools is served by no registry
 * here.
 */
package org.opengis.feature.simple;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.opengis.feature.Property;
import org.opengis.feature.type.Name;

public class SimpleFeature {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Collection<Property> getProperties() {
        return values.entrySet().stream().map(entry -> new Property() {
            public Name getName() {
                return entry::getKey;
            }

            public Object getValue() {
                return entry.getValue();
            }
        }).collect(Collectors.toList());
    }

    public Object getAttribute(String name) {
        return values.get(name);
    }

    public void setAttribute(String name, Object value) {
        values.put(name, value);
    }
}
