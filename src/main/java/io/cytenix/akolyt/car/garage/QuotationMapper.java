/*
 * Wraps each quotation mail details object in a QuotationMailBuilder. It is the map step between
 * the zip and the share consumer in GaragePresenter.sendMail.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.car.quotation.QuotationMailBuilder;
import io.cytenix.akolyt.car.quotation.RequestQuotationMailDetails;

final class QuotationMapper
implements io.reactivex.functions.Function<RequestQuotationMailDetails, QuotationMailBuilder> {
    public static final QuotationMapper INSTANCE = new QuotationMapper();

    public final QuotationMailBuilder map(RequestQuotationMailDetails requestQuotationMailDetails) {
        // A null details object fails here; ShareQuotationConsumer later produces the text with
        // buildMailBody.
        Intrinsics.checkParameterIsNotNull((Object)requestQuotationMailDetails, (String)"it");
        return new QuotationMailBuilder(requestQuotationMailDetails);
    }

    @Override
    public QuotationMailBuilder apply(RequestQuotationMailDetails requestQuotationMailDetails) {
        return this.map(requestQuotationMailDetails);
    }
}
