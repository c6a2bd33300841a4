/*
 * Stand-in for GeoAPI's org.opengis.geometry.primitive.Point, part of the GeoTools shapefile
 * stand-in: ShpUtils gives it as the binding of a point layer's geometry.
 */
package org.opengis.geometry.primitive;

public interface Point {
}
