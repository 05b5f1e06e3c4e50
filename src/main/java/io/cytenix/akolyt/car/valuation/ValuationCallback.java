/*
 * Single hook the valuation card calls when the user asks for a fresh valuation.
 */
package io.cytenix.akolyt.car.valuation;

public interface ValuationCallback {
    void requestUpdate();
}
