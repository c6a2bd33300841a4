/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.simple.SimpleFeatureCollection), written
 * for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data.simple;

public interface SimpleFeatureCollection {
    SimpleFeatureIterator features();
}
