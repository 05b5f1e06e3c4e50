package io.cytenix.dto;

import java.io.Serializable;

/**
 * Where the car was last seen; date in epoch milliseconds.
 */
public class LocationEventDTO implements Serializable {

	private Long date;
	private LocationDTO location;

	public Long getDate() {
		return this.date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public LocationDTO getLocation() {
		return this.location;
	}

	public void setLocation(LocationDTO location) {
		this.location = location;
	}

}
