/*
 * Serializable bean with a garage's id, name, email, phone number, postal address and a locked
 * flag, all held as nullable values with plain accessors.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * The garage a device is attached to.
 */
public class GarageDTO implements Serializable {

	private Integer id;
	private String name;
	private String email;
	private String phoneNumber;
	private String address;
	/**
	 * A Boolean that may be null; unboxing it into a boolean while it is unset throws
	 * NullPointerException.
	 */
	private Boolean locked;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getLocked() {
		return this.locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

}
