/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.shapefile.ShapefileDataStoreFactory),
 * written for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

public class ShapefileDataStoreFactory {
    /** the parameter that holds the URL of the .shp file */
    public static final Param URLP = new Param("url");

    public ShapefileDataStore createDataStore(URL url) throws IOException {
        return new ShapefileDataStore(url);
    }

    public ShapefileDataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        return new ShapefileDataStore((URL) params.get(URLP.key));
    }

    public static class Param {
        public final String key;

        Param(String key) {
            this.key = key;
        }
    }
}
