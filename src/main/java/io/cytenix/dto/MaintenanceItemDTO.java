package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable pair of a nullable condition and a next operation date; the mutable Date is stored
 * and returned by reference, so changes a caller makes to it show here.
 */
public class MaintenanceItemDTO implements Serializable {

	private Double condition;
	private Date nextOperationDate;

	public Double getCondition() {
		return this.condition;
	}

	public void setCondition(Double condition) {
		this.condition = condition;
	}

	public Date getNextOperationDate() {
		return this.nextOperationDate;
	}

	public void setNextOperationDate(Date nextOperationDate) {
		this.nextOperationDate = nextOperationDate;
	}

}
