/*
 * Declares the quotation presenter type, extending Presenter without adding members.
 */
package io.cytenix.akolyt.car.quotation;

import io.cytenix.akolyt.Presenter;

public interface QuotationPresenter extends Presenter {
}
