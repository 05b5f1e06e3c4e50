/*
 * Serializable bean with latitude and longitude as nullable Doubles; latitude comes first here,
 * while GeoLocation takes longitude first.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * A position in degrees.
 */
public class LocationDTO implements Serializable {

	private Double latitude;
	private Double longitude;

	public Double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

}
