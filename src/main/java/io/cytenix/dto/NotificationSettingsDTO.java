package io.cytenix.dto;

/**
 * Groups two ChannelNotificationSettingsDTO objects, one under email and one under push; each is
 * set separately and is null until set.
 */
public class NotificationSettingsDTO {

	private ChannelNotificationSettingsDTO email;
	private ChannelNotificationSettingsDTO push;

	public ChannelNotificationSettingsDTO getEmail() {
		return email;
	}

	public void setEmail(ChannelNotificationSettingsDTO email) {
		this.email = email;
	}

	public ChannelNotificationSettingsDTO getPush() {
		return push;
	}

	public void setPush(ChannelNotificationSettingsDTO push) {
		this.push = push;
	}

}
