/*
 * Zero-argument function object that reads the next chunk of a stream into a shared buffer, for
 * the copy loop in FirmwareUpdater.loadAsset. Each call stores the byte count in the shared IntRef
 * and also returns it boxed, so the caller can test for -1 and then use count.element.
 */
package io.cytenix.akolyt.dongle.firmware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.InputStream;

final class AssetStreamReader extends Lambda implements Function0 {
    final Ref.IntRef count;
    final InputStream stream;
    final byte[] buffer;

    public final int read() {
        try {
            // The value of the assignment is returned, so the stored count and the result always
            // agree; -1 marks end of stream.
            return this.count.element = this.stream.read(this.buffer);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(this.read());
    }

    AssetStreamReader(Ref.IntRef count, InputStream stream, byte[] buffer) {
        super(0);
        this.count = count;
        this.stream = stream;
        this.buffer = buffer;
    }

    // Passes checked exceptions through to the caller without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
