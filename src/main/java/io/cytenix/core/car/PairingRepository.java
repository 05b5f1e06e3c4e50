/*
 * Pairs the current device with a car, and finds which car a device is paired with.
 * createPairingForSignature reads the device, builds a pairing from the vehicle signature and
 * posts it. It then fetches the car named in the reply by id and saves it through the car
 * repository. A 400 response with code DEVICE_ALREADY_ASSOCIATED falls back to getPairedCar, which
 * picks the device's newest pairing and fetches and saves that car instead. Other failures surface
 * as TooManyCarsException or RepositoryException. The only state is the four collaborators given
 * to the constructor.
 */
package io.cytenix.core.car;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import okhttp3.ResponseBody;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.JsonExceptionErrorDTO;
import io.cytenix.dto.PairingDTO;
import io.cytenix.exception.ErrorCode;

import java.io.Reader;
import java.util.Date;

import retrofit2.HttpException;

public final class PairingRepository {

	private final DeviceRepository deviceDataSource;

	private final PairingDataSource pairingDataSource;

	private final CarRepository carDataSource;

	/**
	 * Decodes the JSON body of a failed 400 response into a JsonExceptionErrorDTO, so its error
	 * code can select the outcome.
	 */
	private final JsonConverter errorMarshaller;

	/**
	 * Nothing runs until the Completable is subscribed. It completes once the pairing is created
	 * and its car is stored, or errors as createPairing maps. Errors from getDevice are not mapped
	 * and reach the subscriber unchanged.
	 */
	public final Completable createPairingForSignature(final VehicleSignature vehicleSignature) {
		Intrinsics.checkParameterIsNotNull(vehicleSignature, "vehicleSignature");

		final Completable result = deviceDataSource.getDevice()
		.map(new SignatureToPairing(vehicleSignature))
		.flatMapCompletable(new Function() {
			@Override
			public Object apply(Object o) {
				return pairingOf((PairingDTO) o);
			}

			public final Completable pairingOf(PairingDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return createPairingOf(PairingRepository.this, it);
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(result, "deviceDataSource.getCurr…ing(it)\n                }");

		return result;
	}

	/**
	 * Posts the pairing, then fetches and stores the car named in the server's reply;
	 * toCompletable drops the saved car. The error handler sits after flatMap, so it also receives
	 * failures from fetching or saving the car, not only from the post.
	 */
	private final Completable createPairing(final PairingDTO pairing) {
		final Completable completable = pairingDataSource.createPairing(pairing)
		.flatMap(new Function() {
			@Override
			public Object apply(Object o) {
				return fetchCarOf((PairingDTO) o);
			}

			public final Single fetchCarOf(PairingDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");

				PairingRepository repository = PairingRepository.this;
				// The car id is read from the returned pairing, not from the one sent.
				CarDTO car = it.getCar();
				Intrinsics.checkExpressionValueIsNotNull(car, "it.car");

				Integer id = car.getId();
				Intrinsics.checkExpressionValueIsNotNull(id, "it.car.id");

				return fetchCarAndStoreFor(repository, id);
			}

		})
		.onErrorResumeNext(new Function() {
			@Override
			public Object apply(Object o) {
				return mapPairingError((Throwable) o);
			}

			public final SingleSource<? extends Car> mapPairingError(Throwable throwable) {
				Intrinsics.checkParameterIsNotNull(throwable, "throwable");

				// Anything but an HTTP 400 becomes RepositoryException: for example, a 500
				// response or a network error is wrapped without reading any body.
				if (!(throwable instanceof HttpException) || ((HttpException) throwable).code() != 400) {
					return (SingleSource) Single.error(
					 (Throwable) (new RepositoryException(throwable)));
				}

				final ResponseBody errorBody = ((HttpException)throwable).response().errorBody();
				// A missing error body gives a null reader, which is passed to the converter as
				// is.
				Reader reader = errorBody != null ? errorBody.charStream() : null;

				final JsonExceptionErrorDTO error = getErrorMarshaller(PairingRepository.this).fromJson(
				 reader, JsonExceptionErrorDTO.class);

				// If the converter returns null, this check throws inside the handler instead of
				// producing one of the mapped errors.
				Intrinsics.checkExpressionValueIsNotNull(error, "error");
				final ErrorCode code = error.getCode();

				// A body without a code is treated like any other failure.
				if (code == null) {
					return (SingleSource) Single.error((Throwable)(new RepositoryException(throwable)));
				}

				// Only two codes get special handling; every other code falls through to
				// RepositoryException below.
				switch (code) {
				case TOO_MANY_CARS:
					return (SingleSource)Single.error((Throwable) (new TooManyCarsException(throwable)));
				// The device is already paired, so the car it is paired with is looked up by the
				// device id from the request pairing and stored. The Completable then completes
				// normally if that lookup succeeds.
				case DEVICE_ALREADY_ASSOCIATED:
					PairingRepository repository = PairingRepository.this;
					DeviceDTO device            = pairing.getDevice();
					Intrinsics.checkExpressionValueIsNotNull(device, "pairing.device");
					Integer id                  = device.getId();
					Intrinsics.checkExpressionValueIsNotNull(id, "pairing.device.id");

					return (SingleSource)repository.getPairedCar(id);
				}

				return (SingleSource)Single.error((Throwable)(new RepositoryException(throwable)));
			}
		})
		.toCompletable();
		Intrinsics.checkExpressionValueIsNotNull(completable, "pairingDataSource.create…        }.toCompletable()");

		return completable;
	}

	/**
	 * Loads a car by id from the car repository, then passes it to that same repository's saveCar
	 * and yields the saved car. A failure in either step ends the Single with that error.
	 */
	private final Single<Car> fetchCarAndStore(int carId) {
		final Single result = carDataSource.getCarById(carId)
		.flatMap(new Function() {
			@Override
			public Object apply(Object o) {
				return saveFetchedCar((Car) o);
			}

			public final Single saveFetchedCar(Car it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				return PairingRepository.getCarDataSource(PairingRepository.this).saveCar(it);
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(result, "carDataSource.fetchCarBy…storeCurrentCar(it)\n    }");

		return result;
	}

	/**
	 * Fetches all pairings, flattens and filters them to this device, and reduces them to the one
	 * with the latest pairedAt; that pairing's car is then fetched and stored. If no pairing
	 * matches, reduce gives an empty Maybe, toSingle raises NoSuchElementException, and
	 * MissingPairingMapper turns it into RepositoryException. Other errors, including those from
	 * fetching the car, pass through unchanged.
	 */
	public final Single<Car> getPairedCar(int deviceId) {
		final Observable pairings = pairingDataSource.getPairings()
		.flatMapObservable(PairingListFlattener.INSTANCE)
		.filter(new DevicePairingFilter(deviceId));

		//noinspection UnnecessaryLocalVariable
		Function2 combiner = new MostRecentPairingFunction(PairingRepository.this);

		// reduce keeps a running pick: for pairings A, B and C it computes
		// mostRecent(mostRecent(A, B), C), so emission order matters only when times tie.
		final Single result = pairings
		.reduce((BiFunction) (new BiFunctionAdapter((Function2) combiner)))
		.toSingle()
		.flatMap(new Function() {
			@Override
			public Object apply(Object o) {
				return fetchCarOf((PairingDTO) o);
			}

			public final Single fetchCarOf(PairingDTO it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				PairingRepository repository = PairingRepository.this;

				CarDTO car = it.getCar();
				Intrinsics.checkExpressionValueIsNotNull(car, "it.car");

				Integer id = car.getId();
				Intrinsics.checkExpressionValueIsNotNull(id, "it.car.id");

				return (Single) (fetchCarAndStoreFor(repository, id));
			}
		})
		.onErrorResumeNext(MissingPairingMapper.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(result, "pairingDataSource.getPai…      }\n                }");

		return (Single<Car>) result;
	}

	/**
	 * Returns the pairing with the later pairedAt, treating a null date as time 0. Ties go to p2:
	 * with both at 1000 ms, or both null, p2 wins, so within reduce the later-emitted pairing of
	 * equal time is kept.
	 */
	private final PairingDTO mostRecentPairing(PairingDTO p1, PairingDTO p2) {
		long firstTime = 0;
		final Date first = p1.getPairedAt();

		if (first != null) {
			firstTime = first.getTime();
		} else {
			firstTime = 0;
		}

		long secondTime = 0;
		final Date second = p2.getPairedAt();

		if (second != null) {
			secondTime = second.getTime();
		} else {
			secondTime = 0;
		}

		return (PairingDTO) (firstTime > secondTime ? p1 : p2);
	}

	/**
	 * All four collaborators are required; a null argument fails at once through the Intrinsics
	 * parameter checks.
	 */
	public PairingRepository(DeviceRepository deviceRepository,
	PairingDataSource pairingDataSource,
	CarRepository carDataSource, JsonConverter errorMarshaller) {
		super();

		Intrinsics.checkParameterIsNotNull(deviceRepository, "deviceDataSource");
		Intrinsics.checkParameterIsNotNull(pairingDataSource, "pairingDataSource");
		Intrinsics.checkParameterIsNotNull(carDataSource, "carDataSource");
		Intrinsics.checkParameterIsNotNull(errorMarshaller, "errorMarshaller");

		this.deviceDataSource  = deviceRepository;
		this.pairingDataSource = pairingDataSource;
		this.carDataSource     = carDataSource;
		this.errorMarshaller   = errorMarshaller;
	}

	/**
	 * Static bridge to the private createPairing, called by the anonymous function in
	 * createPairingForSignature.
	 */
	public static final Completable createPairingOf(PairingRepository repository, PairingDTO pairing) {
		return repository.createPairing(pairing);
	}

	/**
	 * Static bridge to the private fetchCarAndStore, used by both fetchCarOf handlers.
	 */
	public static final Single fetchCarAndStoreFor(PairingRepository repository, int carId) {
		return repository.fetchCarAndStore(carId);
	}

	/**
	 * Static accessors that let the anonymous classes read private fields and call
	 * mostRecentPairing.
	 */
	public static final JsonConverter getErrorMarshaller(PairingRepository $this) {
		return $this.errorMarshaller;
	}

	public static final PairingDTO mostRecentPairingOf(PairingRepository repository, PairingDTO p1, PairingDTO p2) {
		return repository.mostRecentPairing(p1, p2);
	}

	public static final CarRepository getCarDataSource(PairingRepository $this) {
		return $this.carDataSource;
	}

	/**
	 * Kotlin function reference to mostRecentPairing, bound to this repository so reduce can call
	 * it through BiFunctionAdapter. getOwner, getName and getSignature only describe the
	 * reference; invoke does not use them.
	 */
	private final class MostRecentPairingFunction extends FunctionReference implements Function2 {
		@Override
		public final PairingDTO invoke(Object p1, Object p2) {
			Intrinsics.checkParameterIsNotNull(p1, "p1");
			Intrinsics.checkParameterIsNotNull(p2, "p2");
			return mostRecentPairingOf(PairingRepository.this, (PairingDTO) p1, (PairingDTO) p2);
		}
		@Override
		public final KDeclarationContainer getOwner() {
			return Reflection.getOrCreateKotlinClass(PairingRepository.class);
		}
		@Override
		public final String getName() {
			return "mostRecentPairing";
		}
		@Override
		public final String getSignature() {
			return "mostRecentPairing(Lio/cytenix/dto/PairingDTO;Lio/cytenix/dto/PairingDTO;)Lio/cytenix/dto/PairingDTO;";
		}

		MostRecentPairingFunction(PairingRepository repository) {
			// Two arguments, with the repository as the bound receiver.
			super(2 /* numberOfArguments */, (Object)repository /* receiver */);
		}
	}
}
