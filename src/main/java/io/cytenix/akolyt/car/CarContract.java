/*
 * Defines the presenter side of the car screen as RxJava streams that the view subscribes to:
 * cars, valuations, battery conditions, diagnostics, maintenance, garages, quotations, selection,
 * and loading, empty and error flags. It also declares the commands the view calls back.
 * ValuationResponse may hold a null valuation, which matters because RxJava 2 streams reject null
 * items.
 */
package io.cytenix.akolyt.car;

import io.reactivex.Observable;
import io.cytenix.akolyt.Presenter;
import io.cytenix.akolyt.car.diagnostic.DiagnosticState;
import io.cytenix.akolyt.car.garage.Garage;
import io.cytenix.akolyt.car.maintenance.MaintenanceDetails;
import io.cytenix.akolyt.car.quotation.RequestQuotationMailDetails;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.battery.Battery;
import io.cytenix.core.valuation.Valuation;

public interface CarContract {

	interface CarPresenterContract extends Presenter {

		Observable<Car> showCars();

		Observable<ValuationResponse> showValuations();

		Observable<Battery.BatteryState> showConditions();

		Observable<DiagnosticState> showDiagnostics();

		Observable<MaintenanceDetails> showMaintenance();

		Observable<Garage> showGarages();

		Observable<Boolean> showLoading();

		Observable<Boolean> showEmpty();

		Observable<ServiceItem> showSelected();

		Observable<ServiceItem> showPrevious();

		Observable<ServiceItem> showNext();

		Observable<RequestQuotationMailDetails> showQuotations();

		Observable<Boolean> showError();

		void showCar(ServiceItem serviceItem);

		void hideLoading();

		void refresh();

		void openDetails();

		void release();

		void finish();
	}

	/**
	 * Equality and hashing depend only on the wrapped valuation, so two wrappers around equal
	 * valuations, or around two nulls, are equal.
	 */
	final class ValuationResponse {
		private final Valuation valuation;

		public ValuationResponse(Valuation valuation) {

			this.valuation = valuation;
		}

		public final Valuation getValuation() {
			return this.valuation;
		}

		@Override
		public boolean equals(/*nullable*/Object other) {
			// Identity returns true straight away; otherwise the other object must be a
			// ValuationResponse whose valuation matches under a null-aware comparison.
			if (this != other) {
				if (other instanceof ValuationResponse) {
					ValuationResponse original = (ValuationResponse) other;
					if (kotlin.jvm.internal.Intrinsics.areEqual(this.valuation, original.valuation)) {
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			Valuation value = this.valuation;
			// A null valuation hashes to 0, consistent with equals treating two nulls as equal.
			return value != null ? value.hashCode() : 0;
		}

		@Override
		public String toString() {
			return "ValuationResponse(valuation=" + this.valuation + ")";
		}
	}

}
