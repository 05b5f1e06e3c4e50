/*
 * Callbacks that an OperationPresenter uses to drive a dialog: set the add or edit state, show
 * loading or a date error, and report delete, add, edit or a failed save.
 */
package io.cytenix.akolyt.car.maintenance.details.operation;

import io.cytenix.core.car.ServiceItem;

import java.util.Date;

interface OperationView {

    void showAddState(Date defaultDate, ServiceItem operation);

    void showEditState(long operationId, Date date, ServiceItem operation);

    void showLoading();

    void notifyDeleteRequested(long operationId);

    void notifyAdded();

    void notifyEdited();

    void showDateError();

    void notifySaveFailed();
}
