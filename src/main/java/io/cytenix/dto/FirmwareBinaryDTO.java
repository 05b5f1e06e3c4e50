/*
 * Serializable bean describing one downloadable firmware image: file name, version text, variant,
 * download URI and checksum, each null until set.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.net.URI;

/**
 * A firmware image offered for one chip of the dongle; version reads major.minor.revision.
 */
public class FirmwareBinaryDTO implements Serializable {

	private String filename;
	/**
	 * The version is kept as text, and text order puts 1.10.0 before 1.9.0.
	 */
	private String version;
	private String variant;
	private URI url;
	/**
	 * Boxed, so a missing checksum reads as null, not 0.
	 */
	private Integer crc;

	public String getFilename() {
		return this.filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVariant() {
		return this.variant;
	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

	public URI getUrl() {
		return this.url;
	}

	public void setUrl(URI url) {
		this.url = url;
	}

	public Integer getCrc() {
		return this.crc;
	}

	public void setCrc(Integer crc) {
		this.crc = crc;
	}

}
