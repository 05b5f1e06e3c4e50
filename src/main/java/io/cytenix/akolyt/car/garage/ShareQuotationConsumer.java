/*
 * Final step of GaragePresenter.sendMail: renders the mail body from the builder with the
 * context's resources and asks the presenter's GarageIntents to send it to the garage's email.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.car.quotation.QuotationMailBuilder;

final class ShareQuotationConsumer
implements io.reactivex.functions.Consumer<QuotationMailBuilder> {
    final Garage garage;
    final GaragePresenter presenter;
    final Context context;

    public final void share(QuotationMailBuilder quotationMailBuilder) {
        // The share helper is read through the presenter's static accessor because the field is
        // private.
        GarageIntents garageIntents = GaragePresenter.getShareHelper(this.presenter);
        Context context = this.context;
        String email = this.garage.getEmail();
        // Resources come from the stored context, so the body uses that context's configuration
        // for its strings.
        Resources resources = this.context.getResources();
        Intrinsics.checkExpressionValueIsNotNull((Object)resources, (String)"context.resources");
        garageIntents.sendMail(context, email, quotationMailBuilder.buildMailBody(resources));
    }

    @Override
    public void accept(QuotationMailBuilder quotationMailBuilder) {
        this.share(quotationMailBuilder);
    }

    ShareQuotationConsumer(Garage garage, GaragePresenter presenter, Context context) {
        this.garage = garage;
        this.presenter = presenter;
        this.context = context;
    }
}
