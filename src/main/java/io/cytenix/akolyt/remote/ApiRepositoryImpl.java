/*
 * Implements ApiService by sending each call to one of two Retrofit interfaces: authService
 * (CytenixApi) for user-scoped requests, and basicService (AccountApi) for registration, login,
 * password reset, coupons and the car catalog. Most methods return the RxJava Single or
 * Completable from a service, sometimes reshaped by this package's mapper and filter singletons,
 * and a few remap HTTP errors into domain exceptions. Callback-style methods wrap a Retrofit Call
 * in a CancellableCall and start it through enqueue, which turns each outcome into a
 * ServerSuccessResponse or a ServerErrorResponse. readErrorBody is shared by both styles to parse
 * the server's error JSON.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.cytenix.akolyt.device.DeviceException;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.enrollment.Enrollment;
import io.cytenix.core.network.ApiException;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.network.Resettable;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.api.AccountApi;
import io.cytenix.core.network.api.CytenixApi;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.recommendation.Recommendation;
import io.cytenix.core.user.UserErrorException;
import io.cytenix.core.vehicles.CarMake;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.GarageDTO;
import io.cytenix.dto.JsonExceptionErrorDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.PasswordRequestDTO;
import io.cytenix.dto.PlatformDTO;
import io.cytenix.dto.PushDeviceDTO;
import io.cytenix.dto.RecommendationRequestDTO;
import io.cytenix.dto.SafetyCapitalDTO;
import io.cytenix.dto.TimeSeriesDTO;
import io.cytenix.dto.UserDTO;
import io.cytenix.dto.UserDeviceDTO;
import io.cytenix.exception.ErrorCode;

import java.io.Reader;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class ApiRepositoryImpl implements ApiService {
    /**
     * Used only by readErrorBody, to turn an HTTP error body into a JsonExceptionErrorDTO.
     */
    private final JsonConverter marshaller;
    /**
     * The CytenixApi that ApiRepositoryFactory builds with the token manager and version checker.
     */
    private final CytenixApi authService;
    /**
     * The plain AccountApi, which shares the same Retrofit setup as authService.
     */
    private final AccountApi basicService;

    public ApiRepositoryImpl(JsonConverter marshaller, CytenixApi authService, AccountApi basicService) {
        Intrinsics.checkParameterIsNotNull(marshaller, "marshaller");
        Intrinsics.checkParameterIsNotNull(authService, "authService");
        Intrinsics.checkParameterIsNotNull(basicService, "basicService");
        this.marshaller = marshaller;
        this.authService = authService;
        this.basicService = basicService;
    }

    // user
    @Override
    public Single<UserDTO> registerUser(final UserDTO user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        // Registration goes through basicService. Any HttpException becomes a UserErrorException
        // carrying the server's ErrorCode, while other failures, such as I/O errors, pass through
        // with their original type.
        final Single p1 = this.basicService.createUser(user).onErrorResumeNext((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return mapError((Throwable) o1);
            }

            public final SingleSource<? extends UserDTO> mapError(final Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                if (it instanceof HttpException) {
                    final Response response = ((HttpException) it).response();
                    Intrinsics.checkExpressionValueIsNotNull(response, "it.response()");
                    final JsonExceptionErrorDTO jsonExceptionErrorDTO = ApiRepositoryImpl.this.readErrorBody(response);
                    ErrorCode code;
                    // Falls back to SERVER_ERROR when there is no error body or its code is null,
                    // so a 500 with an empty body still yields UserErrorException(SERVER_ERROR).
                    if (jsonExceptionErrorDTO == null || (code = jsonExceptionErrorDTO.getCode()) == null) {
                        code = ErrorCode.SERVER_ERROR;
                    }
                    return (SingleSource) Single.error((Throwable) new UserErrorException(code));
                }
                return (SingleSource) Single.error(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "basicService.createUser(\u2026      }\n                }");
        return (Single<UserDTO>) p1;
    }

    @Override
    public Single<UserDTO> getCurrentUser() {
        // Returned as is, so failures keep their raw Retrofit form, unlike in registerUser.
        final Single p0 = this.authService.getUser();
        Intrinsics.checkExpressionValueIsNotNull(p0, "authService.user");
        return (Single<UserDTO>) p0;
    }

    @Override
    public Single<UserDTO> updateUser(final UserDTO user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        final Single p1 = this.authService.updateUser(user);
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.updateUser(user)");
        return (Single<UserDTO>) p1;
    }

    @Override
    public Resettable changePassword(final PasswordRequestDTO passwordRequest, final ResponseCallback<Void> callback) {
        Intrinsics.checkParameterIsNotNull(passwordRequest, "passwordRequest");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The returned CancellableCall lets the caller stop the request through reset(). The
        // outcome reaches callback through enqueue.
        final CancellableCall<Void> call = new CancellableCall(this.authService.requestPasswordUpdate(passwordRequest), callback);
        this.enqueue(call);
        return call;
    }

    // picture
    @Override
    public void uploadPart(final RequestBody description, final MultipartBody.Part file, final ResponseCallback<Void> callback) {
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Unlike in changePassword, the CancellableCall is not returned, so the caller cannot
        // cancel an upload once it has started.
        this.enqueue(new CancellableCall(this.authService.uploadUserPicture(description, file), callback));
    }

    // auth
    @Override
    public Completable sendRequest(final Enrollment enrollment) {
        Intrinsics.checkParameterIsNotNull(enrollment, "enrollment");
        // fromCallable defers building the PushDeviceDTO until subscription, so the enrollment's
        // id and token are read at that point, not when sendRequest is called. Nothing is sent
        // until the Completable is subscribed.
        final Completable completable = Single.fromCallable((Callable) new Callable() {
            @Override
            public Object call() {
                return toPushDevice();
            }

            public final PushDeviceDTO toPushDevice() {
                final PushDeviceDTO pushDeviceDTO = new PushDeviceDTO();
                pushDeviceDTO.setId(enrollment.getId());
                pushDeviceDTO.setToken(enrollment.getToken());
                // The platform is fixed to ANDROID for every enrollment.
                pushDeviceDTO.setPlatform(PlatformDTO.ANDROID);
                return pushDeviceDTO;
            }
        }).flatMap((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return createDevice((PushDeviceDTO) o1);
            }

            public final Single createDevice(final PushDeviceDTO it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ApiRepositoryImpl.this.authService.createPushDevice(it);
            }
        }).toCompletable();
        Intrinsics.checkExpressionValueIsNotNull(completable, "Single.fromCallable {\n  \u2026ice(it) }.toCompletable()");
        return completable;
    }

    @Override
    public Resettable resetPassword(final PasswordRequestDTO passwordRequest, final ResponseCallback<Void> callback) {
        Intrinsics.checkParameterIsNotNull(passwordRequest, "passwordRequest");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Same cancellable pattern as changePassword, but sent through basicService.
        final CancellableCall<Void> call = new CancellableCall(this.basicService.requestPasswordReset(passwordRequest), callback);
        this.enqueue(call);
        return call;
    }

    @Override
    public void login(final String username, final String password, final String clientId, final String clientSecret, final String grantType, final String scope, final ResponseCallback<OAuthToken> callback) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(clientId, "clientId");
        Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
        Intrinsics.checkParameterIsNotNull(grantType, "grantType");
        Intrinsics.checkParameterIsNotNull(scope, "scope");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Requests an OAuth token through basicService with the given credentials and grant
        // parameters. The token arrives as the body of the ServerSuccessResponse. The call is not
        // returned, so the caller cannot cancel it.
        this.enqueue(new CancellableCall(this.basicService.requestOAuthToken(username, password, clientId, clientSecret, grantType, scope), callback));
    }

    @Override
    public Single<List<PairingDTO>> getPairings() {
        // Only the items list of the one PaginatedList response is passed on. No further pages are
        // requested here.
        final Single p0 = this.authService.getPairings().map((Function) PairingListMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(p0, "authService.pairings.map { it.items }");
        return (Single<List<PairingDTO>>) p0;
    }

    @Override
    public Single<PairingDTO> createPairing(final PairingDTO pairing) {
        Intrinsics.checkParameterIsNotNull(pairing, "pairing");
        final Single p1 = this.authService.createPairings(pairing);
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.createPairings(pairing)");
        return (Single<PairingDTO>) p1;
    }

    @Override
    public Single<List<DeviceDTO>> getDevices() {
        // As in getPairings, only the items of the returned page are kept.
        final Single p0 = this.authService.getDevices().map((Function) DeviceListMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(p0, "authService.devices.map { it.items }");
        return (Single<List<DeviceDTO>>) p0;
    }

    // Unboxes and delegates to the primitive overload.
    @Override
    public Single<GarageDTO> getGarage(final Integer deviceId) {
        // A null deviceId throws NullPointerException on unboxing, before any request is made.
        return getGarage(deviceId.intValue());
    }

    public Single<GarageDTO> getGarage(final int deviceId) {
        // GarageMapper turns a device whose garage is null into GarageNotSetException, which
        // surfaces as the Single's error.
        final Single p1 = this.authService.getDevice(deviceId).map((Function) GarageMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.getDevice(de\u2026GarageNotSetException() }");
        return (Single<GarageDTO>) p1;
    }

    @Override
    public Single<UserDeviceDTO> createUserDevice(final UserDeviceDTO userDevice) {
        Intrinsics.checkParameterIsNotNull(userDevice, "userDevice");
        // HTTP failures are wrapped as DeviceException(ServerErrorResponse(ApiException(status,
        // parsed body), false)). The cancelled flag is always false on this path. Other errors
        // pass through unchanged.
        final Single p1 = this.authService.createUserDevice(userDevice).onErrorResumeNext((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return mapError((Throwable) o1);
            }

            public final SingleSource<? extends UserDeviceDTO> mapError(final Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                if (it instanceof HttpException) {
                    final Response response = ((HttpException) it).response();
                    Intrinsics.checkExpressionValueIsNotNull(response, "it.response()");
                    return (SingleSource) Single.error((Throwable) new DeviceException(new ServerErrorResponse((Throwable) new ApiException(((HttpException) it).code(), ApiRepositoryImpl.this.readErrorBody(response)), false)));
                }
                return (SingleSource) Single.error(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.createUserDe\u2026      }\n                }");
        return (Single<UserDeviceDTO>) p1;
    }

    // car
    @Override
    public Single<CarDTO> getCar(final long id) {
        // The car, event and time-series methods below return the authService streams unchanged,
        // so an HTTP failure arrives as a raw HttpException.
        final Single p0 = this.authService.getCar(id);
        Intrinsics.checkExpressionValueIsNotNull(p0, "authService.getCar(id)");
        return (Single<CarDTO>) p0;
    }

    @Override
    public Single<CarDTO> updateCar(final int carId, final CarDTO car) {
        Intrinsics.checkParameterIsNotNull(car, "car");
        final Single p2 = this.authService.updateCar(carId, car);
        Intrinsics.checkExpressionValueIsNotNull(p2, "authService.updateCar(carId, car)");
        return (Single<CarDTO>) p2;
    }

    // coupon
    @Override
    public Resettable getCoupons(final String code, final ResponseCallback<PaginatedList<CouponDTO>> callback) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // A coupon lookup by code goes through basicService and can be cancelled through the
        // returned Resettable.
        final CancellableCall<PaginatedList<CouponDTO>> call = new CancellableCall(this.basicService.getCoupons(code), callback);
        this.enqueue(call);
        return call;
    }

    // compatibility
    @Override
    public Single<PaginatedList<CarMake>> listReviews() {
        // The paginated wrapper is returned whole, unlike in getPairings.
        final Single p0 = this.basicService.getAllBrands();
        Intrinsics.checkExpressionValueIsNotNull(p0, "basicService.allBrands");
        return (Single<PaginatedList<CarMake>>) p0;
    }

    @Override
    public Single<PaginatedList<CarModel>> listByQuery(final String brand) {
        Intrinsics.checkParameterIsNotNull(brand, "brand");
        // The literal "models" is passed as the second argument on every call, so only brand
        // varies.
        final Single p1 = this.basicService.getCarModels(brand, "models");
        Intrinsics.checkExpressionValueIsNotNull(p1, "basicService.getCarModels(brand, \"models\")");
        return (Single<PaginatedList<CarModel>>) p1;
    }

    // recommendation
    @Override
    public Single<PostTripCheckUp> getPostTripCheckUp(final long tripId) {
        final CytenixApi authService = this.authService;
        // The request carries only a trip event holding tripId. toPostTripCheckup then reads the
        // recommendations and the safety capital from the reply, which has the same DTO type.
        final RecommendationRequestDTO recommendationRequestDTO = new RecommendationRequestDTO();
        final EventDTO eventDTO = new EventDTO();
        eventDTO.setId(tripId);
        recommendationRequestDTO.setTrip(eventDTO);
        // flatMap is used rather than map because the conversion itself returns a Single.
        final Single p1 = authService.getRecommendations(recommendationRequestDTO).flatMap((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return toTripCheckups((RecommendationRequestDTO) o1);
            }

            public final Single<PostTripCheckUp> toTripCheckups(final RecommendationRequestDTO it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ApiRepositoryImpl.this.toPostTripCheckup(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.getRecommend\u2026TripCheckup(it)\n        }");
        return (Single<PostTripCheckUp>) p1;
    }

    @Override
    public Single<PreTripCheckUp> getPreTripCheckUp(final int carId) {
        final CytenixApi authService = this.authService;
        // Same flow as getPostTripCheckUp, but keyed by a car holding carId, and converted into a
        // PreTripCheckUp by toTripCheckup.
        final RecommendationRequestDTO recommendationRequestDTO = new RecommendationRequestDTO();
        final CarDTO carDTO = new CarDTO();
        carDTO.setId(carId);
        recommendationRequestDTO.setCar(carDTO);
        final Single p1 = authService.getRecommendations(recommendationRequestDTO).flatMap((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return toCarCheckups((RecommendationRequestDTO) o1);
            }

            public final Single<PreTripCheckUp> toCarCheckups(final RecommendationRequestDTO it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ApiRepositoryImpl.this.toTripCheckup(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.getRecommend\u2026Map { toTripCheckup(it) }");
        return (Single<PreTripCheckUp>) p1;
    }

    // event
    @Override
    public Single<EventDTO> createEvent(final EventDTO event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        final Single p1 = this.authService.postEvent(event);
        Intrinsics.checkExpressionValueIsNotNull(p1, "authService.postEvent(event)");
        return (Single<EventDTO>) p1;
    }

    @Override
    public Single<EventDTO> updateEvent(final long id, final EventDTO event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        final Single p2 = this.authService.updateEvent(id, event);
        Intrinsics.checkExpressionValueIsNotNull(p2, "authService.updateEvent(id, event)");
        return (Single<EventDTO>) p2;
    }

    @Override
    public Completable deleteEvent(final long id) {
        final Completable p0 = this.authService.deleteEvent(id);
        Intrinsics.checkExpressionValueIsNotNull(p0, "authService.deleteEvent(id)");
        return p0;
    }

    @Override
    public Single<PaginatedList<EventDTO>> listEvents(final String offset, final String type, final int limit, final long carId) {
        // Only offset is null-checked. type is passed on as given, together with limit and carId.
        Intrinsics.checkParameterIsNotNull(offset, "offset");
        final Single p4 = this.authService.getEventsPaginated(offset, type, limit, carId);
        Intrinsics.checkExpressionValueIsNotNull(p4, "authService.getEventsPag\u2026fset, type, limit, carId)");
        return (Single<PaginatedList<EventDTO>>) p4;
    }

    // timeseries
    // Unboxes and delegates to the primitive overload.
    @Override
    public Single<PaginatedList<TimeSeriesDTO>> getTimeSeries(final Integer deviceId, final String dateRangeString, final String offset) {
        return getTimeSeries(deviceId.intValue(), dateRangeString, offset);
    }

    public Single<PaginatedList<TimeSeriesDTO>> getTimeSeries(final int deviceId, final String dateRangeString, final String offset) {
        Intrinsics.checkParameterIsNotNull(dateRangeString, "dateRangeString");
        Intrinsics.checkParameterIsNotNull(offset, "offset");
        // The third argument is always true, and callers cannot change it.
        final Single p3 = this.authService.timeSeries(deviceId, dateRangeString, true, offset);
        Intrinsics.checkExpressionValueIsNotNull(p3, "authService.timeSeries(d\u2026angeString, true, offset)");
        return (Single<PaginatedList<TimeSeriesDTO>>) p3;
    }

    /**
     * Bridges Retrofit's Callback to the app's ResponseCallback through the CancellableCall. A 2xx
     * response yields a ServerSuccessResponse with the status and body. Any other status yields a
     * ServerErrorResponse wrapping an ApiException with the status and the parsed error body. A
     * transport failure yields a ServerErrorResponse holding the throwable. Both error forms also
     * carry call.isCancelled().
     */
    private final <T> void enqueue(final CancellableCall<T> call) {
        call.enqueue((Callback<T>) new Callback<T>() {
            @Override
            public void onResponse(final Call<T> retrofitCall, final Response<T> response) {
                Intrinsics.checkParameterIsNotNull(retrofitCall, "retrofitCall");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    final ServerSuccessResponse element = new ServerSuccessResponse(response.code(), response.body());
                    call.deliverResult(element);
                }
                else {
                    // For example, a 401 with a JSON error body becomes ApiException(401, parsed
                    // DTO). With no error body, the DTO is null.
                    final ServerErrorResponse element2 = new ServerErrorResponse((Throwable) new ApiException(response.code(), ApiRepositoryImpl.this.readErrorBody(response)), call.isCancelled());
                    call.deliverError(element2);
                }
            }

            @Override
            public void onFailure(final Call<T> retrofitCall, final Throwable throwable) {
                Intrinsics.checkParameterIsNotNull(retrofitCall, "retrofitCall");
                Intrinsics.checkParameterIsNotNull(throwable, "throwable");
                // A call cancelled through reset() reports here, with the cancelled flag set to
                // true.
                final ServerErrorResponse element = new ServerErrorResponse(throwable, call.isCancelled());
                call.deliverError(element);
            }
        });
    }

    /**
     * Returns null when the response has no error body. Otherwise the whole body is read through
     * the marshaller. Reading consumes the body stream, so the body is parsed once per response.
     */
    private final <T> JsonExceptionErrorDTO readErrorBody(final Response<T> response) {
        final ResponseBody errorBody = response.errorBody();
        Reader charStream;
        if (errorBody != null) {
            charStream = errorBody.charStream();
        }
        else {
            charStream = null;
        }
        return (JsonExceptionErrorDTO)((charStream != null) ? this.marshaller.fromJson(charStream, JsonExceptionErrorDTO.class) : null);
    }

    private final Single<PostTripCheckUp> toPostTripCheckup(final RecommendationRequestDTO request) {
        // Maps each DTO with TripRecommendationMapper, drops those whose type is UNKNOWN, and
        // collects the rest. For example, three recommendations with one UNKNOWN give a
        // PostTripCheckUp holding two. An empty or all-unknown list still succeeds, with an empty
        // list.
        final Single p1 = Observable.fromIterable((Iterable) request.getRecommendations()).map((Function) TripRecommendationMapper.INSTANCE).filter((Predicate) KnownRecommendationFilter.INSTANCE).toList().map((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return toTripCheckup((List) o1);
            }

            public final PostTripCheckUp toTripCheckup(final List<Recommendation> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // A null safetyCapital throws inside map, so the Single fails instead of building
                // a checkup.
                final SafetyCapitalDTO safetyCapital = request.getSafetyCapital();
                Intrinsics.checkExpressionValueIsNotNull(safetyCapital, "request.safetyCapital");
                final Double value = safetyCapital.getValue();
                return new PostTripCheckUp(it, value);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "Observable.fromIterable(\u2026.value)\n                }");
        return (Single<PostTripCheckUp>) p1;
    }

    private final Single<PreTripCheckUp> toTripCheckup(final RecommendationRequestDTO request) {
        // Mirrors toPostTripCheckup, using the car mapper and filter, and produces a
        // PreTripCheckUp.
        final Single p1 = Observable.fromIterable((Iterable) request.getRecommendations()).map((Function) CarRecommendationMapper.INSTANCE).filter((Predicate) CarKnownRecommendationFilter.INSTANCE).toList().map((Function) new Function() {
            @Override
            public Object apply(Object o1) {
                return toCarCheckup((List) o1);
            }

            public final PreTripCheckUp toCarCheckup(final List<Recommendation> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                final SafetyCapitalDTO safetyCapital = request.getSafetyCapital();
                Intrinsics.checkExpressionValueIsNotNull(safetyCapital, "request.safetyCapital");
                final Double value = safetyCapital.getValue();
                return new PreTripCheckUp(it, value);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(p1, "Observable.fromIterable(\u2026.value)\n                }");
        return (Single<PreTripCheckUp>) p1;
    }
}
