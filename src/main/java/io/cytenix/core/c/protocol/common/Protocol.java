/*
 * Bundles one command encoder and one response decoder, both created at construction, and the
 * getters return those same instances every time. ASCII is the charset that ResponseDecoder and
 * VersionInfoParser use to turn frame bytes into text.
 */
package io.cytenix.core.c.protocol.common;

import io.cytenix.core.dongle.protocol.common.command.CommandEncoder;
import io.cytenix.core.c.protocol.common.parse.ResponseDecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Protocol {

	/** default text charset for protocol strings. */
	public static final Charset ASCII = StandardCharsets.US_ASCII;

	public static final String TAG = "a";

	private final CommandEncoder events;

	private final ResponseDecoder responses;

	public Protocol() {
		this.events = new CommandEncoder();
		this.responses = new ResponseDecoder();
	}

	public CommandEncoder getEvents() {
		return events;
	}

	public ResponseDecoder getResponses() {
		return responses;
	}

}
