/*
 * Callback with no arguments; BatteryIndicatorView runs it when its icon is clicked while a
 * battery state is bound.
 */
package io.cytenix.akolyt.car;

public interface RefreshCallback {

	void run();
}
