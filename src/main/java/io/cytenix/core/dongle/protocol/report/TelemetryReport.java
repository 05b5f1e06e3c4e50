/*
 * Base for reports exposing values as named numbers and a type name.
 */
package io.cytenix.core.dongle.protocol.report;

import java.util.Map;

public abstract class TelemetryReport {

    public abstract Map<String, Number> toMap();

    public abstract String getTypeName();

}
