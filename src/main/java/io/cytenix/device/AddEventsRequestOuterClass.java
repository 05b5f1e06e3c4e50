/*
 * Defines a protobuf message that holds a repeated list of DeviceEvent messages, together with its
 * builder, parser and descriptor wiring. The outer class's static block registers the file
 * descriptor, and the message descriptor and field accessor table are then drawn from it. Bytes
 * flow through PARSER into the private parsing constructor, which fills the events list. Builders
 * collect events either in a plain list or through a RepeatedFieldBuilderV3, and buildPartial
 * turns them into immutable messages. Messages are serialized by writeTo, with the size computed
 * by b(); both that size and hashCode are cached on the message.
 */
package io.cytenix.device;

import com.google.protobuf.EmptyProto;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class AddEventsRequestOuterClass {

	private static Descriptors.FileDescriptor descriptor;

	/**
	 * Static initializers run in textual order, so this block runs before the internalDescriptor
	 * initializer below; if they were swapped, getDescriptor() would still return null there. The
	 * built root is stored in descriptor by the callback, with EmptyProto's and
	 * DeviceEventOuterClass's descriptors passed in as dependencies.
	 */
	static
	{
		final java.lang.String[] descriptorData = {""};
		Descriptors.FileDescriptor.InternalDescriptorAssigner descriptor2 = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			@Override
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				descriptor = root;
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {EmptyProto.getDescriptor(), DeviceEventOuterClass.getDescriptor()},	descriptor2);
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Takes the first message type of the file descriptor. The message's getDescriptor and the
	 * builder's h() both return it.
	 */
	private static final Descriptors.Descriptor internalDescriptor = getDescriptor().g().get(0);

	/**
	 * Reflection accessor table keyed by the camel-case field name Events. Both k_() and the
	 * builder's g() call ensureFieldAccessorsInitialized on it before returning it.
	 */
	private static final GeneratedMessageV3.FieldAccessorTable internalFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			internalDescriptor,
			new String[]{"Events",});

	/**
	 * Touches the dependency descriptors so their outer classes are initialized along with this
	 * one.
	 */
	static
	{
		EmptyProto.getDescriptor();
		DeviceEventOuterClass.getDescriptor();
	}


	/**
	 * Marker interface implemented by both the message and its builder; it declares no accessors
	 * of its own.
	 */
	public interface AddEventsRequestOrBuilder extends MessageOrBuilder {

	}

	/**
	 * Request message carrying a list of device events.
	 */
	public static final class AddEventsRequest extends GeneratedMessageV3 implements AddEventsRequestOrBuilder {

		/**
		 * Tri-state cache for a(): -1 means not yet checked, 0 means some event failed its check,
		 * and 1 means every event passed.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * The overrides from here through b(parent) only forward to the named toBuilder,
		 * newBuilderForType and getDefaultInstanceForType methods, so behaviour changes belong in
		 * those.
		 */
		@Override
		public Message.Builder I() {
			return toBuilder();
		}

		@Override
		public Message.Builder J() {
			return newBuilderForType();
		}

		@Override
		public MessageLite.Builder K() {
			return toBuilder();
		}

		@Override
		public MessageLite L() {
			return getDefaultInstanceForType();
		}

		@Override
		public Message M() {
			return getDefaultInstanceForType();
		}

		@Override
		protected Message.Builder b(GeneratedMessageV3.BuilderParent parent) {
			return newBuilderForType(parent);
		}

		// Use AddEventsRequest.newBuilder() to construct.
		private AddEventsRequest(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		/**
		 * Used for the default instance and as the first step of parsing. It starts with the
		 * shared immutable empty list, so nothing is allocated until an event is read.
		 */
		private AddEventsRequest() {
			events = Collections.emptyList();
		}

		/**
		 * Exposes e_3, which the parsing constructor fills from unknownFields and which writeTo,
		 * b(), equals and hashCode all take into account.
		 */
		@Override
		public final UnknownFieldSet f() {
			return this.e_3;
		}

		/**
		 * Reads tags until a zero tag, or a false result from b for an unrecognized tag, ends the
		 * loop. A null extensionRegistry is rejected at the start with NullPointerException,
		 * before anything is read.
		 */
		private AddEventsRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			// Bit 1 records whether events has been replaced by a private ArrayList during this
			// parse.
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.c();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.a();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!b(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					// Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), an embedded
					// DeviceEvent with a length prefix. Repeated occurrences are appended in
					// stream order, so three such tags yield a three-element list.
					case 10: {
						// The first event swaps the shared empty list for a fresh ArrayList,
						// because adding to Collections.emptyList() would throw
						// UnsupportedOperationException.
						if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
							events = new java.util.ArrayList<DeviceEventOuterClass.DeviceEvent>();
							mutable_bitField0_ |= 0x00000001;
						}
						events.add(
								input.readMessage(
										DeviceEventOuterClass.DeviceEvent.PARSER,
										extensionRegistry));
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partly filled message travels with the exception, so callers can still
				// inspect what was read.
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Runs on success and failure alike, so even an unfinished message has a read-only
				// events list. The wrap is skipped when no event was read, because the list is
				// then still the immutable empty list.
				if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
					events = Collections.unmodifiableList(events);
				}
				this.e_3 = unknownFields.b();
				ag();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return AddEventsRequestOuterClass.internalDescriptor;
		}

		@Override
		protected GeneratedMessageV3.FieldAccessorTable k_() {
			return AddEventsRequestOuterClass.internalFieldAccessorTable
					.ensureFieldAccessorsInitialized(AddEventsRequest.class, AddEventsRequest.AddEventsRequestBuilder.class);
		}

		/**
		 * Assigned only in constructors and by the builder's buildPartial; the message's own
		 * methods only read it.
		 */
		private List<DeviceEventOuterClass.DeviceEvent> events;

		/**
		 * Returns the device events.
		 */
		public List<DeviceEventOuterClass.DeviceEvent> getEventsList() {
			// Returns the stored list itself, without copying it.
			return events;
		}

		/**
		 * Returns the number of device events.
		 */
		public int getEventsCount() {
			return events.size();
		}

		/**
		 * Returns the device event at the given index.
		 */
		public DeviceEventOuterClass.DeviceEvent getEvents(int index) {
			// An index outside 0 to getEventsCount() - 1 throws IndexOutOfBoundsException from the
			// list.
			return events.get(index);
		}

		/**
		 * Reports whether every event passes its own a() check and caches the answer in
		 * memoizedIsInitialized. An empty list counts as initialized.
		 */
		@Override
		public final boolean a() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			for (int i = 0; i < getEventsCount(); i++) {
				if (!getEvents(i).a()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes each event under field number 1 in list order, then passes output to e_3.a.
		 */
		@Override
		public void writeTo(CodedOutputStream output) throws java.io.IOException {
			for (int i = 0; i < events.size(); i++) {
				output.a(1, events.get(i));
			}
			e_3.a(output);
		}

		/**
		 * Returns a at once when it holds a value other than -1. Otherwise it sums
		 * CodedOutputStream.c(1, event) for each event plus e_3.b(), stores the total in a and
		 * returns it.
		 */
		@Override
		public int b() {
			int size = a;
			if (size != -1)
				return size;

			size = 0;
			for (int i = 0; i < events.size(); i++) {
				size += CodedOutputStream.c(1, events.get(i));
			}
			size += e_3.b();
			a = size;
			return size;
		}

		/**
		 * Objects that are not an AddEventsRequest fall back to super.equals. Otherwise two
		 * messages are equal when their event lists are equal element by element, in the same
		 * order, and their e_3 sets are equal.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof AddEventsRequest)) {
				return super.equals(obj);
			}
			AddEventsRequest other = (AddEventsRequest) obj;

			boolean result = true;
			result = result && (getEventsList().equals(other.getEventsList()));
			result = result && e_3.equals(other.e_3);
			return result;
		}

		/**
		 * The result is cached in b; a hash that happens to compute to 0 is recomputed on every
		 * call. The descriptor's hash seeds the value, and an empty list adds nothing, so a
		 * message with no events hashes only the descriptor and e_3.
		 */
		@Override
		public int hashCode() {
			if (b != 0) {
				return b;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (getEventsCount() > 0) {
				// 1 is the field number of the events list
				hash = (37 * hash) + 1;
				hash = (53 * hash) + getEventsList().hashCode();
			}
			hash = (29 * hash) + e_3.hashCode();
			b = hash;
			return hash;
		}

		public AddEventsRequestBuilder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Always yields an empty builder, because toBuilder takes its fresh-builder branch for
		 * DEFAULT_INSTANCE.
		 */
		public static AddEventsRequest.AddEventsRequestBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Any other message is copied in through mergeFrom(AddEventsRequest), which reuses this
		 * message's list until the builder changes it.
		 */
		public AddEventsRequest.AddEventsRequestBuilder toBuilder() {
			return this == DEFAULT_INSTANCE ? new AddEventsRequest.AddEventsRequestBuilder() : new AddEventsRequest.AddEventsRequestBuilder().mergeFrom(this);
		}

		/**
		 * Creates a builder nested in a parent builder; the parent goes to the superclass
		 * constructor.
		 */
		protected AddEventsRequest.AddEventsRequestBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
			return new AddEventsRequest.AddEventsRequestBuilder(parent);
		}

		/**
		 * Builder for {@link AddEventsRequest}.
		 */
		public static final class AddEventsRequestBuilder extends GeneratedMessageV3.Builder implements AddEventsRequestOrBuilder {

			/**
			 * Bit 1 set means events is an ArrayList this builder owns and may change. Clear means
			 * events may be shared with a message or be the immutable empty list, so it must be
			 * copied before any change.
			 */
			private int bitField0_;

			private List<DeviceEventOuterClass.DeviceEvent> events = Collections.emptyList();

			/**
			 * Copy-on-write guard. For example, after mergeFrom adopts another message's list, the
			 * next addAllEvents copies it here instead of altering that message.
			 */
			private void ensureEventsIsMutable() {
				if (!((bitField0_ & 0x00000001) == 0x00000001)) {
					events = new java.util.ArrayList<DeviceEventOuterClass.DeviceEvent>(events);
					bitField0_ |= 0x00000001;
				}
			}

			/**
			 * Once this is created it takes over storage of the events and events is set to null,
			 * so every accessor checks eventsBuilder_ first.
			 */
			private RepeatedFieldBuilderV3<DeviceEventOuterClass.DeviceEvent, DeviceEventOuterClass.DeviceEvent.DeviceEventBuilder, DeviceEventOuterClass.DeviceEventOrBuilder> eventsBuilder_;

			/**
			 * The overrides from here through x() only forward to named methods below: merge,
			 * unknown-field handling, field setters, copyBuilder, buildPartial and build.
			 */
			@Override
			public MessageLite L() {
				return getDefaultInstanceForType();
			}

			@Override
			public Message M() {
				return getDefaultInstanceForType();
			}

			@Override
			public AbstractMessage.Builder a(Message other) {
				return mergeFrom(other);
			}

			@Override
			public AbstractMessage.Builder a(UnknownFieldSet unknownFields) {
				return setUnknownFields(unknownFields);
			}

			@Override
			public AbstractMessage.Builder a(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public AbstractMessage.Builder b() {
				return copyBuilder();
			}

			@Override
			public AbstractMessageLite.Builder b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public Message.Builder c(Message other) {
				return mergeFrom(other);
			}

			@Override
			public MessageLite.Builder c(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public GeneratedMessageV3.Builder c(Descriptors.FieldDescriptor field, Object value) {
				return addRepeatedField(field, value);
			}

			@Override
			public Object clone() throws CloneNotSupportedException {
				return copyBuilder();
			}

			@Override
			public GeneratedMessageV3.Builder d(UnknownFieldSet unknownFields) {
				return setUnknownFields(unknownFields);
			}

			@Override
			public GeneratedMessageV3.Builder d(Descriptors.FieldDescriptor field, Object value) {
				return setField(field, value);
			}

			@Override
			public Message.Builder e(Descriptors.FieldDescriptor field, Object value) {
				return addRepeatedField(field, value);
			}

			@Override
			public AbstractMessageLite.Builder e() {
				return copyBuilder();
			}

			@Override
			public GeneratedMessageV3.Builder e(UnknownFieldSet unknownFields) {
				return mergeUnknownFields(unknownFields);
			}

			@Override
			public Message.Builder f(UnknownFieldSet unknownFields) {
				return mergeUnknownFields(unknownFields);
			}

			@Override
			public Message.Builder f(Descriptors.FieldDescriptor field, Object value) {
				return setField(field, value);
			}

			@Override
			public GeneratedMessageV3.Builder u() {
				return copyBuilder();
			}

			@Override
			public Message v() {
				return buildPartial();
			}

			@Override
			public Message w() {
				return build();
			}

			@Override
			public MessageLite x() {
				return build();
			}

			/**
			 * Returns the number of device events.
			 */
			public int getEventsCount() {
				// Reads from whichever store is active, the plain list or the field builder;
				// getEvents follows the same rule.
				if (eventsBuilder_ == null) {
					return events.size();
				} else {
					return eventsBuilder_.c();
				}
			}

			/**
			 * Returns the device event at the given index.
			 */
			public DeviceEventOuterClass.DeviceEvent getEvents(int index) {
				if (eventsBuilder_ == null) {
					return events.get(index);
				} else {
					return eventsBuilder_.a(index);
				}
			}

			/**
			 * Appends all the given device events.
			 */
			public AddEventsRequest.AddEventsRequestBuilder addAllEvents(java.lang.Iterable<? extends DeviceEventOuterClass.DeviceEvent> values) {
				// In the plain-list path the list is made mutable first, so values are never
				// appended to a list shared with a built message.
				if (eventsBuilder_ == null) {
					ensureEventsIsMutable();
					AbstractMessageLite.Builder.addAll(
							values, events);
					B();
				} else {
					eventsBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * Creates the field builder lazily. It hands over the current list together with the
			 * ownership bit, which tells the field builder whether that list may be changed in
			 * place. events is then set to null so that only one store holds the events.
			 */
			private RepeatedFieldBuilderV3<DeviceEventOuterClass.DeviceEvent, DeviceEventOuterClass.DeviceEvent.DeviceEventBuilder, DeviceEventOuterClass.DeviceEventOrBuilder> getEventsFieldBuilder() {
				if (eventsBuilder_ == null) {
					eventsBuilder_ = new RepeatedFieldBuilderV3<>(events, (bitField0_ & 0x00000001) == 0x00000001, A(), z());
					events = null;
				}
				return eventsBuilder_;
			}

			@Override
			protected GeneratedMessageV3.FieldAccessorTable g() {
				return AddEventsRequestOuterClass.internalFieldAccessorTable
						.ensureFieldAccessorsInitialized(AddEventsRequest.class, AddEventsRequest.AddEventsRequestBuilder.class);
			}

			// Construct using AddEventsRequest.newBuilder()
			private AddEventsRequestBuilder() {
				maybeForceBuilderInitialization();
			}

			private AddEventsRequestBuilder(
					GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * Creates the field builder eagerly only when AddEventsRequest.d is true; otherwise
			 * events stays in the plain list.
			 */
			private void maybeForceBuilderInitialization() {
				if (AddEventsRequest.d) {
					getEventsFieldBuilder();
				}
			}

			@Override
			public Descriptors.Descriptor h() {
				return AddEventsRequestOuterClass.internalDescriptor;
			}

			public AddEventsRequest getDefaultInstanceForType() {
				return AddEventsRequest.getDefaultInstance();
			}

			/**
			 * Throws the exception from newUninitializedMessageException when any event fails its
			 * a() check; buildPartial returns the message without that check.
			 */
			public AddEventsRequest build() {
				AddEventsRequest result = buildPartial();
				if (!result.a()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Wraps the builder's own list as unmodifiable and clears bit 1. The built message and
			 * the builder then share that list, and a later change to the builder copies it first
			 * instead of altering the built message.
			 */
			public AddEventsRequest buildPartial() {
				AddEventsRequest result = new AddEventsRequest(this);
				int from_bitField0_ = bitField0_;
				if (eventsBuilder_ == null) {
					if (((bitField0_ & 0x00000001) == 0x00000001)) {
						events = Collections.unmodifiableList(events);
						bitField0_ = (bitField0_ & ~0x00000001);
					}
					result.events = events;
				} else {
					result.events = eventsBuilder_.e();
				}
				y();
				return result;
			}

			public AddEventsRequest.AddEventsRequestBuilder copyBuilder() {
				return (AddEventsRequest.AddEventsRequestBuilder) super.u();
			}

			public AddEventsRequest.AddEventsRequestBuilder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (AddEventsRequest.AddEventsRequestBuilder) super.d(field, value);
			}

			public AddEventsRequest.AddEventsRequestBuilder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (AddEventsRequest.AddEventsRequestBuilder) super.c(field, value);
			}

			public AddEventsRequest.AddEventsRequestBuilder mergeFrom(Message other) {
				if (other instanceof AddEventsRequest) {
					return mergeFrom((AddEventsRequest) other);
				} else {
					super.a(other);
					return this;
				}
			}

			/**
			 * Merging the default instance does nothing. Without a field builder, an empty builder
			 * list adopts other's list without copying and clears bit 1. A non-empty list is made
			 * mutable and extended, so merging requests of 2 and then 3 events leaves 5 events in
			 * that order.
			 */
			public AddEventsRequest.AddEventsRequestBuilder mergeFrom(AddEventsRequest other) {
				if (other == AddEventsRequest.getDefaultInstance())
					return this;
				if (eventsBuilder_ == null) {
					if (!other.events.isEmpty()) {
						if (events.isEmpty()) {
							events = other.events;
							bitField0_ = (bitField0_ & ~0x00000001);
						} else {
							ensureEventsIsMutable();
							events.addAll(other.events);
						}
						B();
					}
				} else {
					// With a field builder active: when eventsBuilder_.d() is true, the field
					// builder is dropped after b() and other's list is adopted as in the plain
					// path. A new field builder is made only when AddEventsRequest.d is true.
					// Otherwise other's events are appended to the field builder.
					if (!other.events.isEmpty()) {
						if (eventsBuilder_.d()) {
							eventsBuilder_.b();
							eventsBuilder_ = null;
							events = other.events;
							bitField0_ = (bitField0_ & ~0x00000001);
							eventsBuilder_ =
									AddEventsRequest.d
											? getEventsFieldBuilder()
											: null;
						} else {
							eventsBuilder_.addAllMessages(other.events);
						}
					}
				}
				setUnknownFields(other.e_3);
				B();
				return this;
			}

			/**
			 * Unlike the message's a(), the result is not cached, because the builder's events can
			 * still change.
			 */
			@Override
			public final boolean a() {
				for (int i = 0; i < getEventsCount(); i++) {
					if (!getEvents(i).a()) {
						return false;
					}
				}
				return true;
			}

			/**
			 * Parses a whole message with PARSER and merges it into this builder. If parsing
			 * fails, the finally block still merges whatever e.a() returned before the exception
			 * from e.b() is thrown, so the builder may end up holding only some of the events.
			 */
			public AddEventsRequest.AddEventsRequestBuilder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
							throws java.io.IOException {
				AddEventsRequest parsedMessage = null;
				try {
					parsedMessage =
							(AddEventsRequest) AddEventsRequest.PARSER.d(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (AddEventsRequest) e.a();
					throw e.b();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public final AddEventsRequest.AddEventsRequestBuilder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				return (AddEventsRequest.AddEventsRequestBuilder) super.d(unknownFields);
			}

			public final AddEventsRequest.AddEventsRequestBuilder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return (AddEventsRequest.AddEventsRequestBuilder) super.g(unknownFields);
			}

		}

		/**
		 * Empty message created with the shared empty list. mergeFrom treats it as nothing to
		 * merge, newBuilder starts from it, and getDefaultInstanceForType returns it.
		 */
		private static final AddEventsRequest DEFAULT_INSTANCE;

		static {
			DEFAULT_INSTANCE = new AddEventsRequest();
		}

		public static AddEventsRequest getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Both entry points end in the private parsing constructor, so all parsing goes through
		 * the same tag loop.
		 */
		private static final Parser<AddEventsRequest> PARSER = new AbstractParser() {
			@Override
			public Object d(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
							throws InvalidProtocolBufferException {
				return parsePartialFrom(input, extensionRegistry);
			}

			public AddEventsRequest parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
							throws InvalidProtocolBufferException {
				return new AddEventsRequest(input, extensionRegistry);
			}
		};

		@Override
		public Parser<AddEventsRequest> G() {
			return PARSER;
		}

		public AddEventsRequest getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

}
