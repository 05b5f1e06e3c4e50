package io.cytenix.core.telemetry2

/**
 * A position in decimal degrees. Longitude comes first, as LocationReader and FrameBuilder pass it.
 */
data class GeoLocation(val longitude: Double, val latitude: Double)
