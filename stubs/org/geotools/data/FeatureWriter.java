/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.FeatureWriter), written for this
 * project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data;

import java.io.IOException;

public interface FeatureWriter<T, F> {
    /** Writes the feature handed out before, if any, and hands out a new empty one. */
    F next() throws IOException;

    /** Keeps the feature that next() handed out. */
    void write() throws IOException;

    /** Writes every kept feature to the files. */
    void close() throws IOException;
}
