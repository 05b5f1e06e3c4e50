/*
 * Decides whether a Car has every required field: year, gearbox type and engine type must be
 * non-null, and make and model must be non-empty.
 */
package io.cytenix.akolyt.car;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.cytenix.core.car.Car;

public class CarValidator {

	public static boolean isComplete(@NonNull Car car) {
		// A single missing field makes the car incomplete; a whitespace-only make or model still
		// passes, because TextUtils.isEmpty checks only for null or zero length.
		return !(isNull(car.getYear())
				|| isBlank(car.getMake())
				|| isBlank(car.getModel())

				|| isNull(car.getGearboxType())
				|| isNull(car.getEngineType()));
	}

	private static boolean isBlank(@Nullable String str) {
		return TextUtils.isEmpty(str);
	}

	private static boolean isNull(@Nullable Object obj) {
		return obj == null;
	}
}
