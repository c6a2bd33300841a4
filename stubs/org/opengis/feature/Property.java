/*
 * Stand-in for GeoAPI's org.opengis.feature.Property, part of the GeoTools shapefile stand-in,
 * written for this project from what ShpUtils calls; GeoTools is served by no registry here.
 */
package org.opengis.feature;

import org.opengis.feature.type.Name;

public interface Property {
    Name getName();

    Object getValue();
}
