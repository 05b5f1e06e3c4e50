/*
 * Implements DeviceEventRepository by forwarding each upload unchanged to the repository injected
 * under the name remote.
 */
package io.cytenix.core.telemetry;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import io.reactivex.Completable;

public final class DeviceEventRepositoryDelegate implements DeviceEventRepository {
  private final DeviceEventRepository repository;

  @Inject
  public DeviceEventRepositoryDelegate(@Named("remote") DeviceEventRepository remoteSource) {
    Intrinsics.checkParameterIsNotNull(remoteSource, "remoteSource");
    this.repository = remoteSource;
  }

  @Override
  public Completable upload(List<DeviceEvent> events) {
    // A null list is rejected here, before the remote repository sees it.
    Intrinsics.checkParameterIsNotNull(events, "events");
    return this.repository.upload(events);
  }
}
