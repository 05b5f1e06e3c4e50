/*
 * Holds an immutable maintenance operation summary. The create factory delegates to
 * MaintenanceOperationData, and getType always reports MAINTENANCE_OPERATION whatever the
 * operation.
 */
package io.cytenix.akolyt.trip2;

import com.google.auto.value.AutoValue;

import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;

import java.util.Date;

@AutoValue
public abstract class MaintenanceEvent implements EventSummary {

    /**
     * Values are passed through unchecked, so id and carId may be null.
     */
    public static MaintenanceEvent create(Long id, Date date, ServiceItem operation, Integer carId) {
        return new MaintenanceOperationData(id, date, operation, carId);
    }

    @Override
    public EventType getType() {
        return EventType.MAINTENANCE_OPERATION;
    }

    public abstract Long getId();
    public abstract Date getDate();
    public abstract ServiceItem getOperation();
    public abstract Integer getCarId();

}
