/*
 * One-method callback, called once some work completes, carrying no result.
 */
package io.cytenix.akolyt.messaging;

public interface CompletionCallback {
    void onComplete();
}
