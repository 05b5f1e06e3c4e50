package io.cytenix.dto;

import java.io.Serializable;

/**
 * Names the account whose password is to be reset or updated.
 */
public class PasswordRequestDTO implements Serializable {

	private String email;

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
