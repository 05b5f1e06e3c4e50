package io.cytenix.akolyt.network.http;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets a fixed User-agent on every request, naming the app and the device's Android release; a
 * single shared instance is used by every client that RetrofitFactory builds.
 */
final class UserAgentInterceptor implements Interceptor {
    public static final UserAgentInterceptor INSTANCE = new UserAgentInterceptor();

    UserAgentInterceptor() {
        super();
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().method(request.method(), request.body());

        // header() replaces any existing User-agent; with release "11" the value becomes
        // "examplecar/1.3.8 (Android  11)".
        builder.header("User-agent", "examplecar/1.3.8 (Android  " + Build.VERSION.RELEASE + ")");
        return chain.proceed(builder.build());
    }
}
