package io.cytenix.dto;

import java.io.Serializable;

/**
 * How the dongle is mounted in the car, as a rotation vector.
 */
public class RotationDTO implements Serializable {

	private Float x;
	private Float y;
	private Float z;

	public RotationDTO() {
	}

	public RotationDTO(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * True when no axis is set away from 0, that is when no rotation has been measured yet.
	 */
	public boolean isZero() {
		return isZero(x) && isZero(y) && isZero(z);
	}

	private static boolean isZero(Float value) {
		return value == null || value == 0f;
	}

	public Float getX() {
		return this.x;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public Float getY() {
		return this.y;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public Float getZ() {
		return this.z;
	}

	public void setZ(Float z) {
		this.z = z;
	}

}
