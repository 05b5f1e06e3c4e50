/*
 * gRPC call credentials that attach one fixed token string to each call's metadata. The metadata
 * is built on the executor gRPC supplies, and any failure is reported as UNAUTHENTICATED.
 */
package io.cytenix.core.network.grpc;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.CallCredentials;

import java.util.concurrent.Executor;

/**
 * Sends the JWT as "token" metadata with every call.
 */
public final class JwtCallCredentials implements CallCredentials {
    /**
     * Set once and never changed, so using a different token means building new credentials.
     */
    private final String jwtToken;

    public JwtCallCredentials(final String jwtToken) {
        this.jwtToken = jwtToken;
    }

    @Override
    public void applyRequestMetadata(final MethodDescriptor<?, ?> methodDescriptor,
                  io.grpc.Attributes attributes, final Executor executor,
                  final CallCredentials.MetadataApplier metadataApplier) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    Metadata metadata = new Metadata();
                    // Metadata.put rejects a null value, so a null token lands in the catch below.
                    metadata.put(Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER), jwtToken);
                    metadataApplier.apply(metadata);
                } catch (Throwable e) {
                    // Catching everything guarantees the applier gets exactly one answer; without
                    // it the call would wait on metadata forever.
                    metadataApplier.fail(Status.UNAUTHENTICATED.withCause(e));
                }
            }
        });
    }

    /**
     * Empty body that only satisfies the interface method.
     */
    @Override
    public void thisUsesUnstableApi() {
    }
}
