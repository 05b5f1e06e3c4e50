package io.cytenix.akolyt.remote;

import b.e.b.j;

import c.ab;
import c.ad;
import c.w;

import io.d.b_2;
import io.d.d.e;
import io.d.d.h;
import io.d.l;
import io.d.p;
import io.d.r;
import io.cytenix.akolyt.device.DeviceException;
import io.cytenix.core.JsonConverter;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.enrollment.Enrollment;
import io.cytenix.core.network.ApiException;
import io.cytenix.core.network.ApiService;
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

/**
 * Implements ApiService over two Retrofit interfaces. authService is built with the token manager
 * and handles calls made as the signed-in user. basicService handles account calls that work
 * without a user token: registration, login, password reset, coupons and the car catalogue.
 */
public final class ApiRepositoryImpl implements ApiService {
    private final JsonConverter marshaller;
    private final CytenixApi authService;
    private final AccountApi basicService;

    public ApiRepositoryImpl(JsonConverter marshaller, CytenixApi authService, AccountApi basicService) {
        j.b(marshaller, "marshaller");
        j.b(authService, "authService");
        j.b(basicService, "basicService");
        this.marshaller = marshaller;
        this.authService = authService;
        this.basicService = basicService;
    }

    // user
    @Override
    public p<UserDTO> registerUser(final UserDTO user) {
        j.b(user, "user");
        // An HTTP error becomes a UserErrorException carrying the server's error code. Any other
        // failure passes through unchanged.
        final p p1 = this.basicService.createUser(user).e((e) new e() {
            @Override
            public Object apply(Object o1) {
                return mapError((Throwable) o1);
            }

            public final r<? extends UserDTO> mapError(final Throwable it) {
                j.b(it, "it");
                if (it instanceof HttpException) {
                    final Response response = ((HttpException) it).response();
                    j.a(response, "it.response()");
                    final JsonExceptionErrorDTO jsonExceptionErrorDTO = ApiRepositoryImpl.this.readErrorBody(response);
                    ErrorCode code;
                    // Falls back to SERVER_ERROR when the response has no error body or the parsed
                    // body carries no code.
                    if (jsonExceptionErrorDTO == null || (code = jsonExceptionErrorDTO.getCode()) == null) {
                        code = ErrorCode.SERVER_ERROR;
                    }
                    return (r) p.a((Throwable) new UserErrorException(code));
                }
                return (r) p.a(it);
            }
        });
        j.a(p1, "basicService.createUser(\u2026      }\n                }");
        return (p<UserDTO>) p1;
    }

    @Override
    public p<UserDTO> getCurrentUser() {
        final p p0 = this.authService.getUser();
        j.a(p0, "authService.user");
        return (p<UserDTO>) p0;
    }

    @Override
    public p<UserDTO> updateUser(final UserDTO user) {
        j.b(user, "user");
        final p p1 = this.authService.updateUser(user);
        j.a(p1, "authService.updateUser(user)");
        return (p<UserDTO>) p1;
    }

    @Override
    public void changePassword(final PasswordRequestDTO passwordRequest, final ResponseCallback<Void> callback) {
        j.b(passwordRequest, "passwordRequest");
        j.b(callback, "callback");
        this.enqueue(new CancellableCall(this.authService.requestPasswordUpdate(passwordRequest), callback));
    }

    // picture
    @Override
    public void uploadPart(final ab description, final w.b_2 file, final ResponseCallback<Void> callback) {
        j.b(description, "description");
        j.b(file, "file");
        j.b(callback, "callback");
        this.enqueue(new CancellableCall(this.authService.uploadUserPicture(description, file), callback));
    }

    // auth
    @Override
    public b_2 enroll(final Enrollment enrollment) {
        j.b(enrollment, "enrollment");
        // The push device DTO is built inside the Callable, so the enrollment's id and token are
        // read when it runs, not when enroll is called. The platform is always ANDROID.
        final b_2 completable = p.b((Callable) new Callable() {
            @Override
            public Object call() {
                return toPushDevice();
            }

            public final PushDeviceDTO toPushDevice() {
                final PushDeviceDTO pushDeviceDTO = new PushDeviceDTO();
                pushDeviceDTO.setId(enrollment.getId());
                pushDeviceDTO.setToken(enrollment.getToken());
                pushDeviceDTO.setPlatform(PlatformDTO.ANDROID);
                return pushDeviceDTO;
            }
        }).a((e) new e() {
            @Override
            public Object apply(Object o1) {
                return createDevice((PushDeviceDTO) o1);
            }

            public final p createDevice(final PushDeviceDTO it) {
                j.b(it, "it");
                return ApiRepositoryImpl.this.authService.createPushDevice(it);
            }
        }).aq_();
        j.a(completable, "Single.fromCallable {\n  \u2026ice(it) }.toCompletable()");
        return completable;
    }

