/*
 * Sends create, update and delete requests for maintenance events through an event API and reports
 * each outcome to a callback the caller supplies. Each request is built as a DTO, subscribed on
 * the RxJava io scheduler and observed on the Android main thread, so the callbacks run on the
 * main thread. The callbacks get back the values the caller passed in (type and operation, or the
 * event id), not anything read from the server's reply. The three callback interfaces differ only
 * in what they echo back.
 */
package io.cytenix.akolyt.car.maintenance;

import io.cytenix.akolyt.trip2.TypeMapper;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventApi;
import io.cytenix.core.events.EventType;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;

import java.util.Date;

public final class MaintenanceEventManager {

  private final EventApi eventApi;

  public MaintenanceEventManager(EventApi eventApi) {

    this.eventApi = eventApi;
  }

  /**
   * Builds a car reference holding only the id, and an event with the mapped type, operation and
   * date, then posts it. For example, adding OIL for car 7 reports OIL and the given type to
   * onSuccess or onFailure, whichever way the request ends.
   */
  public void addEvent(EventType type, ServiceItem operation, Integer carId, Date date,
      final AddCallback callback) {
    final CarDTO carDTO = new CarDTO();
    carDTO.setId(carId);

    final EventDTO eventDTO = new EventDTO();
    eventDTO.setType(TypeMapper.toEventTypeDto(type));
    eventDTO.setMaintenanceOperationType(TypeMapper.toOperationTypeDto(operation));
    eventDTO.setCar(carDTO);
    eventDTO.setDate(date);

    eventApi.createEvent(eventDTO)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(eventDTO1 -> onAddSucceeded(callback, type, operation, eventDTO1),
            throwable -> onAddFailed(callback, type, operation, throwable));
  }

  private static void onAddSucceeded(AddCallback callback, EventType type, ServiceItem operation,
      EventDTO eventDTO1) throws Exception {
    callback.onSuccess(type, operation);
  }

  private static void onAddFailed(AddCallback callback, EventType type, ServiceItem operation,
      Throwable throwable) throws Exception {
    callback.onFailure(type, operation);
  }

  /**
   * The request body carries only the maintenance-operation type and the new date, with no car or
   * operation. The API signals completion without a value, so success echoes the eventId passed
   * in.
   */
  public void updateEvent(final long eventId, final Date date, final EditCallback callback) {

    final EventDTO eventDTO = new EventDTO();
    eventDTO.setType(EventTypeDTO.MAINTENANCE_OPERATION);
    eventDTO.setDate(date);

    eventApi.updateEvent(eventId, eventDTO)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(() -> onUpdateSucceeded(callback, eventId),
            throwable -> onUpdateFailed(callback, throwable));
  }

  private static void onUpdateSucceeded(EditCallback callback, long eventId) throws Exception {
    callback.onSuccess(eventId);
  }

  private static void onUpdateFailed(EditCallback callback, Throwable throwable) throws Exception {
    callback.onFailure();
  }

  /**
   * Uses the same threading as the other requests; success echoes the given eventId back to the
   * callback.
   */
  public void deleteEvent(final long eventId, final DeleteCallback callback) {
    eventApi.deleteEvent(eventId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(() -> onDeleteSucceeded(callback, eventId),
            throwable -> onDeleteFailed(callback, throwable));
  }

  private static void onDeleteSucceeded(DeleteCallback callback, long eventId) throws Exception {
    callback.onSuccess(eventId);
  }

  private static void onDeleteFailed(DeleteCallback callback, Throwable throwable)
      throws Exception {
    callback.onFailure();
  }

  public interface DeleteCallback {
    void onFailure();

    void onSuccess(long id);
  }

  public interface EditCallback {
    void onFailure();

    void onSuccess(long id);
  }

  public interface AddCallback {
    void onSuccess(EventType eventType, ServiceItem operation);

    void onFailure(EventType eventType, ServiceItem operation);
  }
}
