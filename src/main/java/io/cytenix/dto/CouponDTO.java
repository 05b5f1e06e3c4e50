/*
 * Serializable bean holding a coupon's numeric id, its code and the EulaDTO attached to it; every
 * field is null until its setter runs.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * A coupon code and the EULA that comes with it.
 */
public class CouponDTO implements Serializable {

	private Integer id;
	private String code;
	private EulaDTO eula;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EulaDTO getEula() {
		return this.eula;
	}

	public void setEula(EulaDTO eula) {
		this.eula = eula;
	}

}
