package io.cytenix.core.network.grpc;

import io.b.ah;
import io.b.ai;
import io.b.as;
import io.b.c_2;

import java.util.concurrent.Executor;

/**
 * Sends the JWT as "token" metadata with every call.
 */
public final class JwtCallCredentials implements c_2 {
    private final String jwtToken;

    public JwtCallCredentials(final String jwtToken) {
        this.jwtToken = jwtToken;
    }

    @Override
    public void a(final ai<?, ?> methodDescriptor,
                  io.b.a_2 attributes, final Executor executor,
                  final c_2.a_2 metadataApplier) {
        // The header is built inside a task given to the executor, not on the calling thread.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    ah metadata = new ah();
                    metadata.a(ah.e.a("token", ah.b), jwtToken);
                    metadataApplier.a(metadata);
                } catch (Throwable e) {
                    // Failures go to the applier, so it is still answered.
                    metadataApplier.a(as.i.b(e));
                }
            }
        });
    }
}
