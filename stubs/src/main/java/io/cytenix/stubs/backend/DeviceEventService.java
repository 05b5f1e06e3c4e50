/*
 * STAND-IN, not the real backend: the gRPC service cytenix.device.DeviceService of the backend
 * stand-in, with its one unary method AddEvents(AddEventsRequest) returns (google.protobuf.Empty).
 * It does not use the app's generated classes: the method is registered with a pass-through byte[]
 * marshaller, and the request is read with protobuf's wire reader, by the field numbers of the
 * app's .proto files (AddEventsRequest: 1 repeated DeviceEvent; DeviceEvent: 1 device_id, 2 date
 * Timestamp, 3 gnss {1 latitude, 2 longitude, 3 speed}, 4 imu {1 acceleration, 2 angular_rate,
 * each Vector3 {1 x, 2 y, 3 z}}).
 */
package io.cytenix.stubs.backend;

import com.google.gson.JsonObject;
import com.google.protobuf.CodedInputStream;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DeviceEventService {

    static final String SERVICE = "cytenix.device.DeviceService";
    /** The metadata header that the app's JwtCallCredentials fills. */
    static final Metadata.Key<String> TOKEN = Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER);

    private static final MethodDescriptor.Marshaller<byte[]> BYTES = new MethodDescriptor.Marshaller<byte[]>() {
        @Override
        public InputStream stream(byte[] value) {
            return new ByteArrayInputStream(value);
        }

        @Override
        public byte[] parse(InputStream stream) {
            try {
                return BackendServer.readAll(stream);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };

    private DeviceEventService() {
    }

    /**
     * AddEvents: the token header must be one of the access tokens the backend issued, else
     * UNAUTHENTICATED; the request is kept, its events become the time series of the user's latest
     * paired dongle, and an empty Empty is answered.
     */
    static ServerServiceDefinition definition(final Backend backend) {
        MethodDescriptor<byte[], byte[]> addEvents = MethodDescriptor.<byte[], byte[]>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, "AddEvents"))
                .setRequestMarshaller(BYTES)
                .setResponseMarshaller(BYTES)
                .build();
        ServerCallHandler<byte[], byte[]> handler = new ServerCallHandler<byte[], byte[]>() {
            @Override
            public ServerCall.Listener<byte[]> startCall(final ServerCall<byte[], byte[]> call, Metadata headers) {
                final Integer user = backend.userForAccessToken(headers.get(TOKEN));
                if (user == null) {
                    call.close(Status.UNAUTHENTICATED.withDescription("unknown access token"), new Metadata());
                    return new ServerCall.Listener<byte[]>() {
                    };
                }
                call.request(2);
                return new ServerCall.Listener<byte[]>() {
                    private byte[] request;

                    @Override
                    public void onMessage(byte[] message) {
                        request = message;
                    }

                    @Override
                    public void onHalfClose() {
                        try {
                            if (request == null) {
                                throw new IOException("no request message");
                            }
                            backend.addEvents(user, request);
                        } catch (IOException malformed) {
                            call.close(Status.INVALID_ARGUMENT.withDescription(malformed.getMessage()), new Metadata());
                            return;
                        }
                        call.sendHeaders(new Metadata());
                        call.sendMessage(new byte[0]);
                        call.close(Status.OK, new Metadata());
                    }
                };
            }
        };
        return ServerServiceDefinition.builder(SERVICE).addMethod(addEvents, handler).build();
    }

    /** One time-series point (TimeSeriesDTO names) per DeviceEvent of an AddEventsRequest. */
    static List<JsonObject> timeSeries(int deviceId, byte[] request) throws IOException {
        List<JsonObject> points = new ArrayList<>();
        CodedInputStream in = CodedInputStream.newInstance(request);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag >>> 3 != 1 || (tag & 7) != 2) {
                in.skipField(tag);
                continue;
            }
            Map<Integer, Object> event = fields(in.readByteArray());
            JsonObject point = new JsonObject();
            JsonObject device = new JsonObject();
            device.addProperty("id", deviceId);
            point.add("device", device);
            Map<Integer, Object> date = fields(event.get(2));
            point.addProperty("date", event.containsKey(2)
                    ? int64(date, 1) * 1000 + int64(date, 2) / 1000000 : System.currentTimeMillis());
            if (event.containsKey(3)) {
                Map<Integer, Object> gnss = fields(event.get(3));
                JsonObject location = new JsonObject();
                location.addProperty("latitude", Double.longBitsToDouble(int64(gnss, 1)));
                location.addProperty("longitude", Double.longBitsToDouble(int64(gnss, 2)));
                point.add("location", location);
                point.addProperty("geoSpeed", (float) (int) int64(gnss, 3));
            }
            if (event.containsKey(4)) {
                Map<Integer, Object> imu = fields(event.get(4));
                vector(imu, 1, "acc", point);
                vector(imu, 2, "gyr", point);
            }
            points.add(point);
        }
        return points;
    }

    private static void vector(Map<Integer, Object> message, int number, String prefix, JsonObject point)
            throws IOException {
        if (message.containsKey(number)) {
            Map<Integer, Object> vector = fields(message.get(number));
            point.addProperty(prefix + "X", Float.intBitsToFloat(fixed32(vector, 1)));
            point.addProperty(prefix + "Y", Float.intBitsToFloat(fixed32(vector, 2)));
            point.addProperty(prefix + "Z", Float.intBitsToFloat(fixed32(vector, 3)));
        }
    }

    /** A varint or 64-bit field (0 when absent, as proto3 leaves defaults out). */
    private static long int64(Map<Integer, Object> fields, int number) {
        Object value = fields.get(number);
        return value instanceof Long ? (Long) value : 0;
    }

    private static int fixed32(Map<Integer, Object> fields, int number) {
        Object value = fields.get(number);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The last value of each field of a message: varint and 64-bit as Long, 32-bit as Integer, bytes. */
    private static Map<Integer, Object> fields(Object message) throws IOException {
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message instanceof byte[] ? (byte[]) message : new byte[0]);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (tag & 7) {
                case 0:
                    fields.put(tag >>> 3, in.readInt64());
                    break;
                case 1:
                    fields.put(tag >>> 3, in.readFixed64());
                    break;
                case 2:
                    fields.put(tag >>> 3, in.readByteArray());
                    break;
                case 5:
                    fields.put(tag >>> 3, in.readFixed32());
                    break;
                default:
                    in.skipField(tag);
            }
        }
        return fields;
    }
}
