/*
 * Reads the stored OAuth token and renews it through the account API. getAccessToken returns null
 * when no token is stored. refreshToken exchanges the stored refresh token for a new token in a
 * blocking call. Success saves the response body, a server rejection clears the store and posts a
 * SessionExpiredEvent, and an I/O failure returns false and keeps the old token.
 */
package io.cytenix.core.network.auth;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.network.SessionExpiredEvent;
import io.cytenix.core.network.ServerEventBus;
import io.cytenix.core.network.api.AccountApi;
import io.cytenix.core.network.model.OAuthToken;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public final class TokenManager {

    private final TokenRepository tokenRepository;
    private final AccountApi service;
    private final ServerEventBus eventBus;

    public TokenManager(TokenRepository repository, AccountApi service, ServerEventBus serverEventBus) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(serverEventBus, "serverEventBus");
        this.tokenRepository = repository;
        this.service = service;
        this.eventBus = serverEventBus;
    }

    public final String getAccessToken() {
        OAuthToken token = this.tokenRepository.load();
        if (token != null) {
            return token.getAccessToken();
        }
        return null;
    }

    public final boolean refreshToken() {
        String refreshToken;
        OAuthToken token = this.tokenRepository.load();
        // Without a stored token or refresh token, no request is made and no event is posted.
        if (token == null || (refreshToken = token.getRefreshToken()) == null) {
            return false;
        }
        Call<OAuthToken> call = this.service.refreshOAuthToken("android", "YOUR_CLIENT_SECRET", "refresh_token", "global", refreshToken);
        try {
            Response<OAuthToken> response = call.execute();
            Intrinsics.checkExpressionValueIsNotNull((Object) response, "response");
            if (response.isSuccessful()) {
                this.tokenRepository.save(response.body());
                return true;
            }
            // Any response outside 2xx, for example 401 or 500, is treated as an expired session.
            this.tokenRepository.clear();
            this.eventBus.post(new SessionExpiredEvent());
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
