/*
 * Immutable value for one maintenance event that returns its id, date, operation and car id
 * through the MaintenanceEvent getters. The constructor rejects each of the four when null with a
 * NullPointerException naming it, so equals and hashCode dereference them without checks.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.car.ServiceItem;

import java.util.Date;

final class MaintenanceOperationData extends MaintenanceEvent {
	private final Long eventId;
	private final Date date;
	private final ServiceItem operationType;
	private final Integer carId;

	MaintenanceOperationData(
		Long eventId,
		Date date,
		ServiceItem operationType,
		Integer carId) {
		// Checks run in field order, so with every argument null the message is Null eventId.
		if (eventId == null) {
			throw new NullPointerException("Null eventId");
		}
		this.eventId = eventId;
		if (date == null) {
			throw new NullPointerException("Null date");
		}
		this.date = date;
		if (operationType == null) {
			throw new NullPointerException("Null operationType");
		}
		this.operationType = operationType;
		if (carId == null) {
			throw new NullPointerException("Null carId");
		}
		this.carId = carId;
	}

	@Override
	public Long getId() {
		return eventId;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public ServiceItem getOperation() {
		return operationType;
	}

	@Override
	public Integer getCarId() {
		return carId;
	}

	@Override
	public String toString() {
		// Prints MaintenanceOperation rather than the class name, followed by the four fields.
		return "MaintenanceOperation{"
			+ "eventId=" + eventId
			+ ", date=" + date
			+ ", operationType=" + operationType
			+ ", carId=" + carId
			+ "}";
	}

	/**
	 * Matches any MaintenanceEvent with an equal id, date, operation and car id, read
	 * through the other side's getters.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof MaintenanceEvent) {
			MaintenanceEvent that = (MaintenanceEvent) o;
			return (this.eventId.equals(that.getId()))
				 && (this.date.equals(that.getDate()))
				 && (this.operationType.equals(that.getOperation()))
				 && (this.carId.equals(that.getCarId()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the four fields in the order equals compares them, multiplying by 1000003 between
		// each and letting int overflow wrap.
		int h = 1;
		h *= 1000003;
		h ^= this.eventId.hashCode();
		h *= 1000003;
		h ^= this.date.hashCode();
		h *= 1000003;
		h ^= this.operationType.hashCode();
		h *= 1000003;
		h ^= this.carId.hashCode();
		return h;
	}

}
