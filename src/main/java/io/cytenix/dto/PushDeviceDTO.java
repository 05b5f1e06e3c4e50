package io.cytenix.dto;

import java.io.Serializable;

/**
 * A phone that receives push messages: its id, its messaging token and its platform.
 */
public class PushDeviceDTO implements Serializable {

	private String id;
	private String token;
	private PlatformDTO platform;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public PlatformDTO getPlatform() {
		return this.platform;
	}

	public void setPlatform(PlatformDTO platform) {
		this.platform = platform;
	}

}
