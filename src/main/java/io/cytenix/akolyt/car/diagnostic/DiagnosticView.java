/*
 * Screen contract: displays the trouble list and a search URL.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.util.List;

public interface DiagnosticView {
    void showTroubles(List<TroubleDetails> troubles);
    void showSearchUrl(String url);
}
