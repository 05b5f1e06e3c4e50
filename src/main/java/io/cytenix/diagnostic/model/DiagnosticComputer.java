/*
 * Contract for turning a list of raw events, together with the previous Diagnostic, into an
 * updated Diagnostic.
 */
package io.cytenix.diagnostic.model;

import java.util.List;

public interface DiagnosticComputer {

    public Diagnostic process(Diagnostic currentDiagnostic, List<? extends RawDiagnosticEvent> eventList);

}
