/*
 * Builds the ApiService the app talks to, wiring two Retrofit service interfaces over one
 * RetrofitFactory made from the base-URL provider and the JSON converter. A plain AccountApi is
 * created first. TokenManager and ServerVersionChecker are built on it, together with the token
 * store and the event bus. AuthenticatedServiceFactory then uses both to produce the CytenixApi,
 * so that service can only be made after they exist. ApiRepositoryImpl finally receives the
 * converter and both services.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.config.BaseUrlProvider;
import io.cytenix.akolyt.config.ClientFactory;
import io.cytenix.akolyt.network.http.AuthenticatedServiceFactory;
import io.cytenix.akolyt.network.http.RetrofitFactory;
import io.cytenix.akolyt.network.http.ServiceFactory;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.ServerEventBus;
import io.cytenix.core.network.ServerVersionChecker;
import io.cytenix.core.network.api.AccountApi;
import io.cytenix.core.network.api.CytenixApi;
import io.cytenix.core.network.auth.TokenManager;
import io.cytenix.core.network.auth.TokenRepository;

public final class ApiRepositoryFactory implements ClientFactory {
    @Override
    public ApiService createClient(final ServerEventBus serverEventBus, final JsonConverter jsonMarshaller, final TokenRepository oauthTokenDataSource, final BaseUrlProvider appConfigRepository) {
        // Each argument is checked up front, so a null fails here with an exception naming the
        // parameter, before any service is built.
        Intrinsics.checkParameterIsNotNull(serverEventBus, "serverEventBus");
        Intrinsics.checkParameterIsNotNull(jsonMarshaller, "jsonMarshaller");
        Intrinsics.checkParameterIsNotNull(oauthTokenDataSource, "oauthTokenDataSource");
        Intrinsics.checkParameterIsNotNull(appConfigRepository, "appConfigRepository");
        // Both services share this one factory, so they use the same base URL and converter.
        final RetrofitFactory retrofitFactory = new RetrofitFactory(appConfigRepository, jsonMarshaller);
        final Object service = new ServiceFactory(retrofitFactory).createService(AccountApi.class);
        final AccountApi accountApi = (AccountApi)service;
        // Token handling and version checks go through the plain account API, so they do not
        // depend on the authenticated CytenixApi they support.
        final TokenManager tokenManager = new TokenManager(oauthTokenDataSource, accountApi, serverEventBus);
        final ServerVersionChecker serverVersionChecker = new ServerVersionChecker(accountApi, serverEventBus);
        final Object service2 = new AuthenticatedServiceFactory(retrofitFactory, tokenManager, serverVersionChecker).createService(CytenixApi.class);
        return new ApiRepositoryImpl(jsonMarshaller, (CytenixApi)service2, accountApi);
    }
}
