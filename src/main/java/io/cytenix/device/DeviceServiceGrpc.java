/*
 * Provides the client side of a unary gRPC call, cytenix.device.DeviceService/AddEvents, which
 * sends an AddEventsRequest and receives a protobuf Empty. getAddEventsMethod builds the method
 * descriptor once and caches it in a volatile field, with protobuf marshallers made from each
 * type's default instance. The public addEventsMethod constant is filled from it during class
 * initialization. newBlockingStub wraps a Channel in DeviceServiceBlockingStub, whose addEvents
 * makes the call and blocks for the reply.
 */
package io.cytenix.device;

import com.google.protobuf.Empty;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

public final class DeviceServiceGrpc {

	private DeviceServiceGrpc() {
	}

	@Deprecated
	public static final MethodDescriptor<AddEventsRequestOuterClass.AddEventsRequest, Empty> addEventsMethod = getAddEventsMethod();

	/**
	 * Volatile, so a thread that sees a non-null value also sees the fully built descriptor.
	 */
	private static volatile MethodDescriptor<AddEventsRequestOuterClass.AddEventsRequest, Empty> getAddEventsMethod;

	// Lazily builds the AddEvents method descriptor (double-checked locking).
	private static MethodDescriptor<AddEventsRequestOuterClass.AddEventsRequest, Empty> getAddEventsMethod() {
		MethodDescriptor<AddEventsRequestOuterClass.AddEventsRequest, Empty> getAddEventsMethod;
		// The field is read once into a local to avoid a second volatile read on the fast path.
		// The check is repeated inside the lock, so only the first thread to get there builds the
		// descriptor.
		if ((getAddEventsMethod = DeviceServiceGrpc.getAddEventsMethod) == null) {
			synchronized (DeviceServiceGrpc.class) {
				if ((getAddEventsMethod = DeviceServiceGrpc.getAddEventsMethod) == null) {
					// generateFullMethodName joins the service and method names with a slash,
					// giving cytenix.device.DeviceService/AddEvents.
					DeviceServiceGrpc.getAddEventsMethod = getAddEventsMethod = MethodDescriptor.<AddEventsRequestOuterClass.AddEventsRequest, Empty>newBuilder().setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName(
									"cytenix.device.DeviceService", "AddEvents"))
							.setSampledToLocalTracing(
									true)
							.setRequestMarshaller(ProtoUtils.marshaller(
									AddEventsRequestOuterClass.AddEventsRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoUtils.marshaller(
									Empty.getDefaultInstance()))
							.setSchemaDescriptor(new DeviceServiceMethodDescriptorSupplier("AddEvents"))
							.build();
				}
			}
		}
		return getAddEventsMethod;
	}

	/**
	 * Creates a new blocking-style stub on the given channel.
	 */
	public static DeviceServiceBlockingStub newBlockingStub(Channel channel) {
		return new DeviceServiceBlockingStub(channel);
	}

	/**
	 * Blocking-style stub for the device service.
	 */
	public static final class DeviceServiceBlockingStub extends AbstractStub<DeviceServiceBlockingStub> {

		private DeviceServiceBlockingStub(Channel channel) {
			super(channel);
		}

		private DeviceServiceBlockingStub(Channel channel, CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * AbstractStub calls this when deriving a stub with changed call options, such as a
		 * deadline, so the copy keeps this subclass type.
		 */
		protected DeviceServiceBlockingStub build(Channel channel, CallOptions callOptions) {
			return new DeviceServiceBlockingStub(channel, callOptions);
		}

		/**
		 * Uses this stub's channel and call options. blockingUnaryCall waits for the single
		 * response and reports a failed call as a StatusRuntimeException.
		 */
		public Empty addEvents(AddEventsRequestOuterClass.AddEventsRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), getAddEventsMethod(), getCallOptions(), request);
		}
	}

	private static final class DeviceServiceMethodDescriptorSupplier extends DeviceServiceBaseDescriptorSupplier {

		private final String methodName;

		DeviceServiceMethodDescriptorSupplier(String methodName) {
			this.methodName = methodName;
		}
	}

	private abstract static class DeviceServiceBaseDescriptorSupplier {

		DeviceServiceBaseDescriptorSupplier() {
		}
	}
}
