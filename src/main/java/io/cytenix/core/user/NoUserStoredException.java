/*
 * Checked exception that UserPreferencesStore.getUser signals when no user JSON is saved under its
 * key.
 */
package io.cytenix.core.user;

public final class NoUserStoredException extends Exception {
}
