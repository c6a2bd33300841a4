/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.simple.SimpleFeatureSource), written for
 * this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data.simple;

import java.io.IOException;

public interface SimpleFeatureSource {
    SimpleFeatureCollection getFeatures() throws IOException;
}
