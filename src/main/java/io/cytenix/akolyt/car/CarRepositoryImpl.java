/*
 * Keeps the current car in a shared-preferences store and its diagnostic data in a separate
 * diagnostic repository, exposing each operation as a lazy RxJava type. Saving writes the car
 * under CURRENT_CAR and then maps its diagnostic DTO to details for the diagnostic repository.
 * Loading reads the same key back. Clearing removes the key and then empties the diagnostic
 * repository. Nothing is read or written until the returned Single or Completable is subscribed,
 * and each subscription repeats the work.
 */
package io.cytenix.akolyt.car;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticMapper;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.storage.SharedPreferencesStore;
import io.cytenix.core.StorageKey;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CurrentCarRepository;
import io.cytenix.core.car.DeviceException;
import io.cytenix.dto.DiagnosticDTO;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class CarRepositoryImpl implements CurrentCarRepository {
    private final SharedPreferencesStore preferencesRepository;
    private final DiagnosticRepository diagnosticRepository;

    /**
     * Both collaborators are required; a null argument throws at construction instead of failing
     * later inside a stream.
     */
    public CarRepositoryImpl(final SharedPreferencesStore preferencesRepository, final DiagnosticRepository diagnosticDataSource) {
        Intrinsics.checkParameterIsNotNull(preferencesRepository, "preferencesRepository");
        Intrinsics.checkParameterIsNotNull(diagnosticDataSource, "diagnosticRepository");
        this.preferencesRepository = preferencesRepository;
        this.diagnosticRepository = diagnosticDataSource;
    }

    @Override
    public Single<Car> saveCar(Car car) {
        Intrinsics.checkParameterIsNotNull(car, "car");
        // The two doOnSuccess steps run in order on each subscription, so the car is stored before
        // its diagnostic; if storing the car throws, the Single errors and the diagnostic step is
        // skipped.
        Single single = Single.just((Object)car).doOnSuccess((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                this.storeCar((Car)value);
            }

            public final void storeCar(Car storedCar) {
                preferencesRepository.put(StorageKey.CURRENT_CAR, storedCar);
            }
        })).doOnSuccess((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                this.storeDiagnostics((Car)value);
            }

            public final void storeDiagnostics(Car storedCar) {
                storeDiagnostic(storedCar.getDiagnostic());
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(car)\n       …agnostic(it.diagnostic) }");
        return single;
    }

    private final void storeDiagnostic(final DiagnosticDTO diagnosticDTO) {
        // A new mapper is made on each call, and the diagnostic repository receives the converted
        // details rather than the DTO.
        DiagnosticDetails details = (new DiagnosticMapper()).toDetails(diagnosticDTO);
        this.diagnosticRepository.saveDiagnostic(details);
    }

    @Override
    public Single<Car> getCar() {
        // fromCallable defers the read to subscription time, so a car saved after getCar is called
        // but before subscribing is still seen.
        Single single = Single.fromCallable((Callable)(new Callable() {
            @Override
            public Object call() throws Exception {
                return this.loadCurrentCar();
            }

            public final Car loadCurrentCar() throws Exception {
                Car currentCar = (Car)preferencesRepository.get(StorageKey.CURRENT_CAR, Car.class);
                if (currentCar == null) {
                    // An empty store is signalled as a DeviceException error on the Single instead
                    // of a null value.
                    throw new DeviceException();
                } else {
                    return currentCar;
                }
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable {\n  …tCarException()\n        }");

        return single;
    }

    @Override
    public Completable clearCurrentCar() {
        // The key is removed first; only when that completes without error does doOnComplete clear
        // the diagnostic repository, so a failed removal leaves diagnostics intact.
        Completable completable = Single.just(StorageKey.CURRENT_CAR).doOnSuccess((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                this.removeCurrentCar((StorageKey)value);
            }

            public final void removeCurrentCar(StorageKey key) {
                preferencesRepository.remove(key);
            }
        })).toCompletable().doOnComplete((Action)(new Action() {
            @Override
            public final void run() {
                diagnosticRepository.clear();
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(completable, "Single.just(PreferencesK…osticRepository.clear() }");
        Completable result = completable;
        return result;
    }
}
