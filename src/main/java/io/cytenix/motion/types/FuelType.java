/*
 * Lists the supported fuel kinds plus an UNSUPPORTED value.
 */
package io.cytenix.motion.types;

public enum FuelType {
    GASOLINE,
    DIESEL,
    ELECTRIC,
    UNSUPPORTED,
}
