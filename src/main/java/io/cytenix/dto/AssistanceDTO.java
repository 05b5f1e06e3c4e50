/*
 * Serializable bean for a breakdown contact, holding a phone number and a company name, both plain
 * strings that stay null until set.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * Who to call when the car breaks down.
 */
public class AssistanceDTO implements Serializable {

	private String phoneNumber;
	private String companyName;

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
