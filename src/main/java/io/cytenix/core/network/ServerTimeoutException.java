/*
 * Marker IOException subtype for timeouts, identified only by type.
 */
package io.cytenix.core.network;

import java.io.IOException;

public final class ServerTimeoutException extends IOException {
}
