package io.cytenix.dto;

import java.io.Serializable;

/**
 * The safety capital a check-up reports.
 */
public class SafetyCapitalDTO implements Serializable {

	private Double value;

	public Double getValue() {
		return this.value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

}
