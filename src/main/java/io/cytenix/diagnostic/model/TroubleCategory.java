/*
 * Groups trouble codes; DiagnosticProcessorImpl chooses one from each code's leading characters.
 */
package io.cytenix.diagnostic.model;

public enum TroubleCategory {
    ENGINE, GEARBOX, BODY, CHASSIS, USER_NETWORK, BATTERY, UNKNOWN
}
