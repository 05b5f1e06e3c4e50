/*
 * Adds a bearer access token to each outgoing request and, when the server answers 401, renews the
 * token and replays the request once. The token comes from the TokenManager, which is the only
 * state this interceptor holds. When no token is available, a LoginRequiredEvent is posted on the
 * bus and the request goes out without an Authorization header. The renewal step is synchronized
 * on this instance, so concurrent 401s are handled one at a time, and a later thread can reuse a
 * token that an earlier one already renewed.
 */
package io.cytenix.akolyt.network.http;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.LoginRequiredEvent;
import io.cytenix.core.network.auth.TokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

class AccessTokenInterceptor implements Interceptor {

    private final TokenManager tokenService;

    public AccessTokenInterceptor(TokenManager tokenService) {
        this.tokenService = tokenService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = tokenService.getAccessToken();

        // A null token skips the authorized path entirely, so this request carries no
        // Authorization header.
        if (null != token) {
            Request.Builder builder = buildAuthorizedRequest(chain, token);
            Response response = chain.proceed(builder.build());

            // Only 401 triggers renewal; every other status, including 403, is returned to the
            // caller as is.
            if (response.code() == 401) {
                Timber.d("Access token is invalid", new Object[0]);
                return retryAfterRenewal(response, token, chain, tokenService);
            }

            return response;
        }

        Timber.d("no access token found, request will fail", new Object[0]);
        BusFacade.INSTANCE.post(new LoginRequiredEvent());

        return chain.proceed(chain.request());
    }

    /**
     * Copies the current request with the same method and body; header() replaces any
     * Authorization value already present rather than adding a second one.
     */
    private Request.Builder buildAuthorizedRequest(Chain chain, String token) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().method(request.method(), request.body());
        builder.header("Authorization", bearerHeader(token));
        return builder;
    }

    /**
     * Re-reading the token inside the lock decides whether a refresh is needed: if thread A
     * renewed "t1" to "t2" while thread B waited, B sees "t2" != "t1", skips refreshToken and just
     * replays with "t2".
     */
    private synchronized Response retryAfterRenewal(Response response, String token, Chain chain, TokenManager tokenAuthenticatorService) throws IOException {
        String newToken = tokenAuthenticatorService.getAccessToken();

        // A null current token skips the refresh, and the null check below then returns the
        // original 401 response.
        if (null != newToken && token.equals(newToken)) {
            Timber.d("Access token is invalid, renewal in progress", new Object[0]);
            boolean tokenRenewed = tokenAuthenticatorService.refreshToken();
            if (!tokenRenewed) {
                Timber.d("Error when renewing token, user need to login again");
                BusFacade.INSTANCE.post(new LoginRequiredEvent());
                return response;
            }
        }

        newToken = tokenAuthenticatorService.getAccessToken();

        if (null != newToken) {
            Timber.d("Token has been renewed, replacing header and replaying request", new Object[0]);
            Request.Builder builder = buildAuthorizedRequest(chain, newToken);
            // Closes the 401 response before the replay so that its body does not stay open once
            // the second response is returned in its place.
            response.close();
            return chain.proceed(builder.build());
        }

        return response;
    }

    private String bearerHeader(String token) {
        return "Bearer " + token;
    }
}
