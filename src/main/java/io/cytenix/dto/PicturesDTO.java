package io.cytenix.dto;

import java.net.URI;

/**
 * Two image locations held as immutable java.net.URI values; each is nullable and set
 * independently, and the class neither validates nor resolves them.
 */
public class PicturesDTO {

	private URI smallUrl;
	private URI largeUrl;

	public URI getSmallUrl() {
		return this.smallUrl;
	}

	public void setSmallUrl(URI smallUrl) {
		this.smallUrl = smallUrl;
	}

	public URI getLargeUrl() {
		return this.largeUrl;
	}

	public void setLargeUrl(URI largeUrl) {
		this.largeUrl = largeUrl;
	}

}
