/*
 * Declares an empty package-private final class with no members or behaviour.
 */
package io.cytenix.akolyt.setup;

final class StepSwitchMap {
}