    @Override
    public void resetPassword(final PasswordRequestDTO passwordRequest, final ResponseCallback<Void> callback) {
        j.b(passwordRequest, "passwordRequest");
        j.b(callback, "callback");
        this.enqueue(new CancellableCall(this.basicService.requestPasswordReset(passwordRequest), callback));
    }

    @Override
    public void login(final String username, final String password, final String clientId, final String clientSecret, final String grantType, final String scope, final ResponseCallback<OAuthToken> callback) {
        j.b(username, "username");
        j.b(password, "password");
        j.b(clientId, "clientId");
        j.b(clientSecret, "clientSecret");
        j.b(grantType, "grantType");
        j.b(scope, "scope");
        j.b(callback, "callback");
        this.enqueue(new CancellableCall(this.basicService.requestOAuthToken(username, password, clientId, clientSecret, grantType, scope), callback));
    }

    @Override
    public p<List<PairingDTO>> getPairings() {
        // Only the items of the one page received are kept; the paging fields are dropped.
        final p p0 = this.authService.getPairings().d((e) PairingListMapper.INSTANCE);
        j.a(p0, "authService.pairings.map { it.items }");
        return (p<List<PairingDTO>>) p0;
    }

    @Override
    public p<PairingDTO> createPairing(final PairingDTO pairing) {
        j.b(pairing, "pairing");
        final p p1 = this.authService.createPairings(pairing);
        j.a(p1, "authService.createPairings(pairing)");
        return (p<PairingDTO>) p1;
    }

    @Override
    public p<List<DeviceDTO>> getDevices() {
        final p p0 = this.authService.getDevices().d((e) DeviceListMapper.INSTANCE);
        j.a(p0, "authService.devices.map { it.items }");
        return (p<List<DeviceDTO>>) p0;
    }

    // Unboxes and delegates to the primitive overload.
    @Override
    public p<GarageDTO> getGarage(final Integer deviceId) {
        // deviceId must not be null, because unboxing a null Integer throws NullPointerException.
        return getGarage(deviceId.intValue());
    }

    public p<GarageDTO> getGarage(final int deviceId) {
        // A device without a garage makes this fail with GarageNotSetException instead of emitting
        // null.
        final p p1 = this.authService.getDevice(deviceId).d((e) GarageMapper.INSTANCE);
        j.a(p1, "authService.getDevice(de\u2026GarageNotSetException() }");
        return (p<GarageDTO>) p1;
    }

    @Override
    public p<UserDeviceDTO> createUserDevice(final UserDeviceDTO userDevice) {
        j.b(userDevice, "userDevice");
        // An HTTP error becomes a DeviceException that wraps an ApiException with the status code
        // and the parsed error body. Any other failure passes through unchanged.
        final p p1 = this.authService.createUserDevice(userDevice).e((e) new e() {
            @Override
            public Object apply(Object o1) {
                return mapError((Throwable) o1);
            }

            public final r<? extends UserDeviceDTO> mapError(final Throwable it) {
                j.b(it, "it");
                if (it instanceof HttpException) {
                    final Response response = ((HttpException) it).response();
                    j.a(response, "it.response()");
                    return (r) p.a((Throwable) new DeviceException(new ServerErrorResponse((Throwable) new ApiException(((HttpException) it).code(), ApiRepositoryImpl.this.readErrorBody(response)), true)));
                }
                return (r) p.a(it);
            }
        });
        j.a(p1, "authService.createUserDe\u2026      }\n                }");
        return (p<UserDeviceDTO>) p1;
    }

    // car
    @Override
    public p<CarDTO> getCar(final long id) {
        final p p0 = this.authService.getCar(id);
        j.a(p0, "authService.getCar(id)");
        return (p<CarDTO>) p0;
    }

    @Override
    public p<CarDTO> updateCar(final int carId, final CarDTO car) {
        j.b(car, "car");
        final p p2 = this.authService.updateCar(carId, car);
        j.a(p2, "authService.updateCar(carId, car)");
        return (p<CarDTO>) p2;
    }

