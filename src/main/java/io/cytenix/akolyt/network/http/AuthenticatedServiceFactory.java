package io.cytenix.akolyt.network.http;

import io.cytenix.core.network.ServerVersionChecker;
import io.cytenix.core.network.auth.TokenManager;

import okhttp3.OkHttpClient;

/**
 * Builds a single OkHttpClient in the constructor and reuses it for every service that
 * createService makes, each through a fresh Retrofit instance. The client's application
 * interceptors run in the order they were added: user agent (preinstalled by RetrofitFactory),
 * then server version check, then access token, then logging. Because the version interceptor
 * throws before calling proceed, an incompatible server fails the call before any token is read or
 * refreshed.
 */
public final class AuthenticatedServiceFactory {
    private final OkHttpClient httpClient;
    private final RetrofitFactory serviceBuilder;

    public AuthenticatedServiceFactory(RetrofitFactory serviceBuilder,
                                       TokenManager oAuthTokenAuthenticatorService,
                                       ServerVersionChecker serverVersionChecker) {
        this.serviceBuilder = serviceBuilder;

        OkHttpClient httpClient = serviceBuilder.createHttpClientBuilder()
                .addInterceptor(new ServerVersionInterceptor(serverVersionChecker))
                .addInterceptor(new AccessTokenInterceptor(oAuthTokenAuthenticatorService))
                .addInterceptor(LoggingInterceptorProvider.getLoggingInterceptor())
                .build();
        this.httpClient = httpClient;
    }

    public final <S> S createService(Class<S> serviceClass) {
        return serviceBuilder.createRetrofitBuilder()
                .client(httpClient)
                .build()
                .create(serviceClass);
    }

}
