package io.cytenix.core.network.auth;

import io.cytenix.core.network.model.OAuthToken;

/**
 * Defines the business logic of an OAuth token repository. This class can be used to store, load and delete an OAuth
 * token.
 */
public interface TokenRepository {

    void save(OAuthToken token);

    /**
     * May return null, and then TokenManager gives no access token and skips refreshing.
     */
    OAuthToken load();

    void clear();
}
