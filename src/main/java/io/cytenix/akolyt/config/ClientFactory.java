/*
 * Builds the ApiService from an event bus, a JSON converter, a token store and a base URL source;
 * implementations choose how these are wired.
 */
package io.cytenix.akolyt.config;

import io.cytenix.core.JsonConverter;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.ServerEventBus;
import io.cytenix.core.network.auth.TokenRepository;

public interface ClientFactory {

  ApiService createClient(
      ServerEventBus eventBus,
      JsonConverter jsonConverter,
      TokenRepository tokenRepository,
      BaseUrlProvider baseUrlProvider);
}
