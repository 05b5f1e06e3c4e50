package io.cytenix.akolyt.trip;

import static io.cytenix.akolyt.AppOnBackend.get;

import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.telemetry.DeviceEvent;
import io.cytenix.core.telemetry.Gnss;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.UserDeviceDTO;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The seeded driver signed in, with the seeded dongle linked and paired with a car that is the
 * app's current car, all through the app's own API client against the backend stand-in; trips are
 * posted as the server's TRIP events and their route as the dongle's telemetry.
 */
public final class CarWithTrips {
  public final ServiceLocator services;
  public final CarDTO car;

  public CarWithTrips(AppOnBackend app) {
    services = app.services;
    app.signIn(app.seed.userMail, app.seed.userPassword);
    // LoginFragment's next step: the user, fetched and kept
    get(services.getUserDataSource().refreshUser());
    UserDeviceDTO link = new UserDeviceDTO();
    DeviceDTO dongle = new DeviceDTO();
    dongle.setSerialNumber(app.seed.serialNumber);
    link.setDevice(dongle);
    get(services.getServerApi().createUserDevice(link));
    PairingDTO pairing = new PairingDTO();
    pairing.setDevice(new DeviceDTO(app.seed.deviceId));
    CarDTO sent = new CarDTO();
    sent.setSignature("VF1TIMELINE");
    sent.setEngineType(EngineTypeDTO.GASOLINE);
    sent.setGearboxType(GearboxTypeDTO.MANUAL);
    pairing.setCar(sent);
    car = get(services.getServerApi().createPairing(pairing)).getCar();
    get(services.getCarDataSource().saveCar(new CarMapper().fromDto(car)));
  }

  /** A trip of the car, as the server keeps it once the dongle's trip is synced. */
  public EventDTO trip(Date start, long duration, float distance, float efficiency) {
    EventDTO trip = new EventDTO();
    trip.setType(EventTypeDTO.TRIP);
    trip.setDate(start);
    trip.setDuration(duration);
    trip.setTotalDistance(distance);
    trip.setAverageEfficiency(efficiency);
    return trip;
  }

  public EventDTO post(EventDTO event) {
    return get(services.getServerApi().createEvent(event));
  }

  /** The route the dongle reported: one GPS point a second from the start, as the app uploads it. */
  public void drive(Date start, double[][] route) {
    List<DeviceEvent> batch = new ArrayList<>();
    for (int i = 0; i < route.length; i++) {
      batch.add(new DeviceEvent(String.valueOf(i), new Date(start.getTime() + 1000L * i), null,
          new Gnss(route[i][0], route[i][1], 50)));
    }
    CytenixApplication.get(ApplicationProvider.getApplicationContext()).getCoreComponent().getTelemetryLogger()
        .upload(batch).subscribeOn(Schedulers.io()).blockingAwait();
  }
}
