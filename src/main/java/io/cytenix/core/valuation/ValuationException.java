package io.cytenix.core.valuation;

/**
 * Generic exception thrown when remote or local data containing the valuation of the user's vehicle appears as malformed.
 */
public final class ValuationException extends Exception {
}
