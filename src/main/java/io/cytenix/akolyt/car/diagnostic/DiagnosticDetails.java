/*
 * Pairs a computed Diagnostic with the time it was produced, both held in final fields, and gives
 * it value-style equality and hashing.
 */
package io.cytenix.akolyt.car.diagnostic;

import io.cytenix.diagnostic.model.Diagnostic;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

public final class DiagnosticDetails {
    @NotNull
    private final Diagnostic diagnostic;
    @NotNull
    private final Date updateDate;

    public DiagnosticDetails(@NotNull Diagnostic diagnostic, @NotNull Date date) {
        this.diagnostic = diagnostic;
        this.updateDate = date;
    }

    @NotNull
    public final Diagnostic getDiagnostic() {
        return this.diagnostic;
    }

    @NotNull
    public final Date getUpdateDate() {
        return this.updateDate;
    }

    public final boolean isMilOn() {
        return this.diagnostic.getMilOn();
    }

    /**
     * Equal when it is the same object, or another DiagnosticDetails whose diagnostic and update
     * date are both equal. Since the class is final, no subclass can break this symmetry.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof DiagnosticDetails) {
                DiagnosticDetails diagnosticDetails = (DiagnosticDetails) obj;
                if (Intrinsics.areEqual(this.diagnostic, diagnosticDetails.diagnostic) && Intrinsics.areEqual(this.updateDate, diagnosticDetails.updateDate)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the field hashes as 31 * hash(diagnostic) + hash(date) and counts a null field as
     * 0, which keeps it consistent with equals. Example: field hashes of 2 and 5 give 67.
     */
    @Override
    public int hashCode() {
        Diagnostic diagnostic = this.diagnostic;
        int hashCode = (diagnostic != null ? diagnostic.hashCode() : 0) * 31;
        Date date = this.updateDate;
        int i = 0;
        if (date != null) {
            i = date.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "DiagnosticDetails(diagnostic=" + this.diagnostic + ", updateDate=" + this.updateDate + ")";
    }
}
