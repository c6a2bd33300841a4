/*
 * Stand-in for GeoTools' shapefile API (org.geotools.data.Transaction), written for this project
 * from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.geotools.data;

public interface Transaction {
    Transaction AUTO_COMMIT = new Transaction() {
    };
}
