/*
 * Combines the zipped car and user with the garage's email and the diagnostic from the presenter's
 * DiagnosticRepository into the details for a quotation request mail.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.car.quotation.RequestQuotationMailDetails;
import io.cytenix.core.car.Car;
import io.cytenix.core.user.User;

final class QuotationCombiner
implements io.reactivex.functions.BiFunction<Car, User, RequestQuotationMailDetails> {
    final Garage garage;
    /**
     * Used to reach its DiagnosticRepository through the static accessor.
     */
    final GaragePresenter presenter;
    final Context context;

    @Override
    public final RequestQuotationMailDetails apply(Car car, User user) {
        // Zip calls this only once both car and user have succeeded; the null checks guard the
        // values themselves.
        Intrinsics.checkParameterIsNotNull((Object)car, (String)"car");
        Intrinsics.checkParameterIsNotNull((Object)user, (String)"user");
        // 240 and null are the default-argument mask and marker for the remaining parameters
        return new RequestQuotationMailDetails(car, GaragePresenter.getDiagnosticRepository(this.presenter).getDiagnostic(), user, this.garage.getEmail(), null, null, null, null, 240, null);
    }

    QuotationCombiner(Garage garage, GaragePresenter presenter, Context context) {
        this.garage = garage;
        this.presenter = presenter;
        this.context = context;
    }
}
