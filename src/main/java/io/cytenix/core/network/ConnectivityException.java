/*
 * Marker IOException subtype; callers tell it apart only by type.
 */
package io.cytenix.core.network;

import java.io.IOException;

public final class ConnectivityException extends IOException {
}
