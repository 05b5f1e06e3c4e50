/*
 * Report with no content: both the map and the type name are null, so callers must check for null.
 */
package io.cytenix.core.dongle.protocol.report;

import java.util.Map;

public final class NullTelemetryReport extends TelemetryReport {

    @Override
    public Map<String, Number> toMap() {
        return null;
    }

    @Override
    public String getTypeName() {
        return null;
    }
}
