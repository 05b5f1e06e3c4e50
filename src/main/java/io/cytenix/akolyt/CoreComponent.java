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
import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.net.URI;

/**
 * The app's gRPC services (CytenixApplication.getCoreComponent builds them on first use): the
 * telemetry upload, over a channel to the "grpc_url" preference's address (http: plaintext,
 * https: TLS; by default the "base_url" preference's host on port 443, over TLS), with the stored
 * OAuth access token as the JWT of every call.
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
        OAuthToken token = tokens.load();
        telemetryLogger = new DeviceEventRepositoryDelegate(new GrpcDeviceEventRepository(
                DeviceServiceGrpc.newBlockingStub(channel)
                        .withCallCredentials(new JwtCallCredentials(token != null ? token.getAccessToken() : null))));
    }

    /** Where the dongle's and the phone's telemetry events are uploaded (DongleService). */
    public DeviceEventRepository getTelemetryLogger() {
        return telemetryLogger;
    }

    void close() {
        channel.shutdownNow();
    }
}
