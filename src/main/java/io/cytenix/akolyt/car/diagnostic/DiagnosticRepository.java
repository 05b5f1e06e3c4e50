/*
 * Keeps the latest diagnostic in SharedPreferencesStore under StorageKey.DIAGNOSTIC and looks up
 * trouble code descriptions in TroubleCodeRepository. saveDiagnostic accepts a record only when
 * its update date is not in the future. If a record is already stored, the new date must also be
 * strictly later than the stored one. An accepted record is written and a FlagHolder is posted on
 * the bus. The analytics tracker is told about every record passed to saveDiagnostic, accepted or
 * not.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.util.Date;

import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.FlagHolder;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.akolyt.storage.TroubleCodeRepository;
import io.cytenix.core.StorageKey;

public final class DiagnosticRepository {
    private final TroubleCodeRepository troubleCodeDatabase;
    private final SharedPreferencesStore preferences;
    private final BusFacade bus;
    private final AnalyticsManager tracker;

    public DiagnosticRepository(SharedPreferencesStore preferenceManager,
                                TroubleCodeRepository troubleCodeDatabase,
                                BusFacade bus,
                                AnalyticsManager tracker) {
        preferences = preferenceManager;
        this.troubleCodeDatabase = troubleCodeDatabase;
        this.bus = bus;
        this.tracker = tracker;
    }

    public final TroubleCodeDescription getTroubleCodeDescription(String code) {
        return troubleCodeDatabase.getTroubleCode(code);
    }

    public final void saveDiagnostic(DiagnosticDetails diagnostic) {
        if (diagnostic != null) {
            DiagnosticDetails storedDiagnostic = getDiagnostic();
            Date possibleNewDate = diagnostic.getUpdateDate();
            if (storedDiagnostic != null) {
                Date storedDate = storedDiagnostic.getUpdateDate();
                // Strictly newer only: with 10:00 stored, an incoming 10:00 is dropped and an
                // incoming 10:01 is kept.
                if (isNotInFuture(possibleNewDate) && possibleNewDate.getTime() > storedDate.getTime()) {
                    storeAndPublish(diagnostic);
                }
            } else if (isNotInFuture(possibleNewDate)) {
                storeAndPublish(diagnostic);
            }
        }
        // Runs outside the null check, so the tracker also receives null and rejected records.
        tracker.updateDiagnostics(diagnostic);
    }

    private void storeAndPublish(DiagnosticDetails diagnostic) {
        preferences.put(StorageKey.DIAGNOSTIC, diagnostic);
        // The flag is true when the MIL is on or the diagnostic lists at least one trouble.
        bus.post(new FlagHolder(diagnostic.isMilOn() || diagnostic.getDiagnostic().getTroubles().size() > 0));
    }

    private boolean isNotInFuture(Date date) {
        Date currentDate = new Date();
        // A date equal to the current time still counts as not in the future.
        return date.getTime() <= currentDate.getTime();
    }

    public final DiagnosticDetails getDiagnostic() {
        return preferences.get(StorageKey.DIAGNOSTIC, DiagnosticDetails.class);
    }

    public final void clear() {
        preferences.remove(StorageKey.DIAGNOSTIC);
    }
}
