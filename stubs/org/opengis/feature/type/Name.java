/*
 * Stand-in for GeoAPI's org.opengis.feature.type.Name, part of the GeoTools shapefile stand-in,
 * written for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.opengis.feature.type;

public interface Name {
    String getLocalPart();
}
