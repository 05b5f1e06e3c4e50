/*
 * Implemented by the details activity; the presenter calls it on the main thread to show one
 * maintenance item, its filtered event timeline and the add or edit dialog.
 */
package io.cytenix.akolyt.car.maintenance.details;

import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.MaintenanceItemDTO;

import java.util.Date;
import java.util.List;

interface OperationView {
  void showOperation(ServiceItem operation, MaintenanceItemDTO maintenanceItem);

  void showEvents(List<TimelineItem> eventList);

  void showEditDialog(ServiceItem operation, long eventId, Date date);

  void showAddDialog(ServiceItem operation);
}
