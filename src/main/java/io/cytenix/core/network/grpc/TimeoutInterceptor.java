/*
 * Client interceptor that passes each call on with its deadline replaced, overriding any deadline
 * the caller set.
 */
package io.cytenix.core.network.grpc;

import io.grpc.MethodDescriptor;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Gives every call a deadline of ten seconds.
 */
public final class TimeoutInterceptor implements ClientInterceptor {
    @Inject
    public TimeoutInterceptor() {

    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                          CallOptions callOptions,
                                          Channel next) {
        // The ten seconds count from call creation, not from when the call starts.
        ClientCall call = next.newCall(method, callOptions.withDeadlineAfter(10L, TimeUnit.SECONDS));
        return call;
    }
}
