/*
 * Holds one byte array, and the getter returns the very array that was passed in.
 */
package io.cytenix.core.c.protocol;

public class RawPayload {
    private final byte[] payload;

    public RawPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
