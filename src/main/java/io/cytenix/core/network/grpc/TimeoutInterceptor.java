package io.cytenix.core.network.grpc;

import io.b.ai;
import io.b.d_2;
import io.b.e_2;
import io.b.f;
import io.b.g;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Gives every call a deadline of ten seconds.
 */
public final class TimeoutInterceptor implements g {
    @Inject
    public TimeoutInterceptor() {

    }

    @Override
    public <ReqT, RespT> f<ReqT, RespT> a(ai<ReqT, RespT> method,
                                          d_2 callOptions,
                                          e_2 next) {
        // The ten seconds is fixed for every method; nothing is read from method or callOptions to
        // change it.
        f call = next.a(method, callOptions.a(10L, TimeUnit.SECONDS));
        return call;
    }
}
