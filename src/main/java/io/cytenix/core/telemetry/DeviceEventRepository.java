/*
 * Uploads a batch of device events and reports completion or error through an RxJava Completable.
 */
package io.cytenix.core.telemetry;

import io.reactivex.Completable;

import java.util.List;

public interface DeviceEventRepository {
  Completable upload(List<DeviceEvent> events);
}