    // coupon
    @Override
    public void getCoupons(final String code, final ResponseCallback<PaginatedList<CouponDTO>> callback) {
        j.b(code, "code");
        j.b(callback, "callback");
        this.enqueue(new CancellableCall(this.basicService.getCoupons(code), callback));
    }

    // compatibility
    @Override
    public p<PaginatedList<CarMake>> listReviews() {
        final p p0 = this.basicService.getAllBrands();
        j.a(p0, "basicService.allBrands");
        return (p<PaginatedList<CarMake>>) p0;
    }

    @Override
    public p<PaginatedList<CarModel>> listByQuery(final String brand) {
        j.b(brand, "brand");
        final p p1 = this.basicService.getCarModels(brand, "models");
        j.a(p1, "basicService.getCarModels(brand, \"models\")");
        return (p<PaginatedList<CarModel>>) p1;
    }

    // recommendation
    @Override
    public p<PostTripCheckUp> getPostTripCheckUp(final long tripId) {
        final CytenixApi authService = this.authService;
        // The request names only the trip. The response of the same type carries the
        // recommendations and the safety capital.
        final RecommendationRequestDTO recommendationRequestDTO = new RecommendationRequestDTO();
        final EventDTO eventDTO = new EventDTO();
        eventDTO.setId(tripId);
        recommendationRequestDTO.setTrip(eventDTO);
        final p p1 = authService.getRecommendations(recommendationRequestDTO).a((e) new e() {
            @Override
            public Object apply(Object o1) {
                return toTripCheckups((RecommendationRequestDTO) o1);
            }

            public final p<PostTripCheckUp> toTripCheckups(final RecommendationRequestDTO it) {
                j.b(it, "it");
                return ApiRepositoryImpl.this.toPostTripCheckup(it);
            }
        });
        j.a(p1, "authService.getRecommend\u2026TripCheckup(it)\n        }");
        return (p<PostTripCheckUp>) p1;
    }

    @Override
    public p<PreTripCheckUp> getPreTripCheckUp(final int carId) {
        final CytenixApi authService = this.authService;
        // This is the same request as the post-trip check-up, keyed by car instead of trip.
        final RecommendationRequestDTO recommendationRequestDTO = new RecommendationRequestDTO();
        final CarDTO carDTO = new CarDTO();
        carDTO.setId(carId);
        recommendationRequestDTO.setCar(carDTO);
        final p p1 = authService.getRecommendations(recommendationRequestDTO).a((e) new e() {
            @Override
            public Object apply(Object o1) {
                return toCarCheckups((RecommendationRequestDTO) o1);
            }

            public final p<PreTripCheckUp> toCarCheckups(final RecommendationRequestDTO it) {
                j.b(it, "it");
                return ApiRepositoryImpl.this.toTripCheckup(it);
            }
        });
        j.a(p1, "authService.getRecommend\u2026Map { toTripCheckup(it) }");
        return (p<PreTripCheckUp>) p1;
    }

    // event
    @Override
    public p<EventDTO> createEvent(final EventDTO event) {
        j.b(event, "event");
        final p p1 = this.authService.postEvent(event);
        j.a(p1, "authService.postEvent(event)");
        return (p<EventDTO>) p1;
    }

    @Override
    public p<EventDTO> updateEvent(final long id, final EventDTO event) {
        j.b(event, "event");
        final p p2 = this.authService.updateEvent(id, event);
        j.a(p2, "authService.updateEvent(id, event)");
        return (p<EventDTO>) p2;
    }

    @Override
    public b_2 deleteEvent(final long id) {
        final b_2 p0 = this.authService.deleteEvent(id);
        j.a(p0, "authService.deleteEvent(id)");
        return p0;
    }

    @Override
    public p<PaginatedList<EventDTO>> listEvents(final String offset, final String type, final int limit, final long carId) {
        j.b(offset, "offset");
        final p p4 = this.authService.getEventsPaginated(offset, type, limit, carId);
        j.a(p4, "authService.getEventsPag\u2026fset, type, limit, carId)");
        return (p<PaginatedList<EventDTO>>) p4;
    }

    // timeseries
    // Unboxes and delegates to the primitive overload.
    @Override
    public p<PaginatedList<TimeSeriesDTO>> getTimeSeries(final Integer deviceId, final String dateRangeString, final String offset) {
        // deviceId must not be null, because unboxing a null Integer throws NullPointerException.
        return getTimeSeries(deviceId.intValue(), dateRangeString, offset);
    }

