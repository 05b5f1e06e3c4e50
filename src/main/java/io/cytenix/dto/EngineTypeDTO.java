/*
 * Four engine type constants; Java serializes enum constants by name.
 */
package io.cytenix.dto;

import java.io.Serializable;

public enum EngineTypeDTO implements Serializable {
    GASOLINE,
    DIESEL,
    ELECTRIC,
    UNSUPPORTED
}
