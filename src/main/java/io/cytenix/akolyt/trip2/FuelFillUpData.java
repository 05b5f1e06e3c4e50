/*
 * Immutable value that holds one fuel fill-up event and exposes it through the FuelFillUpEvent
 * getters. The constructor rejects a null eventId, date, engineType or fuelFillUpStatus with a
 * NullPointerException naming the field. The three since-last-fill-up figures and the correctness
 * may be null. equals and hashCode cover all eleven fields in the same order and compare floats by
 * bit pattern, so equal objects share a hash.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.FuelFillUpCorrectnessDTO;
import io.cytenix.dto.GainStatusDTO;

import java.util.Date;

final class FuelFillUpData extends FuelFillUpEvent {
	/**
	 * Primitive amounts, never null; equals and hashCode compare their raw float bits.
	 */
	private final float fuelQuantity;
	private final float fuelBillAmount;
	private final Long eventId;
	private final Date date;
	private final boolean partial;
	/**
	 * May be null; equals treats two nulls as equal and hashCode folds null in as 0.
	 */
	private final Float gainSinceLastFillUp;
	private final Float distanceSinceLastFillUp;
	private final Float consumptionSinceLastFillUp;
	private final EngineTypeDTO engineType;
	private final GainStatusDTO fuelFillUpStatus;
	private final FuelFillUpCorrectnessDTO fuelFillUpCorrectness;

	FuelFillUpData(
		float fuelQuantity,
		float fuelBillAmount,
		Long eventId,
		Date date,
		boolean partial,
		Float gainSinceLastFillUp,
		Float distanceSinceLastFillUp,
		Float consumptionSinceLastFillUp,
		EngineTypeDTO engineType,
		GainStatusDTO fuelFillUpStatus,
		FuelFillUpCorrectnessDTO fuelFillUpCorrectness) {
		this.fuelQuantity = fuelQuantity;
		this.fuelBillAmount = fuelBillAmount;
		// Checks run in field order, so when both eventId and date are null the message names
		// eventId.
		if (eventId == null) {
			throw new NullPointerException("Null eventId");
		}
		this.eventId = eventId;
		if (date == null) {
			throw new NullPointerException("Null date");
		}
		this.date = date;
		this.partial = partial;
		this.gainSinceLastFillUp = gainSinceLastFillUp;
		this.distanceSinceLastFillUp = distanceSinceLastFillUp;
		this.consumptionSinceLastFillUp = consumptionSinceLastFillUp;
		if (engineType == null) {
			throw new NullPointerException("Null engineType");
		}
		this.engineType = engineType;
		if (fuelFillUpStatus == null) {
			throw new NullPointerException("Null fuelFillUpStatus");
		}
		this.fuelFillUpStatus = fuelFillUpStatus;
		this.fuelFillUpCorrectness = fuelFillUpCorrectness;
	}

	@Override
	public float getFuelQuantity() {
		return fuelQuantity;
	}

	@Override
	public float getFuelBillAmount() {
		return fuelBillAmount;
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
	public boolean getPartialFillUp() {
		return partial;
	}

	@Override
	public Float getGainSinceLastFillUp() {
		return gainSinceLastFillUp;
	}

	@Override
	public Float getDistanceSinceLastFillUp() {
		return distanceSinceLastFillUp;
	}

	@Override
	public Float getAverageConsumptionSinceLastFillUp() {
		return consumptionSinceLastFillUp;
	}

	@Override
	public EngineTypeDTO getEngineType() {
		return engineType;
	}

	/**
	 * Returns the fuelFillUpStatus field; equals compares it against the other side's
	 * getGainStatus.
	 */
	@Override
	public GainStatusDTO getGainStatus() {
		return fuelFillUpStatus;
	}

	@Override
	public FuelFillUpCorrectnessDTO getCorrectness() {
		return fuelFillUpCorrectness;
	}

	@Override
	public String toString() {
		// The text starts with FuelFillUp rather than the class name and lists every field, with
		// nulls shown as null.
		return "FuelFillUp{"
			+ "fuelQuantity=" + fuelQuantity
			+ ", fuelBillAmount=" + fuelBillAmount
			+ ", eventId=" + eventId
			+ ", date=" + date
			+ ", partial=" + partial
			+ ", gainSinceLastFillUp=" + gainSinceLastFillUp
			+ ", distanceSinceLastFillUp=" + distanceSinceLastFillUp
			+ ", consumptionSinceLastFillUp=" + consumptionSinceLastFillUp
			+ ", engineType=" + engineType
			+ ", fuelFillUpStatus=" + fuelFillUpStatus
			+ ", fuelFillUpCorrectness=" + fuelFillUpCorrectness
			+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Any FuelFillUpEvent with equal getter values matches, not only this class, since the
		// other side is read through its getters.
		if (o instanceof FuelFillUpEvent) {
			FuelFillUpEvent that = (FuelFillUpEvent) o;
			// Bit comparison makes NaN equal to NaN but 0.0f unequal to -0.0f, which keeps equals
			// consistent with the float hashing below.
			return (Float.floatToIntBits(this.fuelQuantity) == Float.floatToIntBits(that.getFuelQuantity()))
				 && (Float.floatToIntBits(this.fuelBillAmount) == Float.floatToIntBits(that.getFuelBillAmount()))
				 && (this.eventId.equals(that.getId()))
				 && (this.date.equals(that.getDate()))
				 && (this.partial == that.getPartialFillUp())
				 && (this.gainSinceLastFillUp == null ? that.getGainSinceLastFillUp() == null : this.gainSinceLastFillUp.equals(that.getGainSinceLastFillUp()))
				 && (this.distanceSinceLastFillUp == null ? that.getDistanceSinceLastFillUp() == null : this.distanceSinceLastFillUp.equals(that.getDistanceSinceLastFillUp()))
				 && (this.consumptionSinceLastFillUp == null ? that.getAverageConsumptionSinceLastFillUp() == null : this.consumptionSinceLastFillUp.equals(that.getAverageConsumptionSinceLastFillUp()))
				 && (this.engineType.equals(that.getEngineType()))
				 && (this.fuelFillUpStatus.equals(that.getGainStatus()))
				 && (this.fuelFillUpCorrectness == null ? that.getCorrectness() == null : this.fuelFillUpCorrectness.equals(that.getCorrectness()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 1000003, letting int overflow wrap, then XORs in one field. With
		// a fuelQuantity of 0.0f, whose bits are 0, the value after the first field is still
		// 1000003.
		int h = 1;
		h *= 1000003;
		h ^= Float.floatToIntBits(this.fuelQuantity);
		h *= 1000003;
		h ^= Float.floatToIntBits(this.fuelBillAmount);
		h *= 1000003;
		h ^= this.eventId.hashCode();
		h *= 1000003;
		h ^= this.date.hashCode();
		h *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		h ^= this.partial ? 1231 : 1237;
		h *= 1000003;
		h ^= (this.gainSinceLastFillUp == null) ? 0 : this.gainSinceLastFillUp.hashCode();
		h *= 1000003;
		h ^= (this.distanceSinceLastFillUp == null) ? 0 : this.distanceSinceLastFillUp.hashCode();
		h *= 1000003;
		h ^= (this.consumptionSinceLastFillUp == null) ? 0 : this.consumptionSinceLastFillUp.hashCode();
		h *= 1000003;
		h ^= this.engineType.hashCode();
		h *= 1000003;
		h ^= this.fuelFillUpStatus.hashCode();
		h *= 1000003;
		h ^= (this.fuelFillUpCorrectness == null) ? 0 : this.fuelFillUpCorrectness.hashCode();
		return h;
	}

}