    public p<PaginatedList<TimeSeriesDTO>> getTimeSeries(final int deviceId, final String dateRangeString, final String offset) {
        j.b(dateRangeString, "dateRangeString");
        j.b(offset, "offset");
        final p p3 = this.authService.timeSeries(deviceId, dateRangeString, true, offset);
        j.a(p3, "authService.timeSeries(d\u2026angeString, true, offset)");
        return (p<PaginatedList<TimeSeriesDTO>>) p3;
    }

    /**
     * Adapts a Retrofit callback to the ResponseCallback held by the call. A non-2xx response is
     * reported as an error carrying an ApiException with the status code and the parsed error
     * body. A network failure carries the raw throwable. Both error paths record whether the call
     * was cancelled, so callers can tell a reset from a real failure.
     */
    private final <T> void enqueue(final CancellableCall<T> call) {
        call.enqueue((Callback<T>) new Callback<T>() {
            @Override
            public void onResponse(final Call<T> retrofitCall, final Response<T> response) {
                j.b(retrofitCall, "retrofitCall");
                j.b(response, "response");
                if (response.isSuccessful()) {
                    final ServerSuccessResponse element = new ServerSuccessResponse(response.code(), response.body());
                    call.deliverResult(element);
                }
                else {
                    final ServerErrorResponse element2 = new ServerErrorResponse((Throwable) new ApiException(response.code(), ApiRepositoryImpl.this.readErrorBody(response)), call.isCancelled());
                    call.deliverError(element2);
                }
            }

            @Override
            public void onFailure(final Call<T> retrofitCall, final Throwable throwable) {
                j.b(retrofitCall, "retrofitCall");
                j.b(throwable, "throwable");
                final ServerErrorResponse element = new ServerErrorResponse(throwable, call.isCancelled());
                call.deliverError(element);
            }
        });
    }

    /**
     * Returns null when the response has no error body; otherwise the body is parsed with the
     * injected converter. The body's stream can be consumed only once, so read it once per
     * response.
     */
    private final <T> JsonExceptionErrorDTO readErrorBody(final Response<T> response) {
        final ad errorBody = response.errorBody();
        Reader charStream;
        if (errorBody != null) {
            charStream = errorBody.charStream();
        }
        else {
            charStream = null;
        }
        return (JsonExceptionErrorDTO)((charStream != null) ? this.marshaller.fromJson(charStream, JsonExceptionErrorDTO.class) : null);
    }

    /**
     * Each recommendation is mapped, those of UNKNOWN type are dropped, and the rest are collected
     * into one list. That list is paired with the safety capital value from the same response.
     */
    private final p<PostTripCheckUp> toPostTripCheckup(final RecommendationRequestDTO request) {
        final p p1 = l.a((Iterable) request.getRecommendations()).c((e) TripRecommendationMapper.INSTANCE).a((h) KnownRecommendationFilter.INSTANCE).h().d((e) new e() {
            @Override
            public Object apply(Object o1) {
                return toTripCheckup((List) o1);
            }

            public final PostTripCheckUp toTripCheckup(final List<Recommendation> it) {
                j.b(it, "it");
                // The safety capital comes from the response itself, not from the recommendations.
                // A response without it throws NullPointerException at getValue.
                final SafetyCapitalDTO safetyCapital = request.getSafetyCapital();
                j.a(safetyCapital, "request.safetyCapital");
                final Double value = safetyCapital.getValue();
                return new PostTripCheckUp(it, value);
            }
        });
        j.a(p1, "Observable.fromIterable(\u2026.value)\n                }");
        return (p<PostTripCheckUp>) p1;
    }

    /**
     * Same pipeline as toPostTripCheckup, using the car mapper and filter and producing a
     * PreTripCheckUp.
     */
    private final p<PreTripCheckUp> toTripCheckup(final RecommendationRequestDTO request) {
        final p p1 = l.a((Iterable) request.getRecommendations()).c((e) CarRecommendationMapper.INSTANCE).a((h) CarKnownRecommendationFilter.INSTANCE).h().d((e) new e() {
            @Override
            public Object apply(Object o1) {
                return toCarCheckup((List) o1);
            }

            public final PreTripCheckUp toCarCheckup(final List<Recommendation> it) {
                j.b(it, "it");
                final SafetyCapitalDTO safetyCapital = request.getSafetyCapital();
                j.a(safetyCapital, "request.safetyCapital");
                final Double value = safetyCapital.getValue();
                return new PreTripCheckUp(it, value);
            }
        });
        j.a(p1, "Observable.fromIterable(\u2026.value)\n                }");
        return (p<PreTripCheckUp>) p1;
    }
}
