package io.cytenix.akolyt.network.http;

import io.cytenix.akolyt.config.BaseUrlProvider;
import io.cytenix.core.JsonConverter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Supplies new, unbuilt builders that callers finish themselves. The Retrofit builder has an
 * RxJava2 call adapter, the base URL from BaseUrlProvider and the converter factory from
 * JsonConverter. The OkHttp builder has 60-second read, connect and write timeouts and the
 * user-agent interceptor already installed, so the factories only add their own interceptors and
 * build.
 */
public final class RetrofitFactory {
    private final BaseUrlProvider appConfigRepository;
    private final JsonConverter marshaller;

    public RetrofitFactory(BaseUrlProvider appConfigRepository, JsonConverter marshaller) {
        this.appConfigRepository = appConfigRepository;
        this.marshaller = marshaller;
    }

    /**
     * The base URL is read at each call, so it only affects Retrofit instances built after it
     * changes.
     */
    public final retrofit2.Retrofit.Builder createRetrofitBuilder() {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(appConfigRepository.getBaseUrl())
                .addConverterFactory(marshaller.createConverterFactory());
        return builder;
    }

    public final OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = (new OkHttpClient.Builder())
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);
        // Because it is added before the builder is returned, the user-agent interceptor runs
        // ahead of every interceptor a caller adds.
        builder.addInterceptor(UserAgentInterceptor.INSTANCE);
        return builder;
    }
}
