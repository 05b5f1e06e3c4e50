/*
 * STAND-IN, not the real backend: a small in-memory server on 127.0.0.1 that plays the app's backend
 * for its tests and its start command. REST (the JDK's HTTP server, Gson JSON) serves every endpoint
 * the app's AccountApi and CytenixApi call; a second port serves gRPC (grpc-netty 1.13.1, the app's
 * gRPC version) with DeviceService/AddEvents. State lives in Backend; seeded records in Seed.
 * Start it by hand, from the repository root (ports default to 8080 and 8081):
 *   mvn -q -pl stubs compile exec:java -Dexec.mainClass=io.cytenix.stubs.backend.BackendServer -Dexec.args="8080 8081"
 */
package io.cytenix.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackendServer {

    private final HttpServer http;
    private final ExecutorService httpThreads;
    private final Server grpc;
    private final Backend backend;
    private final String baseUrl;
    private volatile boolean logRequests;

    private BackendServer(HttpServer http, ExecutorService httpThreads, Server grpc, Backend backend, String baseUrl) {
        this.http = http;
        this.httpThreads = httpThreads;
        this.grpc = grpc;
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** Starts REST on httpPort and gRPC on grpcPort, both on 127.0.0.1 (0 = a free port). */
    public static BackendServer start(int httpPort, int grpcPort) {
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            Backend backend = new Backend(baseUrl);
            Server grpc;
            try {
                grpc = NettyServerBuilder.forAddress(new InetSocketAddress(loopback, grpcPort))
                        .addService(DeviceEventService.definition(backend))
                        .build()
                        .start();
            } catch (IOException | RuntimeException e) {
                http.stop(0);
                throw e;
            }
            ExecutorService httpThreads = Executors.newCachedThreadPool();
            BackendServer server = new BackendServer(http, httpThreads, grpc, backend, baseUrl);
            http.createContext("/", server.new Handler());
            http.setExecutor(httpThreads);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/", with the trailing slash the app's base_url needs. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int grpcPort() {
        return grpc.getPort();
    }

    public Seed seed() {
        return backend.seed;
    }

    /** Every access token issued so far stops being accepted; refresh tokens still work. */
    public void expireAccessTokens() {
        backend.expireAccessTokens();
    }

    /** What GET configuration answers as version ("1.0" at start). */
    public void setServerVersion(String version) {
        backend.setServerVersion(version);
    }

    /** The AddEvents requests received (their protobuf bytes), in order. */
    public List<byte[]> addEventsRequests() {
        return backend.addEventsRequests();
    }

    /** The addresses sent to POST user/password/request (a reset mail would go to each), in order. */
    public List<String> passwordResetMails() {
        return backend.passwordResetMails();
    }

    /** The push devices registered (POST push-devices): device id to its push token. */
    public Map<String, String> pushTokens() {
        return backend.pushTokens();
    }

    public void stop() {
        http.stop(0);
        httpThreads.shutdownNow();
        grpc.shutdownNow();
        try {
            grpc.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Backend.Reply reply;
                try {
                    String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
                    reply = backend.handle(exchange.getRequestMethod(), path,
                            Backend.decodePairs(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders().getFirst("Content-Type"),
                            readAll(exchange.getRequestBody()),
                            exchange.getRequestHeaders().getFirst("Authorization"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Backend.Reply(500, "application/json; charset=utf-8",
                            "{\"code\":\"SERVER_ERROR\"}".getBytes(StandardCharsets.UTF_8));
                }
                if (logRequests) {
                    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
                }
                if (reply.type != null) {
                    exchange.getResponseHeaders().set("Content-Type", reply.type);
                }
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                if (reply.body.length > 0) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply.body);
                }
            } finally {
                exchange.close();
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /** Runs the stand-in on the given ports (default 8080 and 8081), prints its seeds and each request. */
    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int grpcPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        final BackendServer server = start(httpPort, grpcPort);
        server.logRequests = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in: REST at " + server.baseUrl() + ", gRPC DeviceService at 127.0.0.1:"
                + server.grpcPort());
        System.out.println(server.seed());
        Thread.currentThread().join();
    }
}
