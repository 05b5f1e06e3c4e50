package io.cytenix.akolyt.network.http;

import okhttp3.OkHttpClient;

/**
 * Builds one OkHttpClient that has only the user-agent and logging interceptors, with no version
 * check and no access token. createService builds a new Retrofit on each call, but all of them
 * share this client and therefore its connection pool.
 */
public final class ServiceFactory {
    private final OkHttpClient httpClient;
    private final RetrofitFactory serviceBuilder;

    public ServiceFactory(RetrofitFactory serviceBuilder) {
        this.serviceBuilder = serviceBuilder;

        OkHttpClient httpClient = serviceBuilder.createHttpClientBuilder()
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
