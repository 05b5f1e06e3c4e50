/*
 * Keeps the OAuth token in SharedPreferencesStore under the single key OAUTH_TOKEN: save
 * overwrites it, clear removes it, and load reads it back.
 */
package io.cytenix.akolyt.config;

import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.network.auth.TokenRepository;
import io.cytenix.core.network.model.OAuthToken;

public class OAuthTokenStore implements TokenRepository {

  private final SharedPreferencesStore storage;

  public OAuthTokenStore(SharedPreferencesStore storage) {
    this.storage = storage;
  }

  @Override
  public void save(OAuthToken oAuthToken) {
    storage.put(StorageKey.OAUTH_TOKEN, oAuthToken);
  }

  @Override
  public void clear() {
    storage.remove(StorageKey.OAUTH_TOKEN);
  }

  @Override
  public OAuthToken load() {
    // The stored value is read back as an OAuthToken.
    return storage.get(StorageKey.OAUTH_TOKEN, OAuthToken.class);
  }

}
