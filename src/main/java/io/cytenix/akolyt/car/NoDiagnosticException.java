package io.cytenix.akolyt.car;

/**
 * No diagnostic is stored yet, so a diagnostic run has nothing to show.
 */
public class NoDiagnosticException extends Exception {
}
