package io.cytenix.dto;

import java.io.Serializable;

/**
 * Names the account whose password is to be reset or updated, and the new password of an update.
 */
public class PasswordRequestDTO implements Serializable {

	private String email;
	private String password;

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
