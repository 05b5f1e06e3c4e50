/*
 * Reads values in sequence from a byte array, starting at a given offset and advancing it by the
 * size of each value read. Each primitive read checks the remaining bytes first and throws
 * UnderflowException before touching the buffer, so a failed single read leaves the offset
 * unchanged.
 */
package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.telemetry2.Vector3;

public class ByteReader {

	private final byte[] buffer;

	private int offset;

	public ByteReader(byte[] rawData, int offset) {
		this.buffer = rawData;
		this.offset = offset;
	}

	public final int remaining() {
		return this.buffer.length - this.offset;
	}

	public final int readUnsignedByte() throws UnderflowException {
		if (this.remaining() < 1) {
			throw new UnderflowException();
		}

		short result = ByteUtils.toUnsignedShort(this.buffer[this.offset]);

		offset += 1;

		return result;
	}

	public final int readShort() throws UnderflowException {
		if (this.remaining() < 2) {
			throw new UnderflowException();
		}

		int result = ByteUtils.readShort(this.buffer, this.offset);

		this.offset += 2;

		return result;
	}

	public final int readInt() throws UnderflowException {
		if (this.remaining() < 4) {
			throw new UnderflowException();
		}

		int result = ByteUtils.readInt(this.buffer, this.offset);

		this.offset += 4;

		return result;
	}

	/**
	 * Four bytes, big-endian, as an IEEE 754 float.
	 */
	public final float readFloat() throws UnderflowException {
		return Float.intBitsToFloat(readInt());
	}

	public final Vector3 readVector3() throws UnderflowException {
		// The three shorts are read left to right. If the third read fails, the offset has already
		// moved 4 bytes.
		return new Vector3(readShort(), readShort(), readShort());
	}

	public static final class UnderflowException extends Exception {
	}
}
