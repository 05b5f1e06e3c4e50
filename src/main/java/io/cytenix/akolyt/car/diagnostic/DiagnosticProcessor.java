/*
 * Folds a batch of raw diagnostic events into the stored diagnostic. It reads the previous result
 * from the repository and passes it with the events to the DiagnosticComputer. The result is
 * stamped with the current time, saved and returned.
 */
package io.cytenix.akolyt.car.diagnostic;

import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.diagnostic.model.DiagnosticComputer;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import org.jetbrains.annotations.NotNull;

import java.util.Date;
import java.util.List;

public final class DiagnosticProcessor {

    private final DiagnosticComputer computer;
    private final DiagnosticRepository repository;

    public DiagnosticProcessor(@NotNull DiagnosticComputer computer,
                               @NotNull DiagnosticRepository repository) {
        this.computer = computer;
        this.repository = repository;
    }

    @NotNull
    public final DiagnosticDetails computeAndStore(@NotNull List<? extends RawDiagnosticEvent> rawDiagnosticEvents) {
        // Read before saving so that the computer builds on the last stored result. When nothing
        // is stored, it receives null.
        DiagnosticDetails diagnosticDetails = repository.getDiagnostic();
        Diagnostic diagnostic = computer.process(diagnosticDetails != null ? diagnosticDetails.getDiagnostic() : null, rawDiagnosticEvents);
        Date date = new Date();
        DiagnosticDetails diagnosticDetails1 = new DiagnosticDetails(diagnostic, date);
        repository.saveDiagnostic(diagnosticDetails1);
        return diagnosticDetails1;
    }
}
