/*
 * Joins the chunks of a multi-message diagnostic transfer and hands the result to a
 * CompleteListener. A sink frame must be set through setSink before data arrives, because its
 * sequence gives the number of chunks expected. Once that many have arrived, the joined bytes are
 * delivered and the state is cleared for the next transfer.
 */
package io.cytenix.core.c.protocol;

import io.cytenix.core.dongle.protocol.DeviceStatusFrame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagnosticAssembler {
	
	private static final DeviceStatusFrame NONE = null;
	private final CompleteListener listener;
	private DeviceStatusFrame sink;
	private List<byte[]> chunks;

	public DiagnosticAssembler(CompleteListener listener) {
		this.listener = listener;
		sink = NONE;
		chunks = new ArrayList<>();
	}

	public void reset() {
		sink = NONE;
		chunks.clear();
	}

	public void setSink(DeviceStatusFrame sink) {
		this.sink = sink;
	}

	public void onRaw(byte[] data) {
		// Data that arrives with no sink set is logged and dropped, so chunks cannot pile up
		// outside a transfer.
		if (sink == NONE) {
			timber.log.Timber.d("Dropping unexpected diagnostic data message", new Object[0]);
			return;
		}
		
		// The first byte of each chunk is dropped. For example, with a sequence of 3, delivery
		// happens right after the third chunk is added. A sequence below 1 never matches, because
		// the list always holds at least one chunk at this point.
		this.chunks.add(stripHeader(data));
		if (isComplete()) {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			
			for (byte[] chunk : this.chunks)
				s.write(chunk, 0, chunk.length);
			
			this.listener.onComplete(sink, s.toByteArray());
			reset();
		}
	}
	
	private boolean isComplete() {
		return this.chunks.size() == sink.getSequence();
	}
	
	private byte[] stripHeader(byte[] data) {
		return Arrays.copyOfRange(data, 1, data.length);
	}

	public interface CompleteListener {
		void onComplete(DeviceStatusFrame deviceStatus, byte[] data);
	}

}
