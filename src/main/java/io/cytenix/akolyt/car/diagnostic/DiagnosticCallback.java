/*
 * Callback contract receiving one MessageList result per onResult call.
 */
package io.cytenix.akolyt.car.diagnostic;

public interface DiagnosticCallback {
    void onResult(MessageList messageList);
}
