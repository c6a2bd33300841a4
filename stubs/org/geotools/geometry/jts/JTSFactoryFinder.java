/*
 * Stand-in for GeoTools' shapefile API (org.geotools.geometry.jts.JTSFactoryFinder), written for
 * this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.geometry.jts;

import org.locationtech.jts.geom.GeometryFactory;

public class JTSFactoryFinder {
    public static GeometryFactory getGeometryFactory() {
        return new GeometryFactory();
    }
}
