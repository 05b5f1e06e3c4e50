/*
 * Serializable bean with one Boolean flag, which can be null as well as true or false.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * Whether one notification channel is on.
 */
public class ChannelNotificationSettingsDTO implements Serializable {

	private Boolean enabled;

	public Boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

}
