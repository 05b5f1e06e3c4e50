/*
 * Error body built from an ErrorCode. The constructor fixes code, status and description once and
 * offers no setters for them, while coupons and eulas can be attached later through their setters.
 */
package io.cytenix.dto;

import io.cytenix.exception.ErrorCode;

import java.util.List;

public class JsonExceptionErrorDTO {

	private ErrorCode code;
	private String description;
	private ErrorCode status; // deprecated
	private List<CouponDTO> coupons;
	private List<EulaDTO> eulas;

	/**
	 * status copies code, and description comes from code.getMessage(args), or stays null when
	 * code is null.
	 */
	public JsonExceptionErrorDTO(ErrorCode code, Object... args) {
		this.code = code;
		this.status = code;
		this.description = (code == null) ? null : code.getMessage(args);
	}

	/**
	 * this(null) binds null to code with an empty args array, so code, status and description all
	 * end up null.
	 */
	public JsonExceptionErrorDTO() {
		this(null);
	}

	public ErrorCode getCode() {
		return this.code;
	}

	public String getDescription() {
		return this.description;
	}

	@Deprecated
	public ErrorCode getStatus() {
		return this.status;
	}

	public List<CouponDTO> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponDTO> coupons) {
		this.coupons = coupons;
	}

	public List<EulaDTO> getEulas() {
		return eulas;
	}

	public void setEulas(List<EulaDTO> eulas) {
		this.eulas = eulas;
	}

}
