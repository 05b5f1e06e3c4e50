/*
 * Extracts two ASCII strings from a firmware variant frame: a build stamp from bytes 1 to 10 and a
 * variant from bytes 11 to 19. Each string is cut at its first zero byte, and the frame needs at
 * least 20 bytes.
 */
package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.c.protocol.common.Protocol;

public class VersionInfoParser {
	
	/**
	 * Returns the index of the first zero byte, or the array length when there is none, so a field
	 * with no zero byte is used in full.
	 */
	private static int findTerminator(byte[] data) {
		int terminationPoint;
		for (terminationPoint = 0; terminationPoint < data.length; ++terminationPoint)
			if (data[terminationPoint] == 0x00)
				break;
		return terminationPoint;
	}
	
	public FirmwareFlavor parse(byte[] frame) {
		
		byte[] buildStamp = new byte[10];
		System.arraycopy(frame, 1, buildStamp, 0, buildStamp.length);

		byte[] variantRaw = new byte[9];
		System.arraycopy(frame, 11, variantRaw, 0, variantRaw.length);

		int buildTerminationPoint = findTerminator(buildStamp);
		int varTermPoint = findTerminator(variantRaw);

		String build = new String(buildStamp, 0, buildTerminationPoint, Protocol.ASCII);
		String variant = new String(variantRaw, 0, varTermPoint, Protocol.ASCII);
		
		return new FirmwareFlavor(build, variant);
	}
}
