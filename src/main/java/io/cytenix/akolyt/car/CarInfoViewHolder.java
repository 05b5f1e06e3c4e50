/*
 * Fills the car summary header from a Car with its name, fuel type and formatted mileage, and
 * forwards clicks on the mileage edit view to CarActions.onRefresh. The views are looked up once
 * in the constructor, so bind can be called repeatedly. Fields whose source value is null are left
 * unchanged rather than cleared.
 */
package io.cytenix.akolyt.car;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.core.car.Car;

class CarInfoViewHolder {

	private final TextView carName;
	private final TextView carFuelType;
	private final TextView carMileage;

	public CarInfoViewHolder(View root, CarActions actions) {
		carName = root.findViewById(R.id.car_name);
		carFuelType = root.findViewById(R.id.car_fuel_type);
		carMileage = root.findViewById(R.id.car_mileage);
		TextView carMileageEdit = root.findViewById(R.id.car_mileage_edit);
		// The listener keeps the actions reference, so every click reaches the CarActions given
		// here.
		carMileageEdit.setOnClickListener(it -> onMileageEditClicked(actions, it));
	}

	private static void onMileageEditClicked(CarActions actions, View it) {
		actions.onRefresh();
	}


	@SuppressWarnings("WeakerAccess")
	public void bind(Car car) {
		bindMileage(car.getMileage());
		String brand = car.getMake();
		String model = car.getModel();
		setModelName(brand, model);
		setFuelType(car);
	}

	/**
	 * A null mileage skips the update, so text from a previous bind stays visible.
	 */
	private void bindMileage(Float mileage) {
		if (mileage != null) {
			setMileage(mileage);
		}
	}

	/**
	 * The brand gets a trailing space only when present; e.g. brand "Make" and model "X" give
	 * "Make X", brand only gives "Make ", and both null give an empty name.
	 */
	private void setModelName(String brand, String model) {
		StringBuilder name = new StringBuilder("");

		if (brand != null) {
			name.append(brand);
			name.append(" ");
		}
		if (model != null) {
			name.append(model);
		}

		carName.setText(name.toString());
	}

	private void setFuelType(Car car) {
		Resources resources = carName.getContext().getResources();

		// A null engine type leaves the previous text; any type other than gasoline or diesel
		// shows the incompatibility message.
		if (car.getEngineType() != null) {
			switch (car.getEngineType()) {
				case GASOLINE:
					carFuelType.setText(resources.getString(R.string.setup_edit_car_fuel_gasoline));
					break;

				case DIESEL:
					carFuelType.setText(resources.getString(R.string.setup_edit_car_fuel_diesel));
					break;

				default:
					carFuelType.setText(resources.getString(R.string.setup_edit_car_parameter_incompatibility));
					break;

			}
		}
	}

	/**
	 * The stored value is read as meters and shown in kilometres, so a mileage of 12500 represents
	 * 12.5 km.
	 */
	private void setMileage(float mileMeters) {
		DistanceFormatter distanceFormatter = new DistanceFormatter();
		carMileage.setText(distanceFormatter.formatDistance(mileMeters, DistanceUnit.METERS, OutputDistanceUnit.KILOMETERS, carMileage.getResources(), true));
	}
}
