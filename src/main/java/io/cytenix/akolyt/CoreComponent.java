package io.cytenix.akolyt;

import android.content.SharedPreferences;

import io.cytenix.akolyt.config.BaseUrlProvider;
import io.cytenix.core.network.auth.TokenRepository;
import io.cytenix.core.network.grpc.JwtCallCredentials;
import io.cytenix.core.network.grpc.TimeoutInterceptor;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.telemetry.DeviceEventRepository;
import io.cytenix.core.telemetry.DeviceEventRepositoryDelegate;
import io.cytenix.core.telemetry.GrpcDeviceEventRepository;
import io.cytenix.device.DeviceServiceGrpc;
import io.grpc.Attributes;
import io.grpc.CallCredentials;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.net.URI;
import java.util.concurrent.Executor;

/**
 * The app's gRPC services (CytenixApplication.getCoreComponent builds them on first use): the
 * telemetry upload, over a channel to the "grpc_url" preference's address (http: plaintext,
 * https: TLS; by default the "base_url" preference's host on port 443, over TLS), with the OAuth
 * access token stored at the time of each call as its JWT (a new sign-in or a refresh reaches it).
 */
public final class CoreComponent {

    private final ManagedChannel channel;
    private final DeviceEventRepository telemetryLogger;

    CoreComponent(SharedPreferences settings, TokenRepository tokens) {
        String baseHost = URI.create(new BaseUrlProvider(settings).getBaseUrl()).getHost();
        URI address = URI.create(settings.getString("grpc_url", "https://" + baseHost + ":443"));
        boolean plaintext = "http".equalsIgnoreCase(address.getScheme());
        int port = address.getPort() != -1 ? address.getPort() : plaintext ? 80 : 443;
        OkHttpChannelBuilder builder = OkHttpChannelBuilder.forAddress(address.getHost(), port)
                .intercept(new TimeoutInterceptor());
        channel = (plaintext ? builder.usePlaintext() : builder.useTransportSecurity()).build();
        telemetryLogger = new DeviceEventRepositoryDelegate(new GrpcDeviceEventRepository(
                DeviceServiceGrpc.newBlockingStub(channel).withCallCredentials(new StoredTokenCredentials(tokens))));
    }

    /** JwtCallCredentials with the token that is stored when the call is made. */
    private static final class StoredTokenCredentials implements CallCredentials {
        private final TokenRepository tokens;

        StoredTokenCredentials(TokenRepository tokens) {
            this.tokens = tokens;
        }

        @Override
        public void applyRequestMetadata(MethodDescriptor<?, ?> method, Attributes attributes, Executor executor,
                MetadataApplier applier) {
            OAuthToken token = tokens.load();
            new JwtCallCredentials(token != null ? token.getAccessToken() : null)
                    .applyRequestMetadata(method, attributes, executor, applier);
        }

        @Override
        public void thisUsesUnstableApi() {
        }
    }

    /** Where the dongle's and the phone's telemetry events are uploaded (DongleService). */
    public DeviceEventRepository getTelemetryLogger() {
        return telemetryLogger;
    }

    void close() {
        channel.shutdownNow();
    }
}
