/*
 * Chooses a telemetry report parser from the first frame byte: 37 for data, 38 for trigger and 53
 * for status. Any other code gives a NullTelemetryReport rather than an error, while an empty
 * frame throws ArrayIndexOutOfBoundsException.
 */
package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.dongle.protocol.common.message.report.DataReport;
import io.cytenix.core.dongle.protocol.report.NullTelemetryReport;
import io.cytenix.core.dongle.protocol.report.StatusReport;
import io.cytenix.core.dongle.protocol.report.TelemetryReport;
import io.cytenix.core.dongle.protocol.report.TriggerReport;

public final class ExtendedFrameParser {

	public TelemetryReport parse(byte[] frameData) {
		switch (frameData[0]) {
		case 37:
			return DataReport.parse(frameData);
		case 38:
			return TriggerReport.parse(frameData);
		case 53:
			return StatusReport.parse(frameData);
		default:
			return new NullTelemetryReport();
		}
	}
}
