/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.simple.SimpleFeatureIterator), written
 * for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {
    private final Iterator<SimpleFeature> features;

    public SimpleFeatureIterator(Iterator<SimpleFeature> features) {
        this.features = features;
    }

    public boolean hasNext() {
        return features.hasNext();
    }

    public SimpleFeature next() {
        return features.next();
    }

    public void close() {
    }
}
