/*
 * Declares the client's remote operations on users, cars, events, pairings, devices, coupons,
 * check-ups and enrollment. Most return an RxJava Single that emits one decoded value or an error,
 * or a Completable that only signals completion or failure. The rest report through a
 * ResponseCallback, and some of those hand back a Resettable.
 */
package io.cytenix.core.network;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.enrollment.Enrollment;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.vehicles.CarMake;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.GarageDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.PasswordRequestDTO;
import io.cytenix.dto.TimeSeriesDTO;
import io.cytenix.dto.UserDTO;
import io.cytenix.dto.UserDeviceDTO;

import java.util.List;

public interface ApiService {

    Single<UserDTO> getCurrentUser();

    Single<CarDTO> updateCar(int carId, CarDTO carDTO);

    Single<CarDTO> getCar(long carId);

    Single<EventDTO> updateEvent(long eventId, EventDTO eventDTO);

    Single<EventDTO> createEvent(EventDTO eventDTO);

    Single<PairingDTO> createPairing(PairingDTO pairingDTO);

    Single<UserDTO> updateUser(UserDTO userDTO);

    Single<UserDeviceDTO> createUserDevice(UserDeviceDTO userDeviceDTO);

    Single<GarageDTO> getGarage(Integer limit);

    Single<PaginatedList<TimeSeriesDTO>> getTimeSeries(Integer limit, String eventDTOID, String key);

    Single<PaginatedList<CarModel>> listByQuery(String query);

    /**
     * Unlike the other list calls, limit is a primitive int here, so a value must always be
     * passed.
     */
    Single<PaginatedList<EventDTO>> listEvents(String carId, String type, int limit, long version);

    /**
     * The result or failure of the methods taking a ResponseCallback arrives only through onSuccess
     * or onError. getCoupons, changePassword and resetPassword return their call, so that it can be
     * cancelled.
     */
    void uploadPart(RequestBody body, MultipartBody.Part part, ResponseCallback<Void> callback);

    Resettable changePassword(PasswordRequestDTO passwordRequestDTO, ResponseCallback<Void> callback);

    Resettable getCoupons(String limit, ResponseCallback<PaginatedList<CouponDTO>> responseCallback);

    /**
     * Returns no Resettable, so a login in flight cannot be reset through this interface; the
     * token arrives as the payload given to onSuccess.
     */
    void login(String clientId, String clientSecret, String grantType, String scope, String username, String password,
            ResponseCallback<OAuthToken> callback);

    /**
     * A Completable carries no body, so callers learn only whether the deletion finished or
     * failed.
     */
    Completable deleteEvent(long eventId);

    Single<List<PairingDTO>> getPairings();

    /**
     * Pre-trip check-ups are looked up by car id, while post-trip ones are looked up by event id.
     */
    Single<PreTripCheckUp> getPreTripCheckUp(int carId);

    Single<UserDTO> registerUser(UserDTO user);

    Resettable resetPassword(PasswordRequestDTO passwordRequestDTO, ResponseCallback<Void> callback);

    Single<List<DeviceDTO>> getDevices();

    Single<PostTripCheckUp> getPostTripCheckUp(long eventId);

    Single<PaginatedList<CarMake>> listReviews();

    Completable sendRequest(Enrollment enrollment);
}
