package io.cytenix.dto;

/**
 * Two mobile platform values with no attached data or behaviour.
 */
public enum PlatformDTO {
	ANDROID, IOS
}
